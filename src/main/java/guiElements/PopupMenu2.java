package guiElements;

import ida.interfaces.MenuAble;
import ida.interfaces.MenuItemAble;
import ida.interfaces.PopupMenuAble;

import java.awt.Component;

/**
 * Swing PopupMenu
 */
public class PopupMenu2 extends javax.swing.JPopupMenu implements PopupMenuAble {

	public PopupMenu2() {
		super();
	}

	public void add(MenuItemAble item) {
		// Only Swing menu items may be added here, as the factory makes them from Java 1.3 on.
		super.add((javax.swing.JMenuItem) item);
	}

	public void add(MenuAble menu) {
		// Only Swing menus fit; any other MenuAble throws ClassCastException.
		super.add((javax.swing.JMenu) menu);
	}

	public void remove(MenuItemAble item) {
		// The item must be a Component, such as a JMenuItem.
		super.remove((Component) item);
	}
}
