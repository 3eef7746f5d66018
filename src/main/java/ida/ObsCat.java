package ida;

import cds.tools.ExtApp;

import com.apple.mrj.MRJFileUtils;

import form.FoldingPanel;
import form.elements.ChoiceConstrainor;
import form.interoperability.SipPanel;

import guiElements.AbstractComponentWithToolTip;
import guiElements.AwaitsImage;
import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.CustomSaveTable;
import guiElements.HelpWindow;
import guiElements.ImageCanvas;
import guiElements.LPanel;
import guiElements.LabeledComp;
import guiElements.MultipleChoice;
import guiElements.PanelInBox;
import guiElements.StackLayout;
import guiElements.StatusLabel;
import guiElements.TaggedLabel;
import guiElements.ToolTipCanvas;
import guiElements.UserMessageView;
import guiElements.files.FileWindow;

import ida.interfaces.ButtonAble;
import ida.interfaces.CheckBoxAble;
import ida.interfaces.DetailsDescriptor;
import ida.interfaces.DisplaysFiles;
import ida.interfaces.FileDialogAble;
import ida.interfaces.Findable;
import ida.interfaces.Handlers;
import ida.interfaces.HoldsFindable;
import ida.interfaces.IndicatesActivity;
import ida.interfaces.IndicatorAble;
import ida.interfaces.LabelAble;
import ida.interfaces.MaintainsFrameList;
import ida.interfaces.MaintainsUserIdentification;
import ida.interfaces.MenuAble;
import ida.interfaces.MenuBarAble;
import ida.interfaces.MenuItemAble;
import ida.interfaces.ObjectLoader;
import ida.interfaces.ObsCatSessionCoordinator;
import ida.interfaces.PresentsUserMessages;
import ida.interfaces.SaveStateCapable;
import ida.interfaces.ScrollPaneAble;
import ida.interfaces.SubordinateApplet;
import ida.interfaces.TextFieldAble;
import ida.interfaces.ToolTipDisplayer;

import image.PostageStampViewer;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.MenuBar;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import list.BasketView;
import list.ContainsObsList;
import list.MatchesView;
import list.entries.ObsSummary;

import login.LoginOrRegisterForm;

import model.ConfigurationFile;
import model.DataFile;
import model.FileMenuItem;
import model.Model;
import model.Query;
import model.QueryAndResultsState;
import model.Settings;
import model.ShoppingList;
import model.fields.Field;
import model.server.ServerRequest;
import model.user.UserRegistration;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.OrderedHashtable;
import model.vector.QueryVector;

import netscape.security.PrivilegeManager;

import velnoRo.VelnoRoPanel;

import util.AbstractFieldTools;
import util.AppletAnchor;
import util.Config;
import util.DateTime;
import util.Inform;
import util.LoaderApplet;
import util.PmaVersionInterface;
import util.StaticTools;
import util.WriteFile;

/**
 * Archive applet handling the query specification, the results display, the
 * shopping basket and the user login of a session.
 * <ul>
 * <li> It's a single Applet handling both the search and results display.
 * <li> The results obtained by a query are stacked up and can be reviewed.
 * <li> Results can be printed, or saved as text.
 * </ul>
 */
public class ObsCat extends Applet implements AwaitsImage, DisplaysFiles, ObsCatSessionCoordinator, MaintainsUserIdentification, MaintainsFrameList,
		SubordinateApplet, Observer, Runnable, PresentsUserMessages, ToolTipDisplayer, ObjectLoader, IndicatesActivity, ActionListener, ExtApp {
	/**
	 * Card names in mainViewCarousel; each must be unique and match its carouselHash entry.
	 */
	static final String SEARCH_PANEL_NAME = "Q";
	static final String RESULTS_PANEL_NAME = "RES";
	static final String PLANET_MAP = "MAP";
	static final String BASKET_PANEL_NAME = "S";
	static final String LOGIN_PANEL_NAME = "L";
	static final String PASSWORD_PANEL_NAME = "P";
	static final String MESSAGE_NAME_START = "ME";
	static final String MORE_PANEL_NAME = "MO";

	// dimensions for 'more' dialogs
	static final int DIALOG_WIDTH = 800;
	static final int DIALOG_LENGTH = 400;
	// default name for the help file
	protected static final String DEFAULT_HELP_FILE = "nonexistent_file";

	static String helpIconString = "images/HelpIcon.gif";

	final static String CUSTOM_SAVE_HELP = "The fields with the \"Save\" flag will be saved to the file. The order in which the fields will be saved is the order in which they appear on the table.\n"
			+ "You can change the order using the \"Move Up\" and \"Move Down\" buttons.\n\n"
			+ "You also can sort the table by clicking on the table headers.";

	final static String LOAD_CONFIG_WARNING = "Note that this option will overide all the \n"
			+ "parameters entered in the query panels \n"
			+ "as well as the history of the queries that \n"
			+ "you can access from the 2 navigation buttons\n\n" + "Do you want to continue?\n";

	final static String JAVA2_WARNING="This funcionality is only available for Java Virtual Machines 1.2"+
	" or above. Please update your Java Runtime if you want to use this in the future.";

	//if no-one is logged on
	static final String NOT_LOGGED_IN = "Not Logged In";
	static final int IMAGE_SIZE = 26575; // size of the buffer used to read the banner image

	/**
	 * File-name counters shared by all instances; rCounter numbers result and configuration files
	 * from 1.
	 */
	static int rCounter = 1;
	static int bCounter = 1;
	/**
	 * Incremented before use, so the first page target is "urlFile1".
	 */
	static int browserCounter = 0;

	protected final static String ABOUT_ARCHIVE = "About " + Config.satelliteName() + " " + Config.archiveName();

	protected final static String CONTACT_MAIL = "Contact Helpdesk";

	private OrderedHashtable menuDescriptor;
	private OrderedHashtable archiveList;

	protected static boolean secondaryJarLoaded = false;

	protected static boolean isAppInitialised = false;

	//tool-tip stuff
	protected static ToolTipCanvas toolTipCanvas;
	protected static Window toolTipWindow;
	protected static Frame toolTipFrame;

	/**
	 * The enclosing Frame, found once and shared by all instances.
	 */
	protected static Container parentFrame = null;

	// the title bar holding the menu, the button bar, the message bar and the banner
	protected Container titleBar;

	// the button bar holding the view buttons
	protected Container buttonBar;

	//Container holding menu
	protected Container menuPanel;

	// the banner folder for the space agency logo
	protected Container banner;

	// the message bar at the top
	// used for showing user id and process status
	protected Container messageBar;

	// status labels and control buttons
	protected LabelAble loginStatusLabel;
	protected LabelAble processingStatusLabel;
	protected ButtonAble searchViewButton;
	protected ButtonAble resultsViewButton;
	protected ButtonAble basketViewButton;
	protected ButtonAble loginViewButton;
	protected ButtonAble logoutButton;
	protected ButtonAble requestViewButton;

	MenuAble helpMenu;
	MenuItemAble aboutArchiveMenu;
	MenuItemAble helpOnContextMenu;
	MenuItemAble contactMailMenu;

	//The help button
	protected ButtonAble helpButton;

	// the help window
	protected HelpWindow helpWindow;

	// the central carousel holding the major panels and dialogs for this session
	// and a reference table keyed on the panels etc in the carousel
	protected Container mainViewCarousel;
	/**
	 * Component to card name; components without an entry are shown outside the card panel.
	 */
	Hashtable carouselHash;

	// a collection of message views, one to be chosen from
	Vector messageViews;

	/**
	 * Frames opened by this session; destroy() disposes them.
	 */
	Vector frameList = new Vector();
	// number of available message views.  used to force reuse of old ones
	// to avoid memory leak
	int numMessageViews = 5;

	// the next message view to be used
	int nextMessageView = 0;

	//The request monitor object
	protected Object requestView;
	//The object in the xsa options menu
	protected Object otherArchivesView;

	// The major dialogs and views
	protected LoginOrRegisterForm loginView;

	protected VelnoRoPanel searchView;

	protected MatchesView resultsView; // list of matching objectIDs
	protected Frame planetMap; // display view of objs found on a map
	protected BasketView basketView; // shopping basket selection view
	protected DetailsDescriptor detailsView; // object details display

	// the models for operations
	protected Query resultsModel; // state of last executed query
	protected ShoppingList basketModel; // contents of shopping basket

	// the object currently being displayed in the carousel
	//some methods call this before main construction completed.
	protected Component viewShowing = null;

	boolean displayedComponentLocked = false; // true == disallow user input

	/** the view stack - used to provide secondary modal dialogs */
	protected Stack viewStack = null;
	protected UserRegistration currentUser = null;
	protected UserRegistration prevUser = null;

	//to compare version numbers
	protected String latestVersion = null;

	protected MenuItemAble cancelSaveMenuItem = null;

	// the animated image activity indicator
	IndicatorAble indicator;

	// to hold the banner image
	Image bannerImage = null;
	ImageCanvas bannerImageCanvas;

	Container bannerImageWrapper;

	// list of pending data file retrievals
	Vector dataFileList;

	// the main Frame I'm working for
	Frame frame;

	//top level applet reference
	Applet topLevelApplet = this;

	//reference to pma version
	private PmaVersionInterface pmaVersion;

	private Dimension screenSize;

	/** for the 'find field' capability */

	// data about findable elements
	static OrderedHashtable findableElements = null;

	/**
	 * Maps each findable holder to its enclosing holder, null at the top.
	 */
	private static OrderedHashtable holdsFindableContainer = null;

	// The findable elements found by a 'search for field' request
	protected OrderedHashtable foundElements;

	// the selector for fields to be included in a summary file
	Component sortedTable;

	//new sorted table
	Component customSaveTable;

	private static boolean findableElementsInitialised = false;

	// set 'true' once the findable elements have been retrieved
	static Boolean findablesRetrieved = new Boolean(false);

	protected Applet aladinApplet;

	protected Container aladinParent;

	protected Object voSpec;

	private static String aladinProperties;

	//To reduce the ammount of times a refresh coordinates file operation is
	//started
	private int prevObsHash = -1;

	//MaxFootPrintForDisplayingImages
	private int maxFootPrint = -1;

	/**
	 * Set when the user is asked to define Custom; customDefined() consumes it.
	 */
	private static boolean requestCustomWarning = false;

	//static to be accessed from thread
	protected static Vector msgVector = new Vector();

	/**
	 * Jar names already attempted, shared by every instance in the VM.
	 */
	private static Vector loadedJar = new Vector();

	/**
	 * True while loadJar runs; waitLoadJar polls it.
	 */
	protected static boolean secondaryJarLoadedGoing = false;

	protected String netscapeUrl;
	protected static String browser;

	/**
	 * Each view button is disabled while the display is locked or while its own view is showing.
	 * Logout also needs a user other than "guest" in any case. viewShowing must already be set.
	 */
	protected void enableButtonsAccordingToCurrentStatus() {

		searchViewButton.setEnabled(!displayedComponentLocked && !viewShowing.equals(searchView));
		resultsViewButton.setEnabled(!displayedComponentLocked && !viewShowing.equals(resultsView));
		basketViewButton.setEnabled(!displayedComponentLocked && !viewShowing.equals(basketView));
		logoutButton.setEnabled(!displayedComponentLocked && !viewShowing.equals(loginView)
				&& currentUser != null && !currentUser.getUserID().equalsIgnoreCase("guest"));

		loginViewButton.setEnabled(!displayedComponentLocked && !viewShowing.equals(loginView));

		// do query button update, etc here
		searchView.reconfigureButtons(false);

		resultsView.reconfigureButtons();
	}

	/**
	 * Enables every descriptor menu item, then disables it again when one of the class names in
	 * its getViewsDisable() matches the view showing.
	 */
	protected void enableMenusAccordingToCurrentStatus() {
		if (menuDescriptor == null)
			return; // do nothing - current status
				// control of menus is irrelevant

		try {
			Enumeration groups = menuDescriptor.elements();
			// Iterate over the groups of menu items
			while (groups.hasMoreElements()) {
				OrderedHashtable group = (OrderedHashtable) groups.nextElement();
				Enumeration menuItems = group.elements();
				while (menuItems.hasMoreElements()) {
					Object item = menuItems.nextElement();
					if (item instanceof FileMenuItem) {
						((FileMenuItem) item).getMenuItem().setEnabled(true);
						Vector views = ((FileMenuItem) item).getViewsDisable();
						for (int i = 0; i < views.size(); i++) {
							// Each entry is a fully qualified class name; the isInstance test
							// means subclasses of a listed view also disable the item.
							if (Class.forName(views.elementAt(i).toString()).isInstance(viewShowing))
								((FileMenuItem) item).getMenuItem().setEnabled(false);

						}
					}

				}
			}

			disableCancelMenuItem();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Bring the carousel to display the the frame for this object. If the
	 * object isn't found in the carousel, the carousel is not displayed.
	 * 
	 * @param c
	 *            the object to bring to view
	 *  
	 */
	protected void switchToShowing(Component c)

	{
		if (mainViewCarousel == null) {
			// this is an attempt to select a view before all these
			// have been initialised
			return;
		}

		// carouselHash maps every card to its card name. A component without an entry is shown by
		// placing it directly in Center, in place of the card panel.
		boolean isShowingACarouselObject = (viewShowing != null && carouselHash.get(viewShowing) != null);
		boolean isNewObjectInCarousel = (carouselHash.get(c) != null);

		// note that mainViewCarousel is, itself, a member of the carousel
		if (isNewObjectInCarousel) // mainViewCarousel
		{
			CardLayout cl = ((CardLayout) mainViewCarousel.getLayout());
			String s = (String) carouselHash.get(c);

			// if dialog is being displayed, restore mainViewCarousel
			mainViewCarousel.setVisible(true);
			cl.show(mainViewCarousel, s);

			// invalidate the new view and the carousel so that the
			// newly shown card is laid out again
			c.invalidate();
			loginView.invalidate();
			mainViewCarousel.invalidate();

			packMainFrame();

		}

		// are we currently showing a carousel component?
		if (isShowingACarouselObject && isNewObjectInCarousel) {
			// Card to card: the card panel stays in Center and only the selected card changes.
			viewShowing = c;
		}
		// is this a new carousel - load up the new container
		else if (isShowingACarouselObject && !isNewObjectInCarousel) {
			// Card to outside component: the card panel leaves Center and the new component takes
			// its place; a null component leaves Center empty.
			remove(mainViewCarousel); // the carousel remains in the carousel,
										// but is invisible
			if (c != null) {
				add("Center", c);
			}
			viewShowing = c;

			packMainFrame();

		}
		// otherwise, no carousel view in carousel yet - put the carousel
		// in now
		else if (!isShowingACarouselObject && isNewObjectInCarousel) {

			// Outside component to card: the old component leaves and the card panel returns to
			// Center.
			if (viewShowing != null) {
				remove(viewShowing); // remove last other component
			}

			add("Center", mainViewCarousel);
			viewShowing = c;

			packMainFrame();
		}
		// last of all, neither the current one or new one in carousel
		else if (!isShowingACarouselObject && !isNewObjectInCarousel) {

			// Outside to outside: a plain swap in Center.
			if (viewShowing != null) {
				remove(viewShowing); // remove last other component
			}

			if (c != null) {
				add("Center", c);
			}

			viewShowing = c;

			packMainFrame();
		}

		// Buttons and menus both depend on viewShowing, so they are refreshed after every switch.
		enableButtonsAccordingToCurrentStatus();
		enableMenusAccordingToCurrentStatus();

	}
	
	public void setTopLevelApplet(Applet topLevel)
	{
		topLevelApplet = topLevel;
	}

	/**
	 * Method to create the standard banner panel, having an image derived from an
	 * image file, either reference via a parameter or defaulting to banner.jpg in
	 * the images subdir.
	 */
	protected synchronized Container constructBanner() {

		Container bPanel = LPanel.createPanel();
		bPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		// The path is resolved through ObsCat.class.getResourceAsStream, so it is relative to this
		// class's package unless it starts with "/".
		String bannerImageParameter = topLevelApplet.getParameter("bannerImage");

		// if banner image parameter has not been supplied, default to the shipped
		// file
		if (bannerImageParameter == null)
		{
			bannerImageParameter = "images/banner.jpg";
		}

		Toolkit myToolkit = Toolkit.getDefaultToolkit();

		try {

			// now loading the image using a byte array instead of the url
			InputStream data = getObjectStream(bannerImageParameter);
			BufferedInputStream imageStream;
			imageStream = new BufferedInputStream(data);

			// At most IMAGE_SIZE bytes are read, in a single read call, and decoded as the image.
			byte imageArray[] = new byte[IMAGE_SIZE];
			imageStream.read(imageArray);
			imageStream.close();

			bannerImage = myToolkit.createImage(imageArray);
			MediaTracker mt = new MediaTracker(this);
			mt.addImage(bannerImage, 0);
			// Blocks until the image is decoded so that sizeToImage below sees its real width and
			// height.
			mt.waitForAll();
			bannerImageCanvas = new ImageCanvas(bannerImage, 60, 60, true, false, this);

			// now, compute the physical size of the image (BUG: this is how the
			// applet
			// thinks the physical size is, but the real size may differ on some
			// browsers, sigh...)
			bannerImageCanvas.sizeToImage();

			bPanel.add(bannerImageCanvas);

		}
		catch (Exception e) {

			// On any failure the banner panel is returned empty and the applet carries on.
			e.printStackTrace();

		}

		return bPanel;

	}

	public void init() {

		// application is not initialised
		// -setting flag that tells information
		// started to be cached in the applet
		// to true will occur in start method
		//when we are sure that the applet is
		// running properly
		ComponentFactory.initialiseLookAndField();

		// When hosted by an AppletAnchor, progress messages go to it and the code base is taken
		// from it.
		if (topLevelApplet instanceof AppletAnchor) {
			Inform.setAnchor((AppletAnchor) topLevelApplet);
		}

		Inform.progress("ObsCat: Initialising - 6 Phases to Complete");

		// Reset here. Only the end of start() sets it true, which releases update() while it waits
		// for external configurations.
		isAppInitialised = false;

		Handlers.activityIndicator = this;

		// load non-default parameters from applet reference
		Config.adjustToAppletParameters(topLevelApplet);

		if (topLevelApplet instanceof AppletAnchor)
		{
			ServerRequest.setCodeBaseHost(((AppletAnchor) topLevelApplet).getCodeBase(false).getHost());
		}
		else
		{
			ServerRequest.setCodeBaseHost(topLevelApplet.getCodeBase().getHost());
		}

		// Establish an object pool for loading classes. later,
		// all requests for reflective class loading will
		// be re-directed here
		ServerRequest.setObjectPool(this);

		// set default label color from the color parameters
		LabeledComp.setDefaultLabelColor(ColorSet.defaultLabelColor);

		// set parameters for user info review
		UserMessageView.setColors(ColorSet.defaultOutputColor, ColorSet.warningColor, ColorSet.errorMessageColor);

		// initialise date selection
		DateTime.promptInit();

		// The session starts logged in as Config.dataBaseUser with an empty password; both models
		// share that registration until setCurrentUser replaces it.
		try {
			// create a model for the results - this
			// update as the database is queried
			resultsModel = new Query();
			currentUser = new UserRegistration();
			currentUser.login(Config.dataBaseUser, "");
			resultsModel.setRegistered(currentUser);
			AbstractFieldTools.setCurrentUser(currentUser);

			resultsModel.logAccess();

			Inform.progress("Initialisation Phase 1 complete. ");

			// create a model for what's in the basket
			// - initially set for the user 'guest'
			basketModel = new ShoppingList();
			basketModel.setRegistered(currentUser);
		}
		catch (Exception e) {
			// Nothing else can run without the models, so failure here aborts initialisation with
			// a RuntimeException carrying the help desk contact.
			e.printStackTrace();

			String major = Config.helpDeskEmail();
			if (Config.satelliteAcronym().equals("IDA")) {
				major = "http://helpdesk.example/";
			}
			throw new RuntimeException("Failed to connect to Server, please contact Helpdesk at:" + "\n\n"
					+ major);

		}

		Inform.progress("Initialisation Phase 2 (Parameter Processing) complete.");

		// instantiate the button view objects - these will co-ordinate with
		//the queryModel and update as the query is updated
		int width = 140;
		// Button widths in pixels; the query button is 10 pixels wider.
		int wide = 150;

		searchViewButton = ComponentFactory.createButton("Query Specification", wide, this);
		resultsViewButton = ComponentFactory.createButton("Latest Results", width, this);
		basketViewButton = ComponentFactory.createButton("Shopping Basket", width, this);
		loginViewButton = ComponentFactory.createButton("Login/Register", width, this);

		// note that the name of the user is used on the logout button

		logoutButton = ComponentFactory.createButton("Logout", width, this);
		requestViewButton = ComponentFactory.createButton("Request Monitor", width, this);
		requestViewButton.setEnabled(false);
		helpButton = ComponentFactory.createButton("Help", this);

		// change it's colors to the help colors
		helpButton.setBackground(Color.blue);
		helpButton.setForeground(Color.white);

		// insert them into the button bar
		buttonBar = LPanel.createPanel();
		buttonBar.setLayout(new StackLayout(0));
		buttonBar.add("Center", (Component) searchViewButton);
		buttonBar.add("Center", (Component) resultsViewButton);
		buttonBar.add("Center", (Component) basketViewButton);
		buttonBar.add("Center", (Component) loginViewButton);
		buttonBar.add("Center", (Component) logoutButton);
		// The request monitor button is left out for PSA. It starts disabled, and loadSecondJar
		// enables it for XSA, ISDA and IDA.
		if (!Config.satelliteAcronym().equals("PSA")) {
			buttonBar.add("Center", (Component) requestViewButton);
		}
		buttonBar.add("Center", (Component) helpButton);
		
		// creates the status indicator
		indicator = ComponentFactory.createIndicator(250, 15);

		Container displayIndicator = LPanel.createPanel(new GridLayout());
		displayIndicator.add((Component) indicator);

		// list of pending data file retrievals
		dataFileList = new Vector();

		//The top of the MessageBar
		messageBar = ComponentFactory.createDoubleBufferedPanel();
		messageBar.setLayout(new StackLayout(0));

		loginStatusLabel = ComponentFactory.createLabel(NOT_LOGGED_IN, ComponentFactory.LEFT);
		loginStatusLabel.setBackground(ColorSet.prominentOutputColor);

		processingStatusLabel = ComponentFactory.createLabel("Initialising", ComponentFactory.CENTER);
		processingStatusLabel.setBackground(ColorSet.statusOutputColor);

		PanelInBox boxedLabel = new PanelInBox(new Insets(1, 1, 1, 1));
		boxedLabel.setLayout(new BorderLayout(0, 0));
		boxedLabel.add("Center", (Component) processingStatusLabel);

		messageBar.add("Wide*1", (Component) loginStatusLabel);
		messageBar.add("Center", displayIndicator);
		messageBar.add("Wide*4", boxedLabel);

		//Initialising the panels
		banner = constructBanner();

		titleBar = LPanel.createPanel();
		titleBar.setLayout(new StackLayout(1));

		//Panel holding the menu bar (added later).
		if (Config.javaVersionAsFloat() >= 1.3f) {
			// On Java 1.3 or later the menu bar lives in this panel inside the title bar; on older
			// VMs start() sets it on the frame instead.
			menuPanel = LPanel.createPanel(new StackLayout(0));
			titleBar.add("Fill", menuPanel);
		}

		titleBar.add("Center", buttonBar);
		titleBar.add("Wide", messageBar);
		titleBar.add("Center", banner);

		Inform.progress("Initialisation Phase 3 (Control Components) complete.");

		// let the folding panels load classes through this applet
		passJarLoader();
		//now create instances of the panels that can be selected in the carousel

		// create a start query panel
		searchView = new VelnoRoPanel(resultsModel, this);

		// resultsView observes resultsModel so that it redraws after every query.
		resultsView = new MatchesView(resultsModel, basketModel, this, this);
		resultsModel.addObserver(resultsView);

		// create a basket selection and display panel (working off the sholpping
		// basket model)
		try {

			basketView = new BasketView(basketModel, this, null);
			resultsView.setReceiverView(basketView.getObsView());

		}
		catch (Exception e) {
			Inform.error("Exception caught: " + e.getMessage());
			e.printStackTrace(System.out);
		}

		basketModel.addObserver(basketView);

		// create the login or register view
		loginView = new LoginOrRegisterForm(this);

		Inform.progress("Initialisation Phase 4 (Graphical Components) complete.");

		// now construct the carousel to hold all the major components
		carouselHash = new Hashtable();

		// Every card is registered in carouselHash under the same name it is added with, and
		// switchToShowing depends on the two agreeing.
		mainViewCarousel = LPanel.createPanel();
		mainViewCarousel.setLayout(new CardLayout());
		mainViewCarousel.add(SEARCH_PANEL_NAME, searchView);
		carouselHash.put(searchView, SEARCH_PANEL_NAME);
		mainViewCarousel.add(RESULTS_PANEL_NAME, resultsView);
		carouselHash.put(resultsView, RESULTS_PANEL_NAME);
		mainViewCarousel.add(BASKET_PANEL_NAME, basketView);
		carouselHash.put(basketView, BASKET_PANEL_NAME);
		mainViewCarousel.add(LOGIN_PANEL_NAME, loginView);
		carouselHash.put(loginView, LOGIN_PANEL_NAME);

		// add all the message views
		messageViews = new Vector();
		// Message cards are named MESSAGE_NAME_START plus their index, "ME0" to "ME4" with
		// numMessageViews = 5.
		for (int i = 0; i < numMessageViews; i++) {
			UserMessageView newMsg = new UserMessageView(new String("" + i), 0, this);
			messageViews.addElement(newMsg);

			// it's best to "wrap" this component inside another
			Container wrapper = LPanel.createPanel();
			wrapper.setLayout(new StackLayout(1));
			wrapper.add("Center", newMsg);
			mainViewCarousel.add(MESSAGE_NAME_START + i, wrapper);
			carouselHash.put(newMsg, MESSAGE_NAME_START + i);
		}

		// assign this as the UserMessageView to receive any announcements put
		// up via the handler
		Handlers.alert = this;

		// set the application to be left align in a border layout
		setLayout(new BorderLayout(0, 3));

		// initially, display the query panel
		add("North", titleBar);
		// titleBar must be added before the first switch, and switchToShowing needs loginView and
		// the carousel already built.
		switchToShowing(searchView);

		Inform.progress("Initialisation Phase 5 (Component Placement) complete.");

		// Focus-cycle and traversal-policy methods are called by reflection so the class still
		// loads on VMs older than 1.3; there any failure is ignored and default focus handling
		// remains.
		Class cl = Container.class;

		try {

			Method setFocusCycleRoot = cl.getMethod("setFocusCycleRoot", new Class[] { boolean.class });
			Object result = setFocusCycleRoot.invoke(mainViewCarousel, new Object[] { new Boolean(true) });

			//create a focus traversal policy
			cl = Class.forName("javax.swing.LayoutFocusTraversalPolicy");
			Object policy = cl.newInstance();

			cl = Container.class;
			Method setFocusTraversalPolicy = cl.getMethod("setFocusTraversalPolicy",
					new Class[] { Class.forName("java.awt.FocusTraversalPolicy") });

			result = setFocusTraversalPolicy.invoke(mainViewCarousel, new Object[] { policy });
		}
		catch (Exception e) {
			//Not on Version 1.3 ignore
		}

	} // end of init method

	public void passJarLoader() {
		FoldingPanel.setJarLoader(this);

	}

	/**
	 * Start the app Go find a Frame and add all the appropriate listeners to
	 * it...
	 */

	public void start() {
		// find a frame (if any) -

		if (getParent() instanceof Frame) // somebody might try to run this
											// not in a Frame - don't crash them,
											// just ignore them!
		{

			frame = (Frame) getParent();

			MenuBarAble menuBar = ComponentFactory.createMenuBar();

			try {
				// The descriptor maps menu titles to ordered groups of entries; a FileMenuItem
				// becomes an item wired to this listener, and anything else becomes a separator.
				menuDescriptor = (OrderedHashtable) new ServerRequest().readMenuDescriptor();

				// keys() and elements() of the same table are walked in step, so each title is
				// paired with its own group.
				Enumeration menuTitles = menuDescriptor.keys();
				Enumeration subMenuItems = menuDescriptor.elements();
				// Actually, this iteration is to create the outer menus

				while (menuTitles.hasMoreElements()) {
					MenuAble subMenu = ComponentFactory.createMenu((String) menuTitles.nextElement());

					//Now iteration over the Menu items
					Enumeration subMenuEntries = ((OrderedHashtable) subMenuItems.nextElement()).elements();

					while (subMenuEntries.hasMoreElements()) {
						Object subMenuItem = subMenuEntries.nextElement();

						if (subMenuItem instanceof FileMenuItem) {
							MenuItemAble menuItem = ComponentFactory.createMenuItem(((FileMenuItem) subMenuItem)
									.getMenuItem().getLabel());
							menuItem.addActionListener(this);
							subMenu.add(menuItem);

							if (((FileMenuItem) subMenuItem).isCancelSavePrint()) {
								cancelSaveMenuItem = ComponentFactory.createMenuItem(((FileMenuItem) subMenuItem)
										.getMenuItem().getLabel());
								menuItem.addActionListener(this);
								disableCancelMenuItem();
							}

						}
						else {
							subMenu.addSeparator();
						}
					}

					// It adds the access items to the menu bar...
					menuBar.add(subMenu);

					if (cancelSaveMenuItem != null) {
						disableCancelMenuItem();
					}

				}

			}
			catch (IOException menuInitialisationFailure) {
				// Without the descriptor the menu bar still gets the Help menu, and menuDescriptor
				// stays null, so enableMenusAccordingToCurrentStatus does nothing.
				Inform.warning("Failed to initialise the Menus");
			}

			helpMenu = ComponentFactory.createMenu("Help");
			// Help stays disabled until update() receives the HelpWindow and fills in its entries.
			helpMenu.setEnabled(false);
			aboutArchiveMenu = ComponentFactory.createMenuItem(ABOUT_ARCHIVE);
			aboutArchiveMenu.addActionListener(this);
			contactMailMenu = ComponentFactory.createMenuItem(CONTACT_MAIL);
			contactMailMenu.addActionListener(this);

			menuBar.setHelpMenu(helpMenu);
			menuBar.add(helpMenu);

			if (Config.javaVersionAsFloat() >= 1.3f) {
				menuPanel.add("Fill", (Component) menuBar);
				packMainFrame();

			}
			else {
				frame.setMenuBar((MenuBar) menuBar);
			}

			enableMenusAccordingToCurrentStatus();

			Inform.progress("Initialisation Phase 6 (Menu) complete.");

			// Failure to initialise either model is fatal.
			try {
				resultsModel.initialise();
				basketModel.initialise();
			}
			catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("Fatal exception: " + e.getMessage());

			}
			Inform.progress("Initialisation complete.");

			//If its not the PlanetMaps arrangement
			if (topLevelApplet.getParameter("startMap") == null) {
				frame.show();
			}

			frame.invalidate();
			packMainFrame();
			loginView.checkStatus();

			indicateBusy(false);

			// check pma version
			if (!checkPmaVersion()) {
				displayWrongVersion();
			}

			// initialise the help window
			helpWindow = new HelpWindow(this, "help", Config.satelliteName() + " " + Config.archiveName()
					+ " Applet Help", ColorSet.helpColor, true, this);

			// help window for labels
			TaggedLabel.setHelpWindow(helpWindow);

			// help window for the postage stamp viewer
			PostageStampViewer.setHelpWindow(helpWindow);
			PostageStampViewer.setArchiveName(frame.getTitle());
			PostageStampViewer.setSessionCoordinator(this);

			// let the models report to this session coordinator
			Model.setSessionCoordinator(this);

			// this stuff is for mouseover over labels (newer than the 'Field'
			// icons
			// on the query panel
			screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// The tool-tip window starts on the main frame; showToolTipCanvas moves it to
			// whichever frame holds the component asking.
			toolTipFrame = frame;
			toolTipWindow = new Window(toolTipFrame);
			toolTipCanvas = new ToolTipCanvas();
			toolTipWindow.add(toolTipCanvas);

			// set the tool-tip callback for all classes
			// we allow this facility for:
			AbstractComponentWithToolTip.setToolTipDisplayer(this);
			MultipleChoice.setToolTipDisplayer(this);

			// Initial size is 220 x 40 pixels, hidden until a tool tip is requested.
			toolTipWindow.setBounds(0, 0, 220, 40);
			toolTipCanvas.setBorder(true);
			toolTipWindow.setVisible(false);

			// in the PlanetMaps arrangement the map is launched instead of
			// giving the focus to the query panel
			if (topLevelApplet.getParameter("startMap") == null) {
				searchView.requestFocus();
			}
			else {
				launchMapBrowser();

			}
		}

		//Auto login if userName was passed as applet parameter
		if (topLevelApplet.getParameter("userName") != null) {
			loginView.loginUser(topLevelApplet.getParameter("userName"), topLevelApplet
					.getParameter("passWord"), true);

		}

		//load default configuration file set
		if (topLevelApplet.getParameter("confFile") != null) {
			String configurationFile = null;

			try {

				// The file is looked up in the user's home. If that path contains ".netscape", it
				// is cut one character before it, so "/home/u/.netscape" gives "/home/u".
				String userHome = System.getProperty("user.home");
				if (userHome.indexOf(".netscape") != -1)
					userHome = userHome.substring(0, userHome.indexOf(".netscape") - 1);

				// On Windows both a slash and a backslash are appended before the file name.
				if (System.getProperty("os.name").indexOf("Windows") == 0) {
					configurationFile = userHome + "/\\";
				}
				else {
					configurationFile = userHome + "/";
				}

				configurationFile = configurationFile + topLevelApplet.getParameter("confFile");

				// A missing or unreadable file is only reported on standard output.
				loadConfigurationFile(configurationFile);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		//if we got here the application was initialised correctly
		isAppInitialised = true;

		resultsView.getObsView().fillStack();

		//load ra and dec
		loadRaDec();

	} // end of start

	/**
	 * 
	 * methods for loading and filling the ra and dec if this is passed like
	 * parameter
	 *  
	 */
	private void loadRaDec() {
		// Only acts when both "ra" and "dec" are given and non-empty.
		String ra = topLevelApplet.getParameter("ra");
		String dec = topLevelApplet.getParameter("dec");

		if (ra != null && dec != null && !ra.equals("") && !dec.equals("")) {

			// Clears the findable tables so the scan below starts from scratch; findablesRetrieved
			// turns true only when that scan reaches its root.
			findableElements = null;
			holdsFindableContainer = null;

			findablesRetrieved = new Boolean(false);

			try {
				int count = 0;
				foundElements = new OrderedHashtable();
				foundElements.clear();

				initialiseFindableElements();

				// Polls every 100 ms until the background scan has finished.
				while (!findablesRetrieved.booleanValue()) {
					try {
						synchronized (this) {
							wait(100);
						}
					}
					catch (Exception e) {
					}
				}

				Findable key;
				Vector elementsCont = new Vector();

				// Needs a field labelled exactly "RA"; with none, nextElement throws and the rest
				// of this step is abandoned through the catch below.
				findExactFieldsInLabels("RA");
				key = (Findable) foundElements.keys().nextElement();
				showFoundField(key, ((HoldsFindable) foundElements.get(key)), false);

				// get the component
				elementsCont.removeAllElements();

				// Takes the saveable components of the first container, among those the holder
				// saves, that has any.
				for (int i = 0; i < ((HoldsFindable) foundElements.get(key)).getComponentsToSave().length; i++) {
					Container tmp = (Container) ((HoldsFindable) foundElements.get(key)).getComponentsToSave()[i];

					getComponentstoSave(tmp, elementsCont);
					if (elementsCont.size() > 0) {
						break;
					}
				}

				for (int i = 0; i < elementsCont.size(); i++) {
					if (elementsCont.elementAt(i) instanceof SaveStateCapable) {

						Settings theSettings = ((SaveStateCapable) elementsCont.elementAt(i)).getState();

						// count advances on every property key of every component, so only the
						// very first key seen gets ra, and every later String-valued property gets
						// dec.
						theSettings.addProperty("text", i + "");

						Enumeration e = theSettings.keys();

						while (e.hasMoreElements()) {
							String key2 = (String) e.nextElement();

							if (theSettings.get(key2) != null && theSettings.get(key2) instanceof String) {
								if (count == 0) {
									theSettings.setProperty(key2, ra + "");
								}
								else {

									// "%22" in the parameter stands for a double quote and is
									// turned back into one.
									dec = StaticTools.replaceAll(dec, "%22", "\"");

									theSettings.setProperty(key2, dec + "");
								}
							}
							count++;
						}

						((SaveStateCapable) elementsCont.elementAt(i)).setState(theSettings);

					}

				}

				// The query runs once the fields have been filled.
				searchView.handleExecute();
			}
			catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	/**
	 * This method call validate the frame in the right Thread
	 * 
	 * 
	 */

	public void packMainFrame() {
		// On Java 2 validation is queued on the event thread, so callers on other threads do not
		// lay out components concurrently; earlier VMs validate at once.
		if (Config.isJava2()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					validate();
				}
			});
		}
		else {
			validate();
		}
	}

	/**
	 * The advice depends on the "browser" system property; with none set, a browser restart is
	 * suggested.
	 */
	private void displayWrongVersion() {

		if (System.getProperty("browser") == null) {
			Inform.warning("You seem to be using version "

			+ pmaVersion.getVersion() + " " + "of the Archive while the latest version is "

			+ latestVersion + "\n\n"

			+ "You need to restart your browser in order to get\n"

			+ "the latest version of the Archive");

		}
		else if (System.getProperty("browser").equals(Config.NETSCAPE)) {
			Inform.warning("You seem to be using version "

			+ pmaVersion.getVersion() + " " + "of the Archive while the latest version is "

			+ latestVersion + "\n\n"

			+ "To get the latest version of the Archive do the following:\n"

			+ "   -Reload this page while holding down the shift key\n"

			+ "   -Start the applet again.\n");

		}
		else if (System.getProperty("browser").equals(Config.EXPLORER)) {
			Inform.warning("You seem to be using version "

			+ pmaVersion.getVersion() + " " + "of the Archive while the latest version is "

			+ latestVersion + "\n\n"

			+ "To get the latest version of the Archive do the following:\n"

			+ "   -Refresh the page while holding down the control key\n"

			+ "   -Start the applet again.\n");
		}
		else if (Config.ACME.equals(System.getProperty("browser"))) {
			Inform.warning("You seem to be using version "

			+ pmaVersion.getVersion() + " " + "of the Archive while the latest version is "

			+ latestVersion + "\n\n"

			+ "Please use the download panel to update automatically your version of "
					+ Config.satelliteAcronym() + ".\n\n"

					+ "Alternatively you can download the new version including the Java Runtime from:\n"
					+ "http://" + Config.fullListURL());

			// For Config.ACME the updater class CSAUpdate is started if present; any failure only
			// prints a line.
			try {
				Class updaterClass = Class.forName("CSAUpdate");
				Frame updater = (Frame) updaterClass.newInstance();
				updater.show();
			}
			catch (Throwable exc) {
				System.out.println("Failed to launch the updater");
			}

		}
		else if (System.getProperty("browser").equals(Config.SUN_PLUGIN)) {
			Inform.warning("You seem to be using version "

			+ pmaVersion.getVersion() + " " + "of the Archive while the latest version is "

			+ latestVersion + "\n\n"

			+ "You need to restart your browser in order to get\n"

			+ "the latest version of the Archive");

		}
		else
		// browser type not handled
		{
			Inform.warning("You seem to be using version "

			+ pmaVersion.getVersion() + " " + "of the Archive while the latest version is "

			+ latestVersion);
		}
	}

	public static boolean getIsAppInitialised() {
		return isAppInitialised;
	}

	public boolean checkPmaVersion() {
		try {
			pmaVersion = (PmaVersionInterface) Class.forName("util.PmaVersion").newInstance();

			// The latest version is asked from the server once per instance and then kept in
			// latestVersion.
			if (latestVersion == null) {
				latestVersion = resultsModel.getLatestVersion();
				latestVersion = removeExtraDots(latestVersion);
			}
			// Outdated only when the latest version exceeds the running one by more than 0.001
			// after dot removal. Latest "2.1.4" (2.14) against running "2.1.3" (2.13) reports
			// outdated; equal strings never do.
			if (new Float(latestVersion).floatValue() > new Float(removeExtraDots(pmaVersion.getVersion()))
					.floatValue() + .001) {
				return false;
			}
			return true;
		}
		catch (Throwable e) {
			// Any failure, such as a missing util.PmaVersion class or an unparsable version,
			// counts as up to date, so no warning is shown.
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Keeps the first dot and drops every later one so the version parses as a float: "2.1.4"
	 * becomes "2.14", and "3" stays "3".
	 */
	private String removeExtraDots(String version) {
		String returnVersion;
		if (version.indexOf(".") != -1) {
			String temp = version.substring(0, version.indexOf(".") + 1);
			returnVersion = StaticTools.replaceAll(version.substring(version.indexOf("."), version.length()),
					".", "");
			returnVersion = temp + returnVersion;
		}
		else {
			returnVersion = version;
		}

		return returnVersion;
	}

	/**
	 * Observer callback with two uses: a HelpWindow argument fills the Help menu, and a byte array
	 * carries a serialized ConfigurationFile sent by another applet, as in searchEsaArchives.
	 */
	public void update(Observable o, Object arg) {
		if (arg instanceof HelpWindow && topLevelApplet != null) {
			ObsCat cthis = this;

			// helpWindow is created late in start(), so this polls once a second until it exists.
			while (helpWindow == null) {
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException e) {
					// do nothing
				}
			}
			for (Enumeration e = helpWindow.getMajorEntries().elements(); e.hasMoreElements();) {
				if (this.helpMenu != null) {
					MenuItemAble helpOnElement = ComponentFactory.createMenuItem((String) e.nextElement());
					helpOnElement.addActionListener(cthis);
					helpMenu.add(helpOnElement);
				}
				try {
					Thread.sleep(100);
				}
				catch (InterruptedException e2) {
					// do nothing
				}
			}

			if (this.helpMenu != null) {
				helpMenu.addSeparator();
				helpMenu.add(aboutArchiveMenu);
				helpMenu.add(contactMailMenu);
				helpMenu.setEnabled(true);
			}
		}
		else if (arg instanceof byte[]) {
			// So it's a config file that comes from external application

			// (plaentMaps)
			while (!isAppInitialised) {
				// External queries wait in 500 ms steps until start() has completed, since the
				// query panels and models must exist.
				try {
					synchronized (this) {
						this.wait(500);
					}
				}
				catch (Exception e) {

				}
			}

			Object conf = null;

			try {
				ByteArrayInputStream bai = new ByteArrayInputStream((byte[]) arg);
				ObjectInputStream configurationStream = new ObjectInputStream(bai);
				conf = configurationStream.readObject();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// Anything that does not deserialize to a ConfigurationFile is ignored.
			if (conf != null && conf instanceof ConfigurationFile) {
				runExternalQuery((ConfigurationFile) conf);

				Handlers.activityIndicator.indicateBusy(false);

			}

		} // endif (arg instanceof byte[])
	} // end of 'update' code

	/**
	 * stop() and destroy(String) both run the full teardown.
	 */
	public void stop() {

		destroy();

	}

	public Boolean destroy(String callingClass) {

		destroy();

		return new Boolean(false);
	}

	/**
	 * Tears down the session: hides the applet, drops the server-side observation list, disposes
	 * registered frames and clears shared static state.
	 */
	public void destroy() {

		hide();

		// Makes external configurations arriving through update() wait again.
		isAppInitialised = false;

		if (aladinParent != null && aladinParent instanceof Frame) {

			((Frame) aladinParent).removeWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {

					try {
						new ServerRequest().removeObsList(resultsModel.getRegistered());
					}
					catch (Exception n) {

					}

					System.exit(0);
				}
			});

		}

		try {
			// An exception here skips the rest of this block, including frame disposal.
			new ServerRequest().removeObsList(resultsModel.getRegistered());

			Enumeration viewsToDispose = frameList.elements();

			while (viewsToDispose.hasMoreElements()) {
				Frame dispose = (Frame) viewsToDispose.nextElement();
				dispose.dispose();
			}
			// frameList stays null after teardown.
			frameList = null;
		}
		catch (Exception e) {

		}

		// this needs to fire up before I exit
		UserRegistration.setNullSessionId();

		// kill off the animating image
		if (indicator != null) {
			indicator.die();
		}

		// kill off any currently active data file viewers
		Enumeration dData = dataFileList.elements();
		while (dData.hasMoreElements())
		{
			((Thread) dData.nextElement()).stop();
		}

		titleBar = null;
		buttonBar = null;
		searchViewButton = null;
		resultsViewButton = null;
		basketViewButton = null;
		loginViewButton = null;
		logoutButton = null;
		requestViewButton = null;
		helpMenu = null;
		aboutArchiveMenu = null;
		contactMailMenu = null;
		helpOnContextMenu = null;
		messageBar = null;

		loginStatusLabel = null;
		processingStatusLabel = null;

		Handlers.alert = null;

		// Static find-field state is reset so that a later instance rescans its own panels.
		findableElements = null;
		holdsFindableContainer = null;
		findableElementsInitialised = false;
		findablesRetrieved = new Boolean(false);

		// Descriptor menu items are reset; with no descriptor, the loop sees an empty enumeration.
		Enumeration menuItems = (menuDescriptor != null) ? menuDescriptor.elements() : new Vector().elements();
		// Iterate over the groups of Menu
		while (menuItems.hasMoreElements()) {
			OrderedHashtable menuItem = (OrderedHashtable) menuItems.nextElement();
			Enumeration subMenu = menuItem.elements();
			while (subMenu.hasMoreElements()) {
				Object item = subMenu.nextElement();
				// Getting the FileItem
				if (item instanceof FileMenuItem) {
					((FileMenuItem) item).resetMenuItem();
				}
			}
		}

		mainViewCarousel = null;

		StatusLabel.finish();

		loginView = null;
		searchView = null;
		resultsView = null;
		basketView = null;
		helpButton = null;
		helpWindow = null;
		resultsModel = null;
		basketModel = null;
		viewShowing = null;
		viewStack = null;
		currentUser = null;
		indicator = null;
		frame = null;
		topLevelApplet = null;

		if (planetMap != null) {
			planetMap.dispose();
		}
	}

	/**
	 * Dispatches a menu item selection: items from the menu descriptor invoke
	 * their handler method by reflection, the remaining ones are the help menu
	 * entries.
	 *  
	 */
	public boolean menuItemAction(Event evt, Object arg) {

		if (evt.target instanceof MenuItemAble) {
			try {
				String menuItem = ((MenuItemAble) evt.target).getLabel();

				FileMenuItem info = getMenuItem(menuItem);

				if (info != null) {
					// The action method is "class.method", split at the last dot:
					// "ida.ObsCat.saveResults" gives class "ida.ObsCat" and method "saveResults".
					// The method must take the menu label as its only String argument and return a
					// Boolean, so renaming it breaks the menu entry naming it.
					String method = info.getActionMethod();

					String className = method.substring(0, method.lastIndexOf("."));
					String methodName = method.substring(method.lastIndexOf(".") + 1, method.length());

					Class andlerClass = Class.forName(className);
					java.lang.reflect.Method saver = andlerClass.getMethod(methodName, new Class[] { String.class });

					// Is the ObsCat method
					if (andlerClass == ObsCat.class) {
						// Methods of this class run on this instance; methods of any other class
						// are invoked with a null target, so they must be static.
						return ((Boolean) saver.invoke(this, new Object[] { menuItem })).booleanValue();
					}
					else {
						return ((Boolean) saver.invoke(null, new Object[] { menuItem })).booleanValue();

					}

				}
				else if (((MenuItemAble) evt.target).getLabel() == ABOUT_ARCHIVE) {
					helpWindow.displayNotice(pmaVersion.getAboutArchive(), true);
					helpWindow.show();
				}
				else if (((MenuItemAble) evt.target).getLabel() == CONTACT_MAIL) {
					try {
						// IDA has it own report tool
						if (Config.satelliteAcronym().equals("IDA")) {
							showURL(new URL("http://helpdesk.example/"));
						}
						else {
							showURL(new URL("mailto:" + Config.helpDeskEmail()));
						}

					}
					catch (Exception e) {
						Inform.error(e.getMessage());
						e.printStackTrace();

					}
				}
				else {
					// Any other label is taken as the name of a help section, as added to the Help
					// menu by update().
					helpWindow.displaySection(((MenuItemAble) evt.target).getLabel());
					helpWindow.show();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				Inform.error(e); }
		}
		else {
			return action(evt, arg);
		}
		return true;
	}

	/**
	 * Returns the descriptor entry for a menu label, searching group by group. The first group
	 * holding the label wins, and the result is null when none does. menuDescriptor must be set.
	 */
	private FileMenuItem getMenuItem(String menuItem) {
		FileMenuItem info = null;

		// Iterate over the groups of Menu
		Enumeration menuItems = menuDescriptor.elements();
		while (menuItems.hasMoreElements() && info == null) {
			OrderedHashtable menuItem2 = (OrderedHashtable) menuItems.nextElement();
			info = (FileMenuItem) menuItem2.get(menuItem);
		}
		return info;
	}

	/**
	 * This method is called by the Reflection.
	 *  
	 */
	public Boolean exit(String menuItem) {
		if (requestView != null) {
			((Frame) requestView).dispose();
		}

		if (frame != null) {
			frame.dispose();
		}

		if (planetMap != null) {
			planetMap.dispose();
		}

		return new Boolean(false);

	}

	/**
	 * This method is called by the Reflection. It displays the page whose address
	 * is the server property named after the menu item.
	 *  
	 */
	public Boolean showUrl(String menuItem) throws IOException {

		// The menu label also names the server property holding the page. The results view uses
		// resultsModel; every other view uses the basket.
		String url = new ServerRequest().getProperty(menuItem);
		if (viewShowing.equals(resultsView)) {
			JSPDisplayer frm = new JSPDisplayer(this, resultsModel, url);
		}
		else {
			JSPDisplayer frm = new JSPDisplayer(this, basketModel, url);
		}
		return new Boolean(true);
	}

	/**
	 * This method is called by the Reflection.
	 *  
	 */
	public Boolean printResults(String menuItem) throws IOException {
		if (cancelSaveMenuItem != null) {
			enableCancelMenuItem();
		}

		Component theComponent = getParent();

		while (theComponent != null && (!(theComponent instanceof Frame))) {
			theComponent = theComponent.getParent();
		}

		// Multi-line entries with separators, as for the plain save.
		ObsSummary.setNewLine(true);
		ObsSummary.setSeparator(true);

		if (viewShowing.equals(basketView)) {
			basketView.printResults();
			if (cancelSaveMenuItem != null) {
				enableCancelMenuItem();
			}
		}
		else if (viewShowing.equals(detailsView)) {
			detailsView.printResults();
		}
		else {
			resultsView.printResults();
			if (cancelSaveMenuItem != null) {
				enableCancelMenuItem();
			}
		}

		return new Boolean(true);
	}

	public Boolean cancelSavePrint(String menuItem) {
		if (viewShowing.equals(basketView)) {
			Handlers.activityIndicator.indicateBusy(false);
			basketView.cancelSavePrint();
		}
		else if (viewShowing.equals(detailsView)) {
			Handlers.activityIndicator.indicateBusy(false);
		}
		else {
			Handlers.activityIndicator.indicateBusy(false);
			resultsView.cancelSavePrint();
		}

		return new Boolean(true);

	}

	/**
	 * This method is called by the Reflection.
	 *  
	 */
	public Boolean saveResults(String menuItem) throws IOException {

		Component theComponent = getParent();

		while (theComponent != null && (!(theComponent instanceof Frame))) {
			theComponent = theComponent.getParent();
		}

		// rCounter is static and shared by every save, giving results1.txt, results2.txt and so
		// on; it advances even when nothing ends up written.
		WriteFile mySaveFile = new WriteFile((Frame) theComponent, "results" + rCounter++
				+ ".txt");

		if (mySaveFile.getFileOutputStream() != null) {
			ObsSummary.setNewLine(true);
			ObsSummary.setSeparator(true);

			if (viewShowing.equals(basketView)) {
				basketView.saveResults(mySaveFile);
				if (cancelSaveMenuItem != null) {
					enableCancelMenuItem();
				}
			}
			else if (viewShowing.equals(detailsView)) {
				detailsView.saveResults(mySaveFile);
			}
			else {
				resultsView.saveResults(mySaveFile);
				if (cancelSaveMenuItem != null) {
					enableCancelMenuItem();
				}
			}
		}

		return new Boolean(true);
	}

	/**
	 * This method is called by the reflection.
	 *  
	 */
	public Boolean saveResultsLine(String menuItem) throws IOException {

		if (cancelSaveMenuItem != null) {
			enableCancelMenuItem();
		}

		Component theComponent = getParent();

		while (theComponent != null && (!(theComponent instanceof Frame))) {
			theComponent = theComponent.getParent();

		}

		WriteFile mySaveFile = new WriteFile((Frame) theComponent, "results" + rCounter++
				+ ".txt");

		if (mySaveFile.getFileOutputStream() != null) {
			// One line per entry, with separators.
			ObsSummary.setNewLine(false);
			ObsSummary.setSeparator(true);

			if (viewShowing.equals(basketView)) {
				basketView.saveResults(mySaveFile);
			}
			else {
				resultsView.saveResults(mySaveFile);

			}
		}

		return new Boolean(true);
	}

	/**
	 * This method is called by the reflection.
	 *  
	 */
	public Boolean saveResultsSCWs(String menuItem) throws IOException {

		// parentFrame is static and cached on first use, so every instance reuses the first Frame
		// found.
		if (parentFrame == null) {
			parentFrame = getParent();

			while (parentFrame != null && (!(parentFrame instanceof Frame))) {
				parentFrame = parentFrame.getParent();
			}
		}

		WriteFile mySaveFile = new WriteFile((Frame) parentFrame, "results" + rCounter++
				+ ".txt");

		if (cancelSaveMenuItem != null) {
			enableCancelMenuItem();
		}

		ObsSummary.setNewLine(false);
		ObsSummary.setSeparator(true);
		// This format uses an empty separator string.
		ObsSummary.setSeparator("");

		if (viewShowing.equals(basketView)) {
			basketView.saveResultsSCWs(mySaveFile);
		}
		else {
			resultsView.saveResultsSCWs(mySaveFile);

		}

		return new Boolean(true);
	}

	/**
	 * Same cached lookup; returns null when the applet is not inside any Frame.
	 */
	public Frame getParentFrame() {
		if (parentFrame == null) {
			parentFrame = getParent();

			while (parentFrame != null && (!(parentFrame instanceof Frame))) {
				parentFrame = parentFrame.getParent();
			}
		}

		return (Frame) parentFrame;

	}

	/**
	 * This method is called by the reflection.
	 *  
	 */
	public Boolean saveResultsLineCustom(String menuItem) throws IOException {

		// This needs Swing, hence Java 2.
		if (!Config.isJava2()) {
			Inform.warning(JAVA2_WARNING);
			return new Boolean(false);
		}

		if (parentFrame == null) {
			parentFrame = getParent();

			while (parentFrame != null && (!(parentFrame instanceof Frame))) {
				parentFrame = parentFrame.getParent();
			}
		}

		if (cancelSaveMenuItem != null) {
			enableCancelMenuItem();
		}

		ObsSummary.setNewLine(false);
		ObsSummary.setSeparator(true);

		Vector allFields = null;

		OrderedHashtable columns = new OrderedHashtable();
		// Offered fields are the basket's used keys, or the results' used keys plus any key of the
		// open stack entry not already present, compared by id.
		if (viewShowing.equals(basketView)) {
			allFields = basketView.getObsView().getModel().getUsedKeys();
		}
		else {
			allFields = resultsModel.getUsedKeys();

			Vector idValues = new Vector();

			for (Enumeration e = allFields.elements(); e.hasMoreElements();) {
				idValues.add(((ObsKeys) e.nextElement()).getId());
			}

			// -1 means no query result is on the stack, so there is nothing to merge.
			if (resultsModel.getCurrentPositionInStack() != -1) {
				Enumeration hist = resultsModel.getOpenObsListInStack().elements();
				while (hist.hasMoreElements())

				{
					ObsKeys temp = (ObsKeys) hist.nextElement();
					if (idValues.indexOf(temp.getId()) == -1) {
						allFields.addElement(temp);
					}
				}
			}
		}

		Enumeration fields = allFields.elements();
		while (fields.hasMoreElements()) {
			ObsKeys keys = (ObsKeys) fields.nextElement();
			if (viewShowing.equals(basketView)) {
				// Columns are keyed by key description; keys sharing a description keep only the
				// last one's names.
				columns.put(keys.getDescription(), basketView.getNamesForCustomToSave(keys));
			}
			else {
				columns.put(keys.getDescription(), resultsView.getNamesForCustomToSave(keys));
			}

		}

		customSaveTable = new CustomSaveTable(columns);

		CustomSaveTable.setHelpWindow(helpWindow);

		ScrollPaneAble panel1 = ComponentFactory.createScrollPane(customSaveTable,
				ComponentFactory.VERTICAL_SCROLLBAR_AS_NEEDED, ComponentFactory.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		panel1.setPreferredSize(new Dimension(600, 400));
		panel1.setMinimumSize(new Dimension(600, 400));

		final String[] options = { "Save", "Cancel" };

		JOptionPane optionPane = new JOptionPane(new Object[] { CUSTOM_SAVE_HELP, panel1 },
				JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, options, null);

		StaticTools.nameComponents(optionPane);

		optionPane.setPreferredSize(new Dimension(500, 400));

		// The dialog is non-modal, so show() returns at once and this method returns before the
		// user chooses; saving happens in the listener below.
		JDialog pane1 = optionPane.createDialog(this, "Select Field");

		pane1.getContentPane().setLayout(new GridLayout(1, 1));
		pane1.setResizable(true);
		pane1.setModal(false);
		pane1.setSize(1000, 600);
		pane1.show();

		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {

				// Only the "Save" button writes a file, and only with at least one catalogue
				// selected; IO errors are dropped.
				if (e.getNewValue() != null && e.getNewValue().equals(options[0])) {
					// the option dialog is a save

					Vector tables = ((CustomSaveTable) customSaveTable).getSelectedCatlogues();

					if (tables != null && tables.size() > 0) {

						WriteFile mySaveFile;
						try {
							mySaveFile = new WriteFile((Frame) parentFrame, "results" + rCounter++
									+ ".txt");

							if (mySaveFile.getFileOutputStream() != null) {
								ObsSummary
										.setSeparator(((CustomSaveTable) customSaveTable).getSeparator());

								//The table with the fields by group of catalogues
								OrderedHashtable table = ((CustomSaveTable) customSaveTable)
										.getSelectedFields();

								boolean needHeader = ((CustomSaveTable) customSaveTable).headersNeeded();

								if (viewShowing.equals(basketView)) {

									basketView.saveResults(mySaveFile, table, needHeader);
								}
								else {
									resultsView.saveResults(mySaveFile, table, needHeader);
								}
							}

						}
						catch (IOException ioe) {
						}
					}
				}

			}
		});

		return new Boolean(true);
	}

	/**
	 * This method is called by the reflection.
	 *  
	 */
	public Boolean saveResultsHTML(String menuItem) throws IOException {

		if (cancelSaveMenuItem != null) {
			enableCancelMenuItem();
		}

		Component theComponent = getParent();

		while (theComponent != null && (!(theComponent instanceof Frame))) {
			theComponent = theComponent.getParent();
		}
		WriteFile mySaveFile = new WriteFile((Frame) theComponent, "resultsHTML" + rCounter++
				+ ".html");

		if (mySaveFile.getFileOutputStream() != null) {
			ObsSummary.setNewLine(false);
			ObsSummary.setSeparator(false);

			// the basket cannot be saved as HTML
			if (!viewShowing.equals(basketView)) {
				resultsView.saveResultsAsHtml(mySaveFile);

			}
		}

		return new Boolean(true);
	}

	/**
	 * This method is called by the reflection.
	 *  
	 */
	public Boolean saveResultsFITS(String menuItem) throws IOException {

		if (cancelSaveMenuItem != null) {
			enableCancelMenuItem();
		}

		if (viewShowing.equals(basketView)) {
			basketView.saveResultsAsFits();
		}
		else {
			resultsView.saveResultsAsFits();

		}
		return new Boolean(false);
	}

	/**
	 * Collects the state of every component of the GUI whose state needs to be
	 * saved into a configuration file.
	 *  
	 */
	public ConfigurationFile createConfigurationFile() {
		// One Settings per saveable component, in the depth-first order of getComponentstoSave.
		Vector keyElements = new Vector();
		ConfigurationFile currentSettings = new ConfigurationFile();

		getComponentstoSave(this, keyElements);

		if (keyElements.size() > 0) {
			for (Enumeration e = keyElements.elements(); e.hasMoreElements();) {
				currentSettings.addElement(((SaveStateCapable) e.nextElement()).getState());
			}
		}
		keyElements = null;
		return currentSettings;
	}

	/**
	 * Load the config'uration file into the GUI
	 */
	public void loadConfigurationFile(ConfigurationFile configurationFile) {
		loadConfigurationFile(configurationFile, true);
	}

	/**
	 * Load the config'uration file into the GUI
	 */
	public void loadConfigurationFile(ConfigurationFile configurationFile, boolean initialise)
	{
		Object restoredObject = null;

		// Settings are matched to components by component name. Each saved entry goes to the first
		// component with that name, and null entries are skipped.
		Vector savedParms = (Vector) configurationFile;
		Vector paramsToRestore = new Vector(); // will set for all
		Vector keyElements = new Vector();

		// With initialise true, unopened findable containers are built during the scan so their
		// components can receive settings.
		getComponentstoSave(this, keyElements, initialise);
		// all the saved parameters
		for (Enumeration e = savedParms.elements(); e.hasMoreElements();) {
			Settings curr = (Settings) e.nextElement();

			// go over all the components
			for (Enumeration e2 = keyElements.elements(); e2.hasMoreElements();) {
				restoredObject = e2.nextElement();

				if ((curr != null) && (curr.getComponentName() != null)
						&& curr.getComponentName().equals(((SaveStateCapable) restoredObject).getName())) {
					((SaveStateCapable) restoredObject).setState(curr);
					break;
				}

				// no component matched this saved parameter: keep it for a
				// second pass
				else if (!e2.hasMoreElements()) {
					// Queued for a second pass when not even the last component matched. Setting
					// earlier components may have created the one this entry belongs to.
					paramsToRestore.addElement(curr);
				}

			} // end for (Enumeration e2...)

		} // end for (Enumeration e...)

		// retry the params we couldn't match up, now that the components
		// may have been restored
		Vector subComponenents = new Vector();

		// Rescanned after the first pass so components created by restored state are included.
		getComponentstoSave(this, subComponenents, initialise);

		for (Enumeration e = paramsToRestore.elements(); e.hasMoreElements();) {
			Settings curr = (Settings) e.nextElement();

			for (Enumeration e2 = subComponenents.elements(); e2.hasMoreElements();) {
				restoredObject = e2.nextElement();

				if (curr != null && curr.getComponentName() != null
						&& curr.getComponentName().equals(((SaveStateCapable) restoredObject).getName())) {
					((SaveStateCapable) restoredObject).setState(curr);
					break;
				}

			} // end for (Enumeration e2...)

		} // end for (Enumeration e...)
		savedParms = null;
		paramsToRestore = null;
		keyElements = null;
		subComponenents = null;
		restoredObject = null;
	}

	/**
	 * This method is called by the reflection.
	 *  
	 */
	public Boolean saveConfiguration(String menuItem) throws IOException {
		return saveConfiguration(menuItem, false);
	}

	/**
	 * This method is called by the reflection.
	 *  
	 */
	public Boolean saveConfigurationAndResults(String menuItem) throws IOException {
		return saveConfiguration(menuItem, true);
	}

	/**
	 * Saves the current configuration to a file, with or without the results.
	 *  
	 */
	public Boolean saveConfiguration(String menuItem, boolean includeResults)
			throws IOException {

		WriteFile mySaveFile = null;

		FileOutputStream fileOutputStream = null;
		ObjectOutputStream out = null;

		Component theComponent = getParent();

		while (theComponent != null && (!(theComponent instanceof Frame))) {
			theComponent = theComponent.getParent();
		}

		try {

			Handlers.activityIndicator.indicateBusy(true, "Saving Configuration to file");

			ConfigurationFile currentSettings = createConfigurationFile();

			// The model state, that is the query stack, is stored next to the component settings
			// when a results model exists.
			if (resultsModel != null)

				currentSettings.setModelSettings(resultsModel.getState());

			// Without results, each stacked state keeps only its query configuration. The query
			// vector, result vector and open list become empty, and positionInStack is kept.
			if (!includeResults) {

				Settings theSettings = new Settings(currentSettings.getModelSettings()
						.getComponentName());

				Vector oldStack = ((Vector) currentSettings.getModelSettings().get("stateStack"));
				Vector theNewQueryAndStack = new Vector();
				for (Enumeration e = oldStack.elements(); e.hasMoreElements();) {

					QueryAndResultsState actualState = (QueryAndResultsState) e.nextElement();

					QueryAndResultsState newState;

					newState = new QueryAndResultsState(actualState.getConfigurationFile(),
							new QueryVector(), new Vector(), currentUser.getUserID());

					newState.setOpenObsList(new Vector());
					theNewQueryAndStack.addElement(newState);

				}

				theSettings.addProperty("positionInStack", currentSettings.getModelSettings().get(
						"positionInStack"));
				theSettings.addProperty("stateStack", theNewQueryAndStack);

				currentSettings.setModelSettings(theSettings);

				Enumeration keyE = theSettings.keys();
				Enumeration valuesE = theSettings.elements();

				while (keyE.hasMoreElements()) {

					System.out.println("theSettings@" + keyE.nextElement() + "@" + valuesE.nextElement()
							+ "@");

				}

			}
			// Nothing is written when no saveable component was found. The file name is the
			// acronym, the current date, "_", rCounter and ".conf".
			if (currentSettings.size() > 0) {

				mySaveFile = new WriteFile((Frame) theComponent, Config.satelliteAcronym()
						+ DateTime.getCurrentDate() + "_" + rCounter++ + ".conf");

				Handlers.activityIndicator.indicateBusy(true, "Saving Configuration to file "
						+ mySaveFile.getFilePath());

				fileOutputStream = mySaveFile.getFileOutputStream();
				if (fileOutputStream != null) {
					out = new ObjectOutputStream(fileOutputStream);
					out.writeObject(currentSettings);
					out.flush();
				}
			}

			currentSettings = null;
		}
		catch (IOException ioEx) {
			Inform.error("Failure writing to file.\n\n" + "Exception raised: \n" + ioEx.getMessage());
			ioEx.printStackTrace();
		} // end catch
		catch (Exception ioEx) {
			Inform.error("Failure writing to file.\n\n" + "Exception raised: \n" + ioEx.getMessage());
			ioEx.printStackTrace();
		}
		finally {
			// Streams are closed and the busy indicator cleared on every path, success or error.
			if (out != null) {
				out.close();
			}
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			if (mySaveFile != null) {
				mySaveFile.close();
			}

			Handlers.activityIndicator.indicateBusy(false);
		}

		return new Boolean(true);

	}

	/**
	 * Recursive search through the container to find all saveable Components.
	 *  
	 */
	public Vector getComponentstoSave(Container element, Vector found) {
		return getComponentstoSave(element, found, false);
	}

	/**
	 * Recursive search through the container to find all saveable Components,
	 * optionally initialising the containers of findable components on the way.
	 *  
	 */
	public Vector getComponentstoSave(Container element, Vector found, boolean initialise) {
		// Containers that hold findables expose the list to save through getComponentsToSave()
		// instead of getComponents().
		Component[] list;
		if (element instanceof HoldsFindable) {
			if (initialise) {
				((HoldsFindable) element).initialiseComponent();
			}
			list = ((HoldsFindable) element).getComponentsToSave();
		}
		else {
			list = element.getComponents();
		}

		for (int i = 0; i < list.length; i++) {

			// A saveable component is recorded before its children, so a parent's state is
			// restored before its nested members. Components that need no saving are still
			// searched for saveable descendants.
			if (list[i] instanceof SaveStateCapable && ((SaveStateCapable) list[i]).getSaveRestoreNeeded()) {
				found.addElement(list[i]);
				// now look for all nested sub-members
				if (list[i] instanceof Container) {
					// Uninitialised findable holders are built only when initialise is true;
					// otherwise their current children are used.
					if (initialise && list[i] instanceof HoldsFindable
							&& !((HoldsFindable) list[i]).isInitialised()) {
						((HoldsFindable) list[i]).initialiseComponent();
					}
					this.getComponentstoSave((Container) list[i], found, initialise);

				}
			}
			else if (list[i] instanceof Container) // dig deeper if not
			{
				if (initialise && list[i] instanceof HoldsFindable
						&& !((HoldsFindable) list[i]).isInitialised()) {
					((HoldsFindable) list[i]).initialiseComponent();
				}
				this.getComponentstoSave((Container) list[i], found, initialise);

			}

		} // end for (i)

		return found;
	}

	/**
	 * This method is called by the reflection.
	 *  
	 */
	public Boolean loadConfiguration(String menuItem) throws IOException {
		String theFile = null;

		FileInputStream fileInputStream = null;
		ObjectInputStream in = null;

		// The confirmation dialog is built through reflection, so no Swing class is referenced on
		// VMs without it. Only CANCEL_OPTION stops the load, and any reflection failure skips the
		// question.
		if (Config.isJava2()) {
			try {
				Class JOPclass = Class.forName("javax.swing.JOptionPane");
				java.lang.reflect.Field warmingMessageField = JOPclass
						.getDeclaredField("WARNING_MESSAGE");
				Object warmingMessage = warmingMessageField.get(null);

				java.lang.reflect.Method confirmDialog = JOPclass.getMethod("showConfirmDialog",
						new Class[] { Component.class, Object.class, String.class, int.class,
								int.class });

				Object result = confirmDialog.invoke(null, new Object[] { this, LOAD_CONFIG_WARNING,
						"Load Configuration", warmingMessage, warmingMessage });

				java.lang.reflect.Field cancelOption = JOPclass.getDeclaredField("CANCEL_OPTION");
				Object cancelValue = cancelOption.get(null);
				if (((Integer) result).intValue() == ((Integer) cancelValue).intValue()) {
					return new Boolean(false);
				}

			}
			catch (Exception jExc) {
				jExc.printStackTrace();
			}
		}

		FileDialogAble theDialog = ComponentFactory.createFileDialog(new Frame(),
				"Load Configuration File", ComponentFactory.FILE_DIALOG_LOAD);
		theDialog.show();

		// With no file name chosen, theFile stays null and the method returns true without
		// loading.
		if (theDialog.getFile() != null) {
			theFile = theDialog.getDirectory() + theDialog.getFile();
		}

		if (theFile == null || theFile.length() == 0) {
			// can't have a null file object !
			return new Boolean(true);
		}

		// retrieve the file from the filesystem
		try {

			// On pre-Java-2 browsers, reading a file needs this privilege request.
			if (!Config.isJava2()) {
				PrivilegeManager.enablePrivilege("UniversalFileRead");
			}

			fileInputStream = new FileInputStream(theFile); // get a stream on
			// the file
			in = new ObjectInputStream(fileInputStream);

			Handlers.activityIndicator.indicateBusy(true, "Loading Configuration file");

			ConfigurationFile savedParms = null;
			// An empty file restores nothing.
			if (fileInputStream.available() != 0) {
				savedParms = (ConfigurationFile) in.readObject();
			}

			if (savedParms != null) {

				// Order matters: component settings first, then model state. The views then reread
				// it, the stack entry is displayed and the buttons follow.
				loadConfigurationFile(savedParms);

				if (savedParms.hasModelSettings() && resultsModel != null) {
					resultsModel.setState(savedParms.getModelSettings());
					resultsView.loadConfiguration();
					searchView.loadConfiguration();
					resultsModel.displayFromStack();
					searchView.reconfigureButtons(false);
					resultsView.reconfigureButtons();
				}
			}
		}
		// if there was a problem reading the file, report it
		catch (FileNotFoundException ex) {
			Inform.warning("Failed to load configuration file: " + theFile);
		} // end catch
		catch (IOException ioEx) {
			Inform.warning("Failure reading configuration file: " + theFile + "\n"
					+ "Exception raised: \n" + ioEx.getMessage());
		} // end catch
		catch (Exception ioEx) {
			Inform.warning("Exception when attempting to open/read configuration file: " + theFile
					+ " File Read not allowed?\n\n" + "Exception raised: \n" + ioEx.getMessage());
		}
		finally {
			if (in != null) {
				in.close();
			}
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			Handlers.activityIndicator.indicateBusy(false);
		} // end catch
		return new Boolean(true);
	}

	/**
	 * Loads the configuration named by the "confFile" parameter at start-up; errors only go to
	 * standard output.
	 */
	public void loadConfigurationFile(String theFile) throws IOException {

		FileInputStream fileInputStream = null;
		ObjectInputStream in = null;

		if (theFile == null || theFile.length() == 0) {
			// can't have a null file object !
			return;
		}

		// retrieve the file from the filesystem
		try {

			if (!Config.isJava2()) {
				PrivilegeManager.enablePrivilege("UniversalFileRead");
			}

			fileInputStream = new FileInputStream(theFile); // get a stream on
			// the file
			in = new ObjectInputStream(fileInputStream);

			Handlers.activityIndicator.indicateBusy(true, "Loading Configuration file");

			ConfigurationFile savedParms = null;
			if (fileInputStream.available() != 0) {

				savedParms = (ConfigurationFile) in.readObject();
			}

			if (savedParms != null) {

				loadConfigurationFile(savedParms);

				if (savedParms.hasModelSettings() && resultsModel != null) {
					resultsModel.setState(savedParms.getModelSettings());
					resultsView.loadConfiguration();
					searchView.loadConfiguration();
					resultsModel.displayFromStack();
					searchView.reconfigureButtons(false);
					resultsView.reconfigureButtons();
				}
			}
		}
		// if there was a problem reading the file, report it
		catch (FileNotFoundException ex) {
			String theMessage = "Failed to find default configuration file: " + theFile;
			System.out.println(theMessage);
		} // end catch
		catch (IOException ioEx) {
			String theMessage = "Failure reading file:" + theFile + "\n\n" + "Exception raised: \n"
					+ ioEx.getMessage();
			System.out.println(theMessage);
		} // end catch
		catch (Exception ioEx) {
			String theMessage = "Exception when attempting to open/read default configuration file: "
					+ theFile + "File Read not allowed?\n\n" + "Exception raised: \n" + ioEx.getMessage();

			System.out.println(theMessage);
		}
		finally {
			if (in != null) {
				in.close();
			}
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			Handlers.activityIndicator.indicateBusy(false);
		} // end catch

	}

	public Boolean listFields(String menuItem) throws IOException {

		if (!Config.isJava2()) {
			Inform.warning(JAVA2_WARNING);
			return new Boolean(false);
		}

		switchToShowing(searchView);
		initialiseFindableElements();
		showMulipleFoundFields(findableElements);
		return new Boolean(true);
	}

	/**
	 * Starts the scan only once. Afterwards findableElements is reused until destroy() or
	 * loadRaDec clears it.
	 */
	public void initialiseFindableElements() {
		if (findableElements == null) {
			findableElements = new OrderedHashtable();

			new Thread(new Runnable() {
				public void run() {
					// The scanning thread holds the table's monitor for the whole scan, so
					// findField, which synchronizes on the same table, cannot build its dialog
					// mid-scan.
					synchronized (findableElements) {
						getFindableElements(ObsCat.this, findableElements, null, null);
					}
				}
			}).start();

		}
	}

	/**
	 * This method displays the dialog in order to type the text to search in the
	 * Labels
	 *  
	 */

	public Boolean findField(String menuItem) throws IOException {

		if (!Config.isJava2()) {
			Inform.warning(JAVA2_WARNING);
			return new Boolean(false);
		}

		switchToShowing(searchView);
		final ObsCat cthis = this;

		foundElements = new OrderedHashtable();

		initialiseFindableElements();

		new Thread(new Runnable() {
			public void run() {

				synchronized (findableElements) {

					// If this thread takes the monitor before the scanner does, wait(100) releases
					// it so the scan can run. The loop ends once the root call has set
					// findablesRetrieved.
					while (!findablesRetrieved.booleanValue()) {
						try {
							findableElements.wait(100);
						}
						catch (Exception e) {
						}
					}

					Container findIn = LPanel.createPanel();
					CheckBoxAble searchInLabels = ComponentFactory.createCheckBox(
							"Search in the Field Label text", true);
					CheckBoxAble searchInHelpTexts = ComponentFactory.createCheckBox(
							"Search in the Field Help text", false);

					findIn.add((Component) searchInLabels);
					findIn.add((Component) searchInHelpTexts);

					TextFieldAble textToSearch = ComponentFactory.createTextField(8);
					((Component) textToSearch).setName("Text To Search");

					JOptionPane optionPane = new JOptionPane(new Object[] { "Enter the Text To Search",
							textToSearch, findIn }, JOptionPane.QUESTION_MESSAGE,
							JOptionPane.OK_CANCEL_OPTION);

					JDialog dialog = optionPane.createDialog(cthis, "Find Field");

					StaticTools.nameComponents(optionPane);
					StaticTools.nameComponents(dialog);

					// Usefull for logging...
					optionPane.setName("Text To Search");

					dialog.show();

					boolean pressedCancel = ((Integer) optionPane.getValue()).intValue() == JOptionPane.CANCEL_OPTION;
					String finalText = textToSearch.getText();

					// Empty text does nothing; label and help matches add to the same table.
					if (!pressedCancel && finalText.length() > 0) {

						if (searchInLabels.getState()) {

							findFieldsInLabels(finalText);
						}

						if (searchInHelpTexts.getState()) {
							findFieldsInHelp(finalText);
						}

						// Several matches open the table; exactly one is shown directly.
						if (foundElements.size() > 1) {
							showMulipleFoundFields(foundElements);
						}
						else if (foundElements.size() > 0) {
							Findable key = (Findable) foundElements.keys().nextElement();
							showFoundField(key, ((HoldsFindable) foundElements.get(key)));
						}
						else {
							ComponentFactory.showWarningMessage(cthis, "No fields found");
						}
					}
				}
			}
		}).start();

		return new Boolean(true);
	}

	/**
	 * finds the Field defined by the user in the Labels of the Field and fills the
	 * foundElements hashtable (key: findable component --- object: findable
	 * component parent.
	 * 
	 * @param text
	 *            the text defined by the user.
	 *  
	 */
	public void findFieldsInLabels(String text) {
		// Case-insensitive substring match: "long" matches "Longitude". Results go into
		// foundElements, which the caller must have created.
		Enumeration e = findableElements.keys();

		while (e.hasMoreElements()) {
			Findable tmpKey = (Findable) e.nextElement();
			//comparing labels
			if (tmpKey.getFindableText().toLowerCase().indexOf(text.toLowerCase()) != -1) {
				//ading to the vector
				foundElements.put(tmpKey, findableElements.get(tmpKey));
			}
		}
	}

	/**
	 * Exact, case-sensitive match, so "RA" does not match "RA range".
	 */
	public void findExactFieldsInLabels(String text) {
		Enumeration e = findableElements.keys();

		while (e.hasMoreElements()) {
			Findable tmpKey = (Findable) e.nextElement();
			//comparing labels
			if (tmpKey.getFindableText().equals(text)) {
				//ading to the vector
				foundElements.put(tmpKey, findableElements.get(tmpKey));
			}
		}
	}

	/**
	 * finds the Field defined by the user in the Help of the Field and fills the
	 * foundElements hashtable (key: findable component --- object: findable
	 * component parent.
	 * 
	 * @param text
	 *            the text defined by the user.
	 *  
	 */

	public void findFieldsInHelp(String text) {
		// Help keys whose text contains the search string are matched against each findable's help
		// key; each help key adds at most the first findable that uses it.
		Enumeration e = helpWindow.searchStringInHelp(text).elements();

		while (e.hasMoreElements()) {
			String helpKey = (String) e.nextElement();
			Enumeration e2 = findableElements.keys();

			while (e2.hasMoreElements()) {
				Findable tmpKey = (Findable) e2.nextElement();
				//comparing Key Helps
				if (tmpKey.getHelpKey().equals(helpKey)) {
					//ading to the vector
					foundElements.put(tmpKey, findableElements.get(tmpKey));
					break;
				}
			}
		}
	}

	/**
	 * fills a Vector with the informations of the foundElements to display it on
	 * the table
	 * 
	 * @param originalTable
	 *            the table to display with the informations.
	 * @return newTable the table.
	 *  
	 */

	public Vector getDataForTable(OrderedHashtable originalTable) {
		Vector newTable = null;
		OrderedHashtable original = originalTable;

		// Each row holds a running index from 0, the label text, a help button and the panel path.
		int rowCount = 0;

		newTable = new Vector();

		ImageIcon helpIcon = ComponentFactory.createIcon(helpIconString, ObsCat.class, this);

		// A double click first delivers a click with count 1, so it also opens the help section
		// before showing the field.
		MouseAdapter iconListener = new MouseAdapter() {

			public void mouseClicked(MouseEvent event) {

				final Findable clicked = (Findable) ((JButton) event.getSource()).getClientProperty("findable");
				final String searchKey = clicked.getHelpKey();

				if (event.getClickCount() == 1) {
					new Thread(new Runnable() {
						public void run() {
							helpWindow.displaySection(searchKey);
							helpWindow.show();
						}
					}).start();
				}

				if (event.getClickCount() == 2) {

					// Only the clicked findable is shown, found by identity.
					for (Enumeration target = original.keys(); target.hasMoreElements();) {

						final Findable element = (Findable) target.nextElement();
						if (element != clicked)
							continue;

						final HoldsFindable elem = (HoldsFindable) original.get(element);

						new Thread(new Runnable() {
							public void run() {
								showFoundField(element, elem);
							}
						}).start();
					}

				}
			}
		};

		for (Enumeration e = originalTable.keys(); e.hasMoreElements();) {
			Vector newRow = new Vector();
			Findable element = (Findable) e.nextElement();

			String elementString = element.getFindableText();
			String labelKey = element.getHelpKey();

			JButton image = new JButton();
			image.setIcon(helpIcon);
			image.addMouseListener(iconListener);
			image.putClientProperty("findable", element);

			StringBuffer panelName = new StringBuffer();

			HoldsFindable theTarget = (HoldsFindable) originalTable.get(element);

			// The path is built outward through holdsFindableContainer: a field in panel "Target"
			// held in "Query" reads "Query/Target".
			HoldsFindable elem = (HoldsFindable) holdsFindableContainer.get(theTarget);

			// build the path of panel names from the outermost container
			while (elem != null) {
				panelName.insert(0, elem.getPanelName() + "/");
				elem = (HoldsFindable) holdsFindableContainer.get(elem);
			}
			panelName.append(theTarget.getPanelName());

			newRow.add(new Integer(rowCount++));
			newRow.add(elementString);
			newRow.add(image);
			newRow.add(panelName.toString());
			newTable.add(newRow);

		}

		return newTable;
	}

	/**
	 * This method displays the table with all the found tags with the Label name
	 * and the Help message.
	 *  
	 */

	public void showMulipleFoundFields(OrderedHashtable originalTable) {

		new Thread(new FieldSearchDialog(this, originalTable, this)).start();

	}

	/**
	 * This method shows the fields found having the search keyword in the Label or
	 * in the help(whatever it matches).
	 *  
	 */

	public void showFoundField(Findable element, HoldsFindable parent) {
		showFoundField(element, parent, true);
	}

	public void showFoundField(Findable element, HoldsFindable parent, boolean mark) {

		switchToShowing(searchView);

		// Sums the holder's location and each enclosing holder's location to place the field
		// within the search view.
		int globalX = parent.getLocation().x;
		int globalY = parent.getLocation().y;

		HoldsFindable container = (HoldsFindable) holdsFindableContainer.get(parent);

		// open every enclosing container, accumulating the offsets
		while (container != null) {
			globalX += container.getLocation().x;
			globalY += container.getLocation().y;
			// Each enclosing container is opened on the way out, then the holder itself, so the
			// field becomes visible.
			container.open();
			container = (HoldsFindable) holdsFindableContainer.get(container);

		}

		parent.open();

		// With mark false the panels are only opened, which is what the programmatic fills need
		// before reading components.
		if (mark) {
			searchView.setScrollAtPosition(globalX + element.getLocation().x, globalY
					+ element.getLocation().y);
			element.highLigth();
		}

	}

	/**
	 * Requests a direct download of the data for the given key and returns the
	 * path of the file to download.
	 *  
	 */
	public String requestDirectDownload(ObsKeys aKey) throws Exception {
		Query model = resultsModel;

		return model.requestDirectDownload(aKey);

	}

	/**
	 * This method fills the query panel with the given values and executes the
	 * query.
	 * 
	 * @param numericValue
	 *            the values of the numeric (Longitude) fields.
	 * @param instrumentIds
	 *            the instruments to select.
	 * @param detectorIds
	 *            the detectors to select.
	 * @param levelIds
	 *            the processing levels to select.
	 *  
	 */

	public void executeQuery(Vector numericValue, Vector instrumentIds,

	Vector detectorIds, Vector levelIds) {

		prevObsHash = -1;

		//We need to find some elements...

		foundElements = new OrderedHashtable();

		// Blocks, sleeping in 500 ms steps, until the findable scan has finished.
		synchronized (findablesRetrieved) {

			while (!findablesRetrieved.booleanValue()) {
				try {
					Thread.sleep(500);
				}
				catch (Exception e) {
				}
			}

		}

		//First of all the numeric query parameters.;
		Vector theModelElements = new Vector();

		Findable key;

		// Substring match on "Longitude": the first match is used, and at least one must exist.
		findFieldsInLabels("Longitude");
		key = (Findable) foundElements.keys().nextElement();
		showFoundField(key, ((HoldsFindable) foundElements.get(key)), false);

		// get the component (Longitude)
		for (int i = 0; i < ((HoldsFindable) foundElements.get(key)).getComponentsToSave().length; i++) {
			Container tmp = (Container) ((HoldsFindable) foundElements.get(key)).getComponentsToSave()[i];

			theModelElements = new Vector();

			getComponentstoSave(tmp, theModelElements);
			if (theModelElements.size() > 0) {
				break;
			}

		}

		//Sets the Queries Values....

		for (int i = 0; i < theModelElements.size(); i++) {
			// Every String-valued property of component i gets element i of numericValue, so
			// numericValue needs an entry for each saveable component found.
			if (theModelElements.elementAt(i) instanceof SaveStateCapable)

			{

				Settings theSettings = ((SaveStateCapable) theModelElements.elementAt(i)).getState();

				theSettings.addProperty("text", i + "");

				Enumeration e = theSettings.keys();

				while (e.hasMoreElements()) {
					String key2 = (String) e.nextElement();

					if (theSettings.get(key2) != null && theSettings.get(key2) instanceof String) {

						theSettings.setProperty(key2, numericValue.elementAt(i) + "");
					}

				}

				((SaveStateCapable) theModelElements.elementAt(i)).setState(theSettings);

			}

		}

		foundElements.clear();

		theModelElements.removeAllElements();

		//Now, seeting the instruments...

		findExactFieldsInLabels("Instrument");

		// Needs a field labelled exactly "Instrument". The choices inside it are told apart by
		// their toString() containing INSTRUMENT_UI, "Detector ID" or PROCESSING_LEVEL_ID.
		key = (Findable) foundElements.keys().nextElement();
		showFoundField(key, ((HoldsFindable) foundElements.get(key)), false);

		// get the component
		for (int i = 0; i < ((HoldsFindable) foundElements.get(key)).getComponentsToSave().length; i++) {
			Container tmp = (Container) ((HoldsFindable) foundElements.get(key)).getComponentsToSave()[i];

			theModelElements = new Vector();

			getComponentstoSave(tmp, theModelElements);
			if (theModelElements.size() > 0) {
				break;
			}
		}
		//Sets the Queries Values....

		for (int i = 0; i < theModelElements.size(); i++) {
			if (theModelElements.elementAt(i) instanceof SaveStateCapable) {

				if (theModelElements.elementAt(i) instanceof ChoiceConstrainor

				&& theModelElements.elementAt(i).toString().indexOf("INSTRUMENT_UI") != -1) {

					Settings theSettings = ((SaveStateCapable) theModelElements.elementAt(i)).getState();

					theSettings.addProperty("selectedItems", instrumentIds);

					Enumeration e = theSettings.keys();

					while (e.hasMoreElements()) {
						String key2 = (String) e.nextElement();

						// Every Vector-valued property gets the id list, and the state is written
						// back each time.
						if (theSettings.get(key2) != null && theSettings.get(key2) instanceof Vector) {
							theSettings.setProperty(key2, instrumentIds);
							((SaveStateCapable) theModelElements.elementAt(i)).setState(theSettings);
						}

					}

				}

				if (theModelElements.elementAt(i) instanceof ChoiceConstrainor

				&& theModelElements.elementAt(i).toString().indexOf("Detector ID") != -1) {

					Settings theSettings = ((SaveStateCapable) theModelElements.elementAt(i)).getState();

					theSettings.addProperty("selectedItems", detectorIds);

					Enumeration e = theSettings.keys();

					while (e.hasMoreElements()) {
						String key2 = (String) e.nextElement();

						if (theSettings.get(key2) != null && theSettings.get(key2) instanceof Vector) {
							theSettings.setProperty(key2, detectorIds);
							((SaveStateCapable) theModelElements.elementAt(i)).setState(theSettings);
						}

					}

				}

				if (theModelElements.elementAt(i) instanceof ChoiceConstrainor

				&& theModelElements.elementAt(i).toString().indexOf("PROCESSING_LEVEL_ID") != -1) {

					Settings theSettings = ((SaveStateCapable) theModelElements.elementAt(i)).getState();

					theSettings.addProperty("selectedItems", levelIds);

					Enumeration e = theSettings.keys();

					while (e.hasMoreElements()) {
						String key2 = (String) e.nextElement();

						if (theSettings.get(key2) != null && theSettings.get(key2) instanceof Vector) {
							theSettings.setProperty(key2, levelIds);
							((SaveStateCapable) theModelElements.elementAt(i)).setState(theSettings);
						}

					}

				}

			}
		}

		try {
			Thread.sleep(500);
		}
		catch (Exception e) {
		}

		searchView.handleExecute();

	}

	public void clearQueryPanelConstraints() {
		searchView.clearAllConstraints();

	}

	public void synchronizeAfterToggle(Vector instruments, Vector detectors, Vector levels) {
		// Only once the findables exist; otherwise there is nothing to search.
		if (findableElements != null) {
			synchronizeWithMap(instruments, detectors, levels);
		}
	}

	/**
	 * Same selection logic as executeQuery for the three choices, without running a query.
	 * foundElements must already exist.
	 */
	public void synchronizeWithMap(Vector instruments, Vector detectors, Vector levels) {
		Findable key;
		Vector theModelElements = new Vector();

		//Now, setting the instruments...
		foundElements.clear();

		theModelElements.removeAllElements();

		findExactFieldsInLabels("Instrument");

		key = (Findable) foundElements.keys().nextElement();
		showFoundField(key, ((HoldsFindable) foundElements.get(key)), false);

		// get the component
		for (int i = 0; i < ((HoldsFindable) foundElements.get(key)).getComponentsToSave().length; i++) {
			Container tmp = (Container) ((HoldsFindable) foundElements.get(key)).getComponentsToSave()[i];

			theModelElements = new Vector();

			getComponentstoSave(tmp, theModelElements);
			if (theModelElements.size() > 0) {
				break;
			}
		}
		//Sets the Queries Values....

		for (int i = 0; i < theModelElements.size(); i++) {
			if (theModelElements.elementAt(i) instanceof SaveStateCapable) {

				if (theModelElements.elementAt(i) instanceof ChoiceConstrainor

				&& theModelElements.elementAt(i).toString().indexOf("INSTRUMENT_UI") != -1) {

					Settings theSettings = ((SaveStateCapable) theModelElements.elementAt(i)).getState();

					theSettings.addProperty("selectedItems", instruments);

					Enumeration e = theSettings.keys();

					while (e.hasMoreElements()) {
						String key2 = (String) e.nextElement();

						if (theSettings.get(key2) != null && theSettings.get(key2) instanceof Vector) {
							theSettings.setProperty(key2, instruments);
							((SaveStateCapable) theModelElements.elementAt(i)).setState(theSettings);
						}

					}

				}

				if (theModelElements.elementAt(i) instanceof ChoiceConstrainor

				&& theModelElements.elementAt(i).toString().indexOf("Detector ID") != -1) {

					Settings theSettings = ((SaveStateCapable) theModelElements.elementAt(i)).getState();

					theSettings.addProperty("selectedItems", detectors);

					Enumeration e = theSettings.keys();

					while (e.hasMoreElements()) {
						String key2 = (String) e.nextElement();

						if (theSettings.get(key2) != null && theSettings.get(key2) instanceof Vector) {
							theSettings.setProperty(key2, detectors);
							((SaveStateCapable) theModelElements.elementAt(i)).setState(theSettings);
						}

					}

				}

				if (theModelElements.elementAt(i) instanceof ChoiceConstrainor

				&& theModelElements.elementAt(i).toString().indexOf("PROCESSING_LEVEL_ID") != -1) {

					Settings theSettings = ((SaveStateCapable) theModelElements.elementAt(i)).getState();

					theSettings.addProperty("selectedItems", levels);

					Enumeration e = theSettings.keys();

					while (e.hasMoreElements()) {
						String key2 = (String) e.nextElement();

						if (theSettings.get(key2) != null && theSettings.get(key2) instanceof Vector) {
							theSettings.setProperty(key2, levels);
							((SaveStateCapable) theModelElements.elementAt(i)).setState(theSettings);
						}

					}

				}

			}
		}

	}

	/**
	 * This method cancels the current query process.
	 *  
	 */
	public void cancelQuery() {

		try {
			resultsModel.cancel();

		}
		catch (Exception e) {
			Inform.error("Error trying to cancel query " + e.getMessage());
		}
	}

	/**
	 * Goes into container and looks for objects that are Findable. Add the
	 * Findables to the Hashtable where the Findables are the keys and the
	 * Containers (HoldFindables) are the values.
	 */
	public Hashtable getFindableElements(Container element, Hashtable found, HoldsFindable parent,
			HoldsFindable grandParent) {

		Component[] list;

		// holdsFindableContainer maps each findable holder to its enclosing holder, null at the
		// top; showFoundField and getDataForTable walk it outward.
		if (holdsFindableContainer == null) {
			holdsFindableContainer = new OrderedHashtable();
		}

		HoldsFindable grandParentPrev = grandParent;

		if (element instanceof HoldsFindable) {
			list = ((HoldsFindable) element).getComponentsToSave();
		}
		else {
			list = element.getComponents();
		}

		synchronized (found) {
			for (int i = 0; i < list.length; i++) {
				HoldsFindable srcHoldFinda = null;

				if (list[i] instanceof HoldsFindable) {
					srcHoldFinda = ((HoldsFindable) list[i]);

					//This can be null for the root container
					if (srcHoldFinda != null && list[i] != null) {
						holdsFindableContainer.put(srcHoldFinda, grandParent);
					}

					// parent becomes the nearest holder seen so far; later siblings in this list
					// keep it until another holder appears.
					parent = (HoldsFindable) list[i];

					// Holders are built on demand so their fields can be found.
					if (!parent.isInitialised()) {
						((HoldsFindable) parent).initialiseComponent();
					}
				}

				// A findable is recorded only when some holder encloses it; findables with no
				// holder above them are skipped.
				if (list[i] instanceof Findable && ((Findable) list[i]).getIsFindable() && parent != null) {
					found.put(list[i], parent);

					if (list[i] instanceof Container) {
						this.getFindableElements((Container) list[i], found, parent, grandParentPrev);
					}
				}
				else if (list[i] instanceof HoldsFindable) {
					if (parent != null) {
						grandParentPrev = parent;
					}

					this.getFindableElements((Container) list[i], found, parent, grandParentPrev);
				}
				else if (list[i] instanceof Container) // to make it backward
				// compatible.
				{
					this.getFindableElements((Container) list[i], found, parent, grandParentPrev);
				}
			} // end for (int i=0;..
		}

		// Only the root call sets the flag, so nested calls never signal completion early.
		if (element == this) {
			findablesRetrieved = new Boolean(true);
		}

		return found;
	}

	/** Shows the planet map, creating it on first use. */
	public void launchMapBrowser() {

		try {

			if (planetMap == null)

			{
				initialiseFindableElements();

				// Loaded by reflection with the session coordinator as its only constructor
				// argument; created once and kept in planetMap.
				planetMap = (Frame) Class.forName("list.PlanetMap").getConstructor(
						new Class[] { ObsCatSessionCoordinator.class }).newInstance(new Object[] { this });

				//insert the instrument and detector to trigger the AIF query
				//as soon as teh AIF file is loaded in.

				saveInstrumentDetectorAIF();

				displayImagesInMap();

				if (resultsView != null) {
					resultsView.getObsView().getFieldSelector().deselectAll();

				}

			}
			else {
				// refresh the detector and instruments
				// according to the values in the panel
				saveInstrumentDetectorAIF();
				planetMap.show();
			}

			// The main frame is hidden while the map is up; show() brings it back.
			frame.hide();

			// The anonymous database user, in upper case, is switched to "MAPGUEST"; show()
			// switches MAPGUEST back to "GUEST".
			if (currentUser.getUserID().equals(Config.dataBaseUser.toUpperCase())) {

				loginView.loginUser("MAPGUEST", "", true);

			}

		}
		catch (Throwable e) {
			Throwable exception = e;

			// Reflection wraps the real error, which is unwrapped before reporting.
			if (exception instanceof InvocationTargetException) {
				exception = ((InvocationTargetException) exception).getTargetException();
			}

			exception.printStackTrace();
			Inform.error(exception);

		}
	}

	/**
	 * Handles the events of the control buttons and the menu items.
	 */
	public boolean action(Event event, Object arg) {

		if (event.target.equals(searchViewButton))

		{
			switchToShowing(searchView);
			return true;
		}

		if (event.target.equals(resultsViewButton))

		{
			switchToShowing(resultsView);
			return true;
		}

		if (event.target.equals(basketViewButton))

		{
			// Basket contents are refreshed before the view is shown.
			basketView.refresh();
			switchToShowing(basketView);
			return true;
		}

		if (event.target.equals(loginViewButton))

		{
			// Login is modal: the previous view is stacked and the buttons stay locked until it is
			// dismissed.
			switchToModal(loginView);
			return true;
		}

		if (event.target.equals(logoutButton)) {

			loginView.logout();

			return true;
		}

		if (event.target.equals(requestViewButton))

		{

			try {

				// The monitor class lives in the secondary jar.
				loadSecondJar();

				requestView = loadClass("form.requestmonitor.RequestMonitor");

				if (currentUser != null) {
					((MaintainsUserIdentification) requestView).setCurrentUser(currentUser);
				}

				addFrame((Frame) requestView);
				((Frame) requestView).show();
			}
			catch (Throwable exception) {
				exception.printStackTrace();
			}
			return true;
		}

		// the help button displays help for the current context
		if (event.target.equals(helpButton) || event.target.equals(helpOnContextMenu)) {
			displayContextHelp();
			return true;
		}

		if (event.target instanceof MenuItemAble)

		{
			menuItemAction(event, arg);
			return true;
		}

		return false;

	}

	public void displayLoginForm() {
		displayLoginForm("");
	}

	public void displayLoginForm(String message) {
		loginView.setMessage(message);
		switchToModal(loginView);
	}

	public void displayLoginForm(String message, Observer observerSet) {
		loginView.setMessage(message);
		loginView.setObserver(observerSet);
		switchToModal(loginView);
	}

	public void actionPerformed(ActionEvent ae) {
		// Swing-style events are wrapped in an AWT 1.0 Event so that action() handles both kinds.
		action(new Event(ae.getSource(), 0, null), null);
	}

	// show the publications for the observation of the button

	public void showArticles(ObservationButton theButton)

	{

		try {

			loadSecondJar();

			detailsView = (DetailsDescriptor) loadClass("fullDescription.Publications");

			mainViewCarousel.add(MORE_PANEL_NAME, detailsView);
			carouselHash.put(detailsView, MORE_PANEL_NAME);
			detailsView.newDescription(theButton.getObsKeys(), this);

			switchToModal(detailsView);
		} // end if
		catch (Exception ex) {
			ex.printStackTrace();
			String theMessage = "Internal error on attempting to display full obsdetails. Exception raised: \n"
					+ ex.getMessage();
			System.out.println(theMessage);
			Inform.error(theMessage);
		}
	}

	public void searchOtherAchives(ObservationButton theButton) throws IOException {

		Vector rawObsVersion = (Vector) ((Vector) resultsModel.getResults(theButton.getObsKeys())
				.elementAt(1)).firstElement();

		String ra = null;
		String targetName = null;

		try {
			Class util = Class.forName("util.FieldTools");

			// ISDA uses a different target-name generator from the others.
			if (Config.satelliteAcronym().equalsIgnoreCase("ISDA")) {

				targetName = (String) util.getMethod("generateTargetNameAsString",
						new Class[] { Vector.class }).invoke(null, new Object[] { rawObsVersion });
			}
			else {
				targetName = (String) util.getMethod("generateTargetNameString", new Class[] { Vector.class })
						.invoke(null, new Object[] { rawObsVersion });

			}

			ra = (String) util.getMethod("generatePositionString", new Class[] { Vector.class }).invoke(null,
					new Object[] { rawObsVersion });

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// the position string holds ra and dec separated by a blank
		StringTokenizer tokenizer = new StringTokenizer(ra, " ");

		String formatedRa = null;
		String formatedDec = null;

		// Only a position of exactly two blank-separated parts goes on; any other form opens
		// nothing.
		if (tokenizer.countTokens() == 2) {

			formatedRa = (String) tokenizer.nextElement();
			formatedDec = (String) tokenizer.nextElement();

			try {
				archiveList = (OrderedHashtable) new ServerRequest().readArchiveList();
			}
			catch (IOException e) {
				e.printStackTrace();
				Inform.error(e);
			}

			try {

				loadSecondJar();
				SipPanel sipPanel = ((SipPanel) loadClass("form.interoperability.SipPanel"));
				sipPanel.buildSIP(targetName, formatedRa, formatedDec, archiveList, this);
				addFrame((Frame) sipPanel);
				((Frame) sipPanel).show();
			}
			catch (Throwable exception) {
				exception.printStackTrace();
			}

		}
	}

	public void searchEsaArchives(String appName, String ra, String dec, String url) {
		try {

			Applet externalApplet = null;
			// When an applet named appName runs on the same page, the coordinates go to it as a
			// serialized configuration; otherwise its page is opened with "?ra=...;dec=..."
			// appended to url.
			if (topLevelApplet.getAppletContext() != null) {
				externalApplet = topLevelApplet.getAppletContext().getApplet(appName);
				if (externalApplet != null) {

					byte[] xml = createConfigurationFileForCoordinates(appName, ra, dec);

					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					((Observer) externalApplet).update(null, xml);
					setCursor(Cursor.getDefaultCursor());
				}
				else {
					showURL(new URL(url + "?" + "ra=" + ra + ";dec=" + dec));
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public byte[] createConfigurationFileForCoordinates(String theTargetName, String ra, String dec)
			throws IOException {

		ConfigurationFile currentSettings = new ConfigurationFile();
		Settings s = null;

		try {
			Class TargetField = Class.forName("form.elements.TargetConstrainor");
			java.lang.reflect.Method getDefaultSettingFor = TargetField.getMethod(
					"getSettingsForCoordinatesSearch", new Class[] { String.class });
			s = (Settings) getDefaultSettingFor.invoke(null, new Object[] { theTargetName });
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		// s is null when the reflective call failed and is added as is; loadConfigurationFile
		// skips null entries.
		currentSettings.addElement(s);

		// These component names must equal getName() of the target's RA and DEC fields, or
		// loadConfigurationFile will not apply them.
		s = new Settings("TargetConstrainormodel.fields.Positionfalse_equatorialPointInElement_ra");
		s.addProperty("text", ra);
		s.setDescription("RA", ra);
		currentSettings.addElement(s);

		s = new Settings("TargetConstrainormodel.fields.Positionfalse_equatorialPointInElementRADecPointInElement_dec");
		s.addProperty("text", dec);
		s.setDescription("DEC", dec);
		currentSettings.addElement(s);

		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bOut);
		out.writeObject(currentSettings);
		out.close();

		return bOut.toByteArray();
	}

	/**
	 * This method creates the configuration file containing the settings for the
	 * coordinates search.
	 * 
	 * @param theTargetName
	 *            name of the target object.
	 * @param ra
	 *            the right ascention.
	 * @param dec
	 *            the declination.
	 *  
	 */
	public void createConfigurationFileForCoordinatesAndSave(String theTargetName, String ra, String dec)
			throws IOException {

		FileOutputStream fileOutputStream = null;
		ObjectOutputStream out = null;

		Settings s = null;

		try {

			Handlers.activityIndicator.indicateBusy(true, "Saving default configuration file");

			// Starts from the whole current GUI state, then adds the coordinate settings.
			ConfigurationFile currentSettings = createConfigurationFile();

			try {
				Class TargetField = Class.forName("form.elements.TargetConstrainor");
				java.lang.reflect.Method getDefaultSettingFor = TargetField.getMethod(
						"getSettingsForCoordinatesSearch", new Class[] { String.class });
				s = (Settings) getDefaultSettingFor.invoke(null, new Object[] { theTargetName });
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

			currentSettings.addElement(s);

			s = new Settings("TargetConstrainormodel.fields.Positionfalse_equatorialPointInElement_ra");
			s.addProperty("text", ra);
			s.setDescription("RA", ra);
			currentSettings.addElement(s);

			s = new Settings("TargetConstrainormodel.fields.Positionfalse_equatorialPointInElementRADecPointInElement_dec");
			s.addProperty("text", dec);
			s.setDescription("DEC", dec);
			currentSettings.addElement(s);

			String configurationFile = null;

			// Same path rule as in start(), so the file written here is the one the "confFile"
			// parameter loads at the next start.
			String userHome = System.getProperty("user.home");

			if (userHome.indexOf(".netscape") != -1)
				userHome = userHome.substring(0, userHome.indexOf(".netscape") - 1);

			if (System.getProperty("os.name").indexOf("Windows") == 0) {
				configurationFile = userHome + "/\\";
			}
			else {
				configurationFile = userHome + "/";
			}

			configurationFile = configurationFile + topLevelApplet.getParameter("confFile");

			fileOutputStream = new FileOutputStream(configurationFile);
			if (fileOutputStream != null) {
				out = new ObjectOutputStream(fileOutputStream);
				out.writeObject(currentSettings);
				out.close();
			}

		} // end catch
		catch (IOException ioEx) {
			Inform.error("Failure writing the current configuration to file.\n\n" + "Exception raised: \n"
					+ ioEx.getMessage());
			ioEx.printStackTrace();
		}
		finally {
			if (out != null)
				out.close();
			if (fileOutputStream != null)
				fileOutputStream.close();

			Handlers.activityIndicator.indicateBusy(false);

		}
	}

	public void runExternalQuery(ConfigurationFile conf) {

		switchToShowing(searchView);

		// Constraints are cleared first so that only the received settings define the query.
		searchView.clearAllConstraints();
		loadConfigurationFile(conf);
		searchView.handleExecute();
		requestFocus();
	}

	public void show() {

		// Returning from the map: MAPGUEST becomes GUEST again.
		if (currentUser.getUserID().equals("MAPGUEST")) {
			loginView.loginUser("GUEST", "", true);
		}

		frame.show();
	}

	/*
	 * functioning for the XPAND button on a dataset key
	 */
	public void showExpandKeys(ObservationButton theButton) {
		// viewShowing must be a ContainsObsList; otherwise the cast fails and the exception is
		// only printed.
		try {

			((ContainsObsList) viewShowing).getObsView().displayItems(theButton.getObsKeys(),

			theButton.getExpandKeys(),

			theButton.getOpen()

			);

		} // end try
		catch (Exception ex) {
			ex.printStackTrace();
		} // end catch
	}

	//functioning for the RELATED button on a dataset key

	public void showRelated(ObservationButton theButton) {
		DetailsDescriptor frm;

		try {

			loadSecondJar();

			frm = (DetailsDescriptor) loadClass("fullDescription.RelationsDescription");
			mainViewCarousel.add(MORE_PANEL_NAME, frm);
			carouselHash.put(frm, MORE_PANEL_NAME);

			Handlers.activityIndicator.indicateBusy(true, "Retrieving Related Observations");

			frm.newDescription(theButton.getObsKeys(), resultsModel, this);

			Handlers.activityIndicator.indicateBusy(false);

			switchToModal(frm);

		} // end try
		catch (Exception ex) {
			ex.printStackTrace();
			String theMessage = "Internal error on attempting to display related obsdetails. Exception raised: \n"
					+ ex.getMessage();
			System.out.println(theMessage);
			Inform.error(theMessage);
		}
	}

	public void showDetails(ObservationButton theButton) {

		try {

			loadSecondJar();

			detailsView = (DetailsDescriptor) loadClass("fullDescription.FullDescription");

			mainViewCarousel.add(MORE_PANEL_NAME, detailsView);
			carouselHash.put(detailsView, MORE_PANEL_NAME);

			Handlers.activityIndicator.indicateBusy(true, "Retrieving Observation Details");

			detailsView.newDescription(theButton.getObsKeys(), this);

			Handlers.activityIndicator.indicateBusy(false);

			switchToModal(detailsView);

		} // end try
		catch (Exception ex) {
			ex.printStackTrace();
			String theMessage = "Internal error on attempting to display full obsdetails. Exception raised: \n"
					+ ex.getMessage();
			System.out.println(theMessage);
			Inform.error(theMessage);
		}
	}

	public void showHPDP(ObservationButton theButton)

	{

		try {
			loadSecondJar();

			detailsView = (DetailsDescriptor) loadClass("fullDescription.UserReducedData");

			mainViewCarousel.add(MORE_PANEL_NAME, detailsView);
			carouselHash.put(detailsView, MORE_PANEL_NAME);

			detailsView.newDescription(theButton.getObsKeys(), resultsModel, this);

			switchToModal(detailsView);

		} // end if
		catch (Exception ex) {
			ex.printStackTrace();
			String theMessage = "Internal error on attempting to display full obsdetails. Exception raised: \n"
					+ ex.getMessage();
			System.out.println(theMessage);
			Inform.error(theMessage);
		}
	}

	public void showPublications(ObservationButton theButton)

	{

		try {

			loadSecondJar();

			detailsView = (DetailsDescriptor) loadClass("fullDescription.Publications");

			mainViewCarousel.add(MORE_PANEL_NAME, detailsView);
			carouselHash.put(detailsView, MORE_PANEL_NAME);

			Handlers.activityIndicator.indicateBusy(true, "Retrieving Publications");

			detailsView.newDescription(theButton.getObsKeys(), this);

			switchToModal(detailsView);
			Handlers.activityIndicator.indicateBusy(false);
		} // end if
		catch (Exception ex) {
			ex.printStackTrace();
			String theMessage = "Internal error on attempting to display full obsdetails. Exception raised: \n"
					+ ex.getMessage();
			System.out.println(theMessage);
			Inform.error(theMessage);
		}
	}

	//shows database file...

	public void showDbFile(ObservationButton theButton)

	{

		detailsView.showDbFile(theButton.getFileButton().getLevel(), theButton.getObsKeys());

	} // end of showDBFile

	//functioning for the VIEW button on an dataset key

	public void showObsFile(ObservationButton theButton)

	{
		indicateBusy(true, "Loading " + theButton.getFileButton().getLabel());

		// create a pending file retrieval job; it reports back through
		// displayFile or fileFetchError when it's finished
		DataFile object = new DataFile(theButton.getObsKeys(), theButton.getFileButton(), this);

		// Kept while pending; displayFile and fileFetchError remove it and clear the busy state
		// once the list is empty.
		dataFileList.addElement(object);

	} // end of showObsField()

	public void showObsHtmlFile(ObservationButton theButton)

	{
		// For "url" buttons the filter is a template: each field's UI composed name in it is
		// replaced by the field's value, so "obs=OBSNO" with OBSNO = 42 gives "obs=42".
		if (new String("url").equals(theButton.getFileButton().getType())) {
			String sufix = theButton.getFileButton().getFilter();
			Enumeration values = theButton.getButtonFields().elements();
			while (values.hasMoreElements()) {
				Field element = (Field) values.nextElement();
				sufix = StaticTools.replaceAll(sufix, element.getUIComposedName(), element.getValue()
						.toString());
			}

			try {
				// Each page opens in its own target, "urlFile1", "urlFile2" and so on, since
				// browserCounter is incremented first.
				showURL(new URL(sufix), "urlFile" + (++browserCounter));
			}

			catch (Exception ex) {
				Inform.error(ex.getMessage());
				ex.printStackTrace();
			}
		}
		else {
			indicateBusy(true, "Loading " + theButton.getFileButton().getLabel());

			// with no displayer the file is only used to get its name
			DataFile object = new DataFile(theButton.getObsKeys(), theButton.getFileButton(), null);

			String URL = new String();

			try

			{
				URL = new ServerRequest().getProperty("linkAndViewableURL");

			}

			catch (IOException ex) {
				Inform.warning("Unable to get the URL");
			}

			// Otherwise the page is the server's linkAndViewableURL property followed by the file
			// name; if the property cannot be read, only the file name remains.
			URL = URL + object.getName();

			try {
				showURL(new URL(URL), "urlFile" + (++browserCounter));
			}
			catch (Exception ex) {
				Inform.error(ex.getMessage());
				ex.printStackTrace();
			}

			indicateBusy(false);
		} // else
	}

	/**
	 * This method is called by DataFile when it has loaded a file. The parameter
	 * contains the contents to put up on the view screen
	 */
	public void displayFile(DataFile dObject) {
		displayFile(dObject, false, null);
	}

	public void displayFile(DataFile dObject, boolean toHtml, String windowname) {

		String theFile = null;

		// let this view be seen for a moment ...delaying here as a thread
		// will guarantee that the window has been got rid of before resetting
		// the state counter
		try {
			Thread.sleep(100);
		}
		catch (InterruptedException ex) {
		}
		;

		// remove dObject from the list
		dataFileList.removeElement(dObject);

		theFile = dObject.getFileContents();
		int start = dObject.getStartPosition();
		int end = dObject.getEndPosition();
		ObsKeys temp = dObject.getObsKeys();

		String title;

		// The title gets a revolution, observation or proposal suffix according to the button
		// type, when that number is known.
		if (dObject.getFileButton().isRevolutionBased()) {
			title = dObject.getFileButton().getLabel()

			+ ((dObject.getRevno() != null) ? " for revolution: " + dObject.getRevno() : "");

		}
		else if (dObject.getFileButton().isObservationBased()) {
			title = dObject.getFileButton().getLabel()
					+ ((dObject.getObsno() != null) ? " for observation: " + dObject.getObsno() : "");

		}
		else if (dObject.getFileButton().isProposalBased()) {
			title = dObject.getFileButton().getLabel()
					+ ((dObject.getPropno() != null) ? " for proposal ID: " + dObject.getPropno() : "");
		}

		else {
			title = dObject.getFileButton().getLabel();
		}

		FileWindow fileDialog = new FileWindow(dObject.getFileName(), title, theFile, start, end, toHtml,
				windowname);

		fileDialog.show();

		synchronized (this) {
			// The busy state is cleared only when no other retrieval is pending.
			if (dataFileList.size() == 0) {
				indicateBusy(false);
			} // end if
		} // end lock exit
	}

	/**
	 * This method is called by DataFile when it has failed to present a file
	 */
	public void fileFetchError(DataFile dObject, String message) {

		// remove dObject from the list and
		dataFileList.removeElement(dObject);
		String moreMessage = "Error fetching file for display.";

		if (message != null) {
			moreMessage = moreMessage + "\n" + message;
		}

		String errorMessage = message;
		// A message starting with "File not found (filter:" is shown as a plain warning; anything
		// else as an error with the message appended.
		if (errorMessage != null && errorMessage.startsWith("File not found (filter:")) {
			Inform.warning("This file is not available");
		}
		else {
			Inform.error(moreMessage);
		}
		synchronized (this) {
			if (dataFileList.size() == 0) {
				indicateBusy(false);
			} // end if
		} // end lock exit ;

	}

	/**
	 * This method gets the object Stream from the ClassPath.
	 *  
	 */
	public InputStream getObjectStream(String objectToLoad) throws Exception {
		try {

			if (!Config.isJava2()) {
				PrivilegeManager.enablePrivilege("UniversalPropertyRead");
			}
			// Resolved relative to ObsCat's package unless the name starts with "/"; returns null
			// when the resource is missing or the call fails.
			return ObsCat.class.getResourceAsStream(objectToLoad);

		}
		catch (Exception e) {
			e.printStackTrace();
			Inform.progress("Configuration Parameters Not Found");
		}
		return null;

	}

	/**
	 * Takes care of messages from the queryModel and asks for the models to be
	 * redisplayed as appropriate - e.g. when the results map has completed, it's
	 * time to display an up to date results map
	 */
	public void queryUpdateCompleted(Model pModel) {

		// need to know we were 'notified' by queryModel
		if (pModel == resultsModel) {
			// After a cancelled query only the search view is notified.
			if (!pModel.lastActionCancel()) {
				// if there's no results and we're not presently blocked from
				// view switching, tell the user
				if (!displayedComponentLocked && pModel.getObsDisplay() == 0) {
					Inform.warning("No " + resultsModel.getKeyView().getDescription() + " matched your query.");
				}

				// switch to the results unless the view is locked or the map
				// is showing
				else if (!displayedComponentLocked && (planetMap == null || !planetMap.isVisible())) {
					resultsView.invalidate();
					switchToShowing(resultsView);
				}

				//If it is the same obshash we do not require results...
				prevObsHash = resultsModel.getHash();

				// The footprint limit is fetched once, and only when a map exists. Until then it
				// stays -1, and no images are sent because no count is below -1.
				if (planetMap != null && maxFootPrint == -1) {
					try {
						maxFootPrint = Integer.parseInt((new ServerRequest()).getProperty("maxFootPrint"));
					}
					catch (IOException e) {
						Inform.error(e);
					}
				}

				if (resultsModel.getObsDisplay() < maxFootPrint) {

					displayImagesInMap();
				}

			}

			searchView.queryUpdateCompleted(pModel);

		}

	}

	/**
	 * 
	 * method used to search for the instruments and saving them
	 *  
	 */
	private void saveInstrumentDetectorAIF() {
		Findable key;
		foundElements = new OrderedHashtable();
		Vector theModelElements = new Vector();

		Component instrumentCompToSave = null;
		Component levelCompToSave = null;
		Component detectorCompToSave = null;

		//Now, setting the instruments...
		findExactFieldsInLabels("Instrument");

		// Needs a field labelled exactly "Instrument".
		key = (Findable) foundElements.keys().nextElement();
		showFoundField(key, ((HoldsFindable) foundElements.get(key)), false);

		// get the component
		for (int i = 0; i < ((HoldsFindable) foundElements.get(key)).getComponentsToSave().length; i++) {
			Container tmp = (Container) ((HoldsFindable) foundElements.get(key)).getComponentsToSave()[i];

			theModelElements = new Vector();

			getComponentstoSave(tmp, theModelElements);
			if (theModelElements.size() > 0) {
				break;
			}
		}

		for (int i = 0; i < theModelElements.size(); i++) {
			if (theModelElements.elementAt(i) instanceof SaveStateCapable) {

				if (theModelElements.elementAt(i) instanceof ChoiceConstrainor

				&& theModelElements.elementAt(i).toString().indexOf("INSTRUMENT_UI") != -1) {

					instrumentCompToSave = (Component) theModelElements.elementAt(i);

				}

				if (theModelElements.elementAt(i) instanceof ChoiceConstrainor

				&& theModelElements.elementAt(i).toString().indexOf("Detector ID") != -1) {

					detectorCompToSave = (Component) theModelElements.elementAt(i);
				}

				if (theModelElements.elementAt(i) instanceof ChoiceConstrainor

				&& theModelElements.elementAt(i).toString().indexOf("PROCESSING_LEVEL_ID") != -1) {

					levelCompToSave = (Component) theModelElements.elementAt(i);

				}

			}
		}

		try {

			Class planetMapClass = Class.forName("list.PlanetMap");

			// Any of the three components may be null when its choice was not found.
			Method saveInstrumentDetectorAifMethod = planetMapClass.getMethod("synchronizeIntrumentAndDetector",
					new Class[] { Component.class, Component.class, Component.class });
			saveInstrumentDetectorAifMethod.invoke(planetMap, new Object[] { instrumentCompToSave,
					detectorCompToSave, levelCompToSave });

		}
		catch (Throwable e) {
			Throwable exception = e;

			if (exception instanceof InvocationTargetException) {
				exception = ((InvocationTargetException) exception).getTargetException();
			}

			exception.printStackTrace();
			Inform.error(exception);

		}

	}

	private void displayImagesInMap() {
		if (planetMap != null) {

			try {

				Class planetMapClass = Class.forName("list.PlanetMap");

				Method addImagesMethod = planetMapClass.getMethod("addImages",
						new Class[] { ObsList.class });
				addImagesMethod.invoke(planetMap, new Object[] { resultsModel.getKeyObsList() });

			}
			catch (Throwable e) {
				Throwable exception = e;

				if (exception instanceof InvocationTargetException) {
					exception = ((InvocationTargetException) exception).getTargetException();
				}

				exception.printStackTrace();
				Inform.error(exception);

			}

		}

	}

	/**
	 * Notification from the ShoppingList model that the move all has completed and
	 * the view can be refreshed.
	 */
	public void moveAllCompleted() {

		basketView.refresh();
		switchToShowing(basketView);

	}

	/**
	 * select all the views indicated in the items in the string vector.
	 */
	public void selectConstrainViews(Vector viewDescriptors) {
		// delegate this action to the containerview of obslists
		resultsView.getObsView().selectConstrainViews(viewDescriptors);
	}

	/**
	 * If there's a matches view, allow it to select the views indicated by the
	 * supplied vector.
	 */
	public void selectViews(Vector viewDescriptors) {
		if (resultsView != null) {
			resultsView.getObsView().selectViews(viewDescriptors);
		}

	}

	public void changeSortCriteria(String criteria) {
		searchView.changeSortCriteria(criteria);

	}

	/**
	 * execute a clearConstrainViews() on the matches view.
	 */
	public void clearConstrainViews() {

		if (resultsView != null) {
			resultsView.getObsView().clearConstrainViews();
		}

	}

	public void clearAllConstrainViews() {

		resultsView.getObsView().clearAllConstrainViews();
	}

	public void syncResultsDisplayChoice(Vector sortBy) {
		searchView.syncResultsDisplayChoice(sortBy);

	}

	/*
	 * custom was selected, so call this method to display a warning asking the
	 * user to go to the basket and define the custom panel
	 */

	public void requestCustomDefinition() {
		Inform
				.warning("You need to define \"Custom\" before using it, to do that switch to the \"Shopping Basket\" by clicking on the button at the top middle, "

				+ "then in the \"Observations products\"  choice select \"Custom\", after that click on the button labeled \"Define Custom\". \n\n");

		// Remembered so that customDefined() returns to the results view afterwards.
		requestCustomWarning = true;
	}

	/** called once "Custom" has been defined */
	public void customDefined() {

		if (requestCustomWarning) {
			switchToShowing(resultsView);

		}

		requestCustomWarning = false;
	}

	/**
	 * While displaying the animation image, paint the cursor with the busy - wait
	 * cursor
	 */
	public synchronized void indicateBusy(boolean isBusy, String theMessage)

	{
		// Calls made before init() creates the label and indicator do nothing.
		if (processingStatusLabel != null && indicator != null) {
			if (isBusy) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				processingStatusLabel.setText(theMessage != "" ? theMessage : "Busy - Please Wait");

				indicator.setActive(true);

				// msgVector holds one entry per busy call still open, and is static, so all
				// instances share it.
				msgVector.addElement(theMessage);

			}
			else

			{
				// Ending with a message removes that one entry; ending with an empty message
				// clears every pending entry at once.
				if (theMessage.length() > 0)

					msgVector.removeElement(theMessage);
				else
					msgVector.removeAllElements();

				// The busy state ends only when nothing is pending. Otherwise the label falls back
				// to the most recent message still open: after "A" then "B" start and "B" ends,
				// "A" shows again.
				if (msgVector.size() == 0) {
					indicator.setActive(false);

					setCursor(Cursor.getDefaultCursor());
					if (theMessage != null && theMessage != "") {
						processingStatusLabel.setText(theMessage);
					}
					else
					{
						processingStatusLabel.setText("Idle");
					}
				}
				else {
					processingStatusLabel.setText(msgVector.lastElement().toString());
				}

			} // end elseif
		} // end if

	} // end of indicateBusy()

	public synchronized void indicateBusy(boolean isBusy) {
		indicateBusy(isBusy, "");

	} // end of indicateBusy()

	public boolean isBusy() {
		if (indicator == null) {
			return false;
		}

		return indicator.isActive();
	}

	/** for the MaintainsUserIdentification interface */
	public void setCurrentUser(UserRegistration newUser) {
		// The previous user is kept only to detect a return from the map guest.
		prevUser = currentUser;
		currentUser = newUser;

		resultsModel.setRegistered(currentUser);
		basketModel.setRegistered(currentUser);

		// coming from the map guest user the results view is not re-registered
		if (prevUser == null || (!prevUser.getUserID().equalsIgnoreCase("MAPGUEST"))) {
			resultsView.setRegistered();

		}

		// "guest" in any letter case counts as logged out.
		if (currentUser.getUserID().equalsIgnoreCase("guest")) {
			logoutButton.setEnabled(false);
			logoutButton.setText("Logout ");
			loginStatusLabel.setText(NOT_LOGGED_IN);
		}
		else {
			loginStatusLabel.setText("User: " + currentUser.getUserID());
			logoutButton.setText("Logout " + currentUser.getUserID());
			logoutButton.setEnabled(true);
		}

		loginStatusLabel.setBackground(ColorSet.defaultLabelColor); // clear

		//if the request monitor has been instantiated set its current user.
		if (requestView != null) {
			((MaintainsUserIdentification) requestView).setCurrentUser(currentUser);

		}

		// Static holders elsewhere get the same user.
		JSPDisplayer.setCurrentUser(currentUser);
		AbstractFieldTools.setCurrentUser(currentUser);

	}

	public boolean userHasLoggedIn() {
		// The anonymous database user, in upper case, counts as not logged in.
		return (currentUser != null && !(currentUser.getUserID().equals(Config.dataBaseUser.toUpperCase())));
	}

	/** for MaintainsUserIdentification interface */
	public UserRegistration getCurrentUser() {
		return currentUser;
	}

	public void lockDisplayedComponent(boolean b) {
		displayedComponentLocked = b;

		// if locking, disable any possible way out from any carousel panel
		// if unlocking, enable likewise
		enableButtonsAccordingToCurrentStatus();

	}

	/**
	 * Once only one presents a modal dialog, presenting another requires you to
	 * dismiss it before returning to the first - stack usage applies
	 */
	public void switchToModal(Component compShowing) {
		// Each modal view pushes the previous view and its lock state; dismissModal pops exactly
		// one level.
		if (viewStack == null) {
			viewStack = new Stack();
		}

		// save the current view on the stack
		viewStack.push(new LockableView(viewShowing, displayedComponentLocked));

		// do the new one
		switchToShowing(compShowing);
		// Locks only after switching, because the switch itself re-enables buttons from the old
		// lock state.
		lockDisplayedComponent(true);
	}

	/**
	 * Once only one presents a modal dialog, presenting another requires you to
	 * dismiss it before returning to the first - stack usage applies
	 */
	public void dismissModal() {
		// With nothing stacked this does nothing.
		if (viewStack == null || viewStack.empty()) {

		}
		else {
			// the window has been dismissed - return to the previous view

			LockableView newTop = (LockableView) viewStack.pop();
			// null is perfectly legal - it just means there's no object of interest

			switchToShowing(newTop.comp);
			lockDisplayedComponent(newTop.locked);
		}
	}

	/**
	 * for the PresentsUserMessage interface - show a message to the user
	 */
	public void presentMsg(String msg, int type) {

		// use one of a collection of views

		Inform.progress("Presenting Message. Will use view " + nextMessageView);

		// Five message cards are used in turn. Once nextMessageView reaches 4, the last card is
		// reused for every further message; dismissMsg steps the index back.
		UserMessageView frm = (UserMessageView) messageViews.elementAt(nextMessageView);

		if (nextMessageView < numMessageViews - 1) // the last view is reused
			++nextMessageView;

		frm.newMessage(msg, type, this);

		// display it, modally
		switchToModal(frm);

		// A visible map gets the message as well.
		if (planetMap != null && planetMap.isVisible()) {
			try {

				Class planetMapClass = Class.forName("list.PlanetMap");

				Method presentMsgMethod = planetMapClass.getMethod("presentMsg", new Class[] { String.class,
						Integer.class });
				presentMsgMethod.invoke(planetMap, new Object[] { msg, new Integer(type) });

			}
			catch (Throwable e) {
				Throwable exception = e;

				if (exception instanceof InvocationTargetException) {
					exception = ((InvocationTargetException) exception).getTargetException();
				}

				exception.printStackTrace();
				Inform.error(exception);

			}
		}

	}

	/** for the toolTipDisplayer interface - display a tool tip */
	public synchronized void showToolTipCanvas(String text, int x, int y, int w, int h,
			Component dialog)

	{
		text = new String(text);
		final Component diag = dialog;

		Component theComponent = diag.getParent();

		while (theComponent != null && (!(theComponent instanceof Frame))) {
			theComponent = theComponent.getParent();
		}

		// The tool-tip window is rebuilt on the Frame holding the requesting component so that it
		// shows over that frame.
		if (theComponent != null && theComponent instanceof Frame) {
			toolTipWindow = null;
			toolTipFrame = (Frame) theComponent;
			toolTipWindow = new Window(toolTipFrame);
			toolTipWindow.add(toolTipCanvas);
		}

		try {
			toolTipCanvas.setToolTipText(text);

			int screenWidth = 0;
			int screenHeight = 0;

			// Horizontal: the tip goes at x if it fits before the screen edge, else right-aligned
			// with the component. With x = 900, w = 100, a tip 200 wide and a 1024-pixel screen,
			// it goes at 900 + 100 - 200 = 800.
			int posW;

			// keep the tip inside the screen horizontally
			if (x + toolTipCanvas.getSize().width < screenSize.width) {
				posW = x;
			}

			else {
				posW = x + w - toolTipCanvas.getSize().width;
			}

			// Vertical: above the component when there is room, otherwise just below it at y + h.
			int posH;

			// show the tip above the component if there is room, else below
			if ((y - toolTipCanvas.getSize().height) > 0) {

				posH = y - toolTipCanvas.getSize().height;

			}
			else {
				posH = y + h;
			}

			toolTipWindow.setBounds(posW, posH, toolTipCanvas.getSize().width,
					toolTipCanvas.getSize().height);

			toolTipWindow.setVisible(true);
			toolTipWindow.show();
			toolTipWindow.toFront();

		}
		catch (Throwable exception)

		{
			exception.printStackTrace();

		}
	}

	public void hideToolTipCanvas() {

		toolTipWindow.setVisible(false);

	}

	public void disableCancelMenuItem() {
		cancelSaveMenuItem.setEnabled(false);

	}

	public void enableCancelMenuItem() {
		cancelSaveMenuItem.setEnabled(true);

	}

	public void setToolTipCanvasFont(Font defFont) {
		toolTipCanvas.setFont(defFont);
	}

	public void deselectAllIcons() {

		if (resultsView != null) {
			resultsView.deselectAllIcons();
		}
		if (basketView != null) {
			basketView.deselectAllIcons();
		}

		Model.unMarkAllIcons();
	}

	public void openIconsWithAladin(final ObsList icons) {

		new Thread(new Runnable() {
			public void run() {

				try {

					// The current time in milliseconds tags this request.
					Calendar c = Calendar.getInstance();

					String dateId = c.getTimeInMillis() + "";

					// the sky atlas's page and parameters, "location?parameters"
					if (aladinProperties == null)
						aladinProperties = new ServerRequest().getProperty("aladinLocation");

					if (icons != null && icons.size() > 0) {

						if (icons.elementAt(0) instanceof ObsKeys) {

							ObsKeys key;
							String propno;
							String obsno;
							String revno;
							String aladinloc;
							String aladinelem;
							String[] query;

							for (Enumeration e = ((ObsList) icons).elements(); e.hasMoreElements();) {

								Object test = e.nextElement();
								// the icons come as keys, each taken as a list of its own
								if (test instanceof ObsKeys) {
									ObsList single = new ObsList();
									single.add((ObsKeys) test);
									test = single;
								}
								if (test instanceof ObsList) {

									for (Enumeration e2 = ((ObsList) test).elements(); e2.hasMoreElements();) {

										key = (ObsKeys) e2.nextElement();

										propno = key.getPropno();
										obsno = key.getObsno();
										revno = key.getRevno();

										// aladinProperties has the form "location?parameters" and
										// is split at the first "?".
										aladinloc = ObsCat.aladinProperties.substring(0, ObsCat.aladinProperties
												.indexOf(("?")));

										aladinelem = ObsCat.aladinProperties.substring(ObsCat.aladinProperties
												.indexOf(("?"))

										+ 1, ObsCat.aladinProperties.length());

										query = new String[4];

										query[0] = aladinloc;

										// Missing ids become "all pro", "all obs" and "all rev".
										if (propno == null || propno.length() == 0) {
											propno = "all pro";

										}
										else {

											// blanks become '+', existing '+' become blanks
											if (propno.indexOf("+") == -1) {
												// Without a '+', blanks become '+': "A B" gives
												// "A+B".
												propno = StaticTools.replaceAll(propno, " ", "+");
											}
											else {
												// With a '+' present, '+' and blank swap places
												// through a placeholder: "A+B C" gives "A B+C".
												propno = StaticTools.replaceAll(propno, " ", "--substart--");

												propno = StaticTools.replaceAll(propno, "+", " ");

												propno = StaticTools.replaceAll(propno, "--substart--", "+");

											}
										}
										if (obsno == null || obsno.length() == 0) {
											obsno = "all obs";
										}

										if (revno == null || revno.length() == 0) {
											revno = "all rev";
										}
										query[1] = aladinelem + "&var=proposal+id+" + propno + "&obs="

										+ obsno + "&revolution=" + revno;

										query[2] = aladinelem + "&var=catalogue+id+" + "all";

										query[3] = aladinelem + "&var=" + "purpose+id+" + dateId;

										try {
											// The sky atlas applet is created, sized and started
											// once; later keys only replace its URLs.
											if (aladinApplet == null) {
												aladinApplet = (Applet) Class.forName("Aladin").newInstance();
												aladinApplet.setSize(new Dimension(800, 600));
												String[] urlParameters = new String[] { "&dateId=" + dateId };

												aladinParent = aladinApplet.getParent();

												aladinParent.setSize(new Dimension(900, 700));

												aladinApplet.getClass().getMethod("strutInput",

												new Class[] { String[].class }).invoke(aladinApplet,
														new Object[] { urlParameters });

												Method setUrls = aladinApplet.getClass().getMethod("setUrls",
														new Class[] { query.getClass() });

												setUrls.invoke(aladinApplet, new Object[] { query });

												aladinApplet.init();

												aladinParent.add(aladinApplet, BorderLayout.CENTER);
												aladinParent.setVisible(true);
												aladinApplet.start();

											}
											else {
												aladinApplet.getClass().getMethod("setUrls",
														new Class[] { query.getClass() }).invoke(aladinApplet,
														new Object[] { query });

												aladinParent.invalidate();

											}

										}
										catch (ClassNotFoundException cnf) {
											Inform.warning("Aladin not found...");

										}
										catch (java.lang.reflect.InvocationTargetException cnf) {

											String errorMsg = "";

											if (cnf.getTargetException() != null) {
												errorMsg = cnf.getTargetException().getMessage();

											}

											Inform.error("Could not start aladin...\n" + errorMsg);

										}

										catch (Exception cnf) {
											Inform.error("Could not start aladin..." + cnf.getMessage());

										}

										try {
											// 200 ms pause between keys.
											Thread.sleep(200);
										}
										catch (Exception ex) {

										}

									}
								}
							}
						}
					}
				}
				catch (Exception preventAppCrash) {

				}
			}
		}).start();

	}

	public void openSelectedIconsWithAladin() {

		if (aladinApplet == null) {
		}

		// Selected icon lists are collected in order, then the selection is cleared.
		ObsList icons = new ObsList();
		for (Enumeration e = Model.getIconsSelected().getOrderedValues().elements(); e.hasMoreElements();) {
			icons.add(((ObsList) e.nextElement()));
		}
		openIconsWithAladin(icons);

		deselectAllIcons();
	}

	public void openIconsWithVOSpec(final ObsList icons, final boolean clear) {

		Runnable run = new Runnable() {
			public void run() {
				try {
					Class VOSpec = Class.forName("esavo.vospec.standalone.VoSpec");

					// Created once and reused; with clear set it is reset before loading.
					if (voSpec == null) {
						Constructor cons = VOSpec.getConstructor(new Class[0]);
						voSpec = cons.newInstance(new Object[0]);

					}

					if (clear)
						VOSpec.getMethod("reset", new Class[0]).invoke(voSpec, new Object[0]);

					// With null icons only the reset happens.
					if (icons != null) {

						Object ss = Class.forName("util.FieldTools").getMethod(
								"generateSpectrumSetForVOSpec", new Class[] { ObsList.class }).invoke(null,
								new Object[] { icons });

						VOSpec.getMethod("show", new Class[0]).invoke(voSpec, new Object[0]);
						VOSpec.getMethod("loadSpectrumSet",
								new Class[] { String.class,
										Class.forName("esavo.vospec.spectrum.SpectrumSet") }).invoke(voSpec,

								new Object[] { "ISO Results", ss });
					}

				}
				catch (Exception e) {
					Inform.error(e.getMessage());
					e.printStackTrace();
				}
			}
		};

		new Thread(run).start();

	}

	public void openSelectedIconsWithVOSpec(boolean clear) {

		ObsList icons = new ObsList();

		for (Enumeration e = Model.getIconsSelected().getOrderedValues().elements(); e.hasMoreElements();) {
			icons.add(((ObsList) e.nextElement()));
		}

		openIconsWithVOSpec(icons, clear);
		deselectAllIcons();

	}

	public void setToolTipCanvasBgColor(Color color) {
		if (toolTipCanvas != null && toolTipWindow != null) {
			toolTipCanvas.setBackground(color);
			toolTipWindow.setBackground(color);
		}
	}

	public void setToolTipCanvasFgColor(Color color) {
		toolTipCanvas.setForeground(color);
		toolTipWindow.setForeground(color);

	}

	public boolean isToolTipCanvasShowing() {

		return toolTipWindow.isShowing();

	}

	/**
	 * for the PresentsUserMessage interface - remove the most recent message from
	 * view
	 */
	public void dismissMsg() {
		// if it's a message panel, put it back on the queue of free dialogs
		boolean wasInCarousel = (viewShowing != null && carouselHash.get(viewShowing) != null);

		// return to the previous view
		dismissModal();

		// A slot is freed whenever the dismissed view was any card, not only a message card, and
		// the index never goes below 0. Free panels = numMessageViews - 1 - nextMessageView, so 4
		// once every message is gone.
		if (wasInCarousel) {
			if (nextMessageView > 0)
				--nextMessageView;
			Inform.progress("Message Dismissed. Free message panels: "
					+ (numMessageViews - 1 - nextMessageView));
		}

	}

	public void displayContextHelp() {

		helpWindow.displaySection("On Context");

		helpWindow.show();

	}

	/** keep relaying these as long as the banner remains alive */
	public void imageLoaded(Image image, int status) {
		if (bannerImageCanvas != null) {

			bannerImageCanvas.sizeToImage();
			banner.invalidate();
			packMainFrame();
		}

	}

	/**
	 * Creates an instance of the named class, showing the progress in the status
	 * bar and restoring the previous status message afterwards.
	 * 
	 * @param classNameToLoad
	 *            the item to load up
	 * 
	 * @return a reference to the object
	 */

	public Object loadClass(String classNameToLoad)

	throws Exception

	{

		String theOldMessage = null;
		// The message on display is remembered and pushed again at the end, so loading a class
		// does not erase the status of a running job.
		if (indicator.isActive()) {
			theOldMessage = processingStatusLabel.getText();
		}

		// Under the browser given by Config.EXPLORER an extra busy message covers the load.
		if (System.getProperty("browser") != null
				&& System.getProperty("browser").equals(Config.EXPLORER)) {
			indicateBusy(true, "Loading Extra Components...");
		}

		Object returnValue = null;

		try {
			indicateBusy(true, "Initialising Section...");
			// The class needs a public no-argument constructor.
			returnValue = Class.forName(classNameToLoad).newInstance();
			indicateBusy(false);
		}
		catch (Exception e) {
			indicateBusy(false);
			throw e;
		}

		if (System.getProperty("browser") != null
				&& System.getProperty("browser").equals(Config.EXPLORER)) {
			indicateBusy(false);
		}

		if (theOldMessage != null) {
			indicateBusy(true, theOldMessage);
		}

		return returnValue;

	}

	public void loadSecondJar() {
		// Default jar name is "supplementary".
		loadSecondJar("supplementary", "image.DisplaysFitsFiles");
	}

	public void loadSecondJar(String jarName, String testClass) {

		// Explorer does no secondary loading; the others load each jar only once
		if (jarName != null

		&& System.getProperty("browser") != null

		&& (!System.getProperty("browser").equals(Config.EXPLORER))) {
			// Each jar is attempted once per VM. loadedJar is static and records the name even
			// when nothing was loaded.
			if (loadedJar.indexOf(jarName) == -1) {

				if (System.getProperty("browser").equals(Config.NETSCAPE)
						|| System.getProperty("browser").equals(Config.SUN_PLUGIN)) {

					// Waits for any load already under way before starting another.
					waitLoadJar();

					try {
						// The jar location comes from the applet parameter named after the jar;
						// without that parameter nothing is loaded.
						if (topLevelApplet.getParameter(jarName) != null) {
							loadJar(topLevelApplet.getParameter(jarName), jarName);
						}
					}
					catch (Exception exception) {
						secondaryJarLoadedGoing = false;
						exception.printStackTrace();

					}
				}

				loadedJar.addElement(jarName);

				// Reaching the secondary classes enables the request monitor for XSA, ISDA and
				// IDA.
				if ((Config.satelliteAcronym().equals("XSA")
						|| Config.satelliteAcronym().equals("ISDA")

				|| Config.satelliteAcronym().equals("IDA"))

				&& requestViewButton != null && (!requestViewButton.isEnabled())) {
					requestViewButton.setEnabled(true);
				}

			}
		}
		else {
			if (Config.satelliteAcronym().equals("XSA")

			|| Config.satelliteAcronym().equals("ISDA")

			|| Config.satelliteAcronym().equals("IDA")) {

				requestViewButton.setEnabled(true);

			}
		}
	}

	/**
	 * Load the secondary jar
	 */
	public void loadJar(String jarLocation, String frameToLoad) throws Exception {
		final String frame = frameToLoad;
		secondaryJarLoadedGoing = true;

		URL jarUrl;
		// A location containing "http:" is used as is; anything else is resolved against the code
		// base.
		if (!(jarLocation.indexOf("http:") == -1)) {

			jarUrl = new URL(jarLocation);
		}
		else {
			if (topLevelApplet instanceof AppletAnchor) {
				jarUrl = new URL(((AppletAnchor) topLevelApplet).getCodeBase(false), jarLocation);
			}
			else {
				jarUrl = new URL(topLevelApplet.getCodeBase(), jarLocation);
			}

		}

		synchronized (this) {
			// The jar is brought in by showing its page in a target frame named after the jar; the
			// loader applet on that page reports through LoaderApplet.
			topLevelApplet.getAppletContext().showDocument(jarUrl, frame);
			int count = 0;
			// Waits in 5 s steps while LoaderApplet.notStarted(). After 61 waits, a little over
			// five minutes, the user is warned and the wait ends.
			while (LoaderApplet.notStarted() && topLevelApplet != null) {
				try {
					this.wait(5000);

					// give up after a number of waits
					if (count++ == 60) {
						Inform.warning("Loading the applet secondary elements failed."
								+ "You can still use " + Config.satelliteAcronym()
								+ " but some advanced features" + "may be missing, if you want those, exit now and "
								+ "do a shift-reload on the applet page.");
						break;
					}
				}
				catch (Exception e) {
				}
			}

			// The start flag is reset for the next jar. Callers in waitLoadJar see the cleared
			// flag at their next 5 s check.
			LoaderApplet.resetStartFlag();
			secondaryJarLoadedGoing = false;
		}
	}

	public void waitLoadJar() {
		if (secondaryJarLoadedGoing) {
			indicateBusy(true, "Loading Extra Components...");
			synchronized (this) {
				// Checks the flag every 5 s.
				while (secondaryJarLoadedGoing) {
					try {
						this.wait(5000);
					}
					catch (Exception e) {
					}
				}
			}
			indicateBusy(false);
		}

	}

	public void addFrame(Frame f) {

		// Frames registered here are disposed by destroy().
		frameList.addElement(f);
	}

	public void removeFrame(Frame f) {

		frameList.removeElement(f);
	}

	public void showURL(URL url, String id) {
		String navigator = System.getProperty("browser");

		// The applet context shows the page when the "browser" property is missing or names one of
		// the three browsers in Config; any other value means an external program must be started.
		boolean useJarBrowser = !(navigator == null || navigator.equals(Config.NETSCAPE)
				|| navigator.equals(Config.EXPLORER) || navigator.equals(Config.SUN_PLUGIN));

		if (useJarBrowser) {

			try {
				// Config.MRJ in the property selects MRJFileUtils. Otherwise a remote-open command
				// is tried, then a second command, then a browser the user locates.
				if (navigator.indexOf(Config.MRJ) != -1) {

					Class MRJFileUtils_ = Class.forName("com.apple.mrj.MRJFileUtils");
					MRJFileUtils mritIntance = (MRJFileUtils) MRJFileUtils_.newInstance();

					mritIntance.openURL(url.toString());

				}
				else {

					String cmd[] = { "mozilla", "-remote", ("openurl(" + url.toString() + "," + "new-window"
							+ ")") };

					executeCmd(cmd);
				}
			}
			catch (Exception ex) {

				String cmd[] = { "netscape", "-display :0", "-remote",
						("openURL(" + url.toString() + "," + id + ")") };

				try {
					executeCmd(cmd);
				}
				catch (Exception netscapett) {
					startNetscape(url.toString());

				}

			}

		}
		else {
			// id names the target window, so reusing an id replaces the page shown there.
			topLevelApplet.getAppletContext().showDocument(url, id);
		}

		indicateBusy(false);

	}

	public void showURL(URL url) {

		String navigator = System.getProperty("browser");

		boolean useJarBrowser = !(navigator == null || navigator.equals(Config.NETSCAPE)
				|| navigator.equals(Config.EXPLORER) || navigator.equals(Config.SUN_PLUGIN));

		if (useJarBrowser) {
			try {
				if (navigator.indexOf(Config.MRJ) != -1) {

					Class MRJFileUtils_ = Class.forName("com.apple.mrj.MRJFileUtils");
					MRJFileUtils mritIntance = (MRJFileUtils) MRJFileUtils_.newInstance();

					mritIntance.openURL(url.toString());

				}
				else {

					String cmd[] = { "mozilla", "-remote", ("openurl(" + url.toString() + ")") };

					executeCmd(cmd);
				}
			}
			catch (Exception ex) {

				String cmd[] = { "netscape", "-display :0", "-remote", ("openURL(" + url.toString() + ")") };

				try {
					executeCmd(cmd);
				}
				catch (Exception netscapett) {
					startNetscape(url.toString());

				}
			}

		}
		else {
			//use the normal mechanism...
			topLevelApplet.getAppletContext().showDocument(url, "_blank");
		}

		indicateBusy(false);

	}

	/**
	 * opens an external application
	 * 
	 * @param cmd
	 *            the commands to run.
	 * @return output the result of the command.
	 * 
	 * @throws Exception
	 *             with the error output, if the command wrote any
	 *  
	 */
	public String executeCmd(String[] cmd) throws Exception {
		// Waits for the command to exit, then reads whatever output is buffered; any text on the
		// error stream becomes an exception carrying that text.
		Process pr = Runtime.getRuntime().exec(cmd);
		InputStream is = pr.getInputStream();
		InputStream error = pr.getErrorStream();

		pr.waitFor();

		String output = "";
		int count;

		while ((count = is.available()) != 0) {
			byte[] c = new byte[count];
			is.read(c);
			output = output + new String(c).trim();
		}

		String errorTmp = "";

		while ((count = error.available()) != 0) {

			byte[] c = new byte[count];
			error.read(c);
			errorTmp = errorTmp + new String(c).trim();
		}

		is.close();
		error.close();

		if (errorTmp.trim().length() != 0) {

			throw new Exception(errorTmp);
		}

		return output;
	}

	public synchronized void startNetscape(String url) {

		// The browser path is asked for once and kept in the static browser field.
		initialiseBrowser();

		//shows the wait cursor
		indicateBusy(true, "Launching browser...");

		netscapeUrl = url;

		// the browser is run from run()
		new Thread(this).start();

		try {

			// Waits up to 6 s on this object's monitor while run() starts the browser.
			wait(6000);

		}
		catch (InterruptedException wait) {
			//continuing...
		}

	}

	private void initialiseBrowser() {
		if (browser == null) {
			FileDialogAble fileNameSelectorDialog = ComponentFactory.createFileDialog(frame,
					"Please Locate a Browser", ComponentFactory.FILE_DIALOG_LOAD);

			fileNameSelectorDialog.show();

			// When the dialog returns null parts, concatenation yields text starting with "null",
			// which is treated as no choice.
			browser = fileNameSelectorDialog.getDirectory() + fileNameSelectorDialog.getFile();

			// nothing was chosen
			if (browser != null && browser.startsWith("null")) {
				browser = null;
			}
		}
	}

	/**
	 * Thread body started by startNetscape: runs the chosen browser with the URL and clears the
	 * busy state once it is launched. After it exits, anything on its error stream is reported.
	 */
	public void run() {

		try {
			// With no browser chosen nothing is started.
			if (browser != null) {
				String cmd[] = { browser, netscapeUrl };

				Process pr = Runtime.getRuntime().exec(cmd);

				InputStream error = pr.getErrorStream();

				indicateBusy(false);
				//Blocks until the process is finished.

				pr.waitFor();

				String errorTmp = "";

				int count;
				while ((count = error.available()) != 0) {

					byte[] c = new byte[count];
					error.read(c);
					errorTmp = errorTmp + new String(c).trim();
				}
				error.close();

				if (errorTmp.trim().length() != 0) {
					Inform.error(errorTmp);
				}

			}
		}
		catch (Exception ee) {
			Inform.error("Failed to locate a browser to display the page.");

		}

		indicateBusy(false);
	}

	/**
	 * Members of ExtApp that this applet does not use return an empty result or do nothing.
	 */
	public String execCommand(String s) {
		return "";
	}

	public void loadVOTable(ExtApp app, InputStream in) {

	}

	public void selectVOTableObject(String[] ids) {

	}

	public void showVOTableObject(String[] ids) {
	}

}
