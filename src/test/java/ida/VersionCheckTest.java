package ida;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;

import org.junit.Test;

import testing.Program;

/** The program warns at start when the archive has a newer version of it than its own. */
public class VersionCheckTest {

	static final String WARNING = "You seem to be using version 1.0 of the Archive while the latest version is ";

	@Test
	public void newerVersionOnTheServerIsWarnedOf() throws Exception {
		// A copy of stubs/data in which archive_version.csv names 1.1, newer than the client's
		// 1.0.
		Program.startOn(Program.dataFolder("archive_version.csv", "version\n1.1\n", "help.html",
				"<H1>Introduction</H1>\nThe help of an archive with a newer client.\n"));
		try {
			Program.waitForText(WARNING + "1.1", 60);
		}
		finally {
			// In finally, so a failed wait still leaves later tests on the usual server.
			Program.backToUsualServer();
		}
	}

	@Test
	public void sameVersionOnTheServerIsNotWarnedOf() throws Exception {
		Program.startAtTheForm();
		// the Help menu is filled after the check
		Program.waitFor("Contact Helpdesk", 60);
		// Every showing text of every window, dialogs included, is searched for the warning.
		for (Window w : Window.getWindows())
			for (Component c : Program.all(w))
				if (c.isShowing() && Program.text(c) != null)
					assertFalse(Program.text(c), Program.text(c).contains(WARNING));
	}
}
