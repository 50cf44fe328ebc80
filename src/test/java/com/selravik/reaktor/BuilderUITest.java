/*
 * Drives the builder window through its buttons and folder choosers and checks the map files it
 * writes. Each UI action runs on the Swing event thread through click, choose and onEventThread,
 * while the test thread waits or polls. choose posts a button press, polls with await until a
 * showing JFileChooser appears, approves a folder, then polls until a label shows that folder's
 * path. find walks the component tree depth first and serves every lookup.
 */
package com.selravik.reaktor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuilderUITest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createMapsWritesFixedRootLoopingZonesOnceBothFoldersAreChosen() throws Exception {
		File maps = tmp.newFolder("maps");
		File kit = tmp.newFolder("samples", "kit");
		TestFiles.writeWav(new File(kit, "kick.wav"), 100);
		TestFiles.writeWav(new File(kit, "hat.wav"), 250);
		BuilderUI ui = onEventThread(BuilderUI::new);
		try {
			// Pressing Create Maps with no folder chosen, and again with only the map folder
			// chosen, must write nothing, as the empty listing checks.
			click(ui, "Create Maps");
			choose(ui, "Choose Map Directory", maps);
			click(ui, "Create Maps");
			assertArrayEquals(new String[0], maps.list());

			// The parent of kit is chosen so the kit subfolder produces samples_kit.map.
			choose(ui, "Choose Sample Directory", kit.getParentFile());
			click(ui, "Fix Root at 60");
			click(ui, "Loop");
			click(ui, "Create Maps");
			TestFiles.MapFile map = TestFiles.readMap(new File(maps, "samples_kit.map"));
			assertEquals(2, map.zones.size());
			for (TestFiles.Zone z : map.zones) {
				assertEquals(60, z.root);
				assertEquals(1, z.looping);
				// loopEnd equals the frame count each file was written with: 100 for kick.wav and
				// 250 for hat.wav.
				assertEquals(z.filename.equals("kick.wav") ? 100 : 250, z.loopEnd);
			}
		} finally {
			// Disposing in finally closes the window even when an assertion fails.
			SwingUtilities.invokeAndWait(ui::dispose);
		}
	}

	private static void click(BuilderUI ui, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(ui, AbstractButton.class, text).doClick());
	}

	/** Presses a picker button, selects the folder in the chooser it opens and approves it. */
	private static void choose(BuilderUI ui, String text, File dir) throws Exception {
		// The press is posted without waiting, since the chooser it opens stays up until it is
		// approved below.
		SwingUtilities.invokeLater(() -> find(ui, AbstractButton.class, text).doClick());
		JFileChooser chooser = await(() -> {
			for (Window w : Window.getWindows()) {
				// Only showing windows count, so a chooser left from an earlier choose call is not
				// picked up.
				JFileChooser fc = w.isShowing() ? find(w, JFileChooser.class, null) : null;
				if (fc != null) {
					return fc;
				}
			}
			return null;
		});
		onEventThread(() -> {
			chooser.setSelectedFile(dir);
			chooser.approveSelection();
			return null;
		});
		// Waiting for the label to show the folder makes later clicks see the chosen folder.
		await(() -> find(ui, JLabel.class, dir.getAbsolutePath()));
	}

	/** Asks on the event thread until the answer is not null, for up to ten seconds. */
	private static <T> T await(Callable<T> query) throws Exception {
		for (int i = 0; i < 200; i++) {
			// The query runs on the event thread so it reads components while the UI is not
			// changing them.
			T found = onEventThread(query);
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		fail("the window did not get there in time");
		// fail throws, so this return only satisfies the compiler.
		return null;
	}

	/**
	 * This must be called from outside the event thread, where get blocks until the queued task
	 * has run. A failing call comes back wrapped in an ExecutionException.
	 */
	private static <T> T onEventThread(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeLater(task);
		return task.get();
	}

	/** The first component of the type under root, with the given text unless text is null. */
	private static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			// When text is given, the type is JLabel or AbstractButton, as every caller here
			// passes.
			if (type.isInstance(c) && (text == null
					|| text.equals(c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			// The search recurses before trying later siblings, so the first match in depth-first
			// order wins.
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
