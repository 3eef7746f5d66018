/*
 * Wraps a factory-made checkbox in a centred, gap-free container and ties its state to one row's
 * keys in a model. Mouse presses on the container mark or unmark those keys in the model according
 * to the checkbox's state after normal processing. setObsKeys and setModel retarget it without
 * rebuilding the checkbox.
 */
package list.entries;

import guiElements.ComponentFactory;

import ida.interfaces.CheckBoxAble;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import model.Model;
import model.vector.ObsKeys;

public class ObservationCheckbox extends Container{
    protected ObsKeys      obsId;
	protected Model		   obsList;
    protected CheckBoxAble  obsCheckBox;
    
    public ObsKeys getObsKeys(){
		return obsId;
    }
    
    public void setObsKeys(ObsKeys obsKeys){
		obsId = obsKeys;
    }
    
    public ObservationCheckbox(ObsKeys obsKeys){
		setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
		obsId=obsKeys;
		
		obsCheckBox = ComponentFactory.createLCheckBox();
		add((Component) obsCheckBox);
		// Enabling mouse events makes processMouseEvent run for presses on this container even
		// with no mouse listener registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }
	
	public void setModel(Model aModel){
		obsList = aModel;
	}
	
	public ObservationCheckbox(ObsKeys obsKeys,Model aModel,boolean marked){
		this(obsKeys);
		obsList = aModel;
		obsCheckBox.setState(marked);
    }
    
    public void setState(boolean state) {
		obsCheckBox.setState(state);
    }
    
    public boolean getState() {
	return obsCheckBox.getState();
    }
    
    public void addActionListener(ActionListener al){
		obsCheckBox.addActionListener(al);
    }

    public CheckBoxAble getCheckBox() {
	return obsCheckBox;
    }

    public void processMouseEvent(MouseEvent evt){
		super.processMouseEvent(evt); 
		switch(evt.getID()){
			// Only presses change the model, and the state is read after default processing;
			// releases and clicks are ignored.
			case MouseEvent.MOUSE_PRESSED:
				if (obsCheckBox.getState()){
					obsList.mark(obsId);
				}
				else {
					obsList.unMark(obsId);
				}
				break;
		}
    }
}
