/*
 * Shows a title bar with an Open/Close toggle above a content area that swaps between an open
 * component and an optional closed component. A toggle click starts a new thread running run,
 * which either folds the panel, or folds incompatible sections of the parent form and then unfolds
 * this one, and in both cases resizes and asks the parent to relayout. When OpenContentsName is
 * set, the open component is only a placeholder: the first unfold loads the second jar, fetches
 * panel definitions from the server and builds a CriteriaInPanel from them. getState and setState
 * save and restore the fold state.
 */
package form;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.CreateGuiComponents;
import guiElements.FontSet;
import guiElements.LPanel;
import guiElements.PanelInBox;
import guiElements.TaggedLabel;

import ida.ObsCat;
import ida.interfaces.ButtonAble;
import ida.interfaces.Handlers;
import ida.interfaces.HoldsFindable;
import ida.interfaces.JarLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import model.FileContainer;
import model.FileCriteriaInPanel;
import model.Settings;
import model.server.ServerRequest;

public class FoldingPanel extends PanelInBox
        implements Runnable, ActionListener, HoldsFindable
{
    public static final String CRITERIA_IN_PANEL = "criteriaInPanel";
    
    /**
     * Static loader shared by all panels; initialise calls it before building lazy contents, so it
     * must be set before any lazy panel unfolds.
     */
    public static void setJarLoader(JarLoader jarLoader)
    {
        FoldingPanel.jarLoader = jarLoader;
    }
    
    public Component getOpenContents() {
        return OpenContents;
    }

    public Component getClosedContents() {
        return ClosedContents;
    }

    protected static JarLoader jarLoader;
    /**
     * Replaced on every fold and unfold, so Fold and UnFold synchronize on foldLock instead.
     */
    protected Boolean open = Boolean.valueOf("false");  // folded flat at first
    private final Object foldLock = new Object();
    /**
     * Set by initialise once the lazy open contents exist, and cleared again if building them
     * fails.
     */
    protected boolean initialised = false;

    protected ButtonAble ToggleButton;

    protected Container TitleBar;
    protected Component OpenContents;
    protected String OpenContentsName;  //this is a holder that will be set only until OpenContents
    //is created.
    protected Component ClosedContents;
    protected String foldingPanelName = "";
    protected HandlesResizingChildren parent_container;
    /**
     * Entries whose string form is matched against the trimmed names of the parent's sections;
     * matching open sections are folded before this panel opens.
     */
    protected Vector incompatibilities = new Vector();
    protected Vector resultsDisplayVector = new Vector();    //entries selected in the constrain views when the panel opens
    /**
     * Most recent panel built by createCriteriaInPanel; getComponentFromBinary returns it.
     */
    protected CriteriaInPanel newCriteriaInPanel;
    protected boolean saveRestoreNeeded = true;
    protected boolean setDescriptionInSettings = true;
    protected String panelName;
    
    //constrainingComponent is used to store either the open or the closed component, whichever is the component
    //which can contribute its constraints to the form query.
    protected ConstrainsQuery ConstrainingComponent;
    /**
     * Holds the open and closed components side by side in a left-aligned flow; fold and unfold
     * hide one and show the other.
     */
    Container contentPanel;
    
    /**
     * Builds a title bar with an open/close button and a content area holding
     * the open and the closed component.
     */
    public FoldingPanel(Component open, Component closed, String foldingPanelName,
            String panelHeader, HandlesResizingChildren parent_container, Vector resultsDisplayVector)
    {
        super();
        // set colour for top level container, all child components should inherit
        this.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
        
        // The component name is "FoldingPanel" plus the folding name; panelName gets the " Panel"
        // suffix only for a non-empty name, so "Search" gives "Search Panel" and null or "" gives
        // "".
        this.setName("FoldingPanel" + foldingPanelName);
        if (foldingPanelName != null && foldingPanelName.length() > 0)
        {
            panelName = foldingPanelName + " Panel";
        }
        else
        {
            panelName = "";
        }
        
        OpenContents = open;
        ClosedContents = closed;
        this.parent_container = parent_container;
        this.foldingPanelName = foldingPanelName;
        this.resultsDisplayVector = resultsDisplayVector;

        this.setLayout(new BorderLayout(0,3));

        // The toggle starts as Open because the panel starts folded; its clicks reach
        // actionPerformed on this object.
        ToggleButton = ComponentFactory.createButton("Open", 1, 40);
        ToggleButton.addActionListener(this);

        TaggedLabel discoverButton = new TaggedLabel(foldingPanelName, 0, 2, panelHeader,
                ColorSet.secondaryLabelColor, Color.black, FontSet.SEMIPROMINENT, 2);

        Container tge = LPanel.createPanel();
        tge.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
        tge.add(discoverButton);

        TitleBar = LPanel.createPanel();
        TitleBar.setLayout(new BorderLayout());
        TitleBar.add("West", (Component) ToggleButton);
        TitleBar.add("Center", (Component) tge);

        contentPanel = LPanel.createPanel();
        contentPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        contentPanel.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
        // The open component is added hidden so the panel starts folded, while any closed
        // component is visible from the start.
        if (OpenContents != null)
        {
            contentPanel.add("open", (Component) OpenContents);
            OpenContents.hide();
        }

        if (ClosedContents != null)
        {
            contentPanel.add("closed", (Component) ClosedContents);
        }
        this.add("North", TitleBar);
        this.add("South", contentPanel);
    }

    protected void addIncompatibility(Object incomp)
    {
        incompatibilities.addElement(incomp);
    }

    /**
     * Resizes to the preferred size for the current fold state and asks the parent container to
     * relayout, so parent_container must not be null.
     */
    protected void ShoveUpEverybody()
    {
        setSize(preferredSize());
        invalidate();
        parent_container.handlePanelResize(this);
    }

    public boolean action(Event evt, Object arg)
    {
        if (evt.target.equals(ToggleButton))
        {
            Toggle();
            return true;
        }
        return false;   //otherwise compound objects full of folding sections won't have their
        //action method called ..
    }

    /**
     * Wraps the ActionEvent source in an old-style Event so that both event paths go through
     * action.
     */
    public void actionPerformed(ActionEvent e)
    {
        action(new Event(e.getSource(), 0, null), null);
    }

    /**
     * Returns the state after toggling, computed from the state read before the thread starts; the
     * fold or unfold itself runs later in run, so isOpen may still report the old state right
     * after this returns.
     */
    public boolean Toggle()
    {
        boolean status = open.booleanValue();
        new Thread(this).start();
        return !status;  //because the toggle will be performed
    }

    public void run()
    {
        if (open.booleanValue() == true)
        {
            Fold();
            ShoveUpEverybody();
        }
        else
        {
            // close contradictory panels
            for (int i = 0; i < incompatibilities.size(); i++)
            {
                String panelName = incompatibilities.elementAt(i).toString();
                FoldingSection foldingSection;
                // The parent container must be an ObsCatForm whose sections are all
                // FoldingSections, or the casts throw on this background thread.
                for (int j = 0; j < ((ObsCatForm) parent_container).sections.size(); j++)
                {
                    foldingSection = (FoldingSection) ((ObsCatForm) parent_container).sections.elementAt(j);
                    if (foldingSection.foldingPanelName.trim().equals(panelName)
                            && foldingSection.open.booleanValue())
                    {
                        foldingSection.Fold();
                    }
                }
            }
            UnFold();
            ShoveUpEverybody();
        }
    }

    public boolean isOpen()
    {
        return open.booleanValue();
    }

    public boolean isInitialised()
    {
        return this.initialised;
    }

    /**
     * Under foldLock, hides the open contents, shows the closed view if there is one, and sets the
     * flag and label back to folded.
     */
    public void Fold()
    {
        synchronized (foldLock)
        {
            OpenContents.hide();

            // if there is a closed view, show it in place of the open one
            if (ClosedContents != null)
            {
                ClosedContents.show();
                ClosedContents.invalidate();
                invalidate();
            }
            open = Boolean.valueOf("false");
            ToggleButton.setText("Open");
        }
    }

    /**
     * If the open contents are still only named, builds them first; when building fails
     * OpenContentsName stays set, so the method returns and the panel stays folded.
     */
    public void UnFold()
    {
        synchronized (foldLock)
        {
            if (OpenContentsName != null)
            {
                initialise();
                if (OpenContentsName != null)
                {
                    return;
                }
            }

            if (ClosedContents != null)
            {
                ClosedContents.hide();
            }

            OpenContents.show();
            OpenContents.invalidate();

            // Once the app is initialised and result entries are given, clears all constrain views
            // and then selects each entry by its string form, passing a one-element vector per
            // call; this needs OpenContents to be a CriteriaInPanel.
            if (ObsCat.getIsAppInitialised() == true
                    && resultsDisplayVector != null && resultsDisplayVector.size() > 0)
            {
                // clear views
                ((CriteriaInPanel) OpenContents).sessionCoordinator.clearAllConstrainViews();

                for (int i = 0; i < resultsDisplayVector.size(); i++)
                {
                    Vector temp = new Vector();
                    temp.addElement(resultsDisplayVector.elementAt(i).toString());
                    ((CriteriaInPanel) OpenContents).sessionCoordinator.selectConstrainViews(temp);
                }
            }
            open = Boolean.valueOf("true");
            ToggleButton.setText("Close");
        }
    }

    /**
     * Replaces the placeholder open component with one built from OpenContentsName. On success
     * OpenContentsName becomes null, which is how UnFold tells that it may go on, and the new
     * contents are left hidden with the closed view showing.
     */
    public void initialise()
    {
        Component placeholder = OpenContents;
        ConstrainsQuery placeholderConstraining = ConstrainingComponent;
        try
        {
            initialised = true;
            // The placeholder is removed first; the catch block adds it back if loading throws.
            contentPanel.remove(OpenContents);
            // JAR SPLITTING:
            jarLoader.loadSecondJar();
            //-----------------
            OpenContents = getComponentFromBinary(OpenContentsName);
            //constrainingComponent stores the component which contributes to the query
            //when the closed component is present, this is not included in the query and instead
            //the open contents are used.
            ConstrainingComponent = (ConstrainsQuery) OpenContents;
            contentPanel.add("open", OpenContents);
            OpenContentsName = null;
            OpenContents.hide();
            if (ClosedContents != null)
            {
                ClosedContents.show();
                ClosedContents.invalidate();
                invalidate();
            }
        }
        catch (Exception e)
        {
            // On failure the placeholder is put back and initialised is cleared, so a later call can retry.
            e.printStackTrace();
            initialised = false;
            OpenContents = placeholder;
            ConstrainingComponent = placeholderConstraining;
            if (placeholder != null)
            {
                contentPanel.add("open", placeholder);
                placeholder.hide();
            }
        }
    }

    /**
     * Builds one CriteriaInPanel from a panel definition; a session-coordinated definition reuses
     * the coordinator reached through the current OpenContents, which must then be a
     * CriteriaInPanel. Each container in the definition is built, added at its display position
     * and collected, so dependencies between the containers can be wired afterwards.
     */
    public void createCriteriaInPanel(Object oFileCriteriaInPanel)
    {
        FileCriteriaInPanel fileCriteriaInPanel = (FileCriteriaInPanel) oFileCriteriaInPanel;

        if (fileCriteriaInPanel.getSessionCoordinated())
        {
            boolean init = fileCriteriaInPanel.getInit();
            newCriteriaInPanel = new CriteriaInPanel(init, ((CriteriaInPanel) OpenContents).sessionCoordinator, fileCriteriaInPanel.getClearConstraintsWhenClose());
            
        }
        else
        {
            newCriteriaInPanel = new CriteriaInPanel(fileCriteriaInPanel.getInit(), fileCriteriaInPanel.getClearConstraintsWhenClose());
        }
        CreateGuiComponents.setLayoutToComponent(newCriteriaInPanel, fileCriteriaInPanel.getLayoutName(),
                fileCriteriaInPanel.getLayoutConstructor());

        // NOW GO THROUGH and CREATE THOSE GUI components mentioned in the layout constructor
        Vector containerVector = fileCriteriaInPanel.getContainerVector();
        Vector componentVector = new Vector();
        Component tempComponent = null;

        // Turns the busy indicator on with a message and pauses 50 ms; the indicator is turned off
        // at the end of this method.
        sleep("Creating GUI Components", 50);
        for (int i = 0; i < containerVector.size(); i++)
        {
            Container container = CreateGuiComponents.createContainerAndElements(
                    (FileContainer) containerVector.elementAt(i), newCriteriaInPanel,
                    ((CriteriaInPanel) OpenContents).sessionCoordinator);
            componentVector.addElement(container);
            CreateGuiComponents.addComponent(newCriteriaInPanel, container,
                    ((FileContainer) containerVector.elementAt(i)).getDisplayPosition());
        }
        // check and implement dependencies
        CreateGuiComponents.createDependencies(componentVector, fileCriteriaInPanel.getDependencyVector());
        Handlers.activityIndicator.indicateBusy(false);
    }

    /**
     * Reads the definitions named by binaryName from the server and builds each in turn; with
     * several, only the last one built is returned. On failure the error is printed and the last
     * panel built so far is returned, which is null if none was built.
     */
    public Component getComponentFromBinary(String binaryName)
    {
        try
        {
            Vector allFiles = (Vector) new ServerRequest().readViewQueryPanel(binaryName);
            for (int i = 0; i < allFiles.size(); i++)
            {
                createCriteriaInPanel(allFiles.elementAt(i));
            }
        }
        catch (Exception e)
        {
            System.err.println("error " + e.getMessage());
            e.printStackTrace();
        }
        return newCriteriaInPanel;
    }

    public void setDescriptionInSettings(boolean descriptionInSettings)
    {
        this.setDescriptionInSettings = descriptionInSettings;
    }

    /**
     * Stores the fold flag under "fold"; a named panel also gets a description such as "Search
     * Panel" with the value Open or Closed.
     */
    public Settings getState()
    {
        Settings settings = new Settings(getName());
        settings.addProperty("fold", open);
        if (foldingPanelName != null && foldingPanelName.length() > 0)
        {
            settings.setDescription(foldingPanelName + " Panel",
                    open.booleanValue() ? "Open" : "Closed",
                    0);
        }
        return settings;
    }

    /**
     * Clears the constraining component first, which must already be set, then folds or unfolds
     * only when the saved flag differs from the current one. This calls Fold or UnFold directly on
     * the caller's thread instead of through Toggle, and the settings must hold a Boolean under
     * "fold".
     */
    public void setState(Settings settings)
    {
        // clear contents anyway
        ConstrainingComponent.clear();
        if (!open.booleanValue() && (Boolean) settings.get("fold"))
        {
            UnFold();
            ShoveUpEverybody();
        }
        else if (open.booleanValue() && !(Boolean) settings.get("fold"))
        {
            Fold();
            ShoveUpEverybody();
        }
    }

    public void setSaveRestoreNeeded(boolean saveRestoreNeeded)
    {
        this.saveRestoreNeeded = saveRestoreNeeded;
    }
    
    public boolean getSaveRestoreNeeded()
    {
        return saveRestoreNeeded;
    }
    
    /**
     * Waits on this object's monitor for up to timeout milliseconds; an interrupt simply ends the
     * wait early.
     */
    private void sleep(String message, int timeout)
    {
        Handlers.activityIndicator.indicateBusy(true, message);
        synchronized (this)
        {
            try
            {
                wait(timeout);
            }
            catch (InterruptedException e)
            {}
        }
    }
    
    /**
     * Builds the lazy open contents if that hasn't happened yet, without unfolding.
     */
    public void initialiseComponent()
    {
        if (!initialised)
        {
            initialise();
        }
    }
    
    /**
     * Starts an asynchronous toggle only when the panel is currently folded.
     */
    public void open()
    {
        if (!isOpen())
        {
            Toggle();
        }
    }

    public String getPanelName()
    {
        return panelName;
    }
    
    public void setPanelName(String name)
    {
        panelName = name;
    }

    /**
     * Returns the panel's direct children: the title bar and the content panel, unless the title
     * bar was removed.
     */
    public Component[] getComponentsToSave()
    {
        return super.getComponents();
    }
}
