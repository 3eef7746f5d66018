/*
 * An AWT container that shows the observations of one model as a list, with a control panel of
 * buttons to mark, unmark, delete and move them into a second model. Depending on the configured
 * satellite acronym, it also offers Aladin and VOSpec popup menus and a map browser button. Clicks
 * reach action(), directly or through actionPerformed, and move requests go to the list model. The
 * model then notifies update(), which copies the move onto the receiver view and re-enables
 * buttons. Saving, printing and list updates set the shared action field and start a thread on
 * this object, and run() dispatches on that field.
 */
package list;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.PageTitle;
import guiElements.RigidPanel;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.Handlers;
import ida.interfaces.MenuItemAble;
import ida.interfaces.ObsCatSessionCoordinator;
import ida.interfaces.PopupMenuAble;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;

import list.entries.BasketEntryBuilder;
import list.entries.MatchObsEntry;

import model.AddException;
import model.Model;
import model.server.ServerRequest;
import model.user.UserException;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.OrderedHashtable;

import util.Config;
import util.Inform;
import util.WriteFile;

/**
 * A view that allows moving a list of observations to a second list.
 * This is a wrapper for a list plus buttons.
 */
public class MatchesView extends Container implements Observer, Runnable, ContainsObsList, ActionListener, MouseListener {

    protected static final RuntimeException QMex = new RuntimeException("Unexpected QueryMonitor call");
    /**
     * These labels are used both to create the popup menu items and to recognise them in action(),
     * which compares a clicked item's label with these same String objects using ==.
     */
    private static final String LAUNCH_ALADIN = "Launch Aladin";
    private static final String OPEN_SELECTED_WITH_ALADIN = "Load selected Icons into Aladin";
    private static final String LAUNCH_VOSPEC = "Launch VOSpec";
    private static final String OPEN_SELECTED_WITH_VOSPEC = "Load selected spectra into VOSpec";
    private static final String DESELECT_ICONS = "Deselect all selected Icons";
    private static final String DESELECT_SPECTRA = "Deselect all selected Spectra";

    /**
     * Stacks the buttons in order; createComponentsForAladin and createComponentsForVOSpec append
     * a spacer and their button at the end.
     */
    protected Container controlPanel;
    /**
     * Each button is created with this as listener, and action() recognises it by calling equals
     * on the event target.
     */
    protected ButtonAble MoveButton;
    protected ButtonAble MoveAllButton;
    protected ButtonAble DeleteButton;
    protected ButtonAble markAllButton;
    protected ButtonAble refreshButton;
    /**
     * These three stay null unless the satellite acronym (and for VOSpec the Java version) causes
     * them to be created in the constructor.
     */
    protected ButtonAble aladinButton;
    protected ButtonAble vospecButton;
    protected ButtonAble mapButton;

    /**
     * listView displays listModel; receiverView is the target list's view, supplied later through
     * setReceiverView and filled by update() when rows are moved.
     */
    protected ObsListView listView;
    protected ObsListView receiverView;

    // These variables control what action is to be taken in the run() method
    protected static final int IDLE = -1;
    /**
     * Each code names one job for run(); IDLE means there is nothing to do except clear a pending
     * cancel request.
     */
    protected static final int SAVE_RESULTS = 0;
    protected static final int UPDATE_LIST = 1;
    protected static final int SAVE_RESULTS_HTML = 2;
    protected static final int PRINT_RESULTS = 3;
    protected static final int SAVE_RESULTS_FITS = 4;
    protected static final int SAVE_RESULTS_SCWS = 5;
    /**
     * The starters write this before launching a thread on this object, and run() reads it and
     * resets it to IDLE.
     */
    protected int action = IDLE;
    /**
     * These are created only by the createComponentsFor methods, so they are null when the
     * matching button was never built.
     */
    private PopupMenuAble popupMenuAladin;
    private PopupMenuAble popupMenuVOSpec;
    private MenuItemAble openSelectedWithAladin;
    private MenuItemAble deselectIconsMenuItem;
    private MenuItemAble launchAladin;
    private MenuItemAble openSelectedWithVOSpec;
    private MenuItemAble launchVOSpec;

    /**
     * listModel is the source of moves; otherListModel receives marked or all observations.
     */
    Model listModel;
    Model otherListModel;
    /**
     * This builds the rows of listView; the constructor sets it to a BasketEntryBuilder with
     * product specification inhibited.
     */
    protected ObsEntryGenerator entryGenerator;
    protected ObsCatSessionCoordinator sessionCoordinator;
    /**
     * setRegistered sets this when the view is hidden, so the next Refresh press does a full
     * updateList instead of just repaginating.
     */
    protected boolean refreshNeeded = false;

    protected Container wrapperPanel;

    /**
     * These hold the save destination and options between a save call and the worker thread that
     * reads them.
     */
    protected WriteFile file;
    protected OrderedHashtable selectedFieldsToSave = null;
    protected boolean saveHeaders = true;

  /**
   * Standard Constructor.
   * @param listModel the list model containing the observations.
   * @param otherListModel the model of the list to which the observations are to be moved.
   * @param sessionCoordinator the session coordinator.
   * @param obsDisplayMonitor if not null, the obsDisplayMonitor is richer than the generic one.
   */
    public MatchesView(Model listModel,
                       Model otherListModel,
                       ObsCatSessionCoordinator sessionCoordinator,
                       Object obsDisplayMonitor) {
        // The coordinator is also stored statically in MatchObsEntry, so every such entry uses the
        // one most recently passed to any MatchesView.
        this.sessionCoordinator = sessionCoordinator;
        MatchObsEntry.setSessionCoordinator(sessionCoordinator);
        this.listModel = listModel;
        this.otherListModel = otherListModel;

        // The action buttons start disabled; reviewButtonEnabling turns them on once the model
        // reports displayed or marked observations.
        MoveAllButton = ComponentFactory.createButton("Move All to Basket", 75, this);
        MoveAllButton.setEnabled(false);
        markAllButton = ComponentFactory.createButton("Unmark All", 75, this);
        markAllButton.setEnabled(false);
        MoveButton = ComponentFactory.createButton("Move Selected to Basket", 200, this);
        MoveButton.setEnabled(false);
        DeleteButton = ComponentFactory.createButton("Delete Selected", 100, this);
        DeleteButton.setEnabled(false);
        refreshButton = ComponentFactory.createButton("Refresh List", 100, this);

        // The map button exists for PSA but is only placed in the panel, with its icon, when Java
        // 2 is also available.
        if (Config.satelliteAcronym().equals("PSA")) {
            mapButton = ComponentFactory.createButton("MEX Map Browser", 270, this);
        }

        controlPanel = LPanel.createPanel();
        controlPanel.setLayout(new StackLayout(0));
        controlPanel.add((Component)MoveButton);
        controlPanel.add((Component)MoveAllButton);
        controlPanel.add((Component)markAllButton);
        controlPanel.add((Component)DeleteButton);
        controlPanel.add((Component)refreshButton);

        // The cast to JButton needs the Swing button that ComponentFactory is expected to return
        // under Java 2.
        if ((Config.satelliteAcronym().equals("PSA")) && (Config.isJava2())) {
            controlPanel.add((Component)mapButton);
            ((JButton)mapButton).setIcon(ComponentFactory.createIcon("images/mapIcon.jpg", sessionCoordinator.getClass(),this));
        }

        // create Aladin components
        if (Config.satelliteAcronym().equals("XSA")) {
            createComponentsForAladin();
        }
        // create VOSpec and Aladin components only if they are available
        try {
            // For IDA, the server's minimum JVM for VOSpec decides whether VOSpec is offered; for
            // example, with VOSpecMinJVM "1.4" and a running version of 1.3, only Aladin is added.
            // Any exception here is printed and skips the rest of the block, including Aladin.
            if (Config.satelliteAcronym().equals("IDA")) {
                String VOSpecMinJVM = new ServerRequest().getProperty("VOSpecMinJVM").toString();
                if (Config.javaVersionAsFloat() >= new Float(VOSpecMinJVM).floatValue())
                    createComponentsForVOSpec();
                createComponentsForAladin();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Without a richer monitor, this view acts as the display monitor passed to the list view.
        if (obsDisplayMonitor == null)
            obsDisplayMonitor = this;

        entryGenerator = new BasketEntryBuilder();
        entryGenerator.setObsButtonHandler(sessionCoordinator);
        entryGenerator.inhibitProductSpecification();
        // A second stacking panel puts the optional IDA page title above the button row.
        Container superControlPanel = LPanel.createPanel();
        superControlPanel.setLayout(new StackLayout(1, 1));
        if (Config.satelliteAcronym().equals("IDA"))
            superControlPanel.add("Wide", new PageTitle("Latest Results", "Latest Results"));
        superControlPanel.add(controlPanel);

        listView = new ObsListViewWithStatus(sessionCoordinator, this.listModel, entryGenerator, obsDisplayMonitor, 25);
        setLayout(new BorderLayout());

        // Controls go at the top and the list fills the centre.
        wrapperPanel = LPanel.createPanel();
        wrapperPanel.setLayout(new BorderLayout(2, 2));
        wrapperPanel.add("North", superControlPanel);
        wrapperPanel.add("Center", listView);
        add(wrapperPanel);
    }

    /**
    * Create buttons for Aladin
    */
    public void createComponentsForAladin() {
        // Under Java 2, mousePressed toggles the popup on press; otherwise the button's action
        // goes through actionPerformed into action(), which only shows the popup.
        aladinButton = ComponentFactory.createButton("ALADIN",ComponentFactory.CENTER);
        // If Java 1.1.x addActionListener is used otherwise MouseListener is used insted.
        if (Config.isJava2())
            aladinButton.addMouseListener(this);
        else
            aladinButton.addActionListener(this);
        aladinButton.setBackground(ColorSet.actionButtonColor);
        aladinButton.setToolTipText("Click on this button to:\n* Launch Aladin\n* Load the icons selected into Aladin\n* or\n* Deselect all the icons");
        // All three items report to actionPerformed, which routes them through action() by label.
        popupMenuAladin = ComponentFactory.createPopupMenu();
        launchAladin = ComponentFactory.createMenuItem(LAUNCH_ALADIN);
        deselectIconsMenuItem = ComponentFactory.createMenuItem(DESELECT_ICONS);

        openSelectedWithAladin = ComponentFactory.createMenuItem(OPEN_SELECTED_WITH_ALADIN);
        launchAladin.addActionListener(this);
        openSelectedWithAladin.addActionListener(this);
        deselectIconsMenuItem.addActionListener(this);
        popupMenuAladin.add(launchAladin);
        popupMenuAladin.add(openSelectedWithAladin);
        popupMenuAladin.add(deselectIconsMenuItem);
        // Before Java 1.3 the AWT popup is added to this container so that it has a parent before
        // show() is called.
        if (Config.javaVersionAsFloat() < 1.3F) {
            add((PopupMenu)popupMenuAladin);
        }
        // A fixed spacer separates the button, which is added with the "Right" constraint of the
        // StackLayout.
        controlPanel.add(new RigidPanel(20,5));
        controlPanel.add("Right" , (Component)aladinButton );
    }

    /**
    * Create bottons for VOSpec
    */
    public void createComponentsForVOSpec() {
        // This is built like the Aladin button, with the same choice between a mouse listener and
        // an action listener.
        vospecButton = ComponentFactory.createButton("VOSpec",ComponentFactory.CENTER);
        // If Java 1.1.x addActionListener is used otherwise MouseListener is used insted.
        if (Config.isJava2())
            vospecButton.addMouseListener(this);
        else
            vospecButton.addActionListener(this);
        vospecButton.setBackground(ColorSet.actionButtonColor);
        vospecButton.setToolTipText(" Click on this button to launch VOSpec\n VOSpec is a tool to display and handle VO compatible espectra\n");
        popupMenuVOSpec = ComponentFactory.createPopupMenu();
        launchVOSpec = ComponentFactory.createMenuItem(LAUNCH_VOSPEC);
        // This reuses the deselectIconsMenuItem field; both deselect labels lead to the same
        // coordinator call in action().
        deselectIconsMenuItem = ComponentFactory.createMenuItem(DESELECT_SPECTRA);
        openSelectedWithVOSpec = ComponentFactory.createMenuItem(OPEN_SELECTED_WITH_VOSPEC);

        launchVOSpec.addActionListener(this);
        openSelectedWithVOSpec.addActionListener(this);
        deselectIconsMenuItem.addActionListener(this);
        popupMenuVOSpec.add(launchVOSpec);
        popupMenuVOSpec.add(openSelectedWithVOSpec);
        popupMenuVOSpec.add(deselectIconsMenuItem);

        if (Config.javaVersionAsFloat() < 1.3F) {
                add((PopupMenu)popupMenuVOSpec);
        }

        controlPanel.add(new RigidPanel(20,5));
        controlPanel.add("Right" , (Component)vospecButton );
    }

    public void deselectAllIcons() {
        listView.deselectAllIcons();
    }

    /**
     * Wraps the AWT event in an old-style Event with id 0, so popup items and Java 1.1 buttons
     * share the dispatch in action().
     */
    public void actionPerformed(ActionEvent event){
        this.action(new Event(event.getSource(), 0, null), null); // If a button is pressed in the popupmenu the action method should be executed.
    }

    /**
     * Returns true when the target is one of this view's controls; an unknown target, and also the
     * map button, ends with false.
     */
    public boolean action(Event event, Object arg) {

        if (event.target.equals(MoveButton)) {

            // Without a login the event is kept in delayedEvent, and run() replays it after the
            // list update that setRegistered starts.
            if (!sessionCoordinator.userHasLoggedIn()) {
                delayedEvent = event;
                sessionCoordinator.displayLoginForm("You need to login in first in order to retrieve observations.");
            }
            else {
                // The displayed component stays locked until reviewButtonEnabling sees the model
                // no longer busy, which may already be true by the next call.
                Handlers.activityIndicator.indicateBusy(true, "Moving Marked " + listModel.getKeyView().getDescription());
                listModel.moveMarked(otherListModel);
                sessionCoordinator.lockDisplayedComponent(true);
                reviewButtonEnabling();
            }
            reconfigureButtons();
            return true;

        } else if (event.target.equals(MoveAllButton)) {

            if (!sessionCoordinator.userHasLoggedIn()) {
                delayedEvent = event;
                sessionCoordinator.displayLoginForm("You need to login in first in order to retrieve observations.");
            }
            else {
                // Everything is marked first, so update() can use moveMarked on the view for a
                // move-all as well. An AddException becomes a warning and the buttons are reviewed
                // again; any other exception becomes an error message.
                try {
                    Handlers.activityIndicator.indicateBusy(true, "Moving All " + listModel.getKeyView().getDescription());
                    listModel.markAll();
                    listModel.moveAll(otherListModel);
                    sessionCoordinator.lockDisplayedComponent(true);
                    reviewButtonEnabling();
                } catch (AddException e) {
                    e.printStackTrace();
                    Inform.warning(e.getMessage());
                    reviewButtonEnabling();
                } catch (Exception e) {
                    e.printStackTrace();
                    String ms = "Exception caught when attempting to move observations."
                            + "\n" + "Message: "
                            + e.getMessage();
                    Inform.error(ms);
                }
            }
            reconfigureButtons();
            return true;

        } else if (event.target.equals(DeleteButton)) {

            // Deleting does not require a login, unlike moving.
            listModel.removeMarked();
            reconfigureButtons();
            return true;

        } else if (event.target.equals(markAllButton)) {

            // The toggle is decided by the exact label text, including its surrounding spaces,
            // which must match the text set here and in reviewButtonEnabling.
            if (markAllButton.getLabel().equals(" Mark All ")) {
                listModel.markAll();
                listView.markAll();
                markAllButton.setText("Unmark All");
            } else {
                listModel.unMarkAll();
                listView.unMarkAll();
                markAllButton.setText(" Mark All ");
            }
            // This also resets the label from the counts, so it ends up matching whether every
            // element is marked.
            reviewButtonEnabling();
            return true;

        } else if (event.target.equals(refreshButton)) {

            // A pending refresh from setRegistered forces a full reload; otherwise the current
            // rows are just repaginated.
            if (refreshNeeded) {
                listView.updateList();
                refreshNeeded = false;
            } else {
                listView.repaginateAndRefresh();
            }
            reconfigureButtons();
            return true;

        } else if (event.target.equals(mapButton)) {
            sessionCoordinator.launchMapBrowser();
        } else if (event.target.equals(aladinButton)){
            // The popup opens just below the button, with its y offset equal to the button's
            // height.
            popupMenuAladin.show((Component)aladinButton, 0, ((Component)aladinButton).getSize().height);
            return true;
        } else if (event.target.equals(vospecButton)){
            popupMenuVOSpec.show((Component)vospecButton, 0, ((Component)vospecButton).getSize().height);
            return true;
        }
         else if (event.target instanceof MenuItemAble){
              // Both deselect labels share one action; the remaining labels choose between loading
              // the selected icons and launching the tool with a null list.
              if (((MenuItemAble)event.target).getLabel() == DESELECT_ICONS || ((MenuItemAble)event.target).getLabel() == DESELECT_SPECTRA) {
                sessionCoordinator.deselectAllIcons();
              } else if (((MenuItemAble)event.target).getLabel() == OPEN_SELECTED_WITH_ALADIN) {
                  sessionCoordinator.openSelectedIconsWithAladin();
              } else if (((MenuItemAble)event.target).getLabel() == LAUNCH_ALADIN) {
                  sessionCoordinator.openIconsWithAladin((ObsList) null);
              } else if (((MenuItemAble)event.target).getLabel() == OPEN_SELECTED_WITH_VOSPEC) {
                  sessionCoordinator.openSelectedIconsWithVOSpec(true);
              } else if (((MenuItemAble)event.target).getLabel() == LAUNCH_VOSPEC) {
                  sessionCoordinator.openIconsWithVOSpec((ObsList) null , true);
              }
          return true;
         }

        return false;
    }

    /**
     * Called by the observed model; the receiver view must already be set, because both move flags
     * use it.
     */
    public void update(Observable base, Object arg) {

        if (listModel.lastActionMoveMarked()) {
            listView.moveMarked(receiverView);
            receiverView.flush();
        }
        // A move-all is mirrored with moveMarked as well, because action() marked every entry
        // before calling moveAll.
        if (listModel.lastActionMoveAll()) {
            listView.moveMarked(receiverView);
            receiverView.flush();
            // It has finished moving observations to this view.
            // So the component displayed ton the Response Panel can be unlocked.
            sessionCoordinator.moveAllCompleted();
        }

        listModel.lastActionExecute();
        listModel.lastActionCancel();
        // Button states are recomputed after every notification, which also unlocks the displayed
        // component when the model is idle.
        listView.update(base, arg);
        reviewButtonEnabling();

        // A non-exception arg only refreshes. An AddException or the known duplicate-basket
        // message gives a warning, a UserException gives an error, and any other exception gives
        // an error with a stack trace.
        if (arg instanceof AddException)
            Inform.warning(((AddException) arg).getMessage());
        else if (arg instanceof UserException)
            Inform.error(((UserException) arg).getMessage());
        else if (arg instanceof Exception) {
            if ("Some of the observations that you attemped to move to your shopping basket were already there. They will not be duplicated.".equals(((Exception) arg).getMessage())) {
                Inform.warning(((Exception) arg).getMessage());
            } else { // It was an error
                ((Exception) arg).printStackTrace();
                String header = "Exception encountered by applet back-end.";
                String message = ((Exception) arg).getMessage();
                String ms = header + "\n" + "Message: " + message;
                Inform.error(ms);
            }
        }
    }

  /**
   * Set the state of the buttons.
   */
   public void reviewButtonEnabling() {
    // Delete and Move need at least one marked entry, while Move All and Mark All need at least
    // one displayed entry; all four also need an idle model. For example, 3 marked while the model
    // is busy disables all four.
    DeleteButton.setEnabled(listModel.getMarkedNumber() > 0 && !listModel.isModelBusy());
    MoveButton.setEnabled(listModel.getMarkedNumber() > 0 && !listModel.isModelBusy());
    MoveAllButton.setEnabled(listModel.getObsDisplay() > 0 && !listModel.isModelBusy());
    markAllButton.setEnabled(listModel.getObsDisplay() > 0 && !listModel.isModelBusy());
    if (!listModel.isModelBusy()) {
        // We have finished (in case we started) saving/moving the entries of this view.
        // So we unlock the exployer to allow a new list of observation to be set in the
        // Response panel.
        sessionCoordinator.lockDisplayedComponent(false);
    }
    // When marked equals all elements the button offers "Unmark All"; an empty list gives 0 == 0,
    // so it also shows "Unmark All".
    if (listModel.getMarkedNumber() == listModel.getAllElements()) {
        markAllButton.setText("Unmark All");
    } else {
        markAllButton.setText(" Mark All ");
    }
  }

    public ObsListView getObsView() {
        return listView;
    }

    /**
     * This must be called before a move notification reaches update().
     */
    public void setReceiverView(ObsListView receiverView) {
        this.receiverView = receiverView;
    }

    /**
     * Save results in a file.
     * @param file the file where to save the results. This is an abstract file
     * because it can be a physical file or stream.
     */    
    public void saveResults(WriteFile file, OrderedHashtable selectedFieldsToSave, boolean saveHeaders) {
            // The arguments are stored in fields for the worker thread started by run(), and the
            // busy indicator is raised after the thread has started.
            this.file = file;
            action = SAVE_RESULTS;
            this.selectedFieldsToSave = selectedFieldsToSave;
            this.saveHeaders = saveHeaders;
            (new Thread(this)).start();
            Handlers.activityIndicator.indicateBusy(true, "Saving results into file...");
    }
    
    public void saveResults(WriteFile file) {
	    // The single-argument form passes null fields and writes headers.
	    saveResults(file,null, true);
    }

    public void printResults() {
            // run() prints on its own thread through listView.printResults.
            action = PRINT_RESULTS;
            (new Thread(this)).start();
            Handlers.activityIndicator.indicateBusy(true, "Printing results ...");
    }
    
    /**
    * Saves the results in HTML format.
    * @param file the file where to save the results. This is an abstract file
    * because it can be a physical file or stream.
    */
    public void saveResultsAsHtml(WriteFile file) {


            // The file is kept in a field for run(), which writes the HTML on a further thread and
            // closes the file.
            this.file = file;
            action = SAVE_RESULTS_HTML;
            (new Thread(this)).start();
            Handlers.activityIndicator.indicateBusy(true, "Saving results into file...");
    }

  /**
   * To be called in another thread in order to stop the
   * saveResultsAsHtml method if running.
   */
    public void cancelSavePrint() {
            // This sets the view's cancel flag; a run() with no job pending clears it again with
            // false.
            listView.cancelSaveRequested(true);
    }

  /**
   * Starts saving the ObsListView rows in fits format in another thread.
   */
    public void saveResultsAsFits() {
            // The FITS export is delegated to listView.saveResultsAsFits on a thread that run()
            // starts.
            action = SAVE_RESULTS_FITS;
            (new Thread(this)).start();
            Handlers.activityIndicator.indicateBusy(true, "Saving results into FITS file...");
    }

    public void saveResultsSCWs(WriteFile file) {

        // The list of SCWs is written to the file's output stream on a thread started from run().
        this.file = file;
        action = SAVE_RESULTS_SCWS;
        (new Thread(this)).start();
        Handlers.activityIndicator.indicateBusy(true, "Saving list of SCWs...");

    }

    /**
     * This holds a move request made before login, replayed once by run() after an UPDATE_LIST
     * job.
     */
    protected Event delayedEvent;

    public void setRegistered() {
        // This does nothing when no observations are displayed; a visible view reloads now, and a
        // hidden one waits for the Refresh button.
        if (listModel.getObsDisplay() > 0) {
            if (isVisible()) {
                action = UPDATE_LIST;
                (new Thread(this)).start();
                Handlers.activityIndicator.indicateBusy(true, "Updating Propietary Information...");
            } else {
                refreshNeeded = true;
            }
        }
    }

    public Vector getNamesForCustomToSave(ObsKeys obsKeys) {
        return listView.getNamesForCustomToSave(obsKeys);
    }

    /**
     * This is synchronized on this view, so dispatch jobs run one at a time. The save jobs start
     * another thread and return at once, so the closing reset to IDLE and the busy-indicator clear
     * run while that save may still be in progress.
     */
    public synchronized void run() {
        if (action == PRINT_RESULTS) {
            listView.printResults();
        } else if (action == SAVE_RESULTS) {
            new Thread(new Runnable(){
                public synchronized void run(){
                    // The save thread writes to the file's stream, closes the file, and then
                    // clears the busy indicator itself.
                    listView.saveResults(file.getFileOutputStream(), selectedFieldsToSave, saveHeaders);
                    try { file.close(); } catch (IOException e){e.printStackTrace();}
                    action = IDLE;
                    Handlers.activityIndicator.indicateBusy(false);
               }
            }).start();
        } else if (action == SAVE_RESULTS_HTML) {
            new Thread(new Runnable(){
                public synchronized void run(){
                    listView.saveResultsAsHtml(file.getFileOutputStream());
                    try { file.close(); } catch (IOException e){e.printStackTrace();}
                    Handlers.activityIndicator.indicateBusy(false);
                }
            }).start();
            action = IDLE;
        } else if (action == UPDATE_LIST) {
            // After the reload, a login-gated move request is replayed on this thread and then
            // cleared so it runs only once.
            listView.updateList();
            if (delayedEvent != null) {
                action(delayedEvent, null);
                delayedEvent = null;
            }
        } else if (action == SAVE_RESULTS_FITS) {
            new Thread(new Runnable(){
                public synchronized void run(){
                    listView.saveResultsAsFits();
                    try { file.close(); } catch (IOException e){e.printStackTrace();}
                    action = IDLE;
                    Handlers.activityIndicator.indicateBusy(false);
                }
            }).start();
        } else if (action == SAVE_RESULTS_SCWS) {
            new Thread(new Runnable(){
                public synchronized void run(){
                    listView.saveResultsSCWs(file.getFileOutputStream());
                    try { file.close(); } catch (IOException e){e.printStackTrace();}
                    action = IDLE;
                    Handlers.activityIndicator.indicateBusy(false);
                }
            }).start();
        } else {
            // When no job is set, this only withdraws a cancel request.
            listView.cancelSaveRequested(false);
        }
        action = IDLE;
        Handlers.activityIndicator.indicateBusy(false);
    }

    // Method to reset the values of the buttons Aladin and VOSPEC when the list is locked
    public void reconfigureButtons(){
        ((ObsListViewWithStatus)listView).reconfigureButtons();
    }
    /**
     * The cast holds because the constructor always creates listView as an ObsListViewWithStatus.
     */
    public void loadConfiguration(){
        ((ObsListViewWithStatus)listView).loadConfiguration();
    }

    // Methods used by the mouse listener
    public void mouseClicked(MouseEvent e){
    }
    /**
     * These are empty because only the press is used to toggle the popups.
     */
    public void mouseEntered(MouseEvent e){
    }
    public void mouseExited(MouseEvent e){
    }
    // When the mouse is pressed, show the menu if it is not shown, otherwise hide it.
    public void mousePressed(MouseEvent e){
        // A field that was never created is null, so equals returns false and that button's branch
        // is skipped.
        if (e.getSource().equals(aladinButton)) {
            if (!popupMenuAladin.isVisible()) {
                popupMenuAladin.show((Component)aladinButton, 0, ((Component)aladinButton).getSize().height);
            }else
                popupMenuAladin.setVisible(false);
        }
        if (e.getSource().equals(vospecButton)) {
            if (!popupMenuVOSpec.isVisible()) {
                popupMenuVOSpec.show((Component)vospecButton, 0, ((Component)vospecButton).getSize().height);
            }else
                popupMenuVOSpec.setVisible(false);
        }
    }
    /**
     * Releasing the button has no effect; the popups react only to the press.
     */
    public void mouseReleased(MouseEvent e){
    }

}
