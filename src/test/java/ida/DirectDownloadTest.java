package ida;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Test;

import testing.Program;

/**
 * Retrieve (direct download) of one observation's products from its entry, logged in: they
 * arrive in the file chosen, fetched from the server's FTP server; a proprietary observation is
 * refused; Cancel stops a download.
 */
public class DirectDownloadTest {

	/** Leaves the guest, as the other tests expect */
	@After
	public void logout() throws Exception {
		// Logs out only when the Logout JDOE item shows, so a test that failed before logging in
		// leaves nothing to undo.
		if (!Program.find("Logout JDOE").isEmpty())
			AccountTest.logout("JDOE");
	}

	/** The latest results of all observations, with JDOE logged in */
	static void resultsOfJdoe() throws Exception {
		Program.startAtTheForm();
		// The login is skipped when JDOE is already logged in from an earlier test.
		if (Program.find("User: JDOE").isEmpty())
			AccountTest.login("JDOE", "stars42");
		Program.waitUntilIdle();
		Program.click("Execute Query");
		Program.waitFor("Move All to Basket", 30);
		Program.waitUntilIdle();
	}

	/**
	 * With JDOE's results, chooses a product in the selector of an observation's entry and a new
	 * file to save it in, which it answers
	 */
	static File retrieve(final String obsid, final String product) throws Exception {
		resultsOfJdoe();
		File file = File.createTempFile("products", ".tar.gz");
		// The temporary file only reserves a fresh name; deleting it means the file exists later
		// only if the download wrote it, which the cancel test relies on.
		file.delete();
		Program.chooseFileAfter(new Program.Action() {
			public void run() throws Exception {
				Program.choose("productSel_" + obsid, product);
			}
		}, file);
		return file;
	}

	@Test
	public void theProductsArriveInTheFileChosen() throws Exception {
		File file = retrieve("10100101", "Basic_Science");
		Program.waitFor("Dismiss", 30);
		// a gzipped tar of the product files of the observation
		InputStream tar = new GZIPInputStream(new FileInputStream(file));
		// A tar archive starts with a 512-byte header whose first field is the name of its first
		// entry.
		byte[] header = new byte[512];
		assertEquals(512, tar.read(header));
		tar.close();
		assertTrue(new String(header, "US-ASCII").startsWith("10100101/img_cal.fits"));
		Program.click("Dismiss");
		file.delete();
	}

	@Test
	public void aProprietaryObservationIsRefused() throws Exception {
		resultsOfJdoe();
		// M82, of another observer
		Program.choose("productSel_10100808", "Basic_Science");
		AccountTest.message("protected\nby proprietary rights");
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		final File file = retrieve("10200303", "All_Data");
		// the download window shows where it fetches the products from once the transfer starts
		Program.waitForText("ftp://localhost:", 30);
		String seen = Program.printedWhileClicking("Cancel", "cancelled");
		// (?s) lets .* run across the lines printed while clicking.
		assertTrue(seen, seen.matches("(?s).*server:   direct download JDOE_\\d+ cancelled.*"));
		assertFalse(file.exists());
	}
}
