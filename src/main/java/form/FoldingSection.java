/*
 * Makes a folding panel usable as a query constraint: clear, getConstraints and setModeObsInList
 * are forwarded to ConstrainingComponent. That field starts as the supplied open component and is
 * replaced when lazy contents are built. The title bar either gains a Clear button, keeps its
 * title but hides the toggle, or is removed entirely when the name is empty. Clear and toggle
 * clicks both arrive through actionPerformed, and action routes them by their target.
 */
package form;

import guiElements.ComponentFactory;

import ida.interfaces.ButtonAble;

import java.awt.Component;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import model.vector.QueryVector;

public class FoldingSection extends FoldingPanel implements ConstrainsQuery, ActionListener
{

    /**
     * Created only when a Clear button is requested; otherwise null, so the equals test in action
     * never matches it.
     */
    protected ButtonAble ClearButton;

    /**
     * With a Clear button the toggle stays as well. Without one, an empty name drops the whole
     * title bar, and any other name keeps the title but hides the toggle, leaving open, setState
     * and Toggle as the only ways to change the fold state. The name must not be null when no
     * Clear button is requested.
     */
    public FoldingSection(ConstrainsQuery OpenContents,
            Component ClosedContents,
            String foldingPanelName,
            String panelHeader,
            HandlesResizingChildren parent_container,
            Vector resultsDisplayVector,
            boolean openpanelHasClearButton)
    {
        super((Component) OpenContents,
                ClosedContents,
                foldingPanelName,
                panelHeader,
                parent_container,
                resultsDisplayVector);

        if (openpanelHasClearButton == true)
        {
            ClearButton = ComponentFactory.createButton("Clear", 1, 40);
            ClearButton.addActionListener(this);
            TitleBar.add("East", (Component) ClearButton);
        }
        else if (foldingPanelName.length() == 0)
        {
            // an empty name removes the entire title bar
            super.remove(TitleBar);
        }
        else
        {
            ToggleButton.hide();
        }
        ConstrainingComponent = OpenContents; //comprises the open component by default
    }

    public FoldingSection(ConstrainsQuery OpenContents,
            Component ClosedContents,
            String foldingPanelName,
            String panelHeader,
            HandlesResizingChildren parent_container,
            Vector resultsDisplayVector)
    {
        // Same as the full constructor, with a Clear button.
        this(OpenContents,
                ClosedContents,
                foldingPanelName,
                panelHeader,
                parent_container,
                resultsDisplayVector,
                true);
    }

    /**
     * The open contents are loaded by name when the section is first unfolded.
     */
    public FoldingSection(ConstrainsQuery OpenContents,
            String openContentsName,
            Component ClosedContents,
            String foldingPanelName,
            String panelHeader,
            HandlesResizingChildren parent_container,
            Vector resultsDisplayVector,
            boolean openpanelHasClearButton)
    {
        super((Component) OpenContents,
                ClosedContents,
                foldingPanelName,
                panelHeader,
                parent_container,
                resultsDisplayVector);

        // A non-null name marks the open component as a placeholder, so the first UnFold builds
        // the real contents through initialise.
        OpenContentsName = openContentsName;
        if (openpanelHasClearButton == true)
        {
            ClearButton = ComponentFactory.createButton("Clear", 1, 40);
            ClearButton.addActionListener(this);
            TitleBar.add("East", (Component) ClearButton);
        }
        else if (foldingPanelName.length() == 0)
        {
            // an empty name removes the entire title bar
            super.remove(TitleBar);
        }
        else
        {
            ToggleButton.hide();
        }

        ConstrainingComponent = OpenContents; //comprises the open component by default, until this has been initialised
    }

    public FoldingSection(ConstrainsQuery OpenContents,
            String openContentsName,
            Component ClosedContents,
            String foldingPanelName,
            String panelHeader,
            HandlesResizingChildren parent_container,
            Vector resultsDisplayVector)
    {
        // Same as the lazy-loading constructor, with a Clear button.
        this(OpenContents,
                openContentsName,
                ClosedContents,
                foldingPanelName,
                panelHeader,
                parent_container,
                resultsDisplayVector,
                true);
    }

    /**
     * Clears whichever component currently supplies the constraints; before lazy loading that is
     * the placeholder.
     */
    public void clear()
    {
        ConstrainingComponent.clear();
    }

    /**
     * Constraints come from the same component, so before loading they are the placeholder's.
     */
    public QueryVector getConstraints() throws MeaninglessQueryException
    {
        return ConstrainingComponent.getConstraints();
    }

    public void setModeObsInList()
    {
        ConstrainingComponent.setModeObsInList();
    }

    /**
     * Clear clicks are handled here; every other event, including the toggle, goes on to
     * FoldingPanel.action.
     */
    public boolean action(Event evt, Object arg)
    {
        if (evt.target.equals(ClearButton))
        {
            clear();
            return true;
        }

        return super.action(evt, arg);
    }

    public void actionPerformed(ActionEvent e)
    {
        action(new Event(e.getSource(), 0, null), null);
    }
}
