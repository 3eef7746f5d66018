/*
 * Adapts a Swing JMenu to MenuAble, casting each MenuItemAble or MenuAble argument to its Swing
 * type before delegating to JMenu.
 */
package guiElements;

import ida.interfaces.MenuAble;
import ida.interfaces.MenuItemAble;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Swing Menu
 */

public class Menu2 extends javax.swing.JMenu implements MenuAble {
	public Menu2() {
	   super();
	}
	public Menu2(String label) {
	   super(label);
	   // The label is also used as the component name.
	   super.setName(label);
	}
	public void add(MenuItemAble item) {
	   super.add((javax.swing.JMenuItem)item);
	}
	public void add(MenuAble menu) {
	   super.add((javax.swing.JMenu)menu);
	}
	public void remove(MenuItemAble item) {
	   super.remove((javax.swing.JMenuItem)item);
	}
}
