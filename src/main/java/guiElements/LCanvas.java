/*
 * Empty component whose update override does nothing, so updates never clear it.
 */
package guiElements;

import java.awt.Graphics;

public class LCanvas extends AbstractComponentWithToolTip {

	public LCanvas() {
	}

	public void update(Graphics g) {
	}



}
