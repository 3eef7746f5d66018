package guiElements;

import ida.interfaces.ScrollbarAble;

/**
 * AWT Scrollbar
 */
public class ScrollBar1 extends java.awt.Scrollbar implements ScrollbarAble {

	/**
	 * Arguments pass unchanged to the AWT Scrollbar constructor, in its order.
	 */
	public ScrollBar1(int orientation, int value, int visible, int minimum, int maximum) {
		super(orientation, value, visible, minimum, maximum);
	}

	/**
	 * No tooltip support in this AWT version; the call is accepted and ignored.
	 */
	public void setToolTipText(String text) {
	}
}
