package form;

import form.elements.TargetConstrainor;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.LabeledInput;
import guiElements.PanelInBox;
import guiElements.StackLayout;

import ida.interfaces.ChoiceAble;
import ida.interfaces.ObsCatSessionCoordinator;
import ida.interfaces.ScrollPaneAble;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

import model.FileFoldingSection;
import model.fields.Field;
import model.fields.Position;
import model.server.ServerRequest;
import model.vector.ConstraintVector;
import model.vector.DesiredFieldDescriptor;
import model.vector.OrderedHashtable;
import model.vector.QueryVector;
import model.vector.SortVector;

import util.Config;
import util.Inform;

/** Class <em>ObsCatForm</em> contains the methods for accessing and displaying 
* the main Form of the Observation catalogue application lower part, 
* which includes the search input form.
* This class also gathers and collates all the values inserted by the user.
 */

public class ObsCatForm extends Container implements HandlesResizingChildren {

/** This constant stores the oldest Java runtime engine with which this GUI will work.*/
  static final float MIN_JVM = 1.1f;
/** This variable will contain the current version of the Java Virtual Machaine (JVM) the user is using*/
  protected float JVMVersion = 1.2f;

/** A reference to a class controlling the execution of some of the global functions*/
  protected ObsCatSessionCoordinator sessionCoordinator;
  
/** All FoldingSection panes are kept in a Vector.*/
  Vector sections;
  
/** Prepared Pane of FoldingSections  */
  Container sectionsPanel;
/** Wrapping Pane with Scroller for pane of FoldingSections  */
  ScrollPaneAble sectionsPanelWrapper;
/** Another internal wrapping Pane for panel of FoldingSections  */
  Container sectionsPanelInnerWrapper;
  
/** This class is used when waiting for collating the search panels definition */  
  class EmptyPanel extends Container {
    
    protected int MIN_SECTION_WIDTH;
    private final ObsCatForm form;
    
    public EmptyPanel(ObsCatForm form) {
      this.form = form;
      MIN_SECTION_WIDTH = 720;
      setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
      setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
    }
    
    /**
     * Height 0 lets the layout give this panel no vertical room while the width stays fixed at
     * MIN_SECTION_WIDTH.
     */
    public Dimension minimumSize() {  return new Dimension(MIN_SECTION_WIDTH, 0);} 
    public Dimension getMinimumSize() { return minimumSize(); }
    public Dimension getPreferredSize() { return preferredSize();}
    public Dimension preferredSize() { return minimumSize(); } 
  }
  
/** This checks if the the available sort criteria have not be used yet.*/
  boolean sortCriteriaHasBeenUsed = false;
/** This checks if the sort criteria has been changed by the user.*/
  boolean orderCriteriaHasBeenUsed = false;
/** This indicates that one of the sort criteria is as a distance*/  
  boolean setSortCriteriaAsDistance = false;
  /** This indicates whether observation criteria are used*/
  boolean observationCriteriaUsed = true;
  
  /** Definitions of the search panels read from the server*/
  protected Vector viewQueryDefs;
/** Stores possible sort criteria and respective ascending/descending order*/
  protected Hashtable sortCriteriaValues;
/** This is the table where sort criteria are stored*/
  protected Hashtable sortCriteriaTable;
  
/** Name of the currently selected main view*/
  protected String mainView;
/** This contains the sort result criterium*/
  protected static ChoiceAble sortCriteria;
/** This indicates if the sort order is ascending*/
  protected static ChoiceAble sortDirection;
/** This is the menu containing the selectable views*/
  protected ChoiceAble resultDisplayChoice;
/** This is the pane with the menu for sort criteria*/  
  protected Container sortCriteriaPanel;
/** Wrapper panel */
  protected Container wrapperPanel;
  /** label for sort direction*/
  protected LabeledInput labeledSortDirection;
  /** label for sort criteria*/
  protected LabeledInput labeledSortCriteria;
  /** label for result display*/
  protected LabeledInput labeledResultDisplay;
/** Name of the first sort criterion whose first field is a position (distance) */
  private String distanceFromNominal = null;
  
/** Constructor
* This will allocate an instance of a the ObsCatForm class
*/
 public ObsCatForm(ObsCatSessionCoordinator sc) throws IOException{
    sessionCoordinator=sc;
    try {
      String javaVersion = System.getProperty("java.version");
      // Only the first three characters are parsed, e.g. "1.8.0_292" gives 1.8f and "17.0.2" gives
      // "17." which is 17.0f; a prefix that is not a number falls back to 1.2f.
      JVMVersion = new Float( javaVersion.substring(0, Math.min(3, javaVersion.length())) ).floatValue();
    } catch (java.lang.NumberFormatException e) {
      JVMVersion = 1.2f;
    }
    setLayout(new StackLayout(1));
    
    wrapperPanel = LPanel.createPanel();
    wrapperPanel.setLayout(new StackLayout(1));
    wrapperPanel.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);

// Init sections map
   sections = new Vector();

// Create pane for selection of results visualisation
    sortCriteriaPanel = new PanelInBox();
    sortCriteriaPanel.setLayout(new FlowLayout());

    // One listener serves both menus and reacts only to SELECTED events; picking a criterion also
    // resets the direction to that criterion's default.
    ItemListener critlst = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          if (e.getSource() == sortDirection) {
            orderCriteriaHasBeenUsed = true;
          } else if (e.getSource() == sortCriteria) {
            sortCriteriaHasBeenUsed = true;
            // Sort values are keyed by view name followed directly by criterion name, with no
            // separator; true from getSortOrder means ascending.
            if (((SortVector)sortCriteriaValues.get(mainView + sortCriteria.getSelectedItemString())).getSortOrder()) {
              sortDirection.select("Ascending");
            } else {
              sortDirection.select("Descending");
            }
          }
        }
      }
    };
    
// create the sort criteria menu (will be empty until the selectable views are found)
    sortCriteriaValues = new Hashtable();
    sortCriteriaTable = new Hashtable();
// a form made again (the main applet started again from the launcher) takes its own menu
    sortCriteria = null;

// add sort criteria for those fields that can be displayed 
    OrderedHashtable viewTable = (OrderedHashtable)new ServerRequest().readViewTable();
    Enumeration v = viewTable.elements();
    while (v.hasMoreElements()) {
      DesiredFieldDescriptor desWgtHash = (DesiredFieldDescriptor) v.nextElement();
      OrderedHashtable tmp = desWgtHash.getSortTable();
      if (tmp != null) {
        ChoiceAble cit = ComponentFactory.createMultipleChoice();
        cit.setName("sortCriteriai" + desWgtHash.getViewName());
        cit.setAny(false);
        cit.setMultiple(false);
        cit.addItemListener(critlst);
        sortCriteriaTable.put(desWgtHash.getViewName(), cit);
        for (int i = 0; i < tmp.size(); i++) {
          String fieldName = (String) tmp.getOrderedKeys().elementAt(i);
          SortVector lastFld = (SortVector) tmp.getOrderedValues().elementAt(i);
          cit.add(fieldName);
          sortCriteriaValues.put(desWgtHash.getViewName() + fieldName, lastFld);
          // Only the first Position-led criterion found in any view is kept, so
          // distanceFromNominal is one name shared by all views.
          if (distanceFromNominal == null &&  lastFld.firstElement() instanceof model.fields.Position) {
            distanceFromNominal = fieldName;
          }
          // sortCriteria is static and was reset just above, so it ends up as the menu of the
          // first view that has a sort table.
          if (sortCriteria == null) {
            sortCriteria = cit;
          }
        }
      }
    }
    
    sortDirection = ComponentFactory.createMultipleChoice();
    sortDirection.setName("sortDirection");
    sortDirection.setAny(false);
    sortDirection.setMultiple(false);
    sortDirection.add("Ascending");
    sortDirection.add("Descending");
    sortDirection.addItemListener(critlst);
    
    // Constrain views are cleared only when something is selected, but the selection is forwarded
    // even when it is empty.
    resultDisplayChoice = ComponentFactory.createMultipleChoice(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        Vector selected = resultDisplayChoice.getSelectedItems();
        if (selected.size() > 0) {
          clearAllConstrainViews();
        }        
        selectViews(selected);
      }
    });

    resultDisplayChoice.setName("resultDisplayChoice");
    resultDisplayChoice.setSaveRestoreNeeded(false);
    resultDisplayChoice.setAny(false);
    if(Config.satelliteAcronym().equals("ISDA")) {
      resultDisplayChoice.setMultiple(false);
    } else {
      resultDisplayChoice.setMultiple(true);
    }
    
    Enumeration der = viewTable.getOrderedKeys().elements();
    while (der.hasMoreElements()) {
      Object strvv = der.nextElement();
      if (((DesiredFieldDescriptor)viewTable.get(strvv)).getSelectable()) {
        resultDisplayChoice.add(strvv.toString());
      }
    }
    // With fewer than three views, single selection is forced even where multiple selection was
    // set above.
    if (resultDisplayChoice.getItemCount() < 3) {
      resultDisplayChoice.setMultiple(false);
    }
    // mainView starts as whatever the display menu has selected after it is filled.
    mainView = resultDisplayChoice.getSelectedItemString();
            // Begin labels in sort criteria panels
    labeledSortCriteria = new LabeledInput("Sort Criteria", "Sort Criteria", null, ColorSet.defaultLabelColor,(Component)sortCriteria);
    labeledSortDirection = new LabeledInput("Sort Order", "Sort Order", null, 
                                            ColorSet.defaultLabelColor,(Component)sortDirection);
    labeledResultDisplay = new LabeledInput("Results Display","Results Display",null,ColorSet.defaultLabelColor,(Component)resultDisplayChoice);

    // The results display menu is shown only when there is more than one view to choose from.
    if (resultDisplayChoice.getItemCount() > 1) {
      sortCriteriaPanel.add(labeledResultDisplay);
    }
    sortCriteriaPanel.add(labeledSortCriteria);
    sortCriteriaPanel.add(labeledSortDirection);
    
    try {      
      // Any exception while building sections is printed and construction goes on with the
      // sections added so far, possibly none.
      viewQueryDefs = (Vector)new ServerRequest().readViewQueryPanelDefs();

// go through all and configure them from the panel definitions
      FileFoldingSection fsf = null;
      for ( int i=0; i<viewQueryDefs.size(); i++)	{
        fsf = (FileFoldingSection) viewQueryDefs.elementAt(i);
        // Create new FoldingSection from the data in the FileFoldingSection
        FoldingSection fs = new FoldingSection( fsf.getCriteriaPanelsessionCoordinated() ? 
                                                new CriteriaInPanel(fsf.getCriteriaInPanelInit(), sessionCoordinator,false) : 
                                                new CriteriaInPanel(fsf.getCriteriaInPanelInit()),
                                                fsf.getBinaryFiletoLoad() , new EmptyPanel(this), 
                                                fsf.getName(), fsf.getHelpIntro(), 
                                                this, fsf.getResultsDisplayVector(),
                                                fsf.getShowOpenClearButtons());
        if (fsf.getIncompatibilities()!= null) {
          Vector disablers = new Vector();
          disablers = fsf.getIncompatibilities();
          for (int j=0; j < disablers.size(); j++) {
            fs.addIncompatibility(disablers.elementAt(j));
          }
        }
        sections.addElement(fs);
        // The section just added is unfolded when its definition asks for it.
        if (fsf.getUnFold()) ((FoldingSection)sections.lastElement()).UnFold();
      }
    } catch (java.lang.Exception e) {
      System.err.println("error " + e.getMessage());
      e.printStackTrace();
     } 
    // Prepare the pane containing all search fields blocks
    sectionsPanel = LPanel.createPanel();
    sectionsPanel.setLayout(new StackLayout(1));
    sectionsPanel.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);

// All the sections of search fields are displayed in this sectionsPane container 
    Enumeration s = sections.elements();
    while (s.hasMoreElements()) {
      // Sections are stacked in the order the server definitions were read.
      sectionsPanel.add("Wide Top",((FoldingSection)s.nextElement()));
    }
  
    sectionsPanelInnerWrapper = LPanel.createPanel();
    sectionsPanelInnerWrapper.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
    sectionsPanelInnerWrapper.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
    sectionsPanelInnerWrapper.add(sectionsPanel);
     
// use scrollbars to display the sections panel
    sectionsPanelWrapper = ComponentFactory.createScrollPane(sectionsPanelInnerWrapper,
                                          ComponentFactory.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                          ComponentFactory.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    sectionsPanelWrapper.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
    
    sectionsPanelWrapper.setVUnitIncrement(10);
    wrapperPanel.add("Wide Top", sortCriteriaPanel);
    
    wrapperPanel.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
    wrapperPanel.add("Fill",(Container)sectionsPanelWrapper);
    add("Fill",wrapperPanel);
 } // end of public constructor


// update sortcriteria and results display according to selected mainView
    public void changeSortCriteria(String sMainView) {
        mainView = sMainView;
        // The menu is swapped only when the view's menu differs by reference from the current one;
        // otherwise flags and direction stay as they are.
        if(sortCriteria != (ChoiceAble)sortCriteriaTable.get(sMainView)) {
            sortCriteria = (ChoiceAble)sortCriteriaTable.get(sMainView);
            // The menu is the second child of the labeled input, index 1; it is removed and the
            // new menu added in its place.
            labeledSortCriteria.remove(1);
            labeledSortCriteria.add( (Component)sortCriteria);
            labeledSortCriteria.validate();

            // Clearing both flags lets gatherConstraints apply the new view's default criterion
            // and direction again.
            sortCriteriaHasBeenUsed = false;
            orderCriteriaHasBeenUsed = false;
            if (((SortVector)sortCriteriaValues.get(sMainView + sortCriteria.getSelectedItemString())).getSortOrder()) {
                sortDirection.select("Ascending");
            } else {
                sortDirection.select("Descending");
            }
            sortCriteriaPanel.show();
            sortCriteriaPanel.validate();
        }
    }

// plot and database argument bundling ************************************************

/** Collate the parameters of the form
* @return <em>model.vector.QueryVector</em> representing the constraints,
* or null if the constraints are not compatible.
* The final step before form input is passed to the query system is to gather and 
* collate the input values.
*/
  public QueryVector gatherConstraints() throws MeaninglessQueryException {
// get the sort criteria information
// go through all sort criteria and prepare a vector with sortFiels instances
     Vector sortField = new Vector();

     // The first field of every criterion of the current view is passed on, not just the selected
     // one.
     for (int i=0;i<sortCriteria.getItemCount();i++) {
// Select first field in sortVector
       sortField.addElement(((Vector)sortCriteriaValues.get(mainView + sortCriteria.getItem(i))).firstElement());
     }
     TargetConstrainor.setSortCriteria(sortField);

    QueryVector cv = new QueryVector();
    QueryVector tmp=null;

    for (int i=0; i<sections.size(); i++) {
      // Only open sections contribute constraints.
      if (!(sections.elementAt(i) instanceof FoldingSection) || ((FoldingSection)sections.elementAt(i)).isOpen()) {
       tmp = ((FoldingSection)sections.elementAt(i)).getConstraints();
       if (tmp!=null) cv.add(tmp);
       // check if any one of the sort criteria are distances
       if (tmp != null) {
         for (int j=0; j<tmp.size(); j++) { //look in TOs
          ConstraintVector tmpc = (ConstraintVector) tmp.elementAt(j);
           for (int k=0; k<tmpc.size(); k++) { //look in field list
             if (tmpc.elementAt(k) instanceof Position) { 
               // A position given by coordinates, not by object name, makes distance a candidate
               // sort criterion.
               if (!setSortCriteriaAsDistance && !((Position)tmpc.elementAt(k)).useObjectName()) {
                 setSortCriteriaAsDistance = true;
               }
             } 
           }
         }
       }    
      }
    }
    // Initialize sort Criteria to "Distance" IF there is a position defined 
    // AND not yet used by user 
    if (sortCriteria != null) {
      // With no user choice and no coordinate position, the first criterion is selected.
      if(!sortCriteriaHasBeenUsed && !setSortCriteriaAsDistance) {
        sortCriteria.select(sortCriteria.getItem(0));
      } else if(!sortCriteriaHasBeenUsed && setSortCriteriaAsDistance
                 && distanceFromNominal != null) {
        // For XSA the menu is left as it is even when a distance sort would apply.
        if(!Config.satelliteAcronym().equals("XSA")) {
          sortCriteria.select(distanceFromNominal);
        }
      } else if (sortCriteria.getSelectedItemString().equals(distanceFromNominal)
                 && !setSortCriteriaAsDistance) {
        // A distance criterion with no coordinate position falls back to the first criterion, even
        // if the user picked it.
        sortCriteria.select(sortCriteria.getItem(0));
      } 
      // The direction follows the criterion's default until the user changes the order menu.
      if(!orderCriteriaHasBeenUsed) {
        if (((SortVector)sortCriteriaValues.get(mainView + sortCriteria.getSelectedItemString())).getSortOrder()) {
          sortDirection.select("Ascending");
        } else {
          sortDirection.select("Descending");
        }
      }
      // Reset so each call decides the distance sort from its own constraints.
      setSortCriteriaAsDistance  = false;
    
      cv.setSortCriteriaField(getSortCriteriaFields());
      // Any selected direction starting with "asc", ignoring case, means ascending.
      cv.setSortOrder(sortDirection.getSelectedItemString().toLowerCase().startsWith("asc"));
    }
    
    // The menus above are updated even when the query is then rejected and null is returned.
    if (!checkConstraintsCompatibility(cv)) return null;
    
    return cv;
  }

// constraints incompatibility check (ISDA only) **************************************

  protected boolean checkConstraintsCompatibility(QueryVector queryConstraints) {
    // Returns true when the constraints may be used together; every acronym but ISDA always
    // passes.
    boolean didWarn = true;
// can do compatibility check for ISDA only
    if(!Config.satelliteAcronym().equals("ISDA")) {
      return didWarn;
    }
// loop over constraint vectors and collect the tables they use
    Object table1 = null;
    Object table2 = null;
    // Bit 1 marks an SCW field and bit 2 an ISGRI_SOURCE field; both set, value 3, means a
    // conflict.
    int inc = 0;

    Enumeration i2 = queryConstraints.elements();
    for(;i2.hasMoreElements();){ // begin
      ConstraintVector c2;
      c2 = (ConstraintVector)i2.nextElement();
// if just a modelobs list - skip
      if (c2.isModeObsInList()) continue;
      // Once both bits are set the result cannot change, so scanning stops.
      if ((inc & 3) == 3) break; // no further checks needed
      Vector Ve2;
      Ve2 = c2.getFieldsRecursive();
      Enumeration i3 = Ve2.elements();
      while (i3.hasMoreElements()) {
        Field f3 = (Field)i3.nextElement();
        table1 = f3.getTableName();
        // With the "ISGRI Sources" view, any pointing or SCW field is a conflict on its own.
        if ( resultDisplayChoice.getSelectedItemString().equals("ISGRI Sources") && 
                       (table1.equals("pointing")||table1.equals("SCW"))) {
          inc = 3;
          break;
        }
        if (table1.equals("SCW")) { inc |= 1; continue;}
        if (table1.equals("ISGRI_SOURCE")) inc |= 2;
      }
    } // end
    if ((inc & 3) == 3) {
      Inform.warning("ISGRI Source Catalog view and search panel are not compatible with the following search panels:"+
              "\n - Principal Search Criteria"+
              "\n - Science Windows"+
              "\n - Instrument Modes"+
              "\nTo search on ISGRI sources please follow one of the following procedures:"+
              "\n - close all the above panels and open just the ISGRI Source Catalog panel"+
              "\n - select  \"Observations\" in the results display (instead of ISGRI Sources)"+
              "\n   and click on \"Sources\" when the results are returned.");
      // false is returned only after the warning has been shown.
      didWarn = false;
    }
    return didWarn;
  }

 /**clearConstrainViews
  * Clear constrain views
  */
  public void clearConstrainViews() {
    // forward to the application
    sessionCoordinator.clearConstrainViews();
  }

 /**clearAllConstrainViews
  * Clear all constrain views
  */
  public void clearAllConstrainViews() {
    // forward to the application
    sessionCoordinator.clearAllConstrainViews();
  }


  /**selectViews
  * Make this view the current view
  * @param vector The vector with the selected views
  */
  public void selectViews(Vector vector) {
    // forward to the application
    sessionCoordinator.selectViews(vector);
  }

  /**selectConstrainViews
  * Select the constrain views
  * @param vector The vector with the selected views
  */
  public void selectConstrainViews(Vector vector) {
    // forward to the application
    sessionCoordinator.selectConstrainViews(vector);
  }

// interrogation functions for plot *****************************************************

/** Getting the vector containing the sort criteria fields.*/
   public  Vector getSortCriteriaFields() {
     // Same view-plus-criterion key as used when the table was filled; returns the whole
     // SortVector of the selected criterion.
     return (Vector)sortCriteriaValues.get(mainView + sortCriteria.getSelectedItemString());
   }

/** Getting the string specifying the sort criteria.*/
   public static String getSortCriteria() {
     // Static, so it reads the menu of the most recently built form or the last view switched to.
     return sortCriteria.getSelectedItemString();
   }

/** Getting the string specifiying the order of the sorting.*/
   public static String getSortOrder() {
     return sortDirection.getSelectedItemString();
   }

// handle resizing ********************************************************************

// called once all children have been resized
    public void handlePanelResize(Component child) {
      // The invalidation runs from the child up through every wrapper so the next layout
      // recomputes all sizes.
      child.invalidate();
      // Does nothing until the constructor has built sectionsPanel.
      if (sectionsPanel != null) {
        sectionsPanel.invalidate();
      	// The inner wrapper is sized to its preferred size so the scroll pane sees the new content
      	// extent.
      	sectionsPanelInnerWrapper.setSize(sectionsPanelInnerWrapper.preferredSize());
      	sectionsPanelInnerWrapper.invalidate();
        sectionsPanelWrapper.invalidate();
        wrapperPanel.invalidate();
        invalidate();
        
        sessionCoordinator.packMainFrame();
        // After packing, the view scrolls so the top of the resized child is visible.
        setScrollAtPosition(0,child.getLocation().y);
      }
    } 

    // set scroll position when a component is resized
     public void setScrollAtPosition(final int xPos, final int yPos) {
      // The position before scrolling is kept for the older-runtime path below.
      Point p = sectionsPanelWrapper.getScrollPosition();
      if(Config.isJava2()) {
        // On Java 2 the scroll is queued on the event thread so it runs after pending layout work
        // from the pack.
        SwingUtilities.invokeLater(new Runnable() {
	  public void run() {
      	    sectionsPanelWrapper.setScrollPosition(xPos,yPos);
	  }
        });
      } else {
        sectionsPanelWrapper.setScrollPosition(xPos,yPos);
      }
            
// on older runtimes, nudge the scroll pane back to the previous position
      if(!Config.isJava2()) {
        sectionsPanelWrapper.setScrollPosition(p.x,p.y-1);
        ((ScrollPane)sectionsPanelWrapper).getVAdjustable().setValue(p.y);
      }
     }

/** Update the Views selections*/  
    public void updateResultsDisplayChoice(Vector newViews) {
      // Re-selection happens only when the views differ in count, order or text.
      if (!vectorsIdentical(resultDisplayChoice.getSelectedItems(),newViews))
        resultDisplayChoice.select(newViews);
    }

/** Check if two vectors contain same elements*/
    boolean vectorsIdentical(Vector v, Vector vv) {
      boolean result=true;
      // Comparison is by position and by toString, so the same views in another order count as
      // different.
      result = v.size() == vv.size ();
      if (result) {
        for (int i=0; i<v.size(); i++) {
          if (!v.elementAt(i).toString().equals(vv.elementAt(i).toString())) { 
            return false;
          }
        }
      }
      return result;
    }
    
/** Unfold all the Search Field Blocks*/    
  public void unFoldAll() {
    Enumeration s = sections.elements();
    while (s.hasMoreElements()) {
      ((FoldingSection)s.nextElement()).UnFold();
    }
  }  
  
/** Clear the contents of all the Search Field Blocks*/
  public void clearAllConstraints() {
    Enumeration s = sections.elements();
    while (s.hasMoreElements()) {
      ((FoldingSection)s.nextElement()).clear();
    }
  }
  
}
