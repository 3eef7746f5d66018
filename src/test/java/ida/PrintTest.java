package ida;

import org.junit.Test;

import testing.Program;

/**
 * Print Results: the list's text, paginated by util.PageableText, goes to a Java 2 print job;
 * with no printer here the page and print dialogs of the job say so.
 */
public class PrintTest {

	@Test
	public void theListReachesThePageAndPrintDialogs() throws Exception {
		new QueryTest().form();
		// Every observation, so the list has text to paginate.
		QueryTest.execute(SaveResultsTest.ALL);
		Program.click("Print Results");
		// the page dialog, then once the job has the pages the print dialog
		for (int dialog = 0; dialog < 2; dialog++) {
			Program.waitFor("No print service found.", 30);
			Program.click("OK");
		}
		// Lets the print job end before the next test resets the form.
		Program.waitUntilIdle();
	}
}
