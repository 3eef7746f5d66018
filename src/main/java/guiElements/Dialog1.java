package guiElements;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * AWT modal dialog asking the user to choose one of some options, the AWT
 * counterpart of JOptionPane.showOptionDialog.
 */
public class Dialog1 extends java.awt.Dialog implements ActionListener {

	protected Object[] options;
	protected LButton[] buttons;
	/**
	 * Stays -1 unless a button is pressed.
	 */
	protected int choice = -1;

	public Dialog1(Frame parent, String message, String title, Object[] options) {
		// Modal, so show blocks until the dialog is disposed.
		super(parent, title, true);
		this.options = options;
		setLayout(new BorderLayout(10, 10));
		TextArea text = new TextArea(message, 8, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
		text.setEditable(false);
		add("Center", text);
		Container buttonPanel = LPanel.createPanel(new FlowLayout());
		buttons = new LButton[options.length];
		for (int i = 0; i < options.length; i++) {
			buttons[i] = new LButton(options[i].toString(), 60, this);
			buttonPanel.add(buttons[i]);
		}
		add("South", buttonPanel);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window disposes it with the choice left at -1.
				dispose();
			}
		});
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		for (int i = 0; i < buttons.length; i++) {
			// The index of the pressed button is the index of its option.
			if (e.getSource() == buttons[i])
				choice = i;
		}
		dispose();
	}

	/**
	 * Shows the dialog and waits for the answer.
	 * @return the index of the chosen option, or -1 when the dialog was closed
	 */
	public static int showOptionDialog(Frame parent, String message, String title, Object[] options) {
		Dialog1 dialog = new Dialog1(parent, message, title, options);
		// Returns only after a button or the window closed the dialog, so choice is final here.
		dialog.show();
		return dialog.choice;
	}
}
