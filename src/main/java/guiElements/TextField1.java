/*
 * Extends the AWT text field with a Paste popup menu that replaces the field's text with the
 * system clipboard's string. addCopyPopup, run by every constructor, enables mouse events, builds
 * the one-item menu and attaches it to the field. processMouseEvent shows the menu only when the
 * clipboard holds non-empty text, and actionPerformed does the paste.
 */
package guiElements;

import ida.interfaces.MenuItemAble;
import ida.interfaces.PopupMenuAble;
import ida.interfaces.TextFieldAble;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A textField which adds one simple option to the default awt TextField:
 * a popup paste menu.  Everything else is inherited from the standard awt
 * TextField.
 */

public class TextField1 extends TextField implements	TextFieldAble,
														ActionListener {
	static final String PASTE_TEXT = "Paste";
	PopupMenuAble popupMenu; 

	/**
	 * Shared by all instances and reassigned to the system clipboard each time a field is built.
	 */
	static Clipboard clipbd;

	public TextField1() {
		addCopyPopup();
	}

	public TextField1(int columns) {
		super(columns);
		addCopyPopup();
	}

	public TextField1(String text) {
		super(text);
		addCopyPopup();
	}

	public TextField1(String text, int columns) {
		super(text, columns);
		addCopyPopup();
	}

	public void addCopyPopup() {
		// Without this mask processMouseEvent would receive no mouse events unless a mouse
		// listener were registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		clipbd = Toolkit.getDefaultToolkit().getSystemClipboard();
		popupMenu = ComponentFactory.createPopupMenu();

		MenuItemAble copy = ComponentFactory.createMenuItem(PASTE_TEXT);
		copy.addActionListener(this);
		popupMenu.add(copy);
		// The menu has to be attached to the field before it can be shown over it; the cast
		// assumes the factory returns an AWT PopupMenu.
		add((PopupMenu) popupMenu);
	}

	/**
	 * shows the paste popup on a popup trigger, as long as the clipboard
	 * holds some text
	 */
	public void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		Point loc = new Point(e.getX(), e.getY());

		Transferable data;
		// Both press and release are checked because platforms differ on which of the two reports
		// the popup trigger.
		switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED :
				if (e.isPopupTrigger()) {
					data = clipbd.getContents(this);
					String dataString = null;
					try {
					// Non-text clipboard contents make this throw; the exception is dropped and
					// dataString stays null, so no menu appears, just as for an empty string.
					dataString = (String) data.getTransferData(DataFlavor.stringFlavor);
					} catch (Exception ex) {
					} ;

					if (dataString!=null && dataString.length()>0) {
						popupMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
				break;
			case MouseEvent.MOUSE_RELEASED :
				if (e.isPopupTrigger()) {
					data = clipbd.getContents(this);
					String dataString = null;
					try {
					dataString = (String) data.getTransferData(DataFlavor.stringFlavor);
					} catch (Exception ex) { } ;

					if (dataString!=null && dataString.length()>0) {
						popupMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
				break;
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof MenuItemAble
				&& ((MenuItemAble) e.getSource()).getLabel()
				== PASTE_TEXT) {

				Transferable contents = clipbd.getContents(this);
				try {
					String contentString = (String)
						contents.getTransferData(DataFlavor.stringFlavor);
					// The whole text is replaced, not inserted at the caret.
					setText(contentString);
				} catch (Exception ex) {}
		}
	}
	//for the TextFieldAble interface
	public void setToolTipText(String text) {};
};
