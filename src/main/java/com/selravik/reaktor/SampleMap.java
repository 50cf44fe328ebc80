/*
 * Holds a map file's own path, name and entries, and serializes them: header fields, the path and
 * name each preceded by its length, the entry count, then each MapEntry's record in insertion
 * order. It writes to the builder's current stream, so it runs inside createMap.
 */
package com.selravik.reaktor;

import com.macfaq.io.LittleEndianOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SampleMap {
	public String path;
	public String file;
	public List<MapEntry> samples;
	
	public SampleMap(String path, String filename) {
		this.path = path;
		this.file = filename;
		this.samples = new ArrayList<MapEntry>();
	}
	
	public void addSample(MapEntry sample) {
		this.samples.add(sample);
	}
	
	public void build(MapFileBuilder mb) throws IOException {
		LittleEndianOutputStream data = mb.getDataStream();
		data.writeHex("00000000");
		data.writeHex("AB010000");
		data.writeBytes("NIMapFile");
		data.writeInt(this.path.length());
		data.writeBytes(this.path);
		data.writeInt(this.file.length());
		data.writeBytes(this.file);
		data.writeHex("070000006D6170700C00000001000000010000000000000000000000");
		// The count written here must match the number of records the loop emits.
		data.writeInt(this.samples.size());
		for (MapEntry s : this.samples) {
			s.build(mb);
		}		
	}
}
