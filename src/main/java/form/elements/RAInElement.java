package form.elements;

import guiElements.ComponentFactory;

import ida.interfaces.SaveStateCapable;
import ida.interfaces.TextFieldAble;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.util.StringTokenizer;

import model.Settings;
import model.fields.Coordinates;

import util.AbstractFieldTools;
import util.Config;
import util.Inform;
import util.Parser;
import util.StaticTools;

/**The RAInElement provides  the elements for the entering the
   RA parameter of a search region.
   For PSA, instead use longitude
*/
public class RAInElement extends Container implements SaveStateCapable {

    TextFieldAble textField;

    protected boolean saveRestoreNeeded = true;
    protected boolean setDescriptionInSettings = true;

    /**Constructor */
    public RAInElement () {
	// Sets length of the text field
	if (Config.satelliteAcronym().equals("PSA"))
	    textField = ComponentFactory.createTextField(20);
	else
	    textField = ComponentFactory.createTextField(12);

	// The first layout is replaced at once by the next line, which removes the gaps between
	// components.
	setLayout(new FlowLayout());
	setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	add((Component)textField);
    }

    /**Returns true if the textfield contain some text, otherwise false.*/
    public boolean isSet() {
	if(textField.getText().trim().length() == 0)
	    return false;
	else
	    return true;
    }

    /**Clears the textfield.*/
    public void clear() {
	textField.setText("");
    }

    /**Called when return is typed in one of the textfields.
       Changes the inputed text to reflect the parsed.*/
    public boolean action(final Event event, final Object obj) {
	Inform.progress("*** RA being parsed ***");
	// Only events from this element's text field are reformatted; false is returned in every case
	// so the event keeps propagating.
	if(event.target == textField) {
	    try {
		// Dec is given as 0.0 because only the RA part is formatted back; e.g. "12.5" becomes the
		// raString form of 12.5 degrees.
		final String raStr = AbstractFieldTools.raString(new Coordinates(getValue(), 0.0));
		Inform.progress("*** RA parsed as "+raStr+" ***");
		textField.setText(raStr);
	    } catch (final IllegalArgumentException e) {
		Inform.progress("*** RA parsing failed ***");
		Toolkit.getDefaultToolkit().beep();
		e.printStackTrace(System.out);
	    }
	}
	return false;
    }


    /**Parses and returns the value of the textfield as a RA.
       @return the RA in degrees.
       @exception IllegalArgumentException is throw if the value is not parsable.*/
    public double getValue() throws IllegalArgumentException {
	return Parser.parseRA(textField.getText().trim());
    }

    /**Returns true if the ra string contains mulitple rendering (1d23m23.12s, 12.2343, 0.32342)
    */
    public boolean multiplePoints() {
	// Any comma counts, even a trailing one, so "12.3," reports multiple points.
	return textField.getText().indexOf(",") != -1;
    }

    /**Returns true if the ra string contains a box (ra1..ra2, >ra, <dec1..dec2, >dec, <dec, >ra, <dec).
    */
    public boolean box() {
	// An empty field is a box, matching processRA, which widens blank input to the full RA range.
	if(textField.getText().indexOf("..")!=-1 || textField.getText().indexOf(">")!=-1 ||
	   textField.getText().indexOf("<")!=-1 || textField.getText().trim().length() == 0)
	    return true;
	else
	    return false;
    }

    private String processRA() {
	String raString = textField.getText().trim();
	// Empty input becomes the full range "0.0..maxRaValue", so box bounds cover every RA.
	if(raString.length() == 0)
	    raString = "0.0.."+Coordinates.maxRaValue;
	// ">=" and "<=" are tested before ">" and "<", otherwise ">=" would strip only ">" and leave
	// "=" in the bound. E.g. ">=10" becomes "10..maxRaValue" and "<5" becomes "0.0..5".
	if(raString.indexOf(">=")!=-1) {
	    String outStr = StaticTools.replaceAll(raString,">=","");
	    raString = outStr+".."+Coordinates.maxRaValue;
	} else if(raString.indexOf("<=")!=-1) {
	    String outStr = StaticTools.replaceAll(raString, "<=", "");
	    raString = "0.0.."+outStr;
	} else if(raString.indexOf(">")!=-1) {
	    String outStr = StaticTools.replaceAll(raString, ">", "");
	    raString = outStr+".."+Coordinates.maxRaValue;
	} else if(raString.indexOf("<")!=-1) {
	    String outStr = StaticTools.replaceAll(raString, "<", "");
	    raString = "0.0.."+outStr;
	}
	return raString;
    }

    /**Returns the lower end of the RA parsed as a double for box searches.*/
    public double getRALower() throws IllegalArgumentException {
	final String raString = processRA();
	// Without ".." the single value serves as both the lower and upper bound.
	if(raString.indexOf("..")==-1)
	    return Parser.parseRA(raString);
	else
	    return Parser.parseRA(raString.substring(0,raString.indexOf("..")));
    }

    /**Returns the upper end of the RA parsed as a double for box searches.*/
    public double getRAUpper() throws IllegalArgumentException {
	final String raString = processRA();
	if(raString.indexOf("..")==-1)
	    return Parser.parseRA(raString);
	else
	    return Parser.parseRA(raString.substring(raString.indexOf("..")+2,raString.length()));
    }

    /**Returns the RA representation as an array of ras.*/
    public double[] getRA() {
	final String raString = textField.getText().trim();
	// Blank input yields a zero-length array; any token that does not parse throws
	// IllegalArgumentException out of this method.
	final StringTokenizer raTokens = new StringTokenizer(raString,",");
	final double [] ra = new double[raTokens.countTokens()];
	int counter = 0;
	while(raTokens.hasMoreTokens()) {
	    ra[counter] = Parser.parseRA(raTokens.nextToken());
	    counter++;
	}
	return ra;
    }

    /**Returns the text in the textfield.*/
    public String getText() {
	return textField.getText();
    }


    /**Exists to implement SaveStateCapable.*/
    public void setDescriptionInSettings(final boolean setDescriptionInSettings) {
	this.setDescriptionInSettings = setDescriptionInSettings;
    }

    /**Returns the saveable state of the PositionSelectPanel in question.*/
    public Settings getState() {
	final Settings fetchedSettings = new Settings(getName());
	fetchedSettings.addProperty("text", textField.getText());
	return fetchedSettings;
    }

    public void setState(final Settings state) {
	textField.setText(state.get("text").toString());
    }

    public void setSaveRestoreNeeded(final boolean saveRestoreNeeded) {
	this.saveRestoreNeeded = saveRestoreNeeded;
    }

    /**Returns the value of saveRestoreNeeded.*/
    public boolean getSaveRestoreNeeded() {
	return saveRestoreNeeded;
    }
}
