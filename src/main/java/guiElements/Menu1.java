/*
 * Adapts an AWT menu to the MenuAble interface: each add or remove casts its interface argument to
 * the matching AWT menu type and delegates to java.awt.Menu.
 */
package guiElements;

import ida.interfaces.MenuAble;
import ida.interfaces.MenuItemAble;

import java.awt.Menu;
import java.awt.MenuComponent;
import java.awt.MenuItem;

/**
 * AWT Menu
 */

public class Menu1 extends java.awt.Menu implements MenuAble {
    public Menu1() {
        super();
    }
    public Menu1(String label) {
        super(label);
    }
    /**
     * The cast throws ClassCastException unless the item really is an AWT MenuItem.
     */
    public void add(MenuItemAble item) {
        super.add((java.awt.MenuItem)item);
    }
    public void add(MenuAble menu) {
        super.add((java.awt.Menu)menu);
    }
    public void remove(MenuItemAble item) {
        super.remove((java.awt.MenuComponent)item);
    }
}
