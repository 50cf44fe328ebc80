package com.selravik.reaktor;

import com.macfaq.io.LittleEndianOutputStream;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * One zone of a map file: key and velocity range, root, tune, gain, pan and loop points. build
 * writes them in this file's field order.
 */
public class MapEntry {
	public int id;
	public String path;
	public String filename;
	public int lkey;
	public int rkey = 127;
	public int lvel;
	public int rvel = 127;
	private int root = 60;
	public float tune;	
	public float gain;
	public float pan;
	private int looping;
	public int loopStart;
	public int loopEnd;
    
	public MapEntry(String path, String filename) {
    	this.path = path;
    	this.filename = filename;
    	this.lkey = 0;
    	this.rkey = 127;
    	this.lvel = 0;
    	this.rvel = 127;
    	this.root = 60;
    	this.tune = 0;
        this.gain = 0;
        this.pan = 0;
        this.looping = 0;
        this.loopStart = 0;
        this.loopEnd = 0;
	}
    
	/**
	 * Appends to the builder's shared stream, so it must run after the map header. The order of
	 * writes here is the record layout.
	 */
	public void build(MapFileBuilder mb) throws IOException {
		// Loop end is the sample's frame count. If the file cannot be read as audio, looping is
		// switched off for this entry and the rest of the map is still written.
		if (this.isLooping()) {
            File f = new File(this.path,this.filename);
            try {
				AudioFileFormat format = AudioSystem.getAudioFileFormat(f);
				this.loopEnd = format.getFrameLength();
			} catch (UnsupportedAudioFileException e) {
				e.printStackTrace();
				this.setLooping(0);
            } catch (IOException e) {
                e.printStackTrace();
                this.setLooping(0);
			}
		}
		
		// On Windows the separators become backslashes, and on macOS the path becomes
		// colon-separated. Other systems keep the path unchanged.
		if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
			this.path = this.path.replace('/', '\\');
		} else if (System.getProperty("os.name").toLowerCase().startsWith("mac os x")) {
			this.path = this.fixOSXPath(this.path);
		}
		
		// Each length prefix is a count of chars, so it matches the bytes that follow only if
		// writeBytes emits one byte per char.
		LittleEndianOutputStream data = mb.getDataStream();
		// write filepath length
		data.writeInt(this.path.length());
		// write filepath
		data.writeBytes(this.path);
		// write filename length
		data.writeInt(this.filename.length());
		// write filename
		data.writeBytes(this.filename);
		// static stuff
		data.writeHex("04000000");
		data.writeHex("00000000");
		data.writeHex("656E7472");
		data.writeHex("54000000");
		data.writeHex("02000000");
		// lkey, rkey, lvel, rvel, root
		data.writeInt(this.lkey);
		data.writeInt(this.rkey);
		data.writeInt(this.lvel);
		data.writeInt(this.rvel);
		data.writeInt(this.root);
		data.writeHex("00000000");
		// tune
		data.writeFloat(this.tune);
		// gain
		data.writeFloat(this.gain);
		// pan
		data.writeFloat(this.pan);
		
		
		data.writeHex("FFFFFFFF");
		data.writeHex("FFFFFFFF");
		data.writeHex("00000000");
		// looping
		data.writeInt(this.looping);
		data.writeHex("00000000");
		data.writeHex("01000000");
		// loop start and endpoint
		data.writeInt(this.loopStart);
		data.writeInt(this.loopEnd);
		// static stuff
		data.writeHex("00000000");
		data.writeHex("55000000");
		data.writeHex("06426200");
	}
	
	/**
	 * Turns a slash path into a colon path, for example "/Volumes/Drum/kit" becomes "Drum:kit". A
	 * path outside /Volumes gets the name of the first volume under which it exists put in front.
	 */
	private String fixOSXPath(String path) {
		if (!path.startsWith("/Volumes")) {
			// The drive is not mounted at /Volumes. We must hunt for it.
			File volumesDir = new File("/Volumes");
			File[] volumes = volumesDir.listFiles();
			for (int v=0; v < volumes.length; v++) {
				File vol = volumes[v];
				File samplefile = new File(vol,path);
				if (samplefile.exists()) {
					// We found the existing sample! Copy the name of the volume
					// to the start of the path.
					path = vol.getName() + path;
					break;
				}
			}
		} else {
			// The path we have is mounted in /Volumes, so we should chop that part of the path off.
			path = path.substring(8, path.length());
		}
		
		// Replace file seperators
		path = path.replace('/', ':');
		
		// Remove whatever the forward slash would have turned into, if it exists.
		if (path.charAt(0) == ':') {
			path = path.substring(1, path.length());
		}
		return path;
	}

	public void setRoot(int root) { this.root = root; }
	public int getRoot() { return this.root; }
	public void setLooping(int looping) { this.looping = looping; }
	public boolean isLooping() { if(this.looping == 1) return true; else return false; } 
}
