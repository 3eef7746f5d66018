package fullDescription;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import list.entries.ObsEntry;

import org.junit.Test;

import testing.Program;

/**
 * The buttons of a result entry: the panels of its details, related observations, publications
 * and processed data, each brought back to the results by Return; its log in a window and as a
 * page, its quick-look page and the search of other archives, asked of the host; its files shown
 * in the entry; and what an entry with nothing to show says.
 */
public class EntryButtonsTest {


	/** Runs the query of the cleared form, for the observations of an instrument if given */
	static void showResults(final String instrument) throws Exception {
		// The form is started only when no Query Specification button exists, so later tests reuse
		// the running program.
		if (Program.find("Query Specification").isEmpty())
			Program.startAtTheForm();
		Program.clickButton("Query Specification");
		Program.waitFor("Execute Query", 20);
		// Clearing the form keeps an earlier test's constraints from narrowing these results.
		Program.clickButton("Clear");
		if (instrument != null) {
			// Open shows only while the section holding the instrument choice is folded.
			if (!Program.find("Open").isEmpty())
				Program.click("Open");
			Program.waitFor("Exposure Time (s)", 30);
			final JComboBox instruments = (JComboBox) Program.named("ChoiceInstrumentOBS_TABLEINSTRUMENT_FIELD");
			// The choice is a Swing component, so it is set on the event thread, and the test
			// waits until that is done.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					instruments.setSelectedItem(instrument);
				}
			});
		}
		Program.click("Execute Query");
		// Move All to Basket shows once results are listed. Waiting for idle then lets their
		// loading finish before any entry is clicked.
		Program.waitFor("Move All to Basket", 30);
		Program.waitUntilIdle();
	}

	static void returnToResults() throws Exception {
		Program.click("Return");
		Program.waitFor("Move All to Basket", 20);
	}

	/** Presses an entry's button that asks the host for a page, and what the host printed */
	static String pageAskedFor(final String observation, final String button) throws Exception {
		// Such buttons ask the host to show a page instead of opening a window. What was printed
		// during the press holds that request.
		return Program.printedWhile(new Program.Action() {
			public void run() throws Exception {
				Program.clickEntryButton(observation, button);
			}
		}, "showDocument");
	}

	@Test
	public void detailsShowEveryFieldOfTheObservation() throws Exception {
		showResults(null);
		Program.clickEntryButton("10100202", "Details");
		Program.waitFor("Details of observation 10100202", 20);
		// fields the results list does not show
		Program.waitForText("HII Region", 20);
		Program.waitForText("IMG_FOV", 20);
		Program.waitForText("Product Size (MB)", 20);
		returnToResults();
	}

	@Test
	public void relatedShowsTheChainAndPutsItInTheResults() throws Exception {
		showResults("LONG-SPEC");
		Program.clickEntryButton("10400505", "Related");
		Program.waitFor("Observations related to observation 10400505", 20);
		// the observation after it in its chain, whose field of view also overlaps its own
		Program.waitForText("10301414", 20);
		Program.click("Put the Chain in the Results");
		Program.waitFor("Move All to Basket", 20);
		Program.waitForText("10301414", 20);
	}

	@Test
	public void publicationsListThoseThatUsedTheObservation() throws Exception {
		showResults(null);
		Program.clickEntryButton("10400505", "Publications");
		Program.waitFor("Publications that used observation 10400505", 20);
		Program.waitForText("Dust and gas in the core of the Orion Nebula", 20);
		Program.waitForText("The infrared spectrum of Vega", 20);
		String seen = Program.printedWhileClicking("Show PUB003", "showDocument");
		assertTrue(seen, seen.contains("showDocument: http://localhost/archive/publications/PUB003"));
		returnToResults();
	}

	@Test
	public void processedDataListTheSetsAndShowTheirCatalogues() throws Exception {
		showResults(null);
		Program.clickEntryButton("10100101", "Processed Data");
		Program.waitFor("Processed data of observation 10100101", 20);
		Program.waitForText("Point sources of the M31 image", 20);
		Program.click("Show Catalogue m31_sources.txt");
		Program.waitForText("00:42:44.3", 20);
		Program.click("Dismiss");
		returnToResults();
	}

	@Test
	public void viewLogShowsTheObservationsFileInAWindow() throws Exception {
		showResults(null);
		Program.clickEntryButton("10100202", "View Log");
		Component log = Program.waitForText("Observation log of observation 10100202", 20);
		Window window = SwingUtilities.getWindowAncestor(log);
		// The log must open in a window of its own, not the main frame.
		assertNotSame(Program.mainFrame(), window);
		Program.click("Dismiss");
		// Dismiss must hide that window.
		assertFalse(window.isShowing());
	}

	@Test
	public void logAndQuickLookPagesAreAskedOfTheHost() throws Exception {
		showResults(null);
		String seen = pageAskedFor("10100202", "Log Page");
		assertTrue(seen, seen.contains("showDocument: http://localhost/archive/files/obslog_10100202.html"));
		seen = pageAskedFor("10100202", "Quick Look");
		assertTrue(seen, seen.contains("showDocument: http://localhost/archive/quicklook?obsid=10100202"));
	}

	@Test
	public void otherArchivesAreSearchedAtTheTargetsPosition() throws Exception {
		showResults(null);
		Program.clickEntryButton("10100202", "Other Archives");
		// The window is found from its text because it has no close button to press. It is
		// disposed of at the end.
		Window others = SwingUtilities.getWindowAncestor(Program.waitForText("Target: M42", 20));
		String seen = Program.printedWhileClicking("Sky Atlas", "showDocument");
		// The target's position is passed as sexagesimal right ascension and declination.
		assertTrue(seen, seen.contains("showDocument: http://localhost/atlas/query?ra=05h35m17.30s;dec=-05d23'28.0\""));
		others.dispose();
	}

	/** The entries of files (the second key level) showing: the observation of each and the texts it shows */
	static List<String> fileEntries() {
		List<String> entries = new ArrayList<String>();
		// Every window is scanned. Only showing entries of the fileKeys level count, so a closed
		// file list gives an empty list.
		for (Window w : Window.getWindows())
			for (Component c : Program.all(w))
				if (c instanceof ObsEntry && c.isShowing() && ((ObsEntry) c).getObsKeys() != null
						&& "fileKeys".equals(((ObsEntry) c).getObsKeys().getId())) {
					// Each entry reads as its obsid, then the trimmed texts of its leaf components
					// separated by spaces, e.g. "10400505 lsp_raw.fits Raw Data Raw_Data 3.55".
					String shown = "" + ((ObsEntry) c).getObsKeys().getFieldValue("obsid");
					for (Component part : Program.all((ObsEntry) c))
						if (((Container) part).getComponentCount() == 0 && Program.text(part) != null
								&& Program.text(part).trim().length() > 0)
							shown += " " + Program.text(part).trim();
					entries.add(shown);
				}
		return entries;
	}

	/** Waits until the entries shown of files are these */
	static void assertFiles(List<String> files) throws Exception {
		// This polls every 100 ms for up to 20 s times SLOWNESS, then asserts once more so a
		// mismatch fails showing both lists.
		for (int i = 0; i < 200 * Program.SLOWNESS && !files.equals(fileEntries()); i++)
			Thread.sleep(100);
		assertEquals(files, fileEntries());
	}

	@Test
	public void filesOpenInTheEntryPageByPageAndClose() throws Exception {
		showResults("LONG-SPEC");
		Program.clickEntryButton("10400505", "Files");
		// the six files the custom definitions list for the long-slit spectrograph, each with a
		// sixth of the 21.3 MB, five to a page of the entry's own
		List<String> files = new ArrayList<String>();
		// Each file is 21.3 / 6 = 3.55 MB.
		for (String file : new String[] { "lsp_raw.fits Raw Data Raw_Data", "lsp_cal.fits Calibrated Data Basic_Science",
				"lsp_quality.txt Quality Report Basic_Science", "lsp_hk.fits Housekeeping Others",
				"lsp_pointing.fits Housekeeping Others", "lsp_temperature.fits Housekeeping Others" })
			files.add("10400505 " + file + " 3.55");
		// The first page shows files 0 to 4.
		assertFiles(files.subList(0, 5));
		Program.click("Next ");
		assertFiles(files.subList(5, 6));
		Program.click("Start of Files List");
		assertFiles(files.subList(0, 5));
		Program.click("End of Files List");
		// End of Files List shows the last five (files 1 to 5), not just the sixth.
		assertFiles(files.subList(1, 6));
		// Pressing Files again closes the list.
		Program.clickEntryButton("10400505", "Files");
		assertFiles(Collections.<String> emptyList());
	}

	@Test
	public void anEntryWithNothingToShowSaysSo() throws Exception {
		showResults(null);
		Program.clickEntryButton("10101313", "Publications");
		Program.waitForText("No publication has used this observation.", 20);
		returnToResults();
		Program.clickEntryButton("10101313", "Processed Data");
		Program.waitForText("No processed data has been made from this observation.", 20);
		returnToResults();
		Program.clickEntryButton("10101313", "Related");
		Program.waitForText("This observation is not in a chain of concatenated observations.", 20);
		Program.waitForText("No other observation overlaps this one.", 20);
		// With no chain, the button that would move it into the results is disabled.
		assertFalse(((AbstractButton) Program.find("Put the Chain in the Results").get(0)).isEnabled());
		returnToResults();
		Program.clickEntryButton("10101313", "View Log");
		Program.waitForText("This file is not available", 20);
		Program.clickButton("Dismiss");
	}
}
