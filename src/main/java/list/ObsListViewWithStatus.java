/*
 * Extends a list view with three extras at the top: a status line describing which items are
 * shown, a search-centre label for position-constrained queries, and controls for moving through
 * the model's stack of stored queries. The stack controls are two arrow buttons and a combo box
 * that is created and driven by reflection. initialise builds these panels before delegating to
 * the superclass, then places them at the top of topPanel. Arrow clicks and combo selections
 * change the model's current stack position and call displayFromStack, which reloads on a new
 * thread and finally calls reconfigureButtons to re-enable the controls. The fillingCombo flag is
 * shared between loadConfiguration and itemStateChanged, so refilling the combo does not trigger
 * navigation.
 */
package list;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.PanelInBox;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.Handlers;
import ida.interfaces.LabelAble;
import ida.interfaces.ObsCatSessionCoordinator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.Method;
import java.util.Enumeration;

import model.Model;
import model.Query;
import model.QueryDescription;
import model.ShoppingList;
import model.fields.Coordinates;
import model.fields.Position;
import model.vector.ObsKeys;

import util.Config;

/**
 * Implements ItemListener because initialise registers this view on the combo box, whose selection
 * events then reach itemStateChanged.
 */
public class ObsListViewWithStatus extends ObsListView implements java.awt.event.ItemListener {

  /**
   * Plain tool tips used while an arrow is disabled; reconfigureButtons builds on them to add
   * position details when the arrow is enabled.
   */
  static final String LEFT_NAVIGATOR_DISABLE = "Previous Query";
  static final String RIGHT_NAVIGATOR_DISABLE = "Next Query";
	
  /**
   * Label showing the search centre. It is null when no label is shown, and update adds it to or
   * removes it from topStackPanel.
   */
  protected LabelAble centerOutput;
  protected PanelInBox statusPanel;
  protected java.awt.Container topStackPanel;

  protected ButtonAble navigationRightButton, navigationLeftButton;
  protected java.awt.Container arrowPanel;
  /**
   * The combo is held as a plain Component plus its Class, because every combo-specific call goes
   * through reflection. Both stay null below Java 1.3.
   */
  protected java.awt.Component jComboBox;
  protected Class jComboBoxClass;

  /** True while loadConfiguration fills the combo, whose selections then move nowhere in the stack */
  protected boolean fillingCombo = false;

  /**
   * The suffix comes from the last digit t and the tens digit y, and a tens digit of 1 forces
   * "th". For example, 21 gives t=1, y=2, so "21st"; 11 gives t=1, y=1, so "11th"; 112 gives t=2,
   * y=1, so "112th".
   */
  protected String OrdinalString(int n) {
    String s;
    int t = n % 10, y = (n / 10) % 10;
    if (t == 1 && y != 1) {
        s = "st";
    } else if (t == 2 && y != 1) {
        s = "nd";
    } else if (t == 3 && y != 1) {
        s = "rd";
    } else {
        s = "th";
    }
    return Integer.toString(n) + s;
  }

  /**
   * Replaces the status panel's contents with one fresh label. removeAll runs first so that labels
   * do not pile up. firstDisplayed, lastDisplayed and increment are inherited fields.
   */
  protected void update_displayed_status() {
    statusPanel.removeAll();
    String text;
    Color col;
    if (model.getObsDisplay() != 0) {
      String FirstItemString, LastItemString, AndStepString, IncrementString, DisplayedString;
      FirstItemString = OrdinalString(firstDisplayed);
      LastItemString = OrdinalString(lastDisplayed);
      IncrementString = Integer.toString(increment);
      DisplayedString = Integer.toString(model.getObsDisplay());
      // A step of 1 reads as a continuous range; a step of 5, for example, yields "and 1 in every
      // 5 until".
      if (increment == 1) {
          AndStepString = "and each until and including";
      } else {
          StringBuffer xStep = new StringBuffer();
          xStep.append("and 1 in every ");
          xStep.append(IncrementString);
          xStep.append(" until");
          AndStepString = xStep.toString();
      }

      // For a ShoppingList, each key with elements contributes its count and description. A count
      // of 1 drops the description's last character, so 3 "Spectra" and 1 "Images" give "3
      // Spectra, 1 Image, ".
      if (model instanceof ShoppingList) {
        String nameList = "";
    	int nTotal = 0;
    	Enumeration catElementEnumeration = model.getKeyList().elements();
        while (catElementEnumeration.hasMoreElements()) {
          ObsKeys ok = (ObsKeys)catElementEnumeration.nextElement();
          int nElem = model.getNelements(ok);
          nTotal += nElem;
          if (nElem > 1) {
            nameList += Integer.toString(nElem) + " " + ok.getDescription() + ", ";
          } else if (nElem > 0) {
	    nameList += Integer.toString(nElem) + " " + ok.getDescription().substring(0, ok.getDescription().length()-1) + ", ";
          }
        }
        // Removes the trailing ", " left by the last contributing key.
        nameList = nameList.substring(0, nameList.length()-2);
        // A comma remains only when two or more keys contributed. In that case the total and the
        // word "Item" are added, e.g. "3 Spectra, 1 Image (4 Items). Shown: 1st Item  and each
        // until and including  4th".
        if (nameList.indexOf(",") != -1) {
          nameList += " (" + new Integer(nTotal).toString() + " Items)";
          text = new StringBuffer().append(nameList).append(". Shown: ").append(FirstItemString).append(" Item").append("  ").append(AndStepString).append("  ").append(LastItemString).toString();
        } else {
          text = new StringBuffer().append(nameList).append(". Shown: ").append(FirstItemString).append("  ").append(AndStepString).append("  ").append(LastItemString).toString();
        }  
      } else {
        // Any other model is described by its key view's description followed by its displayed
        // count.
        text = new StringBuffer().append(model.getKeyView().getDescription()).append(" ").append(DisplayedString).append(". Shown: ").append(FirstItemString).append("  ").append(AndStepString).append("  ").append(LastItemString).toString();
      }
      col = ColorSet.prominentOutputColor;
    } else {
      // A display count of zero gives a fixed message; both branches use the same colour.
      text = new String("List Currently Empty");
      col = ColorSet.prominentOutputColor;
    }

    LabelAble l = ComponentFactory.createLabel(text, ComponentFactory.CENTER);
    l.setBackground(col);
    l.setFont(new java.awt.Font("Helvetica", java.awt.Font.PLAIN, 11));
    statusPanel.add((Component)l);
    // Revalidates so that the new label is laid out at once.
    topPanel.validate();
  }

  /**
   * Rebuilds the status text once the superclass has flushed the list.
   */
  public void flush() {
    super.flush();
    update_displayed_status();
  }

  /**
   * Builds the status panel, arrows and combo before calling the superclass initialise; topPanel
   * is touched only after that call returns.
   */
  protected void initialise(Model m, ObsEntryGenerator entryGenerator, Object displayer, int num_lines) {

    topStackPanel = LPanel.createPanel();
    topStackPanel.setLayout(new StackLayout(1));

    statusPanel = new PanelInBox();
    statusPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 2));

    // Both arrows report clicks to actionPerformed through this view and start disabled until
    // reconfigureButtons finds somewhere to move.
    navigationLeftButton = ComponentFactory.createArrowButton(20, 20, 0, this);
    navigationLeftButton.setToolTipText(LEFT_NAVIGATOR_DISABLE);
    // The button background colour depends on Config.isJava2.
    if (!util.Config.isJava2()) {
	navigationLeftButton.setBackground(guiElements.ColorSet.defaultOutputColor);
    } else {
	navigationLeftButton.setBackground(guiElements.ColorSet.defaultLabelColor);
    }
    navigationLeftButton.setEnabled(false);

    navigationRightButton = ComponentFactory.createArrowButton(20, 20, 1, this);
    if (!util.Config.isJava2()) {
	navigationRightButton.setBackground(guiElements.ColorSet.defaultOutputColor);
    } else {
	navigationRightButton.setBackground(guiElements.ColorSet.defaultLabelColor);
    }
    navigationRightButton.setToolTipText(RIGHT_NAVIGATOR_DISABLE);
    navigationRightButton.setEnabled(false);

    arrowPanel = new PanelInBox();
    arrowPanel.setLayout(new StackLayout(0, 0));
    arrowPanel.add("Center", (Component)navigationLeftButton);
    arrowPanel.add((Component)navigationRightButton);

    // The query combo box is created reflectively and only on Java 1.3 or later
    if (util.Config.javaVersionAsFloat() >= 1.3f) {
    	try {
    		// Any exception while building or configuring the combo is printed and the view
    		// carries on. jComboBox may then be null or only partly set up.
    		jComboBoxClass = Class.forName("guiElements.SteppedComboBox");
    		// The parameter types come from the static Class cache, which lookupClass fills on
    		// first use.
    		jComboBox = (java.awt.Component)jComboBoxClass.getConstructor(new Class[] {(vectorClass == null) ? (vectorClass = lookupClass("java.util.Vector")) : vectorClass ,Boolean.TYPE}).newInstance(new Object[]{new java.util.Vector(),new Boolean(true)});
    		Method addItemListenerMethod = jComboBoxClass.getMethod("addItemListener", new Class[] {(itemListenerClass == null) ? (itemListenerClass = lookupClass("java.awt.event.ItemListener")) : itemListenerClass});
    		Method setMaxNumberQueriesMethod = jComboBoxClass.getMethod("setMaximumRowCount", new Class[] {Integer.TYPE});
    		Method enableComboMethod = jComboBoxClass.getMethod("setEnabled", new Class[] {Boolean.TYPE});
    		Method setPreferredSizeMethod = jComboBoxClass.getMethod("setPreferredSize", new Class[] {(dimensionClass == null) ? (dimensionClass = lookupClass("java.awt.Dimension")) : dimensionClass});
    		Method setMinimumSizeMethod = jComboBoxClass.getMethod("setMinimumSize", new Class[] {(dimensionClass == null) ? (dimensionClass = lookupClass("java.awt.Dimension")) : dimensionClass});
    		Method setMaximumSizeMethod = jComboBoxClass.getMethod("setMaximumSize", new Class[] {(dimensionClass == null) ? (dimensionClass = lookupClass("java.awt.Dimension")) : dimensionClass});
    		Method addToolTipTextMethod = jComboBoxClass.getMethod("setToolTipText", new Class[] {(stringClass == null) ? (stringClass = lookupClass("java.lang.String")) : stringClass});
    		StringBuffer toolText = new StringBuffer();
    		toolText.append("Select Query");
    		toolText.append(" \nNote: Only the last ");
    		// The tool tip quotes the model's limit on the number of stored queries.
    		toolText.append(m.getMaxNoQueriesInStack());
    		toolText.append(" queries are kept in the stack");
    		addToolTipTextMethod.invoke(jComboBox, new Object[] {toolText.toString()});
    		addItemListenerMethod.invoke(jComboBox, new Object[] {this});
    		setMaxNumberQueriesMethod.invoke(jComboBox, new Object[] {new Integer(20)});
    		// The combo is twice the right arrow's width and 3 pixels taller; a 20x20 button, for
    		// example, gives 40x23.
    		setPreferredSizeMethod.invoke(jComboBox, new Object[] {new java.awt.Dimension(2*navigationRightButton.getPreferredSize().width, navigationRightButton.getPreferredSize().height+3)} );
    		setMinimumSizeMethod.invoke(jComboBox, new Object[] {new java.awt.Dimension(2*navigationRightButton.getPreferredSize().width, navigationRightButton.getPreferredSize().height+3)} );
    		setMaximumSizeMethod.invoke(jComboBox, new Object[] {new java.awt.Dimension(2*navigationRightButton.getPreferredSize().width, navigationRightButton.getPreferredSize().height+3)} );
    		// It stays disabled until reconfigureCombo sees more than one query in the stack.
    		enableComboMethod.invoke(jComboBox, new Object[] {new Boolean(false)});
    		arrowPanel.add(jComboBox);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    topStackPanel.add(statusPanel);
    super.initialise(m, entryGenerator, displayer, num_lines);
    topPanel.setLayout(new StackLayout(0));
    // Both panels are inserted at index 0, so arrowPanel, added last, ends up above topStackPanel.
    topPanel.add(topStackPanel, 0);
    topPanel.add(arrowPanel, 0);
  }
  
  /**
   * The status text is refreshed whenever the paging state is reviewed.
   */
  protected void reviewPagingButtonEnabling() {
    super.reviewPagingButtonEnabling();
    update_displayed_status();
  }
  
  /**
   * Shows the search-centre label for a query constrained by a position, or removes it otherwise,
   * then calls lastActionRetrieve before the superclass update.
   */
  public void update(java.util.Observable observedModel, Object arg) {
  	if (model instanceof Query && ((Query)model).constrainedByPosition() && ((Query)model).getPosition() != null) {
		Position pos = ((Query)model).getPosition();
		Coordinates coords = pos.getCoordinates();
		// Only equatorial and galactic coordinates get a formatted centre string. For other types
		// the label text is replaced, and the label is created first if none is shown yet.
		if (coords.getType() == Coordinates.EQUATORIAL || coords.getType() == Coordinates.GALACTIC) {
			// The old label is removed before a new one is added, so at most one centre label is
			// shown.
			if (centerOutput != null) { topStackPanel.remove((Component)centerOutput); }
			String finalCentreString = "Search Centre: ";
			// If coordinateString cannot be found or invoked, the error is printed and the text
			// keeps only the prefix plus the suffix below.
			try {
				Method coordToStringMethod2 = (Class.forName("util.FieldTools")).getMethod("coordinateString", new Class[] {coordinatesClass==null? (coordinatesClass = lookupClass("model.fields.Coordinates")) : coordinatesClass});
				String centreString = (String)coordToStringMethod2.invoke(null, new Object[] {coords});
				finalCentreString += centreString;
			} catch (Throwable t) { t.printStackTrace(); }
			// B1950 coordinates get " (B1950)". When the satellite acronym is PSA, the name, body
			// and feature radius are listed instead; otherwise " (J2000)" is added.
			if (coords.getEpoch() == Coordinates.EPOCH_1950) {
				finalCentreString += " (B1950)";
			} else if (Config.satelliteAcronym().equalsIgnoreCase("PSA")) {
				finalCentreString += " (";
				if (pos.getName() != null) {
				 finalCentreString += pos.getName() + ", ";
				}
				finalCentreString += pos.getBody() + ", ";
				if (pos.searchByFeatureRadius()) {
				 finalCentreString += pos.getFeatureRadius() + "Km, ";
				}
				// Trims the ", " left by the last appended part. For example, no name, body "Mars"
				// and no radius give " (Mars, ", which becomes " (Mars)".
				finalCentreString = finalCentreString.substring(0, finalCentreString.length()-2);
				finalCentreString += ")";
			} else {
				finalCentreString += " (J2000)";
			}
			centerOutput = ComponentFactory.createLabel(finalCentreString, ComponentFactory.LEFT);
			topStackPanel.add((Component)centerOutput);
		} else {
		  // Other coordinate types reuse the existing label, creating one only if none is present.
		  if (centerOutput == null) {
		    centerOutput = ComponentFactory.createLabel("", ComponentFactory.LEFT);
		    topStackPanel.add((Component)centerOutput);
		  }
		  centerOutput.setText("Region of search not Equatorial");
		}
  	} else {
  	   // The field is set back to null so that the next positioned query adds a fresh label.
  	   if (centerOutput != null) {
  		topStackPanel.remove((Component)centerOutput);
  		centerOutput = null;
  	   }
  	}
  	model.lastActionRetrieve();
  	super.update(observedModel, arg);
  }

  /**
   * The superclass handles the event first. An arrow click then moves the stack one step and
   * reloads from it.
   */
  public void actionPerformed(java.awt.event.ActionEvent ae) {
    super.actionPerformed(ae);
    
    if (ae.getSource().equals(navigationRightButton) || ae.getSource().equals(navigationLeftButton)) {
        if (ae.getSource().equals(navigationRightButton)) {
      	  model.moveStackForward();  	
        } else {
          model.moveStackBackward();
        }
	    displayFromStack();
    }
  }

  public void setNavigationButtonsVisible(boolean visbl) {
    arrowPanel.setVisible(visbl);
  }

  /**
   * Left is enabled when the position is above 0, and right when it is below size-1. With 3
   * queries at position 0, left is disabled and right reads "Next Query. Currently in position 1
   * out of 3", since the position is shown counting from 1.
   */
  public void reconfigureButtons() {
    if (model != null && model.getCurrentPositionInStack() > 0) {
      navigationLeftButton.setEnabled(true);
      StringBuffer toolText = new StringBuffer();
      toolText.append(LEFT_NAVIGATOR_DISABLE);
      toolText.append(". Currently in position ");
      toolText.append(model.getCurrentPositionInStack()+1);
      toolText.append(" out of ");
      toolText.append(model.getStackSize());
      toolText.append("\nNote: Only the last ");
      toolText.append(model.getMaxNoQueriesInStack());
      toolText.append(" are kept in the stack");
      navigationLeftButton.setToolTipText(toolText.toString());
    } else {
      navigationLeftButton.setEnabled(false);
      navigationLeftButton.setToolTipText(LEFT_NAVIGATOR_DISABLE);
    }
    if (model != null && model.getCurrentPositionInStack() < model.getStackSize()-1) {
      navigationRightButton.setEnabled(true);
      StringBuffer toolText = new StringBuffer();
      toolText.append(RIGHT_NAVIGATOR_DISABLE);
      toolText.append(". Currently in position ");
      toolText.append(model.getCurrentPositionInStack()+1);
      toolText.append(" out of ");
      toolText.append(model.getStackSize());
      toolText.append("\nNote: Only the last ");
      toolText.append(model.getMaxNoQueriesInStack());
      toolText.append(" queries are kept in the stack");
      navigationRightButton.setToolTipText(toolText.toString());
    } else {
      navigationRightButton.setEnabled(false);
      navigationRightButton.setToolTipText(RIGHT_NAVIGATOR_DISABLE);
    }
    // The combo is synced last, after both arrows.
    reconfigureCombo();
  }

  /**
   * If the current position lies past the combo's items, exactly one item is appended; otherwise
   * existing descriptions are refreshed in place. With 2 items and position 2, an item numbered 3
   * is added and index 2 is selected. A jump of more than one position leaves listSz at or below
   * posInStack, so nothing is selected.
   */
  public void reconfigureCombo() {
    if (util.Config.javaVersionAsFloat() >= 1.3f) {
    	try {
    		Method addItemMethod = jComboBoxClass.getMethod("addItem", new Class[] {(objectClass == null) ? (objectClass = lookupClass("java.lang.Object")) : objectClass});
    		Method getItemCountMethod = jComboBoxClass.getMethod("getItemCount", new Class[] {});
    		Method getItemAtMethod = jComboBoxClass.getMethod("getItemAt", new Class[] {Integer.TYPE});
    		Method setSelectedIndexMethod = jComboBoxClass.getMethod("setSelectedIndex", new Class[] {Integer.TYPE});
    		Method enableComboMethod = jComboBoxClass.getMethod("setEnabled", new Class[] {Boolean.TYPE});
    		Method setPopupSizeMethod = jComboBoxClass.getMethod("setPopupWidth", new Class[] {Integer.TYPE});
    		// getItemCount returns a boxed Integer through reflection.
    		int listSz = ((Integer)(getItemCountMethod.invoke(jComboBox, new Object[] {}))).intValue();
    		int posInStack = model.getCurrentPositionInStack();
    		if (model.getStackSize() > 0) {
    			if (posInStack+1 > listSz) {
    				addItemMethod.invoke(jComboBox, new Object[] {new QueryDescription(posInStack+1, model.getConfigurationFileFromStack(posInStack).getDescription())});
    				listSz++;
    			} else {
    				for (int cItem=0;cItem<listSz && cItem<model.getStackSize();cItem++) {
    					((QueryDescription)(getItemAtMethod.invoke(jComboBox, new Object[] {new Integer(cItem)}))).setDescription(model.getConfigurationFileFromStack(cItem).getDescription());
    				}
    			}
    			// The index is selected once the combo holds it; listSz counts an item just added.
    			if (listSz > posInStack) {
    				setSelectedIndexMethod.invoke(jComboBox, new Object[] {new Integer(model.getCurrentPositionInStack())});
    			}
    		}
    		// With more than one query, the preferred width is set to 800, the old preferred width
    		// is passed to setPopupWidth, and the combo is enabled.
    		if (model.getStackSize() > 1) {
    			Dimension dim = jComboBox.getPreferredSize();
    			Method setPreferredSizeMethod = jComboBoxClass.getMethod("setPreferredSize", new Class[] {(dimensionClass == null) ? (dimensionClass = lookupClass("java.awt.Dimension")) : dimensionClass});
    			setPreferredSizeMethod.invoke(jComboBox, new Object[] {new Dimension(800, dim.height)});
    			setPopupSizeMethod.invoke(jComboBox, new Object[] {new Integer(dim.width)});
    			enableComboMethod.invoke(jComboBox, new Object[] {new Boolean(true)});
    		}
    	} catch (Throwable t) {
      	  t.printStackTrace();
    	}
    }
  }

  /**
   * Clears the combo and refills it with one QueryDescription per stack entry, numbered from 1,
   * then selects the current position.
   */
  public void loadConfiguration() {
    if (util.Config.javaVersionAsFloat() >= 1.3f) {
    	try {
    		// The position is read before the items are removed, so it is the one restored by the
    		// later selection.
    		int posInStack = model.getCurrentPositionInStack();
    		Method addItemMethod = jComboBoxClass.getMethod("addItem", new Class[] {(objectClass == null) ? (objectClass = lookupClass("java.lang.Object")) : objectClass});
    		Method removeItemsMethod = jComboBoxClass.getMethod("removeAllItems", new Class[] {});
    		Method setSelectedIndexMethod = jComboBoxClass.getMethod("setSelectedIndex", new Class[] {Integer.TYPE});
    		// While this flag is set, itemStateChanged ignores the selection events produced by
    		// refilling.
    		fillingCombo = true;
    		removeItemsMethod.invoke(jComboBox, new Object[] {});
    		if (model.getStackSize() > 0) {
    			for (int cItem=0;cItem<model.getStackSize();cItem++) {
    				addItemMethod.invoke(jComboBox, new Object[] {new QueryDescription(cItem+1, model.getConfigurationFileFromStack(cItem).getDescription())});
    			}
    			setSelectedIndexMethod.invoke(jComboBox, new Object[] {new Integer(posInStack)});
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	// The flag is reset outside the try, so an exception cannot leave it set.
    	fillingCombo = false;
    }
  }

  /**
   * Selection events that point at the current position, or at nothing (-1), are ignored. This
   * keeps the programmatic setSelectedIndex calls from reloading the same query again. So are
   * the selections of the first item that loadConfiguration's filling of the combo makes.
   */
  public void itemStateChanged(java.awt.event.ItemEvent ie) {
	try {
		Method getSelectedIndexMethod = jComboBoxClass.getMethod("getSelectedIndex", new Class[] {});
		if (model.getStackSize() > 0) {
    	   int selectedConfig = ((Integer)(getSelectedIndexMethod.invoke(jComboBox, new Object[] {}))).intValue();
    	   // Only a valid selection that differs from the current position moves the model and
    	   // reloads.
    	   if (selectedConfig != -1 && !fillingCombo && selectedConfig != model.getCurrentPositionInStack()) {
    		model.setCurrentPositionInStack(selectedConfig);
    		displayFromStack();
    	  }
    	}
	} catch (Exception e) {
	  e.printStackTrace();
	}
  }

  /**
   * The lock is held only while the thread is started; the reload itself runs on the new thread,
   * so the calling event thread is not blocked.
   */
  public synchronized void displayFromStack() {
    new Thread(new Runnable() {
      public void run() {
        // The controls are disabled during the load; reconfigureButtons re-enables the arrows at
        // the end, and the combo only when the stack holds more than one query.
        navigationLeftButton.setEnabled(false);
        navigationRightButton.setEnabled(false);
        if (util.Config.javaVersionAsFloat() >= 1.3f) {
  	    	try {
  	    		jComboBoxClass.getMethod("setEnabled", new Class[] {Boolean.TYPE}).invoke(jComboBox, new Object[] {new Boolean(false)});
  	    	} catch (Exception e) { }
        }
  	  
  	    Handlers.activityIndicator.indicateBusy(true, "Loading Query Parameters...");
      	// When the view was built without a session coordinator, only the model's list is
      	// redisplayed, without loading the stored configuration.
      	if (sessionCoordinator != null) {
      	  sessionCoordinator.loadConfigurationFile(model.getConfigurationFileFromStack(model.getCurrentPositionInStack()), false);
      	}
      	Handlers.activityIndicator.indicateBusy(true, "Loading List Of Entries...");
      	model.displayFromStack();
      	// The busy indicator is cleared before the buttons are reconfigured.
      	Handlers.activityIndicator.indicateBusy(false);
      
      	reconfigureButtons();
      }
    }).start();
  }

  /**
   * The coordinator is stored before initialise, and the status line is shown immediately after.
   */
  public ObsListViewWithStatus(ObsCatSessionCoordinator sessionCoordinator, Model mdl, ObsEntryGenerator entryGen, Object disp, int nLines) {
    this.sessionCoordinator = sessionCoordinator;
    initialise(mdl, entryGen, disp, nLines);
    update_displayed_status();
  }

	public ObsListViewWithStatus(Model mdl, ObsEntryGenerator entryGen, Object disp, int nLines) {
		this(null, mdl, entryGen, disp, nLines);
	}
	
	/**
	 * The combo is resynced after every display of items.
	 */
	public void displayItems(ObsKeys keyView, ObsKeys keyViewSecondary, boolean assumeMonotonicity, boolean checkCorrectness) {
		super.displayItems(keyView, keyViewSecondary, assumeMonotonicity, checkCorrectness);
		reconfigureCombo();
	}

  /**
   * Arrow tool tips are switched off before the superclass shows the view.
   */
  protected void validateAndShow() {
	navigationLeftButton.setShowToolTip(false);
	navigationRightButton.setShowToolTip(false);
	super.validateAndShow();
  }
  
  /**
   * Class objects cached lazily through the null-check idiom and shared by all instances.
   */
  static Class vectorClass, coordinatesClass, dimensionClass, itemListenerClass, objectClass, stringClass;
  
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an Error. The catch (Exception) blocks
   * in initialise and loadConfiguration do not catch it, while reconfigureCombo's catch
   * (Throwable) does.
   */
  static Class lookupClass(String name) {
	    try {
	      return Class.forName(name);
	    } catch (ClassNotFoundException ex) {
	      // turn the checked exception into an unchecked error
	      throw new NoClassDefFoundError(ex.getMessage());
	    }
  }
}
