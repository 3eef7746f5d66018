/*
 * Stacks form components in one container and merges the query constraints of its registered
 * ConstrainsQuery children into a single QueryVector. Children are registered with addConstrainor,
 * and clear, getConstraints and setModeObsInList pass on to each of them in registration order.
 * Each time the panel is shown, the registered checkboxes and view choices fire action events to
 * their listeners, so dependent components catch up with the current selections. The session
 * coordinator, main frame and parent container are static, so every instance shares them.
 */
package form;

import guiElements.LCheckbox;
import guiElements.StackLayout;

import ida.interfaces.ChoiceAble;
import ida.interfaces.ObsCatSessionCoordinator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import model.Settings;
import model.vector.QueryVector;

public class CriteriaInPanel extends Container implements ConstrainsQuery
{

    /**
     * Children whose constraints getConstraints merges, and to which clear and setModeObsInList
     * are forwarded.
     */
    protected Vector constrainors;
    /**
     * Checkboxes whose listeners are fired again each time the panel is shown.
     */
    protected Vector checkBoxconstrainors;
    /**
     * ChoiceAble components asked to notify their listeners each time the panel is shown.
     */
    protected Vector viewChoiceConstrainors;

    protected boolean initialised = false;
    /**
     * When true and a coordinator is set, hide also clears the coordinator's constrain views.
     */
    protected boolean clearConstraintsWhenClose = false;
    /**
     * Static, so it is set by the four-argument constructor and shared by all panels; the
     * coordinator passed in last applies to every instance.
     */
    protected static ObsCatSessionCoordinator sessionCoordinator;
    protected static Component mainFrame;
    protected static HandlesResizingChildren container;
    protected boolean saveRestoreNeeded = false;
    protected boolean setDescriptionInSettings = true;

    /**
     * Starts with empty registries and a stack layout; with init true the panel counts as
     * initialised at once, otherwise the first show initialises it.
     */
    public CriteriaInPanel(boolean init)
    {
        constrainors = new Vector();
        checkBoxconstrainors = new Vector();
        viewChoiceConstrainors = new Vector();
        setLayout(new StackLayout(1, 1));
        this.clearConstraintsWhenClose = clearConstraintsWhenClose;
        if (init)
        {
            initialise();
        }
    }

    public CriteriaInPanel(boolean init, boolean clearConstraintsWhenClose)
    {
        this(init);
        this.clearConstraintsWhenClose = clearConstraintsWhenClose;
    }

    public CriteriaInPanel()
    {
        this(true);
    }

    public CriteriaInPanel(
            boolean init,
            ObsCatSessionCoordinator sessionCoordinator,
            boolean clearConstraintsWhenClose)
    {
        this(init);
        CriteriaInPanel.sessionCoordinator = sessionCoordinator;
        this.clearConstraintsWhenClose = clearConstraintsWhenClose;
    }

    public void setParentContainer(HandlesResizingChildren container)
    {
        CriteriaInPanel.container = container;
    }

    public void initialise()
    {
        initialised = true;
    }

    /**
     * Besides hiding, clears the coordinator's constrain views, but only when
     * clearConstraintsWhenClose is set and a coordinator exists.
     */
    public void hide()
    {
        super.hide();
        if (clearConstraintsWhenClose && sessionCoordinator != null)
        {
            sessionCoordinator.clearConstrainViews();
        }
    }

    @SuppressWarnings("deprecation")
    public void show()
    {
        // On the first show the panel is initialised, and the enclosing Frame is looked up once
        // and cached in the static mainFrame.
        if (!initialised)
        {
            initialise();
            if (mainFrame == null)
            {
                // walk up the parents until a frame (or nothing) is reached
                mainFrame = getParent();
                // Each pass moves mainFrame one ancestor up and tests it, stopping at the first
                // Frame or at null; the first ancestor tested is the parent's parent.
                while (mainFrame != null && !((mainFrame = mainFrame.getParent()) instanceof Frame))
                {}
            }
            // The frame position is recorded before showing so that, if showing shifts it
            // vertically, it can be moved back.
            Point point = null;
            if (mainFrame != null)
                point = mainFrame.location();
            super.show();
            // keep the frame where it was before showing
            if (mainFrame != null && point.y != mainFrame.location().y)
            {
                mainFrame.move(point.x, point.y);
            }
        }
        else
        {
            super.show();
        }

        // Sends each registered checkbox's listeners a new ActionEvent (id 0, empty command) so
        // they react to the checkbox's current state.
        @SuppressWarnings("rawtypes")
        Enumeration enumeration = checkBoxconstrainors.elements();
        while (enumeration.hasMoreElements())
        {
            LCheckbox checkbox = (LCheckbox) enumeration.nextElement();

            Enumeration enu2 = checkbox.getListeners().elements();
            while (enu2.hasMoreElements())
            {
                ((ActionListener) enu2.nextElement()).actionPerformed(
                        new ActionEvent(checkbox, 0, ""));
            }
        }

        // Each view choice is likewise told to notify its own listeners.
        Enumeration enu = viewChoiceConstrainors.elements();
        while (enu.hasMoreElements())
        {
            ChoiceAble choiceAble = (ChoiceAble) enu.nextElement();
            choiceAble.notifyListeners(new ActionEvent(choiceAble, 0, ""));
        }
    }

    /**
     * Adds each child's constraints in registration order; a MeaninglessQueryException from any
     * child propagates and no partial result is returned. With no children an empty QueryVector is
     * returned.
     */
    public QueryVector getConstraints() throws MeaninglessQueryException
    {
        QueryVector result = new QueryVector();
        Enumeration e = constrainors.elements();
        while (e.hasMoreElements())
        {
            result.add(((ConstrainsQuery) e.nextElement()).getConstraints());
        }
        return result;
    }

    /**
     * Clears every child, then calls reconfigure, which does nothing here but subclasses can
     * override to rebuild after clearing.
     */
    public void clear()
    {
        Enumeration e = constrainors.elements();
        while (e.hasMoreElements())
        {
            ((ConstrainsQuery) e.nextElement()).clear();
        }
        reconfigure();
    }

    public void reconfigure()
    {}

    public void setModeObsInList()
    {
        Enumeration enumeration = constrainors.elements();
        while (enumeration.hasMoreElements())
        {
            ((ConstrainsQuery) enumeration.nextElement()).setModeObsInList();
        }
    }

    public void addConstrainor(ConstrainsQuery constrainsQuery)
    {
        constrainors.addElement(constrainsQuery);
    }

    public void addCheckBoxConstrainor(LCheckbox checkbox)
    {
        checkBoxconstrainors.addElement(checkbox);
    }

    public void addViewChoiceConstrainor(ChoiceAble choice)
    {
        viewChoiceConstrainors.addElement(choice);
    }

    public void setDescriptionInSettings(boolean setDescriptionInSettings)
    {
        this.setDescriptionInSettings = setDescriptionInSettings;
    }

    /**
     * The state holds only the component name, and setState ignores its argument, so nothing is
     * restored.
     */
    public Settings getState()
    {
        Settings settings = new Settings(getName());
        return settings;
    }

    public void setState(Settings settings)
    {
    }

    public void setSaveRestoreNeeded(boolean saveRestoreNeeded)
    {
        this.saveRestoreNeeded = saveRestoreNeeded;
    }

    public boolean getSaveRestoreNeeded()
    {
        return saveRestoreNeeded;
    }
}
