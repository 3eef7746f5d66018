/*
 * A Swing scroll bar that serves as a ScrollbarAble, passing its constructor arguments unchanged
 * to JScrollBar.
 */
package guiElements;

import ida.interfaces.ScrollbarAble;

import javax.swing.JScrollBar;

/**
 * Swing Scrollbar, the twin of ScrollBar1
 */
public class ScrollBar2 extends JScrollBar implements ScrollbarAble {

	public ScrollBar2(int orientation, int value, int visible, int minimum, int maximum) {
		super(orientation, value, visible, minimum, maximum);
	}
}
