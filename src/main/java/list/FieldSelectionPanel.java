/*
 * Builds an AWT panel where the user picks which server-defined views to retrieve and which fields
 * of each view to include, and turns those picks into RetrieveVector lists. The constructor reads
 * a view table through ServerRequest. It adds one checkbox per selectable view in a left column
 * and one field list per view as a card on the right. Checkbox and list events lead to
 * changeRetrieve, which rebuilds selectedViews from the checked boxes and asks the owning
 * ObsListView to refresh; the getRetrieveVectors family then reads selectedViews or viewList back
 * out. Field lists are either the nested AWT ListWithDescriptor or a Swing list loaded by
 * reflection, so calls on them go through Method lookups, and getState and setState carry checkbox
 * and list selections through a Settings object.
 */
package list;

import form.ObsCatForm;

import guiElements.ComponentFactory;
import guiElements.FontSet;
import guiElements.LPanel;
import guiElements.PanelInBox;

import ida.interfaces.CheckBoxAble;
import ida.interfaces.SaveStateCapable;
import ida.interfaces.ScrollPaneAble;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import model.Model;
import model.Settings;
import model.ShoppingList;
import model.server.ServerRequest;
import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;
import model.vector.ObsView;
import model.vector.OrderedHashtable;
import model.vector.RetrieveVector;
import model.vector.ViewVector;

import util.Config;
import util.Inform;

/**
 * Every view checkbox is created with this panel as its listener, so toggling one lands in
 * actionPerformed.
 */
public class FieldSelectionPanel extends Container implements ActionListener, SaveStateCapable {

    /**
     * Rows shown by each field list, also passed to the Swing list, and the distance
     * ListWithDescriptor scrolls back when making an item visible on JVM 1.3 and later.
     */
    static final int NUM_ENTRIES_VISIBLE = 4;
    static final float MIN_JVM = 1.2f;
    public static final String DESIRED_FIELD_OBJECT = "displayController";
    /**
     * The java.version as Config reads it, e.g. "1.4.2" gives 1.4f. The list scrolling code
     * compares against this value.
     */
    protected static float JVMVersion = Config.javaVersionAsFloat();
    protected Container wrapperPanel;
    protected Container listPanel;
    /**
     * One checkbox per selectable view in view-table order; many loops index this panel,
     * listVector and listPanel with the same i, relying on the constructor adding a checkbox, a
     * list and a card together for each selectable view.
     */
    protected Container viewPanel;
    /**
     * Only set when the table has three or more views; when null, viewPanel sits directly in the
     * box.
     */
    protected ScrollPaneAble viewPanelSP;
    /**
     * Maps a view name to its checkbox, holding only selectable views; selectListPanelToShow reads
     * it.
     */
    protected Hashtable ckBoxesMap = new Hashtable(5);
    /**
     * Name of the first view flagged selected in the table, the card shown first; stays null when
     * no view is flagged.
     */
    protected String defaultView = null;
    /**
     * Card currently shown in listPanel, kept so selectListPanelToShow can keep showing it while
     * its box stays checked.
     */
    protected String lastListPanelShown = null;
    protected ObsListView listView;
    /**
     * View name to DesiredFieldDescriptor as read from the server; checkbox labels are used as
     * keys into it.
     */
    protected OrderedHashtable viewTable;
    /**
     * Descriptors of the checked views in panel order, replaced wholesale by both changeRetrieve
     * methods rather than edited in place.
     */
    protected Vector selectedViews;
    /**
     * Every descriptor of the view table in key order, including views that are not selectable, so
     * its indexes do not line up with viewPanel.
     */
    protected Vector viewList;
    protected Vector incompatibilityVector;
    protected static int[] selectedIndexes;
    /**
     * Last field list built by the constructor; its class is used to look up the reflective
     * methods called on every list, which works because all lists come from the same branch.
     */
    protected java.awt.Component list_2;
    /**
     * The list component of each selectable view in checkbox order; in the Swing case this is the
     * list itself while listPanel holds its scroll pane.
     */
    protected Vector listVector;
    /**
     * Set in the constructor from Config.isJava2; getState reads it to pick the selection getter.
     */
    protected boolean useSwingJlist = false;
    protected boolean saveRestoreNeeded = true;
    protected boolean setDescriptionInSettings = true;
    /**
     * Names checked at the last fillPreviousSelectedViews call, which clearConstrainViews
     * restores.
     */
    private Vector previousSelectedViews;

    /**
     * Check if the selection is like array described. The order of array members
     * should be the same with order of getSelectedLines() array.
     * @param selectedLines what is need to be compared.
     */
    public synchronized boolean selectionsAre(String[] selectedLines) {
        // A null argument never matches; otherwise the comparison is order-sensitive, so the same
        // lines in another order give false.
        if (selectedLines == null)
            return false;
        String[] _selectedLines = getSelectedLines();

        // The length check keeps the element loop from indexing past either array; e.g. 5 current
        // lines against 4 given returns false at once.
        if (_selectedLines.length != selectedLines.length)
            return false;
        for (int i = 0; i < _selectedLines.length; i++) {
            if (!_selectedLines[i].equals(selectedLines[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return currently selected fields in all tables as String array
     */
    public String[] getSelectedLines() {
        Vector vector = getSelectedViews();
        Enumeration enumeration;
        int i;

        // First pass only counts lines across all selected views so the array can be sized
        // exactly; e.g. views with 3 and 2 selected lines give a length of 5.
        for (i = 0, enumeration = vector.elements(); enumeration.hasMoreElements();) {
            i += ((DesiredFieldDescriptor)enumeration.nextElement()).getSelectedLines().length;
        }
        String[] lines = new String[i];

        // Second pass fills in view order, carrying the shared index i, so the second view's lines
        // start where the first view's end.
        for (i = 0,enumeration = vector.elements();enumeration.hasMoreElements();) {
            DesiredFieldDescriptor desiredFielddescriptor = (DesiredFieldDescriptor)enumeration.nextElement();
            for (int j = 0; j < desiredFielddescriptor.getSelectedLines().length; j++) {
                lines[i++] = desiredFielddescriptor.getSelectedLines()[j];
            }
        }
        return lines;
    }

    /**
     * Draw the panel.
     */
    public void paint(Graphics g) {
        super.paint(g);
    }

    /**
         * @return Selected views from the panel as Vector
         */
    public Vector getSelectedViews() {
        // Builds a new Vector from copy() of each selectedViews entry, so adding or removing
        // entries in the result leaves selectedViews as it is.
        Vector vector = new Vector();

        for (Enumeration enumeration = selectedViews.elements(); enumeration.hasMoreElements();) {
                vector.addElement(((DesiredFieldDescriptor)enumeration.nextElement()).copy());
        }
        return vector;
    }

    /*
         * Method that return a vector with the names of displayed views
         * to know that, the methods run over the panel checking  each checkbox
         * if it is selected or not.
         */
    public Vector getSelectedViewsNames() {
        // Reads the checkbox states rather than selectedViews, so the result follows the boxes
        // even before a changeRetrieve has rebuilt selectedViews; order follows the panel.
        Vector vector = new Vector();

        for (int i = 0; i < viewPanel.countComponents(); i++) {
            if (((CheckBoxAble)viewPanel.getComponent(i)).getState()) {
                vector.addElement(((CheckBoxAble)viewPanel.getComponent(i)).getLabel());
            }
        }
        return vector;
    }

    public void deselectAll() {
        // Each list is called through reflection because it may be the AWT or the Swing class; a
        // failure on one list is printed and the loop goes on with the next.
        for (Enumeration enumeration = listVector.elements(); enumeration.hasMoreElements();) {
            try {
                Object component = enumeration.nextElement();
                Class class1 = component.getClass();
                Method method = class1.getMethod("deselectAll", new Class[] {
                    });
                method.invoke(component, new Object[] {
                    });
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public Vector getViewList() {
        // Returns copy() of every descriptor in view-table key order, including views that are not
        // selectable.
        Vector vector = new Vector();
        Vector vector1 = viewTable.getOrderedKeys();

        for (int i = 0; i < vector1.size(); i++) {
            String s = (String)vector1.elementAt(i);
            vector.addElement(((DesiredFieldDescriptor)viewTable.get(s)).copy());
        }
        return vector;
    }

    /**
     * Generates the retrieve vector;
     */
    public ViewVector getRetrieveVectors(ObsView obsview) {
        // Every checked view is paired with the same ObsView.
        ViewVector viewvector = new ViewVector();

        for (Enumeration enumeration = selectedViews.elements(); enumeration.hasMoreElements(); ) {
            viewvector.addElement(new RetrieveVector(obsview, ((DesiredFieldDescriptor)enumeration.nextElement()).copy()));
        }
        return viewvector;
    }

    /**
     * Generates the retrieve vector;
     */
    public ViewVector getRetrieveVectors(Vector obsview) {
        ViewVector viewvector = new ViewVector();
        int i = 0;

        // Pairs views and ObsViews by position and stops at the shorter vector; e.g. three
        // selected views with two ObsViews give two retrieve vectors, and the third view is left
        // out.
        for (; (i < selectedViews.size()) && (i < obsview.size()); i++) {
            viewvector.addElement(new RetrieveVector((ObsView)obsview.elementAt(i), ((DesiredFieldDescriptor)selectedViews.elementAt(i)).copy()));
        }
        return viewvector;
    }

    /**
         * It returns all retrieve vector for each view availabe in the panel
         *
         * @param obsview Initial observation view to be applied over all retrieve
         *	vectors returned
         * @param vector It is contains the keys for each model data arrived from
         *        previous request to the external source.
         * @return Vector with all possible retrieve vector for the current model
         *	data. For each view a RetrieveVector object was created.
         */
    public ViewVector getAllRetrieveVectors(ObsView obsview, Vector vector, boolean isCooked) {
        ViewVector viewvector = new ViewVector();
        for (int j = 0; j < viewList .size(); j++) {
            DesiredFieldDescriptor desiredfielddescriptor = (DesiredFieldDescriptor) viewList .elementAt(j);
	    // The descriptor is replaced by its copy() first, so selectedAllConstraints for cooked
	    // data is called on that copy rather than on the viewList entry.
	    desiredfielddescriptor=((DesiredFieldDescriptor)desiredfielddescriptor.copy());
	    if (isCooked)
		  desiredfielddescriptor.selectedAllConstraints();
            // A view is kept only when some key in vector has the same id as the view's keys; an
            // empty vector therefore yields no retrieve vectors.
            if (containsKeys(vector, desiredfielddescriptor.getKeys())) {
                viewvector.addElement(new RetrieveVector(obsview, desiredfielddescriptor));
            }
        }
        return viewvector;
    }

    /**
     * It returns all retrieve vector for each view availabe in the panel
     *
     * @param obsview Initial observation view to be applied over all retrieve
     *	vectors returned
     * @param vector not used
     * @param model the model whose element counts decide which views are returned
     * @return Vector with all possible retrieve vector for the current model
     *	data. For each view a RetrieveVector object was created.
     */
    public ViewVector getAllRetrieveVectors(ObsView obsview, Vector vector, Model model) {
	ViewVector vt=new ViewVector();
	for (int j=0;j<viewList.size();j++){
	    DesiredFieldDescriptor desiredfielddescriptor=((DesiredFieldDescriptor) viewList .elementAt(j));
	    // For ShoppingList models selectedAllConstraints is called on the viewList entry itself.
	    // For other models the first view keeps the caller's ObsView and each later view gets a
	    // range over all its elements, e.g. 25 elements give ObsView(0, 24, 1).
	    if (model instanceof ShoppingList)
		desiredfielddescriptor.selectedAllConstraints();//cooked data
	    else if (j>0)
		obsview = new ObsView(0, model.getNelements(desiredfielddescriptor.getKeys()) - 1,1);
	    // Views with no elements in the model are skipped, and the descriptor passes through
	    // copyNoImage before it is wrapped.
	    if (model.getNelements(desiredfielddescriptor.getKeys())>0)
		vt.addElement(new RetrieveVector(obsview,desiredfielddescriptor.copyNoImage()));
	}
	return vt;
    }

    /**
     * Linear search by key id. If nothing matches, the loop ends holding the last descriptor of
     * viewList and that is returned; null comes back only when viewList is empty.
     */
    public DesiredFieldDescriptor getDesiredFieldDescriptor(ObsKeys key) {
        DesiredFieldDescriptor desiredfielddescriptor = null;
        for (int j=0;j<viewList .size();j++) {
            desiredfielddescriptor=((DesiredFieldDescriptor) viewList .elementAt(j));
            if (containsKey(key, desiredfielddescriptor.getKeys()))
		break;
        }
	return desiredfielddescriptor;
    }

    private boolean containsKeys(Vector vector, ObsKeys keys) {
        int i = 0;
        // Scans until an id equal to the id of keys is found; reaching the end means no match, so
        // an empty vector gives false.
        for (; (i < vector.size()) && (! ((ObsKeys)vector.elementAt(i)).getId().equals(keys.getId())); i++);
        return i != vector.size();
    }

    /**
     * Keys count as equal on their id alone.
     */
    private boolean containsKey(ObsKeys key1, ObsKeys key2) {
        if ((key1.getId().equals(key2.getId())))
            return true;
        return false;
    }

    public ObsKeys getObsKey(String s) {
        // The name is the view name, the same string used as a checkbox label.
        DesiredFieldDescriptor desiredfielddescriptor = (DesiredFieldDescriptor)viewTable.get(s);
        return desiredfielddescriptor.getKeys();
    }

    /**
     * Get the retrieve vectors for the model given
     *
     * @param model the model
     * @param obsview initial view to retrieve
     */
    public ViewVector getRetrieveVectors(Model model, ObsView obsview) {
        // For a ShoppingList the views come from viewList and are matched to the model's used keys
        // by id, so unchecked views can be included; the break keeps each view to one retrieve
        // vector even when several used keys share its id. Other models fall back to the checked
        // views.
        if (model instanceof ShoppingList) {
            ViewVector viewvector = new ViewVector();
            Vector vector = ( (ShoppingList)model).getUsedKeys();
            for (Enumeration enumeration = viewList.elements(); enumeration.hasMoreElements(); ) {
                DesiredFieldDescriptor desiredfielddescriptor = (DesiredFieldDescriptor)enumeration.nextElement();
                for (Enumeration enumeration1 = vector.elements(); enumeration1.hasMoreElements(); ) {
                    if (desiredfielddescriptor.getKeys().getId().equals( ( (ObsKeys)enumeration1.nextElement()).getId())) {
                        viewvector.addElement(new RetrieveVector(obsview, desiredfielddescriptor.copy()));
                        break;
                    }
                }
            }
            return viewvector;
        }
        else {
            return getRetrieveVectors(obsview);
        }
    }

    /**
     * Get the retrieve vectors for the model given (no images downloaded)
     *
     * @param model the model
     * @param obsview initial view to retrieve
     */
    public ViewVector getRetrieveVectorsNoImage(Model model, ObsView obsview) {
        ViewVector viewvector = new ViewVector();
        if (model instanceof ShoppingList) {
            // Same matching as getRetrieveVectors(Model, ObsView), but each descriptor passes
            // through copyNoImage.
            Vector vector = ( (ShoppingList)model).getUsedKeys();
            for (Enumeration enumeration = viewList.elements(); enumeration.hasMoreElements(); ) {
                DesiredFieldDescriptor desiredfielddescriptor = (DesiredFieldDescriptor)enumeration.nextElement();
                for (Enumeration enumeration1 = vector.elements(); enumeration1.hasMoreElements(); ) {
                    if (desiredfielddescriptor.getKeys().getId().equals( ( (ObsKeys)enumeration1.nextElement()).getId())) {
                        viewvector.addElement(new RetrieveVector(obsview, desiredfielddescriptor.copyNoImage()));
                        break;
                    }
                }
            }
        }
        else {
            // Other models use the checked views: the first keeps the caller's ObsView and every
            // later one gets a range over all its elements, e.g. 10 elements give ObsView(0, 9,
            // 1).
            for (int i = 0; i < selectedViews.size(); i++) {
                DesiredFieldDescriptor des=(DesiredFieldDescriptor) selectedViews.elementAt(i);
                if (i>0)
                    obsview = new ObsView(0, model.getNelements(des.getKeys()) - 1,1);
		viewvector.addElement(new RetrieveVector(obsview, des.copyNoImage()));
            }
        }
        return viewvector;
    }

    /**
     * It will display the label with all catalogues and other tables that can
     * be retrieve from the external source. Each label will be identified with
     * a checkbox that can be selected for further retrieve.
     * Also, for each label it will be a list of the attributes for each element
     * that can be selected from the list ((shift-click)
     *
     */
    public FieldSelectionPanel(ObsListView obslistview)    {
	setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
	Container justifyC =LPanel.createPanel();
	justifyC.setLayout(new FlowLayout(FlowLayout.LEFT,0,5));
        listView = obslistview;
	setName("FieldSelectionPanel");
	// Decides for the whole panel whether the field lists are the AWT ListWithDescriptor or the
	// Swing JListWithDescriptor.
	if (Config.isJava2()) useSwingJlist = true;
	else useSwingJlist = false;
        try {
            // The view table comes from the server; an IOException here skips all building below,
            // leaving the panel empty, and the error is reported through Inform.
            viewTable = (OrderedHashtable)((new ServerRequest()).readViewTable());
            listPanel = LPanel.createPanel( new CardLayout());
            selectedViews = new Vector();
            viewList = new Vector();
            listVector = new Vector();
	    Vector vector1 = viewTable.getOrderedKeys();
	    // Fewer than three views get a plain grid with wider vertical gaps; three or more get a
	    // tight grid wrapped in a scroll pane with a 170 by 70 minimum size.
	    if (vector1.size()<3){
               viewPanel = LPanel.createPanel(new GridLayout(0,1,1,8));
	    }
	    else {
               viewPanel = LPanel.createPanel(new GridLayout(0,1,1,1));
	       viewPanel.setSize(new Dimension(40,40));
               viewPanelSP =ComponentFactory.createScrollPane(viewPanel,ComponentFactory.VERTICAL_SCROLLBAR_AS_NEEDED,ComponentFactory.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	       viewPanelSP.setVUnitIncrement(10);
               viewPanelSP.setMinimumSize(new Dimension(170,70));
	    }
	    int i = 0;
            // Finds the widest view name in the fixed font so every checkbox is created with the
            // same width; e.g. names 60 and 95 pixels wide give 95.
            FontMetrics fontmetrics= this.getFontMetrics(FontSet.FIXED);
	    for (int j=0;j<vector1.size();j++) {
               String s= (String)vector1.elementAt(j);
               i=i<fontmetrics.stringWidth(s)?fontmetrics.stringWidth(s):i;
            }

	    int width = i;

            for (int j=0;j<vector1.size();j++) {
                String s= (String)vector1.elementAt(j);
                DesiredFieldDescriptor desiredfielddescriptor = (DesiredFieldDescriptor)viewTable.get(s);
                // Every view goes into viewList, but only selectable ones get a checkbox, a list
                // and a card below.
                viewList.addElement(desiredfielddescriptor);
                if (desiredfielddescriptor.getSelectable()) {
                    CheckBoxAble ckBox_2 = ComponentFactory.createCheckBoxWithArrow (s, FontSet.FIXED,false,this,width);
                    ckBox_2.setBackground(new Color(desiredfielddescriptor.getColor()));
                    viewPanel.add("Top Left", (Component)ckBox_2);
		    if (! useSwingJlist) {
                        // The AWT list receives this panel so its item listener can reach
                        // listView.
                        list_2 = new ListWithDescriptor(this,NUM_ENTRIES_VISIBLE, true, desiredfielddescriptor);
		        // slightly smaller font for the list entries
                        ( list_2).setFont(new Font("Helvetica", Font.PLAIN, 10));
                        listVector.addElement(list_2);
                        listPanel.add(s, list_2);
	            } else {
			  try{
			     Class class1;
			     // The Swing list is built by reflection through the constructor (int,
			     // ObsListView, DesiredFieldDescriptor); the Class objects are loaded once and
			     // cached in static fields.
			     class1 = Class.forName("list.JListWithDescriptor");
			     list_2= (   Component )class1.getConstructor(new Class[]{
			                                         int.class,
								 obsListViewClass  == null ? obsListViewClass = loadClass("list.ObsListView")  : obsListViewClass,
                                                                 desiredFieldDescriptorClass == null ? desiredFieldDescriptorClass = loadClass("model.vector.DesiredFieldDescriptor") : desiredFieldDescriptorClass
                                                                 }).newInstance( new Object[]{
							         new Integer(NUM_ENTRIES_VISIBLE), listView, desiredfielddescriptor}
                                                           );
			    ScrollPaneAble sp=     ComponentFactory.createScrollPane(list_2,ComponentFactory.VERTICAL_SCROLLBAR_AS_NEEDED,ComponentFactory.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                            // The scroll pane's minimum height is taken from the list's preferred
                            // viewport height, so the pane is at least that tall; listVector gets
                            // the list and listPanel gets the scroll pane.
                            Dimension d=(Dimension) (class1.getMethod("getPreferredScrollableViewportSize",new Class[]{})).invoke(list_2,new Object[]{});
			    sp.setMinimumSize(new Dimension(sp.getMinimumSize().width,d.height));
		            sp.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
                            list_2.setFont(new Font("Helvetica", Font.PLAIN, 10));
			    listVector.addElement(list_2);
                            listPanel.add(s, (Component)sp);
			  } catch(Exception e){
			         e.printStackTrace();
			  }
		    }
                    // Named after the view so getState and setState can file each list's selection
                    // under its own key in Settings.
                    list_2.setName("FieldSelectionPanel_list"+s);
                    // The first view flagged selected becomes the initially shown card; every
                    // flagged view starts checked and in selectedViews.
                    if (desiredfielddescriptor.getSelected()) {
                        if (defaultView==null){
			  defaultView=s;
                          lastListPanelShown=s;
			}
                        selectedViews.addElement(desiredfielddescriptor);
                        ckBox_2.setState(true);
                    }
                    ckBoxesMap.put(s, (Object)ckBox_2);
                }
            }
            PanelInBox panelinbox = new PanelInBox(new Insets(4,4,4,4));
	    // With a single selectable view its checkbox is disabled, so that view cannot be
	    // unchecked.
	    if (ckBoxesMap.size()==1)  viewPanel.getComponent(0).enable(false);
	    // Checkbox column on the left, list cards on the right, in a one-row two-column grid.
	    panelinbox.setLayout(new GridLayout(1,2));
	    if (viewPanelSP!=null) panelinbox.add((Component)viewPanelSP);
	    else panelinbox.add(viewPanel);
            panelinbox.add(listPanel);
            justifyC.add(panelinbox);
            add(justifyC);
            showListPanel(defaultView);
            validate();
	    // Records the initial checked names so clearConstrainViews has a state to return to before
	    // the user toggles anything.
	    fillPreviousSelectedViews();
        }
        catch (IOException ex) {
            Inform.error("Error getting field List: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    private void fillPreviousSelectedViews(){
        previousSelectedViews = new Vector();
	// Loops over the card count of listPanel while reading viewPanel, which works because each
	// selectable view adds one card and one checkbox.
	for (int i = 0; i < listPanel.countComponents(); i++) {
	    CheckBoxAble checkbox = (CheckBoxAble)viewPanel.getComponent(i);
	    if (checkbox.getState() ) {
		previousSelectedViews.addElement(checkbox.getLabel());
	    }
	}
    }
    //Does not trigger a redraw unless the new set of names
    //is different from the existing one.
    public void selectViews(Vector vector){
	// The comparison is order-sensitive, so the same names in another order still lead to a
	// rebuild.
	if (!vectorsIdentical(vector, getSelectedViewsNames())){
            for (int i = 0; i < listPanel.countComponents(); i++) {
                String str= ((CheckBoxAble)viewPanel.getComponent(i)).getLabel().trim();
                CheckBoxAble checkbox = (CheckBoxAble)viewPanel.getComponent(i);
		// Labels are trimmed before the lookup. Each box is set by membership when the loop
		// reaches it, so an incompatibility can only leave a box unchecked if that box comes
		// earlier in the panel; later boxes are set again from vector.
		if (vector.indexOf(str)!=-1) {
                    checkbox.setState(true);
                    checkIncompatibilities(checkbox.getLabel());
                } else {
		    checkbox.setState(false);
                }
            }
	    // The synchronized changeRetrieve rebuilds selectedViews from every box, notifies listView
	    // and picks the card to show.
	    changeRetrieve();
	}
    }
    /**
     * Element-wise toString comparison; e.g. [A, B] against [B, A] is false, while two empty
     * vectors count as identical.
     */
    boolean vectorsIdentical(Vector vector1, Vector vector2){
       boolean flag=vector1.size()==vector2.size();
       if(flag){
         for(int i1=0;i1<vector1.size();i1++)
           if(! vector1.elementAt(i1).toString().equals(vector2.elementAt(i1).toString()))
	     return false;
       }
       return flag;
    }

    //if only one elem. in vector should select even if list is not multiple
    public void selectConstrainViews(Vector vector){
    	selectConstrainViews(vector, true);
    }

    //If true forces a state change
    public void selectConstrainViews(Vector vector,boolean f) {
        Vector vector1 = vector;
        // The first element names the view and is matched to a checkbox label ignoring case and
        // surrounding spaces; the whole vector, view name included, goes to that view's list,
        // which selects any items named in it. An empty vector throws at elementAt(0).
        String s=vector1.elementAt(0).toString().trim();
        for (int i = 0; i < listPanel.countComponents(); i++) {
            String s1= ((CheckBoxAble)viewPanel.getComponent(i)).getLabel().trim();
            if (s1.equalsIgnoreCase(s)) {
                CheckBoxAble checkbox = (CheckBoxAble)viewPanel.getComponent(i);
                // listVector is indexed with the checkbox index i, relying on both being built in
                // the same order.
                java.awt.Component component = (java.awt.Component)listVector.elementAt(i);
		boolean flag;
		try{
               	 // The list's selectViews returns whether any name matched an item; a reflection
               	 // failure counts as no match.
               	 flag=Boolean.valueOf((component.getClass().getMethod("selectViews",new Class[]{vectorClass == null ? vectorClass=loadClass("java.util.Vector") : vectorClass})).invoke(component,new Object[]{vector1}).toString()).booleanValue();
		} catch(Exception e){
	  	 flag=false;
	  	 e.printStackTrace();
                }
                // With f true the view is checked when a field matched, or when the vector holds
                // only the view name; with f false only the list selection changes, which is how
                // setState uses it.
                if(f&&(vector1.size()==1||flag) ) {
                    checkbox.setState(true);
                    checkIncompatibilities(checkbox.getLabel());
                    changeRetrieve(checkbox.getLabel());
                }
            }
        }
    }

    public void clearConstrainViews(){
      if (previousSelectedViews!=null){
        // Each list restores its own previous selection, then each checkbox is set back from
        // previousSelectedViews; changeRetrieve runs once per checkbox, so listView is notified
        // once per view.
        for (int i = 0; i < listPanel.countComponents(); i++) {
          java.awt.Component component = (java.awt.Component)listVector.elementAt(i);
	  try{ (component.getClass().getMethod("clearConstrainViews",new Class[]{})).invoke(component,new Object[]{});}
		   catch(Exception e){e.printStackTrace();}
          CheckBoxAble checkbox = (CheckBoxAble)viewPanel.getComponent(i);
	  if (previousSelectedViews.indexOf(checkbox.getLabel()) != -1  ) {
             checkbox.setState(true);
             checkIncompatibilities(checkbox.getLabel());
	     changeRetrieve(checkbox.getLabel());
            }
            else{
              checkbox.setState(false);
              changeRetrieve(checkbox.getLabel());
            }
        }
      }
    }

    public void clearAllConstrainViews(){
        // Only unchecks the boxes; selectedViews, listView and the shown card are left as they
        // were.
        for (int i = 0; i < listPanel.countComponents(); i++) {
          CheckBoxAble checkbox = (CheckBoxAble)viewPanel.getComponent(i);
          checkbox.setState(false);
        }
    }


    /**
     * Called when a checkbox is toggled. It synchronizes the list
     * descriptors, applies the incompatibilities of the view and
     * refreshes the retrieve.
     */
    public void actionPerformed(ActionEvent actionevent) {
        // Every list's descriptor is synchronized first so the retrieve rebuilt below sees current
        // field selections; the method is looked up on the class of list_2 and invoked on each
        // list.
        for (int i = 0; i < listPanel.countComponents(); i++) {
            try{
              java.awt.Component component = (java.awt.Component)listVector.elementAt(i);
              (list_2.getClass().getMethod("synchronizeDescriptor",new Class[]{})).invoke(component,new Object[]{});
            }
            catch(Exception e){
            	e.printStackTrace();
            }

        }
        // Runs whether the box was just checked or unchecked, and before
        // fillPreviousSelectedViews, so the recorded names leave out boxes it cleared.
        checkIncompatibilities(((CheckBoxAble)actionevent.getSource()).getLabel());
	fillPreviousSelectedViews();
        changeRetrieve(((CheckBoxAble)actionevent.getSource()).getLabel());
    }

    /**
         * Deselects every view whose name is listed in the incompatibility
         * vector of the given view.
         */

    private void checkIncompatibilities(String s) {
        // Incompatibility entries are compared with trimmed checkbox labels, and a view without an
        // incompatibility vector changes nothing. Boxes are only unchecked here; selectedViews
        // waits for the caller's changeRetrieve.
        DesiredFieldDescriptor desiredfielddescriptor = (DesiredFieldDescriptor)viewTable.get(s);
        Vector vector = desiredfielddescriptor.getIncompatibility();
        if (vector != null) {
            for (int i = 0; i < vector.size(); i++) {
                for (int j=0;j<listPanel.countComponents();j++) {
                    CheckBoxAble ckBox= (CheckBoxAble) viewPanel.getComponent(j);
                    if (ckBox.getLabel().trim().equals( (String)vector.elementAt(i)))
                        ckBox.setState(false);
                }
            }
            Object obj = null;
            Object obj1 = null;
        }
    }

    /**
     * The label must match exactly, untrimmed; every other box has its arrow cleared.
     */
    public void drawArrow(String s){
    	for (int j=0;j<viewPanel .countComponents();j++) {
                    CheckBoxAble ckBox= (CheckBoxAble) viewPanel.getComponent(j);
		    if (ckBox.getLabel().equals(s)){
		    	ckBox.setDrawArrow(true);
                    } else
		        ckBox.setDrawArrow(false);
        }
    }


    /**
     * Recomputes the selected views in a new thread, shows the
     * matching list panel and refreshes the list view.
     */
    private void changeRetrieve(String views){
    // The label is kept in a field so the worker thread can tell which checkbox triggered the
    // change; the caller joins the worker, so each worker reads the label of its own call.
    this.view=views;
    final Thread thread=new Thread(new Runnable(){
    public void run(){
    // Collects descriptors of checked boxes in panel order, skipping any already present. Only the
    // triggering box changes the shown card: its own list if it is now checked, otherwise
    // selectListPanelToShow picks another.
    Vector vector = new Vector();
    for (int j=0;j<viewPanel .countComponents();j++) {
                    CheckBoxAble ckBox= (CheckBoxAble) viewPanel.getComponent(j);

                    if (ckBox.getState()) {
                        if ((vector.indexOf(viewTable.get(ckBox.getLabel())) == -1)) {
                            vector.addElement(viewTable.get(ckBox.getLabel()));
			}
                    }
		    if (ckBox.getLabel().equals(view)){
		        if (ckBox.getState())showListPanel(view);
		        else selectListPanelToShow();
                    }
                }
                // selectedViews is replaced only after the whole scan, then listView is told to
                // rebuild.
                selectedViews = vector;
                listView.changeRetrieve();
    }});
    thread.start();
    try{
      thread.join();
    }
    catch(Exception e){
    };
    }
    String view;

    /**
     * Unlike changeRetrieve(String) it skips the duplicate check and always lets
     * selectListPanelToShow choose the card.
     */
    private synchronized void changeRetrieve()
    {
            selectedViews = new Vector();
            for (int j = 0; j < viewPanel.countComponents(); j++) {
                CheckBoxAble ckBox = (CheckBoxAble) viewPanel.getComponent(j);
                if (ckBox.getState()) {
                    selectedViews.addElement(viewTable.get(ckBox.getLabel()));
                }
            }
            listView.changeRetrieve();
	    selectListPanelToShow();
    }

    private void showListPanel(String s){
       ((CardLayout)listPanel.getLayout()).show(listPanel,s);
       lastListPanelShown=s;
       drawArrow(s);
    }

    private void selectListPanelToShow() {
        // If the last shown view is still checked it stays. Otherwise the first checked view in
        // ckBoxesMap's Hashtable order is shown, which need not match panel order; with none
        // checked the card is left unchanged.
        if(!((CheckBoxAble) ckBoxesMap.get(lastListPanelShown)).getState()){
	   for (Enumeration e=ckBoxesMap.keys();e.hasMoreElements();){
	    String name=e.nextElement().toString();
	    if (((CheckBoxAble) ckBoxesMap.get(name)).getState())
	      {showListPanel(name);
	      return;}
	    }
	}
	else
	  showListPanel(lastListPanelShown);
    }

    public void setDescriptionInSettings(boolean f){
       setDescriptionInSettings = f;
    }
    /**
     *
     * @return Settings object containing selected views for each catalogue(or other table)
     */
    public Settings getState(){
        // Settings is keyed by this panel's name, set to FieldSelectionPanel in the constructor.
        Settings settings = new Settings(getName());
	try{
        // For each list, stores [view label, selected items...] under the list's name; setState
        // passes this vector back to selectConstrainViews, which reads the label from element 0.
        for (int i = 0; i < listPanel.countComponents(); i++) {
        	    Object[] selected;
                    Vector vector = new Vector();
                    vector.addElement(((CheckBoxAble)viewPanel.getComponent(i)).getLabel());
		    java.awt.Component c=(java.awt.Component)listVector.elementAt(i);
		    // Swing lists report their selection through getSelectedValues and AWT lists through
		    // getSelectedItems.
		    if (useSwingJlist) selected=(Object[])(list_2.getClass().getMethod("getSelectedValues",new Class[]{})).invoke(c,new Object[]{});
		    else selected=(Object[])(list_2.getClass().getMethod("getSelectedItems",new Class[]{})).invoke(c,new Object[]{});
		    for (int j=0;j<selected.length;j++)
                        vector.addElement((Object)selected[j]);
                    settings.addProperty(c.getName(), vector);
                }
                Vector vector1 = new Vector();
                for (int i = 0; i < viewPanel.countComponents(); i++) {
                    CheckBoxAble ckBox = (CheckBoxAble)viewPanel.getComponent(i);
                    if (ckBox.getState()) {
                        vector1.addElement(((CheckBoxAble)viewPanel.getComponent(i)).getLabel());
                    }
                }
                // selectViews holds the checked labels in panel order, which setState hands to
                // selectViews.
                settings.addProperty("selectViews", vector1);
                if (vector1.size() > 0) {
                    StringBuffer buf = new StringBuffer();
                    for (int i=0;i<vector1.size();i++){
                          if (i>0) buf.append(", ");
                          buf.append(vector1.elementAt(i).toString());
                    }

                    // The description joins the checked names, e.g. "A, B", and appends the sort
                    // criteria and order read from ObsCatForm.
                    settings.setDescription("Catalogues Selected",buf.toString()+" - Order By "+ObsCatForm.getSortCriteria()+" "+ObsCatForm.getSortOrder()+" -", 0);
		    Model model=listView.getModel();
                    Vector vector2 = model.getUsedKeys();
                    for (int i=0;i<vector2.size();i++){
			  // Each used key gets a count, "Total" when its description appears in the joined
			  // names and "Expanded" otherwise; e.g. names "A, B" with keys A and C give Total A
			  // and Expanded C. The check is a substring match.
			  if (buf.toString().indexOf(((ObsKeys)vector2.elementAt(i)).getDescription())==-1) {
			     settings.setDescription("Expanded "+((ObsKeys)vector2.elementAt(i)).getDescription(),Integer.toString(model.getNelements((ObsKeys)vector2.elementAt(i))), 1);
		          }
		          else
			     settings.setDescription("Total "+((ObsKeys)vector2.elementAt(i)).getDescription(),Integer.toString(model.getNelements((ObsKeys)vector2.elementAt(i))), 1);
                    }
		}
	      } catch(Exception e){
                // Any failure is printed, and the settings built so far are returned.
                e.printStackTrace();
              }
        return settings ;
   }


    public void setState(Settings settings){
      try{
        // Lists with a saved entry are cleared and refilled from it before the checkboxes are
        // touched; selectConstrainViews with false changes list items only.
        for (Enumeration enumeration = listVector.elements(); enumeration.hasMoreElements();) {
             java.awt.Component component = (java.awt.Component)enumeration.nextElement();
             Vector vector =  (Vector)settings.get(component.getName());
            if (vector!=null){
	     (list_2.getClass().getMethod("deselectAll",new Class[]{})).invoke(component,new Object[]{});
	     selectConstrainViews(vector,false);
	     (list_2.getClass().getMethod("synchronizeDescriptor",new Class[]{})).invoke(component,new Object[]{});
            }

        }
	// selectViews then sets the checkboxes, rebuilding only if they differ, and
	// listView.changeRetrieve runs again regardless.
	selectViews((Vector) settings.get("selectViews"));
	listView.changeRetrieve();
        Object obj = null;
        Object obj1 = null;
      }catch(Exception e){
	      e.printStackTrace();
      }
    }

    public void setSaveRestoreNeeded(boolean f){
      saveRestoreNeeded=f;
    }
    public boolean getSaveRestoreNeeded(){
      return saveRestoreNeeded;
    }
    public Vector arrayToVector(Object vars[]) {
        Vector vector = new Vector();
        for (int i = 0; i < vars.length; i++)
            vector.addElement(vars[i]);
        return vector;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so the catch blocks for Exception
     * around the reflective calls do not absorb it.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }


    ///////////////////////////////////////////////////////////
    ///////////// Inner Class ListWithDescriptor //////////////
    ///////////////////////////////////////////////////////////
    static class ListWithDescriptor extends List {
        /**
         * Descriptor of the view this list shows; synchronizeDescriptor writes the selected items
         * back into it.
         */
        protected DesiredFieldDescriptor descriptor;
    	/**
    	 * Selection at the last item event, which clearConstrainViews restores.
    	 */
    	String[] previousSelecion;
        final FieldSelectionPanel panel;
        public ListWithDescriptor(final FieldSelectionPanel panel, int i, boolean m, DesiredFieldDescriptor d) {
            super(i,m);
	    this.panel = panel;
	    descriptor=d;
            Enumeration enumeration = descriptor.getSelectableDescriptors();
            // Items are added in the loop's update clause, one per selectable descriptor name.
            for (; enumeration.hasMoreElements();
            addItem((String)enumeration.nextElement()));
            i = countItems();
            Vector vector = descriptor.getDefaultSelection();

            for (int j = 0; j < i; j++) {
                deselect(j);
                if (vector.indexOf( (Object) (getItem(j))) != -1) {
                    // Default items are selected after switching to multiple mode, so several
                    // defaults stay selected even if the list was built single-select.
                    super.setMultipleMode(true);
                    select(j);
                }
                else {
                    // Non-default items are scrolled into view; from JVM 1.3 on the target is
                    // NUM_ENTRIES_VISIBLE rows back, clamped at 0, e.g. item 6 gives
                    // makeVisible(2) and item 2 gives makeVisible(0).
                    if (JVMVersion < 1.3f)
                        makeVisible(j);
                    else
                        makeVisible(Math.max(0, j - FieldSelectionPanel.NUM_ENTRIES_VISIBLE));
                }
            }

	    synchronizeDescriptor();

            // Each user change syncs the descriptor, asks the outer panel's listView to rebuild,
            // and records the selection for clearConstrainViews.
            addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent itemevent) {
		    synchronizeDescriptor();
                    panel.listView.changeRetrieve();
		    previousSelecion=getSelectedItems();
               }
            });
        }

	public void synchronizeDescriptor(){
	    // The descriptor's fixed field always comes first, e.g. fixed "id" with "ra" and "dec"
	    // selected gives [id, ra, dec]; with nothing selected the array holds only the fixed
	    // field.
	    String[] aos = new String[getSelectedItems().length + 1];
            aos[0] = descriptor.getFixed();
            for (int j = 0; j < getSelectedItems().length; j++)
                aos[j + 1] = getSelectedItems()[j];
            descriptor.setSelectedItems(aos);
	}

        public boolean selectViews(Vector vector) {
            boolean flag=false;
            OrderedHashtable orderedhashtable = descriptor.getConstrainHash();
            int i = 0;
            // Checks whether any name in vector is an item here; if so, items that are keys of the
            // constraint hash are deselected first, while other selections remain.
            for (;
                 i < vector.size() && !contains( (String)vector.elementAt(i));
                 i++)
                ;
                 if (i!=vector.size()) {
                   for (int j=0;j<countItems();j++){
                     if (orderedhashtable.get(getItem(j))!=null)
                         deselect(j);
                   }
                 }

            // Each name that matches an item is selected, and the result is true if at least one
            // did; in single-select mode each select replaces the one before.
            for (Enumeration enumeration = vector.elements();
                 enumeration.hasMoreElements();)
                if (select( (String)enumeration.nextElement())) flag=true;
		   synchronizeDescriptor();
	    return flag;
        }



        public DesiredFieldDescriptor getDescriptor() {
            return descriptor;
        }
        public void clearConstrainViews(){
	  // Without a recorded user selection the list falls back to its defaults.
	  if (previousSelecion!=null){
	    deselectAll();
	    for (int j=0;j<previousSelecion.length;j++)
                select(previousSelecion[j]);
	    synchronizeDescriptor();
	  }
	  else
	    selectDefault();
        }
	public void deselectAll(){
            for (int j=0;j<countItems();j++)
                deselect(j);
	}

        /**
         * Exact, case-sensitive match on the item text.
         */
        public boolean contains(String s) {
            int i = 0;
            for (;
                 i < countItems() && !getItem(i).equals(s);
                 i++)
                ;
            return i != countItems();
        }


	/**
	 * Same default pass as the constructor but without switching to multiple mode or calling
	 * synchronizeDescriptor.
	 */
	public void selectDefault(){
            Vector vector = descriptor.getDefaultSelection();
            for (int j = 0; j < countItems(); j++) {
                deselect(j);
                if (vector.indexOf( (Object) (getItem(j))) != -1) {
                    select(j);
                }
                else {
                    if (JVMVersion < 1.3f)
                        makeVisible(j);
                    else
                        makeVisible(Math.max(0, j - NUM_ENTRIES_VISIBLE));
                }
            }
        }

        /**
         * Selects only the first item equal to s; returns false when none matches.
         */
        public boolean select(String s) {
            int i = 0;
            for (; i< countItems();i++) {
                if (getItem(i).equals(s)) {
                  select(i);
                  break;
                }

            }
            return i != countItems();
        }
    }

     /**
      * Class objects for the reflective lookups, loaded on first use through loadClass and then
      * reused.
      */
     static Class vectorClass;
     static Class obsListViewClass;
     static Class desiredFieldDescriptorClass;

}
