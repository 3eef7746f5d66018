/*
 * Stand-in for apple.laf.AquaComboBoxUI, the combo box UI of the Mac OS look and feel, which
 * exists only in Apple's runtimes. Here it is the plain basic combo box UI.
 */
package apple.laf;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class AquaComboBoxUI extends BasicComboBoxUI {
}
