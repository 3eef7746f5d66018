/*
 * Builds a custom dataset selection panel from a CustomDescriptor read from the server. It shows
 * one multi-select list per descriptor category, laid out three to a row, and one toggle button
 * per predefined dataset. Pressing a toggle selects that dataset's items across the lists, and
 * releasing it deselects them. On OK every list appends its category name and selected item names
 * to the shared static customDefinition, and the BasketView is told to define and dismiss the
 * custom product. Only when the satellite acronym is "IDA" are the three yes/no option groups
 * built, saved and reported.
 */
package products;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.FancyList;
import guiElements.FieldLabel;
import guiElements.LPanel;
import guiElements.LabeledComp;
import guiElements.PageTitle;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.CheckBoxAble;
import ida.interfaces.CheckBoxGroupAble;
import ida.interfaces.SaveStateCapable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import list.BasketView;

import model.Settings;
import model.products.ProductSpecification;
import model.server.ServerRequest;
import model.vector.CustomDescriptor;
import model.vector.CustomItem;

import util.Config;
import util.Inform;
import util.StaticTools;

public class CustomDefinor extends Container implements ActionListener, SaveStateCapable {


    /**
     * Shows one category's items by distinct name and writes its selection into the outer
     * customDefinition. It restores state through the Settings from getState.
     */
    private class CustomList extends FancyList implements ActionListener, SaveStateCapable {
        protected String name;
        protected Vector itemList;
        protected CustomDefinor cusDef;
        protected boolean saveRestoreNeeded;
        protected boolean setDescriptionInSettings;

        /**
         * The category name becomes the list's name, and the component name joins category and
         * label with an underscore. For example, category and label "CAM" give the component name
         * "CAM_CAM".
         */
        public CustomList(String categoryName, String fancyLabel, String parent, Vector itemList, CustomDefinor cusDef) {
            super(fancyLabel, LIST_WIDTH, LIST_HEIGHT);
            saveRestoreNeeded = true;
            setDescriptionInSettings = true;
            setName(categoryName + "_" + fancyLabel);
            name = categoryName;
            this.itemList = itemList;
            this.cusDef = cusDef;
            // Several CustomItems can share a name, so the displayed contents hold each name once,
            // in first-seen order. Selecting by name therefore covers every item with that name.
            Vector itNames = new Vector();
            Enumeration enums = itemList.elements();
            while (enums.hasMoreElements()) {
                String elemName = ((CustomItem) enums.nextElement()).getName();
                if (itNames.indexOf(elemName) == -1) {
                    itNames.addElement(elemName);
                }
            }
            this.setContents(itNames);
            // For IDA the help text passed in is swapped for a fixed "<label> Custom File List"
            // string, but only for the five labels tested here. Any other label keeps the caller's
            // text.
            if (Config.satelliteAcronym().equals("IDA")) {
                if (fancyLabel.equals("CAM")) {
                    parent = "CAM Custom File List";
                }
                if (fancyLabel.equals("LWS")) {
                    parent = "LWS Custom File List";
                }
                if (fancyLabel.equals("SWS")) {
                    parent = "SWS Custom File List";
                }
                if (fancyLabel.equals("PHT")) {
                    parent = "PHT Custom File List";
                }
                if (fancyLabel.equals("Misc")) {
                    parent = "Misc Custom File List";
                }
            }

            Color secondaryLabelColor = ColorSet.secondaryLabelColor;
            FieldLabel bLab = new FieldLabel(fancyLabel, parent, null, secondaryLabelColor);
            // The FancyList's default header is swapped for All, the field label and None. The
            // list is then placed into a new stacked panel that takes the FancyList's whole
            // content.
            top_panel.removeAll();
            top_panel.add((Component) AllButton);
            top_panel.add(bLab);
            top_panel.add((Component) NoneButton);


            Container outer = LPanel.createPanel();
            outer.setLayout(new StackLayout(0));
            Container surr = LPanel.createPanel(new StackLayout(1, 0));
            surr.add(top_panel);
            surr.add((Component) item_list);
            surr.add(outer);
            Container listPanel = LPanel.createPanel();
            listPanel.add(surr);
            this.removeAll(); // clear the layout of the FancyList
            this.add(listPanel);
            this.validate();

        }

        public String getName() {
            return name;
        }

        /**
         * The item must be one of this list's own items; it is found with indexOf, so
         * Vector.indexOf's equals comparison decides. It is then selected by display name. Because
         * of this, selectPredefinedDataset can offer every item to every list without a wrong
         * match.
         */
        public void selectItem(CustomItem itm) {
            if (itemList.indexOf(itm) != -1) {
                String itName = itm.getName();
                for (int i = 0; i < item_list.countItems(); i++) {
                    if (itName.equals(item_list.getItem(i))) {
                        item_list.select(i);
                    }
                }
            }
        }

        public void deselectItem(CustomItem itm) {
            if (itemList.indexOf(itm) != -1) {
                String itName = itm.getName();
                for (int i = 0; i < item_list.countItems(); i++) {
                    if (itName.equals(item_list.getItem(i))) {
                        item_list.deselect(i);
                    }
                }
            }
        }

        /**
         * Appends two elements to the shared customDefinition: the category name, then a Vector of
         * the selected display names. With lists A (x, y selected) and B (nothing selected), two
         * finalise calls leave [A, [x, y], B, []].
         */
        public void finalise() {
            String[] peks = item_list.getSelectedItems();
            Vector ves = new Vector();
            for (int i = 0; i < peks.length; i++) {
                ves.addElement(peks[i]);
            }
            customDefinition.addElement(name);
            customDefinition.addElement(ves);
        }

        public Settings getState() {
            Settings returnable = new Settings(getName());

            if (item_list.getSelectedItems().length > 0) {
                returnable.addProperty("selectedItems", StaticTools.arrayToVector(item_list.getSelectedItems()));
            }
            returnable.addProperty("enable", new Boolean(this.isEnabled()));
            return returnable;
        }

        /**
         * Clears the whole shared customDefinition, not just this list's part. After restoring the
         * selection it finalises every list in listVector, so the definition is rebuilt from all
         * lists' current selections. When several lists are restored one after another, each call
         * rebuilds it again, and the last call leaves one name/selection pair per list.
         */
        public void setState(Settings setting) {
            this.deselectAll();
            customDefinition.removeAllElements();

            for (int i = 0; i < item_list.countItems(); i++) {
                if (item_list.isIndexSelected(i)) {
                    item_list.deselect(i);
                }
            }
            Vector savedCustomDefinition = (Vector) setting.get("selectedItems");

            if (savedCustomDefinition != null) {
                // Saved names that no longer appear in the list are skipped quietly. For each name
                // only the first matching row is selected.
                for (int i = 0; i < savedCustomDefinition.size(); i++) {
                    String valueToFind = (String) savedCustomDefinition.elementAt(i);
                    for (int j = 0; j < item_list.countItems(); j++) {
                        if (item_list.getItem(j).equals(valueToFind)) {
                            this.item_list.select(j);
                            break;
                        }
                    }
                }
            }
            Enumeration enumer = listVector.elements();
            while (enumer.hasMoreElements()) {
                CustomList cl = (CustomList) enumer.nextElement();
                cl.finalise();
            }
            // Expects an "enable" Boolean in the settings; getState always writes one.
            this.setEnabled(((Boolean) setting.get("enable")).booleanValue());
        }

        public void setSaveRestoreNeeded(boolean flag) {
            this.saveRestoreNeeded = flag;
        }

        public boolean getSaveRestoreNeeded() {
            return saveRestoreNeeded;
        }

    }


    /**
     * Every instance shares this colour through the static field.
     */
    static Color IDLabelColor = ColorSet.defaultLabelColor;
    protected static final int LIST_WIDTH = 200;
    protected static final int LIST_HEIGHT = 150;
    protected static final String HELP_TAG = " Dataset Definition";
    protected Container buttonsPanel;
    protected CheckBoxAble urdYesCheckbox;
    protected CheckBoxAble calgYesCheckbox;
    protected CheckBoxAble satYesCheckbox;
    protected CheckBoxAble urdNoCheckbox;
    protected CheckBoxAble calgNoCheckbox;
    protected CheckBoxAble satNoCheckbox;

    protected CustomDescriptor customDescriptor;
    /**
     * Static, so every CustomDefinor works on the same ProductSpecification.CUSTOM object. It is
     * used as a flat vector of alternating category names and selection vectors.
     */
    protected static ProductSpecification customDefinition = ProductSpecification.CUSTOM;
    protected BasketView bview;
    protected String fileList;

    protected Container panelPrincipal;
    protected Container pnLst;
    protected ButtonAble clearButton;
    protected Container buttonConfirm;
    /**
     * Holds one CustomList per descriptor category, in the descriptor's ordered-key order. The
     * select, deselect, enable and finalise loops all go through it.
     */
    protected Vector listVector;
    protected ButtonAble okayButton;
    protected ButtonAble cancelButton;
    protected boolean saveRestoreNeeded = true;
    protected boolean setDescriptionInSettings = true;


    /**
     * The descriptor must be read before any panel is built, because the dataset buttons and the
     * lists all come from it. The customDefinition is emptied first so that earlier content does
     * not persist into this dialog.
     */
    public CustomDefinor(ProductSpecification pspec, BasketView bview) {
        super();
        try {
            customDefinition.removeAllElements();
            ServerRequest dr = new ServerRequest();
            customDescriptor = (CustomDescriptor) dr.readCustomDescriptor();
        } catch (Exception ex) {
            Inform.error("Exception creating Custom  ProductSpecificationsubset. Message: " + ex.getMessage());
            ex.printStackTrace(System.out);
        }

        this.bview = bview;
        this.setName("CustomDefinor");

        clearButton = ComponentFactory.createButton("Clear Selection", this);

        // PRE-DEFINED Datasets panel...
        buttonsPanel = LPanel.createPanel(new StackLayout(0));
        // Each button's label is the dataset key. action later passes the label back to
        // getDataSets to find the dataset's items.
        Enumeration enums = customDescriptor.getDataSets().keys();
        while (enums.hasMoreElements()) {
            String dataSet = (String) enums.nextElement();
            ButtonAble b = ComponentFactory.createButton(dataSet, this);
            b.setHasToggle(true);
            buttonsPanel.add((Component) b);
        }
        Container pdPanel = LPanel.createPanel(); // predefined datasets panel
        pdPanel.setLayout(new StackLayout(1));
        pdPanel.add((Component) ComponentFactory.createLabel("Select a standard subset", ComponentFactory.LEFT));
        pdPanel.add(buttonsPanel);

        Container predefinedDatasetPanel = LPanel.createPanel();
        predefinedDatasetPanel.setLayout(new StackLayout(0));
        predefinedDatasetPanel.add(pdPanel);
        //end predefined panel

        okayButton = ComponentFactory.createButton("OK", this);
        cancelButton = ComponentFactory.createButton("Cancel", this);


        Container extracuts = LPanel.createPanel();
        // Outside IDA the six checkbox fields stay unset. Every later use of them is guarded by
        // the same acronym test.
        if (Config.satelliteAcronym().equals("IDA")) {
            extracuts.setLayout(new StackLayout(0));
            Container urdb = LPanel.createPanel(); // HPDP data yes/no checkboxes (the urd* fields)
            urdb.setLayout(new StackLayout(0));
            // Each yes/no pair shares a group, so exactly one choice stays on. NO starts on, so by
            // default nothing extra is requested.
            CheckBoxGroupAble cbg = ComponentFactory.createCheckBoxGroup();
            urdYesCheckbox = ComponentFactory.createCheckBox("YES", cbg, false);
            urdNoCheckbox = ComponentFactory.createCheckBox("NO", cbg, true);
            urdb.add((Component) urdYesCheckbox);
            urdb.add((Component) urdNoCheckbox);

            Container calgb = LPanel.createPanel();
            calgb.setLayout(new StackLayout(0));
            CheckBoxGroupAble cbg2 = ComponentFactory.createCheckBoxGroup();
            calgYesCheckbox = ComponentFactory.createCheckBox("YES", cbg2, false);
            calgNoCheckbox = ComponentFactory.createCheckBox("NO", cbg2, true);
            calgb.add((Component) calgYesCheckbox);
            calgb.add((Component) calgNoCheckbox);

            Container satb = LPanel.createPanel();
            satb.setLayout(new StackLayout(0));
            CheckBoxGroupAble cbg3 = ComponentFactory.createCheckBoxGroup();
            satYesCheckbox = ComponentFactory.createCheckBox("YES", cbg3, false);
            satNoCheckbox = ComponentFactory.createCheckBox("NO", cbg3, true);
            satb.add((Component) satYesCheckbox);
            satb.add((Component) satNoCheckbox);

            LabeledComp lcbut1 = new LabeledComp("Include HPDP Data",
                    "Retrieve HPDP Data", -150, urdb, ColorSet.secondaryLabelColor, 0);
            extracuts.add("Center", lcbut1);
            LabeledComp lcbut2 = new LabeledComp("Include CAL-G Files",
                    "Retrieve CAL-G Files", -150, calgb, ColorSet.secondaryLabelColor, 0);
            extracuts.add("Center", lcbut2);

            LabeledComp lcbut3 = new LabeledComp("Include Satellite Files",
                    "Retrieve Satellite Files", -150, satb, ColorSet.secondaryLabelColor, 0);
            extracuts.add("Center", lcbut3);


        }
        buttonConfirm = LPanel.createPanel();
        buttonConfirm.setLayout(new StackLayout(0));
        // The OK and Cancel buttons are created again here. These later instances are the ones
        // added to buttonConfirm and compared in action.
        okayButton = ComponentFactory.createButton("OK", this);
        cancelButton = ComponentFactory.createButton("Cancel", this);
        buttonConfirm.add("Center", (Component) okayButton);
        buttonConfirm.add("Center", (Component) clearButton);
        buttonConfirm.add("Center", (Component) cancelButton);


        PageTitle pt = new PageTitle("Custom Dataset Definition", "Custom Dataset Definition");
        Container titleHolder = LPanel.createPanel();
        titleHolder.setLayout(new StackLayout(0));
        titleHolder.add("Center", pt);

        pnLst = LPanel.createPanel();
        pnLst.setLayout(new StackLayout(1));


        listVector = new Vector();
        // i counts the lists placed so far. A new row starts whenever i is a multiple of n, so
        // seven categories give rows of 3, 3 and 1.
        int i = 0, n = 3;
        Container cpnt = null;
        Enumeration enums2 = customDescriptor.getOrderedKeys().elements();
        while (enums2.hasMoreElements()) {
            if ((i % n) == 0) {
                cpnt = LPanel.createPanel(new StackLayout(0)); // row panel holding up to three lists
                pnLst.add(cpnt);
            }
            String cName = (String) enums2.nextElement();
            Vector mVec = (Vector) customDescriptor.get(cName);
            // The help text is the category name plus HELP_TAG, for example "CAM Dataset
            // Definition".
            listVector.addElement(new CustomList(cName, cName, cName + HELP_TAG, mVec, this));
            Container tmpPnl = LPanel.createPanel();
            tmpPnl.add((CustomList) listVector.lastElement());
            cpnt.add(tmpPnl);
            i += 1;
        }
        Container ecp = LPanel.createPanel(); // enclosing container panel
        ecp.setLayout(new StackLayout(1));
        ecp.add(pnLst);
        ecp.add(predefinedDatasetPanel);


        this.setLayout(new StackLayout(1));
        this.add(titleHolder);
        this.add(ecp);

        if (Config.satelliteAcronym().equals("IDA")) {
            this.add(extracuts);

        }

        this.add(buttonConfirm);
        // Lists start empty. selectDataset then copies the given specification's elements into
        // customDefinition but leaves the list selections unchanged.
        this.deselectAllInLists();

        this.selectDataset(pspec);

        if (Config.satelliteAcronym().equals("IDA")) {
            // For IDA, Basic_Science's items start selected in the lists. Its toggle button is not
            // opened, though.
            this.selectPredefinedDataset("Basic_Science");
        }
    }

    protected void selectDataset(ProductSpecification ps) {
        Enumeration essence = ps.elements();
        while (essence.hasMoreElements()) {
            Object aDec = essence.nextElement();
            customDefinition.addElement(aDec);
        }
    }

    public void enablePredefinedDatasetsButtons(boolean flag) {
    }

    /**
     * Disabled lists are skipped, so their selection is left unchanged.
     */
    public void selectAllInLists() {
        Enumeration enumer = listVector.elements();
        while (enumer.hasMoreElements()) {
            CustomList cl = (CustomList) enumer.nextElement();
            if (cl.isEnabled()) {
                cl.selectAll();
            }
        }
    }


    public void deselectAllInLists() {
        Enumeration enumer = listVector.elements();
        while (enumer.hasMoreElements()) {
            CustomList cl = (CustomList) enumer.nextElement();
            cl.deselectAll();
        }
    }

    public void enableAllLists() {
        Enumeration enumer = listVector.elements();
        while (enumer.hasMoreElements()) {
            CustomList cl = (CustomList) enumer.nextElement();
            if (!cl.isEnabled()) {
                cl.setEnabled(true);
            }
        }
    }


    /**
     * True only when every list is disabled, and also when there are no lists at all.
     */
    public boolean areAllListsFinalised() {
        boolean allFinalized = true;
        Enumeration enumer = listVector.elements();
        while (enumer.hasMoreElements()) {
            CustomList cl = (CustomList) enumer.nextElement();
            allFinalized = allFinalized && !cl.isEnabled();
        }
        return allFinalized;
    }

    /**
     * The named dataset must exist in the descriptor; a missing key gives no vector to walk. Each
     * item is offered to every list, and only a list that owns the item selects it, so items that
     * no list owns have no effect.
     */
    public void selectPredefinedDataset(String cset) {
        Vector cv = (Vector) customDescriptor.getDataSets().get(cset);

        Enumeration enums = cv.elements();
        while (enums.hasMoreElements()) {
            CustomItem ci = (CustomItem) enums.nextElement();
            Enumeration enums2 = listVector.elements();
            while (enums2.hasMoreElements()) {
                CustomList ilist = (CustomList) enums2.nextElement();
                ilist.selectItem(ci); // select if it is indeed found within this list
            }
        }
    }


    /**
     * Deselects by item name, so an item also belonging to another open dataset is deselected as
     * well.
     */
    public void deselectPredefinedDataset(String cset) {
        Vector cv = (Vector) customDescriptor.getDataSets().get(cset);

        Enumeration enums = cv.elements();
        while (enums.hasMoreElements()) {
            CustomItem ci = (CustomItem) enums.nextElement();
            Enumeration enums2 = listVector.elements();
            while (enums2.hasMoreElements()) {
                CustomList ilist = (CustomList) enums2.nextElement();
                ilist.deselectItem(ci); // deselect if it is indeed found within this list
            }
        }
    }


/*
  ************* EVENT HANDLING ********************
*/

    public boolean action(Event evt, Object arg) {

        if (evt.target.equals(cancelButton)) {
            bview.dismissCustom();
            return true;
        }

        if (evt.target.equals(okayButton)) {
            // Rebuilt from scratch on each OK: clearing first stops pairs from an earlier confirm
            // or restore from being repeated, and each list then appends its name/selection pair.
            customDefinition.removeAllElements(); // reinitialize customDefinition.
            Enumeration enumer = listVector.elements();
            while (enumer.hasMoreElements()) {
                CustomList cl = (CustomList) enumer.nextElement();
                cl.finalise();
            }
            if (Config.satelliteAcronym().equals("IDA")) {
                bview.defineCustom(urdYesCheckbox.getState(), calgYesCheckbox.getState(), satYesCheckbox.getState());
            }
            bview.dismissCustom();
            return true;
        }

        if (evt.target.equals(clearButton)) {
            deselectAllInLists();
            // Closes every dataset toggle so the buttons match the now-empty lists.
            for (int i = 0; i < buttonsPanel.countComponents(); i++) {
                ((ButtonAble) buttonsPanel.getComponent(i)).setOpen(false);
            }
            return true;
        }


        // detected a toggling of one of the predefined dataset buttons
        if (evt.target instanceof ButtonAble) {
            // getOpen gives the state after the click, so open means the dataset was just pressed
            // and closed means it was just released.
            if (((ButtonAble) evt.target).getOpen()) { // pressed ?
                selectPredefinedDataset(((ButtonAble) evt.target).getLabel());
            } else { // released
                deselectPredefinedDataset(((ButtonAble) evt.target).getLabel());
            }
            return true;
        }
        return false;
    }

    /**
     * Wraps the ActionEvent source in an old-style Event with id 0 so both event models use the
     * same dispatch in action. The handled flag it returns is dropped.
     */
    public void actionPerformed(ActionEvent evt) {
        Event jdkEvent = new Event(evt.getSource(), 0, null);
        this.action(jdkEvent, null);
    }

    public void setDescriptionInSettings(boolean flag) {
        this.setDescriptionInSettings = flag;
    }

    /**
     * Saves one Boolean per dataset button, keyed by its text, plus the three YES states for IDA.
     * List selections are not included; each CustomList saves its own.
     */
    public Settings getState() {
        Settings returnable = new Settings(this.getName());

        for (int i = 0; i < buttonsPanel.countComponents(); i++) {
            ButtonAble b = ((ButtonAble) buttonsPanel.getComponent(i));
            returnable.addProperty(b.getText(), new Boolean(b.getOpen()));
        }
        if (Config.satelliteAcronym().equals("IDA")) {
            returnable.addProperty("urdYesCheckbox", new Boolean(urdYesCheckbox.getState()));
            returnable.addProperty("calgYesCheckbox", new Boolean(calgYesCheckbox.getState()));
            returnable.addProperty("satYesCheckbox", new Boolean(satYesCheckbox.getState()));
        }

        return returnable;
    }

    /**
     * Each button is closed first, so a button with no saved entry ends up closed. For IDA all
     * three checkbox keys must be present, as getState writes them.
     */
    public void setState(Settings settings) {
        for (int i = 0; i < buttonsPanel.countComponents(); i++) {
            ButtonAble b = ((ButtonAble) buttonsPanel.getComponent(i));
            ((ButtonAble) buttonsPanel.getComponent(i)).setOpen(false);
            if (settings.get(b.getText()) != null) {
                b.setOpen(((Boolean) settings.get(b.getText())).booleanValue());
            }
        }
        if (Config.satelliteAcronym().equals("IDA")) {
            urdYesCheckbox.setState(((Boolean) settings.get("urdYesCheckbox")).booleanValue());
            calgYesCheckbox.setState(((Boolean) settings.get("calgYesCheckbox")).booleanValue());
            satYesCheckbox.setState(((Boolean) settings.get("satYesCheckbox")).booleanValue());
        }

    }

    public void setSaveRestoreNeeded(boolean flag) {
        this.saveRestoreNeeded = flag;
    }

    public boolean getSaveRestoreNeeded() {
        return saveRestoreNeeded;
    }

}
