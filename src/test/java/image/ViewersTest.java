package image;

import static org.junit.Assert.*;

import java.awt.Component;

import javax.swing.AbstractButton;

import list.entries.IconCheckBox;

import org.junit.Test;

import testing.Program;

/**
 * The outside viewers the results hand their observations to: the spectra viewer and the sky
 * atlas get the entries whose icons are selected (each a stand-in that prints what it was handed).
 */
public class ViewersTest {

	/** Ticks the box under the postage stamp of this observation */
	static void selectIcon(String obsid) throws Exception {
		final IconCheckBox box = (IconCheckBox) PostageStampTest.stamp(obsid).getParent().getComponent(1);
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton) box.getCheckBox()).doClick();
			}
		});
	}

	@Test
	public void theSelectedIconsGoToTheSkyAtlas() throws Exception {
		PostageStampTest.showResults();
		selectIcon("10100101");
		selectIcon("10200303");
		String seen = Program.printedWhile(new Program.Action() {
			public void run() throws Exception {
				Program.pressMouse(Program.waitFor("ALADIN", 20), false);
				Program.click("Load selected Icons into Aladin");
			}
		}, "obs=10200303&revolution=all rev");
		assertTrue(seen, seen.contains("Aladin: url http://localhost/atlas/aladin\n"));
		assertTrue(seen, seen.contains("Aladin: url from=archive&var=proposal+id+all pro&obs=10100101&revolution=all rev"));
		assertTrue(seen, seen.contains("Aladin: url from=archive&var=proposal+id+all pro&obs=10200303&revolution=all rev"));
	}
}
