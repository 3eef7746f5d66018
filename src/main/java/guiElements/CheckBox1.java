package guiElements;

import ida.interfaces.CheckBoxAble;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * AWT checkbox that sends an ActionEvent to its listeners when it is clicked.
 */
public class CheckBox1 extends Checkbox implements CheckBoxAble{

protected Vector listeners = new Vector();

public CheckBox1() {}
public CheckBox1(String label) {super(label);}
public CheckBox1(String label, boolean state) {super(label, state);}
public CheckBox1(String label, CheckboxGroup group, boolean state) {
	super(label, group, state);
}

public void addActionListener(ActionListener listener) {listeners.addElement(listener); enableEvents(AWTEvent.MOUSE_EVENT_MASK);}
/**
 * Listeners are called once per click, after the click has changed the state.
 */
public void processMouseEvent(MouseEvent evt) {
	super.processMouseEvent(evt);
	switch (evt.getID()) {
	case MouseEvent.MOUSE_CLICKED:
		for (Enumeration eee = listeners.elements(); eee.hasMoreElements(); ) ((ActionListener)eee.nextElement()).actionPerformed(new ActionEvent(this, 0, ""));
	    break;
	}
}

/**
 * No arrow or tooltip support in this AWT version; both calls are accepted and ignored.
 */
public void setDrawArrow(boolean go) {}

public void setToolTipText(String text) {
	
}

}
