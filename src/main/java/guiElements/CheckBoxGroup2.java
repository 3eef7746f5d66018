/*
 * Empty Swing ButtonGroup subclass usable wherever CheckBoxGroupAble is expected.
 */
package guiElements;

import ida.interfaces.CheckBoxGroupAble;

import javax.swing.ButtonGroup;

public class CheckBoxGroup2 extends ButtonGroup implements CheckBoxGroupAble {

}
