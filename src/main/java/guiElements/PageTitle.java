package guiElements;

import java.awt.Color;

/**
 * The heading of a page: a prominent label whose help key opens the help
 * about the page when clicked.
 */
public class PageTitle extends TaggedLabel {

	public PageTitle(String title, String helpKey) {
		// Centred white text in the PROMINENT font on the secondary label colour.
		super(title, 0, CENTER, helpKey, ColorSet.secondaryLabelColor, Color.white, FontSet.PROMINENT, 4);
	}
}
