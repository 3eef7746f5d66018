/*
 * Shows one observation of a shopping list with a product selector and records the user's product
 * choice on it. The constructor makes a selector not tied to any observation, then calls
 * displayObservation. That method adds a per-observation selector to control_panel when the
 * observation is in the list and per-observation selection is on, and removes it otherwise. When
 * the user changes the selector, actionPerformed calls setProducts. That method turns each
 * selected item into a ProductSpecification and stores the set through uniqueID.setProductLevel.
 */
package list.entries;

import guiElements.ComponentFactory;

import ida.interfaces.ProductSelectorAble;

import java.awt.Component;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import model.Model;
import model.ShoppingList;
import model.products.ProductSpecification;
import model.products.ProductVector;
import model.vector.DesiredFieldDescriptor;

import util.Inform;

public class BasketObsEntryPPO extends MatchObsEntry implements ActionListener {

  protected ProductSelectorAble productSelector;

  public BasketObsEntryPPO(Object handler, Model obsList, DesiredFieldDescriptor desiredFields, Vector userSpecifiedTerm) throws Exception {
    super(handler, obsList, desiredFields, userSpecifiedTerm);
    if (obsList instanceof ShoppingList)
      productSelector = ComponentFactory.createProductSelector((ShoppingList) obsList, null, this);
    // Only an exact BasketObsEntryPPO with a non-null term is displayed here, because a subclass's
    // own constructor body has not yet run at this point.
    if (getClass().getName().equals("list.entries.BasketObsEntryPPO") && userSpecifiedTerm != null)
      displayObservation(obsList, desiredFields, userSpecifiedTerm);
  }

  public void displayObservation(Model obsList, DesiredFieldDescriptor desiredFields, Vector line){
    super.displayObservation(obsList, desiredFields, line);
    ShoppingList shopList;
    if (obsList instanceof ShoppingList){
      shopList = (ShoppingList) obsList;
      // membership and per-observation selection are checked on this entry's own list
      if (((ShoppingList) this.obsList).retrieveContainsObs( uniqueID)){
        if (productSelector == null) { //no selector yet, so create one
          try{
            productSelector = ComponentFactory.createProductSelector( shopList, uniqueID, this);
            productSelector.setSaveRestoreNeeded( false);
          }catch(Exception myEx){
            myEx.printStackTrace();
          }// catch
        }// if
        // With selection on, the selector is re-created and placed on the panel; with it off, the
        // selector is taken off the panel but the field still holds it.
        if (((ShoppingList) this.obsList).selectPerObs( uniqueID)){
          setSelectPerObs();
        }else{
          removeSelectPerObs();
        }// else
      }// if
    }// if
  }// displayObservation()


  protected void setProducts(){
    setProducts( false);
  }// setProducts()

  /**
   * Specifications follow the selector's order, so two selected items give two entries. notify is
   * passed on unchanged. A null selector, or any other exception, is printed and reported through
   * Inform.error.
   */
  protected void setProducts( boolean notify){
    try{
      Vector selectedItems = productSelector.getSelectedItems();
      ProductVector productPairs = new ProductVector();
      ProductSpecification specification = null;
      String selectedItem = null;
      for( Enumeration items = selectedItems.elements(); items.hasMoreElements();){
        selectedItem = (String) items.nextElement();
        specification = new ProductSpecification( selectedItem);
        // Only the "event list" item carries the selector's extra and GTI parameters; other items
        // get a bare specification.
        if (selectedItem.equals( "event list")){
          specification.setExtraParams( productSelector.getExtraParams());
          specification.setGtiParams( productSelector.getGtiParams());
        }// if
        productPairs.addElement( specification);
      }//for
      uniqueID.setProductLevel( productPairs, notify);
    }catch( Exception myEx){
      myEx.printStackTrace();
      Inform.error( "Exception caught while trying to change product set" +
                       " selected for a specific observation. " + myEx.getMessage());
    }// catch
  }// setProducts()

  public void actionPerformed( ActionEvent event) {
    // A change in the selector notifies listeners of the new products; any other source goes to
    // the old-style action method, wrapped in an Event with id 0.
    if (event.getSource().equals( productSelector)){// the user has selected something different
      setProducts( true);
    }else{
      action( new Event( event.getSource(), 0, null), null);
    }// else
  }// actionPerformed()

  public void setSelectPerObs(){
    setSelectPerObs( null, false);  //use the currently selected item
  }//setSelectPerObs()

  /**
   * obsList must be a ShoppingList, as this cast sits outside the try. The sub-items are looked up
   * under previousItem, or under the current item when it is null. A match reconfigures the
   * selector with them and their help. No match removes every sub-level key and its help.
   * putProductsMenu becomes setProducts' notify flag.
   */
  public void setSelectPerObs( String previousItem, boolean putProductsMenu){
    if (((ShoppingList) obsList).retrieveContainsObs( uniqueID)){
      try{
        if (productSelector != null){
          // Removing the old selector first keeps the panel from holding two.
          control_panel.remove( (Component) productSelector);
        }// if
        productSelector = ComponentFactory.createProductSelector( (ShoppingList) obsList, uniqueID, this);
        Hashtable subLevelHT = productSelector.getSubLevels();
        if (subLevelHT != null){
          Vector subItems = null;
          if (previousItem == null)
            subItems = (Vector) subLevelHT.get( productSelector.getSelectedItemString()); //the current item selected
          else
            subItems = (Vector) subLevelHT.get( previousItem);
         if (subItems != null){
          productSelector.reconfigure( subItems.elements());
          productSelector.addHelpHashTable( productSelector.getSubLevelsHelp());
        }else{ //no sub items matching the selected item, so drop all sub level items
          for (Enumeration subLevelItems = subLevelHT.keys(); subLevelItems.hasMoreElements();){
           String subLevel = subLevelItems.nextElement().toString();
           productSelector.remove( subLevel);
           productSelector.removeHelpForItem( subLevel);
          }// for
         }// else
        }// if
        control_panel.add( (Component) productSelector);
        setProducts( putProductsMenu);
      }catch( Exception exc){
        exc.printStackTrace();
      }// catch
    }// if
  }// setSelectPerObs()

  /**
   * Only detaches the component; productSelector still refers to it.
   */
  public void removeSelectPerObs(){
    try{
      if (productSelector != null){
        control_panel.remove( (Component) productSelector);
      }// if
    }catch( Exception exc){
      exc.printStackTrace();
    }// catch
  }// removeSelectPerObs()

}// BasketObsEntryPPO()
