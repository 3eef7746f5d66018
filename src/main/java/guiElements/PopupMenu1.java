package guiElements;

import ida.interfaces.MenuAble;
import ida.interfaces.MenuItemAble;
import ida.interfaces.PopupMenuAble;

import java.awt.Component;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.AbstractButton;

/**
 * AWT PopupMenu
 */
public class PopupMenu1 extends java.awt.PopupMenu implements PopupMenuAble {

	/**
	 * Swing items (the factory makes them from Java 1.3 on) are shown through an
	 * AWT item that clicks them; this maps each Swing item to its AWT stand-in.
	 */
	protected Hashtable standIns = new Hashtable();

	protected boolean visible = false;

	public PopupMenu1() {
		super();
	}

	public void add(MenuItemAble item) {
		// Anything that is not an AWT MenuItem must be a Swing AbstractButton, or the cast throws
		// ClassCastException.
		if (item instanceof MenuItem) {
			super.add((MenuItem) item);
		} else {
			final AbstractButton swingItem = (AbstractButton) item;
			MenuItem standIn = new MenuItem(item.getLabel());
			standIn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// doClick(0) fires the Swing item's action listeners with no visible press.
					swingItem.doClick(0);
				}
			});
			standIns.put(item, standIn);
			super.add(standIn);
		}
	}

	public void add(MenuAble menu) {
		super.add((java.awt.Menu) menu);
	}

	public void remove(MenuItemAble item) {
		if (standIns.get(item) != null)
			super.remove((MenuItem) standIns.remove(item));
		else
			super.remove((java.awt.MenuComponent) item);
	}

	/**
	 * An AWT popup menu must belong to the component it is shown on, so it is
	 * moved there first.
	 */
	public void show(Component origin, int x, int y) {
		// An AWT menu component has one parent, so it leaves the old one first; show() throws
		// IllegalArgumentException unless origin lies under the parent.
		if (getParent() != origin) {
			if (getParent() != null)
				getParent().remove(this);
			origin.add(this);
		}
		// Stays true after the user closes the popup.
		visible = true;
		super.show(origin, x, y);
	}

	/**
	 * AWT cannot tell whether a popup is still open; this is true once it was shown.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * An AWT popup cannot be opened or closed from here; only the flag is kept.
	 */
	public void setVisible(boolean b) {
		visible = b;
	}
}
