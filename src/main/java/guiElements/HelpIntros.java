package guiElements;

/**
 * Holder of the introductory help texts; a form creates one before it
 * builds its labels.
 */
public class HelpIntros {

	/**
	 * The constructor does nothing beyond creating the object.
	 */
	public HelpIntros() {
	}
}
