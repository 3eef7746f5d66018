/*
 * Shows a multi-select list whose header holds the select-all button, a field label and the clear
 * button, and turns each selected entry into an OBS_TABLE constraint.
 */
package form.elements;

import guiElements.ColorSet;
import guiElements.FancyList;
import guiElements.FieldLabel;
import guiElements.StackLayout;

import java.awt.Color;

import model.fields.Field;
import model.vector.ConstraintVector;

class SingleInstAOTListInElement extends FancyList
{

  public SingleInstAOTListInElement(String iTableName, String iOpenFitsFieldName, String iOpenFitsFormLabel, int iRows)
  {
	super(iTableName, iOpenFitsFormLabel, iRows, 120, 80);
    this.setName("SingleInstAOTListInElement" + iTableName);
	this.setLayout(new StackLayout(1, 2));
	Color labelFg = ColorSet.defaultLabelColor;

	FieldLabel top_label = new FieldLabel(iTableName, iOpenFitsFieldName, null, labelFg);
	// The header built by FancyList is emptied and refilled so the label sits between the two
	// buttons.
	top_panel.removeAll();
	top_panel.add(AllButton);
	top_panel.add(top_label);
	top_panel.add(NoneButton);
  this.validate();
  }


  //+
  // Method creates and returns a vector of con-
  // straints (an object of type 'ConstraintVector').
  // Constraints are defined based on user selection.
  //-
  public ConstraintVector getConstraints()
  {
	ConstraintVector andConstraints = new ConstraintVector();
	String selectedItems[] = item_list.getSelectedItems();
	if (selectedItems.length > 0)
	{
	  for(int i = 0; i<selectedItems.length; i++)
	  {
        String tmpString = selectedItems[i];
        // Only CAM05/CAM99POL is translated, into CAMPOL = 1; every other entry, CAM99 included,
        // is matched on AOTNAME_FIELD by its own text. No selection gives an empty vector.
        if (tmpString.equals("CAM05/CAM99POL"))
           andConstraints.addElement(new Field("OBS_TABLE", "CAMPOL", "1"));
        else if (tmpString.equals("CAM99"))
                andConstraints.addElement(new Field("OBS_TABLE", "AOTNAME_FIELD", tmpString));
             else
               andConstraints.addElement(new Field("OBS_TABLE", "AOTNAME_FIELD", tmpString));
	  }
    }
	return(andConstraints);
  }//getConstraints

}
