/*
 * Swing version of the paste-menu text field: every constructor narrows the preferred width, sets
 * the margin, builds the Paste menu and gives the field a numbered name. Mouse events are enabled
 * so processMouseEvent can show the menu on a popup trigger whenever the clipboard holds non-empty
 * text. Choosing Paste runs actionPerformed, which replaces the whole text with the clipboard
 * string.
 */
package guiElements;

import ida.interfaces.MenuItemAble;
import ida.interfaces.PopupMenuAble;
import ida.interfaces.TextFieldAble;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * A textField which adds a popup paste menu to the text field.
 * The major difference to TextField1 is that this is based on the Swing
 * text field.
 */

public class TextField2 extends JTextField implements 	TextFieldAble,
														ActionListener {
	static final String PASTE_TEXT = "Paste";
	PopupMenuAble popupMenu; 
	/**
	 * Shared by all instances and incremented on each call to setName(), so each constructed field
	 * gets the next number.
	 */
	static int counter=0;

	static Clipboard clipbd;

	public TextField2() {
		super();
		// getPreferredSize is overridden below, so the minimum becomes 75% of the default
		// preferred width.
		this.setMinimumSize(getPreferredSize());
		// Three pixels above and below the text and none at the sides.
		this.setMargin(new Insets(3,0,3,0));
		addCopyPopup();
		setName();
	}

	public TextField2(int columns) {
		super(columns);
		this.setMinimumSize(getPreferredSize());
		this.setMargin(new Insets(3,0,3,0));
		addCopyPopup();
		setName();
	}

	public TextField2(String text) {
		super(text);
		this.setMinimumSize(getPreferredSize());
		this.setMargin(new Insets(3,0,3,0));
		addCopyPopup();
		setName();
	}

	public TextField2(String text, int columns) {
		super(text, columns);
		this.setMinimumSize(getPreferredSize());
		this.setMargin(new Insets(3,0,3,0));
		addCopyPopup();
		setName();
	}
	
	//assigns each instance a unique name made of its class and a counter
	public void setName() {
		// Class.toString yields "class" plus the full class name, so the first plain TextField2 is
		// named "class guiElements.TextField2_0" and the next ends in _1.
		this.setName(this.getClass().toString()+"_"+String.valueOf(counter++));
	}

	public void addCopyPopup() {
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		this.clipbd = Toolkit.getDefaultToolkit().getSystemClipboard();
		this.popupMenu = ComponentFactory.createPopupMenu();

		MenuItemAble copy = ComponentFactory.createMenuItem(PASTE_TEXT);
		copy.addActionListener(this);
		// Unlike TextField1, the menu is not added to the field here; show later receives the
		// clicked component as its invoker.
		this.popupMenu.add(copy);
	}
	
	public void setSize(Dimension d) {
		super.setSize(d);
	};

	public Dimension minimumSize() {
		// Reports the narrowed preferred size as the minimum, so the field offers no room to
		// shrink.
		return getPreferredSize();
	};
	
	/**
	 * Integer arithmetic: a default width of 201 gives 201*75/100 = 150, while the height is kept
	 * as is.
	 */
	public Dimension getPreferredSize() {
		//only use 75% of the default preferred width
		return new Dimension((int)(super.getPreferredSize().width*75/100), super.getPreferredSize().height);
	}
	
	public Dimension preferredSize() {
		return super.preferredSize();
	}
	
	
	public void setEchoCharacter(char c) {
		
	}
	
	/**
	 * shows the paste popup on a popup trigger, as long as the clipboard
	 * holds some text
	 */
	public void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		Point loc = new Point(e.getX(), e.getY());

		Transferable data;
		switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED :
				if (e.isPopupTrigger()) {
					data = clipbd.getContents(this);
					String dataString = null;
					try {
					// Non-text clipboard contents throw here; the exception is dropped, dataString
					// stays null and no menu is shown.
					dataString = (String) data.getTransferData(DataFlavor.stringFlavor);
					} catch (Exception ex) { } ;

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
		if (e.getSource() instanceof MenuItemAble && ((MenuItemAble) e.getSource()).getLabel() == PASTE_TEXT) {

				Transferable contents = clipbd.getContents(this);
				try {
					String contentString = (String) contents.getTransferData(DataFlavor.stringFlavor);
					// Replaces the whole text rather than inserting at the caret.
					setText(contentString);
				} catch (Exception ex) {}
		}
	}
};
