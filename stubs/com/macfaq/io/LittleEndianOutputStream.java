/*
 * Replacement for the outside class com.macfaq.io.LittleEndianOutputStream, which this project
 * uses but does not hold. Written from its callers here, with only the members they call.
 */
package com.macfaq.io;

import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes ints and floats lowest byte first. flush and close come from FilterOutputStream.
 */
public class LittleEndianOutputStream extends FilterOutputStream {

	public LittleEndianOutputStream(OutputStream out) {
		super(new BufferedOutputStream(out));
	}

	public void writeInt(int v) throws IOException {
		out.write(v);
		out.write(v >>> 8);
		out.write(v >>> 16);
		out.write(v >>> 24);
	}

	/** Writes the float's IEEE bits as an int. */
	public void writeFloat(float v) throws IOException {
		this.writeInt(Float.floatToIntBits(v));
	}

	/** Writes the low byte of each char, so a string takes one byte per char. */
	public void writeBytes(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			out.write(s.charAt(i));
		}
	}

	/** Writes a string of hex digit pairs as those bytes, in the order given. */
	public void writeHex(String hex) throws IOException {
		for (int i = 0; i < hex.length(); i += 2) {
			out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
		}
	}
}
