package ida;

import static org.junit.Assert.*;

import org.junit.Test;

import testing.Program;

/** A Links menu item asks the host to show the page the server names for it. */
public class WebPagesTest {

	@Test
	public void publicationsSubmissionFormIsShownByTheHost() throws Exception {
		Program.startAtTheForm();
		// the page is asked for by a thread of its own
		String seen = Program.printedWhileClicking("Publications Submission Form", "showDocument");
		assertTrue(seen, seen.contains("showDocument: http://localhost/archive/publication.jsp"));
		// The target frame is named after the menu item.
		assertTrue(seen, seen.contains(" target=Publications Submission Form"));
	}
}
