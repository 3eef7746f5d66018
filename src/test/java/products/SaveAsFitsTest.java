package products;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import ida.SaveResultsTest;
import testing.Program;

/**
 * Save Results as FITS Table: the catalogue of the shown list, one row an observation, made by
 * the server and fetched from its FTP server, in the file chosen (after another save was cancelled).
 */
public class SaveAsFitsTest {

	@Test
	public void theCatalogueOfTheListIsWrittenToTheFileChosen() throws Exception {
		Program.startAtTheForm();
		Program.click("Execute Query");
		Program.waitFor("Move All to Basket", 30);
		Program.waitUntilIdle();
		// a save cancelled before does not hold this one back
		File cancelled = File.createTempFile("cancelled", ".txt");
		// Removed when the JVM exits.
		cancelled.deleteOnExit();
		SaveResultsTest.cancelledSave(cancelled);
		final File file = File.createTempFile("results", ".fits");
		// Leaves only the name, so the save creates the file.
		file.delete();
		// the program has the server drop the catalogue once it is copied
		Program.printedWhile(new Program.Action() {
			public void run() throws Exception {
				Program.chooseFile("Save Results as FITS Table", file);
			}
		}, "server: deleteResultsAsFitsURL");
		String fits = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
		file.delete();
		assertTrue(fits.startsWith("SIMPLE  =                    T"));
		// A FITS file is made of whole 2880-byte records.
		assertEquals(0, fits.length() % 2880);
		assertTrue(fits, fits.contains("XTENSION= 'BINTABLE'"));
		// all the observations of observations.csv
		int observations = 0;
		for (String line : Files.readAllLines(new File("stubs/data/observations.csv").toPath()))
			observations += line.matches("\\d.*") ? 1 : 0;
		// FITS keeps integer values right-aligned in 20 characters, hence %20d.
		assertTrue(fits, fits.contains(String.format("NAXIS2  = %20d / rows", observations)));
		// In the binary row the obsid and the target name follow each other with no separator.
		assertTrue(fits, fits.contains("10101313Sgr A*"));
	}
}
