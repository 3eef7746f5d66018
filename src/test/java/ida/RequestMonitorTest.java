package ida;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import server.Requests;
import testing.Program;

/** The Request Monitor lists the product requests of the user who logged in, and asks others to log in. */
public class RequestMonitorTest {

	@Test
	public void monitorListsTheRequestsOfTheUserWhoLoggedIn() throws Exception {
		Program.startAtTheForm();
		Requests.add(Program.server, "JDOE_000001", "JDOE", 3, 42.5);
		Requests.add(Program.server, "ASMITH_000002", "ASMITH", 1, 3.0);
		Program.clickButton("Request Monitor");
		Window monitor = SwingUtilities.getWindowAncestor(Program.waitForText(
				"Please login to see the product requests you submitted.", 20));
		AccountTest.login("JDOE", "stars42");
		try {
			Program.waitForText("Product requests of user JDOE:", 20);
			Program.waitForText("JDOE_000001", 20);
			Program.waitForText("Submitted", 20);
			Program.waitForText("42.5", 20);
			assertTrue(Program.find("ASMITH_000002").isEmpty());
		}
		finally {
			AccountTest.logout("JDOE");
		}
		Program.waitForText("Please login to see the product requests you submitted.", 20);
		for (Component c : Program.all(monitor))
			if (c instanceof JButton && "Close".equals(((JButton) c).getText()))
				((JButton) c).doClick();
		assertFalse(monitor.isShowing());
	}
}
