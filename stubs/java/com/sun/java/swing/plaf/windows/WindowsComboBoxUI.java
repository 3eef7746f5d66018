/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsComboBoxUI, the combo box UI of the
 * Windows look and feel, which only Windows runtimes have (and do not export). Here it is the
 * plain basic combo box UI.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class WindowsComboBoxUI extends BasicComboBoxUI {
}
