/*
 * Builds an AWT text-field control that turns typed numbers into query constraints on one database
 * column, checked against a minimum and a maximum. Each constructor first fills fMin and fMax,
 * either from given int, float or double bounds or by asking a Field for the column's min and max.
 * It then calls initialise to build the panel and tooltip, and usually setMinMax to build the
 * error messages and register help presets. getConstraints later parses the text, comma-separated
 * single values with operators or first..last ranges, through generateValueField and
 * generateRangeField into one ConstraintVector. When a constrain table and field are given, every
 * Field built carries a secondary field holding that constraint value.
 */
package form.elements;

import form.ConstrainsQuery;
import form.MeaninglessQueryException;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.HelpProvider;
import guiElements.HelpWindow;
import guiElements.LPanel;
import guiElements.LabeledInput;
import guiElements.LastHelpProviderWithFocus;
import guiElements.StackLayout;

import ida.interfaces.TextFieldAble;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;

import model.Settings;
import model.fields.Field;
import model.vector.ConstraintVector;
import model.vector.QueryVector;

import util.Config;
import util.StaticTools;

/**
*To set a min/max range please use the other constructor with values that get converted to Min/Max values for checking/help
*/
public class NumberConstrainor extends Container implements ConstrainsQuery, HelpProvider, FocusListener {
	protected String db_table, db_field; // database table and column name this corresponds to

 protected LabeledInput labeled_input;
 protected String labelString;
 protected String helpString;
 protected String helpKey;
 protected String defaultValue;

 /**
  * Initial mode handed to each new ConstraintVector; setModeObsInList turns it on, and
  * getConstraints also turns it on per vector whenever a built field has a secondary field.
  */
 protected boolean obsInListMode=false;

 /**
  * Bounds used for the tooltip, for the help presets and for rejecting out-of-range input; they
  * are null until a constructor assigns them, so they must be set before initialise runs.
  */
 protected Field fMin,fMax;
 /**
  * Both messages are built only in setMinMax, so they stay null when the withMinMax constructor is
  * passed false.
  */
 protected String beyondBoundsMessage;
 protected String formatMessage;
 protected TextFieldAble input_tf;

  /**
   * Only stored and reported back through the getter here; a parent uses it to decide whether this
   * control saves its own state.
   */
  protected boolean saveRestoreNeeded=true;
  protected boolean setDescriptionInSettings=true;

  protected Container wrapperPanel;

 /**
  * When both constrainTable and constrainField are non-null, every Field this class builds gets a
  * secondary Field(constrainTable, constrainField, constrainValue).
  */
 protected String constrainTable=null,constrainField=null,constrainValue=null;
 


 /**
  * Builds the component tree: this container holds wrapperPanel, which holds a LabeledInput around
  * a centred panel with the text field. Focus events on the field come back to focusGained, so the
  * help system knows which control is active. The name set here is later used as the Settings name
  * in getState.
  */
 public void initialise(String db_table,String db_field,String labelString,int labelPosition,int columns,String helpString){
  setLayout(new StackLayout(0,0));
  wrapperPanel=LPanel.createPanel();
  wrapperPanel.setLayout(new StackLayout(0,0));

  input_tf=ComponentFactory.createTextField(columns);
  input_tf.addFocusListener(this);
  this.setName("NumberConstrainor"+labelString);
  this.db_table=db_table;
  this.db_field=db_field;
  this.labelString=labelString;
  this.helpString=helpString;
  // Key of the form table.field, shared by the LabeledInput help link and the presets registered
  // in setMinMax.
  helpKey=db_table+"."+db_field;

   Container p=LPanel.createPanel();
   p.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
   p.add((Component)input_tf);
   labeled_input=new LabeledInput(labelString,helpKey,this.helpString,labelPosition,null,ColorSet.defaultLabelColor,p);
   labeled_input.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
   // Reads fMin and fMax, which is why every constructor assigns them before calling initialise.
   String tip="Accepted values are between  "+fMin.getValue()+" and "+fMax.getValue();
   // On Java 2 the tooltip goes on the text field itself; otherwise it goes on the whole labeled
   // input.
   if(Config.isJava2()){input_tf.setToolTipText(tip);}
   else{labeled_input.setToolTipText(tip);}
   wrapperPanel.add(labeled_input);
   wrapperPanel.setLayout(new FlowLayout());
   add(wrapperPanel);
 }


 /**
  * Delegates with no constrain table, field or value, so no secondary fields are added.
  */
 public NumberConstrainor(String db_table,String db_field,String labelString,int labelPosition, int columns,int min,int max,String helpString){
	 this(db_table,db_field,labelString,labelPosition,columns,min,max,helpString,null,null,null);
 }
 /**
  * Integer bounds are stored as Integer values; the float and double variants store Double, and
  * later comparisons run against whichever was stored.
  */
 public NumberConstrainor(String db_table,String db_field,String labelString,int labelPosition, int columns,int min,int max,String helpString,
													String constrainTable,String constrainField,String constrainValue){

 this.constrainTable=constrainTable;this.constrainValue=constrainValue;this.constrainField=constrainField;

  this.fMin=new Field(db_table,db_field, new Integer(min));
  this.fMax=new Field(db_table,db_field, new Integer(max));
  if(constrainTable!=null && constrainField!=null){
    fMin.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
    fMax.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));}
  initialise(db_table,db_field,labelString,labelPosition,columns,helpString);
	setMinMax();
 }
 

 public NumberConstrainor(String db_table,String db_field,String labelString,int labelPosition, int columns,float min,float max,String helpString){
	 this(db_table,db_field,labelString,labelPosition,columns,min,max,helpString,null,null,null);
 }
 public NumberConstrainor(String db_table,String db_field,String labelString,int labelPosition, int columns,float min,float max,String helpString,
													String constrainTable,String constrainField,String constrainValue){

  this.constrainTable=constrainTable;this.constrainValue=constrainValue;this.constrainField=constrainField;

  // Float bounds are widened to double, so 0.1f is stored as its float rounding, about
  // 0.10000000149, not as 0.1.
  this.fMin=new Field(db_table,db_field,  new Double((double)min));
  this.fMax=new Field(db_table,db_field,  new Double((double)max));
  if(constrainTable!=null && constrainField!=null){
    fMin.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
    fMax.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));}
 initialise(db_table,db_field,labelString,labelPosition,columns,helpString);
 setMinMax();
 }
 public NumberConstrainor(String db_table,String db_field,String labelString,int labelPosition, int columns,double min,double max,String helpString){
	 this(db_table,db_field,labelString,labelPosition,columns,min,max,helpString,null,null,null);
 }
 public NumberConstrainor(String db_table,String db_field,String labelString,int labelPosition, int columns,double min,double max,String helpString,
													String constrainTable,String constrainField,String constrainValue){

  this.constrainTable=constrainTable;this.constrainValue=constrainValue;this.constrainField=constrainField;

  this.fMin=new Field(db_table,db_field,  new Double(min));
  this.fMax=new Field(db_table,db_field,  new Double(max));
  if(constrainTable!=null && constrainField!=null){
    fMin.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
    fMax.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));}
 initialise(db_table,db_field,labelString,labelPosition,columns,helpString);
 setMinMax();
 }
 /**
  * Reads the bounds from the data and always runs setMinMax, with the label in position 0.
  */
 public NumberConstrainor(String db_table,String db_field,String labelString, int columns,String helpString, String constrainTable, String constrainField, String constrainValue)throws java.io.IOException{
	 this(db_table, db_field, labelString, 0, columns, helpString,true,constrainTable,constrainField,constrainValue); 
 }
 public NumberConstrainor(String db_table,String db_field,String labelString,int labelPosition, int columns,String helpString, String constrainTable, String constrainField, String constrainValue)throws java.io.IOException{
	 this(db_table, db_field, labelString, labelPosition, columns, helpString, true, constrainTable, constrainField, constrainValue);
 }
 public NumberConstrainor(String db_table,String db_field,String labelString,int labelPosition, int columns,String helpString,boolean withMinMax)throws java.io.IOException{	 
	 this(db_table, db_field, labelString, labelPosition, columns, helpString, withMinMax,null,null,null);
 }
 /**
  * Does not read the database: it uses the integer bounds 0 to 64 with no constraint.
  */
 public NumberConstrainor(String db_table,String db_field,String labelString,int labelPosition, int columns,String helpString)throws java.io.IOException{
	 this(db_table, db_field, labelString, labelPosition, columns, 0,64, helpString,null,null,null);    
 }
 
 /**
  * Asks a Field for the column's actual min and max, with the secondary constraint applied when
  * given, and copies those into fMin and fMax, which get the same secondary field.
  */
 public NumberConstrainor(String db_table,String db_field,String labelString,int labelPosition, int columns,String helpString, boolean withMinMax, 
												 String constrainTable,String constrainField,String constrainValue)
 	throws java.io.IOException{
 
  this.constrainTable=constrainTable;this.constrainValue=constrainValue;this.constrainField=constrainField;

 // look up Min and Max for this field
  Field f=new Field(db_table,db_field);
  if(constrainTable!=null && constrainField!=null){
    f.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));}
  this.fMin=new Field(db_table,db_field, f.getMinValue());
  this.fMax=new Field(db_table,db_field, f.getMaxValue());
  if(constrainTable!=null && constrainField!=null){
    fMin.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
    fMax.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));}


  initialise(db_table,db_field,labelString,labelPosition,columns,helpString);
	// With withMinMax false, the bounds messages and help presets are not set up.
	if(withMinMax){setMinMax();}
 }

 /**
  * Uses label position 0, 6 columns and the label text as help string, with no constraint.
  */
 public NumberConstrainor(String db_table,String db_field,String labelString)throws java.io.IOException{
	 this(db_table, db_field, labelString, 0 , 6, labelString, null, null, null);
 }

 /**
  * Builds the range and format messages used by the generate methods. It then registers with
  * HelpWindow a preset list for helpKey: a syntax entry followed by the min value and the max
  * value.
  */
 protected void setMinMax(){
  beyondBoundsMessage=labelString+" beyond range. "+fMin.getValue()+" - "+fMax.getValue()+" accepted.";
  formatMessage=labelString+" not a parsable value (or range).";

  Vector presets=new Vector();
  presets.addElement("On Number Syntax");
  presets.addElement(fMin.getValue());
  presets.addElement(fMax.getValue());
  HelpWindow.setMinMax(helpKey,helpString,presets);
 }

 /**
  * Also remembered so that clear restores this text instead of emptying the field.
  */
 public void setDefaultValue(String def){
  defaultValue=def;
  input_tf.setText(def);
 }

 public void hideLabel(){labeled_input.hideLabel();}

 public void clear(){
  if(defaultValue!=null){input_tf.setText(defaultValue);}
  else {input_tf.setText("");}
 }

 /**
  * Builds a between-style Field for first..last. The two ends are swapped when first is greater,
  * so 10..5 becomes 5..10, and a failure while comparing is rethrown as NumberFormatException with
  * formatMessage. The range is rejected only when it lies wholly outside the bounds: with bounds
  * 0..64, 50..100 passes because 50 is not above 64, while 70..100 fails because 70 is.
  */
 protected Field generateRangeField(String first,String last)throws MeaninglessQueryException{
  Field f1=new Field(db_table,db_field,first);
  Field f2=new Field(db_table,db_field,last);
  if(constrainTable!=null && constrainField!=null){
    f1.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
    f2.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));}
  try{
    if(f1.greater(f2)){Field temp=f1;f1=f2;f2=temp;}
  }
  catch(Exception ex){throw new NumberFormatException(formatMessage+ex.getMessage());}
  if(f1.greater(fMax) || f2.smaller(fMin)){throw new MeaninglessQueryException(beyondBoundsMessage);}
  // The result holds the ordered low and high values from f1 and f2, plus the same secondary field
  // if one applies.
  Field f=new Field(db_table,db_field,f1.getValue(),f2.getValue());
  if(constrainTable!=null && constrainField!=null){
    f.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));}
  return f;
 }
 /**
  * Builds a Field comparing the column to first with the given operator, such as = or >, and
  * rejects it when the value is above fMax or below fMin. With bounds 0..64, a value of 65 fails
  * whatever the operator. The MeaninglessQueryException is caught and rethrown as it is so the
  * general catch does not turn it into a NumberFormatException.
  */
 protected Field generateValueField(String first,String operator)throws MeaninglessQueryException{
  Field f1=new Field(db_table,db_field,first,operator);
  if(constrainTable!=null && constrainField!=null){
    f1.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));}
  try{
    if(f1.greater(fMax) || f1.smaller(fMin)){throw new MeaninglessQueryException(beyondBoundsMessage);}
    else return f1;
  }
  catch(MeaninglessQueryException ex){throw ex;}
  catch(Exception ex){throw new NumberFormatException(formatMessage+ex.getMessage());}

 }
 protected Field generateValueField(String value)throws MeaninglessQueryException{
  return generateValueField(value,"=");
 }

 /** returns the constraints parsed from the input field, as single values or ranges (first..last), comma separated */
 public QueryVector getConstraints()throws MeaninglessQueryException{
  QueryVector qv=new QueryVector();
  // The text is trimmed first, so an empty or blank field yields an empty QueryVector, meaning no
  // constraint.
  String input=input_tf.getText().trim();
  Field f=null;
  if(input.length()==0){return qv;}
  Vector v;
  // A non-null result means the text split into several comma-separated items; all of them go into
  // one ConstraintVector, so the QueryVector still holds a single element.
  if((v=StaticTools.parseMultiple(input,","))!=null){
   // parse out multiple elements, each a single value or a range (first..last)
   ConstraintVector constraints=new ConstraintVector(obsInListMode);
   Enumeration enu=v.elements();
   while(enu.hasMoreElements()){
    String input1=(String)enu.nextElement();
    // The parseOperator result is read as value at index 0 and operator at index 1; when the
    // operator is "..", the second value of the range is at index 2.
    Vector v1=StaticTools.parseOperator(input1);
    if(((String)v1.elementAt(1)).equals("..")){
     Field f1=generateRangeField((String)v1.elementAt(0),(String)v1.elementAt(2));
		 // Any field carrying a secondary field switches this vector to obs-in-list mode, even
		 // when obsInListMode was false.
		 if(f1.getSecondaryField()!=null){constraints.setObsInListMode(true);}
		 constraints.addElement(f1);
    }
    else {
     f=generateValueField((String)v1.elementAt(0),(String)v1.elementAt(1));
		 if(f.getSecondaryField()!=null){constraints.setObsInListMode(true);}
		 constraints.addElement(f);
    }
   }
   qv.addElement(constraints);
  }
  else {
   // No comma list: the whole text is one value with an operator or one range, giving a one-field
   // ConstraintVector.
   Vector v1=StaticTools.parseOperator(input);
   ConstraintVector constraints=new ConstraintVector(obsInListMode);
   if(((String)v1.elementAt(1)).equals("..")){
    Field f1=generateRangeField((String)v1.elementAt(0),(String)v1.elementAt(2));
		if(f1.getSecondaryField()!=null){constraints.setObsInListMode(true);}
		constraints.addElement(f1);
    qv.addElement(constraints);

   }
   else {
    f=generateValueField((String)v1.elementAt(0),(String)v1.elementAt(1));
		if(f.getSecondaryField()!=null){constraints.setObsInListMode(true);}
		constraints.addElement(f);
    qv.addElement(constraints);
   }
  }

  return qv;
 }
 public void setModeObsInList(){obsInListMode=true;}
 public String getHelpKey(){return helpKey;}

 public String getHelpProviderLabel(){return labelString;}


 public void setLastHelpProviderWithFocus(){LastHelpProviderWithFocus.setLastHelpProviderWithFocus(this);}
 /**
  * Registers this control as the last help provider with focus, so help requests refer to it.
  */
 public void focusGained(FocusEvent fe){setLastHelpProviderWithFocus();}
 public void focusLost(FocusEvent fe){}
 public String getHelpKeyInHelpContents(){return this.helpString;}


 public void setDescriptionInSettings(boolean b){setDescriptionInSettings=b;}
 /**
  * Always stores the raw text under "text"; a description keyed by the label is added only when
  * the text is non-empty.
  */
 public Settings getState(){
  Settings s=new Settings(this.getName());
  if(input_tf.getText().length()>0){s.setDescription(this.labelString,input_tf.getText());}
  s.addProperty("text",input_tf.getText());
  return s;
 }
 public void setState(Settings s){
  // Expects a "text" property as written by getState.
  String state=s.get("text").toString();
  input_tf.setText(state);
 }
 /**when a parent component wants to save/restore this state, it should turn off this component's save/restore feature*/
 public void setSaveRestoreNeeded(boolean saveRestoreNeeded) {
  this.saveRestoreNeeded = saveRestoreNeeded;
 }
 public boolean getSaveRestoreNeeded() {
  return saveRestoreNeeded;
 }
 
}
