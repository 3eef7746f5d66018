/*
 * Empty AWT CheckboxGroup subclass usable wherever CheckBoxGroupAble is expected.
 */
package guiElements;

import ida.interfaces.CheckBoxGroupAble;

import java.awt.CheckboxGroup;

public class CheckBoxGroup1 extends CheckboxGroup implements CheckBoxGroupAble {

}
