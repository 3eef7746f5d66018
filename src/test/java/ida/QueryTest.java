/*
 * Drives the main window's query form and results list, then checks which observation ids the list
 * shows. form resets the program to a known form before and after each test: dialogs dismissed,
 * fields cleared, the Target section open, results sorted by ascending id. Tests fill the form or
 * the SQL, then call execute. execute presses Execute Query and goes through assertShown, which
 * polls shown until the ids match. Helpers press buttons on the event thread and find the showing
 * ObsCat applet, whose results model supplies ids and field values.
 */
package ida;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import guiElements.LabeledInput;
import guiElements.SteppedComboBox;
import model.fields.Field;
import model.vector.ObsKeys;
import model.vector.ObsList;
import testing.Program;

/**
 * The jobs of the query form and the results list, from the main window, against the stand-in
 * server: observation ids of stubs/data/observations.csv.
 */
public class QueryTest {

	/** The query form, cleared, before each test and after it (as the other tests expect it) */
	@Before
	@After
	public void form() throws Exception {
		// No showing applet means the program isn't running, or shows no screen, so it is started
		// first.
		if (obsCat() == null)
			Program.start();
		// Leftover dialogs are closed before leaving the results screen, and Clear then empties
		// every field of the form.
		for (Component dismiss : Program.find("Dismiss"))
			press(dismiss);
		click("Query Specification");
		for (Component toForm : Program.find("Return to Form"))
			press(toForm);
		for (Component clear : Program.find("Clear"))
			press(clear);
		// the Target section open, the Observation section closed
		List<Component> toggles = new ArrayList<Component>();
		// Toggles are collected in the window's component order: the first belongs to the Target
		// section and the second to the Observation section. This fails with an index error if
		// fewer than two are showing.
		for (Component c : Program.all(SwingUtilities.getWindowAncestor(obsCat())))
			if (c.isShowing() && ("Open".equals(Program.text(c)) || "Close".equals(Program.text(c))))
				toggles.add(c);
		if ("Open".equals(Program.text(toggles.get(0))))
			press(toggles.get(0));
		if ("Close".equals(Program.text(toggles.get(1))))
			press(toggles.get(1));
		// Ascending id order is what every expected id string assumes, unless a test picks another
		// sort.
		Program.check("Name");
		Program.choose("sortCriteriaiObservations", "Observation Id");
		Program.choose("sortDirection", "Ascending");
	}

	/** Presses the button with this label (not a title or a menu item of that label) */
	static void click(String label) throws Exception {
		press(Program.button(label));
	}

	/**
	 * Runs doClick on the event thread and waits for it; the component must be an AbstractButton.
	 */
	static void press(final Component button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton) button).doClick();
			}
		});
	}

	/** The program's applet, whichever screen it shows */
	static ObsCat obsCat() {
		// Returns the first showing ObsCat in any window, or null, which form treats as "not
		// started".
		for (Window w : Window.getWindows())
			for (Component c : Program.all(w))
				if (c instanceof ObsCat && c.isShowing())
					return (ObsCat) c;
		return null;
	}

	/** The ids of the observations the results list shows */
	static String shown() {
		StringBuilder ids = new StringBuilder();
		try {
			// Only the first filledSize entries are read. A RuntimeException while the list is
			// being replaced leaves a partial string, which callers poll past.
			ObsList list = obsCat().resultsModel.getKeyObsList();
			for (int i = 0; i < list.filledSize(); i++)
				ids.append(((ObsKeys) list.elementAt(i)).getFieldValue("obsid")).append(' ');
		}
		catch (RuntimeException e) {
			// a list being replaced
		}
		// For example, two entries give "10100101 10100202".
		return ids.toString().trim();
	}

	static void assertShown(String ids) throws Exception {
		// Polls every 100 ms, up to 300 × SLOWNESS times (30 s at SLOWNESS 1), for an exact match.
		for (int i = 0; i < 300 * Program.SLOWNESS && !ids.equals(shown()); i++)
			Thread.sleep(100);
		assertEquals(ids, shown());
		Program.waitUntilIdle();
	}

	static void execute(String ids) throws Exception {
		click("Execute Query");
		assertShown(ids);
		Program.waitFor("Refresh List", 30);
	}

	@Test
	public void targetNameIsResolvedOrTheResolverErrorShows() throws Exception {
		Program.fill("Name", "Crab");
		click("Execute Query");
		// The resolver gives several positions for this name; OK accepts one and the query still
		// runs.
		Program.waitFor("SIMBAD returned multiple positions.", 30);
		click("OK");
		assertShown("10200303");
		form();
		Program.fill("Name", "Xyzzy");
		click("Execute Query");
		Program.waitForText("Failed to identify Xyzzy through SIMBAD.", 30);
		click("Dismiss");
	}

	@Test
	public void equatorialRadiusOrGalacticBoxNearestFirst() throws Exception {
		Program.check("Equatorial");
		Program.check("Radius");
		Program.fill("RA", "05 35 17");
		Program.fill("DEC", "+03 00 00");
		Program.fill("Radius", "900");
		Program.choose("sortCriteriaiObservations", "Distance");
		// Sorted by distance, nearest first.
		execute("10400606 10100202");
		// a radius that crosses RA 0h: Cas A (9.6 degrees away) and M31 (12.7) past it
		click("Query Specification");
		Program.fill("RA", "23 50 00");
		Program.fill("DEC", "+50 00 00");
		execute("10301010 10100101");
		// Cas A is nearer the box's centre (l 112.5, b -13) than M31
		click("Query Specification");
		// the label is padded to the width of the others
		Program.check("Galactic  ");
		Program.check("Box");
		// Each row holds a label, then its lower and upper bounds.
		for (String[] limits : new String[][] { { "Longitude", "100", "125" }, { "Latitude", "-25", "-1" } }) {
			// the label's input: the lower field, "-", the upper field
			Container interval = (Container) SwingUtilities.getAncestorOfClass(LabeledInput.class, Program.waitFor(limits[0], 20))
					.getComponent(1);
			Program.setText(interval.getComponent(0), limits[1]);
			Program.setText(interval.getComponent(2), limits[2]);
		}
		execute("10301010 10100101");
	}

	@Test
	public void instrumentExposureDateAndAvailabilityOrNothingMatched() throws Exception {
		click("Open");
		try {
			Program.choose("ChoiceInstrumentOBS_TABLEINSTRUMENT_FIELD", "IMAGER");
			Program.fill("Exposure Time (s)", ">2500");
			// Both conditions must hold: IMAGER observations exposed over 2500 s.
			execute("10100101 10101313");
			click("Query Specification");
			Program.fill("Exposure Time (s)", "");
			Program.choose("ProprietaryConstrainor", "Proprietary Period Not Expired");
			execute("10100808");
			click("Query Specification");
			Program.choose("ProprietaryConstrainor", "Any");
			Program.fill("Observation Date", "1996-06-01..1996-07-01");
			click("Execute Query");
			Program.waitForText("No Observations matched your query.", 30);
			click("Dismiss");
		}
		finally {
			// Closes the Observation section and clears the fields whether or not the steps above
			// passed.
			form();
		}
	}

	@Test
	public void targetListFromALocalFile() throws Exception {
		File list = File.createTempFile("targets", ".txt");
		list.deleteOnExit();
		// One target per line; the results combine the matches for both targets.
		Files.write(list.toPath(), "M31\nM42\n".getBytes(StandardCharsets.UTF_8));
		Program.chooseFile("Locate File", list);
		execute("10100101 10100202");
	}

	@Test
	public void editedSqlRuns() throws Exception {
		click("View/Edit SQL");
		Program.waitForText("observations where", 30);
		// The edited text replaces the condition and the ordering; descending exposure with obsid
		// as a tie-break yields this order.
		Program.setText(Program.waitForText("order by", 30),
				"observations.instrument = 'PHOTOMETER' order by observations.exptime desc, observations.obsid");
		execute("10201212 10200303 10200909");
	}

	@Test
	public void cancelQueryStopsTheRunningQuery() throws Exception {
		click("View/Edit SQL");
		// This condition keeps the query busy for a long time, so it is still running when Cancel
		// Query is pressed.
		Program.setText(Program.waitForText("order by", 30), "(select sum(x) from system_range(1, 1000000000)) > 0");
		// Returns once the program prints retrieveObservationsSQL, so the cancel below reaches a
		// query already sent.
		Program.printedWhile(new Program.Action() {
			public void run() throws Exception {
				click("Execute Query");
			}
		}, "retrieveObservationsSQL");
		String printed = Program.printedWhile(new Program.Action() {
			public void run() throws Exception {
				click("Cancel Query");
			}
		}, "cancelled");
		// The server reports the cancel, and Execute Query is enabled again.
		assertTrue(printed, printed.matches("(?s).*query of the connection from port \\d+ cancelled.*"));
		assertTrue(((AbstractButton) Program.waitFor("Execute Query", 10)).isEnabled());
	}

	@Test
	public void resultViewsSortOrderPagesAndRefresh() throws Exception {
		Program.choose("sortCriteriaiObservations", "Exposure Time");
		Program.choose("sortDirection", "Descending");
		execute("10301010 10300404 10101313 10300707 10201212 10400606 10100101 10100808 10400505 10401111 10100202 10200303 10200909 10301414");
		// Five entries per page, shown once Refresh List redraws the list.
		Program.choose("IncrementView_ _ in Page  _5", " 5 in Page  ");
		final JList lines = (JList) Program.named("FieldSelectionPanel_listObservations");
		try {
			click("Refresh List");
			assertShown("10301010 10300404 10101313 10300707 10201212");
			click("Next");
			assertShown("10400606 10100101 10100808 10400505 10401111");
			click("End of List");
			// With 14 entries, End of List shows entries 10–14, so 10401111 reappears from the
			// second page (entries 6–10).
			assertShown("10401111 10100202 10200303 10200909 10301414");
			click("Start of List");
			assertShown("10301010 10300404 10101313 10300707 10201212");
			assertFalse(values(0).contains("Supernova Remnant"));
			// the line of target details too in the view of observations
			select(lines, new int[] { 0, 1 });
			click("Refresh List");
			for (int i = 0; i < 100 * Program.SLOWNESS && !values(0).contains("Supernova Remnant"); i++)
				Thread.sleep(100);
			assertTrue(values(0).toString(), values(0).contains("Supernova Remnant"));
		}
		finally {
			// Restores the single-line view and 25 per page for the other tests.
			select(lines, new int[] { 0 });
			Program.choose("IncrementView_ _ in Page  _5", " 25 in Page  ");
		}
	}

	static void select(final JList list, final int[] lines) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				list.setSelectedIndices(lines);
			}
		});
	}

	/** The values of the entry at this position of the results list */
	static Vector values(int position) {
		Vector values = new Vector();
		// Only odd positions are read: each holds a Vector of rows, and only the Field elements of
		// each row add their values.
		Vector results = obsCat().resultsModel.getResults(position);
		for (int i = 1; i < results.size(); i += 2)
			for (Enumeration rows = ((Vector) results.elementAt(i)).elements(); rows.hasMoreElements();)
				for (Object field : (Vector) rows.nextElement())
					if (field instanceof Field)
						values.addElement(((Field) field).getValue());
		return values;
	}

	@Test
	public void historyArrowsAndDropDownBringBackEarlierQueries() throws Exception {
		Program.fill("Name", "M31");
		execute("10100101");
		click("Query Specification");
		Program.fill("Name", "M42");
		execute("10100202");
		click("Query Specification");
		JComboBox history = null;
		// Keeps the last showing SteppedComboBox, which is taken to be the query history.
		for (Component c : Program.all(SwingUtilities.getWindowAncestor(obsCat())))
			if (c.isShowing() && c instanceof SteppedComboBox)
				history = (JComboBox) c;
		// the arrows before the drop-down: back, forward
		press(history.getParent().getComponent(0));
		// The back arrow brings back the M31 query and reruns it.
		assertShown("10100101");
		Program.waitForText("M31", 10);
		final JComboBox queries = history;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The last item is the most recent query, M42.
				queries.setSelectedIndex(queries.getItemCount() - 1);
			}
		});
		assertShown("10100202");
	}
}
