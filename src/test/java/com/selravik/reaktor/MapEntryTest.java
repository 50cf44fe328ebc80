/*
 * Checks that the zone path written into a map takes the form of the system named by the os.name
 * property. The property is set before each build and restored after each test.
 */
package com.selravik.reaktor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MapEntryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String osName = System.getProperty("os.name");

	@After
	public void restoreOsName() {
		System.setProperty("os.name", osName);
	}

	@Test
	public void zonePathTakesTheFormOfTheSystem() throws Exception {
		// Forward slashes become backslashes on Windows, and /Volumes/Drum/kit becomes Drum:kit on
		// Mac.
		assertEquals("C:\\samples\\kit", zonePath("Windows 10", "C:/samples/kit"));
		assertEquals("Drum:kit", zonePath("Mac OS X", "/Volumes/Drum/kit"));
	}

	private String zonePath(String os, String samplePath) throws Exception {
		System.setProperty("os.name", os);
		File maps = tmp.newFolder();
		// One sample gives one zone, whose path is read back.
		new MapFileBuilder(maps.getPath()).createMap("test.map", samplePath, Arrays.asList("a.wav"));
		return TestFiles.readMap(new File(maps, "test.map")).zones.get(0).path;
	}
}
