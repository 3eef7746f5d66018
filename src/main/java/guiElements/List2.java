package guiElements;

import ida.interfaces.ListAble;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import model.vector.OrderedHashtable;

/**
 * This class supports a Swing list inside a scroll pane.
 * It implements the ListAble interface.
 * @see ida.interfaces.ListAble
 */

public class List2 extends JScrollPane implements ListAble {

    DefaultListModel model = new DefaultListModel();

    /**
     * Every JList selection goes through this model, so items listed in disableItems cannot be
     * picked by a single click.
     */
    NoSelectionModel noSelectionModel = new NoSelectionModel(this);

    JList jList = new JList();

    protected OrderedHashtable helpforItems;

    protected Vector disableItems;

    public List2() {
        super(22,30);

        jList.setModel(model);

        // Installing the model here and not later means even the first click is checked against
        // disableItems.
        jList.setSelectionModel(noSelectionModel);

        super.setViewportView(jList);

        // The custom renderer casts each value to String, so the model may only hold strings,
        // which addItem guarantees.
        setRenderer();
    }
    /**
     * This constructor sets the height of the list (in *rows*) and turns on autoscrolling.
     * @param rows the number of visible items
     */
    public List2 (int rows) {
        this();
        jList.setVisibleRowCount(rows);

        super.setAutoscrolls(true);
    }
    /**
     * This constructor sets the height of the list (in *rows*) and the
     * selection mode.
     * @param rows the number of visible items
     * @param multiMode Can more than one item be selected?
     */
    public List2 (int rows, boolean multiMode) {
        this();
        jList.setVisibleRowCount(rows);
        if (multiMode) {
            jList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }
    public int[] getSelectedIndexes() {

        return jList.getSelectedIndices();
    }
    public void addItem(String p0) {

        synchronized (model) {

            model.addElement(p0);
        }
    }
    public void removeAll() {

        model.clear();
    }
    public Dimension minimumSize() {

        final Dimension dim1 = jList.getPreferredScrollableViewportSize();
        final Dimension dim2 =
            new Dimension(
                dim1.width + super.getVerticalScrollBar().getSize().width + 5,
                dim1.height + super.getHorizontalScrollBar().getSize().height);
        return dim2;
    }
    public String getSelectedItem() {

        // With nothing selected the index is -1, and null is returned.
        int index = getSelectedIndex();
        if (index < 0) return null;
        return model.getElementAt(index).toString();
    }
    public String getItem(int index) {
        return model.getElementAt(index).toString();
    }
    public String[] getSelectedItems() {
        Object[] asObject = jList.getSelectedValues();
        // The array is sized from a second call to getSelectedValues; if the selection changed in
        // between, the copy loop may overrun or leave nulls.
        String[] asString = new String[jList.getSelectedValues().length];

        for (int i=0;i<asObject.length;i++) {
            asString[i] = asObject[i].toString();
        }
        return asString;
    }
    public String[] getItems() {
        String[] items = new String[model.getSize()];
        model.copyInto(items);
        return items;
    }
    public int getItemCount() {
        return model.getSize();
    }
    public int countItems() {
        return model.getSize();
    }
    public boolean isIndexSelected(int index) {
        return jList.isSelectedIndex(index);
    }
    /**
     * Only the given index is dropped from the current selection; an unselected index leaves the
     * selection unchanged.
     */
    public synchronized void deselect(int index) {
        int[] indices = jList.getSelectedIndices();
        if (jList.isSelectedIndex(index)) {
            // One slot fewer is enough, because the index is known to be selected and each index
            // appears in the selection once.
            int[] toSelect = new int[jList.getSelectedIndices().length-1];

            int k=0;
            for (int i=0;i<indices.length;i++) {
                if (index != indices[i]) toSelect[k++] = indices[i];
            }

            jList.setSelectedIndices(toSelect);
        }
    }
	public void makeVisible(int index) {
		jList.ensureIndexIsVisible(index);
	}
    public void select(int index) {

        if (!jList.isSelectedIndex(index)) {
            int[] indices = jList.getSelectedIndices();
            // One extra slot holds the new index, which is known not to be selected yet, so the
            // loop copies every old index and k ends at the last slot.
            int[] toSelect = new int[jList.getSelectedIndices().length+1];

            int k=0;
            for (int i=0;i<indices.length;i++) {
                if (index != indices[i]) toSelect[k++] = indices[i];
            }
            toSelect[k] = index;
            jList.setSelectedIndices(toSelect);
        }
    }
    public int getSelectedIndex() {
        return jList.getSelectedIndex();
    }
    public void setSelectedIndices(int[] indices) {
        jList.setSelectedIndices(indices);
    }
    public void setFont(Font font) {

        super.setFont(font);

        // The JScrollPane constructor can call setFont before the jList field is assigned, so
        // jList may still be null here.
        if (jList != null) {

            jList.setFont(font);
        }
    }
    /**
     * This method enables or disables the list.
     * @param enabled true - enables the list; false - disables the list
     */
    public void enable(boolean enabled) {

        super.enable(enabled);

        // As with setFont, this can run during super construction, before jList exists.
        if (jList != null) {

            jList.setEnabled(enabled);
        }
    }
    /**
     * Sets the enable state of this component and of the list.
     * @param enabled true - enables the list; false - disables the list
     * @see java.awt.Component
     */
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);

        if (jList != null) {

            jList.setEnabled(enabled);
        }
    }
    /**
     * Sets the background of the list to the specified color.
     * @param color
     */
    public void setBackground(Color color) {

        super.setBackground(color);

        if (jList != null) {

            jList.setBackground(color);
        }
    }
    /**
     * Selection model that refuses to select a single disabled item.
     */
    static class NoSelectionModel extends DefaultListSelectionModel {

        private final List2 list;

        NoSelectionModel(List2 l) {
            list = l;
        }
        /**
         * Only a single-item pick (index0 == index1) is checked against the disabled items; range
         * selections pass through unchanged.
         */
        public void setSelectionInterval(int index0, int index1) {

            if (index0 != index1) {
                super.setSelectionInterval(index0, index1);
                return;
            }

            // Items are matched by equals on the model value, so two equal strings are both
            // treated as disabled.
            if ((list.disableItems != null)
                && (list.disableItems.indexOf(
                    list.jList.getModel().getElementAt(index0)) != -1)) {
                return;
            }

            super.setSelectionInterval(index0, index1);
        }
    }
    /**
     * This method sets the help text for specified item.
     * @param s the choice (top tier) item
     * @param sHelp the help text
     */
    public void addHelpForItem(String s, String sHelp) {
        if (helpforItems == null) {
            helpforItems = new OrderedHashtable();
        }

        // Removing first and then putting the entry again keeps one entry per item, even for a
        // repeated call with the same name.
        helpforItems.remove(s);
        helpforItems.put(s, sHelp);
    }
    /**
     * Removes a help string for a specified item.
     * @param s the choice (top tier) item
     */
    public void removeHelpForItem(String s) {
        if (helpforItems != null) {
            helpforItems.remove(s);
        }
    }
    /**
     * Adds help strings for items according to the hashtable <code>h</code>
     * which contains help texts for items (their names).
     * @param h the name-help_text pairs
     */
    public void addHelpHashTable(OrderedHashtable h) {
        if (helpforItems == null) {
            helpforItems = new OrderedHashtable();
        }

        // A null or empty table only makes sure helpforItems exists and adds nothing to it.
        if ((h != null) && (h.size() > 0)) {
            helpforItems.add(h);
        }
    }
    /**
     * Sets specified item to disabled (for selection) or enables it again.
     * @param itemName
     * @param state
     */
    public void setItemEnabled(String itemName, boolean state) {
        if (!state) { //disable
            if (disableItems == null) {
                disableItems = new Vector();
            }

            // The check stops the same name from being added twice, so one removeElement call on
            // enable clears it completely.
            if (disableItems.indexOf(itemName) == -1) {
                disableItems.addElement(itemName);
            }
        } else { //enable
            if (disableItems != null) {
                disableItems.removeElement(itemName);
            }
        }
    }
    public FontMetrics getFontMetrics(Font p0) {
        FontMetrics fm = null;

        if ((jList != null) && (p0 != null)) {
            fm = jList.getFontMetrics(p0);
        }
        return fm;
    }
    public void setRenderer() {
        jList.setCellRenderer(new DefaultListCellRenderer() {

            // The last row that got a tooltip, used to skip the help lookup when the same row is
            // rendered again and a tooltip is still set.
            int lastIndex = -1;
            public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
                this.setComponentOrientation(
                    ComponentOrientation.LEFT_TO_RIGHT);
                this.setIcon(null);

                this.setFont(list.getFont());

                // The cast fails for any model value that is not a String.
                this.setText((String) value);

                /* Get tooltip text from help string table.*/
                if (helpforItems != null) {

                    // One tooltip is shared by the whole list, so each rendered row overwrites it;
                    // the lookup runs again only for a new row or an empty tooltip.
                    if ((lastIndex != index)
                        || (list.getToolTipText() == null)
                        || (list.getToolTipText().length() == 0)) {

                        String h = (String) helpforItems.get((String) value);

                        if ((h != null) && (h.length() > 0)) {

                            list.setToolTipText(h);

                            lastIndex = index;
                        } else {
                            list.setToolTipText("");
                        }
                    }
                } else {

                    list.setToolTipText("");
                }

                if (isSelected) {
                    this.setBackground(list.getSelectionBackground());
                    this.setForeground(list.getSelectionForeground());
                } else {
                    this.setBackground(list.getBackground());
                    this.setForeground(list.getForeground());
                }

                // Disabled items are greyed out here; NoSelectionModel is what actually keeps them
                // from being selected.
                if ((disableItems != null)
                    && (disableItems.indexOf(value) != -1)) {
                    this.setEnabled(false);
                } else {
                    this.setEnabled(list.isEnabled());
                }

                return this;
            }
        });
    }
    /**
     * Returns the underlying JList.
     * @return the JList shown in this scroll pane
     */
    public Object getJList() {
        return jList;
    }
    /**
     * Adds an <code>ItemListener</code> to the list. It has to be of type ListSelectionListener
     * @param l the listener
     */
    public void addItemListener(ItemListener l) {

        if(l == null)
            return;

        // A listener that does not also implement ListSelectionListener throws ClassCastException
        // here.
        jList.addListSelectionListener((ListSelectionListener)l);
    }
}
