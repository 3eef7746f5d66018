package velnoRo;

import form.MeaninglessQueryException;
import form.ObsCatForm;

import guiElements.AwaitsImage;
import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.FontSet;
import guiElements.LPanel;
import guiElements.PageTitle;
import guiElements.PanelInBox;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.Handlers;
import ida.interfaces.LabelAble;
import ida.interfaces.ListAble;
import ida.interfaces.ObsCatSessionCoordinator;
import ida.interfaces.SaveStateCapable;

import interfaces.ui.AbstractCoordinates;
import interfaces.ui.PositionInterface;
import interfaces.ui.QueryMonitor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;

import model.Model;
import model.Query;
import model.QueryDescription;
import model.Settings;
import model.fields.Coordinates;
import model.fields.Field;
import model.fields.Position;
import model.vector.QueryVector;

import util.Config;
import util.Inform;

public class VelnoRoPanel
		extends Container
		implements QueryMonitor, ActionListener,
			SaveStateCapable, ItemListener, AwaitsImage {

	public static final String timeoutMessage = "Your query timed out. "
			+ "Please contact Helpdesk at " + Config.helpDeskEmail()
			+ "\nIndicating the type of query you were executing";

	public static final String timeoutMessageIDA = "Your query timed out. "
			+ "Please contact Helpdesk at http://helpdesk.example/support/ \n" + "Indicating the type of query you were executing";

	public static final String LEFT_NAVIGATOR_DISABLE = "Previous Query";

	public static final String RIGHT_NAVIGATOR_DISABLE = "Next Query";

	public static final String RETURN_TO_FORM = "Return to Form";

	public static final String VIEW_EDIT_SQL = "View/Edit SQL";

	public static final String SEPARATOR = "SEPARATOR";

	// This is a reference to the combobox class
	// Required because this component is only available
	// in java 1.3 and above - if this code is to run on
	// both Java 1.2 and 1.3 the component has to be loaded
	// dynamically
	protected Component jComboBox;
	protected Class jComboBoxClass;

	/** True while loadConfiguration fills the combo, whose selections then move nowhere in the stack */
	protected boolean fillingCombo = false;

	private boolean saveRestoreNeeded = true;
	protected boolean setDescriptionInSettings = true;
	private String componentName = "VelnoRoPanel";
	protected Container sql_view_panel;

	static final String FORM_PANEL_NAME = "Q";
	static final String SQL_PANEL_NAME = "R";
	static final String TARGET_PANEL_NAME = "L";

	protected ButtonAble executeButton;
	protected ButtonAble mapButton; // PSA Only
	protected Container arrowPanel;
	protected ButtonAble navigationRightButton;
	protected ButtonAble navigationLeftButton;
	protected boolean foundAnyTarget;
	protected ButtonAble toggleButton;
	protected ButtonAble cancelButton;
	protected Container controlBar;
	protected Query matchesList;
	protected QueryVector constraints;
	protected Container formPanel;
	protected ObsCatForm form;
	protected SQLEditPanel sql_view;
	protected PositionResolver targetList;
	protected Container mainViewCarousel;
	protected Container view_showing = null;
	protected int positionSelected = -1;
	protected ObsCatSessionCoordinator coordinator;

	/**
	 * Synchronized so that button states set from the query thread and from the event thread do
	 * not interleave. The combo is updated first in both modes.
	 */
	public synchronized void reconfigureButtons(boolean b) {
		reconfigureCombo(b);
		if (b) {

			// Only enable the cancel button
			try {
				// executing query
				cancelButton.setEnabled(true);
				// While a query runs only Cancel stays usable. Every control that could start or
				// change a query is disabled.
				executeButton.setEnabled(false);

				navigationRightButton.setEnabled(false);
				navigationRightButton.setToolTipText(
						VelnoRoPanel.RIGHT_NAVIGATOR_DISABLE
								+ "\nNote: Only the last " + matchesList.getMaxNoQueriesInStack()
								+ " are kept in the stack");

				navigationLeftButton.setEnabled(false);
				navigationLeftButton.setToolTipText(
						VelnoRoPanel.LEFT_NAVIGATOR_DISABLE
								+ "\nNote: Only the last " + matchesList.getMaxNoQueriesInStack()
								+ " are kept in the stack");

				toggleButton.setEnabled(false);
			} catch (Throwable t) {
			}

		} else {

			// enable the buttons
			cancelButton.setEnabled(false);
			executeButton.setEnabled(true);

			// enable the left navigator
			if (matchesList != null && matchesList.getCurrentPositionInStack() > 0) {
				navigationLeftButton.setEnabled(true);
				navigationLeftButton.setToolTipText(
						VelnoRoPanel.LEFT_NAVIGATOR_DISABLE
								+ ". Currently in position "
								+ (matchesList.getCurrentPositionInStack() + 1)
								+ " out of " + matchesList.getStackSize()
								+ "\nNote: Only the last "
								+ matchesList.getMaxNoQueriesInStack()
								+ " queries are kept in the stack");
			} else {
				// disable it
				navigationLeftButton.setEnabled(false);
				navigationLeftButton.setToolTipText(
						VelnoRoPanel.LEFT_NAVIGATOR_DISABLE);
			}

			// enable right navigator
			if (matchesList != null && matchesList.getCurrentPositionInStack()
					< (matchesList.getStackSize() - 1)) {
				navigationRightButton.setEnabled(true);
				navigationRightButton.setToolTipText(
						VelnoRoPanel.RIGHT_NAVIGATOR_DISABLE
								+ ". Currently in position "
								+ (matchesList.getCurrentPositionInStack() + 1)
								+ " out of " + matchesList.getStackSize()
								+ "\nNote: Only the last "
								+ matchesList.getMaxNoQueriesInStack()
								+ " queries are kept in the stack");
			} else {
				navigationRightButton.setEnabled(false);
				navigationRightButton.setToolTipText(
						VelnoRoPanel.RIGHT_NAVIGATOR_DISABLE);
			}

			toggleButton.setEnabled(true);
		}
	}

	/**
	 * Changes the state (enabled/disabled) of the combo box depending on the boolean used
	 * as an argument
	 *
	 * @param executingQuery - boolean - true we are querying so disable the combo
	 * false we have something to choose from.
	 */
	public void reconfigureCombo(boolean executingQuery) {
		if (executingQuery) {
			// if there's a combo box then we need to disable it while we are querying
			if (Config.javaVersionAsFloat() >= 1.3f) {
				try {
					// the reflected version of
					// jComboBox.setEnabled(false)

					Method setEnabledMethod = jComboBoxClass.getMethod(
							"setEnabled", new Class[] {boolean.class});
					setEnabledMethod.invoke(jComboBox, new Boolean[] {new Boolean(false)});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// query has completed
			if (Config.javaVersionAsFloat() >= 1.3f) {
				// the code below works on the combo box through reflection
				try {

					Method addItemMethod = jComboBoxClass.getMethod(
							"addItem", new Class[] {objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass});

					Method getItemCountMethod = jComboBoxClass.getMethod(
							"getItemCount");

					Method getItemAtMethod = jComboBoxClass.getMethod(
							"getItemAt", new Class[] {int.class});

					Method setSelectedIndexMethod = jComboBoxClass.getMethod(
							"setSelectedIndex", new Class[] {int.class});

					Method setEnabledMethod = jComboBoxClass.getMethod(
							"setEnabled", new Class[] {boolean.class});

					Method setPopupWidthMethod = jComboBoxClass.getMethod(
							"setPopupWidth", new Class[] {int.class});

					int numItems
							= ((Integer) (getItemCountMethod.invoke(jComboBox))).intValue();
					int currentIndexInStack = matchesList.getCurrentPositionInStack();

					// first check to see if the stack is populated, if it
					// is then add a new item onto it.
					if (matchesList.getStackSize() > 0) {
						// this tests that the current position in the stack lies
						// beyond the items in the combo box
						// therefore needing something newly added to it

						if (currentIndexInStack + 1 > numItems) {
							// need to add an item to the combo box

							QueryDescription qd = new QueryDescription(
									(currentIndexInStack + 1), matchesList.getConfigurationFileFromStack(
											currentIndexInStack).getDescription());

							addItemMethod.invoke(jComboBox, new Object[] {qd});
							numItems++;

						} else { // need to replace the items in the combo box
							// The loop is bounded by both counts, so combo entries beyond the
							// stack size keep their old descriptions.
							for (int i = 0; i < numItems && (i < matchesList.getStackSize()); i++) {
								// go through all the items in the combo box and replace the
								// descriptions with those of the configuration files
								// found at the same index in the stack

								QueryDescription qd = (QueryDescription) (getItemAtMethod.invoke(jComboBox,
										new Object[] {new Integer(i)}));
								qd.setDescription(matchesList.getConfigurationFileFromStack(
										i).getDescription());
							}

						}
						// The index is selected only when the combo actually holds that many
						// entries. Otherwise setSelectedIndex would be given an index past the
						// end.
						if (numItems > currentIndexInStack) {
							setSelectedIndexMethod.invoke(jComboBox, new Object[] {
								new Integer(currentIndexInStack)});
						}

					}

					// The combo is widened and enabled only when there are at least two stacked
					// queries to choose between. With 0 or 1 it stays disabled.
					if (matchesList.getStackSize() > 1) {
						// widen the combo box and set the popup width, this is a feature of the stepped combo box
						Method setPreferredSize = (jComboBoxClass.getMethod("setPreferredSize",
								(new Class[] {dimensionClass == null ? (dimensionClass = loadClass("java.awt.Dimension")) : dimensionClass})));
						Dimension origDimensions = jComboBox.getPreferredSize();
						// The combo's preferred width becomes 800, and its popup width is set to
						// the width the combo had before that call.
						setPreferredSize.invoke(jComboBox, new Object[] {
							new Dimension(800,
									origDimensions.height)});
						setPopupWidthMethod.invoke(jComboBox, new Object[] {
							new Integer(origDimensions.width)});
						setEnabledMethod.invoke(jComboBox, new Object[] {
							new Boolean(true)});

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Refills the combo box with the descriptions of all queries in the stack
	 * and selects the current position in the stack
	 */

	public void loadConfiguration() {
		if (Config.javaVersionAsFloat() >= 1.3f) {
			try {
				int currentIndexInStack = matchesList.getCurrentPositionInStack();

				Method addItemMethod = jComboBoxClass.getMethod(
						"addItem", new Class[] {objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass});

				Method removeAllItemsMethod = jComboBoxClass.getMethod(
						"removeAllItems");

				Method setSelectedIndexMethod = jComboBoxClass.getMethod(
						"setSelectedIndex", new Class[] {int.class});

				// All entries are removed first so the combo mirrors the stack exactly, with no
				// leftovers from earlier queries.
				fillingCombo = true;
				removeAllItemsMethod.invoke(jComboBox);

				// first check to see if the stack is populated, if it
				// is then add its items.
				if (matchesList.getStackSize() > 0) {
					for (int i = 0; i < (matchesList.getStackSize()); i++) {
						// Entries are numbered from 1 for display while stack positions start at
						// 0. Stack index 0 appears as query 1.
						QueryDescription qd = new QueryDescription((i + 1),
								matchesList.getConfigurationFileFromStack(i).getDescription());
						addItemMethod.invoke(jComboBox, new Object[] {qd});
					}
					// set the selected index to be the current position in the stack
					setSelectedIndexMethod.invoke(jComboBox, new Object[] {
						new Integer(currentIndexInStack)});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			fillingCombo = false;
		}
	}

	/**
	 * Method to show the cardlayout panel specified in the
	 * argument
	 *
	 */
	protected void switchToShowing(Container container) {

		String whichContainer = null;
		// Cards are matched by identity against the three known containers. The names must match
		// those used when the cards were added to mainViewCarousel.
		if (container == this.formPanel) {
			whichContainer = FORM_PANEL_NAME;
		} else {
			if (container == this.sql_view) {
				whichContainer = SQL_PANEL_NAME;
			} else {
				if (container == this.targetList) {
					whichContainer = TARGET_PANEL_NAME;
				}
			}
		}

		CardLayout layout = (CardLayout) mainViewCarousel.
				getLayout();
		layout.show(mainViewCarousel, whichContainer);
		this.view_showing = container;

		// update the toggle button text
		if (this.view_showing.equals(sql_view)) {
			toggleButton.setText(VelnoRoPanel.RETURN_TO_FORM);
		} else {
			// can also be the case when showing position resolver so we must
			// set it to this text when neither showing form or sql_view
			toggleButton.setText(VelnoRoPanel.VIEW_EDIT_SQL);
		}
		// invalidate the panel so that it is laid out again when the frame is packed
		arrowPanel.invalidate();

		// The main frame is repacked so the control bar is laid out again after its text changes.
		coordinator.packMainFrame();

	}

	public VelnoRoPanel(Query qd, ObsCatSessionCoordinator coordinator) {

		// The model and coordinator are stored before any component is built, because the combo
		// tooltip and switchToShowing read them.
		this.matchesList = qd;
		this.coordinator = coordinator;
		Field.addUserInformer(this);
		setLayout(new FlowLayout());

		// start with necessary components
		executeButton = ComponentFactory.createButton("Execute Query",
				230, this);

		mapButton = ComponentFactory.createButton("MEX Map Browser",
				270, this);

		// start off disabled
		cancelButton = ComponentFactory.createButton("Cancel Query",
				120, this);

		toggleButton = ComponentFactory.createButton(
				VelnoRoPanel.VIEW_EDIT_SQL, 120, this);
		cancelButton.setEnabled(false);

		// These two buttons form a panel

		this.navigationLeftButton = ComponentFactory.createArrowButton(
						20, 20, 0, this);
		// set the navigator button to the default
		navigationLeftButton.setToolTipText(LEFT_NAVIGATOR_DISABLE);

		// the background colour depends on the java version
		if (!Config.isJava2()) {
			navigationLeftButton.setBackground(ColorSet.defaultOutputColor);
		} else {
			navigationLeftButton.setBackground(ColorSet.defaultLabelColor);

		}

		// at the beginning disable button as there would be nothing to navigate.
		navigationLeftButton.setEnabled(false);

		this.navigationRightButton = ComponentFactory.createArrowButton(
				20, 20, 1, this);

		// the background colour depends on the java version
		if (!Config.isJava2()) {
			navigationRightButton.setBackground(ColorSet.defaultOutputColor);
		} else {
			navigationRightButton.setBackground(ColorSet.defaultLabelColor);

		}

		navigationRightButton.setToolTipText(RIGHT_NAVIGATOR_DISABLE);
		// at the beginning disable button as there would be nothing to
		// navigate.
		navigationRightButton.setEnabled(false);

		this.arrowPanel = new PanelInBox();
		arrowPanel.setLayout(new StackLayout(0, 0));
		arrowPanel.add("Center", (Component) navigationLeftButton);
		arrowPanel.add("Center", (Component) navigationRightButton);

		// jComboBox needs dynamic loading

		if (Config.javaVersionAsFloat() >= 1.3f) {
			try {

				// code in here is done by reflection
				this.jComboBoxClass = Class.forName(
						"guiElements.SteppedComboBox");
				this.jComboBox = (Component) (jComboBoxClass.getConstructor(
						new Class[] {vectorClass == null ? (vectorClass = loadClass("java.util.Vector")) : vectorClass, boolean.class}).
						newInstance(new Object[] {new Vector(), new Boolean(true)}));

				// the reflected version of
				// jComboBox.addItemListener(this);
				Method addItemListenerMethod = jComboBoxClass.getMethod(
						"addItemListener",
						new Class[] {
							itemListenerClass == null ? (itemListenerClass = loadClass("java.awt.event.ItemListener")) : itemListenerClass});

				// the reflected version of
				// jComboBox.setMaximumRowCount(20);

				Method setMaximumRowCountMethod = jComboBoxClass.
					getMethod("setMaximumRowCount",
					new Class[] {int.class});

				// the reflected version of
				// jComboBox.setEnabled(false);
				Method setEnabledMethod = jComboBoxClass.getMethod(
						"setEnabled", new Class[] {boolean.class});

				// fix the size of the combo box

				Method setPreferredSizeMethod = jComboBoxClass.getMethod(
						"setPreferredSize",
						new Class[] {
							dimensionClass == null ? (dimensionClass = loadClass("java.awt.Dimension")) : dimensionClass});

				Method setMinimumSizeMethod = jComboBoxClass.getMethod(
						"setMinimumSize", new Class[] {
							dimensionClass == null ? (dimensionClass = loadClass("java.awt.Dimension")) : dimensionClass});

				Method setMaximumSizeMethod = jComboBoxClass.getMethod(
						"setMaximumSize", new Class[] {
							dimensionClass == null ? (dimensionClass = loadClass("java.awt.Dimension")) : dimensionClass});

				Method setToolTipTextMethod = jComboBoxClass.getMethod(
						"setToolTipText", new Class[] {
							stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass});

				addItemListenerMethod.invoke(jComboBox,
						new Object[] {this});

				setMaximumRowCountMethod.invoke(jComboBox,
						new Object[] {new Integer(20)});

				// The combo is fixed at twice the arrow button's width and 3 pixels taller. For a
				// 20 by 20 button this is 40 by 23. Preferred, minimum and maximum sizes are all
				// set so the layout cannot stretch it.
				setPreferredSizeMethod.invoke(jComboBox, new Object[] {
					new Dimension((int) (navigationRightButton.getPreferredSize()
							.width * 2),
							(int) (navigationRightButton.getPreferredSize().height + 3))});

				setMinimumSizeMethod.invoke(jComboBox, new Object[] {
					new Dimension((int) (navigationRightButton.getPreferredSize()
							.width * 2),
							(int) (navigationRightButton.getPreferredSize().height + 3))});

				// it should only ever get this big
				setMaximumSizeMethod.invoke(jComboBox, new Object[] {
					new Dimension((int) (navigationRightButton.getPreferredSize()
							.width * 2),
							(int) (navigationRightButton.getPreferredSize().height + 3))});

				setToolTipTextMethod.invoke(jComboBox, new Object[] {
					"Select Query \nNote: Only the last "
							+ matchesList.getMaxNoQueriesInStack()
							+ " queries are kept in the stack"});

				// The combo starts disabled because the stack is empty until a query has run.
				setEnabledMethod.invoke(jComboBox, new Object[] {new Boolean(false)});

				arrowPanel.add("Center", jComboBox); // not enabled

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Container execPanelPlusArrow = LPanel.createPanel();
		execPanelPlusArrow.setLayout(new StackLayout(0));
		execPanelPlusArrow.add("Center", arrowPanel);

		controlBar = LPanel.createPanel();
		controlBar.setLayout(new StackLayout(0));

		// the arrowPanel
		controlBar.add("Center", execPanelPlusArrow);

		// the rest of the container
		controlBar.add((Component) executeButton);
		// The map button is added only for the PSA configuration on Java 2. It is still created
		// otherwise, so the action handler can compare against it.
		if (Config.satelliteAcronym().equals("PSA") && Config.isJava2()) {
			controlBar.add("Center", (Component) mapButton);
			((JButton) mapButton).setIcon(ComponentFactory.
					createIcon("images/mapIcon.jpg",
					coordinator.getClass(), this));
		}
		controlBar.add((Component) cancelButton);
		controlBar.add((Component) toggleButton);

		PageTitle pageTitle = new PageTitle("Query Specification",
				"Query Specification");

		Container top = LPanel.createPanel();
		top.setLayout(new StackLayout(1, 1));
		top.add("Wide", pageTitle);
		top.add("Wide", controlBar);

		// set up the different panels and connect them to the coordinator
		// and the card layout panel where they will be loaded into

		try {

			form = new ObsCatForm(coordinator);
			formPanel = LPanel.createPanel();
			formPanel.setLayout(new StackLayout(1));
			formPanel.add("Top Fill", form);

		} catch (Exception ex) {
			Inform.error(ex);
		}

		sql_view = new SQLEditPanel();
		sql_view_panel = LPanel.createPanel();
		sql_view_panel.setLayout(new StackLayout(1));
		sql_view_panel.add("Center", sql_view);

		targetList = new PositionResolver(this);

		Container targetListAdaptor = LPanel.createPanel();
		targetListAdaptor.setLayout(new StackLayout(1));
		targetListAdaptor.add("Width=660", targetList);

		this.mainViewCarousel = LPanel.createPanel();
		mainViewCarousel.setLayout(new CardLayout());
		mainViewCarousel.add(FORM_PANEL_NAME, formPanel);
		mainViewCarousel.add(SQL_PANEL_NAME, sql_view_panel);
		mainViewCarousel.add(TARGET_PANEL_NAME, targetListAdaptor);

		// Replaces the FlowLayout set at the start of construction. The final layout is the title
		// and control bar on top, with the card panel filling the centre.
		setLayout(new BorderLayout(0, 0));
		add("North", top); // add control bar and page title
		add("Center", mainViewCarousel);

		// Show form panel at first
		this.switchToShowing(formPanel);
	}

	public void imageLoaded(Image image, int num) {
	}

	/**
	 * This method is called by the thread watching a query when it has finished
	 * running.
	 */
	public void queryUpdateCompleted(Model m) {

		// The check is by identity, so completions reported for any other model leave the buttons
		// alone.
		if (m == matchesList) {
			this.reconfigureButtons(false);
		}
	}

	// isolate form reconstruction code

	public QueryVector processConstraints() {
		// Returns null after reporting the problem when input cannot be parsed or the constraints
		// contradict each other. Callers treat null as "do nothing".
		QueryVector constraints = null;
		try {
			constraints = form.gatherConstraints();
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
			Inform.error(
					"Error parsing input values: " + iae.getMessage());
			return null;
		} catch (MeaninglessQueryException mqe) {
			Inform.error("Query parameters judged meaningless/contradictory: " + mqe.getMessage());
			return null;
		}
		return constraints;
	}

	public void handleToggle()
			throws MeaninglessQueryException {

		// From the form, toggling does not switch views immediately. The SQL is produced
		// asynchronously, and threadTerminated(String) later shows it in the SQL view.
		if (view_showing.equals(formPanel)) {
			constraints = processConstraints();
			if (constraints == null) {
				return;
			}
			try {
				this.reconfigureButtons(true);
				this.matchesList.getSQL(constraints, this);
				Handlers.activityIndicator.indicateBusy(true,
						"Concocting SQL");
			} catch (Exception sqle) {
				sqle.printStackTrace();
				Inform.error("Exception thrown on attempting to execute query; please report. Exception Message: " + sqle.getMessage());
			}
		}
		else {
			switchToShowing(formPanel);
		}
	}

	public void handleExecute() {
		// if the form is showing then the query is executed from
		// the constraints in the form

		if (view_showing.equals(formPanel)) {
			constraints = processConstraints();
			if (constraints == null) {
				return;
			}
			try {
				// Cleared before each form-driven execution so that showPosition marks whether
				// this query resolved at least one target.
				foundAnyTarget = false;
				this.reconfigureButtons(true);
				this.matchesList.execute(constraints, this);
				Handlers.activityIndicator.indicateBusy(true,
						"Conducting Query");

			} catch (Exception sqle) {
				sqle.printStackTrace();
				Inform.error("Exception thrown on attempting to execute query; please report. Exception Message: " + sqle.getMessage());
			}
		} else {
			// If we get here then the SQL view is showing and the
			// SQL query is executed directly

			String insertString = sql_view.getPrefixSQL();
			String whereCondition = sql_view.getEditableSQL();

			// A blank where-part runs nothing. The buttons and busy indicator are left untouched.
			if (whereCondition.trim().length() != 0) {
				Handlers.activityIndicator.indicateBusy(true,
						"Conducting Query");
				try {
					this.reconfigureButtons(true);
					// The statement sent is the prefix and the user-edited part joined by a single
					// space.
					this.matchesList.execute(insertString + " " + whereCondition, this);
				} catch (IOException sqle) {
					Inform.error("SQLException thrown: please revise query. Exception Message: " + sqle.getMessage());
				} catch (Exception e) {
					String message = "Unexpected exception thrown" + "Exception Message: " + e.getMessage();
					Inform.error(e.getMessage());
				}
			}
		}
	}

	public void changeSortCriteria(String criteria) {
		form.changeSortCriteria(criteria);
	}

	public void clearAllConstraints() {
		form.clearAllConstraints();
	}

	public boolean action(Event evt, Object arg) {

		if (evt.target.equals(executeButton)) {
			handleExecute();
			return true;
		} else if (evt.target.equals(toggleButton)) {
			try {
				handleToggle();
				return true;
			} catch (MeaninglessQueryException m) {
				Inform.warning("Query parameters judged meaningless/contradictory: " + m.getMessage());
				return true;
			}
		}
		else if (evt.target.equals(navigationRightButton)
				|| evt.target.equals(navigationLeftButton)) {

			if (evt.target.equals(navigationRightButton)) {
				matchesList.moveStackForward();
			} else {
				matchesList.moveStackBackward();
			}

			// display the contents of the stack at the new current position

			displayFromStack();
			// The navigation branch returns false, unlike the other button branches, which return
			// true.
			return false;

		} else if (evt.target.equals(cancelButton)) {
			// get the matchesList to cancel the query currently running

			try {
				this.reconfigureButtons(false);
				this.matchesList.cancel();
			} catch (Exception sqle) {
				sqle.printStackTrace();
				Inform.error("SQLException thrown trying to cancel query. Exception Message: " + sqle.getMessage());
			}
			return true;
		} else if (evt.target.equals(mapButton)) {
			coordinator.launchMapBrowser();
		}
		return false;
	}

	public void actionPerformed(ActionEvent evt) {
		// Bridges Swing-style action events to the older action(Event, Object) handler by wrapping
		// the event source as the Event target. The handler relies on that target to tell the
		// buttons apart.
		action(new Event(evt.getSource(), 0, null), null);
	}

	// END OF THE PART THAT HANDLES THE BUTTONS

	// BEGINNING OF PART THAT HANDLES/MONITORS THE POSITION RESOLVER
	protected synchronized void setResolvedIndex(int index) {
		positionSelected = index;
	}

	protected synchronized int getResolvedIndex() {
		return positionSelected;
	}

	// Interface defining no communication with the user
	// but just a stamp of progress on the screen
	public void showResolutionInitiated(int resolver) {

		String res = resolver == Position.USE_SIMBAD
				? "SIMBAD"
				: resolver == Position.USE_NED ? "NED" : "target database.";
		Inform.progress("Consulting " + res);
	}

	public void showResolutionError(String name, int resolver) {
		showResolutionError(name, resolver, "");
	}

	public void showResolutionError(String name, int resolver,
			String output) {
		// Resolution failures that follow a user cancel are not reported.
		if (!matchesList.lastActionCancel()) {
			String res = resolver == Position.USE_SIMBAD
					? " through SIMBAD"
					: resolver == Position.USE_NED
					? " through NED"
					: "";
			String message = "Failed to identify " + name + res + ".";
			if (output.length() > 0) {
				message += "\nThe resolver produced the following output:\n\n" + output;
			}

			// If any target has already been resolved during this query, a failure for another
			// name is only a warning and the query continues. If nothing has resolved yet, the
			// whole query is cancelled.
			if (foundAnyTarget) {
				Inform.warning(message);
				Handlers.activityIndicator.indicateBusy(true,
						"Query continuing.");
			} else {
				Inform.error(message);

				// Need to cancel the whole query process
				try {
					this.matchesList.cancel();
				} catch (Exception sqle) {
					Inform.error(
							"SQLException thrown trying to cancel query. Exception Message: "
							+ sqle.getMessage());
				}
			}
		}
	}

	public void showSSO(String name) {
		Inform.progress("SSO Target Identified: " + name);
	}

	public void showPosition(PositionInterface position, int resolver) {
		String coordinateString = "";
		try {
			// FieldTools is reached through reflection. If that lookup or call fails, the
			// coordinate text stays empty and only the trace is printed.
			Class fieldTools = Class.forName("util.FieldTools");
			Method coordinateStringMethod = fieldTools.getMethod(
					"coordinateString", new Class[] {coordinatesClass == null ? (coordinatesClass = loadClass("model.fields.Coordinates")) : coordinatesClass});
			coordinateString = (String) coordinateStringMethod.invoke(null,
					new Object[] {position.getCoordinates()});

		} catch (Throwable t) {
			t.printStackTrace();
		}
		if (Config.satelliteAcronym().equals("PSA")) {
			String coordString = coordinateString + " (";
			coordString += ((Position) position).
					getName() + ", ";
			coordString += ((Position) position).
					getBody() + ", ";
			if (((Position) position).searchByFeatureRadius()) {
				coordString += ((Position) position).
						getFeatureRadius() + "Km, ";
			}
			// drop the trailing separator
			coordString = coordString.substring(0, coordString.length() - 2);
			coordString += ")";
			coordinateString = coordString;
		}
		else {
			// the coordinates are J2000
			coordinateString += " (J2K)";
		}

		String res = resolver == Position.USE_SIMBAD
				? "SIMBAD"
				: resolver == Position.USE_NED ? "NED" : "";

		Handlers.activityIndicator.indicateBusy(true, "Position resolved: "
				+ coordinateString + " " + res);
		foundAnyTarget = true;
	}

	public AbstractCoordinates selectPosition(Vector coordinates,
			Vector targetNames, int resolver) {
		// Clears any earlier choice so the polling loop below waits for a fresh selection instead
		// of returning at once with a stale index.
		this.setResolvedIndex(-1);

		targetList.fillTargets(coordinates, targetNames, resolver, this);
		switchToShowing(targetList);
		Handlers.activityIndicator.indicateBusy(false,
				"Awaiting user input.");

		// wait until the user has chosen a position or left the resolver
		while (getResolvedIndex() < 0 && view_showing.equals(targetList)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {
			}
		}
		if (getResolvedIndex() < 0) {
			return null;
		}
		return (Coordinates) coordinates.
				elementAt(getResolvedIndex());
	}

	/**
	 * Called when a thread watching the query terminates; the exception is
	 * null when it terminated without error, in which case only the buttons
	 * are restored.
	 */
	public void threadTerminated(Exception e) {

		// A null exception means the watcher ended normally, so only the buttons are restored.
		// Otherwise the query is also cancelled and the busy indicator is cleared.
		if (e != null) {

			try {
				// we need to set the button back
				this.reconfigureButtons(false);
				this.matchesList.cancel();
			} catch (Exception sqle) {
				sqle.printStackTrace();
				Inform.error(
						"SQLException thrown trying to cancel query. Exception Message: "
						+ sqle.getMessage());
			}

			Inform.error(
					"Query terminated with exception. Message: \n\n"
					+ e.getMessage());
			e.printStackTrace(System.out);

			Handlers.activityIndicator.indicateBusy(false);

		} else {
			// don't display an error message but set the buttons back
			this.reconfigureButtons(false);
		}
	}

	public void threadTerminated(String sqlStatement) {
		// the SQL for the query has been produced - show it in the SQL view
		sql_view.setSQL(sqlStatement);
		switchToShowing(sql_view);

		// Buttons are re-enabled only after the SQL view is shown, so the toggle caption and
		// button states match the visible card.
		this.reconfigureButtons(false);
		Handlers.activityIndicator.indicateBusy(false);
	}

	public void syncResultsDisplayChoice(Vector _choices) {
		form.updateResultsDisplayChoice(_choices);
	}

	public void showPosition(AbstractCoordinates position, int resolver) {
	}

	public void setScrollAtPosition(int index, int offset) {
		form.setScrollAtPosition(index, offset);
	}

	public void setName(String componentName) {
		this.componentName = componentName;
	}

	public String getName() {
		return componentName;
	}

	public void setDescriptionInSettings(boolean setDescriptionInSettings) {
		this.setDescriptionInSettings = setDescriptionInSettings;
	}

	static class PositionResolver
			extends Container
			implements ActionListener {

		protected LabelAble label;
		protected VelnoRoPanel interogator;
		protected ListAble positionList;
		protected ButtonAble okayButton;
		protected ButtonAble resolverCancelButton;
		protected Container resolverWrapperPanel;
		private final VelnoRoPanel owner;

		public PositionResolver(VelnoRoPanel owner) {
			this.owner = owner;
			setLayout(new StackLayout(1));

			resolverWrapperPanel = LPanel.createPanel();
			resolverWrapperPanel.setLayout(
					new StackLayout(1, 5));
			label = ComponentFactory.createLabel(
					"Resolver returned multiple positions." + "            ",
					ComponentFactory.CENTER);
			resolverWrapperPanel.add((Component) label);
			resolverWrapperPanel.add(
					(Component) ComponentFactory.createLabel("Please choose one.",
					ComponentFactory.CENTER));
			positionList = ComponentFactory.createList(10, false);
			positionList.setFont(FontSet.FIXED);
			resolverWrapperPanel.add("Fill Wide", (Component) positionList);

			Container buttonWrapper = LPanel.createPanel();
			buttonWrapper.setLayout(new StackLayout(0));
			// set up the buttons
			okayButton = ComponentFactory.createButton("OK", 30, this);
			resolverCancelButton = ComponentFactory.createButton(
					"Cancel Query", 150, this);
			resolverCancelButton.setBackground(ColorSet.stopButtonColor);
			buttonWrapper.add("Center", (Component) okayButton);
			buttonWrapper.add("Center", (Component) resolverCancelButton);
			resolverWrapperPanel.add(buttonWrapper);
			add("Fill Wide", resolverWrapperPanel);
		}

		public void fillTargets(Vector positions, Vector targetNames,
				int resolver, VelnoRoPanel interogator) {

			this.interogator = interogator;
			if (resolver == Position.USE_SIMBAD) {

				label.setText("SIMBAD returned multiple positions.");
			} else if (resolver == Position.USE_NED) {
				label.setText("NED returned multiple positions.");
			} else {
				label.setText("Name resolution returned multiple positions");
			}
			// clear current contents
			positionList.removeAll();

			Enumeration enmPositions = positions.
					elements();
			Enumeration enmNames = targetNames.
					elements();

			while (enmPositions.hasMoreElements()) {
				Coordinates c = (Coordinates) enmPositions.
						nextElement();
				String targetName = (String) enmNames.
						nextElement();

				String coordinateString = "";
				try {
					Class fieldToolsClass = Class.forName("util.FieldTools");
					Method coordinateStringMethod = fieldToolsClass.getMethod(
							"coordinateString", new Class[] {
								coordinatesClass == null ? (coordinatesClass = loadClass("model.fields.Coordinates")) : coordinatesClass});

					coordinateString = (String) coordinateStringMethod.invoke(null,
							new Object[] {c});
				} catch (Throwable t) {
					t.printStackTrace();
				}

				// Positions and names are walked in step, so targetNames needs at least as many
				// elements as positions. Each row reads "coordinates : name".
				positionList.addItem(coordinateString + " : " + targetName);
			}

			// The first row is preselected so that pressing OK always yields a valid index.
			positionList.select(0);
		}

		public boolean action(Event evt, Object obj) {
			if (evt.target.equals(okayButton)) {
				// The index is stored before switching cards because the polling loop in
				// selectPosition also exits when the target list stops showing. If the order were
				// reversed, the loop could exit while the index is still -1.
				this.owner.setResolvedIndex(positionList.getSelectedIndex());
				Handlers.activityIndicator.indicateBusy(true,
						"Query continuing.");
				// Leaving the resolver card is also what ends the waiting loop in selectPosition.
				owner.switchToShowing(owner.formPanel);
			} else if (evt.target.equals(resolverCancelButton)) {
				// Cancel switches back to the form first, which ends the waiting loop, and then
				// cancels the running query.
				owner.switchToShowing(owner.formPanel);
				// get the matchesList to cancel the query currently running
				try {
					this.owner.reconfigureButtons(false);
					this.owner.matchesList.cancel();
				} catch (Exception sqle) {
					sqle.printStackTrace();
					Inform.error(
							"SQLException thrown trying to cancel query. Exception Message: "
							+ sqle.getMessage());
				}
				return true;
			}
			return false;
		}

		public void actionPerformed(ActionEvent ae) {
			action(new Event(ae.getSource(), 0, null), null);
		}
	}

	public Settings getState() {
		// The settings are keyed by this component's name, which defaults to "VelnoRoPanel"
		// and can be changed through setName.
		Settings settings = new Settings(getName());
		// only the state of the sql view is saved
		if (this.view_showing.equals(sql_view)) {
			// The saved value is the toggle button's caption. RETURN_TO_FORM means the SQL view
			// was showing when the state was taken, and only then is the SQL text stored.
			settings.addProperty("viewShowing", VelnoRoPanel.RETURN_TO_FORM);
			settings.addProperty("prefixSQL", sql_view.getPrefixSQL());
			settings.addProperty("editableSQL", sql_view.getEditableSQL());
		}
		else {
			settings.addProperty("viewShowing", VelnoRoPanel.VIEW_EDIT_SQL);
		}
		return settings;
	}

	// only interested in restoring the state of the sql view
	// if the previous state was the sql view.

	public void setState(Settings settings) {
		// The SQL view is restored only when the form is currently showing. If the SQL view is
		// already up, it is left unchanged.
		if (settings.get("viewShowing").toString().equals(VelnoRoPanel.RETURN_TO_FORM)) {
			if (view_showing.equals(formPanel)) {
				// The trimmed prefix and editable parts are joined with "# " when they are handed
				// to setSQL.
				sql_view.setSQL(settings.get("prefixSQL").
						toString().
						trim() + "# "+settings.get("editableSQL").
						toString().trim());

				switchToShowing(sql_view);
				this.reconfigureButtons(false);
			}
		} else {

			// When the saved state is the form view and the SQL view is showing, handleToggle just
			// switches back to the form.
			if (view_showing.equals(sql_view)) {
				// switch back to the form view
				try {
					handleToggle();
				} catch (MeaninglessQueryException m) {
					Inform.warning("Query parameters judged meaningless/contradictory: " + m.getMessage());
				}
			}
		}
	}

	public void setSaveRestoreNeeded(boolean saveRestoreNeeded) {
		this.saveRestoreNeeded = saveRestoreNeeded;
	}

	public boolean getSaveRestoreNeeded() {
		return saveRestoreNeeded;
	}

	/*****************************************************************************************
	 * the following methods deal with item selection from the combo box
	 *
	 */

	/**
	 * Place this as an event listener on the combo box
	 *
	 * @param ie - ItemEvent dealing with the selection from the combo box
	 */
	public void itemStateChanged(ItemEvent ie) {
		// find out which item we are on in the combo and retrieve the number
		// to get the right file from the stack
		try {
			Method getSelectedIndexMethod = jComboBoxClass.getMethod(
					"getSelectedIndex");

			if (matchesList.getStackSize() > 0) {
				// the following code is the reflected version of
				// int selected = jComboBox.getSelectedIndex();
				int selected = ((Integer) getSelectedIndexMethod.invoke(jComboBox)).intValue();

				// Nothing happens for -1, and nothing happens when the selected index already
				// matches the stack position. reconfigureCombo and loadConfiguration call
				// setSelectedIndex with the current position, and the item event that call can
				// fire then does not reload the same query; nor do the selections of the first
				// item that loadConfiguration's filling of the combo makes.
				if (selected != -1 && !fillingCombo && selected
						!= matchesList.getCurrentPositionInStack()) {
					// need to update the stack to reflect the new current
					// position
					matchesList.setCurrentPositionInStack(selected);
					displayFromStack();
				} // -1 can only be an invalid/cleared selection
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void displayFromStack() {
		// Loading runs on a separate thread so the configuration file and entry list load without
		// holding up the caller. The arrows and combo stay disabled until
		// reconfigureButtons(false) at the end turns them back on.
		new Thread(new Runnable() {
			public void run() {
				navigationLeftButton.setEnabled(false);
				navigationRightButton.setEnabled(false);

				// the following code is the reflected version of
				// jComboBox.setEnabled(false);
				if (Config.javaVersionAsFloat() >= 1.3f) {
					try {
						Method setEnabledMethod = jComboBoxClass.getMethod(
								"setEnabled", new Class[] {boolean.class});
						setEnabledMethod.invoke(jComboBox, new Object[] {new Boolean(false)});
					} catch (Exception e) {
					}
				}

				Handlers.activityIndicator.indicateBusy(true,
						"Loading Query Parameters...");

				coordinator.loadConfigurationFile(matchesList.
						getConfigurationFileFromStack(matchesList.
						getCurrentPositionInStack()), false);

				Handlers.activityIndicator.indicateBusy(true,
						"Loading List Of Entries...");

				matchesList.displayFromStack();
				Handlers.activityIndicator.indicateBusy(false);

				reconfigureButtons(false);
			}
		}).start();
	}

	/**
	 * ClassNotFoundException is turned into the unchecked NoClassDefFoundError so this can be
	 * called inside the inline lazy-caching expressions that look up classes for reflection.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * These class references are filled lazily on first use by the "x == null ? (x =
	 * loadClass(...)) : x" expressions and then reused. They are shared by every instance.
	 */
	static Class coordinatesClass;
	static Class objectClass;
	static Class dimensionClass;
	static Class vectorClass;
	static Class itemListenerClass;
	static Class stringClass;
}
