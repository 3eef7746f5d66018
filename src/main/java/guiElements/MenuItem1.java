package guiElements;

import ida.interfaces.MenuItemAble;

import java.awt.MenuShortcut;
import java.awt.event.KeyEvent;

/**
 * AWT MenuItem
 */
public class MenuItem1 extends java.awt.MenuItem implements MenuItemAble {

	public MenuItem1(String label) {
		super(label);
		// The name keeps the first label; setText later changes only the shown label.
		super.setName(label);
	}

	/**
	 * Sets short cut to <code>key</code>, the name of a KeyEvent VK_ field such as
	 * "VK_S"; an unknown name is ignored.
	 */
	public void setShortcut(String key) {
		try {
			// getInt(null) reads the static VK_ constant; an unknown name throws here and leaves
			// the shortcut unset.
			setShortcut(new MenuShortcut(KeyEvent.class.getField(key).getInt(null)));
		} catch (Exception e) {}
	}

	/**
	 * No tooltip support in this AWT version; the call is accepted and ignored.
	 */
	public void setToolTipText(String text) {
	}

	public void setText(String text) {
		setLabel(text);
	}
}
