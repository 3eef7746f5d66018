package image;

import static org.junit.Assert.*;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ida.BasketTest;
import testing.Program;

/**
 * The postage stamps of the result entries and the postcard window a click on one opens, which
 * saves and prints its image.
 */
public class PostageStampTest {

	/** The latest results of the empty form (all observations), with their stamps, on the main window */
	static void showResults() throws Exception {
		Program.startAtTheForm();
		Program.click("Execute Query");
		Program.waitFor("Move All to Basket", 30);
		Program.waitUntilIdle();
		// Returns once the first stamp shows, so the results have drawn their stamps.
		stamp("10100101");
	}

	/** The postage stamp of this observation, waited for */
	static Component stamp(String obsid) throws InterruptedException {
		// 200 tries of 100 ms, times SLOWNESS: 60 s at most.
		for (int i = 0; i < 200 * Program.SLOWNESS; i++) {
			Component stamp = Program.named("icon_" + obsid);
			if (stamp != null)
				return stamp;
			Thread.sleep(100);
		}
		throw new AssertionError("no postage stamp of " + obsid);
	}

	/** Opens the postcard of this observation with a click on its stamp */
	static void openPostcard(String obsid) throws Exception {
		// false: a left-button press, which opens the postcard rather than the stamp's menu.
		Program.pressMouse(stamp(obsid), false);
		Program.waitFor("Save graphical product", 30);
	}

	@Test
	public void stampsShowButNotThoseOfProprietaryObservations() throws Exception {
		showResults();
		// Sgr A* has no postcard: a placeholder
		assertTrue(stamp("10101313") instanceof PostageStampViewer);
		// M82 of another observer is proprietary: its entry, once it says so, has no stamp
		for (int i = 0; i < 200 * Program.SLOWNESS && !saysProprietary("10100808"); i++)
			Thread.sleep(100);
		// Checked again after the loop, so that a timeout fails here.
		assertTrue(saysProprietary("10100808"));
		assertNull(Program.named("icon_10100808"));
	}

	/** Whether the entry of this observation shows the label Proprietary where the stamp goes */
	static boolean saysProprietary(String obsid) {
		for (Component c : Program.all(BasketTest.entry(obsid)))
			if (String.valueOf(Program.text(c)).trim().equals("Proprietary"))
				return true;
		return false;
	}

	@Test
	public void aClickOpensThePostcardWhoseImageSaveWrites() throws Exception {
		showResults();
		openPostcard("10100101");
		// A unique name with no file behind it. Until the save starts, file.length() is 0.
		File file = File.createTempFile("postcard", ".gif");
		file.delete();
		Program.chooseFile("Save graphical product", file);
		byte[] postcard = Files.readAllBytes(new File("stubs/data/postcards/10100101.gif").toPath());
		// Waits until the saved file is as long as the stub's postcard, 30 s at most, then
		// compares the bytes.
		for (int i = 0; i < 100 * Program.SLOWNESS && file.length() < postcard.length; i++)
			Thread.sleep(100);
		assertArrayEquals(postcard, Files.readAllBytes(file.toPath()));
		file.delete();
		Program.click("Dismiss");
	}

	@Test
	public void printReachesThePrintDialog() throws Exception {
		showResults();
		openPostcard("10100101");
		// the window prints while its button is pressed
		new Thread("print") {
			public void run() {
				try {
					Program.click("Print");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// there is no printer here
		Program.waitFor("No print service found.", 30);
		Program.click("OK");
		Program.click("Dismiss");
	}
}
