/*
 * Adapts an AWT MenuBar to MenuBarAble, casting each MenuAble to java.awt.Menu before adding it or
 * making it the help menu.
 */
package guiElements;

import ida.interfaces.MenuAble;
import ida.interfaces.MenuBarAble;

import java.awt.Menu;
import java.awt.MenuBar;

/**
 * AWT MenuBar
 */

public class MenuBar1 extends java.awt.MenuBar implements MenuBarAble {
	public void add(MenuAble m) {
	   super.add((java.awt.Menu)m);
	}
	public void setHelpMenu(MenuAble m) {
	   super.setHelpMenu((java.awt.Menu)m);
	}
}
