/*
 * A drop-down choice that can offer ANY as its first entry and MULTIPLE as its last. The items
 * vector mirrors the choice entries index for index, so additions and removals go through both.
 * When MULTIPLE is chosen, itemStateChanged opens a ListFrame whose list syncList builds from
 * items, leaving out ANY, MULTIPLE and the noMultiple entries. getSelectedItems then reads that
 * list instead of the choice. Listeners hear of each plain choice and of the frame's Done button
 * through notifyListeners. getState and setState store the selection in Settings under the name
 * given by setName.
 */
package guiElements;

import ida.interfaces.ChoiceAble;
import ida.interfaces.SaveStateCapable;
import ida.interfaces.ToolTipDisplayer;

import java.awt.AWTEvent;
import java.awt.Choice;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import model.Settings;
import model.vector.OrderedHashtable;

/**
 <P>AWT twin of MultipleChoice2: a choice whose entries can include "Any"
 (first) and "MULTIPLE" (last). Choosing MULTIPLE opens a ListFrame where
 several items can be selected at once; getSelectedItems() returns them.</P>
 */
public class MultipleChoice extends Choice
        implements ChoiceAble, ItemListener, ActionListener, SaveStateCapable {

    public static final String MULTIPLE_HELP = "Select on this option to " +
            "select multiple values";
    public static final String ANY_HELP = "Select on this option to ignore " +
            "these values in the query";

    /**
     * Shows the tooltips of every MultipleChoice; set once by the applet.
     */
    protected static ToolTipDisplayer toolTipDisplayer = null;

    /**
     * Built and replaced by syncList; disposed there whenever a new frame is made.
     */
    protected ListFrame frame;
    /**
     * The multiple selection list, null until syncList first runs; getSelectedItems then yields
     * nothing for MULTIPLE.
     */
    protected List list;
    protected boolean anyEnabled = true, multipleEnabled = true;

    protected Vector items;                     // The items, in the order of the choice
    /**
     * Not cleared by removeAll, so exclusions survive reconfigure and setAny.
     */
    protected Vector noMultiple;                // Items excluded from the multiple selection list
    protected Vector listeners;                 // Action listeners
    /**
     * Shared by every instance; each constructor takes the next value once.
     */
    protected static int counter = 0;          // Counter used to build unique component names.
    protected boolean saveRestoreNeeded = true;
    protected boolean setDescriptionInSettings = true;
    protected String mainToolTipText = "";
    protected OrderedHashtable helpforItems;

    public static void setToolTipDisplayer(ToolTipDisplayer displayer) {
        toolTipDisplayer = displayer;
    }

    public MultipleChoice() {
        items = new Vector();
        noMultiple = new Vector();
        listeners = new Vector();
        addItem(MULTIPLE);
        addItemListener(this);
        // Needed for processMouseEvent to receive enter, exit and press events, since no mouse
        // listener is registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        addHelpForItem(MULTIPLE, MULTIPLE_HELP);
        addHelpForItem(ANY, ANY_HELP);
        setName();
    }

    public MultipleChoice(ActionListener listener) {
        this();
        addActionListener(listener);
    }

    public MultipleChoice(ActionListener listener, Enumeration elements) {
        items = new Vector();
        noMultiple = new Vector();
        listeners = new Vector();
        // The flags still hold their initial true values while this constructor runs, so ANY is
        // always added first here.
        if (anyEnabled) addNoRemove(ANY);
        while (elements.hasMoreElements())
            addNoRemove(elements.nextElement().toString());
        // As in MultipleChoice2, MULTIPLE is only offered with at least 3 real choices.
        if (multipleEnabled) {
            // With ANY present, items.size() counts it, so the limit of 3 means ANY plus three
            // real items; for example ANY, A, B, C gives size 4 and gets MULTIPLE.
            if ((anyEnabled && (items.size() > 3)) ||
                    (!anyEnabled && (items.size() > 2)))
                addNoRemove(MULTIPLE);
        }
        addItemListener(this);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        addHelpForItem(MULTIPLE, MULTIPLE_HELP);
        addHelpForItem(ANY, ANY_HELP);
        setName();
        addActionListener(listener);
    }

    /**
     * Each instance gets a distinct name, used as the Settings key by getState().
     */
    public void setName() {
        // getClass().toString() includes the word "class", so the first instance is named "class
        // guiElements.MultipleChoice_0".
        super.setName(getClass().toString() + "_" + String.valueOf(counter++));
    }

    public void addHelpForItem(String item, String explanation) {
        if (helpforItems == null) {
            helpforItems = new OrderedHashtable();
        }
        helpforItems.put(item, explanation);
    }

    public void removeHelpForItem(String item) {
        if (helpforItems != null) {
            helpforItems.remove(item);
        }
    }

    public void addHelpHashTable(OrderedHashtable table) {
        // The table is created on first use; a null or empty table leaves the help unchanged.
        if (helpforItems == null) {
            helpforItems = new OrderedHashtable();
        }
        if (table != null && table.size() > 0) {
            helpforItems.add(table);
        }
    }

    // ---------------------------------------------------------------- items

    public synchronized void addNoRemove(String item) {
        // Appends without moving MULTIPLE, for callers that build the entries in order and add
        // MULTIPLE last themselves.
        items.addElement(item);
        super.addItem(item);
    }

    public synchronized void addItem(String item) {
        items.addElement(item);
        super.addItem(item);
        // The MULTIPLE option must be the last selection
        if (item != MULTIPLE && multipleEnabled) {
            remove(MULTIPLE);
            addItem(MULTIPLE);
        }
    }

    public synchronized void add(String item) {
        addItem(item);
    }

    public synchronized void addItemNoMultiple(String item) {
        addItem(item);
        noMultiple.addElement(item);
    }

    public synchronized void removeFromMultiple(String item) {
        // Takes effect only when syncList next rebuilds the list; the item stays in the choice.
        noMultiple.addElement(item);
    }

    /**
     * An unknown item is ignored.
     */
    public synchronized void remove(String item) {
        // indexOf gives -1 for an unknown item, which remove(int) skips.
        remove(items.indexOf(item));
    }

    public synchronized void remove(int index) {
        if (index != -1) {
            // Both removals use the same index because items and the choice entries are kept in
            // the same order.
            items.removeElementAt(index);
            super.remove(index);
        }
    }

    public synchronized void removeAll() {
        super.removeAll();
        items.removeAllElements();
    }

    /**
     <P>Reconfigures the choice with a new set of items, keeping the previous
     selections that are still valid.</P>
     */
    public void reconfigure(Enumeration elements) {
        // Captured before removeAll, so it holds the values chosen among the old items.
        Vector selectedItems = getSelectedItems();
        removeAll();
        if (anyEnabled) addNoRemove(ANY);
        while (elements.hasMoreElements())
            addNoRemove(elements.nextElement().toString());
        if (multipleEnabled) {
            // Here without ANY two real items suffice for MULTIPLE, while with ANY it still takes
            // three.
            if ((anyEnabled && (items.size() > 3)) ||
                    (!anyEnabled && (items.size() > 1)))
                addNoRemove(MULTIPLE);
        }
        // The list must hold the new items before select(Vector) marks rows in it.
        syncList();
        select(selectedItems);
    }

    public void setMultiple(boolean enabled) {
        multipleEnabled = enabled;
        if (!enabled) {
            remove(MULTIPLE);
        }
    }

    public void setAny(boolean enabled) {
        anyEnabled = enabled;
        int anyPos = items.indexOf(ANY);
        // Disabling removes ANY from the choice and the items. Enabling rebuilds everything
        // through reconfigure so that ANY is placed first.
        if (anyPos != -1) {
            if (!anyEnabled)
                remove(anyPos);
        } else if (anyEnabled) {
            reconfigure(getItems().elements());
        }
    }

    /**
     <P>All the items, without MULTIPLE and ANY.</P>
     */
    public Vector getItems() {
        // Items are A, B and C when the choice holds ANY, A, B, C, MULTIPLE.
        Vector result = new Vector();
        for (Enumeration e = items.elements(); e.hasMoreElements(); ) {
            String elem = (String) e.nextElement();
            if (!elem.equals(MULTIPLE) && !elem.equals(ANY))
                result.addElement(elem);
        }
        return result;
    }

    public Vector getUnSelectedItems() {
        Vector result = new Vector();
        Vector selectedItems = getSelectedItems();
        Enumeration e = getItems().elements();
        while (e.hasMoreElements()) {
            Object elem = e.nextElement();
            // With B selected among A, B and C this gives A and C; with ANY selected every item
            // counts as unselected.
            if (selectedItems.indexOf(elem) == -1)
                result.addElement(elem);
        }
        return result;
    }

    // ------------------------------------------------------------ selection

    public String getSelectedItemString() {
        return getSelectedItem();
    }

    /**
     <P>The selected items: those chosen in the list when MULTIPLE is selected,
     none when ANY is selected, otherwise the selected item.</P>
     */
    public Vector getSelectedItems() {
        Vector selectedItems = new Vector();
        String selected = getSelectedItem();
        // A null selection occurs when the choice is empty.
        if (selected == null || selected.equals(ANY))
            return selectedItems;
        if (selected.equals(MULTIPLE)) {
            if (list != null) {
                String[] chosen = list.getSelectedItems();
                for (int i = 0; i < chosen.length; i++)
                    selectedItems.addElement(chosen[i]);
            }
        } else {
            selectedItems.addElement(selected);
        }
        return selectedItems;
    }

    public void select(String item) {
        super.select(item);
        updateToolTip();
    }

    public synchronized void selectNoEvent(String item) {
        select(item);
    }

    /**
     * Two or more items are selected in the list and MULTIPLE in the choice;
     * a single item is selected directly.
     */
    public void select(Vector selection) {
        if (selection.size() > 1) {
            // syncList keeps the old list selection, so the loop below sets or clears every row to
            // match exactly. Values missing from the list, such as noMultiple items, are dropped.
            syncList();
            for (int i = 0; i < list.getItemCount(); i++) {
                if (selection.indexOf(list.getItem(i)) != -1)
                    list.select(i);
                else
                    list.deselect(i);
            }
            select(MULTIPLE);
        } else if (selection.size() > 0) {
            // An empty vector changes nothing.
            select((String) selection.firstElement());
        }
    }

    /**
     <P>Rebuilds the multiple selection list from the items, keeping the
     selected values.</P>
     */
    public synchronized void syncList() {
        String[] selected = list != null ? list.getSelectedItems() : new String[0];
        Vector listItems = new Vector();
        for (Enumeration e = items.elements(); e.hasMoreElements(); ) {
            String item = (String) e.nextElement();
            if (!item.equals(ANY) && !item.equals(MULTIPLE) && noMultiple.indexOf(item) == -1)
                listItems.addElement(item);
        }
        // The visible rows are the item count clamped to 1 through 10: 0 items give 1 row and 15
        // give 10.
        list = new List(Math.min(Math.max(listItems.size(), 1), 10), true);
        for (int i = 0; i < listItems.size(); i++) {
            list.add((String) listItems.elementAt(i));
            for (int j = 0; j < selected.length; j++) {
                // Old selections are matched by text, so a value still present after a rebuild
                // stays selected.
                if (selected[j].equals(listItems.elementAt(i)))
                    list.select(i);
            }
        }
        if (frame != null)
            frame.dispose();
        // This choice is passed to the frame, which calls actionPerformed when Done is pressed.
        frame = new ListFrame(list, this);
    }

    /**
     * Opens the list frame next to the choice.
     */
    protected void showList() {
        if (list == null)
            syncList();
        frame.pack();
        // getLocationOnScreen throws when the component is not on screen, so the frame then keeps
        // its default place.
        if (isShowing())
            frame.setLocation(getLocationOnScreen().x + getSize().width, getLocationOnScreen().y);
        frame.show();
    }

    /**
     <P>Choosing MULTIPLE opens the list; any other choice closes it and
     notifies the listeners.</P>
     */
    public void itemStateChanged(ItemEvent ievt) {
        // Deselection events are ignored so that each change is handled once.
        if (ievt.getStateChange() == ItemEvent.SELECTED) {
            if (MULTIPLE.equals(getSelectedItem())) {
                showList();
            } else {
                if (frame != null)
                    frame.hide();
                notifyListeners(new ActionEvent(this, 0, ""));
            }
        }
        updateToolTip();
    }

    /**
     * Called by the list frame when its Done button is pressed. With nothing
     * chosen in the list the first item is selected again.
     */
    public void actionPerformed(ActionEvent e) {
        // select(int) is the plain Choice method. It fires no item event, so this does not reenter
        // itemStateChanged; index 0 is ANY when ANY is enabled.
        if (list != null && list.getSelectedIndexes().length == 0)
            select(0);
        notifyListeners(new ActionEvent(this, 0, ""));
        updateToolTip();
    }

    public void addActionListener(ActionListener listener) {
        listeners.addElement(listener);
    }

    public void notifyListeners(ActionEvent ae) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            ActionListener a = (ActionListener) e.nextElement();
            // Skipping itself keeps this listener from running the Done handling again, which
            // would notify again.
            if (a != this)
                a.actionPerformed(new ActionEvent(this, 0, ""));
        }
    }

    // ------------------------------------------------------------- tooltips

    public void setToolTipText(String text) {
        mainToolTipText = text;
    }

    /**
     * The main text, followed with MULTIPLE selected by the chosen items.
     */
    public String getToolTipText() {
        String text = mainToolTipText == null ? "" : mainToolTipText;
        // With main text "Region" and A and B chosen in the list, the result is "Region\nSelected
        // Items:\nA\nB".
        if (MULTIPLE.equals(getSelectedItem())) {
            Vector selected = getSelectedItems();
            if (selected.size() > 0) {
                StringBuffer buf = new StringBuffer(text);
                if (text.length() > 0) buf.append("\n");
                buf.append("Selected Items:");
                for (int i = 0; i < selected.size(); i++)
                    buf.append("\n" + selected.elementAt(i));
                text = buf.toString();
            }
        }
        return text;
    }

    protected void updateToolTip() {
        // Hides a tooltip that may show stale text after a change; the next mouse entry shows the
        // new text.
        if (toolTipDisplayer != null && toolTipDisplayer.isToolTipCanvasShowing())
            toolTipDisplayer.hideToolTipCanvas();
    }

    /**
     * Shows the tooltip while the mouse is over the choice.
     */
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        if (toolTipDisplayer == null)
            return;
        switch (e.getID()) {
        case MouseEvent.MOUSE_ENTERED:
            String text = getToolTipText();
            // An empty text shows no tooltip, and a component that is not showing has no screen
            // location.
            if (text.length() > 0 && isShowing())
                toolTipDisplayer.showToolTipCanvas(text, getLocationOnScreen().x, getLocationOnScreen().y,
                        getSize().width, getSize().height, this);
            break;
        case MouseEvent.MOUSE_EXITED:
        case MouseEvent.MOUSE_PRESSED:
            if (toolTipDisplayer.isToolTipCanvasShowing())
                toolTipDisplayer.hideToolTipCanvas();
            break;
        }
    }

    // ------------------------------------------------------------ settings

    public void setDescriptionInSettings(boolean flag) {
        setDescriptionInSettings = flag;
    }

    public Settings getState() {
        Settings settings = null;
        // Returns null when saving is turned off, so callers must allow for no settings.
        if (saveRestoreNeeded) {
            settings = new Settings(getName());
            settings.addProperty("selectedItems", getSelectedItems());
        }
        return settings;
    }

    public void setState(Settings settings) {
        // The settings must contain "selectedItems". An empty vector selects ANY when it is
        // enabled and otherwise leaves the selection as it is.
        Vector selectedItems = (Vector) settings.get("selectedItems");
        if (selectedItems.size() > 0)
            select(selectedItems);
        else if (anyEnabled) {
            select(ANY);
        }
    }

    public void setSaveRestoreNeeded(boolean sr) {
        saveRestoreNeeded = sr;
    }

    public boolean getSaveRestoreNeeded() {
        return saveRestoreNeeded;
    }
}
