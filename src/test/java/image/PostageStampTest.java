package image;

import static org.junit.Assert.*;

import java.awt.Component;

import org.junit.Test;

import testing.Program;

/**
 * The postage stamps of the result entries and the postcard window a click on one opens.
 */
public class PostageStampTest {

	/** The latest results of the empty form (all observations), with their stamps, on the main window */
	static void showResults() throws Exception {
		Program.startAtTheForm();
		Program.click("Execute Query");
		Program.waitFor("Move All to Basket", 30);
		Program.waitUntilIdle();
		stamp("10100101");
	}

	/** The postage stamp of this observation, waited for */
	static Component stamp(String obsid) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Component stamp = Program.named("icon_" + obsid);
			if (stamp != null)
				return stamp;
			Thread.sleep(100);
		}
		throw new AssertionError("no postage stamp of " + obsid);
	}

	@Test
	public void stampsShowButNotThoseOfProprietaryObservations() throws Exception {
		showResults();
		// Sgr A* has no postcard: a placeholder
		assertTrue(stamp("10101313") instanceof PostageStampViewer);
		// M82 of another observer is proprietary
		assertNull(Program.named("icon_10100808"));
	}
}
