package ida;

import org.junit.Test;

import testing.Program;

/** The page parameters ra and dec make the program run a query as it starts: it shows what matched. */
public class PageParametersTest {

	@Test
	public void raAndDecRunAQueryAtStart() throws Exception {
		// Coordinates near M42, whose observation 10100202 is the only one expected to match.
		Program.restartWith("<param name=\"ra\" value=\"05 35 17\">\n<param name=\"dec\" value=\"-05 23 28\">\n");
		try {
			QueryTest.assertShown("10100202");
		}
		finally {
			// the next test starts the program from the plain page again
			Program.exit();
		}
	}
}
