/*
 * Walks a sample directory tree recursively and writes map files into mapPath, one per directory
 * holding .wav or .aif files, or several when it holds more than 128. Each map gives every sample
 * one key, in listing order. The data field holds the output stream of the map being written.
 * SampleMap and MapEntry fetch it through getDataStream, so createMap opens it before serializing
 * and closes it afterwards, and only one map is in progress at a time. The root and looping
 * options must be set before build is called.
 */
package com.selravik.reaktor;

import com.macfaq.io.LittleEndianOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapFileBuilder {
	private String mapPath;
	private boolean fixedRoot;
	private String baseSampleDir;
    /**
     * Replaced by each createMap call; getDataStream returns whichever stream was opened last.
     */
    private LittleEndianOutputStream data;
    /**
     * Read only when fixedRoot is true.
     */
    private int root;
    private boolean looping;
    
	public MapFileBuilder(String mapPath) {
		this.mapPath = mapPath;
        this.looping = false;
		this.setFixedRoot(false);
	}
	
	public void build(String samplePath) {
		this.baseSampleDir = samplePath;
		this.scan(this.baseSampleDir);		
	}
	
	public void scan(String path) {
		File dir = new File(path);
		String[] children = dir.list();
		// list returns null when the path is not a readable directory; that branch is then
		// skipped.
		if (children == null) {
			System.out.println("Couldnt read directory " + path);
			return;
		}
		ArrayList<String> childDirs = new ArrayList<String>();
		ArrayList<String> wavs = new ArrayList<String>();
		System.out.println("Scanning " + path + " with " + children.length + " items");
		for (int i=0; i < children.length; i++) {
			String child = children[i];
			File childFile = new File(path + "/" + child);
			// Directories with names of two characters or fewer are not descended into. The file
			// suffix match is case-sensitive, so ".WAV" is ignored.
			if(childFile.isDirectory() && child.length() > 2) {
				childDirs.add(child);
			} else if(child.endsWith(".wav") || child.endsWith(".aif")) {
				wavs.add(child);
			}
		}
		String mapFileName = "";
		if(wavs.size() > 128) {
			System.out.println("Building multi-map for " + path);
            int mapIndex = 0;
			// Splits into chunks of 128. For example, 300 files gives ceil(2.34) = 3 maps covering
			// [0,128), [128,256) and [256,300).
			int numMaps = (int) Math.ceil(wavs.size() / 128.0);
			for (int m=0; m < numMaps; m++) {
				int start = m * 128;
				int end = (m+1) * 128;
				if (end > wavs.size()) {
					end = wavs.size();
				}
				List<String> sublist = wavs.subList(start, end);
				// Named parent_directory plus a 1-based index, such as "drums_kick1.map",
				// "drums_kick2.map".
				mapFileName = dir.getParentFile().getName() + "_" + dir.getName() + (mapIndex+1) + ".map";
				this.createMap(mapFileName, path, sublist);
                mapIndex++;
			}
		} else if(wavs.size() > 0) {
			// A single map gets no index suffix.
			mapFileName = dir.getParentFile().getName() + "_" + dir.getName() + ".map";				
			this.createMap(mapFileName, path, wavs);
		}
		
		// Subdirectories are visited after this directory's maps are written, depth-first.
		for (String subdir : childDirs) {
			this.scan(path + "/" + subdir);
		}			
	}

    public void createMap(String mapFileName, String path, List<String> wavs) {
        System.out.println("Create Map " + mapFileName + " : " + path + " : " + wavs.size());
        try {
			// FileOutputStream truncates any existing map of the same name.
			File outfile = new File(this.mapPath,mapFileName);
			FileOutputStream fos = new FileOutputStream(outfile);
			this.data = new LittleEndianOutputStream(fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// No stream was opened, so nothing for this map is written.
			return;
		}
		SampleMap sm = new SampleMap(this.mapPath, mapFileName);
		// If more than 128 samples are selected the list is chopped.
		if (wavs.size() > 128) {
			System.out.println("Too many files in " + path);
			// scan never passes more than 128, so this only limits other callers.
			wavs = wavs.subList(0, 128);
		}
		// The i-th file gets lkey = rkey = i, one key per sample, and root i unless the root is
		// fixed. For example, the third file maps to key 2.
		int key = 0;
		for (String filename :  wavs) {
			MapEntry s = new MapEntry(path, filename);
			s.lkey = key;
			s.rkey = key;
			if(this.fixedRoot) {
				s.setRoot(this.getRoot());
			} else {
				s.setRoot(key);
			}	
            if(this.looping) {
                s.setLooping(1);
            }
			key += 1;
			sm.addSample(s);
		}
		try {
			try {
				// Writes through getDataStream, so it depends on the stream opened above.
				sm.build(this);
				this.data.flush();
			} finally {
				// The file is closed here, also after a failed write, before the next createMap
				// replaces the stream field.
				this.data.close();
			}
		} catch (IOException e) {
			// The failure is reported and scanning continues with the remaining maps.
			System.out.println("Couldnt write map file " + mapFileName);
			e.printStackTrace();
		}
    }
	
    public LittleEndianOutputStream getDataStream() {
    	return this.data;
    }
    
	public void setFixedRoot(boolean fixed) { this.fixedRoot = fixed; }
	public boolean getFixedRoot() { return this.fixedRoot; }
	/**
	 * Setting a root value also switches fixed-root mode on.
	 */
	public void setRoot(int rootVal) { this.fixedRoot = true; this.root = rootVal; }
	public int getRoot() { return this.root; }
	
	public static void main(String[] args) {
		MapFileBuilder builder = new MapFileBuilder("/home/user/dev/audio/reaktor/");
		builder.build("/media/audio/samples/drums/Bangin Beats");
	}

    public void setLooping(boolean state) {
        this.looping = state;
    }
}
