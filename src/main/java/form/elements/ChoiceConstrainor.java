/*
 * Builds a form element around a multiple-choice component and turns its selection into query
 * constraints on the column db_name of db_table. The items come from the keys of a Hashtable, from
 * a Vector, or from the possible values of a Field. When constrainTable and constrainField are
 * both given, each produced Field gets a secondary Field built from the three constrain strings,
 * and the ConstraintVector switches to obs-in-list mode. A change in the choice reaches action,
 * which asks the parent panel to reconfigure. reconfigure(QueryVector) reloads the items, and
 * getState/setState save and restore the selection through Settings.
 */
package form.elements;

import form.ConstrainsQuery;
import form.MeaninglessQueryException;
import form.PanelReconfiguration;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.HelpProvider;
import guiElements.HelpWindow;
import guiElements.LPanel;
import guiElements.LabeledInput;
import guiElements.LastHelpProviderWithFocus;
import guiElements.StackLayout;

import ida.interfaces.ChoiceAble;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import model.Settings;
import model.fields.Field;
import model.vector.ConstraintVector;
import model.vector.QueryVector;

import util.Inform;

/**is een formelement dat constraints kan geven mbv een choice
*/
public class ChoiceConstrainor extends Container implements ConstrainsQuery, HelpProvider, ActionListener, FocusListener {
   /**
    * Label of the "any" entry. setAny replaces it with the first item when any is false, and
    * setState compares defaultValue against it to decide whether to select it.
    */
   public String ANY="Any";
   protected LabeledInput labeled_input;
   protected ChoiceAble choice;
   protected boolean obsInListMode=false;
   protected Field field;
   protected String db_table,db_name;
   protected String helpString,helpKey,labelString;
   /**
    * Starts equal to ANY, so clear selects the "any" entry until setDefaultValue changes it.
    */
   protected String defaultValue=ANY;

   protected Vector choiceValues; // in this vector a vector with possible values is possibly kept
   /**
    * Each key is a shown item. Its value is either a Field, which is used as the constraint
    * itself, or a plain value, which is wrapped in a Field on db_table.db_name.
    */
   protected Hashtable hash; // the values, as well as the meaning to store in the database are kept in a hashmap, if possible

   protected PanelReconfiguration parentPanel;
   protected ConstraintVector suppConstraints;

   protected boolean saveRestoreNeeded=true;
   protected boolean setDescriptionInSettings=true;
   protected Container wrapperPanel;

    /**
     * When constrainTable and constrainField are both non-null, every Field built for a constraint
     * gets a secondary Field made from these three, and its vector is put in obs-in-list mode.
     * constrainValue may be null.
     */
    protected String constrainTable=null,constrainField=null,constrainValue=null;
    /**
     * extraName is added as an item by setNameExtraField. In the listing branch of getConstraints
     * without a hash, selecting it produces a Field on extraDbName with extraDbValue instead of
     * db_name.
     */
    protected String extraName=null,extraDbName=null,extraDbValue=null;

    /**
     * Has no role, so no labeled_input is created and nothing is registered with HelpWindow.
     */
    public ChoiceConstrainor(String db_table,String db_name,String help_string,Hashtable hash)
    {
        this(db_table, db_name, help_string, hash, null, null, null);
    }


    public ChoiceConstrainor(String db_table,String db_name,String help_string,Hashtable hash,
                             String gebr_val_tabel,String gebr_val_veld, String gebr_val_waarde)
    {
      // Any exception here is printed and not thrown, so construction returns even if the choice
      // was never created.
      try { 
       this.db_table=db_table;
       this.db_name=db_name;
       this.hash=hash;
       constrainTable=gebr_val_tabel;
       constrainValue=gebr_val_waarde;
       constrainField=gebr_val_veld;
       helpString=help_string;
       helpKey=db_table+"."+db_name;
       setName("ChoiceConstrainor"+db_table+db_name);
       // Items follow the Hashtable's key enumeration order, which is not insertion order.
       choice=ComponentFactory.createMultipleChoice(this,hash.keys());
       // The choice's own save/restore is switched off; selection state is kept through getState
       // and setState of this element instead.
       choice.setSaveRestoreNeeded(false);
       choice.setName("Choice"+db_table+db_name);
       choice.addFocusListener(this);
    		  this.setLayout(new StackLayout(0,0));
        wrapperPanel=LPanel.createPanel();
        wrapperPanel.setLayout(new StackLayout(0,0));
        wrapperPanel.add("Left",(Component)choice);
        this.add("Left",wrapperPanel);
      }catch (Exception exc) {exc.printStackTrace();} 

    }

    /**
     * Delegates with Label.LEFT as the label position.
     */
    public ChoiceConstrainor(String db_table,String db_name,String role,String help_string,Hashtable hash)
    {
	this(db_table,db_name,role,Label.LEFT,help_string,hash);
    }


    public ChoiceConstrainor(String db_table,String db_name,String role,int labelPos,String help_string,Hashtable hash)
    {
        this( db_table, db_name, role, labelPos, help_string, hash, null, null, null);
    }


    /**
     * Hash-based constructor with a label. field is not set here, so items and constraints are
     * driven only by the hash.
     */
    public ChoiceConstrainor(String db_table,String db_name,String role, int labelPos,String help_string,Hashtable hash,
                             String gebr_val_tabel,String gebr_val_veld, String gebr_val_waarde)
    {
       try { 
	  this.db_table=db_table;
	  this.db_name=db_name;
	  this.hash=hash;
       	  constrainTable=gebr_val_tabel;
          constrainValue=gebr_val_waarde;
          constrainField=gebr_val_veld;

	  helpString=help_string;
	  helpKey=db_table+"."+db_name;
	  this.setName("ChoiceConstrainor"+role+db_table+db_name);
	  this.setLayout(new StackLayout(0,0));
          wrapperPanel=LPanel.createPanel();
          wrapperPanel.setLayout(new StackLayout(0,0));
	  choice=ComponentFactory.createMultipleChoice(this,hash.keys());
	  choice.setSaveRestoreNeeded(false);
	  wrapperPanel.add("Left",(Component)choice);
	  choice.addFocusListener(this);
	  // Only the constructors that take a role create labeled_input. hideLabel and
	  // getLabel rely on it being present.
	  labeled_input=new LabeledInput(role,helpKey,helpString,labelPos,null,ColorSet.defaultLabelColor,(Component)choice);
          // Replaces the StackLayout set just above with a left-aligned FlowLayout with 5-pixel
          // gaps before labeled_input is added.
          wrapperPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
          wrapperPanel.add(labeled_input);
          this.add(wrapperPanel);
	  // Registers helpString under helpKey with HelpWindow, with the single entry "On Choice
	  // Syntax".
	  Vector tmp=new Vector();
	  tmp.addElement("On Choice Syntax");
	  HelpWindow.setMinMax(helpKey,helpString,tmp);
       }catch (Exception exc) {exc.printStackTrace();}

    }

    public ChoiceConstrainor(String db_table,String db_name,String role,String help_string,Vector choiceValues)
    {
	this(db_table,db_name,role,Label.LEFT,help_string,choiceValues);
    }

    public ChoiceConstrainor(String db_table,String db_name,String role,int labelPos,String help_string,Vector choiceValues)
    {
       this( db_table, db_name, role, labelPos, help_string, choiceValues, null, null, null);
    }

    /**
     * Vector-based constructor with a label. It creates field, and when a constrain table and
     * field are given it uses setFieldConstrain, where the lookup constructors use
     * setSecondaryField.
     */
    public ChoiceConstrainor(String db_table,String db_name, String role, int labelPos, String help_string, Vector choiceValues,
                             String gebr_val_tabel,String gebr_val_veld, String gebr_val_waarde)
    {
     try { 
	  constrainTable=gebr_val_tabel;
	  constrainValue=gebr_val_waarde;
          constrainField=gebr_val_veld;
	  this.db_table=db_table;
	  this.db_name=db_name;
	  field=new Field(db_table,db_name);
          if (constrainTable!=null && constrainField!=null) field.setFieldConstrain(new Field(constrainTable,constrainField,constrainValue));
	  this.choiceValues=choiceValues;
          helpString=help_string;
	  helpKey=db_table+"."+db_name;
	  this.setLayout(new StackLayout(0,0));
          wrapperPanel=LPanel.createPanel();
          wrapperPanel.setLayout(new StackLayout(0,0));
	  this.setName("ChoiceConstrainor"+role+db_table+db_name);
	  // Items appear in the order of choiceValues.
	  choice=ComponentFactory.createMultipleChoice(this,choiceValues.elements());
	  choice.setSaveRestoreNeeded(false);
          choice.setName("Choice"+role+db_table+db_name);
          wrapperPanel.add("Left",(Component)choice);
	  choice.addFocusListener(this);
	  labeled_input=new LabeledInput(role,helpKey,helpString,labelPos,null,ColorSet.defaultLabelColor,(Component)choice);
          wrapperPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
          wrapperPanel.add(labeled_input);
          this.add(wrapperPanel);
	  Vector tmp=new Vector();
	  tmp.addElement("On Choice Syntax");
    	  HelpWindow.setMinMax(helpKey,helpString,tmp);
     }catch (Exception exc) { exc.printStackTrace();}

    }

    /**
     * help_string is passed as both role and help string, so it also becomes the label text.
     */
    public ChoiceConstrainor(String db_table,String db_name,String help_string,Vector choiceValues)
    {
	this(db_table,db_name,help_string,help_string,choiceValues);
    }

    /**
     * Delegates with all three constrain strings null, so no secondary Field is attached.
     */
    public ChoiceConstrainor(String db_table, String db_name) throws IOException
    {
	this(db_table,db_name,(String)null,(String)null,(String)null);
    }

    public ChoiceConstrainor(String db_table, String db_name,String gebr_val_tabel,String gebr_val_veld,String gebr_val_waarde) throws IOException
    {
      // An IOException is rethrown to the caller. Any other exception is printed and swallowed.
      try { 
	 constrainTable=gebr_val_tabel;
	 constrainValue=gebr_val_waarde;
         constrainField=gebr_val_veld;
	 this.db_table=db_table;
	 this.db_name=db_name;
	 field=new Field(db_table,db_name);
         if (constrainTable!=null && constrainField!=null) field.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
	 this.setName("ChoiceConstrainor"+db_table+db_name);
         this.setLayout(new StackLayout(0,0));
         wrapperPanel=LPanel.createPanel();
         wrapperPanel.setLayout(new StackLayout(0,0));
	 // field.getPossibleValues may throw IOException, which is passed on to the caller.
	 choice=ComponentFactory.createMultipleChoice(this,field.getPossibleValues().elements());
	 choice.setSaveRestoreNeeded(false);
         choice.setName("Choice"+db_table+db_name);
         wrapperPanel.add("Left",(Component)choice);
         this.add("Left",wrapperPanel);
	 choice.addFocusListener(this);
      }catch (IOException exc) {throw exc;}
      catch (Exception exc) {exc.printStackTrace();};

    }


    /**
     * Delegates with Label.LEFT as the label position.
     */
    public ChoiceConstrainor(String db_table,String db_name,String role,String helpString,int h_gap,int v_gap) throws IOException
    {
	this(db_table,db_name,role,Label.LEFT,helpString,h_gap,v_gap);
    }

    /**
     * Delegates with all three constrain strings null.
     */
    public ChoiceConstrainor(String db_table,String db_name,String role,int labelPos,String helpString,int h_gap,int v_gap) throws IOException
    {
       this(db_table,db_name,role,labelPos,helpString,h_gap,v_gap,null,null,null);
    }

    /**
     * Lookup constructor: the items are field.getPossibleValues(), and the wrapper uses the given
     * gaps.
     */
    public ChoiceConstrainor(String db_table,String db_name,String role,int labelPos,String helpString,int h_gap,int v_gap,
                             String gebr_val_tabel,String gebr_val_veld,String gebr_val_waarde) throws IOException
    {
      try {
       this.db_table=db_table;
       this.db_name=db_name;
       field=new Field(db_table,db_name);
       constrainTable=gebr_val_tabel;
       constrainValue=gebr_val_waarde;
       constrainField=gebr_val_veld;
       if (constrainTable!=null && constrainField!=null) field.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
       this.helpString=helpString;
       helpKey=db_table+"."+db_name;
       // labelString is set only in this constructor, so getHelpProviderLabel returns null for
       // instances built by the hash- and vector-based constructors.
       this.labelString=role;
       choice=ComponentFactory.createMultipleChoice(this,field.getPossibleValues().elements());
       choice.setSaveRestoreNeeded(false);
       choice.setName("Choice"+labelString+db_table+db_name);
       choice.addFocusListener(this);
       this.setLayout(new StackLayout(0,0));
       this.setName("ChoiceConstrainor"+labelString+db_table+db_name);
       labeled_input=new LabeledInput(labelString,helpKey,helpString,labelPos,null,ColorSet.defaultLabelColor,(Component)choice);
       wrapperPanel=LPanel.createPanel();
       // h_gap and v_gap become the horizontal and vertical FlowLayout gaps around labeled_input.
       wrapperPanel.setLayout(new FlowLayout(FlowLayout.LEFT,h_gap,v_gap));
       wrapperPanel.add(labeled_input);
       this.add(wrapperPanel);
       Vector tmp=new Vector();
       tmp.addElement("On Choice Syntax");
       HelpWindow.setMinMax(helpKey,helpString,tmp);
      }catch (IOException exc) { throw exc; }
      catch (Exception exc) { exc.printStackTrace(); }
    }

    /**
     * Uses the default gaps of 5 and 5.
     */
    public ChoiceConstrainor(String db_table,String db_name,String role,int labelPos,String helpString,String gebruidt_val_tabel,String gebruidt_val_veld,String gebruidt_val_waarde) throws IOException
    {
	this(db_table,db_name,role,labelPos,helpString,5,5,gebruidt_val_tabel,gebruidt_val_veld,gebruidt_val_waarde);
    }

    public ChoiceConstrainor(String db_table,String db_name,String role,String helpString) throws IOException
    {
	this(db_table,db_name,role,helpString,5,5);
    }
    /**
     * helpString serves as both role and help string, and the gaps are passed on in h_gap, v_gap
     * order.
     */
    public ChoiceConstrainor(String db_table,String db_name,String helpString,int v_gap,int h_gap) throws IOException
    {
	this(db_table,db_name,helpString,helpString,h_gap,v_gap);
    }

    /**
     * parentPanel is set after delegation; from then on, action triggers its reconfigure.
     */
    public ChoiceConstrainor(PanelReconfiguration parentPanel,String db_table,String db_name,String role) throws IOException
    {

	this(db_table,db_name,role);
	this.parentPanel=parentPanel;
    }


    public ChoiceConstrainor(String db_table,String db_name,String role) throws IOException
    {
	this(db_table,db_name,role,role);
    }

    /**
     * Stored by reference and appended to the QueryVector by getConstraints.
     * getSelectedConstraints never uses it.
     */
    public void addSupplementaryConstraints(ConstraintVector suppConstraints)
    {
      this.suppConstraints=suppConstraints;
    }

    /**
     * Rebuilds the items from hash or choiceValues. Lookup-built instances have neither, so no
     * rebuild happens. When any is false, ANY becomes the current first item.
     */
    public void setAny(boolean any)
    {
        choice.setAny(any);
	if (hash!=null) choice.reconfigure(hash.keys());
	else if (choiceValues!=null) choice.reconfigure(choiceValues.elements());
        if (any) ANY="Any"; else ANY=choice.getItem(0);
    }

    public void setExtra(boolean extra)
    {
     
    }

    /**
     * Appends extraName to the current items and rebuilds the choice, so calling it twice adds the
     * item twice.
     */
    public void setNameExtraField(String extraField) 
    {
       extraName=extraField;
       Vector tmp=choice.getItems();
       tmp.add(extraName);
       choice.reconfigure(tmp.elements());
    }

    public void setDbExtraField(String extraField) 
    {
       extraDbName=extraField;
    }

   public void setValueExtraField(String extraValue) 
    {
       extraDbValue=extraValue;
    }

    /**
     * Vector.insertElementAt throws ArrayIndexOutOfBoundsException when index is negative or
     * larger than the item count.
     */
    public void addElement(String element, int index)
    {
	Vector v=choice.getItems();
	v.insertElementAt(element,index);
	choice.reconfigure(v.elements());
    }

    public void setMultiple(boolean multiple)
    {
	choice.setMultiple(multiple);
    }

    public void setPanelReconfiguration(PanelReconfiguration parentPanel)
    {
	this.parentPanel=parentPanel;
    }

    public void select(String item)
    {
	choice.select(item);
    }

    public void select(Vector items) 
    {
       choice.select(items);
    }



    /**
     * The new default is selected at once through clear.
     */
    public void setDefaultValue(String defval)
    {
	defaultValue=defval;
	clear();
    }


    /**
     * Selects defaultValue, which is "Any" unless setDefaultValue changed it.
     */
    public void clear()
    {
	choice.select(defaultValue);
    }

    public void add(String item)
    {
	choice.add(item);
    }

    /**deze functie maakt opnieuw een lijst op voor deze field
     */
    public void reconfigure(QueryVector qv)
    {
	field.setResolverConstrain(qv);
	try
	   {
	       choice.reconfigure(field.getPossibleValues().elements());
	   }catch(IOException ex)
	    {
		Inform.error(ex.getMessage());
	    }

    }

    public void hideLabel()
    {
        labeled_input.hideLabel();
    }


    /**
     * Replaces all items with posVal in its order.
     */
    public void setPossibleValues(Vector posVal) 
    {
     choice.reconfigure(posVal.elements());
    }


    /**
     * Handled only when the event targets the choice and a parentPanel is set. Returning true
     * marks the event as consumed.
     */
    public boolean action(Event evt, Object obj)
    {
	if (evt.target.equals(choice)&& (parentPanel!=null))
	{
	    parentPanel.reconfigure();
	    return true;
	}else return false;
    }

    /**
     * Wraps the ActionEvent's source in an old-style Event with id 0, so the same check in action
     * applies.
     */
    public void actionPerformed(ActionEvent ev)
    {
      action(new Event(ev.getSource(),0,null),null);
    }


    public String getSelectedItem()
    {
	return choice.getSelectedItemString();
    }

    public Vector getSelectedItems()
    {
      return choice.getSelectedItems();
    }

    public void addActionListener(ActionListener al)
    {
	choice.addActionListener(al);
    }

    public ChoiceAble getChoice()
    {
	return choice;
    }


    /**
     * Returns an empty QueryVector, without suppConstraints, when nothing is selected.
     */
    public QueryVector getConstraints() throws MeaninglessQueryException
    {
       QueryVector qv=new QueryVector();
       Vector selected_values=choice.getSelectedItems();

       if (selected_values.size()>0)
       {
        // When more than half of the items are selected, the unselected items are excluded with
        // "!=" fields rather than the selected ones being listed. For example, with 10 items and 6
        // selected, 6 > 10/2 = 5, so four exclusion vectors are produced. With exactly 5 selected,
        // the listing branch below is taken instead, and so it is for a hash of Field values,
        // which cannot be turned into "!=" fields.
        if (selected_values.size()>choice.countItems()/2 && !(hash!=null && hash.get(selected_values.firstElement()) instanceof Field))
        {
         // most items are selected: exclude the unselected ones instead
         Enumeration enumeration=choice.getUnSelectedItems().elements();
         while (enumeration.hasMoreElements())
         {
          String curField=(String)enumeration.nextElement();

          // Each unselected item gets its own ConstraintVector holding one Field, so for example
          // four unselected items add four vectors to qv.
          ConstraintVector tmp=new ConstraintVector(this.obsInListMode);
          if (hash!=null) 
          {
           // A Field value from the hash is added unchanged, without "!=". Its secondary Field is
           // set on the hash's own object, so the change persists across calls.
           Object tmp_o=hash.get(curField);
           if (tmp_o instanceof Field) 
           {
             if (constrainTable!=null && constrainField!=null) 
             { 
               ((Field)tmp_o).setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
               tmp.setObsInListMode(true);
             }
             tmp.addElement(tmp_o);
           }else
            { Field tmpf=new Field(db_table,db_name,tmp_o,"!=");

              if (constrainTable!=null && constrainField!=null) 
              { 
               tmpf.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
               tmp.setObsInListMode(true);
              }
              tmp.addElement(tmpf);
            }

          }
          else {
               Field tmpf=new Field(db_table,db_name,curField,"!=");
               if (constrainTable!=null && constrainField!=null) 
               { 
                tmpf.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
                tmp.setObsInListMode(true);
               }
               tmp.addElement(tmpf);
              };
          qv.addElement(tmp);
       
          // Appended inside the loop, so suppConstraints appears once after every exclusion
          // vector.
          if (suppConstraints!=null) qv.addElement(suppConstraints);
         }
       }
       else
       {
	// Listing branch: all selected values go into one ConstraintVector, followed once by
	// suppConstraints.
	ConstraintVector tmp=new ConstraintVector(this.obsInListMode);

	Enumeration enumeration=selected_values.elements();
	while(enumeration.hasMoreElements())
	{
	    String curField=(String)enumeration.nextElement();
	    if (hash!=null) 
            {
              Object tmp_o=hash.get(curField);
              // A Field value is reused as the constraint itself, and it gets the secondary Field
              // when a constrain table and field are set.
              if (tmp_o instanceof Field)
              {
               if (constrainTable!=null && constrainField!=null) 
               { 
                 ((Field)tmp_o).setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
                 tmp.setObsInListMode(true);
               }
               tmp.addElement(tmp_o);
              }
              else 
              {
               // Wraps the hash value, not the displayed key, in a Field on db_table.db_name.
               Field add=new Field(db_table,db_name,hash.get(curField));
               if (constrainTable!=null && constrainField!=null) 
               { 
  	        add.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
                tmp.setObsInListMode(true);
               }
               tmp.addElement(add);
              }
            }
	    else
            { 
             Field add=null;
             // The extra item is matched case-insensitively, so "other" also matches an extraName
             // of "Other".
             if (extraName!=null && curField.equalsIgnoreCase(extraName)) 
                add=new Field(db_table,extraDbName,extraDbValue);
             else add=new Field(db_table,db_name,curField);

             if (constrainTable!=null && constrainField!=null) 
             {
               add.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
        	  tmp.setObsInListMode(true);
                }
             
             tmp.addElement(add);
            }
       }
        qv.addElement(tmp);
	if (suppConstraints!=null) qv.addElement(suppConstraints);
        }
       }

      return qv;

    }


    /**
     * An empty selection is treated as if every item were selected. The result is always a single
     * ConstraintVector listing the values, with no exclusion form and no suppConstraints.
     */
    public ConstraintVector getSelectedConstraints() throws MeaninglessQueryException
    {
      ConstraintVector tmp=new ConstraintVector(this.obsInListMode); 
      Vector selected_values=choice.getSelectedItems();
      if (selected_values.size()==0) selected_values=choice.getItems();
      Enumeration enumeration=selected_values.elements();
      while(enumeration.hasMoreElements())
     {
       String curField=(String)enumeration.nextElement();
       if (hash!=null) 
       {
         // As in getConstraints, a Field value from the hash is reused and mutated in place.
         Object tmp_o=hash.get(curField);
         if (tmp_o instanceof Field)
         {
          if (constrainTable!=null && constrainField!=null) 
          { 
           ((Field)tmp_o).setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
           tmp.setObsInListMode(true);
          }
          tmp.addElement(tmp_o);
         }
         else 
         {
            Field add=new Field(db_table,db_name,hash.get(curField));
            if (constrainTable!=null && constrainField!=null) 
            { 
  	      add.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
              tmp.setObsInListMode(true);
            }
           tmp.addElement(add);
        }
     }
     else 
     {  
       // Without a hash, the item text itself is the compared value; extraName gets no special
       // handling here.
       Field add=new Field(db_table,db_name,curField);
       if (constrainTable!=null && constrainField!=null) 
       { 
         add.setSecondaryField(new Field(constrainTable,constrainField,constrainValue));
         tmp.setObsInListMode(true);
       }
       tmp.addElement(add);
      }
     }

   

 return tmp;

 }

    /**
     * From then on, every new ConstraintVector built by getConstraints or getSelectedConstraints
     * starts in obs-in-list mode.
     */
    public void setModeObsInList()
    {
	obsInListMode=true;
    }

    public String getHelpKey()
    {
	return helpKey;
    }

    public String getLabel()
    {
      // Throws NullPointerException for instances built without a role, where labeled_input stays
      // null.
      return labeled_input.getLabel();
    }

    public String getHelpProviderLabel(){ return labelString; }

    public void setLastHelpProviderWithFocus()
    {
	// Records this element so help can be shown for the last focused input.
	LastHelpProviderWithFocus.setLastHelpProviderWithFocus(this);
    }

    public void focusGained(FocusEvent ev)
    {
        setLastHelpProviderWithFocus();
    }

    public void focusLost(FocusEvent ev)
    {

    }

    public String getHelpKeyInHelpContents(){ return helpString; }

    public void setDescriptionInSettings(boolean desc)
    {
      setDescriptionInSettings=desc;
    }

    /**
     * Returns null when saveRestoreNeeded is false. Otherwise it stores the selected items under
     * "selectedItems" and adds a description only when something is selected and a label exists.
     */
    public Settings getState()
    {
      Vector tmp=choice.getSelectedItems();
      Settings toReturn=null;
      if (saveRestoreNeeded) 
      {
       toReturn=new Settings(getName());
       toReturn.addProperty("selectedItems",tmp);

       if (tmp.size()>0&&setDescriptionInSettings&&labeled_input!=null) toReturn.setDescription(labeled_input.getLabel(),getDescriptionText());
      };

      return toReturn;

    }

    /**
     * Joins the selected items with ", ", so a selection of A and B gives "A, B" and an empty
     * selection gives "".
     */
    public String getDescriptionText()
    {
      StringBuffer toReturn=new StringBuffer();
      Vector selecteditems=choice.getSelectedItems();
      for (int i=0;i<selecteditems.size();i++) { if (i>0) toReturn.append(", "); toReturn.append(selecteditems.elementAt(i).toString()); }

      return toReturn.toString();
    }


    /**
     * Expects the "selectedItems" property written by getState. A state without it gives a null
     * vector and fails at the size check.
     */
    public void setState(Settings state)
    {
    	Vector selecteditems=(Vector)state.get("selectedItems");
 	if (selecteditems.size()>0)
        {
         choice.select((Vector)selecteditems);
         // Fires an ActionEvent whose command is the first restored item, so listeners react as if
         // the user had chosen it.
         choice.notifyListeners(new ActionEvent(choice,0,(String)selecteditems.firstElement()));
        }
        else
        if (selecteditems.size()==0)
        {
	  // With an empty saved selection, ANY is selected only when defaultValue differs from ANY.
	  // Otherwise the current selection stays.
	  if (!(defaultValue.equals(ANY)))
	    choice.select(ANY);
        }
    	selecteditems=null;

    }


    public void setSaveRestoreNeeded(boolean saveRestoreNeeded)
    {
       // When false, getState returns null, so this element is left out of saved settings.
       this.saveRestoreNeeded=saveRestoreNeeded;
    }

    public boolean getSaveRestoreNeeded()
    {
      return saveRestoreNeeded;
    }

    public LabeledInput getLabeledInput()
    {
        return labeled_input;
    }

}
