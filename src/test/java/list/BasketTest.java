package list;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import list.entries.MatchObsEntry;
import list.entries.ObservationCheckbox;
import model.vector.ObsKeys;

import org.junit.Test;

import testing.Program;

/**
 * Marking the latest results, moving them to the Shopping Basket, choosing the products and
 * submitting the request, on the screens of the program against the stand-in server.
 */
public class BasketTest {

	/** Observations of stubs/data: public ones, one of the registered user JDOE, one proprietary to another user */
	static final String M42 = "10100202", VEGA = "10400505", CAS_A = "10301010", M82 = "10100808";

	@Test
	public void latestResultsAreTickedMarkedUnmarkedAndDeleted() throws Exception {
		freshResults();
		Program.click(" Mark All ");
		for (MatchObsEntry entry : entries())
			assertTrue(entry.isMarked());
		Program.click("Unmark All");
		for (MatchObsEntry entry : entries())
			assertFalse(entry.isMarked());
		tick(M42);
		tick(VEGA);
		assertTrue(Program.waitFor("Delete Selected", 5).isEnabled());
		Program.click("Delete Selected");
		// the count comes from the server, which removed what it had marked
		Program.waitForText("Observations 11.", 20);
		assertNull(entry(M42));
		assertNull(entry(VEGA));
		assertNotNull(entry(CAS_A));
	}

	/** The program started afresh, with the results of a query of all observations */
	static void freshResults() throws Exception {
		Program.exit();
		Program.start();
		Program.click("Execute Query");
		Program.waitForText("Observations 13.", 30);
	}

	/** The entries showing */
	static List<MatchObsEntry> entries() {
		List<MatchObsEntry> entries = new ArrayList<MatchObsEntry>();
		for (Window w : Window.getWindows())
			for (Component c : Program.all(w))
				if (c instanceof MatchObsEntry && c.isShowing())
					entries.add((MatchObsEntry) c);
		return entries;
	}

	/** The entry showing of this observation id, or null */
	static MatchObsEntry entry(String obsid) {
		for (MatchObsEntry entry : entries()) {
			ObsKeys keys = entry.getObsKeys();
			if (keys != null && String.valueOf(keys.getFieldValue("obsid")).equals(obsid))
				return entry;
		}
		return null;
	}

	/** Ticks the entry's check box, and waits until the server has its mark */
	static void tick(String obsid) throws Exception {
		final MatchObsEntry entry = entry(obsid);
		assertNotNull(obsid, entry);
		Program.printedWhile(new Program.Action() {
			public void run() throws Exception {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						for (Component c : Program.all(entry))
							if (c instanceof ObservationCheckbox)
								((AbstractButton) ((ObservationCheckbox) c).getCheckBox()).doClick();
					}
				});
			}
		}, "server: mark");
		assertTrue(obsid, entry.isMarked());
	}
}
