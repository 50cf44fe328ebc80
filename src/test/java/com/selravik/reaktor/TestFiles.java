/*
 * Writes silent WAV files of a known frame count and parses map files back into MapFile and Zone.
 * readMap reads little-endian ints and length-prefixed ISO-8859-1 strings in a fixed order. It
 * asserts the fixed fields, skips unchecked bytes by count, and ends by requiring that no bytes
 * remain.
 */
package com.selravik.reaktor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Makes sample files and reads map files back in the layout that SampleMap and MapEntry write.
 */
class TestFiles {

	static class Zone {
		String path, filename;
		int lkey, rkey, root, looping, loopEnd;
	}

	static class MapFile {
		String header, mapPath, mapFile;
		List<Zone> zones = new ArrayList<Zone>();
	}

	/** Writes a 16-bit mono WAV of the given frame count. */
	static void writeWav(File file, int frames) throws IOException {
		// 16-bit signed little-endian mono makes each frame two bytes, so frames * 2 zero bytes is
		// that many silent frames.
		AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
		AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(new byte[frames * 2]), format, frames);
		AudioSystem.write(in, AudioFileFormat.Type.WAVE, file);
	}

	static MapFile readMap(File file) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		MapFile map = new MapFile();
		assertEquals(0, b.getInt());
		assertEquals(0x1AB, b.getInt());
		// The header is nine bytes with no length before it, unlike the path and file name strings
		// that follow.
		map.header = string(b, 9);
		map.mapPath = string(b, b.getInt());
		map.mapFile = string(b, b.getInt());
		// Skipped bytes are not checked, only stepped over.
		skip(b, 28);
		int count = b.getInt();
		for (int i = 0; i < count; i++) {
			Zone z = new Zone();
			z.path = string(b, b.getInt());
			z.filename = string(b, b.getInt());
			skip(b, 20);
			z.lkey = b.getInt();
			z.rkey = b.getInt();
			// Between rkey and root lie two ints that must be 0 and 127.
			assertEquals(0, b.getInt());
			assertEquals(127, b.getInt());
			z.root = b.getInt();
			skip(b, 28);
			z.looping = b.getInt();
			skip(b, 8);
			assertEquals(0, b.getInt());
			z.loopEnd = b.getInt();
			skip(b, 12);
			map.zones.add(z);
		}
		// The zone count in the header matches the zones written.
		assertFalse(b.hasRemaining());
		return map;
	}

	private static String string(ByteBuffer b, int length) {
		byte[] bytes = new byte[length];
		b.get(bytes);
		// ISO-8859-1 turns each byte into one char, the reverse of a writer that stores one byte
		// per char.
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	private static void skip(ByteBuffer b, int n) {
		// A skip past the end of the buffer throws IllegalArgumentException.
		b.position(b.position() + n);
	}
}
