package ida;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.server.ServerRequest;

import org.junit.Test;

import testing.Program;

/**
 * A Links menu item asks the host to show the page the server names for it; the observations
 * listed on the screen go to the publication form as a list stored on the server.
 */
public class WebPagesTest {

	@Test
	public void publicationsSubmissionFormIsShownByTheHost() throws Exception {
		Program.startAtTheForm();
		// the page is asked for by a thread of its own
		String seen = Program.printedWhile(new Program.Action() {
			public void run() throws Exception {
				Program.click("Publications Submission Form");
			}
		}, "showDocument");
		assertTrue(seen, seen.contains("showDocument: http://localhost/archive/publication.jsp"));
		assertTrue(seen, seen.contains(" target=Publications Submission Form"));
	}

	@Test
	public void listForTheFormIsStoredUnderTheNameWriteFileAnswers() throws Exception {
		Program.startAtTheForm();
		final String[] name = new String[1];
		String seen = Program.printedWhile(new Program.Action() {
			public void run() throws Exception {
				name[0] = new ServerRequest().writeFile("ISO0001\nISO0002", true);
			}
		}, "list stored in");
		Matcher stored = Pattern.compile("list stored in (.*)").matcher(seen);
		assertTrue(seen, stored.find());
		File file = new File(stored.group(1).trim());
		assertEquals(file.getName(), name[0]);
		assertEquals("ISO0001\nISO0002", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}
}
