package list;

import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.PanelInBox;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.ChoiceAble;
import ida.interfaces.Handlers;
import ida.interfaces.ObsCatSessionCoordinator;
import ida.interfaces.ScrollPaneAble;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;
import java.util.Vector;

import list.entries.BasketObsEntryPPO;
import list.entries.MatchObsEntry;
import list.entries.ObsEntry;

import model.Model;
import model.ShoppingList;
import model.fields.Field;
import model.server.ServerRequest;
import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.ObsView;
import model.vector.OrderedHashtable;
import model.vector.ResultsVector;
import model.vector.RetrieveVector;
import model.vector.ViewVector;

import netscape.security.PrivilegeManager;

import util.Config;
import util.Inform;
import util.PrinterWriter;

/**
 * Paged view of the list of observations of a model.
 */
public class ObsListView extends Container implements Observer, Runnable, ActionListener
{
    private static int x = 0;

    private static Color[] color = {Color.red,Color.pink,Color.blue,Color.green,Color.yellow,Color.cyan};


    static final String REFRESH_BUTTON_LABEL= "Refresh List";

    /**
     * Upper bound on recycled entries kept per view in an EntryStack, used both when a stack is
     * filled and when an entry is pushed back.
     */
    protected static final int MAX_NUM_STACK_ENTRIES= 50;

    protected static float JVMVersion = Config.javaVersionAsFloat();

    /**
     * Page-size choices for the entriesOnPage selector; index 1 (25) is the default used by
     * getDefaultRetrieveVector, and the first and last values set the expand sizes in initialise.
     */
    static final int entriesList[] =             {5,25,50,75,100};
    static final int entriesNoScrollList[] =     {6};
    /**
     * Step choices for incrementView: a step of 10 shows every 10th observation.
     * recalculateNumOnPage walks down this list while the step exceeds the number of observations.
     */
    static final int incrementList[] =           {1, 10, 50, 100, 1000, 10000};
    static final int DEFAULT_INCREMENT_INDEX = 0;

    // -------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------
    protected final int MAX_NUMBER_ENTRIES= 25;

    /**
     * Codes stored in action and read by run after each notify; NONE marks the worker as idle, and
     * CHANGE_VIEW also makes displayBatch run displayEntries itself instead of notifying.
     */
    protected final int GENERATE_ENTRIES= 0;
    protected final int DISPLAY_ENTRIES= 1;
    protected final int CHANGE_VIEW= 2;
    protected final int NONE= -1;
    // -------------------------------------------------------------
    // Variables
    // -------------------------------------------------------------
    protected int action;
    /**
     * Worker thread that runs the queued action; run keeps looping only while this field still
     * refers to the running thread.
     */
    protected Thread actionThread;
    protected Model model;
    protected ObsCatSessionCoordinator sessionCoordinator;
    /**
     * Creates ObsEntry components for a model, a descriptor and a row; genEntryExtraArg is passed
     * unchanged to every generate call.
     */
    protected ObsEntryGenerator entryGenerator;
    protected Object genEntryExtraArg;
    protected ScrollPaneAble scrollPane;
    protected Container mainPanel= null;
    protected Component mainFrame;
    protected Dimension screenSize;
    /**
     * ObsPanels queued by another view's moveMarked through addEntry and inserted into this page
     * by flush, which then empties the queue.
     */
    protected Vector updateList= new Vector();
    protected PanelInBox topPanel;
    protected PanelInBox bottomPanel;
    protected Container obsListwrapperPanel;
    protected Container nextPrevPanel;
    /**
     * Polled by the save loops between batches and rows so a running save can stop; saveResults,
     * saveResultsAsHtml and saveResultsAsFits clear it when they start.
     */
    protected boolean cancelSaveRequested= false;
    /**
     * Static, so every ObsListView shares the last FieldSelectionPanel created in initialise; only
     * non-basket views create one.
     */
    protected static FieldSelectionPanel fieldSelector;
    /**
     * Static fallback width used to measure an entry height before mainPanel has been laid out.
     */
    protected static int defaultWidth;
    protected int entryHeight;
    /**
     * Selected lines recorded after each display; performDisplay reuses the existing row panels
     * only while the selector still reports these same lines.
     */
    protected String[] latestSelectedLines;
    protected ButtonAble nextButton;
    protected ButtonAble prevButton;
    protected ButtonAble startButton;
    protected ButtonAble endButton;
    protected IncrementView entriesOnPage;
    protected IncrementView incrementView;
    /**
     * Per-view pools of reusable ObsEntry components, created by generateEntries; null until then,
     * which several callers check before popping or pushing.
     */
    protected EntryStack entriesStack;
    /**
     * Flat list of expanded entries as consecutive pairs: the even index holds an entry's keys,
     * the next index the keys of the view expanded below it. performDisplay replays it and the
     * save methods read it.
     */
    protected Vector openObsList;
    /**
     * Off-screen frame used only to pack a sample entry so its preferred height can be measured.
     */
    Frame dummyFrame= new Frame();
    /**
     * 1-based positions of the first and last observation on the current page;
     * reviewPagingButtonEnabling and the paging methods derive everything from them.
     */
    protected int firstDisplayed= 0;
    protected int lastDisplayed= 0;
    /**
     * Current step between displayed observations, kept equal to the incrementView choice.
     */
    protected int increment= 0;
    protected Dimension mainPanelSize= null;
    /**
     * Set by scheduleRepaginateAndRefresh; the next paint call repaginates instead of painting,
     * and reDisplay clears it.
     */
    protected boolean repaginateAndRefreshRequired= false;
    /**
     * Set on the first display failure so performDisplay retries a single repagination; the shown
     * code does not clear it.
     */
    protected boolean refreshByerror= false;
    protected boolean userChanged= false;
    /**
     * Set by changeRetrieve when the key view or the retrieve filter changed; repaginateAndRefresh
     * then sends CHANGE_VIEW to the worker instead of redisplaying directly.
     */
    protected boolean keyViewChanged= false;
    protected boolean filterChanged= false;
    protected int first;
    /**
     * Pending batch for displayEntries: 1-based first and last positions and the step, set by
     * displayBatch and, for stack restores, by reDisplay.
     */
    protected int last;
    protected int inc;
    /**
     * Static counter appended to FITS file names, shared by all views so successive files get
     * different names.
     */
    protected static int counter= 1;

    /**
     * How many child entries an expanded ObsPanel shows before it adds its own paging buttons, and
     * how many rows it retrieves at once; both are set in initialise.
     */
    protected int noEntriesToExpand;
    protected int noEntriesToRetrieveOnExpand;

    /**
     * Class objects cached lazily through classForName for the reflective calls in printing and
     * saving.
     */
    static Class stringClass;
    static Class paperClass;
    static Class pageFormatClass;
    static Class vectorClass;
    static Class obsListClass;
    static Class coordinatorClass;
    /**
     * Returns the number of entries to display on a page,
     * bounded by the number of observations reachable with the current increment.
     *
     * @return int.
     */
    public int getNumOnPage() {
	// Example: 25 per page, 30 observations and step 10 give min(25, 30/10+1) = 4 entries.
	return Math.min(entriesOnPage.getIncrement(), model.getObsDisplay()/increment+1);
    }



    /**
     * Only sets the flag; the work happens in the next paint call.
     */
    public void scheduleRepaginateAndRefresh(){
	repaginateAndRefreshRequired= true;
    }

    protected void recalculateNumOnPage()
    {
	// Steps the increment choice down one index at a time while it exceeds the number of
	// observations, stopping at the first choice. Example: 40 observations with step 50 fall back
	// to step 10.
	while(!(model.getObsDisplay() >= increment || incrementView.getIndex() <= 0))
	{
	    incrementView.select(incrementView.getIndex()-1);
	    increment=incrementView.getIncrement();
	}
	try
	{
	    // Builds a throwaway entry for the first selected view and packs it in dummyFrame to
	    // measure the height one row needs.
	    ObsEntry entry= entryGenerator.generate(model,
		    (DesiredFieldDescriptor)fieldSelector.getSelectedViews().firstElement(),
		    null, genEntryExtraArg);
	    dummyFrame.setLayout(new StackLayout(1,0));
	    dummyFrame.add("Top Left", entry);
	    dummyFrame.pack();
	    //
	    // Cater for the fact we are calling this method before we even have all of our
	    // components on hand. If mainPanel.size().width is 0, then we know
	    // we don't have the final version of the main panel.
	    //
	    if (mainPanel.size().width == 0) {
		entryHeight= entry.preferredHeight(defaultWidth);
	    } else  {
		// Remembers the real width so that later measurements taken before layout use it.
		defaultWidth= mainPanel.size().width;
		entryHeight= entry.preferredHeight(mainPanel.size().width);
	    }
	    int nEntries = Math.min(entriesOnPage.getIncrement(), model.getObsDisplay()/increment+1);
	    // One scroll unit moves half an entry, e.g. a 60-pixel entry scrolls 30 pixels per click.
	    scrollPane.setVUnitIncrement(entryHeight/2);
	}
	catch (Exception e){
	    e.printStackTrace();
	    Inform.error("Exception when attempting to fetch first observation."+"\n"+"Message: "+ e.getMessage());
	}
    }

    /**
     * Repaginates and refreshes instead of painting when a refresh has been scheduled.
     */
    public void paint(Graphics g){
	if (repaginateAndRefreshRequired) {
	    repaginateAndRefresh();
	    // Records the size the main panel had right after the refresh.
	    mainPanelSize= mainPanel.size();
	}
	else {
	    super.paint(g);
	}
    }


    /**
     * Generates the layout of the Observation Display
     * @param model model.Model
     * @param entryGenerator ObsEntryGenerator
     * @param genEntryExtraArg Object
     * @param viewIndex int
     */
    protected void initialise(Model model,
	    ObsEntryGenerator entryGenerator,
	    Object genEntryExtraArg, int viewIndex)
    {
	ObsView obsView;

	// Set up the GUI
	setLayout(new BorderLayout(0,0));
	obsListwrapperPanel= LPanel.createPanel();
	obsListwrapperPanel.setLayout(new BorderLayout(5, 5));
	this.model= model;
	this.entryGenerator= entryGenerator;
	this.genEntryExtraArg= genEntryExtraArg;
	//
	// Top panel
	//
	topPanel= new PanelInBox();
	topPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 0));

	// The page-size selector starts at the given viewIndex into entriesList; the step selector
	// starts at the first choice, which shows every entry.
	entriesOnPage= new IncrementView(entriesList, 1, " ", " in Page "+ " ");
	entriesOnPage.setView(viewIndex);
	entriesOnPage.addActionListener(this);
	incrementView= new IncrementView(incrementList, DEFAULT_INCREMENT_INDEX, "Every ", "th");
	increment= incrementView.getIncrement();
	incrementView.addActionListener(this);

	// Component names differ for basket and plain lists, so the selectors of the two views can be
	// told apart by name.
	if (model instanceof ShoppingList) {
	    entriesOnPage.setName("BasketView_entriesOnPage");
	    incrementView.setName("BasketView_incrementView");
	} else {
	    entriesOnPage.setName("ObslistView_entriesOnPage");
	    incrementView.setName("ObslistView_incrementView");
	}

	// The expanded-view sizes take the largest page-size choice when the configured acronym
	// matches, otherwise the smallest.
	if (Config.satelliteAcronym().equals("ISDA")) {
	    noEntriesToExpand= entriesList[entriesList.length - 1] ;
	    noEntriesToRetrieveOnExpand= entriesList[entriesList.length - 1];

	} else {
	    noEntriesToExpand= entriesList[0] ;
	    noEntriesToRetrieveOnExpand= entriesList[0];
	}

	Container comboWrapper= LPanel.createPanel();
	comboWrapper.setLayout(new StackLayout(1,0));

	comboWrapper.add(entriesOnPage);
	comboWrapper.add(incrementView);
	Container filterWrapper= LPanel.createPanel();
	filterWrapper.setLayout(new GridLayout(1,2));

	// Only non-basket views create the field selector; a basket view uses the static one already
	// created by another view.
	if (!(model instanceof ShoppingList))
	{
	    fieldSelector = new FieldSelectionPanel(this);
	    latestSelectedLines = fieldSelector.getSelectedLines();
	    filterWrapper.add(fieldSelector);
	    fieldSelector.setVisible(true);
	}
	topPanel.add(comboWrapper);
	topPanel.add(filterWrapper);

	//
	// Bottom Panel
	//
	bottomPanel= new PanelInBox();
	bottomPanel.setLayout(new StackLayout(1,0));
	nextPrevPanel= LPanel.createPanel();
	nextPrevPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 2));

	// All four paging buttons report to this object's actionPerformed.
	nextButton= ComponentFactory.createButton("Next", 75, this);
	prevButton= ComponentFactory.createButton("Previous", 75, this);
	startButton= ComponentFactory.createButton("Start of List", 75, this);
	endButton= ComponentFactory.createButton("End of List", 75, this);

	nextPrevPanel.add((Component)startButton);
	nextPrevPanel.add((Component)prevButton);
	nextPrevPanel.add((Component)nextButton);
	nextPrevPanel.add((Component)endButton);
	bottomPanel.add("Bottom Wide", nextPrevPanel);

	//
	// Center Panel
	//
	mainPanel= LPanel.createPanel();
	mainPanel.setLayout(new StackLayout(1,0));
	mainPanel.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
	// Measures a sample entry before the scroll pane exists; any exception here is ignored, and
	// the height is measured again in recalculateNumOnPage.
	try{
	    ObsEntry entry= entryGenerator.generate(model,
		    (DesiredFieldDescriptor)fieldSelector.getSelectedViews().firstElement(),
		    null, genEntryExtraArg);
	    dummyFrame.setLayout(new StackLayout(1,0));
	    dummyFrame.add("Top Left", entry);
	    dummyFrame.pack();
	    entry.preferredHeight(mainPanel.size().width);
	} catch (Exception e) {
	}


	scrollPane= ComponentFactory.createScrollPane(mainPanel,
		ComponentFactory.VERTICAL_SCROLLBAR_AS_NEEDED,
		ComponentFactory.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	scrollPane.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);

	scrollPane.setVUnitIncrement(10);

	obsListwrapperPanel.add("North", topPanel);
	obsListwrapperPanel.add("Center", (Container)scrollPane);
	obsListwrapperPanel.add("South", bottomPanel);

	add(obsListwrapperPanel);
	// Initialise components
	obsView= new ObsView(0, (entriesOnPage.getIncrement()-1)*incrementView.getIncrement(),
		incrementView.getIncrement());
	// The first window covers positions 0 to (pageSize-1)*step with the chosen step, e.g. 0..24
	// for 25 per page and step 1. It becomes both the default and the current retrieve vector.
	model.setDefaultRetrieveVector(fieldSelector.getRetrieveVectors(obsView));
	model.setRetrieveVector(fieldSelector.getRetrieveVectors(obsView));
	//
	//  Notify listeners of the current view
	//
	Vector viewNames= new Vector();
	// Tells the coordinator which views are shown, by view name, in selection order.
	Enumeration eViewNames= fieldSelector.getSelectedViews().elements();
	while (eViewNames.hasMoreElements()) {
	    DesiredFieldDescriptor thisDescriptor= (DesiredFieldDescriptor)eViewNames.nextElement();
	    viewNames.addElement(thisDescriptor.getViewName());
	}
	sessionCoordinator.syncResultsDisplayChoice(viewNames);
	// Starts empty; performDisplay and the save methods iterate it.
	openObsList= new Vector();
    }


    /**
     * Redisplays the current page: keeps first from the last batch, takes last from the displayed
     * range and runs displayEntries on the calling thread; errors are printed and reported through
     * Inform.
     */
    public void updateList()
    {
	try
	{
	    // entries deleted or moved since the batch was displayed have left the page
	    last= lastDisplayed;
	    displayEntries();
	}
	catch (Exception e){
	    e.printStackTrace();
	    String errorMsg= "Internal error on attempting to retrieve observation parameters. Exception raised: \n"+
	    e.getMessage();
	    System.out.println(errorMsg);
	    Inform.error(errorMsg);
	}

    }

    /**
     * Example: entriesList[1] is 25 and the default step is 1, so the window is 0..24 with step 1.
     */
    public static RetrieveVector getDefaultRetrieveVector(DesiredFieldDescriptor descriptor){


	ObsView obsView= new ObsView(0, (entriesList[1]-1)*incrementList[DEFAULT_INCREMENT_INDEX],
		incrementList[DEFAULT_INCREMENT_INDEX]);
	return new RetrieveVector(obsView, descriptor);

    }

    /**
     * Pass the vector of ViewName that needs to be constrained on list opening . 
     */
    public void selectConstrainViews(Vector viewNames){
	fieldSelector.selectConstrainViews(viewNames);
    }
    /**
     * Pass the vector of ViewName that needs to be displayed on list opening . 
     */
    public void selectViews(Vector viewNames){
	fieldSelector.selectViews(viewNames);
    }

    /**
     * Clear ALL constraints on views
     */
    public void clearConstrainViews(){
	fieldSelector.clearConstrainViews();
    }
    /**
     * Clear ALL constraints and selections
     */
    public void clearAllConstrainViews(){
	fieldSelector.clearAllConstrainViews();
    }

    /**
     * Called when the view selection changes. Builds one window per selected view: the first view
     * gets the page window with the current step, the others the expand window
     * 0..noEntriesToRetrieveOnExpand-1 with step 1.
     */
    public synchronized void changeRetrieve() {
	ViewVector retrieveVectors;
	int i;
	Vector views= new Vector();
	for (i= 0; i < fieldSelector.getSelectedViews().size(); i++) {
	    if (i == 0) {
		views.addElement(new ObsView(0, entriesOnPage.getIncrement()-1, incrementView.getIncrement()));
	    } else {
		views.addElement(new ObsView(0, noEntriesToRetrieveOnExpand-1, 1));
	    }
	}
	retrieveVectors= fieldSelector.getRetrieveVectors(views);
	// The model reports whether the retrieve vector changed, and that result becomes
	// filterChanged.
	filterChanged= model.setRetrieveVector(retrieveVectors);

	if (retrieveVectors.size() > 0) {
	    // The key view counts as changed when the key id of the first retrieve vector differs from
	    // the id of the model's current list key view.
	    keyViewChanged= !(((RetrieveVector) retrieveVectors.firstElement()).getDescriptor().getKeys().getId().equals(model.getObsListKeyView().getId()));
	}
	if (keyViewChanged) {
	    // A new key view starts again from position 1.
	    firstDisplayed= 1;
	}

	// The main keys of the new retrieve vectors give the sort criteria passed to the coordinator.
	sessionCoordinator.changeSortCriteria(retrieveVectors.getMainKeys().getDescription());
	Vector viewNames= new Vector();
	Enumeration eViewNames= fieldSelector.getSelectedViews().elements();
	while (eViewNames.hasMoreElements()) {
	    DesiredFieldDescriptor thisDescriptor= (DesiredFieldDescriptor)eViewNames.nextElement();
	    viewNames.addElement(thisDescriptor.getViewName());
	}
	sessionCoordinator.syncResultsDisplayChoice(viewNames);
    }



    /**
     * Clears the open observations and displays the first page.
     */
    protected synchronized void initialiseDisplay() {

	// Same step fall-back as recalculateNumOnPage, skipped for an empty list.
	if (model.getObsDisplay() > 0)
	{
	    while(!(model.getObsDisplay() >= increment || incrementView.getIndex() <= 0))
	    {
		incrementView.select(incrementView.getIndex()-1);
		increment=incrementView.getIncrement();
	    }
	}



	// Forgets every expansion, so the first page is shown collapsed.
	openObsList.removeAllElements();
	int initialStart= 0;
	// The end is one page of steps, capped at the last multiple of the step. Example: 120
	// observations, step 1, 25 per page: end = min(25, 120) = 25 and start = max(1, 0) = 1, so
	// positions 1..25.
	int initialEnd= Math.min(initialStart+getNumOnPage()*increment,
		(model.getObsDisplay()/increment)*increment);
	// The start is one page before the end but never below the step. An empty list gives end 0 and
	// a start equal to the step, so displayEntries sees last < first and clears the page.
	int initialStartDisplay= Math.max(increment, initialEnd-getNumOnPage()*increment);
	displayBatch(initialStartDisplay, initialEnd, increment);
    }

    public synchronized void repaginateAndRefresh()
    {
	// With no view selected there is nothing to retrieve; the user is told, and the
	// RuntimeException aborts the caller.
	if (model.getRetrieveVector().size() == 0) {
	    Inform.error("You have to select at least one View");
	    throw new RuntimeException("You have to select at least one View");

	} else if ((!keyViewChanged) && (!filterChanged)) {
	    reDisplay();
	} else {
	    action= CHANGE_VIEW;
	    synchronized(this) {
		notify();
	    }
	}
    }

    protected synchronized void reDisplay()
    {
	reDisplay(false);
    }

    /**
     * fromStack restores the page recorded by the model's current stack entry instead of starting
     * from firstDisplayed.
     */
    protected synchronized void reDisplay(boolean fromStack)
    {
	recalculateNumOnPage();
	// An empty list falls back to initialiseDisplay, which clears the page.
	if (model.getObsDisplay() == 0)
	{
	    initialiseDisplay();
	    return;
	}
	else if (fromStack){
	    // The range comes from the first result vector of the stack entry: its low limit + 1 is
	    // the first position and low limit + its size the last; a step of 0 is taken as 1.
	    Vector viewVector= model.getViewVectorFromStack(model.getCurrentPositionInStack());
	    RetrieveVector vector= ((ResultsVector)viewVector.firstElement()).getRetrieveVector();
	    firstDisplayed= vector.getObsView().getLowLimit()+1;
	    lastDisplayed= vector.getObsView().getLowLimit()+((ResultsVector)viewVector.firstElement()).size();
	    increment= vector.getObsView().getIncrement();
	    increment= increment == 0 ? 1 : increment;
	}
	// Walks the end forward one step at a time until the page is full or one more step would pass
	// the last observation. Example: first 26, step 1, 25 per page, 40 observations: the end stops
	// at 40, giving 26..40.
	int fromPosition= Math.max(increment, firstDisplayed);
	int endPosition= fromPosition;
	while ((endPosition < fromPosition+increment*(getNumOnPage()-1))
		&& (endPosition <= model.getObsDisplay()-increment)) {
	    endPosition= endPosition+increment;
	}
	// A stack restore skips retrieval because the model already holds the rows, so only
	// performDisplay runs.
	if (!fromStack) {
	    displayBatch(fromPosition, endPosition, increment);
	} else 	if(fromStack){
	    first= firstDisplayed;
	    last= lastDisplayed;
	    inc= increment;
	    performDisplay();
	}
	repaginateAndRefreshRequired= false;
    }

    /**
     * Records the pending batch. Normally the worker thread is notified to run displayEntries, but
     * during a CHANGE_VIEW the caller is already that worker, so displayEntries runs directly.
     */
    protected void displayBatch(int fromValue, int toValue, int incrementValue) {
	first= fromValue;
	last= toValue;
	inc= incrementValue;
	if (action != CHANGE_VIEW) {
	    action= DISPLAY_ENTRIES;
	    synchronized(this) {
		notify();
	    }
	} else {
	    displayEntries();
	}

    }

    /**
     * Worker loop: each notify wakes it once to run the current action, then action is reset to
     * NONE. It exits when actionThread no longer refers to it; an interrupt is ignored and it
     * waits again.
     */
    public void run() {
	Thread myThread= Thread.currentThread();

	while (myThread == actionThread) {
	    try {
		synchronized(this) {
		    wait();
		}
		switch (action) {
		case GENERATE_ENTRIES:
		    generateEntries();
		    break;
		case DISPLAY_ENTRIES:
		    displayEntries();
		    break;
		// After the model has rebuilt the list the page is shown again, and the key view is then
		// treated as settled.
		case CHANGE_VIEW:
		    changeView();
		    reDisplay();
		    keyViewChanged= false;
		    break;
		}
		action=NONE;
	    }
	    catch (InterruptedException e)
	    {}
	}
    }

    /**
     * Creates the entry stack and pre-generates entries in a background thread.
     */
    protected synchronized void generateEntries() {
	// Runs on its own thread, so the worker is free as soon as this method returns.
	new Thread(new Runnable() {
	    public void run()
	    {
		try{
		    entriesStack= new EntryStack(ObsListView.this);
		}catch (Exception e){
		    e.printStackTrace();
		}
		// Stops early once action leaves GENERATE_ENTRIES, for example when run resets it to NONE
		// after this method returns, so the number of panels added varies.
		for (int entry= 0; entry < MAX_NUMBER_ENTRIES &&
		action == GENERATE_ENTRIES; entry++) {
		    try{
			mainPanel.add("Top Left",	new ObsPanel(ObsListView.this,
				(DesiredFieldDescriptor)fieldSelector.getSelectedViews().firstElement()));
		    }catch (Exception e){
			e.printStackTrace();
		    }
		}

		// With an empty list the pre-created panels stay hidden.
		if (model.getObsDisplay() == 0) {
		    hidePanels();
		}
	    }
	}).start();
    }
    /**
     * Applies a change of key view or filter to the model.
     */
    protected synchronized void changeView()
    {
	try{
	    Handlers.activityIndicator.indicateBusy(true, "Generating List for new View...");
	    // Open expansions are dropped, then the model rebuilds its list for the new key view or
	    // filter; filterChanged is consumed here.
	    openObsList.removeAllElements();
	    model.checkKeyViewChange(filterChanged);
	    filterChanged= false;
	    Handlers.activityIndicator.indicateBusy(false);
	}
	catch (IOException e){
	    e.printStackTrace();
	    String errorMsg= "Internal error on attempting to retrieve observation parameters. Exception raised: \n"+
	    e.getMessage();
	    System.out.println(errorMsg);
	    Inform.error(errorMsg);
	}
    }
    /**
     * Runs on the worker thread or directly from displayBatch and updateList. Retrieves the rows
     * for first..last and shows them; a reversed range (last < first) clears the page and resets
     * both to 0.
     */
    protected void displayEntries() {
	Handlers.activityIndicator.indicateBusy(true, "Generating List of Entries...");
	if (mainPanel.countComponents() != 0)
	{
	    hidePanels();
	}
	if (last-first < 0) {
	    mainPanel.removeAll();
	    first= 0;
	    last= 0;
	    Handlers.activityIndicator.indicateBusy(false);
	    finishDisplay();
	    // After a query is executed or cancelled, the coordinator learns that the update finished
	    // even when nothing is shown.
	    if (model.lastActionExecute() || model.lastActionCancel())
		sessionCoordinator.queryUpdateCompleted(model);

	} else {


	    Inform.progress("Batch: From "+first+" to "+last+"; every "+inc);
	    Vector views= new Vector();
	    // One window per selected view. For the main view the window starts at first-1 because
	    // positions are 1-based and windows 0-based: first 26, 25 per page and step 1 give 25..49.
	    for (int i= 0; i < fieldSelector.getSelectedViews().size(); i++) {
		if (i == 0) {
		    views.addElement(new ObsView(first-1, first-1+(entriesOnPage.getIncrement()-1)*increment, inc));
		} else {
		    views.addElement(new ObsView(0, noEntriesToRetrieveOnExpand-1, 1));
		}
	    }
	    try{
		// A basket model retrieves every field of its used keys; other models retrieve only the
		// selected views. A failure is reported, but the display still goes ahead with whatever
		// the model holds.
		if (model instanceof ShoppingList  ) {
		    model.retrieveFull(fieldSelector.getAllRetrieveVectors((ObsView)views.firstElement(), model.getUsedKeys(), true));
		} else {
		    model.retrieve(fieldSelector.getRetrieveVectors(views));
		}
	    }catch (Exception e){
		e.printStackTrace();
		String errorMsg= "Internal error on attempting to retrieve observation parameters. Exception raised: \n"+
		e.getMessage();
		System.out.println(errorMsg);
		Inform.error(errorMsg);
	    }
	    performDisplay();
	}
    }

    /**
     * Grows the enclosing Frame to fit the widest of the main panel, the scroll pane and the
     * frame. Non-basket views always resize and return true, so validateAndShow revalidates the
     * whole view; basket views return false.
     */
    private boolean checkFrameWith() {

	if (!(model instanceof ShoppingList )) {
	    if (mainFrame == null) {
		screenSize= Toolkit.getDefaultToolkit().getScreenSize();
		// Walks up the parent chain until a Frame is found; the result is cached in mainFrame.
		mainFrame= getParent();
		while (mainFrame != null &&
			!((mainFrame= mainFrame.getParent()) instanceof Frame));
	    }
	    int width= Math.max(Math.max(mainPanel.size().width, scrollPane.size().width),
		    mainFrame.size().width);

	    int height= mainFrame.size().height;
	    // Content wider than both the pane and the frame adds 40 pixels of margin, capped at 50
	    // pixels less than the screen width. Example: content 900 on a 1280-pixel screen gives
	    // 940.
	    if (width > scrollPane.size().width && width > mainFrame.size().width) {
		width= Math.min(width+40, screenSize.width-50);
		mainFrame.resize(width, height);
		mainFrame.validate();
		return true;
	    } else {
		mainFrame.resize(width, height);
		mainFrame.validate();
		return true;
	    }
	} else {
	    return false;
	}
    }

    /**
     * Fills mainPanel for the pending batch. A basket, or a change in the selected lines, rebuilds
     * all row panels; otherwise the existing panels are reused. Each stored expansion pair is then
     * expanded again without being stored twice.
     */
    protected synchronized void performDisplay() {
	try {
	    // Actual display of components.
	    if (model instanceof ShoppingList || (!fieldSelector.selectionsAre(latestSelectedLines))) {
		newDisplay();
	    } else {
		reUseDisplay();
	    }

	    // openObsList holds pairs, so each pass reads two elements; remember=false keeps the list
	    // from growing during its own replay.
	    Enumeration eOpenObsList= openObsList.elements();
	    while (eOpenObsList.hasMoreElements()) {
		displayItems((ObsKeys)eOpenObsList.nextElement(),
			(ObsKeys)eOpenObsList.nextElement(), false, true);
	    }
	    latestSelectedLines= fieldSelector.getSelectedLines();

	} catch (Exception e) {
	    e.printStackTrace();

	    // Only the first failure retries a full repagination; later failures are shown to the
	    // user.
	    if (!refreshByerror) {
		refreshByerror= true;
		repaginateAndRefresh();
	    } else {
		Inform.error("Exception attempting to display batch of observations."+"\n"+"Message: "+ e.getMessage());
		e.printStackTrace(System.out);
	    }

	}
	// Runs whether or not displaying failed, so the range, the buttons and the visibility are
	// updated in every case.
	finishDisplay();
    }

    /**
     * Reuses the existing row panels in order for rows first-1, first-1+step, ... below last,
     * redrawing them with checkCurrent so a panel holding other views is cleared first. Missing
     * panels are added, and surplus ones are emptied into the entry stack and removed.
     */
    public void reUseDisplay() throws Exception{
	int index= 0;
	Component component;
	for (int row= first-1; row < last; row+=increment){

	    model.getResults(row);

	    if (index < mainPanel.countComponents())
	    {
		component= mainPanel.getComponent(index);
		((ObsPanel)component).displayObservation(model, row,true);
	    }
	    else {
		mainPanel.add("Top Left",	new ObsPanel(this, row));
	    }
	    index++;
	}

	// Removing at the same index shifts the next surplus panel into that place, so the loop ends
	// when the count drops to index.
	while (index < mainPanel.countComponents()) {
	    ((ObsPanel)mainPanel.getComponent(index)).moveEntriesToStack();
	    mainPanel.remove(mainPanel.getComponent(index));
	}
    }

    /**
     * Rebuilds every row panel: one new ObsPanel per row from first-1, stepping by the step.
     * Example: first 10, last 120, step 10 gives rows 9, 19, ..., 119.
     */
    public void newDisplay() throws Exception {
	Inform.progress("Creating new list entries for new batch");
	Handlers.activityIndicator.indicateBusy(true, "Generating List of Entries...");
	if (!(model instanceof ShoppingList) && (model.lastActionExecute() || model.lastActionCancel())){
	    sessionCoordinator.queryUpdateCompleted(model);
	}
	// hidePanels runs here only for an empty panel; displayEntries has already hidden a non-empty
	// one.
	if (mainPanel.countComponents() == 0) {
	    hidePanels();
	}
	mainPanel.removeAll();

	Handlers.activityIndicator.indicateBusy(true, "Adding Entries to List...");

	int row;
	for (row= first-1; row < last; row+=increment) {
	    mainPanel.add("Top Left",	new ObsPanel(this, row));
	}
    }

    /**
     * Commits the pending batch as the displayed range and updates the buttons, then hides and
     * re-shows the panels with validation.
     */
    protected synchronized void finishDisplay() {
	firstDisplayed= first;
	lastDisplayed= last;
	Handlers.activityIndicator.indicateBusy(false);
	reviewPagingButtonEnabling();
	hidePanels();
	validateAndShow();
	if ((!(model instanceof ShoppingList) && model.lastActionExecute()) ||
		model.lastActionCancel())
	    sessionCoordinator.queryUpdateCompleted(model);
    }


    protected void hidePanels() {
	mainPanel.hide();
	scrollPane.hide();
    }

    protected void validateAndShow() {
	// The frame is resized first, then the panes are shown and validated; a full validate of this
	// view follows only when checkFrameWith resized.
	boolean needsFullValidate= checkFrameWith();
	scrollPane.setVisible(true);
	mainPanel.setVisible(true);
	scrollPane.validate();
	mainPanel.validate();
	if (needsFullValidate) {
	    validate();
	}
    }

    /**
     * Shows the first page, positions step..min(pageSize*step, last multiple of the step), with
     * the scroll pane at the top.
     */
    protected void displayStart() {
	scrollPane.setScrollPosition(0,0);
	if (model.getObsDisplay() <= 0) {
	    initialiseDisplay();
	} else {
	    recalculateNumOnPage();
	    // Example: step 10, 120 observations, 13 per page gives displayBatch(10, 120, 10).
	    displayBatch(increment, Math.min(0+getNumOnPage()*increment, (model.getObsDisplay()/increment)*increment), increment);
	}
    }

    /**
     * Shows the last page, ending at the last observation; the start is one page of steps back,
     * raised in whole steps until it is at least the step.
     */
    protected void displayEnd() {
	scrollPane.setScrollPosition(0,0);
	if (model.getObsDisplay() <= 0) {
	    initialiseDisplay();
	} else {
	    recalculateNumOnPage();
	    int end= model.getObsDisplay();
	    int start= end-(getNumOnPage()-1)*increment;
	    // Example: 120 observations, step 10, 13 per page: start = 120 - 12*10 = 0, raised to 10,
	    // giving 10..120.
	    while (start < increment) {
		start+= increment;
	    }
	    displayBatch(start, end, increment);

	}
    }

    /**
     * Moves the marked entries of each row panel to targetObsListView's queue, then removes the
     * row panels that became empty. Removal happens after the loop, so the indices used while
     * walking mainPanel stay valid.
     */
    protected void moveMarked(ObsListView targetObsListView){
	hidePanels();
	Vector matchObsEntries= new Vector();
	for (int i= 0; i < mainPanel.countComponents(); i++) {
	    ObsPanel component= (ObsPanel)mainPanel.getComponent(i);
	    component.moveMarked(targetObsListView);
	    matchObsEntries.addElement(component);
	}
	Enumeration enumFurther= matchObsEntries.elements();
	while (enumFurther.hasMoreElements()) {
	    ObsPanel component= (ObsPanel)enumFurther.nextElement();
	    if (component.isEmpty()) {
		mainPanel.remove(component);
	    }
	}
	int nEntries = Math.min(entriesOnPage.getIncrement(), model.getObsDisplay()/increment+1);

	// If every displayed key-view row has left the page while the model still has observations,
	// the page is rebuilt; otherwise only the buttons change.
	if (lastDisplayed <= 0 && model.getObsDisplay() != 0) {

	    repaginateAndRefresh();
	} else {
	    reviewPagingButtonEnabling();
	}
	validateAndShow();
    }

    public void deselectAllIcons() {
	for (int i= 0; i < mainPanel.countComponents(); i++) {
	    ((ObsPanel)mainPanel.getComponent(i)).deselectAllIcons();
	}
    }

    /**
     * Takes a MatchObsEntry and returns the top-level row panel whose first component has equal
     * keys, or null; this overload does not replace Component.getParent().
     */
    protected ObsPanel getParent(MatchObsEntry entry)
    {
	MatchObsEntry component;
	ObsPanel toRemove= null;
	for (int checkIndex= 0; checkIndex < mainPanel.countComponents(); checkIndex++) {
	    ObsPanel panel= (ObsPanel)mainPanel.getComponent(checkIndex);
	    component= (MatchObsEntry)panel.getComponent(0);
	    if (component.getObsKeys().equals(entry.getObsKeys())) {
		toRemove= panel;
		break;
	    }
	}
	return toRemove;

    }

    /**
     * Queues a panel moved in from another view and points it at this view and its model; it
     * appears only after flush.
     */
    public void addEntry(ObsPanel entry)
    {
	updateList.addElement(entry);
	entry.setObsListView(this);
    }

    /**
     * Queued panels are inserted only when the step is the first choice, so every position is
     * shown; with any other step the queue is simply dropped.
     */
    public void flush()
    {
	Handlers.activityIndicator.indicateBusy(true, "Refetching Batch");
	model.unMarkAll();
	if (incrementView.getIncrement() == incrementView.getIncrement(0)) {
	    if (firstDisplayed <= 0) {
		firstDisplayed= 1;
	    }
	    hidePanels();

	    Enumeration flushFurther= updateList.elements();
	    while (flushFurther.hasMoreElements()) {
		ObsPanel panel= (ObsPanel)flushFurther.nextElement();
		panel.unMark();
		// A queued panel is added only while the page still has room and the model still contains
		// its keys. Each key-view panel, or any panel in a basket, extends lastDisplayed by one
		// step.
		if ((lastDisplayed-firstDisplayed+increment < entriesOnPage.getIncrement()*incrementView.getIncrement())
			&& model.contains(panel.getObsKeys())) {
		    mainPanel.add("Top Left",	panel);

		    if ((model instanceof ShoppingList) ||
			    (panel.getObsKeys().getId().equals(model.getKeyView().getId()))) {
			increaseLastDisplayed(1);
		    }
		}
	    }
	    int last= lastDisplayed;
	    reviewPagingButtonEnabling();
	    validateAndShow();
	}
	updateList.removeAllElements();
	// If the page is still short of a full page and the model holds more observations, the page is
	// rebuilt from the model.
	if (lastDisplayed < (entriesOnPage.getIncrement()-1)*incrementView.getIncrement() &&
		model.getObsDisplay() > lastDisplayed) {
	    repaginateAndRefresh();
	}
	Handlers.activityIndicator.indicateBusy(false);
    }

    /**
     * Remove the marked entries from the list of displayed entries.
     */
    public void removeMarked()
    {
	hidePanels();
	Vector removedComponents= new Vector();
	// Each row panel drops its marked entries that the model no longer has; empty row panels are
	// collected and removed after the loop so the indices stay valid.
	for (int i= 0; i < mainPanel.countComponents(); i++) {
	    Component component= mainPanel.getComponent(i);
	    ((ObsPanel)component).removeMarked();

	    if (((ObsPanel)component).isEmpty()) {
		removedComponents.addElement(mainPanel.getComponent(i));
	    }
	}
	Enumeration removing= removedComponents.elements();
	while (removing.hasMoreElements()) {
	    mainPanel.remove((Component)removing.nextElement());
	}

	int nEntries = Math.min(entriesOnPage.getIncrement(), model.getObsDisplay())/increment;

	if (lastDisplayed <= 0 && model.getObsDisplay() != 0) {
	    repaginateAndRefresh();
	} else {
	    reviewPagingButtonEnabling();
	}
	validateAndShow();
    }


    /**
     * Moves the end of the displayed range back by n steps of the current step choice; row panels
     * call it as their entries are removed.
     */
    protected void decreaseLastDisplayed(int n)
    {
	lastDisplayed-= n*incrementView.getIncrement();
    }


    /**
     * Extends the displayed range by n steps; flush calls it as queued panels are added.
     */
    protected void increaseLastDisplayed(int n)
    {
	lastDisplayed+= n*incrementView.getIncrement();
    }

    public void setSelectPerObs(ObsKeys keys, boolean select)
    {
	setSelectPerObs(keys, null, select);
    }


    /**
     * Applies a per-observation selection to every row panel. Then, when the basket model has
     * sub-keys for this type, it builds an off-screen entry for them, selects it and records it in
     * the basket model. Any exception, including one from a model that is not a ShoppingList, is
     * reported through Inform.error.
     */
    public void setSelectPerObs(ObsKeys keys, String descriptorName, boolean select)
    {
	ObsKeys testKeys= keys;
	for (int i= 0; i < mainPanel.countComponents(); i++) {
	    ((ObsPanel)mainPanel.getComponent(i)).setSelectPerObs(keys, descriptorName, select);
	}
	try {
	    ObsKeys subKeys= ((ShoppingList)model).getObsKeysForType(keys);
	    if (subKeys != null) {
		Vector retrieveVector= new Vector();
		retrieveVector.addElement(subKeys);
		ObsEntry obsEntry= entryGenerator.generate(model, fieldSelector.getDesiredFieldDescriptor(keys),
			retrieveVector, genEntryExtraArg);
		ObsPanel panel= new ObsPanel(this, obsEntry);
		panel.setSelectPerObs(keys, descriptorName, select);
		((ShoppingList)model).setSelectPerObs(panel.getObsKeys(), select);
	    }
	} catch (Exception exception) {
	    Inform.error(exception);
	}
	scrollPane.validate();
	mainPanel.validate();
    }

    /**
     * Casts the model to ShoppingList, so it serves basket views; clears the selection in the
     * model and in every row panel.
     */
    public void removeSelectPerObs(ObsKeys keys)
    {
	((ShoppingList)model).removeSelectPerObs(keys);
	for (int i= 0; i < mainPanel.countComponents(); i++) {
	    ((ObsPanel)mainPanel.getComponent(i)).removeSelectPerObs(keys);
	}
	scrollPane.validate();
	mainPanel.validate();
    }

    public Model getModel(){
	return model;
    }

    public FieldSelectionPanel getFieldSelector(){
	return fieldSelector;
    }


    /**
     * The first page starts at the step, so Start is disabled exactly when firstDisplayed equals
     * the step. End is disabled once the last observation is shown, and Next needs a full step
     * left. Example: 40 observations, step 1, page 26..40: Next and End are disabled, Start and
     * Previous enabled.
     */
    protected void reviewPagingButtonEnabling()
    {
	if (firstDisplayed != increment) {
	    startButton.setEnabled(true);
	} else {
	    startButton.setEnabled(false);
	}
	if (firstDisplayed > increment) {
	    prevButton.setEnabled(true);
	} else {
	    prevButton.setEnabled(false);
	}

	if (lastDisplayed != model.getObsDisplay()) {
	    endButton.setEnabled(true);
	} else {
	    endButton.setEnabled(false);
	}

	if (lastDisplayed+increment <= model.getObsDisplay()) {
	    nextButton.setEnabled(true);
	} else {
	    nextButton.setEnabled(false);
	}

    }


    /**
     * The next page starts one step after lastDisplayed and grows as in reDisplay. Example: last
     * 25, step 1, 25 per page, 60 observations gives 26..50.
     */
    protected void pageForward()
    {
	scrollPane.setScrollPosition(0,0);
	recalculateNumOnPage();
	int fromPosition= lastDisplayed+increment;
	int endPosition= fromPosition;
	while ((endPosition < fromPosition+increment*(getNumOnPage()-1))
		&& (endPosition <= model.getObsDisplay()-increment)) {
	    endPosition+= increment;
	}
	displayBatch(fromPosition, endPosition, increment);
    }


    /**
     * The previous page ends one step before firstDisplayed, and its start moves back a page of
     * steps but not below the step. Example: first 26, step 1, 25 per page gives 1..25.
     */
    protected void pageBack()
    {
	scrollPane.setScrollPosition(0,0);
	recalculateNumOnPage();
	int endPosition= firstDisplayed-increment;
	int fromPosition= endPosition;
	while ((fromPosition > endPosition-increment*(getNumOnPage()-1))
		&& (fromPosition > increment)) {
	    fromPosition-= increment;
	}
	displayBatch(fromPosition, endPosition, increment);
    }


    /**
     * Ignores the key and repaginates the whole list.
     */
    public void displayChainOrSequence(ObsKeys key)
    {
	repaginateAndRefresh();
    }


    public void displayFullObsDescription(ObsKeys key)
    {
    }

    // ---------------------------------------------------------
    // Display item method
    // ---------------------------------------------------------
    /**
     * Expands or collapses the view of expandKeys below the entry of key,
     * remembering the expansion in the list of open observations.
     *
     * @param key ObsKeys of the entry
     * @param expandKeys ObsKeys of the view to expand or collapse
     * @param expand true to expand, false to collapse
     */
    public void displayItems(ObsKeys key, ObsKeys expandKeys, boolean expand)
    {
	displayItems(key, expandKeys, true, expand);
    }


    /**
     * remember=false is used when openObsList is replayed, so a replay does not add the pairs
     * again.
     */
    public void displayItems(ObsKeys key, ObsKeys expandKeys, boolean remember, boolean expand)
    {
	// Expanded views retrieve their first noEntriesToRetrieveOnExpand rows with step 1.
	ObsView obsView= new ObsView(0, noEntriesToRetrieveOnExpand-1, 1);
	Handlers.activityIndicator.indicateBusy(true, "Retrieving Items...");
	try {
	    Vector retrieveKeys= new Vector();
	    retrieveKeys.addElement(key);
	    retrieveKeys.addElement(expandKeys);
	    // Finds the first row panel holding an entry whose keys match key including class; only
	    // that panel is changed, then the loop stops.
	    for (int checkIndex= 0; checkIndex < mainPanel.countComponents(); checkIndex++) {
		Object mainPanelComponent= ((ObsPanel)mainPanel.getComponent(checkIndex)).getObsPanel(key);
		if (mainPanelComponent !=null && ((ObsPanel)mainPanelComponent).getObsKeys().equalsWithClass(key)) {
		    ObsPanel component= ((ObsPanel)mainPanelComponent);
		    if (expand)
		    {
			// The descriptor of the view being opened lists the view names it cannot be shown
			// with.
			Vector incompatibility= fieldSelector.getDesiredFieldDescriptor(expandKeys).getIncompatibility();

			// Close the views that cannot be shown together with the expanded one.
			if (incompatibility != null) {
			    for (int i= 0; i < incompatibility.size(); i++) {
				ObsKeys uncheckKeys= fieldSelector.getObsKey(incompatibility.elementAt(i).toString());
				// An incompatible view is closed only if the panel currently shows entries for it:
				// it is removed from the model and its button closed.
				if (component.getNumberOfEntries(fieldSelector.getDesiredFieldDescriptor(uncheckKeys)) > 0) {

				    model.removeSingleObs(key, uncheckKeys);
				    component.closeObsButton(key, uncheckKeys);
				}
			    }
			}

			// Retrieves key and expandKeys together, and the result replaces the panel's content.
			ViewVector viewVector= fieldSelector.getAllRetrieveVectors(obsView, retrieveKeys, false);

			Vector vector= model.retrieveSingleObs(key, viewVector);
			hidePanels();
			component.removeAll();
			component.displayObservation(vector);
			// Stores the pair in order, key first, matching the pair layout of openObsList.
			if (remember)	openObsList.addElement(key);
			if (remember)	openObsList.addElement(expandKeys);

			validateAndShow();


		    } else {
			component.closeObsButton(key, expandKeys);
			int position= openObsList.indexOf(key);
			// The model returns what is still expanded for the key; the panel is redrawn only if
			// something remains.
			Vector expandedObsList= model.removeSingleObs(key, expandKeys);
			if (expandedObsList != null && expandedObsList.size() > 0) {
			    hidePanels();
			    component.removeAll();
			    component.displayObservation(expandedObsList);
			    validateAndShow();
			}
			Vector positions= new Vector();
			// Collects the indices of every stored pair for this key and view id, in ascending
			// order.
			for (int s= 0; s < openObsList.size(); s+=2) {
			    if (((ObsKeys)openObsList.elementAt(s)).equals(key) &&
				    ((ObsKeys)openObsList.elementAt(s+1)).getId().equals(expandKeys.getId())) {
				positions.addElement(new Integer(s));
				positions.addElement(new Integer(s+1));
			    }
			}
			int toCorrect= 0;
			Enumeration ePositions= positions.elements();
			while (ePositions.hasMoreElements()) {
			    // Each removal shifts the later elements left by one, so the nth removal subtracts
			    // n. Example: pairs at 2,3 and 6,7 are removed at indices 2, 2, 4 and 4.
			    openObsList.removeElementAt(((Integer)ePositions.nextElement()).intValue()-toCorrect);
			    toCorrect++;

			}

		    }

		    break;
		}
	    }
	    // Saves the open list with the model's current stack entry, so a move in the stack can
	    // restore it.
	    model.setOpenObsListInStack(openObsList);

	} catch (Exception e){
	    e.printStackTrace();
	    Inform.error(e);
	}
	Handlers.activityIndicator.indicateBusy(false);

    }

    /**
     * The cancelSaveRequested attribute is set to true when a user has made a
     * request to cancel the current "Save Results".
     * This is used to provide an oportunity for the server extraction thread to
     * break out of its loop.
     */
    public void cancelSaveRequested(boolean value){
	// Set before, and again after, asking the server to cancel; a failing cancel is only printed.
	cancelSaveRequested= value;
	try{
	    ServerRequest.cancel();
	}catch (Exception e) {
	    e.printStackTrace();
	}
	cancelSaveRequested= value;
    }


    /**
     * Prints a summary of the results, through a PrinterWriter before Java 2
     * and through java.awt.print via reflection otherwise.
     */
    public void printResults() {

	Method method;
	double x= 36.0,
	y= 36.0,
	w= 540.0,
	h= 720.0;
	Class thisClass;

	PrinterWriter pWriter= null;
	Object job;
	try{
	    // Older runtimes print through PrinterWriter after asking PrivilegeManager for print
	    // privileges; a small frame is shown and passed to PrinterWriter, then hidden.
	    if (!Config.isJava2()) {
		PrivilegeManager.enablePrivilege("UniversalPropertyRead");
		PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
		Frame frame= new Frame("PrintFile: Summary of "+ model.getKeyView().getDescription());
		frame.setSize(200,50);
		frame.show();
		try{
		    pWriter= new PrinterWriter(frame, "Print Summary of "+
			    model.getKeyView().getDescription(), 9, 0.5, 0.5, 0.5, 0.5);
		} catch(PrinterWriter.PrintCanceledException pe){
		    pe.printStackTrace();
		}

		frame.setVisible(false);
		saveResults(pWriter);


	    } else {

		///////////////////////////////////////////////////////////
		///// Java 2 printing
		//
		StringBuffer buffer= new StringBuffer();
		// The full summary text is built in memory first; java.awt.print is reached only through
		// reflection, so this class needs no compile-time link to it.
		saveResults(buffer);

		thisClass= classForName("java.awt.print.PrinterJob");
		method= thisClass.getMethod("getPrinterJob", new Class[0]);
		job= method.invoke(null, new Object[0]);

		// setJobName; the methods are those of java.awt.print.PrinterJob, as the job's own class
		// is in a package the desktop module does not export
		Class clazz= thisClass;
		method= clazz.getMethod("setJobName", new Class[]{stringClass == null ? stringClass= classForName("java.lang.String") : stringClass});
		method.invoke(job, new Object[] {"Print Summary of "+
			model.getKeyView().getDescription()});

		// now deal with the PageFormat

		method= thisClass.getMethod("defaultPage", new Class[0]);
		Object pageFormat= method.invoke(job, new Object[0]);
		Object paper= pageFormat.getClass().getMethod("getPaper", new Class[0]).invoke(pageFormat, new Object[0]);
		// Paper units are points (1/72 inch): the imageable area starts half an inch in and
		// measures 540 by 720 points.
		paper.getClass().getMethod("setImageableArea", new Class[] {double.class, double.class, double.class, double.class})
		.invoke(paper, new Object[] {new Double(x), new Double(y), new Double(w), new Double(h)});
		pageFormat.getClass().getMethod("setPaper", new Class[] {paperClass == null ? paperClass= classForName("java.awt.print.Paper") : paperClass})
		.invoke(pageFormat, new Object[]{paper});

		thisClass.
		getMethod("pageDialog", new Class[] {pageFormatClass == null ? pageFormatClass= classForName("java.awt.print.PageFormat") : pageFormatClass})
		.invoke(job, new Object[] {pageFormat});

		// Now create the PageableText implementation using reflection
		Constructor constructor= Class.forName("util.PageableText").getConstructor(new Class[] {stringClass == null ? stringClass= classForName("java.lang.String") : stringClass, pageFormat.getClass(), stringClass == null ? stringClass= classForName("java.lang.String") : stringClass});
		// util.PageableText is built from the text, the page format and the job name and set as
		// the job's Pageable; printing starts only if the print dialog returns true.
		method= thisClass.getMethod("setPageable", new Class[] {Class.forName("java.awt.print.Pageable")});
		Object jobName= thisClass.getMethod("getJobName", new Class[0]).invoke(job, new Object[0]);
		method.invoke(job,new Object[] {constructor.newInstance(new Object[] {buffer.toString(), pageFormat, jobName})});
		if (((Boolean)thisClass.getMethod("printDialog", new Class[0]).invoke(job, new Object[0])).booleanValue()) {
		    thisClass.getMethod("print", new Class[0]).invoke(job, new Object[0]);
		}

	    }
	}catch (Throwable t){
	    t.printStackTrace();
	    // Any failure, including a missing class, is printed and reported as a progress message.
	    Inform.progress("Configuration Parameters Not Found");
	} finally{
	    // Only the older path opens pWriter; closing it also disables the cancel menu item.
	    if (pWriter!=null) {
		try{
		    pWriter.close();
		    sessionCoordinator.disableCancelMenuItem();
		}catch (Exception e){
		    e.printStackTrace();
		}
	    }
	}
    }


    /**
     * Saves the science windows of the results as OSA entries to the given output.
     */
    public synchronized void saveResultsSCWs(Object output) {

	// Batch size: rows are retrieved and written 100 at a time.
	int n= 100;
	MatchObsEntry entry;
	Enumeration rows;
	DesiredFieldDescriptor descriptor= null;
	Vector entries;
	try
	{
	    ServerRequest serverrequest= new ServerRequest();
	    // The view table comes from the server and is searched in its stored order.
	    OrderedHashtable oh=(OrderedHashtable)serverrequest.readViewTable();
	    Vector viewTables=oh.getOrderedValues();
	    Enumeration e=viewTables.elements();

	    // Use the first view keyed on science windows.
	    while (e.hasMoreElements()) {
		descriptor=(DesiredFieldDescriptor)e.nextElement();
		if(descriptor.getKeys().getId().equals("scwKeys")){
		    // The first descriptor keyed on scwKeys is copied before its selection is changed
		    // below.
		    descriptor=descriptor.copy();
		    break;
		}
	    }


	    // Needs some view keyed on scwKeys; otherwise descriptor is the last one read, or null for
	    // an empty table.
	    ObsList obsList= model.getObsList(descriptor.getKeys());
	    // Select just required vectors
	    descriptor.setSelectedItems(descriptor.getLevelWithConstraints("Save List Of SCWs"));



	    ObsView obsView= new ObsView(0, obsList.size()-1, 1);

	    RetrieveVector retrieveVector= new RetrieveVector(obsView, descriptor);

	    // Information on the whole list feeds the header, built by
	    // util.FieldTools.generateSaveSCWsHeader through reflection.
	    Vector infoVector= model.retrieveInfo(obsList, retrieveVector);

	    String header= (String)Class.forName("util.FieldTools").
	    getMethod("generateSaveSCWsHeader", new Class[]{vectorClass == null ? vectorClass = classForName("java.util.Vector") : vectorClass}).
	    invoke(null, new Object[] {infoVector});

	    // Output may be a FileOutputStream, a PrinterWriter or a StringBuffer; each write goes to
	    // whichever type matches, and any other type receives nothing.
	    if (output instanceof FileOutputStream) {

		((FileOutputStream)output).write(header.getBytes());
	    }
	    if (output instanceof PrinterWriter) {

		((PrinterWriter)output).write(header.toCharArray(), 0, header.toCharArray().length);
	    }
	    if (output instanceof StringBuffer) {
		((StringBuffer)output).append(header);
	    }

	    // Example: 250 entries give batches 0..99, 100..199 and 200..249, with toValue capped at
	    // getObsDisplay()-1.
	    int incToSave= n;
	    for (int i= 0; i < obsList.size(); i+= incToSave)
	    {

		if (i % incToSave == 0)
		{
		    Handlers.activityIndicator.indicateBusy(true, "Retrieving and Saving "+model.getKeyView().getDescription()+ (i+1)+
			    " to "+Math.min(model.getObsDisplay(), i+incToSave));
		}
		int fromValue= i;
		int toValue= Math.min(model.getObsDisplay()-1, fromValue+incToSave-1);
		obsView= new ObsView(fromValue, toValue, 1);
		// A cancel returns at once; the finally block still closes the output and disables the
		// cancel menu item.
		if (cancelSaveRequested ){
		    return;
		}
		//retrieve only the variables in this view that are shown in the list:
		if (model instanceof ShoppingList) {
		    model.retrieveFull(fieldSelector.getRetrieveVectorsNoImage(model, obsView));
		} else {
		    model.retrieve(fieldSelector.getRetrieveVectorsNoImage(model, obsView));
		}
		for (int row= fromValue; row <= obsView.getHighLimit(); row++) {

		    // getResults(row) alternates a descriptor and a Vector of rows, each row Vector
		    // starting with its ObsKeys, so each pass reads two elements.
		    rows= model.getResults(row).elements();
		    while (rows.hasMoreElements()){
			DesiredFieldDescriptor descriptorAlias= (DesiredFieldDescriptor)rows.nextElement();
			if(descriptorAlias.getKeys().getId().equals("scwKeys")){
			    descriptorAlias=descriptorAlias.copy();
			}
			entry= null;
			entries= (Vector)rows.nextElement();
			Enumeration enum1= entries.elements();

			while (enum1.hasMoreElements())
			{

			    Vector row1= (Vector)enum1.nextElement();

			    // One entry per descriptor is generated from the first row and then refilled for
			    // each later row.
			    if (entry == null) {
				entry= (MatchObsEntry)entryGenerator.generate(model, descriptorAlias, row1, genEntryExtraArg);
			    }

			    // Only rows of the scwKeys view are written, one buildOSAentry line each.
			    if (descriptorAlias.getKeys().getId().equals("scwKeys")){
				entry.displayObservation(model, descriptorAlias, row1);

				if (output instanceof FileOutputStream) {

				    ((FileOutputStream) output).write(buildOSAentry(entry.getString(null)).getBytes());
				}
				if (output instanceof PrinterWriter) {

				    ((PrinterWriter) output).write(buildOSAentry(entry.getString(null)).toCharArray(), 0, buildOSAentry(entry.getString(null)).toCharArray().length);
				}
				if (output instanceof StringBuffer) {
				    ((StringBuffer)output).append(buildOSAentry(entry.getString(null)));
				}
			    }
			    if (cancelSaveRequested ){
				return;
			    }
			}
		    }

		}
	    }
	}catch (Exception e)
	{
	    e.printStackTrace();
	} finally{
	    sessionCoordinator.disableCancelMenuItem();
	    if (output != null)
	    {
		try
		{
		    if (output instanceof FileOutputStream)
		    {
			((FileOutputStream)output).close();
		    }
		    if (output instanceof PrinterWriter)
		    {
			((PrinterWriter)output).close();
		    }
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
	    }
	}

    }
    /**
     * Builds a path from line: the token is the text from index 11 up to the first space. The
     * result is scw/, the token's first four characters, /, the token, a dot, the first possible
     * SCW_VERSION value and /swg.fits[1] with a newline; token ABCDEFGH gives scw/ABCD/ABCDEFGH.
     * followed by the version part. Needs a space after index 11 and a token of at least four
     * characters; if the field has no values or fails, the result ends at the dot.
     */
    private String buildOSAentry(String line){
	String osaDirectory="scw/";
	String dateOfObs= line.substring(11,line.indexOf(" "));
	String keyword="/";
	String extension=".";
	StringBuffer buffer= new StringBuffer();
	buffer=buffer.append(osaDirectory);
	buffer=buffer.append(dateOfObs.substring(0,4));
	buffer=buffer.append(keyword);
	buffer=buffer.append(dateOfObs);
	buffer=buffer.append(extension);
	String result=buffer.toString();
	try{
	    Field field= new Field("SCW", "SCW_VERSION");
	    Enumeration enum1= field.getPossibleValues().elements();

	    if (enum1.hasMoreElements()){
		result= result + (String)enum1.nextElement();
		result=result+"/swg.fits[1]"+"\n";

	    }
	}catch(Exception e){}

	return result;
    }


    /**
     * Saves every view with headers and no field filter.
     */
    public synchronized void saveResults(Object output) {
	saveResults(output, null, true);
    }

    /**
     * viewTables, when given, maps view names or key descriptions to the field names to write, and
     * only listed views are written. Output is a FileOutputStream, a PrinterWriter or a
     * StringBuffer; a stream or writer is closed at the end.
     */
    public synchronized void saveResults(Object output, OrderedHashtable viewTables, boolean includeHeaders) {
	// a cancel ends only the save it was asked for
	cancelSaveRequested= false;
	String summary= null;
	String[] strings= { "", "", "" };
	MatchObsEntry entry;
	Enumeration rows;
	Vector entries;
	int n= 100;
	// The title uses the key view description without view tables, otherwise the first key of
	// viewTables.
	if (includeHeaders && viewTables == null) {
	    String firstLine= "\n"+"                            -SUMMARY OF "+model.getKeyView().getDescription().toUpperCase()+"-";
	    String underlined= firstLine+'\n';
	    summary= underlined+'\n';
	} else if (includeHeaders && viewTables != null) {
	    String firstLine= "\n"+"                            -SUMMARY OF "+viewTables.getOrderedKeys().elementAt(0)+"-";
	    String underlined= firstLine+'\n';
	    summary= underlined+'\n';
	}

	try {
	    if (summary != null) {
		if (output instanceof FileOutputStream) {
		    ((FileOutputStream)output).write(summary.getBytes());
		}
		if (output instanceof PrinterWriter) {
		    ((PrinterWriter)output).write(summary.toCharArray(), 0, summary.toCharArray().length);
		}
		if (output instanceof StringBuffer) {
		    ((StringBuffer)output).append(summary);
		}
	    }
	    Vector usedKeys;
	    DesiredFieldDescriptor descriptor= null;
	    // The used keys are cloned before the open pairs are appended, so the vector returned by
	    // the model is left as it was; both elements of each pair are added, so expanded views are
	    // retrieved too.
	    usedKeys= (Vector)model.getUsedKeys().clone();
	    Enumeration e= openObsList.elements();
	    while (e.hasMoreElements()) {
		usedKeys.addElement(e.nextElement());
	    }
	    ViewVector retrieveVectors=fieldSelector.getAllRetrieveVectors(new ObsView(0, entriesOnPage.getIncrement()-1, incrementView.getIncrement()),
			usedKeys,
			model);


	    // Descriptor lines are written only for a plain save without view tables; header lines for
	    // every save with headers.
	    if (includeHeaders && viewTables == null) {

		Enumeration ee= retrieveVectors.elements();
		while (ee.hasMoreElements()) {
		    descriptor= ((RetrieveVector)ee.nextElement()).getDescriptor();
		    if ((viewTables == null) ||
			    (viewTables.getOrderedKeys().indexOf(descriptor.getViewName().trim()) != -1)) {
			Vector fieldNames;
			if (viewTables == null) {
			    fieldNames= null;
			} else {
			    fieldNames= (Vector)viewTables.get(descriptor.getViewName().trim());
			}
			entry= (MatchObsEntry)entryGenerator.generate(model, descriptor, null, genEntryExtraArg);

			if (output instanceof FileOutputStream) {

			    ((FileOutputStream)output).write(entry.getHeadersDescriptors(fieldNames).getBytes());
			}
			if (output instanceof PrinterWriter) {

			    ((PrinterWriter)output).write(entry.getHeadersDescriptors(fieldNames).toCharArray(), 0, entry.getHeadersDescriptors(fieldNames).toCharArray().length);
			}
			if (output instanceof StringBuffer) {
			    ((StringBuffer)output).append(entry.getHeadersDescriptors(fieldNames));
			}

		    }
		}
	    }

	    if (includeHeaders) {
		Enumeration ee= retrieveVectors.elements();
		while (ee.hasMoreElements()) {
		    descriptor= ((RetrieveVector)ee.nextElement()).getDescriptor();
		    if ((viewTables == null) ||
			    (viewTables.getOrderedKeys().indexOf(descriptor.getViewName().trim()) != -1)) {
			Vector fieldNames;
			if (viewTables == null) {
			    fieldNames= null;
			} else {
			    fieldNames= (Vector)viewTables.get(descriptor.getViewName().trim());
			}
			entry= (MatchObsEntry)entryGenerator.generate(model, descriptor, null, genEntryExtraArg);

			if (output instanceof FileOutputStream) {

			    ((FileOutputStream)output).write(entry.getHeaders(fieldNames).getBytes());
			}
			if (output instanceof PrinterWriter) {

			    ((PrinterWriter)output).write(entry.getHeaders(fieldNames).toCharArray(), 0, entry.getHeaders(fieldNames).toCharArray().length);
			}
			if (output instanceof StringBuffer) {
			    ((StringBuffer)output).append(entry.getHeaders(fieldNames));
			}

		    }
		}
	    }


	    // Example: 250 observations give batches 0..99, 100..199 and 200..249.
	    for (int fromValue= 0; fromValue < model.getObsDisplay(); fromValue+= n) {

		if (fromValue % n == 0) {
		    Handlers.activityIndicator.indicateBusy(true, "Retrieving and Saving "+model.getKeyView().getDescription()+ (fromValue+1)+
			    " to "+Math.min(model.getObsDisplay(), fromValue+n));
		}
		int toValue= Math.min(model.getObsDisplay()-1, fromValue+n-1);
		ObsView obsView= new ObsView(fromValue, toValue, 1);
		// A cancel before a batch breaks out, and one inside a row returns; the finally block runs
		// in both cases.
		if (cancelSaveRequested ){
		    break;
		}
		//retrieve only the variables in this view that are shown in the list:
		if (model instanceof ShoppingList) {
		    model.retrieveFull(fieldSelector.getRetrieveVectorsNoImage(model, obsView));
		} else {
		    model.retrieve(fieldSelector.getRetrieveVectorsNoImage(model, obsView));
		}

		for (int row= fromValue; row <= obsView.getHighLimit(); row++) {
		    rows= model.getResults(row).elements();
		    while (rows.hasMoreElements()) {
			descriptor= (DesiredFieldDescriptor)rows.nextElement();

			entry= null;
			entries= (Vector)rows.nextElement();
			Enumeration enum1= entries.elements();
			while (enum1.hasMoreElements()) {
			    Vector row1= (Vector)enum1.nextElement();
			    if (entry == null) {
				entry= (MatchObsEntry)entryGenerator.generate(model, descriptor, row1, genEntryExtraArg);
			    }
			    // With view tables, rows are written only for views whose key description is
			    // listed.
			    if (viewTables == null ||
				    (viewTables.getOrderedKeys().indexOf(descriptor.getKeys().getDescription().trim()) != -1)) {
				entry.displayObservation(model, descriptor, row1);
				// without view tables (not a custom save) all fields are written
				Vector fieldNames;
				if (viewTables == null) {
				    fieldNames= null;
				} else {
				    fieldNames= (Vector)viewTables.get(descriptor.getKeys().getDescription().trim());
				}

				if (output instanceof FileOutputStream) {

				    ((FileOutputStream)output).write(entry.getString(fieldNames).getBytes());
				}
				if (output instanceof PrinterWriter) {

				    ((PrinterWriter)output).write(entry.getString(fieldNames).toCharArray(), 0, entry.getString(fieldNames).toCharArray().length);
				}
				if (output instanceof StringBuffer) {
				    ((StringBuffer)output).append(entry.getString(fieldNames));
				}
			    }
			    if (cancelSaveRequested ){
				return;
			    }
			    // After each row its stored expansions are written too, filtered by the same view
			    // tables.
			    writeExpandedViews(output, row1, obsView, false, viewTables, retrieveVectors);
			}



		    }
		}
	    }
	} catch (Exception e) {
	    String errorMsg= "Internal error on attempting to retrieve observation parameters. Exception raised: \n"+
	    e.getMessage();
	    e.printStackTrace();

	    // Errors that come with a cancel are not shown to the user.
	    if (!cancelSaveRequested) {
		Inform.error(errorMsg);
	    }
	} finally{
	    sessionCoordinator.disableCancelMenuItem();
	    if (output != null) {
		try{
		    if (output instanceof FileOutputStream) {
			((FileOutputStream)output).close();
		    }
		    if (output instanceof PrinterWriter) {
			((PrinterWriter)output).close();
		    }
		}catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}

    }

    /**
     * Returns the header names of the view of the given keys, for a custom save.
     */
    public Vector getNamesForCustomToSave(ObsKeys key){
	// Builds an entry for the first retrieve vector made for key alone and returns its header
	// descriptor list for the key's description.
	MatchObsEntry entry= null;
	DesiredFieldDescriptor descriptor= null;
	Vector keysList= new Vector();
	keysList.addElement(key);
	try
	{

	    ViewVector viewVector= fieldSelector.getAllRetrieveVectors(new ObsView(0, entriesOnPage.getIncrement()-1, incrementView.getIncrement()),
		    keysList, false);
	    RetrieveVector retrieveVector= (RetrieveVector)viewVector.elementAt(0);
	    descriptor= retrieveVector.getDescriptor();

	    entry= (MatchObsEntry)entryGenerator.generate(model, descriptor, null, genEntryExtraArg);


	} catch (Exception e) {
	    e.printStackTrace();
	}
	return entry.getHeadersDescriptorList(key.getDescription());

    }

    /**
     * HTML form of saveResults: a page with a popup script and a title, one header block per
     * retrieved view, then each row and its stored expansions as HTML, each followed by two line
     * breaks. It writes to the stream but does not close it.
     */
    public void saveResultsAsHtml(FileOutputStream output)
    {
	cancelSaveRequested= false;

	String[] strings= { "", "", "" };
	MatchObsEntry entry;
	Enumeration rows;
	Vector entries;
	int n= 100;

	String summaryToPrint= "<HTML>\n"+
	"<HEAD>\n"+
	"<TITLE>"+"-SUMMARY OF "+model.getKeyView().getDescription().toUpperCase()+"-"+"</TITLE>"+
	"</HEAD>\n"+
	"<BODY BGCOLOR=\"SILVER\">\n"+
	"<script>   \n"+
	"function openpopup(str,color,w,h){  \n"+
	"  winpops=window.open(\"\",\"\",\"width=\"+w +\",height=\"+h +\", resizable,\") \n"+
	"  winpops.document.write(str) \n"+
	"  winpops.document.bgColor = color \n"+
	"  winpops.document.close() \n"+
	"}  \n"+
	"</script>   \n"+
	"<CENTER>\n"+
	"<H1>"+"-SUMMARY OF "+model.getKeyView().getDescription().toUpperCase()+"-"+"</H1>";


	try{
	    output.write(summaryToPrint.getBytes());

	} catch (Exception e) {
	    e.printStackTrace();
	}


	Vector usedKeys;
	usedKeys= (Vector)model.getUsedKeys().clone();
	Enumeration e= openObsList.elements();
	while (e.hasMoreElements()) {
	    usedKeys.addElement(e.nextElement());
	}
	ViewVector retrieveVectors=fieldSelector.getAllRetrieveVectors(new ObsView(0, entriesOnPage.getIncrement()-1, incrementView.getIncrement()),
		usedKeys,
		model);



	try
	{
	    Enumeration ee= retrieveVectors.elements();
	    while (ee.hasMoreElements()) {
		DesiredFieldDescriptor descriptor= ((RetrieveVector)ee.nextElement()).getDescriptor();
		entry= (MatchObsEntry)entryGenerator.generate(model, descriptor, null, genEntryExtraArg);
		String headers= entry.getHtmlHeaders();

		output.write((headers+"<BR>"+"<BR>").getBytes());
	    }

	} catch (Exception exception) {
	    exception.printStackTrace();
	}



	// Batches of 100 as in saveResults; a failure in one batch is reported and the next batch is
	// tried.
	for (int fromValue= 0; fromValue < model.getObsDisplay(); fromValue+= n) {

	    if (fromValue % n == 0) {
		Handlers.activityIndicator.indicateBusy(true, "Retrieving and Saving "+model.getKeyView().getDescription()+ " "+(fromValue+1)+
			" to "+Math.min(model.getObsDisplay(), fromValue+n));
	    }
	    int toValue= Math.min(model.getObsDisplay()-1, fromValue+n-1);
	    ObsView obsView= new ObsView(fromValue, toValue, 1);
	    try {
		//retrieve only the variables in this view that are shown in the list:
		if (model instanceof ShoppingList) {
		    model.retrieveFull(fieldSelector.getRetrieveVectorsNoImage(model, obsView));
		} else {
		    model.retrieve(fieldSelector.getRetrieveVectorsNoImage(model, obsView));
		}

		for (int row= fromValue; row <= obsView.getHighLimit(); row++) {

		    rows= model.getResults(row).elements();
		    while (rows.hasMoreElements())
		    {
			DesiredFieldDescriptor descriptor= (DesiredFieldDescriptor)rows.nextElement();

			entry= null;
			entries= (Vector)rows.nextElement();
			Enumeration enum1= entries.elements();
			while (enum1.hasMoreElements()) {
			    Vector row1= (Vector)enum1.nextElement();
			    if (entry == null) {
				entry= (MatchObsEntry)entryGenerator.generate(model, descriptor, row1, genEntryExtraArg);
			    }

			    entry.displayObservation(model, descriptor, row1);

			    output.write((entry.getHtmlString()+"<BR>"+"<BR>").getBytes());
			    if (cancelSaveRequested ){
				return;
			    }
			    writeExpandedViews(output, row1, obsView, true, null, retrieveVectors);

			}



		    }
		}
	    } catch (Exception e1) {
		String errorMsg= "Internal error on attempting to retrieve observation parameters. Exception raised: \n"+
		e1.getMessage();
		e1.printStackTrace();

		if (!cancelSaveRequested ) {
		    Inform.error(errorMsg);
		}
	    }

	    if (cancelSaveRequested ){
		return;
	    }
	}

	try{
	    output.write("</BODY></HTML>".getBytes());

	} catch (Exception exception) {
	    exception.printStackTrace();
	}

	sessionCoordinator.disableCancelMenuItem();
    }
    /**
     * Collects the non-empty observation list of each view that has a FITS catalogue, then creates
     * one products.FITSResultsRetrieve per list through reflection, with a numbered file name.
     */
    public void saveResultsAsFits()
    {
	cancelSaveRequested= false;
	Vector viewList= fieldSelector.getViewList();
	Vector nonEmptyList= new Vector();
	for (Enumeration e= viewList.elements(); e.hasMoreElements();) {
	    DesiredFieldDescriptor descriptor= (DesiredFieldDescriptor)e.nextElement();
	    if (descriptor.getHasFitsCatalogue()) {
		ObsList list= model.getObsList(descriptor.getKeys());
		if (list.size() > 0) {
		    nonEmptyList.addElement(list);
		}
	    }
	    if (cancelSaveRequested ){
		return;
	    }
	}
	// Warns when the selector has no views, or when no view with a catalogue has entries.
	if (viewList.size() == 0) {
	    Inform.warning("Please select at least one catalogue in the display");
	} else if (nonEmptyList.size() == 0) {
	    Inform.warning("The entries you have in your list have no associated FITS catalogue.\n"+
	    "Please make sure that you have in your list entries with one.");
	} else {
	    try
	    {
		Constructor constructor= Class.forName("products.FITSResultsRetrieve").getConstructor(new Class[] {stringClass == null ? stringClass= classForName("java.lang.String") : stringClass, obsListClass == null ? obsListClass= classForName("model.vector.ObsList") : obsListClass, coordinatorClass == null ? coordinatorClass= classForName("ida.interfaces.ObsCatSessionCoordinator") : coordinatorClass});
		String fitsFilename;
		for (Enumeration e= nonEmptyList.elements(); e.hasMoreElements();) {
		    if (cancelSaveRequested )
		    {
			return;
		    }
		    // Post-increment: counter 1 gives resultsFITS1.fits and leaves 2 for the next file.
		    fitsFilename= "resultsFITS"+counter+++".fits";
		    constructor.newInstance(new Object[] {fitsFilename, (ObsList)e.nextElement(), sessionCoordinator});
		}

	    }
	    catch (Exception exception)
	    {
		Inform.error(exception.getMessage());
	    }
	}

	sessionCoordinator.disableCancelMenuItem();

    }
    /**
     * writes the expanded views which have been selected by users in the list. Ex: Image
     */
    public void writeExpandedViews(Object output, Vector entries, ObsView obsView, boolean html, OrderedHashtable viewTables, ViewVector retrieveVectors) {

	// index starts at -2 so the first search begins at 0; each later search starts two past the
	// last hit, stepping over the rest of that pair.
	int index= -2;
	Vector fieldNames;

	try {
	    // Keys of the row being written, as the model holds them; stored pairs are found by
	    // equality with these keys.
	    ObsKeys openObsKey= model.getObsKeys((ObsKeys)entries.firstElement());
	    while ((index= openObsList.indexOf(openObsKey, index+2)) >= 0) {
		ObsKeys ssKeys= (ObsKeys)openObsList.elementAt(index);
		// Pairs whose expanded view has the same id as the entry itself are skipped.
		if (!((ObsKeys)openObsList.elementAt(index+1)).getId().equals(((ObsKeys)openObsList.elementAt(index)).getId())) {
		    Vector nextPrevList= new Vector();
		    nextPrevList.addElement(openObsList.elementAt(index));
		    nextPrevList.addElement(openObsList.elementAt(index+1));

		    Vector batchResults= model.retrieveSingleObs(ssKeys, retrieveVectors);

		    if ((viewTables == null) ||
			    (viewTables.getOrderedKeys().indexOf(((ObsKeys)nextPrevList.lastElement()).getDescription()) != -1)) {

			// Results alternate descriptor and rows; starting at 2 skips the first pair, and only
			// the descriptor named by the pair's expanded view is written.
			for (int i= 2; i < batchResults.size(); i+= 2) {

			    DesiredFieldDescriptor descriptor= (DesiredFieldDescriptor)batchResults.elementAt(i);
			    if(!descriptor.getViewName().equals(((ObsKeys)openObsList.elementAt(index+1)).getDescription())){
				continue;
			    }
			    MatchObsEntry entry= null;
			    Enumeration enum1= ((Vector)batchResults.elementAt(i+1)).elements();
			    while (enum1.hasMoreElements()) {
				Vector existingEntries= (Vector)enum1.nextElement();
				// Only entries still present in the model are written.
				if (!model.contains((ObsKeys)existingEntries.firstElement())){
				    continue;
				}
				if (entry == null) {
				    entry= (MatchObsEntry)entryGenerator.generate(model, descriptor, existingEntries, genEntryExtraArg);
				}
				entry.displayObservation(model, descriptor, existingEntries);

				if (viewTables == null) {
				    fieldNames= null;
				} else {
				    fieldNames= (Vector)viewTables.get(((ObsKeys)nextPrevList.lastElement()).getDescription());
				}
				if (html) {
				    if (output instanceof FileOutputStream) {

					((FileOutputStream)output).write((entry.getHtmlString()+"<BR>"+"<BR>").getBytes());
				    }
				    if (output instanceof PrinterWriter) {

					((PrinterWriter)output).write((entry.getHtmlString()+"<BR>"+"<BR>").toCharArray(), 0, (entry.getHtmlString()+"<BR>"+"<BR>").toCharArray().length);
				    }
				    if (output instanceof StringBuffer) {
					((StringBuffer)output).append(entry.getHtmlString()+"<BR>"+"<BR>");
				    }
				} else {

				    if (output instanceof FileOutputStream) {

					((FileOutputStream)output).write(entry.getString(fieldNames).getBytes());
				    }
				    if (output instanceof PrinterWriter) {

					((PrinterWriter)output).write(entry.getString(fieldNames).toCharArray(), 0, entry.getString(fieldNames).toCharArray().length);
				    }
				    if (output instanceof StringBuffer) {
					((StringBuffer)output).append(entry.getString(fieldNames));
				    }
				}
			    }
			}
		    }
		}
	    }

	}
	catch (Exception e)
	{
	    String errorMsg= "Internal error on attempting to retrieve observation parameters. Exception raised: \n"+
	    e.getMessage();
	    e.printStackTrace();
	    Inform.error(errorMsg);
	}

    }


    /**
     * Old-style AWT event handler, also reached from actionPerformed. A change of page size or
     * step resets the model's retrieve window; a step change only stores the new step and waits
     * for a paging button.
     */
    public boolean action(Event event, Object arg)
    {
	// Choices are recognised by names containing "in Page" or "Every".
	if ( (event.target instanceof ChoiceAble)
		&& ((((ChoiceAble)event.target).getName().indexOf("in Page") != -1)
			||
			(((ChoiceAble)event.target).getName().indexOf("Every") != -1)
		))
	{
	    ObsView obsView= new ObsView(0, entriesOnPage.getIncrement()-1, incrementView.getIncrement());
	    model.setRetrieveVector(fieldSelector.getRetrieveVectors(obsView));
	}
	if (event.target instanceof ChoiceAble && ((ChoiceAble)event.target).getName().indexOf("Every") != -1) {
	    increment=incrementView.getIncrement();
	    return true;
	}
	// Paging is refused, with an error and a RuntimeException, while no view is selected.
	if (model.getRetrieveVector().size() == 0) {
	    Inform.error("You have to select at least one View");
	    throw new RuntimeException("You have to select at least one View");
	}
	if (event.target.equals(nextButton)) {
	    pageForward();
	    return true;
	}
	else
	    if (event.target.equals(prevButton)) {
		pageBack();
		return true;
	    }
	    else
		if (event.target.equals(startButton)) {
		    displayStart();
		    return true;
		}
		else
		    if (event.target.equals(endButton)) {
			displayEnd();
			return true;
		    }
	return false;
    }

    public void actionPerformed(ActionEvent event)
    {
	// Wraps the source in a legacy Event with id 0 so both event styles share action.
	action(new Event(event.getSource(), 0, null), null);
    }

    /**
     * @param observable Observable     An observed object about which we are receiving information.
     * @param object Object             Additional information about the observed object's action.
     */
    public void update(Observable observable, Object object)
    {
	// Retrieve and move actions are ignored; for mark and unmark, object is the Vector of affected
	// ObsKeys.
	if (!(model.lastActionRetrieve() || model.lastActionMoveMarked() || model.lastActionMoveAll())) {
	    if (model.lastActionMark()) {
		Enumeration marked= ((Vector)object).elements();
		while (marked.hasMoreElements()) {
		    ObsKeys keys= (ObsKeys)marked.nextElement();
		    for (int i= 0; i < mainPanel.countComponents(); i++) {
			((ObsPanel)mainPanel.getComponent(i)).mark(keys);
		    }
		}
	    }
	    else
		if (model.lastActionunMark()) {
		    Enumeration marked= ((Vector)object).elements();
		    while (marked.hasMoreElements()) {
			ObsKeys keys= (ObsKeys)marked.nextElement();
			for (int i= 0; i < mainPanel.countComponents(); i++) {
			    ((ObsPanel)mainPanel.getComponent(i)).unMark(keys);
			}
		    }
		}
		else
		    if (model.lastActionRemove()) {
			removeMarked();
		    } else
			if (model.lastActionExecute()) {
			    initialiseDisplay();
			}
			else
			    if (model.lastActionMoveInStack()) {
				// A move in the model's history stack restores that entry's open expansions and
				// page. If the list has elements and the entry belongs to another user id, the
				// view vector is cleared, the page is fetched again and the entry is assigned to
				// the current user.
				try{
				    openObsList.removeAllElements();
				    for (Enumeration e= model.getOpenObsListInStack().elements(); e.hasMoreElements();) {
					openObsList.addElement(e.nextElement());
				    }
				    reDisplay(true);
				    if (model.getNelements() > 0 &&
					    !model.getUserNameInStack().equals(model.getRegistered().getUserID())) {
					model.setViewVector((Vector)null);
					updateList();
					model.setUserNameInStack(model.getRegistered().getUserID());
				    }
				} catch (Exception exception) {
				    exception.printStackTrace();
				}

			    } else
				if (model.lastActionCancel()) {
				    initialiseDisplay();
				} else
				    if (model.lastActionAdd()) {

				    } else
					if (model.lastActionAddChain()) {
					    repaginateAndRefresh();
					}
	}
    }

    /**
     * Marks and removes everything in the model and drops its retrieve list; the range is reset,
     * but nothing is redisplayed here.
     */
    public void deleteAll() {
	model.markAll();
	model.removeMarked();
	model.deleteRetrieveList();
	lastDisplayed= 0;
	firstDisplayed= 0;
    }

    /**
     * Marks in the model and in the entries of every row panel, whereas unMarkAll only unmarks the
     * panels.
     */
    public void markAll() {
	model.markAll();
	for (int i= 0; i < mainPanel.countComponents(); i++) {
	    ((ObsPanel)mainPanel.getComponent(i)).markAll();
	}
    }

    public void unMarkAll() {
	for (int i= 0; i < mainPanel.countComponents(); i++) {
	    ((ObsPanel)mainPanel.getComponent(i)).unMarkAll();
	}
    }

    /**
     * Queues GENERATE_ENTRIES for the worker thread.
     */
    public synchronized void fillStack()
    {
	action= GENERATE_ENTRIES;
	synchronized(this) {
	    notify();
	}
    }

    // -------------------------------------------------------------
    // Constructor methods
    // -------------------------------------------------------------
    protected ObsListView(){
	// The worker starts before initialise runs and sleeps in wait() until the first notify.
	actionThread= new Thread(this);
	actionThread.start();

    }
    public ObsListView(Model md, ObsEntryGenerator f, Object x, int viewIndex)
    {
	// this() starts the worker, then initialise builds the GUI.
	this();
	initialise(md, f, x, viewIndex);
    }

    /**
     * Pools of reusable entries, one Stack per selectable view keyed by view name; ObsPanel takes
     * entries from here before generating new ones.
     */
    static class EntryStack extends Hashtable
    {
	private final ObsListView   outer;
	public EntryStack(final ObsListView parent)
		throws Exception
	{
	    outer= parent;
	    Stack entryStack;
	    DesiredFieldDescriptor descriptor;
	    // Reads the static field selector, so a selector must exist before a stack is built.
	    Vector viewList= fieldSelector.getViewList();
	    for (int i= 0; i < viewList.size(); i++) {
		descriptor= (DesiredFieldDescriptor)viewList.elementAt(i);
		if (descriptor.getSelectable()) {
		    entryStack= new Stack();
		    this.put(descriptor.getViewName(), entryStack);
		    if (!descriptor.getKeys().getId().equals(new ObsKeys().getId())) {
		    }
		}
	    }
	}
	/**
	 * Pushes MAX_NUM_STACK_ENTRIES new entries, waiting 100 ms between them; the wait releases
	 * this stack's monitor meanwhile.
	 */
	protected synchronized void fillStack(DesiredFieldDescriptor descriptor, Stack stack)
		throws Exception
	{
	    for (int entry= 0; entry < MAX_NUM_STACK_ENTRIES; entry++) {
		stack.push(outer.entryGenerator.generate(outer.model,
			descriptor,
			null, outer.genEntryExtraArg));
		this.wait(100);
	    }
	}

	/**
	 * Returns the top entry of the view's stack when it can display the descriptor; otherwise the
	 * entry goes back and null is returned, as it is for a missing or empty stack.
	 */
	protected ObsEntry pop(DesiredFieldDescriptor descriptor)
	{
	    Stack stack= (Stack)get(descriptor.getViewName());
	    ObsEntry entry;
	    if (stack != null && stack.size() > 0) {
		entry= (ObsEntry)stack.pop();
		if (entry.canDisplay(descriptor)) {
		    return entry;
		} else {
		    push(entry);
		    entry= null;
		    return entry;

		}
	    } else {
		return null;
	    }
	}

	/**
	 * Recycles an entry into the stack for its descriptor name, first clearing its per-observation
	 * selection; the entry is dropped when no stack exists or the stack is full.
	 */
	protected void push(ObsEntry entry)
	{
	    Stack stack= (Stack)get(entry.getDescriptorName());
	    if (stack != null && stack.size() < MAX_NUM_STACK_ENTRIES) {
		entry.removeSelectPerObs();
		stack.push(entry);
	    }
	}
    }

    /**
     * Panel holding an entry together with the entries of its expanded views.
     */
    static class ObsPanel extends Container
    implements
    ActionListener,
    Runnable
    {

	private final ObsListView                               outer;
	/**
	 * View and model the panel now belongs to; setObsListView changes them when a panel moves to
	 * another view, while outer keeps the view that created it.
	 */
	protected ObsListView                           listView;
	protected Model                                 model;
	/**
	 * View shown at this panel's own level; parentObs holds the keys of the entry this panel's
	 * level is shown under.
	 */
	protected DesiredFieldDescriptor    descriptor;
	protected ObsKeys                               parentObs;

	/**
	 * Current batch of rows for this level; each element is a row Vector that starts with its
	 * ObsKeys.
	 */
	protected Vector sVector;
	/**
	 * Navigation state for children: secEntriesStart and secEntriesEnd are the model positions of
	 * the children of parentObs (end exclusive) and secEntriesIndex the position reached; start
	 * and end hold a requested batch.
	 */
	protected int secEntriesIndex;
	protected int secEntriesTotal;
	protected int secEntriesStart;
	protected int secEntriesEnd;
	protected int start;
	protected int end;
	/**
	 * Holds this panel's entries, nested child panels and, when needed, a navigation bar.
	 */
	protected Container             wrapperPanel;
	private PanelInBox              nextPrevPanel;
	private ButtonAble              startButton;
	private ButtonAble              prevButton;
	private ButtonAble              nextButton;
	private ButtonAble              endButton;

	public ObsPanel(ObsListView parent)
	{
	    outer= parent;
	    listView= outer;
	    model= outer.model;
	    // -1 means no child range is known yet; displayObservation fills it from the first row.
	    secEntriesStart= -1;
	    secEntriesEnd= -1;

	    setLayout(new StackLayout(1, 0));
	    wrapperPanel= LPanel.createPanel();
	    wrapperPanel.setLayout(new StackLayout(1, 0));
	    add("Wide",wrapperPanel);
	}

	public ObsPanel(ObsListView parent, DesiredFieldDescriptor descriptor)
	throws Exception
	{
	    this(parent);
	    this.descriptor= descriptor;
	    ObsEntry entry= parent.entryGenerator.generate(model,
		    descriptor,
		    null, outer.genEntryExtraArg);
	    wrapperPanel.add("Top Left",	entry);
	}

	public ObsPanel(ObsListView parent, DesiredFieldDescriptor descriptor, ObsEntry entry)
	{
	    this(parent);
	    this.descriptor= descriptor;
	    wrapperPanel.add("Top Left",	entry);
	}

	public ObsPanel(ObsListView parent, ObsEntry entry)
	{
	    this(parent);
	    wrapperPanel.add("Top Left",	entry);
	}

	/**
	 * Builds a row panel straight from the model's results at index.
	 */
	public ObsPanel(ObsListView parent, int index)
	throws Exception
	{
	    this(parent);
	    displayObservation(model, index);
	}

	/**
	 * Depth-first: returns the keys of the first entry found, or null for an empty panel.
	 */
	public ObsKeys getObsKeys()
	{
	    ObsKeys key= null;
	    Component component;
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    key= ((ObsPanel)component).getObsKeys();
		} else if (component instanceof ObsEntry) {
		    key= ((ObsEntry)component).getObsKeys();
		}
		if (key != null) {
		    break;
		}
	    }
	    return key;
	}

	/**
	 * Depth-first search for the deepest panel whose own entry has keys equal to checkKeys, class
	 * included; null when there is none.
	 */
	public ObsPanel getObsPanel(ObsKeys checkKeys)
	{
	    ObsPanel obsPanel= null;
	    Component component;
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    obsPanel= ((ObsPanel)component).getObsPanel(checkKeys);
		} else if (component instanceof ObsEntry &&
			((ObsEntry)component).getObsKeys().equalsWithClass(checkKeys)) {
		    obsPanel= this;
		}
		if (obsPanel != null) {
		    break;
		}
	    }
	    return obsPanel;
	}


	/**
	 * Same search, matching the first entry that can display the descriptor.
	 */
	public ObsPanel getObsPanel(DesiredFieldDescriptor checkDescriptor)
	{
	    ObsPanel obsPanel= null;
	    Component component;
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    obsPanel= ((ObsPanel)component).getObsPanel(checkDescriptor);
		} else if (component instanceof ObsEntry &&
			((ObsEntry)component).canDisplay(checkDescriptor)) {
		    obsPanel= this;
		}
		if (obsPanel != null) {
		    break;
		}
	    }
	    return obsPanel;
	}

	public ObsEntry getEntry(DesiredFieldDescriptor descriptor)
	{
	    ObsEntry entry= null;
	    Component component;
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    entry= ((ObsPanel)component).getEntry(descriptor);
		} else if (component instanceof ObsEntry &&
			((ObsEntry)component).canDisplay(descriptor)) {
		    entry= (ObsEntry)component;
		}
		if (entry != null) {
		    break;
		}
	    }
	    return entry;
	}

	public void displayObservation(Model model, int index)
	throws Exception
	{
	    displayObservation(model, index, false);
	}

	/**
	 * checkCurrent clears the panel when it holds entries of views other than the first
	 * descriptor, so a redraw does not mix views; an empty result clears it in all cases.
	 */
	public void displayObservation(Model model, int index, boolean checkCurrent)
	throws Exception
	{
	    Vector viewVector= model.getResults(index);
	    DesiredFieldDescriptor descriptor;
	    if (viewVector.size() > 0) {
		descriptor= (DesiredFieldDescriptor)viewVector.firstElement();
		if (checkCurrent && this.getNumberOfAllEntries() != this.getNumberOfEntries(descriptor)) {
		    this.removeAll();
		}
	    } else {
		this.removeAll();
	    }
	    // Clearing parentObs makes the keys of the first row the new parent.
	    parentObs= null;
	    displayObservation(viewVector);
	}

	public void closeObsButton(ObsKeys parentKeys, ObsKeys keys)
	{
	    Component component;
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    ((ObsPanel)component).closeObsButton(parentKeys, keys);
		} else if (component instanceof ObsEntry &&
			((ObsEntry)component).getObsKeys().equalsWithClass(parentKeys)) {
		    ((ObsEntry)component).closeObsButton(keys);
		    break;
		}

	    }
	}

	/**
	 * viewVector alternates descriptor and rows; element 1 holds the first view's rows, and the
	 * first element of its first row gives the default parent keys.
	 */
	public void displayObservation(Vector viewVector)
	throws Exception
	{
	    secEntriesStart= -1;
	    ObsKeys sKeys;
	    Vector batchVector;
	    Vector list= (Vector)viewVector.elementAt(1);
	    batchVector= ((Vector)list.elementAt(0));
	    sKeys= (ObsKeys)batchVector.elementAt(0);

	    if (parentObs == null) {
		displayObservation(viewVector, sKeys, 0);
	    } else {
		displayObservation(viewVector, parentObs, 0);
	    }
	}

	/**
	 * Shows the level at childIndex (descriptor) and childIndex+1 (rows) under parentObs, then
	 * recurses into the next level for each matching row. Returns how many rows matched parentObs
	 * at this level.
	 */
	public int displayObservation(Vector viewVector0, ObsKeys parentObs, int childIndex)
	throws Exception
	{
	    int thisLevelChildCount= 1;
	    int childCount= 0;
	    int displayCount= 0;
	    secEntriesIndex= 0;
	    int nonClickableCount= 0;
	    removeNavigationPanel();
	    // Nothing is shown when childIndex is past the end.
	    if (childIndex < viewVector0.size()) {
		model= model;
		this.parentObs= parentObs;
		descriptor= (DesiredFieldDescriptor)viewVector0.elementAt(childIndex);
		// Rows of the list's own key view count neither towards the child limit nor towards the
		// navigation index.
		boolean keyViewDescriptor= descriptor.getKeys().getId().equals(model.getKeyView().getId());
		sVector= (Vector)viewVector0.elementAt(childIndex+1);
		Vector checker;
		ObsKeys checkerKeys;

		for (Enumeration eSVector= sVector.elements(); eSVector.hasMoreElements();) {
		    checker= (Vector)eSVector.nextElement();
		    checkerKeys= (ObsKeys)checker.firstElement();
		    // The first row fixes the child range from the model: the start and end positions of
		    // this key type under parentObs, the end made exclusive by adding 1.
		    if (secEntriesStart == -1) {
			secEntriesStart= model.getPosition(parentObs, checkerKeys);
			secEntriesEnd= model.getLastPosition(parentObs, checkerKeys)+1;
			secEntriesIndex= model.getObsList(checkerKeys).getPosition(checkerKeys);
		    }
		    // A row is shown only when it equals parentObs by ObsKeys.equals; the others are
		    // skipped.
		    if (!parentObs.equals(checkerKeys)) {
			continue;
		    }
		    nonClickableCount++;
		    ObsEntry entry;
		    ObsPanel obsPanel= getObsPanel(descriptor);
		    // Reuse applies while fewer rows have been shown than this panel already holds for the
		    // descriptor.
		    if (displayCount < getNumberOfEntries(descriptor) &&
			    obsPanel != null && obsPanel.canDisplay(descriptor)) {
			// Display in the same Obs Panel
			obsPanel.displayObservation(model, descriptor, checker);
		    } else {
			// create a new ObsPanel.
			if (outer.entriesStack == null ||
				(entry= outer.entriesStack.pop(descriptor)) == null) {
			    // A pooled entry is preferred; a new one is generated when no stack exists or the
			    // pool has nothing suitable.
			    entry= outer.entryGenerator.generate(model,
				    descriptor,
				    checker, outer.genEntryExtraArg);
			} else {
			    entry.displayObservation(model, descriptor, checker);
			}
			obsPanel= new ObsPanel(outer, descriptor, entry);
			obsPanel.parentObs= parentObs;
			wrapperPanel.add("Top Left",	obsPanel);

			// Stops once more than noEntriesToExpand children are shown at this level; with 5, it
			// stops right after adding the sixth new panel.
			if (thisLevelChildCount > outer.noEntriesToExpand) {
			    break;
			}
		    }
		    // The new or reused panel shows the next level below this row.
		    childCount+= obsPanel.displayObservation(viewVector0, checkerKeys, childIndex+2);
		    thisLevelChildCount+= keyViewDescriptor ? 0 : 1;

		    // the display index is used for navigation
		    secEntriesIndex+= keyViewDescriptor ? 0 : 1;
		    displayCount++;
		}
		if (!keyViewDescriptor) {
		    // For a non-key view, removes the wrapper component at the index equal to the current
		    // count until the count matches displayCount.
		    while (getNumberOfEntries(descriptor) > displayCount) {
			remove(getNumberOfEntries(descriptor));
		    }

		    // A navigation bar is added when this level has more children than noEntriesToExpand,
		    // e.g. positions 0..12 with 5 to expand.
		    if (sVector.size() > 0 &&
			    (secEntriesEnd-secEntriesStart > outer.noEntriesToExpand)) {
			addNavigationPanel();
		    } else {
			removeNavigationPanel();
		    }
		}
	    }

	    // If no row produced a child and more levels follow, the panel for parentObs shows the
	    // next level directly.
	    if ((childIndex+2 < viewVector0.size()) && childCount == 0) {
		((ObsPanel)getObsPanel(parentObs)).displayObservation(viewVector0, parentObs, childIndex+2);
	    }
	    return nonClickableCount;
	}

	private void displayObservation(Model model,
		DesiredFieldDescriptor descriptor, Vector vector)
	{
	    ((ObsEntry)getEntry(descriptor)).displayObservation(model, descriptor, vector);
	}

	public boolean canDisplay(DesiredFieldDescriptor checkDescriptor)
	{
	    return ((ObsEntry)getEntry(checkDescriptor)).canDisplay(checkDescriptor);
	}

	/**
	 * Removes the wrapper component at index; the navigation bar goes too once nothing is left and
	 * the child range end is 0.
	 */
	public void remove(int index)
	{
	    wrapperPanel.remove(index);
	    if (getNumberOfEntries()== 0 && secEntriesEnd == 0) {
		removeNavigationPanel();
	    }
	}

	/**
	 * Also forgets parentObs, so the next display picks a new parent.
	 */
	public void removeAll()
	{
	    parentObs= null;
	    wrapperPanel.removeAll();
	}

	/**
	 * Keeps entries whose id equals parentKeys and pushes the other entries into the pool, prunes
	 * child panels, then removes child panels left without entries. Needs the pool to exist.
	 */
	public void removeAll(ObsKeys parentKeys)
	{
	    Component component;
	    ObsEntry entry;
	    Vector entriesToRemove= new Vector();
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsEntry) {
		    if (!((ObsEntry)component).getObsKeys().getId().equals(parentKeys.getId())) {
			entriesToRemove.addElement(component);
		    }
		} else if (component instanceof ObsPanel) {
		    ((ObsPanel)component).removeEntries(parentKeys);
		}
	    }
	    for (Enumeration e= entriesToRemove.elements(); e.hasMoreElements();) {
		entry= (ObsEntry)e.nextElement();
		outer.entriesStack.push(entry);
		wrapperPanel.remove(entry);
	    }
	    Vector removePanels= new Vector();
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {

		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel &&
			((ObsPanel)component).getNumberOfAllEntries() == 0) {
		    removePanels.addElement(component);
		}
	    }

	    for (Enumeration e= removePanels.elements(); e.hasMoreElements();) {
		wrapperPanel.remove((Component)e.nextElement());
	    }

	}

	/**
	 * Counts the entries that can display their own panel's descriptor, summed over nested panels;
	 * a panel without a descriptor counts none of its direct entries.
	 */
	public int getNumberOfEntries()
	{
	    Component component;
	    int nEntries= 0;
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsEntry) {
		    if (descriptor != null && ((ObsEntry)component).canDisplay(descriptor)) {
			nEntries++;
		    }
		} else if (component instanceof ObsPanel) {
		    nEntries+= ((ObsPanel)component).getNumberOfEntries();
		}
	    }
	    return nEntries;
	}

	/**
	 * Counts every entry at any depth.
	 */
	public int getNumberOfAllEntries()
	{
	    Component component;
	    int nEntries= 0;
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsEntry) {
		    nEntries++;
		} else if (component instanceof ObsPanel) {
		    nEntries+= ((ObsPanel)component).getNumberOfAllEntries();
		}
	    }
	    return nEntries;
	}


	/**
	 * Pools and removes direct entries that cannot show newDescriptor, recursing into child
	 * panels.
	 */
	private void removeEntries(DesiredFieldDescriptor newDescriptor)
	{
	    Component component;
	    ObsEntry entry;
	    Vector entriesToRemove= new Vector();
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsEntry) {
		    if (newDescriptor != null && !((ObsEntry)component).canDisplay(newDescriptor)) {
			entriesToRemove.addElement(component);
		    }
		} else if (component instanceof ObsPanel) {
		    ((ObsPanel)component).removeEntries(newDescriptor);
		}
	    }
	    for (Enumeration e= entriesToRemove.elements(); e.hasMoreElements();) {
		entry= (ObsEntry)e.nextElement();
		outer.entriesStack.push(entry);
		wrapperPanel.remove(entry);
	    }
	}

	/**
	 * Counts entries at any depth that can display newDescriptor; a null descriptor counts none.
	 */
	public int getNumberOfEntries(DesiredFieldDescriptor newDescriptor)
	{
	    Component component;
	    int nEntries= 0;
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsEntry) {
		    if (newDescriptor != null && ((ObsEntry)component).canDisplay(newDescriptor)) {
			nEntries++;
		    }
		} else if (component instanceof ObsPanel) {
		    nEntries+= ((ObsPanel)component).getNumberOfEntries(newDescriptor);
		}
	    }
	    return nEntries;
	}

	/**
	 * Builds a fresh navigation bar below the entries, labelled with this level's key description,
	 * then sets its buttons.
	 */
	private void addNavigationPanel()
	{
	    String keysDescription= descriptor.getKeys().getDescription();
	    nextPrevPanel= new PanelInBox();
	    nextPrevPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 2));

	    nextButton= ComponentFactory.createButton("Next ", 75, this);
	    prevButton= ComponentFactory.createButton("Previous", 75, this);
	    startButton= ComponentFactory.createButton("Start of "+keysDescription+" List", 75, this);
	    endButton= ComponentFactory.createButton("End of "+keysDescription+" List", 75, this);


	    nextPrevPanel.add((Component)startButton);
	    nextPrevPanel.add((Component)prevButton);
	    nextPrevPanel.add((Component)nextButton);
	    nextPrevPanel.add((Component)endButton);

	    wrapperPanel.add("Top Center",	nextPrevPanel);
	    checkNavigationButtons();
	}

	private void removeNavigationPanel()
	{
	    if (nextPrevPanel != null) {
		wrapperPanel.remove(nextPrevPanel);
		nextPrevPanel= null;
	    }
	}

	/**
	 * Refreshes the child range from the model first and shifts start, end and index by how far
	 * the range end moved: an end that grew from 12 to 14 moves each by 2. Returns false in every
	 * case.
	 */
	public boolean action(Event event, Object arg)
	{
	    int start= model.getPosition(parentObs, descriptor.getKeys());
	    int end= model.getLastPosition(parentObs, descriptor.getKeys())+1;
	    this.start+= end-secEntriesEnd;
	    this.end+= end-secEntriesEnd;
	    this.secEntriesIndex+= end-secEntriesEnd;
	    secEntriesStart= start;
	    secEntriesEnd= end;
	    try {
		if (event.target.equals(nextButton)) {
		    displayNextBatch();
		} else
		    if (event.target.equals(prevButton)) {
			displayPrevBatch();
		    } else
			if (event.target.equals(startButton)) {
			    displayStart();
			} else
			    if (event.target.equals(endButton)) {
				displayEnd();
			    }
	    }catch (Exception e){
		Inform.error(e);
	    }
	    return false;
	}

	/**
	 * When the model's count for this view differs from the batch size, keeps only rows with more
	 * than one element whose keys the model still holds.
	 */
	private void checkViewVector()
	{
	    if (model.getNelements(descriptor.getKeys()) != sVector.size()) {
		ObsKeys keys;
		Vector tmpVector= new Vector();
		for (int i= 0; i < sVector.size(); i++) {
		    keys= (ObsKeys)((Vector)sVector.elementAt(i)).firstElement();
		    if (((Vector)sVector.elementAt(i)).size() > 1 && model.getObsKeys(keys) != null) {
			tmpVector.addElement(sVector.elementAt(i));
		    }
		}
		sVector= tmpVector;
	    }
	}
	public void actionPerformed(ActionEvent actionEvent)
	{
	    action(new Event(actionEvent.getSource(), 0, null), null);
	}


	/**
	 * Windows are end-exclusive and noEntriesToExpand long; with index 10 and 5, Next asks for
	 * 10..15.
	 */
	private void displayNextBatch()
	throws Exception
	{
	    checkViewVector();
	    displayBatch(secEntriesIndex, secEntriesIndex+outer.noEntriesToExpand);
	}

	private void displayPrevBatch()
	throws Exception
	{
	    checkViewVector();
	    // With index 10 and 5, Previous asks for 0..5.
	    displayBatch(secEntriesIndex-2*outer.noEntriesToExpand, secEntriesIndex-outer.noEntriesToExpand);
	}

	private void displayStart()
	throws Exception
	{
	    checkViewVector();
	    // The Start window runs from secEntriesStart to secEntriesStart+N, and the End window from
	    // secEntriesEnd-N to secEntriesEnd.
	    displayBatch(secEntriesStart, secEntriesStart+outer.noEntriesToExpand);
	}

	private void displayEnd()
	throws Exception
	{
	    checkViewVector();
	    displayBatch(secEntriesEnd-outer.noEntriesToExpand, secEntriesEnd);
	}

	/**
	 * Each batch runs performDisplay on a new thread, and the call returns at once.
	 */
	private void displayBatch(int fromValue, int toValue)
	throws Exception
	{
	    start= fromValue;
	    end= toValue;
	    new Thread(this).start();
	}

	public void run()
	{
	    try{
		performDisplay();
	    } catch (Exception exception) {
		Inform.error(exception);
	    }
	}

	/**
	 * Start is clamped to the child range. Rows are fetched again when start lies beyond the
	 * batch, when the index is at or past start, or when the row at start holds a single element;
	 * the fetch covers up to noEntriesToRetrieveOnExpand rows, capped at the range end.
	 */
	private void performDisplay()
	throws Exception
	{
	    Vector retrieveKeys;
	    start= Math.max(secEntriesStart, start);
	    ViewVector viewVector;
	    int compIndex= 0;
	    retrieveKeys= new Vector();
	    retrieveKeys.addElement(new ObsKeys());
	    if (start >= sVector.size() ||
		    secEntriesIndex >= start || ((Vector)sVector.elementAt(start)).size() == 1) {
		Handlers.activityIndicator.indicateBusy(true, "Retrieving Items...");
		// Example: start 10, 5 rows per retrieve, end 12 gives positions 10..11.
		ObsView obsView= new ObsView(start, Math.min(start+outer.noEntriesToRetrieveOnExpand-1, secEntriesEnd-1), 1);
		viewVector= new ViewVector();
		viewVector.addElement(new RetrieveVector(obsView, descriptor));
		Vector results= model.retrieveSingleObsBatch(viewVector);
		sVector.removeAllElements();
		for (int index= 0; index < results.size(); index++) {
		    sVector.addElement(results.elementAt(index));
		}
	    }
	    Handlers.activityIndicator.indicateBusy(true, "Refetching Batch");
	    for (int i= 0; i < sVector.size(); i++) {
		Vector sVectory= (Vector)sVector.elementAt(i);
		// Existing child panels are refilled in order, offset by one to step over the wrapper's
		// first component; new ones come from the pool or the generator.
		if (compIndex < getNumberOfEntries(descriptor)) {

		    ((ObsPanel)wrapperPanel.getComponent(compIndex+1)).displayObservation(model, descriptor, sVectory);
		} else {

		    ObsEntry entry;
		    if (outer.entriesStack == null ||
			    (entry= outer.entriesStack.pop(descriptor)) == null) {
			entry= outer.entryGenerator.generate(model,
				descriptor,
				sVectory, outer.genEntryExtraArg);
		    } else {
			entry.displayObservation(model, descriptor, sVectory);
		    }

		    ObsPanel obsPanel= new ObsPanel(outer, descriptor, entry);

		    wrapperPanel.add("Top Left",	obsPanel);
		}
		compIndex++;
	    }
	    while (getNumberOfEntries(descriptor) > compIndex) {
		wrapperPanel.remove(getNumberOfEntries(descriptor));
	    }
	    // The requested end becomes the index; the bar is added again only when there is still
	    // somewhere to page.
	    secEntriesIndex= end;
	    wrapperPanel.remove(nextPrevPanel);
	    if (secEntriesIndex > secEntriesStart+outer.noEntriesToExpand ||
		    secEntriesIndex < secEntriesEnd) {
		wrapperPanel.add("Top Center",	nextPrevPanel);
		checkNavigationButtons();
	    }
	    outer.scrollPane.invalidate();
	    outer.mainPanel.invalidate();

	    invalidate();
	    // Asks the coordinator, if any, to pack the main frame after the batch.
	    if (outer.sessionCoordinator != null) {
		outer.sessionCoordinator.packMainFrame();
	    }
	    Handlers.activityIndicator.indicateBusy(false);
	}

	/**
	 * Start and Previous work once the index is past the first window; End and Next while it is
	 * short of the range end.
	 */
	private void checkNavigationButtons()
	{
	    if (nextPrevPanel != null)
	    {
		startButton.setEnabled(secEntriesIndex > secEntriesStart+outer.noEntriesToExpand);

		prevButton.setEnabled(secEntriesIndex > secEntriesStart+outer.noEntriesToExpand);
		endButton.setEnabled(secEntriesIndex < secEntriesEnd);
		nextButton.setEnabled(secEntriesIndex < secEntriesEnd);
	    }
	}

	/**
	 * Recurses first, then removes child panels left with no components. A marked entry is
	 * unmarked; if the model no longer knows its keys it is removed and recycled into the pool,
	 * and for the key view or a basket the view's range shrinks by one step. Returns the number
	 * removed at this level.
	 */
	protected int removeMarked()
	{
	    Component component;
	    Vector rootComponents= new Vector();
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    ((ObsPanel)component).removeMarked();
		    if (((ObsPanel)component).countComponents() ==0) {
			rootComponents.addElement(component);
		    }

		} else if (component instanceof ObsEntry) {
		    ObsEntry entry= ((ObsEntry)component);
		    if (entry.isMarked()) {
			entry.unMark();
			if (model.getObsKeys(entry.getObsKeys()) == null) {
			    rootComponents.addElement(component);
			    if (entry.getObsKeys().getId().equals(model.getKeyView().getId()) || (model instanceof ShoppingList)) {
				listView.decreaseLastDisplayed(1);
			    }
			    if (outer.entriesStack!= null) {
				outer.entriesStack.push(entry);
			    }
			}
		    }
		}
	    }

	    Enumeration removedComponents= rootComponents.elements();
	    while (removedComponents.hasMoreElements()) {
		wrapperPanel.remove((Component)removedComponents.nextElement());
	    }

	    return rootComponents.size();

	}
	/**
	 * Works like removeMarked, but entries that are gone are wrapped in new panels and queued on
	 * targetObsListView. Adding an AWT component to a new container takes it out of its old one,
	 * which is how they leave this panel.
	 */
	protected int moveMarked(ObsListView targetObsListView)
	{
	    Component component;
	    Vector rootComponents= new Vector();
	    Vector removedEntries= new Vector();
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsEntry) {
		    ObsEntry entry= ((ObsEntry)component);
		    if (entry.isMarked()) {
			entry.unMark();
			if (model.getObsKeys(entry.getObsKeys()) == null) {
			    removedEntries.addElement(component);
			    if (entry.getObsKeys().getId().equals(model.getKeyView().getId()) || (model instanceof ShoppingList)) {
				listView.decreaseLastDisplayed(1);
			    }
			}
		    }
		}
	    }
	    for (Enumeration e= removedEntries.elements(); e.hasMoreElements();) {
		component= (Component)e.nextElement();
		if (component instanceof ObsEntry) {

		    targetObsListView.addEntry(new ObsPanel(outer, (ObsEntry)component));
		}
	    }

	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    ((ObsPanel)component).moveMarked(targetObsListView);
		    if (((ObsPanel)component).getNumberOfAllEntries() ==0) {
			rootComponents.addElement(component);
		    }
		}
	    }

	    for (Enumeration e= rootComponents.elements(); e.hasMoreElements();) {
		wrapperPanel.remove((Component)e.nextElement());
	    }
	    return removedEntries.size();
	}


	protected void deselectAllIcons()
	{
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		Component component= wrapperPanel.getComponent(i);
		if (component instanceof ObsEntry) {
		    ((ObsEntry)component).deselectAllIcons();
		} else if (component instanceof ObsPanel) {
		    ((ObsPanel)component).deselectAllIcons();
		}
	    }
	}

	public void setSelectPerObs(ObsKeys key, boolean mark)
	{
	    setSelectPerObs(key, null, mark);
	}

	public void setSelectPerObs(ObsKeys keys)
	{
	    setSelectPerObs(keys, null, true);
	}

	/**
	 * Direct entries are treated as BasketObsEntryPPO, so this serves basket panels; matching is
	 * by key id.
	 */
	public void setSelectPerObs(ObsKeys key, String descriptorName, boolean mark)
	{
	    Component component;
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    ((ObsPanel)component).setSelectPerObs(key, descriptorName, mark);
		} else if (component instanceof ObsEntry) {
		    BasketObsEntryPPO entry= ((BasketObsEntryPPO)component);
		    if (entry.getObsKeys().getId().equals(key.getId())) {
			entry.setSelectPerObs(descriptorName, mark);
		    }
		}
	    }
	}

	public void removeSelectPerObs(ObsKeys key)
	{
	    Component component;
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    ((ObsPanel)component).removeSelectPerObs(key);
		} else if (component instanceof ObsEntry) {
		    BasketObsEntryPPO entry= ((BasketObsEntryPPO)component);
		    if (entry.getObsKeys().getId().equals(key.getId())) {
			entry.removeSelectPerObs();
		    }
		}
	    }


	}


	public void markAll()
	{
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		Component component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    ((ObsPanel)component).markAll();
		} else if (component instanceof ObsEntry) {
		    ((ObsEntry)component).mark();
		}
	    }
	}

	public void unMarkAll()
	{
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		Component component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    ((ObsPanel)component).unMarkAll();
		} else if (component instanceof ObsEntry) {
		    ((ObsEntry)component).unMark();
		}
	    }
	}

	/**
	 * Unmarks the first component of the wrapper, which is expected to be the panel's own entry.
	 */
	public void unMark()
	{
	    ((MatchObsEntry)wrapperPanel.getComponent(0)).unMark();
	}

	/**
	 * Marks entries equal to key and with the same id, at any depth.
	 */
	public void mark(ObsKeys key)
	{
	    Component component;
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    ((ObsPanel)component).mark(key);
		} else if (component instanceof ObsEntry) {
		    ObsEntry entry= ((ObsEntry)component);
		    if (entry.getObsKeys().equals(key) &&
			    entry.getObsKeys().getId().equals(key.getId())) {
			entry.mark();
		    }
		}
	    }
	}



	/**
	 * Points the panel tree at another view and its model, as addEntry does for moved panels.
	 */
	public void setObsListView(ObsListView listView)
	{
	    Component component;
	    this.listView= listView;
	    this.model= listView.getModel();
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    ((ObsPanel)component).setObsListView(listView);
		} else if (component instanceof ObsEntry) {
		    ((ObsEntry)component).setModel(listView.getModel());
		}
	    }
	}

	public void unMark(ObsKeys key)
	{
	    Component component;
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    ((ObsPanel)component).unMark(key);
		} else if (component instanceof ObsEntry) {
		    ObsEntry entry= ((ObsEntry)component);
		    if (entry.getObsKeys().equals(key) &&
			    entry.getObsKeys().getId().equals(key.getId())) {
			entry.unMark();
		    }
		}
	    }
	}

	/**
	 * Whether this panel holds an entry with the id of the given keys.
	 */
	public boolean contains(ObsKeys key)
	{
	    boolean contains= false;
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		Component component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    contains= ((ObsPanel)component).contains(key);
		} else if (component instanceof ObsEntry &&
			((ObsEntry)component).getObsKeys().getId().equals(key.getId())) {
		    contains= true;
		}
		if (contains) {
		    break;
		}
	    }
	    return contains;
	}


	public boolean isEmpty(){
	    return getNumberOfAllEntries()==0;
	}


	/**
	 * Child panels keyed with this id are emptied into the pool and removed, direct entries with
	 * the id are pushed into the pool, and the navigation bar is removed in every case.
	 */
	public void removeEntries(ObsKeys keys){
	    Vector removePanels= new Vector();
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		Component component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    if (((ObsPanel)component).getObsKeys().getId().equals(keys.getId())) {
			removePanels.addElement(component);
			((ObsPanel)component).moveEntriesToStack();
		    } else {
			((ObsPanel)component).removeEntries(keys);
		    }
		} else if (component instanceof ObsEntry &&
			((ObsEntry)component).getObsKeys().getId().equals(keys.getId())) {
		    outer.entriesStack.push((ObsEntry)component);
		}
	    }
	    for (Enumeration e= removePanels.elements(); e.hasMoreElements();) {
		wrapperPanel.remove((Component)e.nextElement());
	    }
	    removeNavigationPanel();

	}
	/**
	 * Pushes every entry at any depth into the pool when one exists; it does not remove them from
	 * the panel, which callers do.
	 */
	protected void moveEntriesToStack(){
	    for (int i= 0; i < wrapperPanel.countComponents(); i++) {
		Component component= wrapperPanel.getComponent(i);
		if (component instanceof ObsPanel) {
		    ((ObsPanel)component).moveEntriesToStack();
		} else if (outer.entriesStack != null && component instanceof ObsEntry) {

		    outer.entriesStack.push((ObsEntry)component);

		}
	    }
	}
    }
    /**
     * Wraps Class.forName for the reflective calls, turning a missing class into
     * NoClassDefFoundError.
     */
    static Class classForName(String s)
    {
	try
	{
	    return Class.forName(s);
	}
	catch (ClassNotFoundException ex)
	{
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }
}
