package form.elements;

import guiElements.ComponentFactory;
import guiElements.FieldLabel;
import guiElements.LabeledInput;

import ida.interfaces.ChoiceAble;
import ida.interfaces.SaveStateCapable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import model.Settings;
import model.fields.Coordinates;

import util.Config;

/**The RADecPointInElement provides  the elements for the entering the
   ra and the dec parameters of a search region.
   For PSA, instead use Lon and Lat
*/
public class RADecPointInElement extends Container implements SaveStateCapable {

    /**
     * The first choice added to equinoxChoice, selected again by clear(); getCoordinates and
     * getEquinox treat every other selection as B1950.
     */
    static final String J2000_CHOICE = "J2000";
    static final String B1950_CHOICE = "B1950";

    /**
     * Kept for SaveStateCapable; nothing in this class reads it.
     */
    protected boolean saveRestoreNeeded = true;
    /**
     * Off by default, so getState records only the equinox unless a caller turns descriptions on.
     */
    protected boolean setDescriptionInSettings = false;

    String raStr;
    String decStr;
    String raFindableText;
    String decFindableText;

    RAInElement ra;
    DecInElement dec;
    ChoiceAble equinoxChoice;

    /**Constructor taking the backgroundcolor.*/
    public RADecPointInElement (final Color bkColor) {
	this(bkColor, "RADecPointInElement");
    }
    /**Constructor taking the backgroundcolor and the name of the element.*/
    public RADecPointInElement (final Color bkColor, final String name) {
	setName(name);

	String raHelpStr;
	String decHelpStr;
	// setting the tags according to the saellite in question
	if(Config.satelliteAcronym().equalsIgnoreCase("PSA")) {
	    raStr = "Lon";
	    decStr = "Lat";
	    raFindableText = "Longitude";
	    decFindableText = "Latitude";
	    raHelpStr = "Longitude (Interval)";
	    decHelpStr = "Latitude (Interval)";
	}
	else {
	    raStr = "RA";
	    decStr = "DEC";
	    raFindableText = "RA";
	    decFindableText = "DEC";
	    raHelpStr = "RA";
	    decHelpStr = "Dec";
	}

	final FieldLabel raLabel = new FieldLabel(raStr, raHelpStr, null, bkColor);

	// The dec child name below carries "RADecPointInElement_dec" after the given name while this
	// one carries only "_ra", so the two are not symmetric if saved state is keyed by name.
	ra = new RAInElement();
	ra.setName(name+"_ra");
	final LabeledInput raInput = new LabeledInput(raStr, raHelpStr, raHelpStr, null, bkColor, ra);
	raInput.setFindableText(raFindableText);
	// set tags according to the satellite
	dec = new DecInElement();
	dec.setName(name+"RADecPointInElement_dec");
	final LabeledInput decInput =
	    new LabeledInput(decStr, decHelpStr, decHelpStr, null, bkColor, dec);
	decInput.setFindableText(decFindableText);

	// The equinox choice is built in every case but added to the layout only outside PSA; under
	// PSA it still answers getEquinox and getState, holding J2000 unless setState changes it.
	equinoxChoice = ComponentFactory.createMultipleChoice();
	equinoxChoice.add(J2000_CHOICE);
	equinoxChoice.add(B1950_CHOICE);

	setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));
	// Under PSA latitude is shown before longitude, and getState writes its descriptions in the
	// same order.
	if(Config.satelliteAcronym().equalsIgnoreCase("PSA")) {
	    add(decInput);
	    add(raInput);
	} else {
	    add(raInput);
	    add(decInput);
	    add((Component)equinoxChoice);
	}
    }

    /**Returns true if ra or dec is set.*/
    public boolean isSet() {
	// True when either field has non-blank text, so one filled coordinate counts as a set
	// position.
	if(ra.isSet() || dec.isSet())
	    return true;
	else
	    return false;
    }
    /**Clears the ra and dec texfields.*/
    public void clear() {
	ra.clear();
	dec.clear();
	equinoxChoice.select(J2000_CHOICE);
    }

    /**Returns the Coordinates of the entered ra and dec.*/
    public Coordinates getCoordinates() {
	// Any selection other than "J2000" maps to EPOCH_1950, including an empty or null-free unknown
	// string.
	final int equinox  = equinoxChoice.getSelectedItemString().equals(J2000_CHOICE) ?
	    Coordinates.EPOCH_2000 : Coordinates.EPOCH_1950;
	// Both getValue calls throw IllegalArgumentException on unparsable text; an empty field is not
	// given a default here.
	return new Coordinates(ra.getValue(), dec.getValue(), Coordinates.EQUATORIAL, equinox);
    }

    /**Returns the ra represented as an array of doubles. If
       multiple ra is enetered (ra1, ra2, ...), an equally sized array
       is returned.*/
    public double[] getRA() {
	return ra.getRA();
    }

    /**Returns the dec represented as an array of doubles. If
       multiple dec is enetered (dec1, dec2, ...), an equally sized array
       is returned.*/
    public double[] getDec() {
	return dec.getDec();
    }

    /**Returns true if ra or dec gives a Box search (ra1..ra2, >ra, <dec1..dec2, >dec, <dec, >ra, <dec).*/
    public boolean box() {
	// An empty field counts as a box, so leaving RA or Dec blank turns the search into a box over
	// the full range.
	return (ra.box() || dec.box());
    }

    /**Returns true if multiple ras and multiple decs are entered (ra.multiplePoints and dec.multiplePoints).*/
    public boolean multiplePoints() {
	// Both fields must contain a comma; a list in only one field gives false.
	return (ra.multiplePoints() && dec.multiplePoints());
    }

    /**Returns the upper border of the search interval for the ra.*/
    public double getRAUpper() {
	return ra.getRAUpper();
    }

    /**Returns the lower border of the search interval for the ra.*/
    public double getRALower() {
	return ra.getRALower();
    }

    /**Returns the lower border of the search interval for the dec.*/
    public double getDecLower() {
	return dec.getDecLower();
    }

    /**Returns the upper border of the search interval for the dec.*/
    public double getDecUpper() {
	return dec.getDecUpper();
    }


    public int getEquinox() {
	final int equinox = equinoxChoice.getSelectedItemString().equals("J2000") ?
	    Coordinates.EPOCH_2000 : Coordinates.EPOCH_1950;
	return equinox;
    }


    /**Exists to implement SaveStateCapable.*/
    public void setDescriptionInSettings(final boolean setDescriptionInSettings) {
	this.setDescriptionInSettings = setDescriptionInSettings;
    }

    /**Returns the saveable state of the  PositionSelectPanel in question.
     * This means that the desription set in the settings will be the text in the input fields.*/
    public Settings getState() {
	Settings fetchedSettings = new Settings(getName());
	fetchedSettings.addProperty("equinoxChoice", equinoxChoice.getSelectedItemString());

	if (setDescriptionInSettings) {
	    // Only length is checked, so whitespace-only text still produces a description.
	    if(ra.getText().length() > 0 || dec.getText().length() > 0) {
		if(Config.satelliteAcronym().equalsIgnoreCase("PSA")) {
		    fetchedSettings.setDescription(decStr, dec.getText());
		    fetchedSettings.setDescription(raStr, ra.getText());
		} else {
		    fetchedSettings.setDescription(raStr, ra.getText());
		    // The equinox name is appended after two spaces so the description shows it next to
		    // the Dec text.
		    fetchedSettings.
			setDescription(decStr, dec.getText()+"  "+equinoxChoice.getSelectedItemString());
		}
	    }
	}
	return fetchedSettings;
    }

    public void setState(final Settings setting) {
	// Only the equinox is restored here; the RA and Dec texts are restored through their own
	// elements' setState.
	equinoxChoice.select(setting.get("equinoxChoice").toString());
    }

    public void setSaveRestoreNeeded(final boolean saveRestoreNeeded) {
	this.saveRestoreNeeded = saveRestoreNeeded;
    }

    public boolean getSaveRestoreNeeded() {
	return saveRestoreNeeded;
    }
}
