/*
 * Builds maps from sample trees in a temporary folder and reads them back with TestFiles. Checks
 * cover map file names, header fields, key assignment, splitting at 128 zones, and a bad sample
 * losing only its loop.
 */
package com.selravik.reaktor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MapFileBuilderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void buildWritesOneMapPerSampleFolderWithKeysAsRoots() throws Exception {
		File maps = tmp.newFolder("maps");
		File kit = tmp.newFolder("samples", "kit");
		File snares = tmp.newFolder("samples", "kit", "snares");
		new File(kit, "kick.wav").createNewFile();
		new File(kit, "hat.aif").createNewFile();
		// notes.txt must not become a zone, leaving two for kit.
		new File(kit, "notes.txt").createNewFile();
		new File(snares, "sn1.wav").createNewFile();

		// Each folder with samples gets a map named from its parent and its own folder name:
		// samples/kit gives samples_kit.map, and kit/snares gives kit_snares.map.
		new MapFileBuilder(maps.getPath()).build(kit.getParent());

		String[] written = maps.list();
		Arrays.sort(written);
		assertArrayEquals(new String[] { "kit_snares.map", "samples_kit.map" }, written);
		TestFiles.MapFile map = TestFiles.readMap(new File(maps, "samples_kit.map"));
		assertEquals("NIMapFile", map.header);
		assertEquals(maps.getPath(), map.mapPath);
		assertEquals("samples_kit.map", map.mapFile);
		assertEquals(2, map.zones.size());
		HashSet<String> names = new HashSet<String>();
		// Keys follow position: zone n spans only key n, with root n.
		for (int key = 0; key < 2; key++) {
			TestFiles.Zone z = map.zones.get(key);
			names.add(z.filename);
			assertEquals(kit.getPath(), z.path);
			assertEquals(key, z.lkey);
			assertEquals(key, z.rkey);
			assertEquals(key, z.root);
			assertEquals(0, z.looping);
		}
		// File names are compared as a set, so the order in which the folder is listed does not
		// matter.
		assertEquals(new HashSet<String>(Arrays.asList("kick.wav", "hat.aif")), names);
		TestFiles.Zone sn = TestFiles.readMap(new File(maps, "kit_snares.map")).zones.get(0);
		assertEquals(snares.getPath(), sn.path);
		assertEquals("sn1.wav", sn.filename);
	}

	@Test
	public void moreThan128SamplesAreSplitIntoNumberedMaps() throws Exception {
		File maps = tmp.newFolder("maps");
		File hits = tmp.newFolder("samples", "hits");
		for (int i = 0; i < 300; i++) {
			new File(hits, "hit" + i + ".wav").createNewFile();
		}

		new MapFileBuilder(maps.getPath()).build(hits.getPath());

		// 300 samples split into maps of 128, 128 and 44, numbered from 1.
		assertEquals(3, maps.list().length);
		assertEquals(128, TestFiles.readMap(new File(maps, "samples_hits1.map")).zones.size());
		assertEquals(128, TestFiles.readMap(new File(maps, "samples_hits2.map")).zones.size());
		TestFiles.MapFile last = TestFiles.readMap(new File(maps, "samples_hits3.map"));
		assertEquals(44, last.zones.size());
		// Keys restart at 0 in each split map, so the 44th zone of the last map has key 43, not
		// 299.
		assertEquals(43, last.zones.get(43).lkey);
	}

	@Test
	public void aSampleThatIsNotAudioLosesItsLoopButKeepsItsZone() throws Exception {
		File maps = tmp.newFolder("maps");
		File kit = tmp.newFolder("samples", "kit");
		TestFiles.writeWav(new File(kit, "good.wav"), 50);
		// bad.wav holds plain text, so it cannot be read as audio.
		Files.write(new File(kit, "bad.wav").toPath(), "not audio".getBytes());
		MapFileBuilder builder = new MapFileBuilder(maps.getPath());
		builder.setLooping(true);

		builder.build(kit.getPath());

		TestFiles.MapFile map = TestFiles.readMap(new File(maps, "samples_kit.map"));
		assertEquals(2, map.zones.size());
		for (TestFiles.Zone z : map.zones) {
			boolean good = z.filename.equals("good.wav");
			// With looping on, good.wav gets looping 1 and loopEnd 50, while bad.wav gets 0 and 0
			// but still keeps its zone.
			assertEquals(good ? 1 : 0, z.looping);
			assertEquals(good ? 50 : 0, z.loopEnd);
		}
	}
}
