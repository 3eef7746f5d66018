package guiElements;

import ida.interfaces.ChoiceAble;
import ida.interfaces.SaveStateCapable;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

import com.sun.java.swing.plaf.motif.MotifComboBoxUI;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import apple.laf.AquaComboBoxUI;

import model.Settings;
import model.vector.OrderedHashtable;

import util.Config;
import util.StaticTools;

/**
 <P>A combobox implementation which can be customized for the
 application domain that supports the multiple selection of
 multiple items.  Also, the getSelectedItems() method
 has been implemented for ease of use.
 </P>
 */
public class MultipleChoice2
        extends JComboBox
        implements ChoiceAble, ItemListener,
        PopupMenuListener, ActionListener, SaveStateCapable {

    // Selections
    public static final String MULTIPLE = "MULTIPLE";
    public static final String ANY = "Any";
    public static final String DONE = "DONE";
    public static final String MULTIPLE_HELP = "Select on this option to " +
            "select multiple values";
    public static final String ANY_HELP = "Select on this option to ignore " +
            "these values in the query";

    // GUI objects
    protected ListFrame2 frame;
    protected static Frame parentFrame = null;
    protected JList jList;
    protected boolean anyEnabled = true, multipleEnabled = true;

    // Global Variables
    protected Vector items;                     // The items vector
    protected Vector noMultiple;                // Items excluded from the multiple selection list
    protected Vector listeners;                 // Action listeners
    protected static int counter = 0;   // Counter used to build unique component names.
    protected String choiceSelected = "";    // Item that was last selected
    protected boolean saveRestoreNeeded = true;
    protected boolean setDescriptionInSettings = true;
    protected boolean firstMultiple = false; // Flag used to determine if first multiple selection was made.
    protected String mainToolTipText = ""; // Original tool tip text to display.
    protected boolean itemsShowing = false; // Holds whether items are showing in combobox.
    protected OrderedHashtable helpforItems; // Holds hashtable of items to respective explanation of items.
    protected boolean updatingUI; // While updateUI replaces the UI, remove(int) and removeAll() remove child components, not items.

    /**
     * Picks a look-and-feel-specific UI by substring of the L&F name so every variant still gets
     * the custom popup from createPopupForCombo(); anything unmatched falls back to Metal.
     */
    public void updateUI() {
        updatingUI = true;
        String laf = UIManager.getLookAndFeel().getName().toLowerCase();
        if (laf.indexOf("motif") != -1) {
            setUI(new MotifComboBoxUI() {
                protected ComboPopup createPopup() { return createPopupForCombo(); }
            });
        } else if (laf.indexOf("windows") != -1) {
            setUI(new WindowsComboBoxUI() {
                protected ComboPopup createPopup() { return createPopupForCombo(); }
            });
        }
        else if (laf.indexOf("mac") != -1) {
            setUI(new AquaComboBoxUI() {
                protected ComboPopup createPopup() { return createPopupForCombo(); }
            });
        }
        else  {
            setUI(new MetalComboBoxUI() {
                protected ComboPopup createPopup() { return createPopupForCombo(); }
            });
        }
        updatingUI = false;
    }

    /**
     * Shared by every instance: the last tooltip position, its text and the mouse Y are cached
     * across all combo boxes, so the anchor is only recomputed when the tooltip text changes.
     */
    static Point toolTipPosition = null;
    static String lastToolTipText = null;
    static int lastYPosition = 0;
    static JToolTip tip = new JToolTip();

    public ComboPopup createPopupForCombo() {
        Object lastSelectedItem = null;
        Object lastToolTip = null;
        BasicComboPopup popupComponent = new BasicComboPopup(this) {
            JList jList = null;
            protected JList createList() {
                jList = new JList(comboBox.getModel()) {
                    public Point getToolTipLocation(MouseEvent event) {
                        // Reuses the cached point while the text is unchanged, so the tooltip does
                        // not jump while the mouse moves within one item.
                        if (toolTipPosition == null
                                || lastToolTipText == null
                                || !lastToolTipText.equals(getToolTipText(event))) {
                            tip.setTipText(getToolTipText(event));
                            int height = tip.getUI().getPreferredSize(tip).height;
                            // The vertical offset places the tip above the pointer: the tip height
                            // plus 10 pixels when moving down by less than 20 pixels, otherwise
                            // plus 25. For example, a tip 16 high at y=100 after y=90 lands at
                            // 100-16-10=74.
                            if (Config.javaVersionAsFloat() == 1.2f)
                                toolTipPosition = new Point (((JComponent)event.getSource()).getLocationOnScreen().x,
                                        event.getY() - height - ((event.getY()-lastYPosition > 0 && Math.abs(event.getY()-lastYPosition)<20) ? 10 : 25));
                            else
                                toolTipPosition = new Point (((JComponent)event.getSource()).getLocation().x,
                                        event.getY() - height - ((event.getY()-lastYPosition > 0 && Math.abs(event.getY()-lastYPosition)<20) ? 10 : 25));
                            lastToolTipText = getToolTipText(event);
                            lastYPosition = event.getY();
                        }

                        // Returns a copy so callers cannot move the shared cached point.
                        return new Point(toolTipPosition.x, toolTipPosition.y);
                    }
                };
                jList.setOpaque(true);
                jList.setName(jList.getClass().toString()+"_"+counter++);
                return jList;
            }

            // Allows the popup window to be visible at all times rather than having to scroll it
            public void show() {
                // Never pops up for a hidden combo box.
                if(!MultipleChoice2.this.isVisible()) return;
                // On runtimes older than 1.3 the popup is sized to the full maximum row count and
                // shown as a heavyweight popup under the combo, positioned relative to the
                // enclosing Frame. Newer runtimes use the default behaviour.
                if (Config.javaVersionAsFloat() < 1.3f) {
                    Dimension popupSize = comboBox.getSize();
                    popupSize.setSize(popupSize.width,
                            getPopupHeightForRowCount(comboBox.getMaximumRowCount()));
                    Rectangle popupBounds = computePopupBounds(0,
                            comboBox.getBounds().height, popupSize.width, popupSize.height);
                    scroller.setMaximumSize(popupBounds.getSize());
                    scroller.setPreferredSize(popupBounds.getSize());
                    scroller.setMinimumSize(popupBounds.getSize());
                    list.invalidate();
                    int selectedIndex = comboBox.getSelectedIndex();
                    if ( selectedIndex == -1 ) {
                        list.clearSelection();
                    } else {
                        list.setSelectedIndex( selectedIndex );
                    }
                    list.ensureIndexIsVisible(list.getSelectedIndex());
                    setLightWeightPopupEnabled(false);
                    popupSize.setSize(popupSize.width,popupSize.height);
                    Point location = comboBox.getLocationOnScreen();
                    Container parent = comboBox.getParent();
                    while (parent != null)  {
                        if (parent instanceof Frame)
                            break;
                        parent = parent.getParent();
                    }
                    // The screen point just below the combo box is converted into the Frame's
                    // coordinates. If no Frame ancestor is found, parent stays null.
                    Point p = new Point(location.x, location.y + comboBox.getSize().height);
                    SwingUtilities.convertPointFromScreen(p, parent);
                    show(parent, p.x, p.y);
                } else {
                    super.show();
                }
            }
        };
        popupComponent.setOpaque(true);
        popupComponent.getAccessibleContext().setAccessibleParent(this);
        return popupComponent;
    }

    /**
     <P>Constructs a JComboBox.</P>
     */
    public MultipleChoice2() {
        // Unlike the Enumeration constructor, this one adds MULTIPLE through addItem, so it is
        // both in items and in the model, and no ANY entry exists even though anyEnabled is true.
        setRenderer();
        items = new Vector();
        noMultiple = new Vector();
        addItem(MULTIPLE);
        // listeners must be created before addActionListener below, because the override appends
        // to this Vector. The JComboBox super constructor cannot call the override safely before
        // this line.
        listeners = new Vector();
        setOpaque(true);
        addItemListener(this);
        addPopupMenuListener(this);
        putClientProperty( "JComboBox.lightweightKeyboardNavigation", "Lightweight");
        addActionListener(this);
        // Help for MULTIPLE and ANY is registered even when those entries are absent; it is only
        // looked up for values that are shown.
        addHelpForItem(MULTIPLE,MULTIPLE_HELP);
        addHelpForItem(ANY,ANY_HELP);
        setName();
    }

    /**
     <P>Constructs a JComboBox.</P>
     @param listener Listener on this combobox.
     */
    public MultipleChoice2(ActionListener listener) {
        this();
        addActionListener(listener);
    }

    /**
     * Constructs a JComboBox with a set of Choices
     * @param elements Set of items to display.
     */
    public MultipleChoice2(Enumeration elements) {
        this(elements, true, true);
    }

    public MultipleChoice2(Enumeration elements,
                           boolean anyEnabled, boolean multipleEnabled) {
        setRenderer();
        items = new Vector();
        noMultiple = new Vector();

        this.anyEnabled = anyEnabled;
        this.multipleEnabled = multipleEnabled;

        // Initially setup the Vector of items and the combobox
        if (anyEnabled) addNoRemove(ANY);
        while (elements.hasMoreElements())
            addNoRemove(elements.nextElement().toString());
        // MULTIPLE is only offered when there are at least 3 real choices, since items.size()
        // counts ANY when it is enabled. Compare reconfigure, which uses > 1 without ANY.
        if (multipleEnabled) {
            if ((anyEnabled && (items.size() > 3)) ||
                    (!anyEnabled && (items.size() > 2)))
                addNoRemove(MULTIPLE);
        }
        listeners = new Vector();
        addItemListener(this);
        addActionListener(this);
        addPopupMenuListener(this);
        setOpaque(true);
        putClientProperty( "JComboBox.lightweightKeyboardNavigation", "Lightweight");
        addHelpForItem(MULTIPLE,MULTIPLE_HELP);
        addHelpForItem(ANY,ANY_HELP);
        setName();
    }

    /**
     * Each instance gets a distinct name from the shared static counter; getState() uses this name
     * as the Settings key, so names depend on creation order.
     */
    public void setName() {
        // Set the name
        super.setName(getClass().toString()+"_"+ String.valueOf(counter++));
    }

    public void addHelpForItem(String item, String explanation) {
        if (helpforItems == null) {
            helpforItems = new OrderedHashtable();
        }
        helpforItems.put(item,explanation);
    }

    public void removeHelpForItem(String item) {
        if (helpforItems != null) {
            helpforItems.remove(item);
        }
    }

    /**
     * The whole table is merged only when it is non-empty; a null or empty table just ensures the
     * map exists.
     */
    public void addHelpHashTable(OrderedHashtable table) {
        if (helpforItems == null) {
            helpforItems = new OrderedHashtable();
        }
        if (table != null && table.size() > 0) {
            helpforItems.add(table);
        }
    }

    /**
     * Constructs a JComboBox with a set of Choices
     * @param listener Listener on this combobox.
     * @param elements Set of items to display.
     */
    public MultipleChoice2(ActionListener listener, Enumeration elements) {
        this(elements);
        addActionListener(listener);
    }

    /**
     * Object renderer to handle the proper color and
     * size of the combobox items and which handles setting
     * the tooltip given the item selected.
     */
    private void setRenderer() {
        // Casts every value to String, so only String items can be rendered.
        setRenderer(new DefaultListCellRenderer() {
            int lastIndex = -1;
            public Component getListCellRendererComponent(JList list, Object value,
                                                          int index, boolean isSelected, boolean cellHasFocus) {

                setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                setIcon(null);
                setText((String)value);

                if (helpforItems != null) {
                    // The list tooltip is updated only for the selected row and only when the row
                    // changed or no tip is set. Rows without help clear the tip.
                    if ((lastIndex != index || list.getToolTipText() == null || list.getToolTipText().length() == 0) && isSelected) {
                        String help = (String)helpforItems.get((String)value);
                        if (help != null && help.length() > 0) {
                            list.setToolTipText(help);
                            lastIndex = index;
                        } else {
                            list.setToolTipText("");
                        }
                    }
                } else {
                    list.setToolTipText("");
                }

                // Set the background and foreground colors depending on
                // whether this cell is selected.
                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                }
                else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                // Sets whether or not the font is enabled
                setEnabled(list.isEnabled());
                // Fonts smaller than 9pt are raised to 11pt for readability.
                if (list.getFont().getSize() < 9)
                    setFont(list.getFont().deriveFont(11.0f));

                return this;
            }
        });
    }

    /**
     * Walks to the outermost Frame, since it keeps overwriting, and stores it in a static field
     * shared by all instances.
     */
    public void findParentFrame() {
        Container parent = getParent();
        while (parent != null)  {
            if (parent instanceof Frame)
                parentFrame = (Frame)parent;
            parent = parent.getParent();
        }
    }

    /**
     * Returns the tooltip text given a MouseEvent.
     * @param ev MouseEvent within this object to get tooltiptext.
     * @return Tooltip text at the position specified by ev.
     */
    public String getToolTipText(MouseEvent ev) {
        return getTextToDisplay();
    }

    public String getToolTipText() {
        return getTextToDisplay();
    }

    /**
     * With MULTIPLE selected, the tooltip lists the chosen items below the main text. Otherwise it
     * shows only the main text, or null when there is none, which hides the tooltip.
     */
    public String getTextToDisplay() {
        String toShow = null;
        if (getSelectedItemString() != null && getSelectedItemString().equals(MULTIPLE)) {
            if (mainToolTipText != null && mainToolTipText.length() > 0)
                toShow = mainToolTipText+"<br>"+getSelectedItemsString();
            else toShow = getSelectedItemsString();
            return "<html>"+toShow+"</html>";
        }
        else if (mainToolTipText != null && mainToolTipText.length() > 0) {
            toShow = mainToolTipText;
            return "<html>"+toShow+"</html>";
        }
        return null;
    }

    /**
     * Newlines are turned into HTML line breaks because Swing tooltips only render multiple lines
     * as HTML. mainToolTipText keeps the raw text.
     */
    public void setToolTipText(String text) {
        mainToolTipText = text;
        if (text != null && text.indexOf("\n") != -1) {
            String htmlText = StaticTools.replaceAll(text,"\n","<br>");
            super.setToolTipText("<html>"+htmlText+"</html>");
        } else {
            super.setToolTipText(text);
        }
    }

    /**
     <P>Reconfigures the combobox with a new set of Items. This method will
     restore previous selections that are still valid in the new configuration</P>
     @param elements Elements of the new configuration.
     */
    public void reconfigure(Enumeration elements) {
        // Save the currently selected items
        Vector selectedItems = getSelectedItems();

        // Remove the previous stuff
        removeAll();

        // Initially setup the Vector of items and the combobox
        if (anyEnabled) addNoRemove(ANY);
        // The threshold differs from the constructor: without ANY, two real items are enough for
        // MULTIPLE to appear.
        while (elements.hasMoreElements())
            addNoRemove(elements.nextElement().toString());
        if (multipleEnabled) {
            if ((anyEnabled && (items.size() > 3)) ||
                    (!anyEnabled && (items.size() > 1)))
                addNoRemove(MULTIPLE);
        }

        // Sync the jList with whatever items not selected
        syncList();

        // Now, reselect the selected items that are still valid
        select(selectedItems);
    }

    /**
     * Sets whether or not this multiplechoice component should allow multiple selects.
     * @param enabled Whether multiple selections should be handled.
     */
    public void setMultiple(boolean enabled) {
        multipleEnabled = enabled;
        if (!enabled) {
            // Then the multiple selection option should be removed
            remove(MULTIPLE);
        }
    }

    /**
     * Sets whether or not this multiplechoice component should allow user to choose any.
     * @param enabled Whether the user can choose any selections.
     */
    public void setAny(boolean enabled) {
        anyEnabled = enabled;
        // Turning ANY back on needs a full reconfigure so that ANY returns to index 0.
        int anyPos = items.indexOf(ANY);
        if (anyPos != -1) {
            if (!anyEnabled)
                remove(anyPos);
        } else if (anyEnabled) {
            reconfigure(getItems().elements());
        }
    }

    /**
     <P>Setups the list based on the possible selections that the user can select from.</P>
     */
    public synchronized void syncList() {

        // First determine which items are selected
        int[] selectedIndices = null;
        // Keeps the previous selection by index, not by value, so it can shift if the items
        // change.
        if (jList != null)
            selectedIndices = jList.getSelectedIndices();

        // Repopulate the JList
        Vector listItems = new Vector();
        Enumeration elements = items.elements();
        while (elements.hasMoreElements()) {
            String item = (String)elements.nextElement();
            // ANY, MULTIPLE and the noMultiple entries never appear in the multi-select list.
            if (!item.equals(ANY) &&
                    !item.equals(MULTIPLE) &&
                    (noMultiple.indexOf(item) == -1))
                listItems.addElement(item);
        }

        // Recreate the JList
        jList = new JList(listItems);
        jList.setName(jList.getClass().toString()+"_"+counter++);
        // Shows at most 10 rows at a time.
        jList.setVisibleRowCount(Math.min(listItems.size(), 10));

        // Now, reset the indices
        if (selectedIndices != null)
            jList.setSelectedIndices(selectedIndices);

        // Close any frame that is currently open
        if (frame != null && frame.isVisible())
            frame.dispose();

        if (isShowing() && parentFrame == null) {
            findParentFrame();
        }

        // Setup the Frame on which this item resides
        frame = new ListFrame2(parentFrame, jList, this);
        if (isShowing())
            frame.setLocation(getLocationOnScreen().x+getSize().width, getLocationOnScreen().y);
    }

    /**
     <P>Adds an item to this Choice object.  There
     are various requirements that must be obeyed so
     as Not To confuse the user:<PRE>
     * Multiple Option must be the last choice.
     * Any option must be the first choice.</PRE></P>
     * @param item Item to add to the combobox list.
     */
    public synchronized void addItemNoMultiple(String item) {
        addItem(item);
        noMultiple.addElement(item);
        // Identity comparison: only the MULTIPLE constant itself is skipped, not an equal string.
        if (item != MULTIPLE) {
            // The MULTIPLE option must be the last selection
            // Otherwise, the user is confused when they choose multiple
            // and must choose some other option.
            remove(MULTIPLE);
            addItem(MULTIPLE);
        }
    }

    /**
     * Removes item from combobox multiple listing.
     * @param item Item to remove from the combobox list.
     */
    public synchronized void removeFromMultiple(String item) {
        noMultiple.addElement(item);
    }

    public synchronized void addNoRemove(String item) {
        items.addElement(item);
        super.addItem(item);
        // Clearing jList forces the next select(Vector) or sync to rebuild the list from items.
        jList = null;
    }

    public synchronized void addItem(String item) {
        items.addElement(item);
        super.addItem(item);
        // Re-adding MULTIPLE recurses once; the identity check stops it. This keeps MULTIPLE last.
        if (item != MULTIPLE && multipleEnabled) {
            // The MULTIPLE option must be the last selection
            // Otherwise, the user is confused when they choose multiple
            // and must choose some other option.
            remove(MULTIPLE);
            addItem(MULTIPLE);
        }
        jList = null;
    }

    public synchronized void add(String item) {
        addItem(item);
    }

    public synchronized void remove(String item) {
        // An unknown item gives -1, which is ignored apart from clearing jList.
        remove(items.indexOf(item));
    }

    /**
     * Keeps items and the combo model in step by index, so they must stay index-aligned.
     */
    public synchronized void remove(int index) {
        if (updatingUI) { super.remove(index); return; }
        if (index != -1) {
            items.removeElementAt(index);
            if (getModel().getElementAt(index) != null)
                removeItemAt(index);
        }
        jList = null;
    }

    public synchronized void removeAll() {
        if (updatingUI) { super.removeAll(); return; }
        // Does not clear jList or noMultiple.
        super.removeAllItems();
        if (items != null && items.size() > 0) {
            items.removeAllElements();
        }
    }

    /**
     <P>Gets the currently selected item for this
     choice box and returns null if no item is
     currently selected.</P>
     @return selected item
     */
    public String getSelectedItemString() {
        if (super.getSelectedItem() != null)
            return (String)super.getSelectedItem().toString();
        else return null;
    }

    /**
     <P>Gets all items that are selected in this
     choice box and returns an empty vector if no item is
     currently selected.</P>
     @return selected items
     */
    public Vector getSelectedItems() {
        Vector selectedItems = new Vector();
        if (super.getSelectedItem() != null &&
                super.getSelectedItem().toString() == MULTIPLE) {
            // Rebuilds the list first, keeping the selected indices, so the values reflect the
            // current items.
            syncList();
            if (jList != null) {
                for (int i = 0; i < jList.getSelectedIndices().length; i++) {
                    selectedItems.addElement(jList.getSelectedValues()[i]);
                }
            }
        }
        else if ((super.getSelectedItem() != null) &&
                (!super.getSelectedItem().equals(ANY)) &&
                (super.getSelectedItem() != null)) {
            selectedItems.addElement(super.getSelectedItem().toString());
        }
        return selectedItems;
    }

    /**
     <P>Gets all the selected items, if any. The selected
     representation is in HTML.
     @return All the selected items in a String.
     */
    public synchronized String getSelectedItemsString() {
        Vector selected = getSelectedItems();
        String toReturn = "";
        if (selected.size() > 0) {
            StringBuffer buf = new StringBuffer("<font color=black>");
            buf.append("<U>Selected Items</U>:<br>");
            for (int i = 0; i < selected.size(); i++) {
                buf.append("<font color=blue>");
                buf.append(selected.elementAt(i)+"<br>");
            }
            toReturn = buf.toString();
        }
        return toReturn;
    }


    /**
     <P>Returns all the items associated with this multiplechoice
     component not including MULTIPLE or ANY selections.</P>
     @return All items associated with this multiplechoice.
     */
    public Vector getItems() {
        Vector result = new Vector();
        Enumeration e = items.elements();
        while (e.hasMoreElements()) {
            String elem = (String)e.nextElement();
            if (!elem.equals(MULTIPLE) && !elem.equals(ANY))
                result.addElement(elem);
        }
        return result;
    }

    /**
     <P>Returns all the items associated with this menu
     that have not been selected.</P>
     @return All items not selected w/ this menu bar.
     */
    public Vector getUnSelectedItems() {
        Vector result = new Vector();
        Vector selectedItems = getSelectedItems();
        Enumeration e = items.elements();
        while (e.hasMoreElements()) {
            String elem = (String)e.nextElement();
            if (!elem.equals(ANY) &&
                    !elem.equals(MULTIPLE))
                if (selectedItems.indexOf(elem) == -1)
                    result.addElement(elem);
        }
        return result;
    }

    public void select(final int pos) {
        // The index change is deferred to the event thread, so the check below still sees the old
        // selection.
        SwingUtilities.invokeLater(
                new Runnable() { public void run() { setSelectedIndex(pos); } });
        if (getSelectedItem().toString() == MULTIPLE) {
            syncList();
        }
        else {
            if (jList != null)
                jList.setSelectedIndex(pos);
        }
    }

    /**
     <P>Selects an item from the list.</P>
     @param item Item to select from the list of items.
     */
    public void select(String item) {
        // Select the item
        if (containsItem(item)) {
            // Assumes an item is already selected; with no selection this throws a
            // NullPointerException.
            if (!getSelectedItemString().equals(item))
                setSelectedItem(item);
        }

        if (getSelectedItem() == MULTIPLE)
            syncList();

        super.setToolTipText(getTextToDisplay());
    }

    public synchronized void selectNoEvent(String item) {
        select(item);
    }

    public boolean containsItem(String item) {
        int i = 0;
        while (i < getItemCount()) {
            if (getItemAt(i).toString().equals(item))
                break;
            i++;
        }
        if (i == getItemCount())
            return false;
        return true;
    }

    /**
     * Selects a vector of items in the multiplechoice.
     * @param items Items to be selected.
     */
    public void select(Vector items) {
        // Two or more items go through the multi-select list and switch the combo to MULTIPLE. A
        // single item is selected directly, and an empty vector does nothing.
        if (items.size() > 1) {
            if (jList == null)
                syncList();
            // Sized to the requested count; only the filled slots are applied to the list.
            int[] s = new int[items.size()];
            int c = 0;

            // Populate the list!!!
            for (int i = 0; i < jList.getModel().getSize(); i++) {
                if (items.indexOf(jList.getModel().getElementAt(i)) != -1)
                    s[c++] = i;
            }
            int[] found = new int[c];
            System.arraycopy(s, 0, found, 0, c);
            jList.setSelectedIndices(found);
            select(MULTIPLE);
        }
        else if (items.size() > 0 && containsItem((String)items.firstElement())) {
            select((String)items.firstElement());
        }
    }

    /**
     * Adds an action listener to this component.
     * @param listener Listener on this multiplechoice model.
     */
    public void addActionListener(ActionListener listener) {
        listeners.addElement(listener);
    }

    public void removeActionListeners() {
        listeners.removeAllElements();
    }

    /**
     * A true result tells the caller that the selection went to MULTIPLE and the list frame
     * handles it, so listeners are not notified.
     */
    public boolean checkMultiple() {
        if (super.getSelectedItem().toString() == MULTIPLE) {
            syncList();
            frame.pack();

            // Re-display the Frame
            if (isPopupVisible()) {
                frame.setLocation(getLocationOnScreen().x+getSize().width,getLocationOnScreen().y);
                frame.show();
            }

            // Return here to indicate that the next state change will
            // be a handled correctly and will not fire a state change.
            return true;
        } else
            // Close any frame that is currently open
            if (frame != null)
                frame.dispose();

        return false;
    }

    protected void checkFrameDisplay() {
        // Only with more than 40 entries on non-Windows systems: toggles between showing the list
        // frame with MULTIPLE and reverting to ANY.
        if (items.size() > 40 &&
                System.getProperty("os.name").indexOf("Windows") == -1) {
            if (frame != null && frame.isVisible()) {
                select(ANY);
                frame.dispose();
            } else
                // Show the Frame containing all the contents of
                // the selected multiple values.
            {
                select(MULTIPLE);
                checkMultiple();
            }
        }
    }

    // Last selected index, restored when the popup closes without a choice.
    private int lastSelected;

    /**
     <P>Used to handle the private Frame that contains multiple
     selection tools.</P>
     */
    public void itemStateChanged(ItemEvent ievt) {

        // Guards against a null selection before calling
        // getSelectedItem().toString().

        if ( super.getSelectedItem() == null )
            return;

        lastSelected = super.getSelectedIndex();

        // Listeners are only notified for selections made while the combo is on screen, and never
        // for MULTIPLE.
        if ((ievt.getStateChange() == ItemEvent.SELECTED) && isShowing()) {
            // If the window was closed, then a state change will occur
            // even though jList will return null on getSelectedIndices.
            // we must check for this and only call the listeners when
            // that conditions is met.  Otherwise, we must just close the ListFrame.
            if (!checkMultiple()) {
                Enumeration e = listeners.elements();
                while (e.hasMoreElements()) {
                    ActionListener a = (ActionListener)e.nextElement();
                    // Skips itself, since the constructor registers this object as a listener.
                    if (a != this)
                        a.actionPerformed(new ActionEvent(this,0,""));
                }
            }
        }
        choiceSelected = super.getSelectedItem().toString();
        super.setToolTipText(getTextToDisplay());
    }

    public void actionPerformed(ActionEvent e) {
        if (jList != null) {
            // With no list entries chosen, it falls back to index 0, which is ANY when it is
            // enabled.
            if (jList.getSelectedIndices().length == 0)
                select(0);
            else {
                Enumeration enumeration = listeners.elements();
                while (enumeration.hasMoreElements()) {
                    ActionListener a = (ActionListener)enumeration.nextElement();
                    if (a != this)
                        a.actionPerformed(new ActionEvent(this,0,""));
                }
            }
        }
    }

    public void notifyListeners(ActionEvent ae) {
        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            ActionListener a = (ActionListener)enumeration.nextElement();
            if (a != this)
                a.actionPerformed(new ActionEvent(this,0,""));
        }
    }

    /**
     * Used to turn off description text generation for this multiplechoice in settings.
     * @param flag Whether to use the description text in the Settings generation.
     */
    public void setDescriptionInSettings(boolean flag) {
        setDescriptionInSettings = flag;
    }

    public Settings getState() {
        Settings settings = null;
        if (saveRestoreNeeded) {
            // Returns null when saving is off; only the selected items are stored, under the
            // component name.
            settings = new Settings(getName());
            settings.addProperty("selectedItems", getSelectedItems());
        }
        return settings;
    }

    public String getDescriptionText() {
        StringBuffer desc = new StringBuffer();;
        Vector items = getSelectedItems();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) desc.append(", ");
            desc.append(items.elementAt(i).toString());
        }
        return desc.toString();
    }

    public void setState(Settings settings) {
        Vector selectedItems = (Vector)settings.get("selectedItems");
        // Expects the "selectedItems" key to be present; an empty saved selection restores ANY
        // when it is allowed.
        if (selectedItems.size() > 0)
            select(selectedItems);
        else if (selectedItems.size() == 0 && anyEnabled) {
            select(ANY);
        }
    }

    public void setSaveRestoreNeeded(boolean sr) {
        saveRestoreNeeded = sr;
    }

    public boolean getSaveRestoreNeeded() {
        return saveRestoreNeeded;
    }

    public String getItem(int index) {
        return (String)getItemAt(index);
    }

    public int countItems() {
        return super.getItemCount();
    }

    public void addPopupMenuListener(PopupMenuListener x) {
        // Assumes the UI's first accessible child is the popup menu, which is true for
        // Basic-derived UIs.
        JPopupMenu menu = (JPopupMenu)getUI().getAccessibleChild(this, 0);
        menu.addPopupMenuListener(x);
    }

    public void removePopupMenuListener(PopupMenuListener x) {
        JPopupMenu menu = (JPopupMenu)getUI().getAccessibleChild(this, 0);
        menu.removePopupMenuListener(x);
    }

    public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
        itemsShowing = false;
        // Canceling the popup restores the selection that was cleared when it opened.
        setSelectedIndex(lastSelected);
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
        itemsShowing = false;
        if (getSelectedIndex() == -1)
            setSelectedIndex(lastSelected);
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
        lastSelected = getSelectedIndex();
        // Clears the selection while the popup is open so that choosing the same item fires a
        // change again; it is restored on close if nothing was picked.
        setSelectedIndex(-1);
        itemsShowing = true;
    }

    public synchronized void addItemListener(ItemListener listener) {
        super.addItemListener(listener);
    }

}
