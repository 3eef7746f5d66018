package form.elements;

import guiElements.ComponentFactory;
import guiElements.FieldLabel;

import ida.interfaces.ChoiceAble;
import ida.interfaces.Findable;
import ida.interfaces.HoldsFindable;
import ida.interfaces.SaveStateCapable;
import ida.interfaces.TextFieldAble;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import model.Settings;

import util.Config;

/**RegionSizeInElement is used to input the radius of the search region.*/
public class RegionSizeInElement extends Container implements SaveStateCapable, Findable {
    static final String RADIUS_STRING = "Radius";
    static final String DEGREE_CHOICE = "degree";
    static final String ARCMIN_CHOICE = "arcmin";
    static final String ARCSEC_CHOICE = "arcsec";
    static final String KM_CHOICE = "Km";
    static final String M_CHOICE = "m";
    protected TextFieldAble textField;
    protected ChoiceAble unitsChoice;
    protected FieldLabel label;

    protected boolean saveRestoreNeeded = true;
    protected boolean setDescriptionInSettings = true;
    private String findableText;
    private boolean isFindable = true;
    private boolean needsToBeShown = true;

    public RegionSizeInElement (final Color bkColor) {
	label= new FieldLabel(RADIUS_STRING, RADIUS_STRING, null, bkColor);
	//setting the field label.
	findableText = RADIUS_STRING;

	// The default text " 5" has a leading space, which Float.valueOf ignores when parsing.
	textField = ComponentFactory.createTextField(3);
	unitsChoice = ComponentFactory.createMultipleChoice();
	// Single selection with no "any" entry, so getRadius always sees exactly one unit name.
	unitsChoice.setAny(false);
	unitsChoice.setMultiple(false);
	if(Config.satelliteAcronym().equals("PSA")) {
	    label= new FieldLabel("Search Radius", "Search Radius", null, bkColor);
	    //setting the field label.
	    findableText = "Search Radius";
	    unitsChoice.add(KM_CHOICE);
	    unitsChoice.add(M_CHOICE);
	}
	else {
	unitsChoice.add(DEGREE_CHOICE);
	unitsChoice.add(ARCMIN_CHOICE);
	unitsChoice.add(ARCSEC_CHOICE);
	}
	// clear() runs after the units are added, since it selects one of them.
	clear();

	setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

	add(label);
	add((Component)textField);
	add((Component)unitsChoice);
    }

    /**Returns the text in the FieldLabel.*/
    public String getLabelText() {
	return label.getText();
    }

    /**Sets the textfield and units of this element from the given one.*/
    public void synchronize(RegionSizeInElement searchSizeComponent) {
	unitsChoice.select(searchSizeComponent.getUnits());
	textField.setText(searchSizeComponent.getValue());
    }

    /**Returns the selected unit of the radius.*/
    public String getUnits() {
	return unitsChoice.getSelectedItemString();
    }

    /**Returns the value of the textfield. The return value may not be parseable to a float.*/
    public String getValue() {
	return textField.getText();
    }

    /**Sets the default values for the textField and the unitsChoice. Default is arcmin (Km for PSA), and 5.*/
    public void clear() {
	textField.setText(" 5");
	if(Config.satelliteAcronym().equals("PSA"))
	    unitsChoice.select(KM_CHOICE);
	else unitsChoice.select(ARCMIN_CHOICE);
    }

    /**@return true id something is entered, false otherwise*/
    public boolean isSet() {
	if(textField.getText().trim().length() == 0)
	    return false;
	return true;
    }
    /**@return the radius in arcsec (Km for PSA units) as a float if everything's ok and throws an exception otherwise.
       @throws IllegalArgumentException if an error occurs.*/
    public float getRadius() throws IllegalArgumentException {
	if(!isSet())
	    throw new IllegalArgumentException("No radius given");
	// Throws NumberFormatException, a subclass of IllegalArgumentException, for non-numeric text.
	final float number = Float.valueOf(textField.getText()).floatValue();
	float value;
	if(number < 0)
	    throw new IllegalArgumentException("Negative radius");
	// Sky units are returned in arcsec, e.g. 5 arcmin gives 300; PSA units are returned in km,
	// e.g. 500 m gives 0.5.
	if(unitsChoice.getSelectedItemString().equals(DEGREE_CHOICE))
	    value = number*3600;
	else if(unitsChoice.getSelectedItemString().equals(ARCMIN_CHOICE))
	    value = number*60;
	else if(unitsChoice.getSelectedItemString().equals(ARCSEC_CHOICE))
	    value = number;
	//for PSA-------------------------------------
	else if(unitsChoice.getSelectedItemString().equals(KM_CHOICE))
	    value = number;
	else if(unitsChoice.getSelectedItemString().equals(M_CHOICE))
	    value = number/1000;
	//--------------------------------------------
	else
	    throw new IllegalArgumentException("Cannot parse radius");
	// 648000 arcsec is 180 degrees. The same cap applies to km values under PSA.
	if(value > 648000)
	    throw new IllegalArgumentException("Radius > 180 degrees");
	return value;
    }


    /**Exists to implement SaveStateCapable.*/
    public void setDescriptionInSettings(final boolean setDescriptionInSettings) {
	this.setDescriptionInSettings = setDescriptionInSettings;
    }

    /**Returns the saveable state of the  SizePanel in question.*/
    public Settings getState() {
	final Settings fetchedSettings = new Settings(getName());
	fetchedSettings.addProperty("textField", textField.getText());
	fetchedSettings.addProperty("unitsChoice", unitsChoice.getSelectedItemString());
	return fetchedSettings;
    }

    public void setState(final Settings setting) {
	textField.setText(setting.get("textField").toString());
	unitsChoice.select(setting.get("unitsChoice").toString());
    }

    public void setSaveRestoreNeeded(final boolean saveRestoreNeeded) {
	this.saveRestoreNeeded = saveRestoreNeeded;

    }

    /**Returns the value of saveRestoreNeeded.*/
    public boolean getSaveRestoreNeeded() {
	return saveRestoreNeeded;
    }

    /**Implemnets the Findable interface. Returns the the text
       used to find this scope element (index size). */
    public String getFindableText() {
	return findableText;
    }

    /**Implements the Findable interface. Returns the the help key
       on this scope element.*/
    public String getHelpKey() {
	return RADIUS_STRING;
    }

    /**Implemetns the Findable interface. Returns the boolean that
       decides if a search element can find this search element.*/
    public boolean getIsFindable() {
	return isFindable;
    }

    /**Implements the Findable interface. Highligths the textlabel (temporally).*/
    public void highLigth() {
	final Color labelColor = label.getColor();
	if(!this.isShowing())
	    needsToBeShown = true;
	// Walks up the parents until a HoldsFindable is found; with no such ancestor getParent
	// eventually returns null and the loop fails with a NullPointerException.
	HoldsFindable parent = null;
	Container comparent = getParent();
	// Find the nearest HoldsFindable ancestor and open it
	while(parent==null) {
	    if(comparent instanceof HoldsFindable) {
		parent = (HoldsFindable)comparent;
		break;
	    } else
		comparent = comparent.getParent();
	}
	parent.open();
	// Flashes green 20 times at 300 ms on and 300 ms off, about 12 seconds in all, then restores
	// the colour and gives the label focus. The thread is a daemon so it does not keep the
	// application running.
	final Thread flashThread = new Thread(new Runnable() {
		public void run() {
		    int counter = 0;
		    while(counter++ < 20) {
			try{
			    label.setColor(Color.green);
			    Thread.sleep(300);
			    label.setColor(labelColor);
			    Thread.sleep(300);
			} catch (final Exception e) {}
		    }
		    label.setColor(labelColor);
		    label.requestFocus();
		}
	    });
	flashThread.setDaemon(true);
	flashThread.start();
    }

    /**Implements the Findable interface. Sets the findableText for this scope element.*/
    public void setFindableText(final String findText){
	findableText = findText;
    }

    /**Implements the Findable interface. Sets the boolean that
       decides if a search element can find this search element.*/
    public void setIsFindable(final boolean findable) {
	isFindable = findable;
    }

    /**Needed by openParent when the component is not on the screen.*/
    public void show() {
	super.show();
	// Cleared once the element is shown, so needsToBeShown reports true only while the element has
	// not yet been shown since highLigth found it off screen.
	needsToBeShown = false;
    }

    /**Implements the Findable interface. Returns the needsToBeShown attribute.*/
    public boolean needsToBeShown() {
	return needsToBeShown;
    }
}
