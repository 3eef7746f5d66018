/*
 * Builds an indented, selectable list of object types and turns the user's picks into query
 * constraints. At construction the list is filled once: each object type from OBJECT_TYPE_LIST
 * gets its four class numbers looked up, a numeric sort key and an indent by depth, is sorted with
 * the inner Comparer, and then has the key cut off. getConstraints reads the selection back
 * without indent or top-level marker, while getState and setState save and restore the selection
 * by its displayed text.
 */
package form.elements;

import form.ConstrainsQuery;
import form.PanelReconfiguration;

import guiElements.FancyList;
import guiElements.LPanel;
import guiElements.StackLayout;

import java.awt.Container;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import model.Settings;
import model.fields.Field;
import model.vector.ConstraintVector;
import model.vector.QueryVector;

import util.StaticTools;

public class SSOConstrainor extends Container implements ConstrainsQuery, PanelReconfiguration
{
	
	protected Container objectTypesPanel;
	protected Integer rootNode = new Integer(0);
	/**
	 * obsInListMode, saveRestoreNeeded and setDescriptionInSettings are only touched by their
	 * setters and getter here; none affects how the list or constraints are built.
	 */
	protected boolean obsInListMode = false;
	protected boolean saveRestoreNeeded = true;
	protected boolean setDescriptionInSettings = true;
	protected FancyList typesList;
	
	protected final static int LIST_WIDTH = 500;
	protected final static int LIST_HEIGHT = 246;
	protected final static String LIST_TITLE = "Select Object Types:";
	/**
	 * SEPARATOR ends the hidden sort key, and the class separators grow by one dot per level so
	 * the Comparer can locate each class number by the first match of each.
	 */
	protected final static String SEPARATOR = "_";
	protected final static String CLASS2_SEPARATOR = ".";
	protected final static String CLASS3_SEPARATOR = "..";
	protected final static String CLASS4_SEPARATOR = "...";
	/**
	 * Depths four, three and two are indented by 24, 16 and 8 spaces; depth one gets the "* "
	 * marker instead.
	 */
	protected final static String CLASS4_SPACE = "                        ";
	protected final static String CLASS3_SPACE = "                ";
	protected final static String CLASS2_SPACE = "        ";

	public SSOConstrainor()
	{
		super();
		objectTypesPanel = LPanel.createPanel();
		objectTypesPanel.setLayout(new StackLayout(0, 0));
		displaySimbadTypes();
		this.setLayout(new StackLayout(1, 0));
		add("Left", objectTypesPanel);
	}

	private Vector loadSimbadTypes()
	{
		Vector allTypes = new Vector();
		Vector tmpAllTypes = new Vector();
		try
		{
			Field f = new Field("OBJECT_TYPE_LIST", "OBJECT_TYPE");
			Enumeration possibleValues = f.getPossibleValues().elements();
			while(possibleValues.hasMoreElements())
			{
				String objectType = (String)possibleValues.nextElement();
				Integer c1 = null;
				Integer c2 = null;
				Integer c3 = null;
				Integer c4 = null;
				// Each CLASSn lookup is limited to the current object type through a secondary
				// field, and the inner loop keeps only the last value returned.
				f = new Field("OBJECT_TYPE_LIST", "CLASS1");
				f.setSecondaryField(new Field("OBJECT_TYPE_LIST", "OBJECT_TYPE", objectType));
				Enumeration e = f.getPossibleValues().elements();
				while(e.hasMoreElements())
					c1 = (Integer)e.nextElement();
				f = new Field("OBJECT_TYPE_LIST", "CLASS2");
				f.setSecondaryField(new Field("OBJECT_TYPE_LIST", "OBJECT_TYPE", objectType));
				e = f.getPossibleValues().elements();
				while(e.hasMoreElements())
					c2 = (Integer)e.nextElement();
				f = new Field("OBJECT_TYPE_LIST", "CLASS3");
				f.setSecondaryField(new Field("OBJECT_TYPE_LIST", "OBJECT_TYPE", objectType));
				e = f.getPossibleValues().elements();
				while(e.hasMoreElements())
					c3 = (Integer)e.nextElement();
				f = new Field("OBJECT_TYPE_LIST", "CLASS4");
				f.setSecondaryField(new Field("OBJECT_TYPE_LIST", "OBJECT_TYPE", objectType));
				e = f.getPossibleValues().elements();
				while(e.hasMoreElements())
					c4 = (Integer)e.nextElement();
				// Only four patterns produce an entry, with nonzero classes filling from CLASS2
				// downward; any other combination is left out. Example: classes 3, 2, 0, 0 for
				// type X give "3.2..0...0_" plus eight spaces and X.
				if ((c2.intValue() == 0) && (c3.intValue() == 0) && (c4.intValue() == 0))
					tmpAllTypes.addElement(c1 + CLASS2_SEPARATOR + c2 + CLASS3_SEPARATOR + c3 + CLASS4_SEPARATOR + c4 + SEPARATOR + "* " + objectType);
				if ((c2.intValue() != 0) && (c3.intValue() == 0) && (c4.intValue() == 0))
					tmpAllTypes.addElement(c1 + CLASS2_SEPARATOR + c2 + CLASS3_SEPARATOR + c3 + CLASS4_SEPARATOR + c4 + SEPARATOR + CLASS2_SPACE + objectType);
				if ((c2.intValue() != 0) && (c3.intValue() != 0) && (c4.intValue() == 0))
					tmpAllTypes.addElement(c1 + CLASS2_SEPARATOR + c2 + CLASS3_SEPARATOR + c3 + CLASS4_SEPARATOR + c4 + SEPARATOR + CLASS3_SPACE + objectType);
				if ((c2.intValue() != 0) && (c3.intValue() != 0) && (c4.intValue() != 0))
					tmpAllTypes.addElement(c1 + CLASS2_SEPARATOR + c2 + CLASS3_SEPARATOR + c3 + CLASS4_SEPARATOR + c4 + SEPARATOR + CLASS4_SPACE + objectType);
			}
			// Sorting runs on the keyed strings so the class numbers, not the shown text, decide
			// placement; the key holds no underscore, so the first one found always ends it,
			// turning "1.0..0...0_* Star" into "* Star".
			Collections.sort(tmpAllTypes, new Comparer());
			for(int i = 0; i < tmpAllTypes.size(); i++)
			{
				allTypes.addElement((tmpAllTypes.elementAt(i).toString()).substring(tmpAllTypes.elementAt(i).toString().indexOf(SEPARATOR) + 1, tmpAllTypes.elementAt(i).toString().length()));
			}

		}
		catch(IOException e)
		{}
		// An IOException yields an empty vector, because allTypes is only filled after the loop
		// and sort complete.
		return allTypes;
	}

	private void displaySimbadTypes()
	{
		typesList = new FancyList(LIST_TITLE, LIST_WIDTH, LIST_HEIGHT);
		typesList.NoneButton.setText("Clear");
		typesList.setContents(loadSimbadTypes());
		typesList.setVisible(true);
		typesList.deselectAll();
		objectTypesPanel.add("Center", typesList);
	}

	public QueryVector getConstraints()
	{
		// All selected types share one ConstraintVector that is the QueryVector's only element; an
		// empty selection still yields one empty ConstraintVector.
		QueryVector orConstraints = new QueryVector();
		ConstraintVector andConstraints = new ConstraintVector();
		String selectedTypes[] = typesList.getSelected();
		if (selectedTypes.length > 0)
		{
			for(int i = 0; i < selectedTypes.length; i++)
			{
				// Trimming drops the indent; for a top-level entry the text after "*" and its
				// space is used, so "* Star" gives "Star".
				String tmpObjType = selectedTypes[i].trim();
				if (selectedTypes[i].indexOf("*") != -1)
				{
					  String objType = (String)tmpObjType.substring(tmpObjType.indexOf("*") + 2, tmpObjType.length());
					  andConstraints.addElement(new Field("OBJECT_TYPE_COMPLETE", "OBJECT_TYPE", objType));
				}
				else
					  andConstraints.addElement(new Field("OBJECT_TYPE_COMPLETE", "OBJECT_TYPE", tmpObjType));
			}
		}
		orConstraints.addElement(andConstraints);
		return orConstraints;
	}

   public void clear()
   {
     typesList.deselectAll();
     parentValidate();
   }

   public void reconfigure()
   {}

	class Comparer implements Comparator
	{
		Comparer()
		{}

	public int compare(Object l, Object r)
    {
		 int smaller = 1;
		 int greater = -1;
		// l3 and l4 keep one and two leading dots because each starts one past the first ".." or
		// "..." match, but both sides share that prefix, so ordering is unaffected: "1.2..3...4_"
		// gives "1", "2", ".3", "..4".
		String l1 = l.toString().toString().substring( 0, l.toString().indexOf(CLASS2_SEPARATOR));
		String l2 = l.toString().toString().substring( l.toString().indexOf(CLASS2_SEPARATOR) + 1, l.toString().indexOf(CLASS3_SEPARATOR));
		String l3 = l.toString().toString().substring( l.toString().indexOf(CLASS3_SEPARATOR) + 1, l.toString().indexOf(CLASS4_SEPARATOR));
		String l4 = l.toString().toString().substring( l.toString().indexOf(CLASS4_SEPARATOR) + 1, l.toString().indexOf(SEPARATOR));

		String r1 = (r.toString()).toString().substring( 0, (r.toString()).toString().indexOf(CLASS2_SEPARATOR));
		String r2 = (r.toString()).toString().substring( (r.toString()).toString().indexOf(CLASS2_SEPARATOR) + 1, (r.toString()).toString().indexOf(CLASS3_SEPARATOR));
		String r3 = (r.toString()).toString().substring( (r.toString()).toString().indexOf(CLASS3_SEPARATOR) + 1, (r.toString()).toString().indexOf(CLASS4_SEPARATOR));
		String r4 = (r.toString()).toString().substring( (r.toString()).toString().indexOf(CLASS4_SEPARATOR) + 1, (r.toString()).toString().indexOf(SEPARATOR));

	// Each level compares length first, then text, which orders non-negative numbers without
	// leading zeros numerically: "10" against "9" returns 1, placing 10 after 9. The first
	// differing level decides; identical keys return 0.
	if (l1.compareTo(r1) != 0)
	  {
		if (l1.length() > r1.length()) return smaller;
		else
		  if (l1.length() < r1.length()) return greater;
		  else return l1.compareTo(r1);
	  }
	else
		if (l2.compareTo(r2) != 0)
		  {
			if (l2.length() > r2.length()) return smaller;
			else
			  if (l2.length() < r2.length()) return greater;
			  else return l2.compareTo(r2);
		  }
	else
		if (l3.compareTo(r3) != 0)
		  {
			if (l3.length() > r3.length()) return smaller;
			else
			  if (l3.length() < r3.length()) return greater;
			  else return l3.compareTo(r3);
		  }
	else
	{
		if (l4.length() > r4.length()) return smaller;
		else
	 	  if (l4.length() < r4.length()) return greater;
	  	  else return l4.compareTo(r4);
	}

	  }
	}

	protected void parentValidate()
	{
		Container parent = this.getParent();
		// The loop steps up before validating, so the direct parent is skipped and each ancestor
		// from the grandparent upward is validated.
		for(; (parent = parent.getParent()) != null;) parent.validate();
	}

	public void setState(Settings state)
	{
	  typesList.deselectAll();
	  // Saved items must equal the full displayed text, indent and marker included; the first
	  // matching entry is selected and unmatched items are ignored.
	  Vector itemsToSelect = (Vector)state.get("selectedItems");
	  if (itemsToSelect != null)
		for (int i=0; i < itemsToSelect.size(); i++) {
		  int j = 0;
		  String item = (String)itemsToSelect.elementAt(i);
		  while (j < typesList.countItems()) {
			if (typesList.getItem(j).equals(item)) {
			  if (!typesList.isIndexSelected(j))
				typesList.select(j);
			  break;
			}
			else
			  j++;
		  }
		}
	  this.setEnabled((Boolean)state.get("enable"));
	}

	public Settings getState()
	{
	   Settings state = new Settings(this.getName());

	  // An empty selection stores no selectedItems, so setState reads null and leaves everything
	  // deselected.
	  if (typesList.getSelectedItems().length > 0)
		state.addProperty("selectedItems", StaticTools.arrayToVector(typesList.getSelectedItems()));
	  state.addProperty("enable", new Boolean(this.isEnabled()));
	  return state;
	}

	public void setModeObsInList()
	   {
		 obsInListMode = true;
	   }

	public void setSaveRestoreNeeded (boolean value)
	   {
		 saveRestoreNeeded = value;
	   }

	 public boolean getSaveRestoreNeeded()
	   {
		 return saveRestoreNeeded;
	   }
	 public void setDescriptionInSettings (boolean value)
	   {
		 setDescriptionInSettings = value;
	   }


}
