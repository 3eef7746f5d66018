package ida;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import guiElements.TaggedLabel;

import org.junit.After;
import org.junit.Test;

import testing.Program;
import util.ConfigImpl;

/** The help window from the Help button, the Help menu and the labels; About and Contact Helpdesk. */
public class HelpTest {

	/** The Help menu's item about the archive */
	static final String ABOUT = "About " + ConfigImpl.satelliteName() + " " + ConfigImpl.archiveName();

	/** The program with its Help menu filled from the server's help */
	static void start() throws Exception {
		Program.startAtTheForm();
		// Up to 60 s, because the Help menu, which holds Contact Helpdesk, is filled from the
		// server's help.
		Program.waitFor("Contact Helpdesk", 60);
	}

	/** Presses the button of the main window with this label (menus and titles may have it too) */
	static void pressButton(String label) throws Exception {
		for (Component c : Program.find(label))
			if (c instanceof AbstractButton && !(c instanceof JMenuItem))
				press((AbstractButton) c);
	}

	static void press(final AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** The showing label (a TaggedLabel, which shows its text in a canvas of its own) with this text */
	static TaggedLabel label(String text) {
		for (Component c : Program.find(text))
			if (c instanceof TaggedLabel)
				return (TaggedLabel) c;
		// Fails here, naming the text, rather than returning null to the caller.
		throw new AssertionError("no label " + text);
	}

	/** Presses the left button on the component, or the right one, which opens its pop-up menu */
	static void mousePressed(final Component c, final int button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The modifier mask matches the button, and only the right button is flagged as a
				// popup trigger, which is what opens the label's pop-up menu; (5, 5) lies inside
				// the label.
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1,
						button == MouseEvent.BUTTON3, button));
			}
		});
	}

	/** The text the help window shows */
	static String helpText() throws Exception {
		// The first showing editor pane of the help window, trimmed; an empty string while none
		// shows.
		for (Component c : Program.all(TaggedLabel.getHelpWindow()))
			if (c instanceof JEditorPane && c.isShowing())
				return ((JEditorPane) c).getDocument().getText(0, ((JEditorPane) c).getDocument().getLength()).trim();
		return "";
	}

	/** The text the help window shows, once it shows this part */
	static String helpShows(String part) throws Exception {
		// Polls every 100 ms, up to 100 * SLOWNESS rounds; the assertion message carries the text
		// last seen.
		for (int i = 0; i < 100 * Program.SLOWNESS && !helpText().contains(part); i++)
			Thread.sleep(100);
		assertTrue(helpText(), helpText().contains(part));
		return helpText();
	}

	/**
	 * Closes the help window, whose Topics menu holds labels of the main window too, and goes back
	 * to the query form, by which Program.start() knows the program
	 */
	@After
	public void closeHelp() throws Exception {
		// Dismiss is clicked only while the help window shows.
		if (TaggedLabel.getHelpWindow() != null && TaggedLabel.getHelpWindow().isShowing())
			Program.click("Dismiss");
		pressButton("Query Specification");
	}

	@Test
	public void helpButtonAndTheScreenTitleOpenTheHelpInContext() throws Exception {
		start();
		pressButton("Help");
		helpShows("Click on the title of a screen to read about that screen");
		pressButton("Latest Results");
		Program.waitFor("Move All to Basket", 20);
		mousePressed(label("Latest Results"), MouseEvent.BUTTON1);
		helpShows("The observations that matched the last query");
	}

	@Test
	public void helpMenuListsTheTopicsAndOpensEach() throws Exception {
		start();
		List<String> topics = new ArrayList<String>();
		for (Component c : Program.find("Help"))
			if (c instanceof JMenu)
				for (Component item : ((JMenu) c).getMenuComponents())
					if (item instanceof JMenuItem) {
						String topic = ((JMenuItem) item).getText();
						topics.add(topic);
						// Only topic items are pressed, because a topic's help text starts with
						// its title; About and Contact Helpdesk are covered by their own test.
						if (!topic.startsWith("About") && !topic.equals("Contact Helpdesk")) {
							press((JMenuItem) item);
							assertTrue(helpText(), helpText().startsWith(topic));
						}
					}
		// The menu's items in their order, About built from the configured names.
		assertEquals("[Introduction, On Context, Query Specification, Target, Observation, Latest Results, Shopping Basket, "
				+ "Confirmation of Request, Custom Dataset Definition, Login, Registration & Account Maintenance, "
				+ "User Registration, User Details, Change Password, On Number Syntax, On Choice Syntax, "
				+ "On Text Entry Syntax, " + ABOUT + ", Contact Helpdesk]", topics.toString());
	}

	@Test
	public void displayHelpOnAFieldLabelOpensTheFieldsHelp() throws Exception {
		start();
		// Exposure Time (s) belongs to the Observation section, which has to be open for the label
		// to show.
		if (Program.find("Exposure Time (s)").isEmpty()) {
			Program.click("Open");
			Program.waitFor("Exposure Time (s)", 30);
		}
		mousePressed(label("Exposure Time (s)"), MouseEvent.BUTTON3);
		Program.click("Display Help");
		String help = helpShows("The exposure time of the observation, in seconds.");
		assertTrue(help, help.contains("Enter a number, a comparison such as >100"));
	}

	@Test
	public void aboutShowsTheVersionAndContactHelpdeskAsksTheHostForTheHelpDesk() throws Exception {
		start();
		Program.click(ABOUT);
		helpShows(ConfigImpl.satelliteName() + " " + ConfigImpl.archiveName() + " client, version 1.0");
		// Contact Helpdesk asks the host to show a document, which appears in what is printed.
		String seen = Program.printedWhileClicking("Contact Helpdesk", "showDocument");
		assertTrue(seen, seen.contains("showDocument: http://helpdesk.example/ target=_blank"));
	}
}
