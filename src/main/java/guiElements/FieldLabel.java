package guiElements;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

/**
 * The caption of a field: a TaggedLabel whose help key opens the help about
 * the field when clicked.
 */
public class FieldLabel extends TaggedLabel {

	/**
	 * When false the label only displays its text: a click does not open help.
	 */
	protected boolean actionRegistered = true;

	/**
	 * @param alignment LLabel.LEFT, CENTER or RIGHT; a negative value is a
	 *                  fixed width in pixels, the text then being left aligned
	 * @param helpKeys  not used by the label
	 */
	public FieldLabel(String label, String helpTag, String helpExplain, int alignment, Vector helpKeys, Color bg) {
		// Only a negative alignment reaches the width argument; zero is passed otherwise. Any
		// value other than LLabel.RIGHT or LLabel.CENTER aligns LEFT.
		super(label,
			  alignment < 0 ? alignment : 0,
			  alignment == LLabel.RIGHT ? RIGHT : alignment == LLabel.CENTER ? CENTER : LEFT,
			  helpTag, helpExplain, bg, Color.black, null, true, -1);
	}

	public FieldLabel(String label, String helpTag, Vector helpKeys, Color bg) {
		// The help tag doubles as the help explanation.
		this(label, helpTag, helpTag, LLabel.LEFT, helpKeys, bg);
	}

	/**
	 * A label of a results line, padded to maxNumChars characters.
	 */
	public FieldLabel(String label, int maxNumChars, boolean actionRegistered, Color bg,
					  boolean drawBorder, int margin, Font font, String help, Vector helpKeys) {
		// help serves as both tag and explanation; helpKeys is not passed on.
		super(label, maxNumChars, LEFT, help, help, bg, Color.black, font, drawBorder, margin);
		this.actionRegistered = actionRegistered;
	}

	public void displayHelpWindow() {
		// A click on a display-only label does nothing.
		if (actionRegistered)
			super.displayHelpWindow();
	}
}
