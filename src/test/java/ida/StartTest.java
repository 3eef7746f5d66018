/*
 * Drives the running program through the static Program helper. One test checks the menu items and
 * then walks the form, results, basket and login screens. The other captures standard output while
 * Exit is pressed. Program.start() returns at once when a main frame already shows.
 */
package ida;

import static org.junit.Assert.*;

import javax.swing.JComboBox;

import org.junit.Test;

import testing.Program;

/** The program opens its main window from the archive server's descriptors, and Exit ends the session. */
public class StartTest {

	@Test
	public void mainWindowShowsTheFormTheMenusAndTheScreens() throws Exception {
		Program.start();
		// find() also accepts menu items that are not showing, so closed menus still count.
		for (String item : new String[] { "File", "Tools", "Links", "Help", "Load Configuration", "Save Results",
				"Print Results", "Find Field", "Exit" })
			assertFalse(item, Program.find(item).isEmpty());
		Program.waitFor("Target", 10);
		Program.click("Open");
		Program.waitFor("Exposure Time (s)", 30);
		JComboBox instruments = (JComboBox) Program.named("ChoiceInstrumentOBS_TABLEINSTRUMENT_FIELD");
		StringBuilder listed = new StringBuilder();
		for (int i = 0; i < instruments.getItemCount(); i++)
			listed.append(instruments.getItemAt(i)).append(' ');
		// Each item is followed by a space, which is why the expected string ends in one.
		assertEquals("Any IMAGER LONG-SPEC PHOTOMETER SHORT-SPEC MULTIPLE ", listed.toString());
		Program.click("Latest Results");
		Program.waitFor("Move All to Basket", 20);
		Program.click("Shopping Basket");
		Program.waitFor("Submit Request", 20);
		Program.click("Login/Register");
		Program.waitFor("Register As New User", 20);
	}

	@Test
	public void exitEndsTheSessionOnTheServer() throws Exception {
		Program.start();
		String seen = Program.printedWhileClicking("Exit", "removeObsList");
		assertTrue(seen, seen.contains("server: removeObsList"));
		// Once Exit has run, no "Execute Query" component shows, so mainFrame() returns null.
		assertNull(Program.mainFrame());
	}
}
