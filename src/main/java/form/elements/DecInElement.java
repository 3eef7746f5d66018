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

/**
 * Implements generic input option for area within cross-match where users are to specify one or more declination (dec) positions OR to
 * alternatively leave blank.
 * <p>
 * If the satellite acronym is "PSA", a wider text field is used.
 */
public class DecInElement extends Container implements SaveStateCapable {
  TextFieldAble textField;
  protected boolean saveRestoreNeeded = true; // default to true
  protected boolean setDescriptionInSettings = true; // default to true
  /**
   * Constructor which creates text box used to enter dec information.
   */
  public DecInElement() {
    // Only the "PSA" acronym gets the 20-column field; every other value, including an empty
    // acronym, gets 12 columns.
    if(   Config.satelliteAcronym().equals("PSA")
    )
      textField = ComponentFactory.createTextField(20);
    else
      textField = ComponentFactory.createTextField(12);
    // Zero gaps so that the element takes up no more space than the text field itself.
    this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    this.add((Component)textField);
  }

  /**
   * Returns <TT>true</TT> if the dec field contains text; otherwise <TT>false</TT> is returned.
   * @returns boolean <TT>true</TT> dec field is not empty, otherwise returns <TT>false</TT>.
   */
  public boolean isSet() {
    // Whitespace-only input counts as not set, which matches the blank test in box().
    return (textField.getText().trim().length() != 0);
  }

  /**
   * Method to clear the content of the dec field.
   */
  public void clear() {
    textField.setText("");
  }

  /**
   * Event handler for action events of the dec text field - if a valid number is entered it will be reformatted as a dec string.
   * Invalid entries will be rejected with a system beep.
   */
  public boolean action(Event event, Object arg) {
    // Reports progress for every action on this container, even ones whose target is not the dec
    // field.
    Inform.progress("*** Dec being parsed ***");
    if(event.target == textField) {
      try {
        // A range, a comparison or a comma list is expected to fail here and take the beep path,
        // leaving the text unchanged.
        double textValue0 = getValue();
        // The right ascension of 0.0 is only a placeholder so that decString can format the dec
        // part.
        String textValue = AbstractFieldTools.decString(
          new Coordinates(0.0, textValue0)
        );
        Inform.progress("*** Dec parsed as " + textValue + " ***");
        textField.setText(textValue);
      }  catch(IllegalArgumentException e) {
        Inform.progress("*** Dec parsing failed ***");
        Toolkit.getDefaultToolkit().beep();
        e.printStackTrace(System.out);
      }
    }
    // Returning false lets the event carry on to the enclosing containers under the AWT 1.0 event
    // model.
    return false;
  }

  /**
   * Returns the dec value entered by the user in decimal degrees (only valid if not a range or several values).
   * @returns double dec value.
   */
  public double getValue() {
    return Parser.parseDec(textField.getText().trim());
  }

  /**
   * Returns <TT>true</TT> if the user has entered more than one dec value as a comma-separated list.
   * @returns boolean <TT>true</TT> if several dec values have been entered, otherwise <TT>false</TT>.
   */
  public boolean multiplePoints() {
    // Detection is only textual: a lone trailing comma also counts as several points.
    return (textField.getText().indexOf(",") != -1);
  }

  /**
   * Returns <TT>true</TT> if the user has entered a range (using "..", "&gt;" or "&lt;") or has left the field blank.
   * @returns boolean <TT>true</TT> if a range is to be used, otherwise <TT>false</TT>.
   */
  public boolean box() {
    // A blank field counts as a box because processDec turns it into the full range from
    // -maxDecValue to maxDecValue.
    return
      (textField.getText().indexOf("..") != -1) ||
      (textField.getText().indexOf(">") != -1) ||
      (textField.getText().indexOf("<") != -1) ||
      (textField.getText().trim().length() == 0);
  }

  /**
   * Converts the input into a "lower..upper" range where a comparison or a blank field was entered;
   * a blank field covers the full dec range.
   * @returns String the processed dec expression.
   */
  private String processDec() {
    String expression = textField.getText().trim();

    // Blank input stands for the whole dec range; with maxDecValue 90 this gives "-90..90".
    if(expression.length() == 0) {
      expression = "-" + Coordinates.maxDecValue + ".." + Coordinates.maxDecValue;
    }

    if(expression.indexOf(">=") != -1) { // checked before ">" so that ">=" is not handled as ">"
      expression = StaticTools.replaceAll(expression, ">=", "");
      // For example ">=30" becomes "30..90" when maxDecValue is 90.
      expression = expression + ".." + (Coordinates.maxDecValue);
    }  else if(expression.indexOf("<=") != -1) {
      expression = StaticTools.replaceAll(expression, "<=", "");
      // For example "<=-10" becomes "-90.0..-10", because the product is a double.
      expression = (-1.0*Coordinates.maxDecValue) + ".." + expression;
    }  else if(expression.indexOf(">") != -1) {
      expression = StaticTools.replaceAll(expression, ">", "");
      expression = expression + ".." + (Coordinates.maxDecValue);
    }  else if(expression.indexOf("<") != -1) {
      expression = StaticTools.replaceAll(expression, "<", "");
      expression = (-1.0*Coordinates.maxDecValue) + ".." + expression;
    }

    return (expression);
  }

  /**
   * Returns the lower dec limit of a range in decimal degrees (only valid if not several values to enter).
   * @returns double lower dec limit.
   */
  public double getDecLower()
  throws IllegalArgumentException {
    String s = processDec();
    // With no ".." the single value serves as both limits, so getDecLower and getDecUpper return
    // the same number.
    if (s.indexOf("..") == -1) return(Parser.parseDec(s));
    // Text before the first ".." is the lower limit. A "<" form such as "-90.0..x" splits
    // correctly because "-90.0" holds only one dot.
    return(Parser.parseDec(s.substring(0,s.indexOf(".."))));
  }

  /**
   * Returns the upper dec limit of a range in decimal degrees (only valid if not several values to enter).
   * @returns double upper dec limit.
   */
  public double getDecUpper()
  throws IllegalArgumentException {
    String s = processDec();
    if (s.indexOf("..") == -1) return(Parser.parseDec(s));
    // The +2 skips both dots of the separator.
    return (Parser.parseDec(s.substring(s.indexOf("..")+2,s.length())));
  }

  /**
   * If a comma-separated list has been entered returns an array of separate dec values;
   * if only one value has been entered then a single element array is returned; if nothing was entered
   * then a zero-length array is returned.
   * @returns double[] Array of dec values.
   */
  public double[] getDec() {
    // An empty or all-comma field produces no tokens, so the result is a zero-length array. Any
    // token that fails to parse aborts the whole call.
    String s = textField.getText().trim();
    StringTokenizer st = new StringTokenizer(s,",");
    double d[] = new double[st.countTokens()];
    int n = 0;
    while(st.hasMoreTokens()) {
      d[n] = Parser.parseDec(st.nextToken());
      n++;
    }
    return(d);
  }

  /**
   * Returns dec information entered, either in decimal degrees or sexagesimal format.
   * @returns String Dec information entered by the user.
   */
  public String getText() {
    return (textField.getText());
  }


  /**
   * Indicates - if true - that description is to be written out within settings by the getState method.
   */
  public void setDescriptionInSettings(boolean setDescriptionInSettings) {
    this.setDescriptionInSettings = setDescriptionInSettings;
  }

  /**
   * Returns the current state of the form element for purposes of saving.
   * Involves storing text contained within the only object that needs to be saved.
   */
  public Settings getState() {
    // Only the raw text is saved. setDescriptionInSettings is recorded but this method never reads
    // it.
    Settings settings = new Settings(getName());
    settings.addProperty("text", textField.getText());
    return (settings);
  }

  /**
   * Sets the state of the form element via the given settings object.
   * Involves restoring text contained within the only object that needs to be saved.
   */
    public void setState(Settings settings) {
      // The saved settings must hold a "text" property, or this call fails.
      textField.setText(settings.get("text").toString());
  }

  /** Allows settings of the saveRestoreNeeded property. */
  public void setSaveRestoreNeeded(boolean saveRestoreNeeded) {
    this.saveRestoreNeeded = saveRestoreNeeded;
  }

  /** Returns the saveRestoreNeeded property. */
  public boolean getSaveRestoreNeeded() {
    return (saveRestoreNeeded);
  }
}
