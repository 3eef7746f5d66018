/*
 * Starts the program on a data folder holding a status message and a help page, then waits for the
 * administration notice that quotes the message. It dismisses the notice and opens Login/Register.
 * It then checks that the status label carries the message and that its width changes over time.
 * The finally block restores the usual server for later tests.
 */
package guiElements;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.Test;

import testing.Program;
import util.ConfigImpl;

/** A status message set on the archive server is shown at start and scrolls in the login screen. */
public class StatusMessageTest {

	static final String MESSAGE = "The archive closes for maintenance on Saturday from 08:00 to 12:00 UTC.";

	@Test
	public void statusMessageScrollsInTheLoginScreen() throws Exception {
		Program.startOn(Program.dataFolder("status_message.txt", MESSAGE + "\n", "help.html",
				"<H1>Introduction</H1>\nThe help of an archive with a status message.\n"));
		try {
			Component notice = Program.waitForText("Message from the " + ConfigImpl.satelliteName() + " " + ConfigImpl.archiveName()
					+ " Administration:\n\n" + MESSAGE, 60);
			// Only the notice's own view is searched, so no other Dismiss button is pressed; the
			// click runs on the event thread.
			for (final Component c : Program.all((UserMessageView) SwingUtilities.getAncestorOfClass(UserMessageView.class,
					notice)))
				if ("Dismiss".equals(Program.text(c)))
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							((LButton2) c).doClick();
						}
					});
			Program.click("Login/Register");
			StatusLabel label = (StatusLabel) statusLabel();
			assertEquals(MESSAGE, StatusLabel.status);
			int at = label.width;
			// Polls every 100 ms, up to 5 s scaled by SLOWNESS, until the width moves.
			for (int i = 0; i < 50 * Program.SLOWNESS && label.width == at; i++)
				Thread.sleep(100);
			assertNotEquals("the message stands still", at, label.width);
		}
		finally {
			Program.backToUsualServer();
		}
	}

	/**
	 * Polls every window for a showing StatusLabel, up to 100 tries of 100 ms scaled by SLOWNESS.
	 */
	static Component statusLabel() throws InterruptedException {
		for (int i = 0; i < 100 * Program.SLOWNESS; i++) {
			for (Window w : Window.getWindows())
				for (Component c : Program.all(w))
					if (c instanceof StatusLabel && c.isShowing())
						return c;
			Thread.sleep(100);
		}
		throw new AssertionError("no status label showed");
	}
}
