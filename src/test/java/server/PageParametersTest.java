package server;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import model.user.UserRegistration;
import model.vector.ObsKeys;
import model.vector.ObsList;
import testing.Program;

/**
 * The page parameters ra and dec make the program run a query as it starts: the program started
 * as the README says (a JVM of its own), from the page of the test's server with those parameters.
 */
public class PageParametersTest {

	@Test
	public void raAndDecRunAQueryAtStart() throws Exception {
		Program.start();
		String html = new String(Files.readAllBytes(new File("target/test-archive.html").toPath()), StandardCharsets.UTF_8);
		File page = new File("target/test-archive-radec.html");
		Files.write(page.toPath(), html.replace("</applet>",
				"<param name=\"ra\" value=\"05 35 17\">\n<param name=\"dec\" value=\"-05 23 28\">\n</applet>").getBytes(StandardCharsets.UTF_8));
		String testSession = new UserRegistration().getUniqueID();
		Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports",
				"java.desktop/com.sun.java.swing.plaf.motif=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				"host.AppletPage", page.getPath()).redirectErrorStream(true).redirectOutput(new File("target/test-radec.log")).start();
		try {
			String results = null;
			for (int i = 0; i < 900 && results == null; i++) {
				for (Sessions.Session session : Program.server.sessions.sessions.values())
					if (!session.id.equals(testSession) && session.list(0).filledSize() > 0)
						results = ids(session.list(0));
				Thread.sleep(100);
			}
			assertEquals("10100202", results);
		}
		finally {
			program.destroy();
		}
	}

	static String ids(ObsList list) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.filledSize(); i++)
			ids.append(((ObsKeys) list.elementAt(i)).getFieldValue("obsid")).append(' ');
		return ids.toString().trim();
	}
}
