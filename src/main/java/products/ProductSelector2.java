package products;

import guiElements.FontSet;
import guiElements.MultipleChoice2;

import ida.interfaces.ProductSelectorAble;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import model.LabelData;
import model.ShoppingList;
import model.fields.Field;
import model.products.ProductLevel;
import model.products.ProductSpecification;
import model.vector.ObsKeys;
import model.vector.OrderedHashtable;

import util.Config;
import util.Inform;

/**
 * A ProductSelector2 object encapsulates a popup menu whose contents are
 * the list of products applicable for a particular observation.
 */


public class  ProductSelector2 extends MultipleChoice2 implements ProductSelectorAble
{
  public static final String RETRIEVE = "Retrieve";
  public final static String RETRIEVE_OTHER = "Retrieve Other Products";
  public static OrderedHashtable levelsTable = new OrderedHashtable();
  protected ObsKeys obs;
  private Hashtable subLevels;
  private OrderedHashtable subLevelsHelp;
  private Frame evtListFrame;
  private Vector extraParams;
  private Vector gtiParams;

  private Vector levelStrings = null;

  static Class productSelectorAbleClass;



  // the constructor
  
  public ProductSelector2(ObsKeys obs, boolean enlarged, ActionListener al) throws Exception {
    // Registers the listener with MultipleChoice2 before any item or help text is added, so later
    // reconfigure calls have a listener to notify.
    super(al);
    setName("productSel_" + obs.getIntValue());
    this.obs = obs;
    subLevels = new Hashtable();

    if(enlarged) {
      if (Config.satelliteAcronym().equals("ISDA")) {
        setFont(FontSet.SMALL);
      } else {
        setFont(FontSet.MEDIUM);
      }
    }
    
    setAny(false);
    // get the permitted product levels for this kind of Observation
    // and present them to the user as a menu
    if (levelStrings == null) {
      levelStrings = new Vector();
      if (!Config.satelliteAcronym().equals("IDA")) 
        levelStrings.addElement(RETRIEVE); // always permit RETRIEVE
      else // special labelling for IDA
        levelStrings.addElement(RETRIEVE_OTHER);
      ProductLevel level = null;
      LabelData labeldata = null;
      Field field = null;
      ProductSpecification prodSpec = new ProductSpecification(obs);
      for (Enumeration e = prodSpec.getProductLevels().elements(); e.hasMoreElements(); ) {
        Object obj = e.nextElement();
        if (obj instanceof ProductLevel) {
          level = (ProductLevel) obj;
          // Only the last level that has sublevels decides subLevelsHelp, because each such level
          // overwrites the previous value.
          if (level.getSubLevels().size() > 0) {
            subLevels.put (level.getName(), level.getSubLevels());
            subLevelsHelp = level.getSubLevelsHelp();
          }
          if (enlarged) {
            // Visibility code 0 means the enlarged view and 1 the normal one. Code 2 is accepted
            // in both views.
            if (level.isVisibleFrom(0) ||
            level.isVisibleFrom(2)) {
              levelStrings.addElement(level.getName());
              String help = level.getHelp();
              if (help != null && help.length() > 0) {
                addHelpForItem(level.getName(), help);
              }
            }
          }
          else {
            if (level.isVisibleFrom(1) ||
                level.isVisibleFrom(2)) {
              levelStrings.addElement(level.getName());
              String help = level.getHelp();
              if (help != null && help.length() > 0) {
                addHelpForItem(level.getName(), help);
              }
            }
          }           
        }
        else if (obj instanceof LabelData) {
          labeldata = (LabelData) obj;
          Object result = null;
          Vector fieldVector = new Vector();
          // get the field vector of the LabelData
          for (Enumeration fields = labeldata.getFieldVector().elements(); fields.hasMoreElements(); ) {
            field = (Field)fields.nextElement();
            // check with the obsKeys object, whether it contains a value for that field
            if (obs.getField(field).getValue() != null)
              fieldVector.addElement(new Field(field.getTableName(), field.getName(), obs.getField(field).getValue().toString()));
          }
          // if we have at least one value, pass the vector to labeldata
          if (fieldVector.size() > 0) {
            result = labeldata.getObject(fieldVector);
            // the result may be a Vector of level names or a single object
            if (result instanceof Vector) {
              for (Enumeration results = ((Vector)result).elements(); results.hasMoreElements(); ) {
                levelStrings.addElement(results.nextElement());
              } 
            }
            else {
              // For a non-Vector result getObject is called a second time with the same fields,
              // and the string form of that second result is added.
              levelStrings.addElement(labeldata.getObject(fieldVector).toString());
            }
          }
        }
      }
      // The list is shared in a static table keyed by observation id. A later selector for the
      // same id replaces the entry.
      levelsTable.put(obs.getId(), levelStrings);
    }

    // The description is taken to be plural, and dropping its last character gives the singular,
    // for example "Observations" becomes "Observation". An empty description makes substring
    // throw.
    setToolTipText("Direct Download of Data Products for this "+ obs.getDescription().substring(0, obs.getDescription().length() - 1));
    reconfigure(levelStrings.elements());
    // exclude the levels that have sublevels from multiple selection
    for (Enumeration e = subLevels.keys(); e.hasMoreElements(); )
      removeFromMultiple((String)e.nextElement());
  }

  // selector for the shopping basket, preselecting the product
  // stored in the basket for this observation
  public ProductSelector2(ShoppingList basket, ObsKeys obs, ActionListener al) throws Exception {
    super(al);
    // Same menu construction as the other constructor, but it always uses the normal-view
    // visibility codes 1 or 2. It adds no RETRIEVE heading and never writes to levelsTable.
    setAny(false);
    this.obs = obs;
    subLevels = new Hashtable();
    levelStrings = new Vector();
    // With a null observation the menu stays empty, apart from the sublevel exclusion below, which
    // then has nothing to exclude.
    if (obs != null) {
      setName("productShoppingSel_" + obs.getId());
      Vector levels;
      ProductSpecification spec;
      spec = new ProductSpecification(obs);
      levels = spec.getProductLevels();
      ProductLevel level = null;
      LabelData labeldata = null;
      Field field = null;
      Vector itemsVector = levelStrings;
      for (int j = 0; j < levels.size(); j++)    {
        if (levels.elementAt(j) instanceof ProductLevel) {
          level = (ProductLevel) levels.elementAt(j);
          if (level.getSubLevels().size() > 0) {
            subLevels.put (level.getName(), level.getSubLevels());
            subLevelsHelp = level.getSubLevelsHelp();
          }
          if (level.isVisibleFrom(1) ||
              level.isVisibleFrom(2)) {
            itemsVector.addElement(level.getName());
            String help = level.getHelp();
            if (help != null && help.length() > 0) {
              addHelpForItem(level.getName(), help);
            }
          }
        }
        else if (levels.elementAt(j) instanceof LabelData) {
          labeldata = (LabelData) levels.elementAt(j);
          Object result = null;
          Vector fieldVector = new Vector();
          // get the field vector of the LabelData
          for (Enumeration fields = labeldata.getFieldVector().elements(); fields.hasMoreElements(); ) {
            field = (Field)fields.nextElement();
            // check with the obsKeys object, whether it contains a value for that field
            if (obs.getField(field).getValue() != null)
              fieldVector.addElement(new Field(field.getTableName(), field.getName(), obs.getField(field).getValue().toString()));
          }
          // if we have at least one value, pass the vector to labeldata
          if (fieldVector.size() > 0) {
            result = labeldata.getObject(fieldVector);
            // the result may be a Vector of level names or a single object
            if (result instanceof Vector) {
              for (Enumeration results = ((Vector)result).elements(); results.hasMoreElements(); ) {
                itemsVector.addElement(results.nextElement());
              }
            }
            else {
              itemsVector.addElement(labeldata.getObject(fieldVector).toString());
            }
          }
        }
      }

      reconfigure(itemsVector.elements());
      if (basket.getProductSpecification(obs) != null) {
        // Only the first stored value of the basket specification is used to preselect an entry.
        String productSpecification = basket.getProductSpecification(obs).getValue().firstElement().toString();
        if (getItems().indexOf(productSpecification)==-1) { // productspecification is no longer a possible selection
          // select the main level that contains it as a sublevel instead
          Enumeration mainLevels=subLevels.keys();
          Enumeration subLevelLists=subLevels.elements();
          while (mainLevels.hasMoreElements()) {
            Vector current=(Vector)subLevelLists.nextElement();
            if (current.indexOf(productSpecification)!=-1) {
              // found it;
              productSpecification=(String)mainLevels.nextElement();
              break;
            }
            else
              mainLevels.nextElement();
          }
        }
        // If no main level contains the stored name, that name is still passed to selectNoEvent
        // unchanged.
        selectNoEvent(productSpecification);
      }
    }

    // exclude the levels that have sublevels from multiple selection
    for (Enumeration e = subLevels.keys(); e.hasMoreElements(); )
      removeFromMultiple((String)e.nextElement());
  }


  public ProductSelector2(ObsKeys obs, ActionListener al) throws Exception {
    this(obs, false, al);
  }


  // methods
  
  public ObsKeys getObsKeys() {
    return obs;
  }

  public void addExtraParam(String extraParam)
  {
    System.out.println("addExtraParam 2: " + extraParam);
    // Lazily creates the list on first add. getExtraParams returns null until then.
    if (extraParams == null)
    {
      extraParams = new Vector();
      extraParams.addElement(extraParam);
    }
    else
    {
      extraParams.addElement(extraParam);
    }
  }

  public void removeExtraParam(String extraParam)
  {
    if (extraParams != null)
    {
      extraParams.removeElement(extraParam);
    }
  }

  public Vector getExtraParams()
  {
    return extraParams;
  }

  public void addGtiParam(String gtiParam)
  {
    // Lazily creates the list on first add. getGtiParams returns null until then.
    if (gtiParams == null)
    {
      gtiParams = new Vector();
      gtiParams.addElement(gtiParam);
    }
    else
    {
      gtiParams.addElement(gtiParam);
    }
  }

  public void removeGtiParam(String gtiParam)
  {
    if (gtiParams != null)
    {
      gtiParams.removeElement(gtiParam);
    }
  }

  public Vector getGtiParams()
  {
    return gtiParams;
  }

  // override the superclass method, so only selected items other than RETRIEVE get propagated
  public void itemStateChanged(ItemEvent e) {
    // inhibit events for RETRIEVE and RETRIEVE_OTHER in the popup menu
     if (!Config.satelliteAcronym().equals("IDA")) {
       // Only SELECTED transitions are forwarded. The heading entry is forwarded only when it is
       // the sole menu entry, so that a selector with no product levels still reports a choice.
       if ((e.getStateChange() == ItemEvent.SELECTED)
           && (getSelectedItem()!=null)
           && ((!getSelectedItem().equals(RETRIEVE)) || (levelStrings.size() == 1)))
         super.itemStateChanged(e);
     }
     else {
       if ((e.getStateChange() == ItemEvent.SELECTED)
           && (getSelectedItem()!=null)
           && ((!getSelectedItem().equals(RETRIEVE_OTHER)) || (levelStrings.size() == 1)))
         super.itemStateChanged(e);
     }

    // bring up the EventListDefinor when the event list is selected
    if (getSelectedItem()!=null) {
      // Choosing the entry "event list" opens its definition frame. The frame is created once and
      // then reused.
      if (getSelectedItem().equals("event list")) {
        if (evtListFrame == null) {
          try {
            // The class is loaded by reflection, and the constructor taking ProductSelectorAble is
            // looked up. The Class for that interface is cached in a static field after first use.
            Constructor constructor = Class.forName("products.EventListDefinor").getConstructor(new Class[] {productSelectorAbleClass == null ? (productSelectorAbleClass = classForName("ida.interfaces.ProductSelectorAble")) : productSelectorAbleClass});
            evtListFrame = (Frame)constructor.newInstance(new Object[] { this });
          }
          catch(Exception ex) {
            Inform.error(ex.getMessage());
          }
        }
        // If construction failed, evtListFrame is still null and this call throws after the error
        // has been reported.
        evtListFrame.show();
      }
    }
  }

  /**
   * Unlike itemStateChanged, this does not check the state change or for a null selection, and it
   * never opens the event-list frame.
   */
  public void processItemEventNoFrame(ItemEvent e) {
    if (!Config.satelliteAcronym().equals("IDA")) {
      // inhibit events for RETRIEVE in the popup menu

      if ((!getSelectedItem().equals(RETRIEVE))
          || (levelStrings.size() == 1)) {
        super.itemStateChanged(e);
      }

    } else {
      // inhibit events for RETRIEVE_OTHER in the popup menu

      if ((!getSelectedItem().equals(RETRIEVE_OTHER))
          || (levelStrings.size() == 1)) {
        super.itemStateChanged(e);
      }
    }
  }

  public void processCloseFrame(ActionEvent e) {
    // propagate the event to the listeners
    super.notifyListeners(e);
  }

  // this always returns a vector with everything, except RETRIEVE and RETRIEVE_OTHER
  public synchronized Vector getSelectedItems() {
    Vector selected = new Vector();
    // The list returned by the superclass is modified in place, so the heading entry is removed
    // from it.
    selected = super.getSelectedItems();
    if (!Config.satelliteAcronym().equals("IDA"))
      selected.removeElement(RETRIEVE);
    else
      selected.removeElement(RETRIEVE_OTHER);
    return selected;
  }



  public Hashtable getSubLevels() {
    return subLevels;
  }

  public OrderedHashtable getSubLevelsHelp() {
    return subLevelsHelp;
  }

  public void enableLevel(boolean enabled, String levelName) {
    if (enabled) {
      // Re-enabling rebuilds the menu from the full list, but only when the level is currently
      // missing.
      if (items.indexOf(levelName) == -1) {
        reconfigure(levelStrings.elements());
      }
    } else {
      Vector enabledLevels = new Vector();
      for (int i = 0; i < levelStrings.size(); i++) {
        if (!levelName.equals((String) levelStrings.elementAt(i))) {
          enabledLevels.addElement(levelStrings.elementAt(i));
        }
      }
      reconfigure(enabledLevels.elements());
    }
    // The heading entry is kept out of multiple selection after every reconfigure.
    if (!Config.satelliteAcronym().equals("IDA"))
      removeFromMultiple(RETRIEVE);
    else
      removeFromMultiple(RETRIEVE_OTHER);
    setFont(FontSet.SMALL);
  }
  
  /**
   * Converts the checked ClassNotFoundException into an Error so it can be used inside an
   * expression.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
