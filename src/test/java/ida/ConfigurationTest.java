package ida;

import static org.junit.Assert.*;

import java.awt.Component;
import java.io.File;
import java.nio.file.Paths;

import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

import guiElements.LabeledInput;
import testing.Program;

/**
 * Save Configuration (and Results) and Load Configuration from the File menu, and the page
 * parameter confFile: the form's constraints, and the saved results, come back.
 */
public class ConfigurationTest {

	/** The form, cleared, with the Observation section open */
	@Before
	public void form() throws Exception {
		new QueryTest().form();
		Program.click("Open");
	}

	/** The text of the field of this label in the form */
	static String field(String label) throws Exception {
		Program.waitFor(label, 20);
		for (Component c : Program.find(label))
			if (c instanceof LabeledInput)
				for (Component f : Program.all((LabeledInput) c))
					if (f instanceof JTextComponent)
						return ((JTextComponent) f).getText();
		return null;
	}

	/** Load Configuration: the warning that the form is replaced, then the file dialog */
	static void load(File file) throws Exception {
		// The button's warning and file dialog hold up the thread that presses it, so it is
		// pressed on another thread while this one answers them.
		new Thread("load") {
			public void run() {
				try {
					Program.click("Load Configuration");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		Program.chooseFile("OK", file);
		Program.waitUntilIdle();
	}

	static File saved(String item) throws Exception {
		File file = File.createTempFile("configuration", ".conf");
		file.deleteOnExit();
		// The file is deleted so its length stays 0 until the program writes it, and the loop
		// below waits for that.
		file.delete();
		Program.chooseFile(item, file);
		// This waits up to 10 s times SLOWNESS for the file to be non-empty.
		for (int i = 0; i < 100 * Program.SLOWNESS && file.length() == 0; i++)
			Thread.sleep(100);
		Program.waitUntilIdle();
		return file;
	}

	@Test
	public void theFormsConstraintsComeBackAfterLoading() throws Exception {
		Program.fill("Observer", "ASMITH");
		Program.fill("Exposure Time (s)", ">2000");
		File file = saved("Save Configuration");
		// The form is cleared again, so only the loaded file can bring the values back.
		form();
		assertEquals("", field("Observer"));
		load(file);
		assertEquals("ASMITH", field("Observer"));
		assertEquals(">2000", field("Exposure Time (s)"));
	}

	@Test
	public void savedResultsComeBackAfterLoading() throws Exception {
		Program.fill("Observer", "ASMITH");
		// These results differ from those of the second query, so the assertion after loading
		// tells them apart.
		QueryTest.execute("10100101 10101313 10300404");
		File file = saved("Save Configuration and Results");
		QueryTest.click("Query Specification");
		Program.fill("Observer", "JDOE");
		QueryTest.execute("10301010 10400606");
		load(file);
		QueryTest.assertShown("10100101 10101313 10300404");
		QueryTest.click("Query Specification");
		assertEquals("ASMITH", field("Observer"));
	}

	@Test
	public void theConfFileParameterLoadsAConfigurationAtStart() throws Exception {
		Program.fill("Observer", "DEVANS");
		File file = saved("Save Configuration");
		String home = System.getProperty("user.home");
		// confFile is given relative to the user's home directory.
		Program.restartWith("<param name=\"confFile\" value=\"" + Paths.get(home).relativize(file.toPath()) + "\">\n");
		assertEquals("DEVANS", field("Observer"));
	}
}
