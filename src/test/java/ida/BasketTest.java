package ida;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import guiElements.FontSet;
import guiElements.LLabel;

import list.entries.MatchObsEntry;
import list.entries.ObservationCheckbox;
import model.vector.ObsKeys;
import products.ProductSelector2;

import org.junit.Test;

import testing.Program;

/**
 * Marking the latest results, moving them to the Shopping Basket, choosing the products and
 * submitting the request, on the screens of the program against the stand-in server.
 */
public class BasketTest {

	/**
	 * Observations of stubs/data (instrument, size in MB): public ones, one of the registered
	 * user JDOE, one proprietary to another user
	 */
	static final String M42 = "10100202" /* IMAGER, 35.0 */, VEGA = "10400505", CAS_A = "10301010" /* SHORT-SPEC, 95.0 */,
			M82 = "10100808";

	/** The number of observations, and of those JDOE may have */
	static final int ALL = 14, JDOES = 12;

	@Test
	public void latestResultsAreTickedMarkedUnmarkedAndDeleted() throws Exception {
		freshResults(false);
		Program.click(" Mark All ");
		for (MatchObsEntry entry : entries())
			assertTrue(entry.isMarked());
		Program.click("Unmark All");
		for (MatchObsEntry entry : entries())
			assertFalse(entry.isMarked());
		tick(M42);
		tick(VEGA);
		Program.click("Delete Selected");
		// the count comes from the server, which removed what it had marked
		Program.waitForText("Observations " + (ALL - 2) + ".", 20);
		assertNull(entry(M42));
		assertNull(entry(VEGA));
		assertNotNull(entry(CAS_A));
	}

	@Test
	public void movingAsksForTheLoginAndTheMovedEntriesShowInTheBasket() throws Exception {
		freshResults(false);
		tick(M42);
		tick(CAS_A);
		Program.click("Move Selected to Basket");
		LLabel message = (LLabel) Program.waitForText("You need to login in first in order to retrieve observations.", 20);
		// the message label is as wide as the message it shows, with its margins
		assertEquals(message.getFontMetrics(FontSet.PROMINENT).stringWidth(message.getText()) + 8, message.getPreferredSize().width);
		Program.type("User Name", "JDOE");
		Program.type("Password", "stars42");
		Program.click("Login & proceed");
		Program.waitForText("Observations " + (ALL - 2) + ".", 20);
		Program.click("Shopping Basket");
		Program.waitForText("2 Observations.", 20);
		assertNotNull(entry(M42));
		assertNotNull(entry(CAS_A));
	}

	@Test
	public void basketEntriesAreMarkedDeletedAndRefreshed() throws Exception {
		basketOf(M42, VEGA, CAS_A);
		Program.click(" Mark All ");
		for (MatchObsEntry entry : entries())
			assertTrue(entry.isMarked());
		Program.click("Unmark All");
		tick(VEGA);
		Program.click("Delete Selected");
		Program.waitForText("2 Observations.", 20);
		Program.waitUntilIdle();
		// the entries shown again are the server's
		String seen = Program.printedWhileClicking("Refresh", "retrieveSetWithMiscObsList");
		assertTrue(seen, seen.contains("server: retrieveSetWithMiscObsList"));
		Program.waitUntilIdle();
		assertNull(entry(VEGA));
		assertNotNull(entry(M42));
		assertNotNull(entry(CAS_A));
	}

	@Test
	public void theChosenProductsMakeTheSize() throws Exception {
		basketOf(M42, CAS_A);
		// the default products are the standard subset Basic_Science: 2 of the 5 files
		assertEquals("52.0", size());
		choose((JComboBox) combo("Retrieve Other"), "Retrieve Other");
		assertEquals("Basic_Science", ((JComboBox) Program.named("Other Products")).getSelectedItem());
		choose((JComboBox) Program.named("Other Products"), "All_Data");
		assertEquals("130.0", size());
		choose((JComboBox) Program.named("Other Products"), "PER ITEM");
		choose(selectorOf(M42), "Raw_Data");
		assertEquals("102.0", size());
		// a custom choice of files per instrument: those of Basic_Science chosen at start, none for Cas A's
		choose((JComboBox) Program.named("Other Products"), "Custom");
		Program.click("Define Custom");
		press((Container) Program.named("SHORT-SPEC"), "None");
		Program.click("OK");
		assertEquals("14.0", size());
	}

	@Test
	public void aConfirmedRequestGetsItsIdAndEmptiesTheBasket() throws Exception {
		basketOf(M42, CAS_A);
		Program.click("Submit Request");
		Program.waitEnabled("Confirm", 60);
		assertEquals("52.0", Program.text(Program.named("Estimated Total Product Size, Mb")));
		String quota = Program.text(Program.named("Quota Remaining"));
		assertTrue(quota, quota.endsWith(" MBytes. from 500.0"));
		double remaining = new model.server.ServerRequest().getRemainingQuota("JDOE");
		Program.click("Confirm");
		Program.waitFor("Your Product Request ID is:", 20);
		String id = Program.text(Program.waitForText("JDOE_", 20));
		assertTrue(id, id.startsWith("JDOE_"));
		// the request counts against the quota
		assertEquals(remaining - 52, new model.server.ServerRequest().getRemainingQuota("JDOE"), 0.01);
		Program.click("Dismiss");
		Program.waitFor("List Currently Empty", 20);
		// the Request Monitor lists it
		Program.clickButton("Request Monitor");
		press(SwingUtilities.getWindowAncestor(Program.waitForText(id, 20)), "Close");
	}

	@Test
	public void guestsProprietaryEntriesAndRequestsOverTheQuotaAreRefused() throws Exception {
		// JDOE with a quota of 100 MB
		String users = new String(Files.readAllBytes(new File("stubs/data/users.csv").toPath()), StandardCharsets.UTF_8);
		Program.startOn(Program.dataFolder("users.csv", users.replace(",500.0", ",100.0")));
		try {
			Program.click("Execute Query");
			Program.waitForText("Observations " + ALL + ".", 30);
			Program.click("Move All to Basket");
			Program.waitForText("You need to login in first in order to retrieve observations.", 20);
			Program.type("User Name", "JDOE");
			Program.type("Password", "stars42");
			Program.click("Login & proceed");
			// the move asked for goes on once logged in: M82 and M51 belong to others
			AccountTest.message("are propietary");
			Program.waitForText(JDOES + " Observations.", 20);
			assertNull(entry(M82));
			Program.click("Latest Results");
			Program.waitForText("Observations " + (ALL - JDOES) + ".", 20);
			assertNotNull(entry(M82));

			Program.click("Shopping Basket");
			Program.click("Submit Request");
			Program.waitEnabled("Confirm", 60);
			assertEquals("196.51", Program.text(Program.named("Estimated Total Product Size, Mb")));
			String seen = Program.printedWhile(new Program.Action() {
				public void run() throws Exception {
					Program.click("Confirm");
					AccountTest.message("Your quota is too small to retrieve these data.");
				}
			}, "");
			assertFalse(seen, seen.contains("submitRequest"));
			Program.waitEnabled("Confirm", 60);
		}
		finally {
			Program.backToUsualServer();
		}
	}

	/** The program started afresh (its session on the server ends), logged in if asked, showing all observations */
	static void freshResults(boolean loggedIn) throws Exception {
		Program.exit();
		Program.start();
		if (loggedIn) {
			AccountTest.login("JDOE", "stars42");
			Program.clickButton("Query Specification");
		}
		Program.click("Execute Query");
		Program.waitForText("Observations " + ALL + ".", 30);
		Program.waitUntilIdle();
	}

	/** JDOE's basket of these observations, showing */
	static void basketOf(String... obsids) throws Exception {
		freshResults(true);
		for (String obsid : obsids)
			tick(obsid);
		Program.click("Move Selected to Basket");
		Program.waitForText("Observations " + (ALL - obsids.length) + ".", 20);
		Program.click("Shopping Basket");
		// set-up for the tests of the basket: its list read afresh from the server
		Program.waitUntilIdle();
		Program.click("Refresh");
		Program.waitForText(obsids.length + " Observations.", 20);
		Program.waitUntilIdle();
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
	public static MatchObsEntry entry(String obsid) {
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

	/** The showing choice that offers this item */
	static Component combo(String item) {
		for (Window w : Window.getWindows())
			for (Component c : Program.all(w))
				if (c instanceof JComboBox && c.isShowing())
					for (int i = 0; i < ((JComboBox) c).getItemCount(); i++)
						if (item.equals(((JComboBox) c).getItemAt(i)))
							return c;
		throw new AssertionError("no choice offers " + item);
	}

	/** The product choice of the entry of this observation id */
	static JComboBox selectorOf(String obsid) throws Exception {
		for (int i = 0; i < 100 * Program.SLOWNESS; i++) {
			for (Component c : Program.all(entry(obsid)))
				if (c instanceof ProductSelector2 && c.isShowing())
					return (JComboBox) c;
			Thread.sleep(100);
		}
		throw new AssertionError("no product choice for " + obsid);
	}

	/** Chooses the item as a person does, and lets the program and server act on it */
	static void choose(final JComboBox choice, final String item) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				choice.setSelectedItem(item);
			}
		});
		Program.waitUntilIdle();
	}

	/** Presses the button of this label inside the container (the mouse on one not of Swing) */
	static void press(Container container, String label) throws Exception {
		for (final Component c : Program.all(container))
			if (label.equals(Program.text(c)))
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						if (c instanceof AbstractButton) {
							((AbstractButton) c).doClick();
							return;
						}
						c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
						c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
					}
				});
	}

	/** The product size the confirmation page shows, back on the basket */
	static String size() throws Exception {
		Program.click("Submit Request");
		Program.waitEnabled("Confirm", 60);
		String size = Program.text(Program.named("Estimated Total Product Size, Mb"));
		Program.click("Abort");
		Program.waitFor("Submit Request", 20);
		// the abort cancels the request the program sent last: let it settle before the next choice
		Program.waitUntilIdle();
		return size;
	}
}
