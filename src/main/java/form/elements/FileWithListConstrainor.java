package form.elements;

import form.ConstrainsQuery;
import form.MeaninglessQueryException;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.LabeledInput;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.FileDialogAble;
import ida.interfaces.TextFieldAble;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;

import model.Settings;
import model.fields.Field;
import model.vector.ConstraintVector;
import model.vector.QueryVector;

import netscape.security.PrivilegeManager;

import util.Config;
import util.Inform;
import util.StaticTools;

/**
 * Handles the constraint specification of a constraintVector. The constraints are specified in the form of a list in a file,
 * one value per line; blank lines are ignored and wildcards in each value are processed via StaticTools.setWildCards.
 */
public class FileWithListConstrainor extends Container implements ConstrainsQuery, ActionListener {


  ////////////////////////////////////////////////////////////
  // Class (i.e. static) declarations
  ////////////////////////////////////////////////////////////

  static final int MAX_FILE_SIZE = 1024*100;

  ////////////////////////////////////////////////////////////
  // Class (i.e. static) data fields
  ////////////////////////////////////////////////////////////

  protected static Container parentFrame;

  ////////////////////////////////////////////////////////////
  // Instance data fields
  ////////////////////////////////////////////////////////////
  protected boolean obsInListMode = false;
  /**
   * db_table and db_field name the primary field that each line of the file constrains.
   */
  protected String db_table;
  protected String db_field;
  protected String labelString;
  protected String helpString;
  protected TextFieldAble input_tf;
  protected ButtonAble chooseButton;
  protected FileDialogAble fdialog = null;
  protected LabeledInput labeled_input;
  protected boolean saveRestoreNeeded = true; // default to true
  protected boolean setDescriptionInSettings = true; // default to true
  protected Container wrapperPanel;
  protected String constrainTable;
  protected String constrainField;
  protected String constrainValue;

  /**
   * Initialises the constrainor: records the field information and builds the text field, the file chooser button and the label.
   */
  public void initialise(String db_table, String db_field, String labelString, int labelStyle, int columns, String helpString) {
    // Any failure while building the component is only printed, which can leave later fields null.
    try {
      // 1. Create a text field.
      input_tf = ComponentFactory.createTextField(columns);
      // 2. Record needed information.
      this.db_table = db_table;
      this.db_field = db_field;
      this.labelString = labelString;
      this.helpString = helpString;

      // 3. Create wrapper panel.
      Container panel = LPanel.createPanel();
      panel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
      panel.add((Component)this.input_tf);

      // 4. Create a choose button.
      this.chooseButton = ComponentFactory.createButton("Locate File", this);
      panel.add((Component)this.chooseButton);

      // 5. Create a labeled input
      // This labeled input is created to make formatting easier but it actually wraps the text field.
      labeled_input = new LabeledInput(
        this.labelString,
        helpString,
        labelStyle,
        null,
        ColorSet.defaultLabelColor,
        panel
      );

      // The name includes the label so that saved Settings from different constrainors are kept
      // apart.
      this.setName ("FileWithListConstrainor" + this.labelString);

      wrapperPanel = LPanel.createPanel();
      labeled_input.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
      // StackLayout holds the single wrapper panel, which carries the labelled input.
      this.setLayout(new StackLayout(0, 0));
      wrapperPanel.add(this.labeled_input);
      this.add(wrapperPanel);

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Constructor which uses the default label style (0).
   * @param db_table The table that the field to be constrained lives in.
   * @param db_field The field to be constrained as described in the common schema.
   * @param labelString The label of the final field as seen by the user.
   * @param columns The number of text field columns to use.
   * @param helpString The helpstring associated with this field; this should be sufficient to allow a user to complete the query.
   */
  public FileWithListConstrainor(String db_table, String db_field, String labelString, int columns, String helpString) {
    this(db_table, db_field, labelString, 0, columns, helpString);
  }

  /**
   * Standard constructor which allows the user to specify every element of the constructor.
   * @param db_table The table that the field to be constrained lives in.
   * @param db_field The field to be constrained as described in the common schema.
   * @param labelString The label of the final field as seen by the user.
   * @param labelStyle The style of label to be employed. Takes one of the four style options specified in LabeledInput.
   * @param columns The number of text field columns to use.
   * @param helpString The helpstring associated with this field; this should be sufficient to allow a user to complete the query.
   */
  public FileWithListConstrainor(String db_table, String db_field, String labelString, int labelStyle, int columns, String helpString) {
    // The null secondary values disable the secondary-field constraint in getConstraints.
    this(db_table, db_field, labelString, labelStyle, columns, helpString, null, null, null);
  }

  /**
   * Standard constructor which allows the user to specify every element of the constructor.
   * @param db_table The table that the field to be constrained lives in.
   * @param db_field The field to be constrained as described in the common schema.
   * @param labelString The label of the final field as seen by the user.
   * @param labelStyle The style of label to be employed. Takes one of the four style options specified in LabeledInput.
   * @param columns The number of text field columns to use.
   * @param helpString The helpstring associated with this field; this should be sufficient to allow a user to complete the query.
   * @param constrainTable The table of the secondary constraining field.
   * @param constrainField The secondary constraining field.
   * @param constrainValue The value of the secondary constraining field.
   */
  public FileWithListConstrainor(String db_table, String db_field, String labelString, int labelStyle, int columns, String helpString,
                                String constrainTable, String constrainField, String constrainValue) {
    this.constrainTable = constrainTable;
    this.constrainValue = constrainValue;
    this.constrainField = constrainField;
    this.initialise(db_table, db_field, labelString, labelStyle, columns, helpString);
  }

  /**
   * Convenience constructor which uses 6 text field columns, the default label style and the labelString as the help string.
   * @param db_table The table that the field to be constrained lives in.
   * @param db_field The field to be constrained as described in the common schema.
   * @param labelString The label of the final field as seen by the user.
   */
  public FileWithListConstrainor(String db_table, String db_field, String labelString)
    throws IOException {
    // A label style of 0 and 6 columns are used; the label also serves as the help text.
    this(db_table, db_field, labelString, 6, labelString);
  }

  /**
   * Method to clear the contents of the text fields.
   */
  public void clear(){
    input_tf.setText("");
  }

  /**
   * Returns the content of the text field as is.
   * @returns String contents of the text field.
   */
  public String getText(){
    return (this.input_tf.getText());
  }

  /**
   * Returns a queryVector to constrain the current field for a query for an archive's java application.
   * Builds the query vector using the information contained with the fields.
   * @returns QueryVector query vector detailing the query specified by the fields.
   */
  @Override
  public QueryVector getConstraints()
  throws MeaninglessQueryException {

    QueryVector queryVector = new QueryVector();

    // if no file name given return a vector with no constraints
    String fileName = input_tf.getText().trim();
    String contents = null;
    // An empty file name gives an empty QueryVector rather than an error.
    if (fileName.length() == 0) {
      return (queryVector);
    }

    // read in file
    byte buf[] = new byte[FileWithListConstrainor.MAX_FILE_SIZE];
    try {
      // Before Java 2 the browser privilege has to be requested before a local file can be read.
      if (!Config.isJava2()) {
        PrivilegeManager.enablePrivilege("UniversalFileRead");
      }
      FileInputStream fis = new FileInputStream(fileName);
      try {
        fis.read(buf);
      } finally {
        // The stream is closed even when the read fails.
        fis.close();
      }
    } catch (FileNotFoundException e) {
      // File errors surface as IllegalArgumentException, not MeaninglessQueryException.
      throw new IllegalArgumentException("Failed to find " + labelString + " file.");
    } catch (IOException e) {
      Inform.error("Failure reading " + labelString + " file.\n\n" +
       "Exception raised: \n" +
       e.getMessage());
       throw new IllegalArgumentException("Failed to read " + labelString + " file.");
    } catch (Exception e) {
      Inform.error("Exception when attempting to open/read " + labelString + " file. File Read not allowed?\n\n" +
              "Exception raised: \n" +
              e.getMessage());
      throw new IllegalArgumentException("Failed to read  " + labelString + " file.");
    }

    // split file into an array of lines
    contents = new String(buf);
    // Lines split only on \n; a \r from CRLF endings is removed later by trim().
    StringTokenizer stLine = new StringTokenizer(contents, "\n" );

    // build the list of contraints

    String line;
    ConstraintVector constraintVector =
      new ConstraintVector(obsInListMode);

    Field field;
    while( stLine.hasMoreTokens() ) {
      line = stLine.nextToken().trim();

      // ignore blank lines
      if (line.length() == 0) continue;

      field = new Field(
        this.db_table, // db_table
        this.db_field, // db_field
        StaticTools.setWildCards(line)
      );

      // The secondary field is attached only when both the table and the field are set; the value
      // may be null.
      if((this.constrainTable != null) && (this.constrainField != null)){
        field.setSecondaryField(
          new Field(
            this.constrainTable, // db_table.
            this.constrainField, // db_field.
            this.constrainValue  // matchString.
          )
        );
        constraintVector.setObsInListMode(true);
      }
      constraintVector.addElement(field);
    }// while

    queryVector.addElement(constraintVector);

    return queryVector;
  }

  public void setModeObsInList() {
    obsInListMode = true;
  }

  /**
   * Hides the label.
   */
  public void hideLabel() {
    this.labeled_input.hideLabel();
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
    Settings settings = new Settings(getName());

    // A description is written whenever the text is non-empty; the setDescriptionInSettings flag
    // is not consulted here.
    if (input_tf.getText().length() > 0) {
      settings.setDescription(labelString, input_tf.getText());
    }

    settings.addProperty("text", input_tf.getText());
    return (settings);
  }

  /**
   * Sets the state of the form element via the given settings object.
   * Involves restoring text contained within the only objects that need to be saved.
   */
  public void setState(Settings settings) {
    // The "text" property must be present in the settings.
    input_tf.setText(settings.get("text").toString());
  }

  /** Allows settings of the saveRestoreNeeded property. */
  public void setSaveRestoreNeeded(boolean saveRestoreNeeded) {
    this.saveRestoreNeeded = saveRestoreNeeded;
  }

  /** Returns the saveRestoreNeeded property. */
  public boolean getSaveRestoreNeeded() {
    return (saveRestoreNeeded);
  }

  public void actionPerformed(ActionEvent event) {
    // Other action sources are ignored.
    if(event.getSource().equals(chooseButton)) {

      this.fdialog = ComponentFactory.createFileDialog(
        getParentFrame(),
        "Load File",
        ComponentFactory.FILE_DIALOG_LOAD
      );

      // show() is expected to block until the dialog is dismissed; getFile() returns null on
      // cancel, which leaves the text unchanged.
      this.fdialog.show();
      if(this.fdialog.getFile() != null) {
        this.input_tf.setText(
          this.fdialog.getDirectory() + this.fdialog.getFile()
        );
      }
    }
  }

  /**
   * Utility method to return the parent frame of the current GUI form.
   * @returns Frame parent frame.
   */
  public Frame getParentFrame(){
    // parentFrame is static, so the first frame found is cached for every instance. If no Frame
    // ancestor exists it stays null and the search is repeated on the next call.
    if(parentFrame==null) {
      parentFrame = getParent();
      while((parentFrame!=null)&&!(parentFrame instanceof Frame))
        parentFrame = parentFrame.getParent();
    }
    return (Frame)parentFrame;
  }
}
