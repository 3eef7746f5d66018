/*
 * Adapts a Swing JMenuBar to MenuBarAble; menus are cast to JMenu and appended, and each bar gets
 * a numbered name.
 */
package guiElements;

import ida.interfaces.MenuAble;
import ida.interfaces.MenuBarAble;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Swing MenuBar
 */

public class MenuBar2 extends javax.swing.JMenuBar implements MenuBarAble {
	/**
	 * Shared by all bars and raised once per construction, so names run JMenuBar_0, JMenuBar_1 and
	 * on.
	 */
	private static int number = 0;
	public MenuBar2() {
	   super();
	   super.setName("JMenuBar_"+(number++));
	}
	public void add(MenuAble m) {
	   super.add((javax.swing.JMenu)m);
	}
	public void setHelpMenu(MenuAble m) {
	   // The menu argument is not added here; only horizontal glue is appended, which pushes menus
	   // added afterwards to the right edge.
	   super.add(javax.swing.Box.createHorizontalGlue());
	}
}
