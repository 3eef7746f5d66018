package guiElements;

import ida.interfaces.TextFieldAble;

import java.awt.Dimension;

import javax.swing.JPasswordField;

/**
 * Swing password field, the twin of TextField1 with an echo character; the text is masked.
 */
public class PasswordTextField2 extends JPasswordField implements TextFieldAble {

	public PasswordTextField2(int columns) {
		super(columns);
		// The field never shrinks below the width of its columns.
		this.setMinimumSize(getPreferredSize());
	}

	public String getText() {
		// The unmasked text, built from getPassword().
		return new String(getPassword());
	}

	public void setEchoCharacter(char c) {
		setEchoChar(c);
	}

	/**
	 * The old-style method gives the same answer, for layouts that still call it.
	 */
	public Dimension minimumSize() {
		return getPreferredSize();
	}
}
