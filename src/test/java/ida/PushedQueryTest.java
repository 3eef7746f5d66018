package ida;

import java.awt.Component;
import java.awt.Window;

import org.junit.Test;

import testing.Program;
import util.AppletAnchor;

/**
 * A query another applet of the page pushes to the launcher (AppletAnchor.update with a
 * serialized ConfigurationFile, as the search of other archives of this program sends it) fills
 * the form and runs.
 */
public class PushedQueryTest {

	@Test
	public void pushedQueryFillsTheFormAndRuns() throws Exception {
		// Starts the program only when the form is not already shown.
		if (Program.find("Query Specification").isEmpty())
			Program.startAtTheForm();
		Program.clickButton("Query Specification");
		Program.waitFor("Execute Query", 20);
		AppletAnchor anchor = null;
		// The last anchor found in any window; with none the update below throws.
		for (Window w : Window.getWindows())
			for (Component c : Program.all(w))
				if (c instanceof AppletAnchor)
					anchor = (AppletAnchor) c;
		// The configuration is built by the program's own applet, just as a pushed query would
		// carry it.
		anchor.update(null, Program.obsCat().createConfigurationFileForCoordinates("Other Archive", "18 36 56.3", "+38 47 01"));
		Program.waitForText("Search Centre: 18h36m56.30s +38d47'01.0\"", 30);
		// the two observations of Vega
		Program.waitForText("Observations 2.", 20);
		// Back on the form, the pushed coordinates must show in its fields.
		Program.clickButton("Query Specification");
		Program.waitForText("18 36 56.3", 20);
		Program.waitForText("+38 47 01", 20);
	}
}
