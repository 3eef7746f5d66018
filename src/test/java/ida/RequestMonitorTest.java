package ida;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import testing.Program;

/**
 * The Request Monitor asks a guest to log in and follows the user who logs in and out; the
 * requests it lists are those submitted from the basket (BasketTest).
 */
public class RequestMonitorTest {

	@Test
	public void monitorAsksTheGuestToLoginAndFollowsTheUserWhoLoggedIn() throws Exception {
		Program.startAtTheForm();
		// A newly registered user has no requests, which the message below expects.
		AccountTest.register("RMUSER", "watch5");
		Program.clickButton("Request Monitor");
		Window monitor = SwingUtilities.getWindowAncestor(Program.waitForText(
				"Please login to see the product requests you submitted.", 20));
		AccountTest.login("RMUSER", "watch5");
		try {
			Program.waitForText("User RMUSER has not submitted any product request.", 20);
		}
		finally {
			// Logs out even on failure, so later tests find the guest.
			AccountTest.logout("RMUSER");
		}
		Program.waitForText("Please login to see the product requests you submitted.", 20);
		// Only the monitor window's Close button is pressed, because the main window's section
		// toggles are labelled Close too.
		for (Component c : Program.all(monitor))
			if (c instanceof JButton && "Close".equals(((JButton) c).getText()))
				((JButton) c).doClick();
		assertFalse(monitor.isShowing());
	}
}
