package list;

import guiElements.ComponentFactory;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import model.vector.DesiredFieldDescriptor;
import model.vector.OrderedHashtable;

import util.Config;

public class JListWithDescriptor extends JList {


  protected DesiredFieldDescriptor descriptor;
  protected ObsListView listView;
  private int[] previousSelecion;
  private Dimension preferredSize;
  protected static int counter = 0;
  ListModel theListModel;

  static {
    try {
      if (System.getProperty("os.name") != null &&
          System.getProperty("os.name").indexOf(Config.MACINTOSH) == -1) {
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

/**
 * this class is a JList of the names provided in the DesiredFieldDescriptor
 * format is as follows, the 0th item is the fixed item AND is ALWAYS chosen.
 * the remaining ones are decided upon by those chosen in this JList.
 * @param visibleRowCount int
 * @param listView ObsListView
 * @param dfd DesiredFieldDescriptor
 */


  public JListWithDescriptor(int visibleRowCount, ObsListView listView, DesiredFieldDescriptor dfd) {

    // The list shows only the selectable descriptors; the fixed item is never in the model and is
    // added back in synchronizeDescriptor.
    super(dfd.getSelectableDescriptorsVector());

    super.setVisibleRowCount(visibleRowCount);
    this.descriptor = dfd;
    this.listView = listView;
    theListModel = getModel();
    this.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);


    int[] selectedIndices;
    int length = theListModel.getSize();
    Vector dSel = descriptor.getDefaultSelection();
    //what we want to do here rather than just set the defaults via the
    //string names is to get the defaults indices... so we loop checking for defaults

    selectedIndices = new int[dSel.size()];
    int tracker = 0;
    for (int j = 0; j < length; j++) {
      if (dSel.indexOf(theListModel.getElementAt(j)) != -1) {
        selectedIndices[tracker++] = j;
      }
    }

    this.setName();


    this.setSelectedIndices(selectedIndices);

    // Pushes the initial selection into the descriptor before the listener exists, so no retrieve
    // is triggered during construction.
    this.synchronizeDescriptor();

    this.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent ev) {
        JListWithDescriptor.this.synchronizeDescriptor();
        JListWithDescriptor.this.listView.changeRetrieve();
        // Saved after each change so clearConstrainViews can return to the last selection the list
        // reported outside selectViews.
        JListWithDescriptor.this.previousSelecion = JListWithDescriptor.this.getSelectedIndices();
      }
    });
  }

 /**
  * synchronizes this.descriptor on items selected, with the fixed item first
  */

  public void synchronizeDescriptor() {

    Object[] selObj = this.getSelectedValues();
    // One slot larger than the selection so the fixed item always sits at position 0, even with
    // nothing selected.
    String[] selStr = new String[selObj.length+1];
    selStr[0] = descriptor.getFixed();
    for (int i = 0; i < selObj.length; i++) {
      selStr[i+1] = selObj[i].toString();
    }
    descriptor.setSelectedItems(selStr);
  }

 /**
  * select the item in the interested, loop through using the listmodel
  * and if matched stop the loop and select the index
  * @param str String
  * @return boolean - whether a matching item was found and selected
  */

  public boolean select(String str) {
    int i;
    for (i = 0; i < this.theListModel.getSize(); i++) {
      if (theListModel.getElementAt(i).equals(str)) {
        this.select(i);
        break;
      }
    }
    // The loop reaches the model size only when no element matched, so this is true exactly when
    // something was selected.
    return (i != theListModel.getSize());
  }

 /**
  * can only select it if it is not already selected - this code dealt
  * with in the if statement. if so the selected indices already exist
  * so we get them and then count them and then add one new value and set it.
  * a very cludge way of doing this but it is relatively easy and does not get
  * used much.
  * @param index int
  */

  public void select(int index) {


    // Adds to the current selection rather than replacing it; an already selected index leaves the
    // selection unchanged.
    if (!this.isSelectedIndex(index)) {

      int[] indices = this.getSelectedIndices();
      int[] rv = new int[indices.length + 1];
      System.arraycopy(indices, 0, rv, 0, indices.length);
      rv[rv.length - 1] = index;
      setSelectedIndices(rv);

    }
  }

  public void deselect(int index) {

    if (isSelectedIndex(index)) {


      int[] indices = getSelectedIndices();
      // Safe to size one smaller because the index is known to be selected and indices holds each
      // index once.
      int[] rv = new int[indices.length - 1];
      int tracker = 0;
      for (int s = 0; s < indices.length; s++) {
        if (indices[s] != index)
          rv[tracker++] = indices[s];
      }
      setSelectedIndices(rv);
    }
  }


 /**
  * selects the desired views.
  * Checks whether any of the values is contained, if not then do not
  * deselect anything, else deselect the constrained items first before
  * selecting others. Select anything then re-synch the descriptor
  *
  * @param desiredViews Vector
  * @return boolean - whether they were selected or not
  */

  public boolean selectViews(Vector desiredViews) {

    boolean foundViews = false;
    int[] savedSelection = this.previousSelecion;

    OrderedHashtable constrainHash = descriptor.getConstrainHash();

    int j;

    for (j = 0; j < desiredViews.size(); j++) {
      if (contains((String) desiredViews.elementAt(j))) {
        break;
      }
    }
    // Constrained items are deselected only if at least one desired view exists in the list, so an
    // unmatched request leaves the selection untouched.
    if (j != desiredViews.size()) {
      for (int i = 0; i < this.theListModel.getSize(); i++)
        if (constrainHash.get(theListModel.getElementAt(i)) != null)
          this.deselect(i);

    }

    Enumeration enumeration = desiredViews.elements();

    while (enumeration.hasMoreElements()) {
      if (select((String) enumeration.nextElement()))
        foundViews = true;

    }
    // Resynchronizes even when nothing matched, so the descriptor always reflects the final
    // selection.
    this.synchronizeDescriptor();
    this.previousSelecion = savedSelection;

    return foundViews;

  }

/**
 * clears all the constrain views by going from the previously saved list
 * if no previously saved list then the default selection is restored.
 * saved list changes when the user changes the selection.
 */

  public void clearConstrainViews() {
    // Falls back to defaults only when the user has never changed the selection.
    if (this.previousSelecion != null) {
      this.setSelectedIndices(previousSelecion);
      this.synchronizeDescriptor();
    }
    else
      this.selectDefault();
  }

  public boolean contains(String str) {
    int i = 0;
    while (i < theListModel.getSize() && !(theListModel.getElementAt(i).toString().equals(str))) {
      i++;
    }
    return (i != theListModel.getSize());
  }

  public void selectDefault() {
    int[] indices;
    int j;
    Vector dSel = descriptor.getDefaultSelection();
    //what we want to do here rather than just set the defaults via the
    //string names is to get the defaults indices... so we loop checking for defaults

    indices = new int[dSel.size()];
    int tracker = 0; //count actual # defaults
    for (j = 0; j < theListModel.getSize(); j++) {
      if (dSel.indexOf(theListModel.getElementAt(j)) != -1) {
        indices[tracker++] = j;
      }
    }

    // Unlike clearConstrainViews' saved path, the descriptor is not resynchronized here except
    // through selection listeners.
    super.setSelectedIndices(indices);


  }

  public DesiredFieldDescriptor getDescriptor() {
    return descriptor;
  }

  public void deselectAll() {
    super.setSelectedIndices(new int[0]);
  }

  public Dimension minimumSize() {
    return super.getMinimumSize();

  }

  public Dimension preferredSize() {
      return super.getPreferredSize();
  }

  public void setName() {
    // The static counter gives each instance a distinct name, suffixed 0, 1, 2 and so on in
    // creation order.
    super.setName(this.getClass().toString()+"_"+String.valueOf(counter++));

  }

}
