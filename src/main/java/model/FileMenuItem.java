package model;

import java.awt.MenuItem;
import java.io.Serializable;
import java.util.Vector;

/**
 * A menu entry as the server describes it (menu descriptor): its label, the method that handles
 * it ("package.Class.method", taking the label and returning a Boolean), the classes of the views
 * in which it is disabled and whether it is the "cancel save/print" entry.
 */
public class FileMenuItem implements Serializable {

	static final long serialVersionUID = 4528330191731620945L;

	protected String label;

	protected String actionMethod;

	/** Class names of the views that disable this item */
	protected Vector viewsDisable;

	protected boolean cancelSavePrint;

	/** The menu item made from this description on the client */
	protected transient MenuItem menuItem;

	public FileMenuItem(String label, String actionMethod, Vector viewsDisable, boolean cancelSavePrint) {
		this.label = label;
		this.actionMethod = actionMethod;
		this.viewsDisable = viewsDisable;
		this.cancelSavePrint = cancelSavePrint;
	}

	/**
	 * menuItem is transient, so it is null after deserialization and made here on first use. This
	 * is synchronized so two threads asking at once get the same MenuItem.
	 */
	public synchronized MenuItem getMenuItem() {
		if (menuItem == null)
			menuItem = new MenuItem(label);
		return menuItem;
	}

	/** Drops the menu item, a new one is made when it is next asked for */
	public synchronized void resetMenuItem() {
		menuItem = null;
	}

	public String getLabel() {
		return label;
	}

	public String getActionMethod() {
		return actionMethod;
	}

	public Vector getViewsDisable() {
		// A null viewsDisable reads as a new empty Vector on each call, so adding to the result
		// never changes this item.
		return viewsDisable == null ? new Vector() : viewsDisable;
	}

	public boolean isCancelSavePrint() {
		return cancelSavePrint;
	}
}
