/*
 * Text-entry form element that turns what the user types into a query constraint on one database
 * table field. A constructor stores the optional secondary constraint and then calls initialise,
 * which places the text field inside a labelled panel. getConstraints later reads the text, adds
 * wild cards and wraps the result in Field objects inside one ConstraintVector. getState and
 * setState save and restore the typed text under the property "text", keyed by the component name
 * that initialise sets.
 */
package form.elements;

import form.ConstrainsQuery;
import form.MeaninglessQueryException;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.HelpWindow;
import guiElements.LPanel;
import guiElements.LabeledInput;
import guiElements.StackLayout;

import ida.interfaces.TextFieldAble;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import model.Settings;
import model.fields.Field;
import model.vector.ConstraintVector;
import model.vector.QueryVector;

import util.Config;
import util.StaticTools;

public class WildStringCostrainor extends Container implements ConstrainsQuery {

/**
 * Passed to every ConstraintVector built in getConstraints; setModeObsInList can only turn it on.
 */
protected boolean  obsInListMode = false;
protected String   db_table, db_field, labelString, helpString; 
protected TextFieldAble input_tf;
protected LabeledInput labeled_input;
// in some case you do not to save
protected boolean saveRestoreNeeded = true;
protected boolean setDescriptionInSettings = true;
protected Container wrapperPanel;
/**
 * When constrainTable and constrainField are both non-null, each Field gets a secondary Field
 * carrying constrainValue, and the list is switched to obs-in-list mode whatever obsInListMode
 * says.
 */
protected String constrainTable;
protected String constrainField;
protected String constrainValue;

public void initialise(String db_table, String db_field, String labelString, 
		int labelPosition, int textColumns, String helpString ) {
	// Any exception while building is caught and printed, so construction itself never throws.
	try{
		input_tf = ComponentFactory.createTextField(textColumns);
		this.db_table = db_table;
		this.db_field = db_field;
		this.labelString = labelString;
		this.helpString = helpString;
		Container labeled_content = LPanel.createPanel();
		labeled_content.setLayout(new FlowLayout(FlowLayout.LEFT , 5, 0));
		labeled_content.add((Component)input_tf);
		labeled_input = new LabeledInput(this.labelString, helpString, labelPosition, null, ColorSet.defaultLabelColor, labeled_content);
		// This name becomes the Settings key in getState.
		this.setName("WildStringCostrainor"+this.labelString);
		
		wrapperPanel = LPanel.createPanel();
		labeled_input.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

		setLayout(new StackLayout(0, 0));
		wrapperPanel.add(labeled_input);
		add(wrapperPanel);
		java.util.Vector helpItemsVector = new java.util.Vector();
		helpItemsVector.addElement("On Text Entry Syntax");
		HelpWindow.setMinMax(helpString, helpItemsVector);
		// On Java 2 the tooltip goes on the text field itself; otherwise it goes on the labelled
		// wrapper.
		if (Config.isJava2())	{
			input_tf.setToolTipText("String entry, wild characters will be automatically added around the string"); 
		} else {
			labeled_input.setToolTipText("String entry, wild characters will be automatically added around the string");
		}
	} catch (Exception eee) {eee.printStackTrace();}
}

/**
 * Uses label position 0.
 */
public WildStringCostrainor(String db_table, String db_field, String labelString, int textColumns, String helpString) {
	this(db_table, db_field, labelString, 0, textColumns, helpString);
}
/**
 * Passes null for all three constraint fields, so no secondary Field is ever attached.
 */
public WildStringCostrainor(String db_table, String db_field, String labelString, int labelPosition,  int textColumns, String helpString) {
	this (db_table, db_field, labelString, labelPosition, textColumns, helpString, null, null, null);
}


public WildStringCostrainor(String db_table, String db_field, String labelString, int labelPosition,  int textColumns, String helpString, String constrainTable, String constrainField, String constrainValue) {
	this.constrainTable = constrainTable;
	this.constrainValue = constrainValue;
	this.constrainField = constrainField;
	initialise( db_table,  db_field,  labelString, labelPosition,  textColumns, helpString );
}

/**
 * Goes through the five-argument constructor, so it uses label position 0, 6 text columns and the
 * label text as the help string.
 */
public WildStringCostrainor(String db_table, String db_field, String labelString) throws IOException {
	this(db_table, db_field, labelString, 6, labelString);
}

public void clear(){input_tf.setText("");}

public String getText() {return input_tf.getText();}

public QueryVector getConstraints() throws MeaninglessQueryException {
	QueryVector return_vec = new QueryVector();
	// The text is trimmed and lower-cased before parsing, e.g. "  Foo " becomes "foo".
	String tok, content = input_tf.getText().trim().toLowerCase();
	Vector vec = null;
	// Blank input yields an empty QueryVector rather than an exception.
	if (content.length() == 0) return return_vec; //is meaningless
	// A non-null result from splitting on commas gives one Field per element, all in a single
	// ConstraintVector; otherwise the whole text becomes one Field.
	if ((vec = StaticTools.parseMultiple(content, ",")) != null) {
		ConstraintVector inList = new ConstraintVector(obsInListMode);
		Field field = null;	
		for (Enumeration eee = vec.elements(); eee.hasMoreElements(); ) {
			tok = StaticTools.setWildCards(eee.nextElement().toString());
			field = new Field(db_table, db_field, tok);
			if (constrainTable!=null && constrainField!=null) {
				field.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
				inList.setObsInListMode(true);	
			}
			inList.addElement(field);
		} 
		return_vec.addElement(inList);
	} else {
		ConstraintVector inList = new ConstraintVector(obsInListMode);
		Field field = new Field(db_table, db_field, StaticTools.setWildCards(content));
		if (constrainTable!=null && constrainField!=null) {
			field.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
			inList.setObsInListMode(true);	
		}
		inList.addElement(field);
		return_vec.addElement(inList);
	}
	return return_vec;
}

public void setModeObsInList() {obsInListMode = true;}

public void hideLabel() {labeled_input.hideLabel();}

public void setDescriptionInSettings(boolean b) {this.setDescriptionInSettings = b;}

public Settings getState() {
	Settings phylter = new Settings(getName());
	// The description is recorded only for non-empty text, but the "text" property is always
	// added, so setState can read it back.
	if (input_tf.getText().length() > 0) phylter.setDescription(labelString, input_tf.getText());
	phylter.addProperty("text", input_tf.getText());
	return phylter;
}

public void setState(Settings settings) {
	// Expects a "text" property like the one getState writes.
	input_tf.setText(settings.get("text").toString());
}

public void setSaveRestoreNeeded(boolean b) {saveRestoreNeeded = b;}
public boolean getSaveRestoreNeeded() {return saveRestoreNeeded;}

}
