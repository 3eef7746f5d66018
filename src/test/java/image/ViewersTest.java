package image;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import list.entries.IconCheckBox;

import org.junit.After;
import org.junit.Test;

import testing.Program;
import util.ConfigImpl;

/**
 * The outside viewers an observation is handed to: ds9 and the image analysis tool from the
 * postage stamp's menu, IRAS from the postcard, and the spectra viewer and the sky atlas get the
 * entries whose icons are selected. Each is a stand-in that shows (and prints) what it got.
 */
public class ViewersTest {

	/** Closes the windows of the stand-ins */
	@After
	public void closeStandIns() {
		for (Frame frame : Frame.getFrames())
			if (frame.getTitle().contains("(stand-in)"))
				frame.dispose();
	}

	/** Ticks the box under the postage stamp of this observation */
	static void selectIcon(String obsid) throws Exception {
		final IconCheckBox box = (IconCheckBox) PostageStampTest.stamp(obsid).getParent().getComponent(1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton) box.getCheckBox()).doClick();
			}
		});
	}

	/** What is printed while the item of the pop-up menu of this observation's stamp runs, until this part */
	static String fromStampMenu(final String obsid, final String item, String until) throws Exception {
		return Program.printedWhile(new Program.Action() {
			public void run() throws Exception {
				Program.pressMouse(PostageStampTest.stamp(obsid), true);
				Program.click(item);
			}
		}, until);
	}

	/**
	 * What is printed while the icons of these observations are selected and the item of the
	 * pop-up menu of this button of the results runs, until this part
	 */
	static String fromSelectedIcons(final String button, final String item, String until, String... obsids)
			throws Exception {
		PostageStampTest.showResults();
		for (String obsid : obsids)
			selectIcon(obsid);
		return Program.printedWhile(new Program.Action() {
			public void run() throws Exception {
				Program.pressMouse(Program.waitFor(button, 20), false);
				Program.click(item);
			}
		}, until);
	}

	@Test
	public void ds9GetsTheFitsFileOfTheObservation() throws Exception {
		PostageStampTest.showResults();
		String tmp = System.getenv("TMPDIR");
		File log = new File(tmp == null ? "/tmp" : tmp, "ds9-stand-in.log");
		long before = log.length();
		Program.pressMouse(PostageStampTest.stamp("10100101"), true);
		// there is no ds9 on the path: the program asks for it, once
		if (PostageStampViewer.ds9 == null)
			Program.chooseFile("Open with ds9", new File("stubs/ds9").getAbsoluteFile());
		else
			Program.click("Open with ds9");
		String handed = "";
		for (int i = 0; i < 100 * Program.SLOWNESS && !handed.contains("END"); i++) {
			Thread.sleep(100);
			if (log.length() > before)
				handed = new String(Files.readAllBytes(log.toPath()), StandardCharsets.US_ASCII).substring((int) before);
		}
		assertTrue(handed, handed.startsWith("ds9 started with: -zscale "));
		assertTrue(handed, handed.contains("OBS_ID  = '10100101'"));
		assertTrue(handed, handed.contains("NAXIS1  =                  128"));
	}

	@Test
	public void theImageAnalysisToolGetsTheObservation() throws Exception {
		PostageStampTest.showResults();
		String seen = fromStampMenu("10200303", "Open with Interactive Image Analysis Tool", "SPDisplayTool: display");
		assertTrue(seen, seen.contains("SPDisplayTool: display observation 10200303, image POSTCARDS.stamp"));
	}

	@Test
	public void iRASShowsTheBandsImageAtThePosition() throws Exception {
		PostageStampTest.showResults();
		PostageStampTest.openPostcard("10100101");
		Program.click("Access to IRAS");
		Program.waitFor("IRAS 60 micron", 30);
		String seen = Program.printedWhileClicking("IRAS 60 micron", "showDocument");
		assertTrue(seen, seen.contains("showDocument: http://localhost/iras/image?band=60&ra=00h42m44.30s&dec=%2B41d16%2709.0%22"));
		Program.click("Close");
		Program.click("Dismiss");
	}

	@Test
	public void launchShowsTheSpectraViewer() throws Exception {
		// a program of its own, which has not made the viewer yet
		Program.exit();
		fromSelectedIcons("VOSpec", "Launch VOSpec", "VoSpec: reset");
		// the stand-in's window, with what it was told
		Program.waitForText("started\nreset\n", 20);
	}

	@Test
	public void theSelectedSpectraGoToTheSpectraViewer() throws Exception {
		String seen = fromSelectedIcons("VOSpec", "Load selected spectra into VOSpec", "  1: ", "10200303", "10300404");
		assertTrue(seen, seen.contains("VoSpec: spectrum set \"" + ConfigImpl.satelliteName() + " Results\" of 2 spectra"));
		assertTrue(seen, seen.contains("Target: M1 at 5.575539 22.01447, spectrum/fits http://localhost/archive/product?obsno=10200303&protocol=HTTP&name=psp"));
		assertTrue(seen, seen.contains("Target: NGC 1068 at 2.711303 -0.01333, spectrum/fits http://localhost/archive/product?obsno=10300404&protocol=HTTP&name=swaa"));
	}

	@Test
	public void aStampWithNoSpectraProductOffersTheSelectedSpectra() throws Exception {
		String observations = new String(Files.readAllBytes(new File("stubs/data/observations.csv").toPath()), StandardCharsets.UTF_8);
		// M31 has no default product
		Program.startOn(Program.dataFolder("observations.csv", observations.replace(",42.5,csli,", ",42.5,,")));
		try {
			Program.waitFor("Execute Query", 90);
			Program.waitUntilIdle();
			PostageStampTest.showResults();
			selectIcon("10200303");
			selectIcon("10300404");
			Program.pressMouse(PostageStampTest.stamp("10100101"), true);
			Program.click("Load selected spectra into VOSpec (2 spectra)");
		}
		finally {
			Program.backToUsualServer();
		}
	}

	@Test
	public void theSelectedIconsGoToTheSkyAtlas() throws Exception {
		String seen = fromSelectedIcons("ALADIN", "Load selected Icons into Aladin", "obs=10200303&revolution=all rev", "10100101",
				"10200303");
		assertTrue(seen, seen.contains("Aladin: url http://localhost/atlas/aladin\n"));
		assertTrue(seen, seen.contains("Aladin: url from=archive&var=proposal+id+all pro&obs=10100101&revolution=all rev"));
		assertTrue(seen, seen.contains("Aladin: url from=archive&var=proposal+id+all pro&obs=10200303&revolution=all rev"));
	}
}
