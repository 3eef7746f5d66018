/*
 * Tests Find Field and List Fields from the Tools menu against the query form's labels, each
 * starting from the form as QueryTest.form leaves it. find drives the search prompt, foundTable
 * locates the window that lists the matches, and foundFields reads its field-name column into one
 * comma-separated string that the tests compare or search.
 */
package ida;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import guiElements.FieldLabel;
import testing.Program;

/** Find Field and List Fields from the Tools menu, over the labels of the query form. */
public class FindFieldTest {

	@Before
	public void form() throws Exception {
		// the Observation section closed
		new QueryTest().form();
	}

	/**
	 * The search ends either in a window of found fields or in a "No fields found" message.
	 */
	static void find(String text) throws Exception {
		Program.click("Find Field");
		Program.fill("Enter the Text To Search", text);
		Program.click("OK");
	}

	/**
	 * Waits up to 30 s for the "Go to Selected Field" button, then scans its window and keeps the
	 * last JTable met; the result is null if there is none.
	 */
	static JTable foundTable() throws Exception {
		JTable table = null;
		for (Component c : Program.all(SwingUtilities.getWindowAncestor(Program.waitFor("Go to Selected Field", 30))))
			if (c instanceof JTable)
				table = (JTable) c;
		return table;
	}

	/** The rows of the showing table of found fields, by field name */
	static String foundFields() throws Exception {
		JTable table = foundTable();
		StringBuilder names = new StringBuilder();
		// the columns: index (hidden), field name, help button, location
		for (int i = 0; i < table.getRowCount(); i++)
			names.append(i > 0 ? ", " : "").append(table.getValueAt(i, 1));
		return names.toString();
	}

	@Test
	public void aFieldFoundByItsLabelIsOpenedAndHighlighted() throws Exception {
		find("exposure");
		FieldLabel label = null;
		// Polls every 50 ms, up to 100 × SLOWNESS times, looking the label up again on each pass,
		// and stops once its background is green.
		for (int i = 0; i < 100 * Program.SLOWNESS && (label == null || !Color.green.equals(label.getBgusedColor())); i++) {
			Thread.sleep(50);
			for (Component c : Program.find("Exposure Time (s)"))
				if (c instanceof FieldLabel)
					label = (FieldLabel) c;
		}
		assertEquals(Color.green, label.getBgusedColor());
	}

	@Test
	public void severalFoundFieldsAreListedAndNoneIsSaid() throws Exception {
		find("observ");
		// The match ignores case: "observ" finds labels that begin with "Observ".
		assertEquals("Observation Date, Observations Availability, Observer", foundFields());
		Program.click("Cancel");
		// No label holds this text, so a message appears instead of the table.
		find("Wavelength");
		Program.waitFor("No fields found", 30);
		Program.click("OK");
	}

	@Test
	public void listFieldsShowsEveryFieldOfTheForm() throws Exception {
		Program.click("List Fields");
		String fields = foundFields();
		for (String label : new String[] { "Search by Target", "RA", "DEC", "Radius", "File With Target List", "Instrument",
				"Exposure Time (s)" })
			assertTrue(fields, fields.contains(label));
		// a row's help button opens the help of that row's field
		final JButton help = (JButton) foundTable().getValueAt(Arrays.asList(fields.split(", ")).indexOf("Exposure Time (s)"), 2);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A single MOUSE_CLICKED event, dispatched through invokeAndWait, so it has been
				// handled before helpShows starts polling.
				help.dispatchEvent(new MouseEvent(help, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false));
			}
		});
		HelpTest.helpShows("The exposure time of the observation, in seconds.");
		Program.click("Dismiss");
		// Cancel closes the List Fields window once the help window is dismissed.
		Program.click("Cancel");
	}
}
