package ida;

import static org.junit.Assert.*;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import server.ArchiveServer;
import testing.Program;

/**
 * Saving the results list from the File menu: the file holds a line per observation shown (ids
 * of stubs/data/observations.csv), in the file chosen in the program's file dialog.
 */
public class SaveResultsTest {

	static final String ALL = "10100101 10100202 10100808 10101313 10200303 10200909 10201212 10300404 10300707 10301010 10301414 10400505 10400606 10401111";

	@Before
	public void allResults() throws Exception {
		new QueryTest().form();
		QueryTest.execute(ALL);
	}

	/** The file once it holds this text, which a save writes last */
	static String saved(File file, String last) throws Exception {
		String text = "";
		// Polls every 100 ms, up to 200 * SLOWNESS rounds, reading the whole file again each
		// round; a file that is missing reads as empty.
		for (int i = 0; i < 200 * Program.SLOWNESS && !text.contains(last); i++) {
			Thread.sleep(100);
			text = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
		}
		assertTrue(text, text.contains(last));
		Program.waitUntilIdle();
		return text;
	}

	/** The observation ids that start the lines of a text */
	static String ids(String text) {
		StringBuilder ids = new StringBuilder();
		for (String line : text.split("\n"))
			if (line.matches("\\d{8}\\W.*"))
				ids.append(ids.length() > 0 ? " " : "").append(line.substring(0, 8));
		return ids.toString();
	}

	@Test
	public void theListIsSavedOneLinePerEntryAndAsHtml() throws Exception {
		File text = File.createTempFile("results", ".txt");
		text.deleteOnExit();
		Program.chooseFile("Save Results (One Line per Entry)", text);
		String saved = saved(text, "10401111");
		assertEquals(ALL, ids(saved));
		// The line that begins with 10100101.
		String first = saved.substring(saved.indexOf("\n10100101") + 1).split("\n")[0];
		// the delimiter is the one last chosen for a save of chosen columns, at first a bar
		assertEquals("10100101  |M31             |00h42m44.30s +41d16'09.0\" |IMAGER     |IMG01 |3000.0 |ASMITH  |1996-01-14 03:12:00|1996-01-14 04:02:00",
				first.replace(first.charAt(10), '|'));

		File html = File.createTempFile("results", ".html");
		html.deleteOnExit();
		Program.chooseFile("Save Results as HTML", html);
		saved = saved(html, "</BODY></HTML>");
		// Each id cell becomes the id followed by a space, so that ids() picks it up.
		assertEquals(ALL, ids(saved.replaceAll("<TD[^>]*>(\\d{8})&nbsp;", "$1 ")));
	}

	@Test
	public void chosenColumnsAreSavedInTheirOrderWithTheDelimiter() throws Exception {
		File file = File.createTempFile("results", ".txt");
		file.deleteOnExit();
		Program.click("Save Results (Chosen Columns)");
		JTable fields = null;
		for (Component c : Program.all(SwingUtilities.getWindowAncestor(Program.waitFor("Move Up", 20))))
			if (c instanceof JTable)
				fields = (JTable) c;
		final JTable table = fields;
		Program.click("Deselect All");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Observation Id, Target Name, ..., Instrument: Target Name moved before the id
				table.setValueAt(Boolean.TRUE, 0, 2);
				table.setValueAt(Boolean.TRUE, 1, 2);
				table.setValueAt(Boolean.TRUE, 3, 2);
				table.setRowSelectionInterval(1, 1);
			}
		});
		Program.click("Move Up");
		Program.check("Semicolon");
		Program.chooseFile("Save", file);
		String saved = saved(file, "NGC 7027");
		assertTrue(saved, saved.contains("\nTarget Name;Observation Id;Instrument\nM31             ;10100101  ;IMAGER     \n"));
		// 14 lines of the form name;id; follow the header, one for each observation.
		assertEquals(14, saved.split("\n[^\n;]*;\\d{8} *;").length - 1);
	}

	/** A save of the list shown cancelled while it waits for the rows: what it wrote */
	public static String cancelledSave(File file) throws Exception {
		// the server answers no list while its data are held
		Field field = ArchiveServer.class.getDeclaredField("data");
		field.setAccessible(true);
		synchronized (field.get(Program.server)) {
			Program.chooseFile("Save Results", file);
			Program.waitForText("Retrieving and Saving Observations1 to ", 20);
			Program.click("Cancel Save/Print");
			Program.waitUntilIdle();
		}
		// Obs9 comes from the header row, so the wait ends once the header is written.
		return saved(file, "Obs9");
	}

	@Test
	public void cancelStopsALongSaveAndTheNextSaveIsWhole() throws Exception {
		File file = File.createTempFile("results", ".txt");
		file.deleteOnExit();
		// Only the header was written, with no entry lines.
		assertEquals("", ids(cancelledSave(file)));
		Program.chooseFile("Save Results", file);
		String whole = saved(file, "10401111");
		assertEquals(ALL, ids(whole));
		// the header row is a line of its own, before the first entry's separator line
		assertTrue(whole, whole.matches("(?s).*\nObs1 [^\n]*Obs9 *\n-+\n10100101 .*"));
	}

	@Test
	public void theShownBasketIsSavedAndItsSaveCancelled() throws Exception {
		BasketTest.basketOf(BasketTest.M42, BasketTest.CAS_A);
		File file = File.createTempFile("basket", ".txt");
		file.deleteOnExit();
		Program.chooseFile("Save Results (One Line per Entry)", file);
		// Both basket entries, in basket order.
		assertEquals(BasketTest.M42 + " " + BasketTest.CAS_A, ids(saved(file, "Cas A")));
		assertEquals("", ids(cancelledSave(file)));
	}

	@Test
	public void anUnwritableFolderGivesTheProgramsMessage() throws Exception {
		// /proc/self cannot hold a new file, so creating it fails.
		Program.chooseFile("Save Results", new File("/proc/self/results.txt"));
		Program.waitForText("Can not create file inside directory: /proc/self", 20);
		Program.click("Dismiss");
	}
}
