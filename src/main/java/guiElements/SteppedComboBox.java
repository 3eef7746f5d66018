package guiElements;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * This is an extension of JComboBox that tweaks the appearance of the drop-
 * down list.
 */
public class SteppedComboBox extends JComboBox {

    /**
     * Construct a <code>SteppedComboBox</code> with default settings.
     */
    public SteppedComboBox () {
        super();

        setName(getClass().toString());
    } // SteppedComboBox

    /**
     * Construct a <code>SteppedComboBox</code> with the specified
     * <code>ComboBoxModel</code>.
     *
     * @param aModel the model for the combo box.
     */
    public SteppedComboBox(ComboBoxModel aModel) {
        super(aModel);

        setName(getClass().toString());
    } // SteppedComboBox

    /**
     * Construct a <code>SteppedComboBox</code> with the list of objects
     * specified.
     *
     * @param items the objects in the list.
     */
    public SteppedComboBox(Object[] items) {
        super(items);

        setName(getClass().toString());
    } // SteppedComboBox

    /**
     * Construct a <code>SteppedComboBox</code> with the <code>Vector</code>
     * of objects specified.
     *
     * @param items vector of items to populate combo with.
     * @param isQueryTable specifies whether or not the combo renders its
     * items with a <code>QueriesCellRenderer</code>.
     */
    public SteppedComboBox(Vector items, boolean isQueryTable) {
        super(items);

        if (isQueryTable) {
            setRenderer(new QueriesCellRenderer(this));
        } // if

        setName(getClass().toString());
    } // SteppedComboBox


    /**
     * Picks a combo UI by look-and-feel name so every variant still builds its popup through
     * createPopupForCombo; any name not matching motif, windows or mac falls back to the Metal UI.
     */
    public void updateUI() {
        String lookName = UIManager.getLookAndFeel().getName().toLowerCase();

        if (lookName.indexOf("motif") != -1) {

            setUI(new com.sun.java.swing.plaf.motif.MotifComboBoxUI() {

                protected ComboPopup createPopup() {
                    return createPopupForCombo();
                } // createPopup

            }); // setUI...

        } else if (lookName.indexOf("windows") != -1) {

            setUI(new com.sun.java.swing.plaf.windows.WindowsComboBoxUI() {

                protected ComboPopup createPopup() {
                    return createPopupForCombo();
                } // createPopup

            }); // setUI...

        } else if (lookName.indexOf("mac") != -1) {

            setUI(new apple.laf.AquaComboBoxUI() {

                protected ComboPopup createPopup() {
                    return createPopupForCombo();
                } // createPopup

            }); // setUI...

        } else {

            setUI(new javax.swing.plaf.metal.MetalComboBoxUI() {

                protected ComboPopup createPopup() {
                    return createPopupForCombo();
                } // createPopup

            }); // setUI...

        } // if ... else ...
    } // updateUI

    /**
     * Create the <code>ComboPopup</code> for this combo box.
     *
     * @return the newly created <code>ComboPopup</code>.
     */
    public ComboPopup createPopupForCombo() {
        // The popup sizes itself from getPopupSize, so its width can differ from the combo's own
        // width; only rows up to the combo's maximum row count are measured for height.
        BasicComboPopup popup = new BasicComboPopup(SteppedComboBox.this) {

            JList jList = null;

            protected JList createList() {
                jList = new JList(comboBox.getModel()) {

                    // All combos share the one static tip, so its text is set first to get a
                    // height for the current text; the tip is placed 60 pixels right of the list
                    // and its full height above it.
                    public Point getToolTipLocation(java.awt.event.MouseEvent event) {
                        SteppedComboBox.tip.setTipText(getToolTipText(event));

                        int tipHeight = SteppedComboBox.tip.getUI().getPreferredSize(SteppedComboBox.tip).height;

                        return new Point(60, -tipHeight);
                    } // getToolTipLocation

                }; // jList...

                return jList;
            } // createList

            protected JScrollPane createScroller() {
                // A horizontal scrollbar is always shown, so items wider than the popup width can
                // still be scrolled into view.
                return new JScrollPane(list,
                                       ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                       ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            } // createScroller

            @Override
            public void show() {

                // Only the width from getPopupSize is kept; the height is replaced by the summed
                // row heights.
                Dimension preferredSize = ((SteppedComboBox) comboBox).getPopupSize();

                preferredSize.setSize(
                    preferredSize.width,
                    getPopupHeightForRowCount(comboBox.getMaximumRowCount())
                );

                // The popup is placed directly below the combo, at its left edge and its bottom.
                Rectangle popupBounds = computePopupBounds(
                    0,
                    comboBox.getBounds().height,
                    preferredSize.width,
                    preferredSize.height);

                // Setting minimum, preferred and maximum to the same size pins the scroller so the
                // layout cannot resize it.
                scroller.setMaximumSize(popupBounds.getSize());
                scroller.setPreferredSize(popupBounds.getSize());
                scroller.setMinimumSize(popupBounds.getSize());

                list.invalidate();

                // A combo index of -1 means no selection, so the list is cleared rather than given
                // an invalid index.
                int selectedIndex = comboBox.getSelectedIndex();
                if (selectedIndex == -1) {
                    list.clearSelection();
                } else {
                    list.setSelectedIndex(selectedIndex);
                }

                list.ensureIndexIsVisible(list.getSelectedIndex());
                setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());

                // Add an additional height equal to the scroller height.
                preferredSize.setSize(preferredSize.width, preferredSize.height + scroller.getSize().height);
                show(comboBox, popupBounds.x, popupBounds.y);

            } // show

            protected int getPopupHeightForRowCount(int maxRowCount) {
                // Heights are measured for the first rows only, at most the maximum row count;
                // rows may differ in height, so each is measured with the list's own renderer.
                int rowsTODraw = Math.min(maxRowCount, comboBox.getItemCount());
                ListCellRenderer render = list.getCellRenderer();
                Object prototypeValue = null;
                int totalHeight = 0;

                for(int i = 0; i < rowsTODraw; i++) {
                    Object elem = list.getModel().getElementAt(i);

                    Component comp = render.getListCellRendererComponent(list,
                                                                         elem,
                                                                         i,
                                                                         false,
                                                                         false);

                    totalHeight += comp.getPreferredSize().height;

                    // Adds additional height.
                    if (0 == i) {
                        // The first row is counted twice, which adds one row of height to the
                        // popup.
                        totalHeight += comp.getPreferredSize().height;
                    } // if

                } // for

                // With no items the sum is 0, so a fixed 100-pixel height keeps the popup from
                // being empty.
                return totalHeight == 0 ? 100 : totalHeight;

            } // getPopupHeightForRowCount

        }; // popup...

        popup.getAccessibleContext().setAccessibleParent(SteppedComboBox.this);

        return popup;
    } // createPopupForCombo

    /**
     * Specifies the width of the Popup to be displayed.
     *
     * @param width width of popup.
     */
    public void setPopupWidth(int width) {
        popupWidth = width;
    } // setPopupWidth

    /**
     * Queries the size of the popup.
     *
     * @return the size of the popup.
     */
    public Dimension getPopupSize() {
        // Width left below 1 falls back to the combo's current width, and that width is then
        // stored, so later calls keep it even if the combo is resized.
        Dimension size = getSize();

        if (popupWidth < 1) {
            popupWidth = size.width;
        } // if

        return new Dimension(popupWidth, size.height);

    } // getPopupSize

    /**
     * Appends a number to the end of the name.
     *
     * @param name the name for this component.
     */
    public void setName(String name) {
        // Every call adds the next counter value, so names stay distinct across instances; calling
        // with an already suffixed name adds a second suffix.
        super.setName(name + "_" + steppedComboCounter++);
    } // setName


    private int toolTipHeight = 0;
    static Point toolTipPosition = null;
    static String lastToolTipText = null;
    static int lastYPosition = 0;
    static JToolTip tip = new JToolTip();

    /**
     * Width of the popup; below 1 the combo's own width is used.
     */
    protected int popupWidth = 0;

    /**
     * Keeps track of the number of stepped combos made.
     */
    private static int steppedComboCounter = 0;

} // class SteppedComboBox
