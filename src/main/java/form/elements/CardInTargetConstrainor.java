/*
 * A container that stands for one named card of a TargetConstrainor; it reports itself as always
 * initialised and never open, and opening it passes its card name to the parent's
 * displayCardAndReconfigure.
 */
package form.elements;

import ida.interfaces.HoldsFindable;

import java.awt.Component;
import java.awt.Container;

public class CardInTargetConstrainor extends Container implements HoldsFindable{
    private TargetConstrainor parentTargetConstrainor = null;
    private String cardName;
    private String panelName;

    public CardInTargetConstrainor(String panelName, String cardName, TargetConstrainor parentTargetConstrainor){
	// The component name and panelName start equal, but setPanelName later changes only panelName.
	super.setName(panelName);
	this.cardName = cardName;
	this.panelName = panelName;
	this.parentTargetConstrainor = parentTargetConstrainor;
    }

    public String getPanelName(){
	return panelName;
    }

    public void initialiseComponent(){
    }

    public boolean isInitialised(){
	return true;
    }

    public boolean isOpen(){
	return false;
    }

    /**
     * Requires a non-null parent; the constructor does not check it.
     */
    public void open(){
	parentTargetConstrainor.displayCardAndReconfigure(cardName);
    }

    public void setPanelName(String panelName){
	this.panelName = panelName;
    }

    /** get the components that need to be saved */
    public Component[] getComponentsToSave(){
        return super.getComponents();
    }
}
