package list;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.LabeledComp;
import guiElements.PageTitle;
import guiElements.RigidPanel;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.ChoiceAble;
import ida.interfaces.Handlers;
import ida.interfaces.LabelAble;
import ida.interfaces.MenuItemAble;
import ida.interfaces.ObsCatSessionCoordinator;
import ida.interfaces.PopupMenuAble;
import ida.interfaces.PresentsModals;
import ida.interfaces.ProductSelectorAble;
import ida.interfaces.SaveStateCapable;
import ida.interfaces.ScrollPaneAble;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import list.entries.BasketEntryBuilder;

import model.Settings;
import model.ShoppingList;
import model.products.ProductSpecification;
import model.products.ProductVector;
import model.server.ServerRequest;
import model.user.UserRegistration;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.OrderedHashtable;

import products.CustomDefinor;
import products.NotifiableOnConfirmation;
import products.RequestConfirmationPage;

import util.Config;
import util.Inform;
import util.WriteFile;

/**
 * Shopping basket view: lists the requested observations, lets the user
 * choose the products to retrieve and submit the product request.
 */
public class BasketView extends Container implements Observer, PresentsModals, NotifiableOnConfirmation, ContainsObsList, Runnable, ActionListener, MouseListener
{
	// Inner classes

	/**
	 * Inner class for drawing of product selector.
	 */

	static class ProductDisplay extends Container implements ActionListener, SaveStateCapable
	{
		private final BasketView basketView;

		/** Table of labeled product selectors, one per each science type. */

		private OrderedHashtable selectorTable;

		/**
		 * Settings object to allows for the recreation of the selectors in use
		 * as set by the user when the configuration has been saved.
		 */

		private OrderedHashtable selectedLoadedFromConf;

		/** Key of product selectors currently displayed. */

		private String shownNow;

		/** Container for embedding of all the labeled product selectors. */

		private Container pPanel;

		/**
		 * Button allowing the user to cycle through all the different available
		 * science type (hence selector).
		 */

		private ButtonAble nextButton;

		/**
		 * Identifiers of the selectors already synchronized.
		 */

		private Vector usedSelectors;

		/**
		 * Set to false if the saving and restoring of the product choices for
		 * these selectors is not needed (e.g. when the calling application has
		 * already performed it).
		 */

		protected boolean saveRestoreNeeded;

		/**
		 * Set to false if the descriptive labels are not needed to be stored in
		 * settings, e.g. they do not survive a save-restore step
		 */

		protected boolean setDescriptionInSettings;

		/**
		 * Constructor.
		 */

		public ProductDisplay(BasketView basketView) throws Exception
		{
			this.basketView = basketView;
			selectedLoadedFromConf = null;
			saveRestoreNeeded = true;
			setDescriptionInSettings = true;
			setLayout(new StackLayout(0, 0));
			setName("productDisplay");
			nextButton = ComponentFactory.createButton("Next", 60, this);
			pPanel = LPanel.createPanel();
			pPanel.setLayout(new CardLayout(0, 0));
			selectorTable = new OrderedHashtable();
			usedSelectors = new Vector();

			if(!Config.satelliteAcronym().equals("IDA"))
				add((Component) nextButton);
			add(pPanel);
		}

		/**
		 * Sets the product choice up.
		 */

		public void setChoice() throws Exception
		{
			pPanel.removeAll();
			selectorTable = new OrderedHashtable();
			boolean emptyBasket = true;
			int retReq = 0;

			// First pass totals the retrieve counts of all keys; a total of zero means no key has
			// anything to retrieve.
			for(Enumeration e = basketView.basketList.getKeyList().elements(); e.hasMoreElements();)
				retReq += basketView.basketList.getRetrieveNumber((ObsKeys) e.nextElement());

			for(Enumeration e = basketView.basketList.getKeyList().elements(); e.hasMoreElements();)
			{
				ObsKeys keys = (ObsKeys) e.nextElement();

				// Keys with nothing to retrieve are skipped, except that when the whole basket
				// totals zero the first key still gets a selector, so at least one selector is
				// built whenever the key list is not empty.
				if(!(basketView.basketList.getRetrieveNumber(keys) > 0 || (emptyBasket && retReq == 0)))
					continue;

				// The first selector built becomes the shown card, so showChoice below always has
				// a valid key once any selector exists.
				if(emptyBasket)
				{
					shownNow = keys.getDescription();
					emptyBasket = false;
				}

				ProductSelectorAble productSelector = ComponentFactory.createProductSelector(basketView.basketList, keys, this);
				// Saving and restoring is done by ProductDisplay as a whole through
				// getState/setState, not by each selector.
				productSelector.setSaveRestoreNeeded(false);
				productSelector.setName(keys.getDescription());

				// A selector without items gets a single, non-multiple "All" entry.

				if(productSelector.getItemCount() == 0)
				{
					productSelector.addItemNoMultiple("All");
					productSelector.setMultiple(false);
					changeProducts(productSelector);
				}
				else
				{
					productSelector.addItemNoMultiple(BasketView.PER_ITEM_STRING);
					productSelector.addHelpForItem(BasketView.PER_ITEM_STRING,
					    BasketView.PER_ITEM_HELP_STRING);
				}

				ProductVector specs = basketView.basketList.getCommonSpecification(keys);

				if(specs == null)
				{
					changeProducts(productSelector);
				}
				else if(specs.size() > 1)
				{
					productSelector.select(specs.getValue());
				}
				else
				{
					productSelector
					    .selectNoEvent(((ProductSpecification) specs.elementAt(0)).getValue());
					// A single common product applies to every entry, so per-entry product
					// specification in the list is turned off.
					basketView.entryGenerator.inhibitProductSpecification();
				}

				LabeledComp labeledProductSelector;

				if(Config.satelliteAcronym().equals("PSA"))
				{
					// Under "PSA" every selector starts on PER ITEM and is synchronised at once,
					// so the list shows per-entry choices from the start.
					productSelector.select(BasketView.PER_ITEM_STRING);
					synchronnizeProductSelectors(productSelector);
					labeledProductSelector = new LabeledComp(keys.getDescription(), keys.getDescription(), -135,
					    (Component) productSelector, 0);
				}
				else if(Config.satelliteAcronym().equals("IDA"))
					labeledProductSelector = new LabeledComp("Other Products",
					    "Other Products", -135, (Component) productSelector,
					    0);
				else
					labeledProductSelector = new LabeledComp(keys.getDescription() + " Products", keys.getDescription()
					    + " Products", -135, (Component) productSelector, 0);

				Container panel = LPanel.createPanel();
				panel.add(labeledProductSelector);
				pPanel.add(keys.getDescription(), panel);
				selectorTable.put(keys.getDescription(), productSelector);
			}

			// Cycling with Next only makes sense with two or more selectors.
			nextButton.setEnabled(selectorTable.size() > 1);
			// If no selector was built, shownNow keeps its previous value, which may name no card.
			showChoice(shownNow);
		}

		/**
		 * Makes the next available product choice current (visible).
		 */

		private void showNextChoice()
		{
			Vector keys = selectorTable.getOrderedKeys();
			// An unknown shownNow gives index -1, which the increment turns into 0, so the first
			// selector is shown.
			int index = keys.indexOf(shownNow);
			index++;

			if(index >= keys.size())
				index = 0;

			showChoice((String) keys.elementAt(index));
		}

		/**
		 * Makes the product choice corresponding to the specified key current
		 * (visible).
		 */

		private void showChoice(String key)
		{
			shownNow = key;
			((CardLayout) pPanel.getLayout()).show(pPanel, shownNow);

			/**
			 * To match the choices retained in the Settings (from a previous
			 * Configuration) to the product selectors in display.
			 */

			if(selectedLoadedFromConf != null && selectedLoadedFromConf.get(shownNow) != null)
			{
				ProductSelectorAble productSelector = (ProductSelectorAble) selectorTable.get(shownNow);
				productSelector.select((Vector) selectedLoadedFromConf.get(shownNow));
				synchronnizeProductSelectors(productSelector);
			}
		}

		/**
		 * Copies the selection of the given selector to the selectors not yet
		 * used and updates the products accordingly.
		 */

		public void synchronnizeProductSelectors(ProductSelectorAble selector)
		{
			for(Enumeration e = selectorTable.elements(); e.hasMoreElements();)
			{
				ProductSelectorAble productSelector = (ProductSelectorAble) e.nextElement();

				// Selectors already synchronised keep their own choice; only untouched ones copy
				// this selection. Each call adds the source id to usedSelectors, so repeated calls
				// leave fewer selectors to copy into.
				if(productSelector.equals(selector) || usedSelectors.indexOf(productSelector.getObsKeys().getId()) != -1)
					continue;

				productSelector.select(selector.getSelectedItems());
				changeProducts(productSelector);
			}

			changeProducts(selector);
			usedSelectors.addElement(selector.getObsKeys().getId());
		}

		/** ActionListener implementation. */

		public void actionPerformed(ActionEvent event)
		{
			if(event.getSource() == nextButton)
			{
				showNextChoice();
			}
			else if(event.getSource() instanceof ProductSelectorAble)
			{
				ProductSelectorAble productSelector = (ProductSelectorAble) event.getSource();

				/**
				 * To correctly reset choices in the context of selections as
				 * retained from a previously read configuration.
				 */

				if(selectedLoadedFromConf != null
				    && selectedLoadedFromConf.get(productSelector.getObsKeys().getDescription()) != null)
					selectedLoadedFromConf.remove(productSelector.getObsKeys().getDescription());

				synchronnizeProductSelectors(productSelector);
			}
		}

		/**
		 * Sets the products of the request according to the given selector and
		 * updates the Custom button and the per-item selection.
		 */

		public void changeProducts(ProductSelectorAble productSelector)
		{
			// The Custom button follows whether any selector holds Custom; when none does, a
			// previously defined custom product is discarded.
			if(customSelected())
			{
				basketView.customButton.setEnabled(true);
			}
			else
			{
				basketView.customButton.setEnabled(false);
				ShoppingList.removeCustomProduct();
			}

			setProducts(productSelector.getSelectedItems(), productSelector.getObsKeys());

			Vector subLevels = getSubLevels(productSelector.getSubLevels(), productSelector.getSelectedItemString());

			if(productSelector.getSelectedItemString().equals(BasketView.PER_ITEM_STRING))
			{
				basketView.listView.setSelectPerObs(productSelector.getObsKeys(), false);

				// For PER ITEM the Custom button is enabled even if no selector holds Custom,
				// except under "PSA".
				if(!Config.satelliteAcronym().equals("PSA"))
					basketView.customButton.setEnabled(true);
			}
			else
			{
				// With no sublevels for the chosen product, per-entry selection is removed from
				// the list; otherwise it stays on.
				if(subLevels == null)
					basketView.listView.removeSelectPerObs(productSelector.getObsKeys());
				else
					basketView.listView.setSelectPerObs(productSelector.getObsKeys(), false);
			}
		}

		/**
		 * Returns the Vector of sublevels corresponding to "basicScience" for
		 * the given product selectors.
		 */

		private Vector getSubLevels(Hashtable subLevels, String basicScience)
		{
			Vector v = null;
			Enumeration keys = subLevels.keys();
			Object key;

			while(keys.hasMoreElements())
			{
				key = keys.nextElement();

				// Keys are compared through toString, so non-String keys of the sublevel table are
				// still found; the first match wins and null means no sublevels.
				if(basicScience.equals(key.toString()))
				{
					v = (Vector) subLevels.get(key);
					break;
				}
			}

			return v;
		}

		/**
		 * Determines whether the user has selected Custom in any of the
		 * product selectors.
		 */

		private boolean customSelected()
		{
			boolean found = false;

			for(Enumeration e = selectorTable.elements(); e.hasMoreElements();)
			{
				ProductSelectorAble productSelector = (ProductSelectorAble) e.nextElement();

				if(productSelector.getSelectedItems().indexOf(ProductSpecification.CUSTOM.getValue()) != -1)
				{
					found = true;
					break;
				}
			}

			return found;
		}

		/**
		 * Method setting the types of products to be returned by a request, at
		 * the same time taking care of the PER ITEM selection in the case it
		 * has been selected.
		 */

		protected void setProducts(Vector choices, ObsKeys keys)
		{
			try
			{
				ProductVector setupList = new ProductVector();

				// Under "IDA" with the default choice, the passed choices Vector is cleared and
				// refilled with "Default", so the selector's own selection Vector is overwritten
				// in place.
				if(Config.satelliteAcronym().equals("IDA")
				    && basketView.productChoice.getSelectedItemString() == BasketView.RETRIEVE_DEFAULT)
				{
					setupList.addElement(new ProductSpecification("Default"));
					choices.removeAllElements();
					choices.addElement("Default");
				}
				else
					for(Enumeration e = choices.elements(); e.hasMoreElements();)
					{
						setupList.addElement(new ProductSpecification((String) e.nextElement()));
					}

				// With PER ITEM among the choices no common specification is stored, since the
				// products are then chosen per catalogue entry in the list view.
				if(choices.indexOf(BasketView.PER_ITEM_STRING) == -1)
					basketView.basketList.setCommonSpecification(setupList, keys);
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
				Inform.error("Error when attempting to set products for request.");
			}
		}

		/**
		 * Allows to synchronize the product choices for PER ITEM case with the
		 * actual view appearence.
		 */

		public void refreshPerItem()
		{
			Enumeration genericRequests = selectorTable.elements();
			ProductSelectorAble productSelector;

			while(genericRequests.hasMoreElements())
			{
				productSelector = (ProductSelectorAble) genericRequests.nextElement();

				if(productSelector.getSelectedItemString().equals(BasketView.PER_ITEM_STRING))
				{
					basketView.listView.setSelectPerObs(productSelector.getObsKeys(), false);
				}
				else
				{
					if(getSubLevels(productSelector.getSubLevels(), productSelector.getSelectedItemString()) == null)
						basketView.listView.removeSelectPerObs(productSelector.getObsKeys());
					else
						basketView.listView.setSelectPerObs(productSelector.getObsKeys(), productSelector
						    .getSelectedItemString(), false);
				}
			}
		}

		/**
		 * Establishes whether the label must be set in Settings when creating
		 * them.
		 */

		public void setDescriptionInSettings(boolean setDescriptionInSettings)
		{
			this.setDescriptionInSettings = setDescriptionInSettings;
		}

		// SaveStateCapable implementation and Settings management methods

		public Settings getState()
		{
			Settings settings = new Settings(getName());
			String key;

			for(Enumeration e = selectorTable.getOrderedKeys().elements(); e.hasMoreElements();)
			{
				key = e.nextElement().toString();
				settings.addProperty(key, ((ProductSelectorAble) selectorTable.get(key)).getSelectedItems());
			}

			return settings;
		}

		public void setState(Settings settings)
		{
			// The settings object itself becomes selectedLoadedFromConf and is written to, so
			// later removals in actionPerformed also change the caller's Settings.
			selectedLoadedFromConf = settings;
			String key;
			Vector v;

			for(Enumeration e = selectorTable.getOrderedKeys().elements(); e.hasMoreElements();)
			{
				key = e.nextElement().toString();
				v = (Vector) settings.get(key);

				if(v != null)
				{
					selectedLoadedFromConf.put(key, v);
					((ProductSelectorAble) selectorTable.get(key)).select(v);
				}

				// Every selector is synchronised in key order, so selectors without a saved value
				// take the selection of an earlier one.
				synchronnizeProductSelectors((ProductSelectorAble) selectorTable.get(key));
			}
		}

		public void setSaveRestoreNeeded(boolean saveRestoreNeeded)
		{
			this.saveRestoreNeeded = saveRestoreNeeded;
		}

		public boolean getSaveRestoreNeeded()
		{
			return saveRestoreNeeded;
		}
	}

	static class IDView extends Container
	{
		private final BasketView basketView;

		/** Label showing the new request identifier returned from the server. */

		LabelAble id_label;

		public IDView(BasketView basketView, String initialID)
		{
			this.basketView = basketView;

			setLayout(new StackLayout(1));
			LabelAble aLabel = ComponentFactory.createLabel("Your Product Request ID is:", ComponentFactory.LEFT);
			aLabel.setBackground(ColorSet.defaultLabelColor);
			add("Center", (Component) aLabel);
			id_label = ComponentFactory.createLabel(initialID, ComponentFactory.LEFT);
			id_label.setBackground(ColorSet.defaultOutputColor);
			add("Center", (Component) id_label);
			aLabel = ComponentFactory.createLabel("You will receive an e-mail message at your " + Config.satelliteAcronym() + " account "
			    + "address, once the requested " + "data are ready for download",
			    ComponentFactory.LEFT);
			aLabel.setBackground(ColorSet.defaultLabelColor);
			add("Center", (Component) aLabel);
			basketView.dismissIDButton = ComponentFactory.createButton("Dismiss", 1, 60);
			add("Center", (Component) basketView.dismissIDButton);
		}

		public void setID(String id)
		{
			id_label.setText(id);
			id_label.invalidate();
			id_label.validate();
			invalidate();
			validate();
		}
	}

	static final String PRODUCTS_CHOICE_LABEL = "Observations Products";

	static final String EXPOSURE_CHOICE_LABEL = "Exposures    Products";

	static final String PER_ITEM_STRING = "PER ITEM";

	static final String PER_ITEM_HELP_STRING = "Allows you to select the type of products to be retrieved for each catalogue entry";

	static final String PER_OBSERVATION_LABEL_STRING = "PER OBSERVATION";

	static final String PER_EXPOSURE_LABEL_STRING = "PER EXPOSURE";

	/** Menu label for launching Aladin. */
	private static final String LAUNCH_ALADIN = "Launch Aladin";

	/** Menu label for loading the selected icons into Aladin. */
	private static final String OPEN_SELECTED_WITH_ALADIN = "Load selected Icons into Aladin";

	/** Menu label for deselecting all the selected icons. */
	private static final String DESELECT_ICONS = "Deselect all selected Icons";

	/** Menu label for launching VOSpec. */
	private static final String LAUNCH_VOSPEC = "Launch VOSpec";

	/** Menu label for loading the selected icons into VOSpec. */
	private static final String OPEN_SELECTED_WITH_VOSPEC = "Load selected Icons into VOSpec";

	/** String referring to the main display for this class. */

	static final String MAIN_PANEL_NAME = "M";

	/** String referring to the Custom specification panel for this class. */

	static final String CUSTOM_PANEL_NAME = "CU";

	/** String referring to the request confirmation panel for this class. */

	static final String CONFIRM_PANEL_NAME = "CO";

	static final String ID_PANEL_NAME = "I";

	/** Save shopping list results into new file. */
	protected static final int SAVE_RESULTS = 0;

	/** Print shopping list results. */
	protected static final int PRINT_RESULTS = 1;

	/** Save the query results as a fitsfile */

	protected static final int SAVE_RESULTS_FITS = 2;

	/** Save the list of SCWs into a file. */

	protected static final int SAVE_RESULTS_SCWS = 5;

	static final String CUSTOM_LABEL_STRING = "CUSTOM";

	/**
	 * Constant for retrievin default final products related to an observation
	 */

	final static String RETRIEVE_DEFAULT = "Retrieve Default";

	/**
	 * Constant for retrieve other products related to an observation
	 */

	final static String RETRIEVE_OTHER = "Retrieve Other";

	/** Allows to store the view the user is interacting with in this container. */

	protected Component viewShowing = null;

	/** Object providing all the back-end functionalities for the application. */

	protected ObsCatSessionCoordinator sessionCoordinator;

	/** Object holding all the requested observations. */

	protected ShoppingList basketList;

	/** Builder of the entries of the list. */

	protected ObsEntryGenerator entryGenerator;

	protected String currentProductsChoice;

	protected String currentExposuresChoice;

	/** Operation to be performed by the background thread. */

	protected int action;

	/** Pointer to the container of different views represented in this view. */

	protected Container mainViewCarousel;

	/**
	 * Pointer to the general view of the shopping basket contents, with
	 * particular attention to the selected observations having generated any
	 * Custom Product definition and to providing the request submission button.
	 */

	protected Container controlledListView;

	/**
	 * Pointer to the panel (disposed horizontally) showing most of the control
	 * button for action on the selected observation, most notably the
	 * "Submit Request".
	 */

	protected Container controlPanel;

	/**
	 * Button to generate a request for the archive to return specific
	 * products for the selected observations.
	 */

	protected ButtonAble submitButton;

	/** Button allowing to refresh the list of selected observations. */

	protected ButtonAble refreshButton;

	/** Reference to DISMISS button on the ID presentation page. */
	protected ButtonAble dismissIDButton;

	/** Button requiring the currently marked data to be deleted. */

	protected ButtonAble deleteButton;

	/**
	 * Button allowing to highlight all the currently displayed observations for
	 * deletion.
	 */

	protected ButtonAble markAllButton;

	/** Button opening the Aladin menu. */

	protected ButtonAble aladinButton;

	/** Button opening the VOSpec menu. */

	protected ButtonAble vospecButton;

	/** Product selection panel. */

	protected ProductDisplay productDisplay;

	/**
	 * Panel in charge of rendering the selected observation in a list view.
	 */

	protected ObsListView listView;

	/** Button allowing the user to access the custom definition panel. */

	protected ButtonAble customButton;

	/** Panel in charge of handling the definition of a Custom product. */

	protected CustomDefinor customDefinor;

	/** Panel showing a request successfully entered into the processing chain. */

	protected IDView idView;

	/** New request submission dialog object. */

	protected RequestConfirmationPage confirmView;

	/**
	 * File object utilized to write the results. This will be obtained calling
	 * enclosing program via interface method.
	 */

	protected WriteFile file;

	/** Columns chosen to be saved. */

	protected OrderedHashtable selectedFieldsToSave = null;

	/** Whether the headers are written when saving the results. */

	protected boolean saveHeaders = true;

	private PopupMenuAble popupMenu;

	private MenuItemAble openSelectedWithAladin;

	private MenuItemAble deselectIconsMenuItem;

	private MenuItemAble launchAladin;

	private MenuItemAble openSelectedWithVOSpec;

	private MenuItemAble launchVOSpec;

	/** Choice between default and other products (IDA only). */

	protected ChoiceAble productChoice;

	/* Support methods */

	/**
	 * Makes the specified Component temporarily overshadows the normally
	 * displayed view.
	 */

	protected void switchToShowing(Component view)
	{
		String name = null;

		if(view == controlledListView)
		{
			name = MAIN_PANEL_NAME;
		}
		else if(view == customDefinor)
		{
			name = CUSTOM_PANEL_NAME;
		}
		else if(view == confirmView)
		{
			name = CONFIRM_PANEL_NAME;
		}
		else if(view == idView)
		{
			name = ID_PANEL_NAME;
		}

		((CardLayout) mainViewCarousel.getLayout()).show(mainViewCarousel, name);
		viewShowing = view;
		validate();
	}

	/**
	 * Allows to directly set the CustomSpecification in the ShoppingList and
	 * immediately proceed to a request, with all the entries in it.
	 */

	public void defineCustom(boolean multipleCustom, boolean calG, boolean psa)
	{
		basketList.setCalGAndSatellite(calG, psa);

		if(multipleCustom)
			setProducts(new String[] { "Custom", "HPDP" }, new ObsKeys());
		else
			setProducts("Custom", new ObsKeys());
	}

	/**
	 * Method setting the types of products to be returned by a request, at the
	 * same time taking care of the PER ITEM selection in the case it has been
	 * selected.
	 */

	protected void setProducts(String productString, ObsKeys keys)
	{
		try
		{
			ProductVector temp = new ProductVector();

			// A custom product is only added to the local vector and never passed to the basket,
			// unlike the other branches.
			if(productString.equals("Custom"))
				temp.addElement(ShoppingList.getCustomProduct());
			else if(Config.satelliteAcronym().equals("IDA") && productChoice.getSelectedItemString() == BasketView.RETRIEVE_DEFAULT)
			{
				temp.addElement(new ProductSpecification("Default"));
				basketList.setProductSpecification(temp, keys);
			}
			else
			{
				temp.addElement(new ProductSpecification(productString));
				basketList.setProductSpecification(temp, keys);
			}
		}
		catch(Exception exc)
		{
			Inform.error(exc);
		}
	}

	/**
	 * Method setting the types of products to be returned by a request, at the
	 * same time taking care of the PER ITEM selection in the case it has been
	 * selected.
	 */

	protected void setProducts(String[] choices, ObsKeys keys)
	{
		try
		{
			ProductVector temp = new ProductVector();

			if(Config.satelliteAcronym().equals("IDA") && productChoice.getSelectedItemString() == BasketView.RETRIEVE_DEFAULT)
			{
				temp.addElement(new ProductSpecification("Default"));
				basketList.setProductSpecification(temp, keys);
			}
			else
				for(int i = 0; i < choices.length; i++)
				{
					temp.addElement(new ProductSpecification(choices[i]));
					// The specification is set again after each element is added, so the basket
					// ends with all choices; with an empty array nothing is set.
					basketList.setProductSpecification(temp, keys);
				}
		}
		catch(Exception exc)
		{
			Inform.error(exc);
		}
	}

	public ObsListView getObsView()
	{
		return listView;
	}

	/**
	 * Remove previousely selected icons in ObsListView.
	 */

	public void deselectAllIcons()
	{
		listView.deselectAllIcons();
	}

	/**
	 * Supplies the WriteFile object that the original object needs to operate
	 * in order to save the results of a given list.
	 */

	public void saveResults(WriteFile file, OrderedHashtable selectedFields, boolean saveHeaders)
	{
		// The fields read by run() are set before the thread starts; calling another save or print
		// before it finishes overwrites action and file for the running thread.
		action = SAVE_RESULTS;
		this.file = file;
		this.selectedFieldsToSave = selectedFields;
		this.saveHeaders = saveHeaders;
		new Thread(this).start();
		Handlers.activityIndicator.indicateBusy(true, "Saving results into file...");
	}

	public void saveResults(WriteFile file)
	{
		saveResults(file, null, true);
	}

	/**
	 * Supplies the WriteFile object that the original object needs to operate
	 * in order to save the SCWs of the given list.
	 */

	public void saveResultsSCWs(WriteFile file)
	{
		this.file = file;
		action = SAVE_RESULTS_SCWS;
		new Thread(this).start();
		Handlers.activityIndicator.indicateBusy(true, "Saving list of SCWs...");
	}

	/**
	 * Returns the names of the Custom products to be saved for the given keys.
	 */

	public Vector getNamesForCustomToSave(ObsKeys keys)
	{
		return listView.getNamesForCustomToSave(keys);
	}

	/** Cancels the ongoing save or print operation. */

	public void cancelSavePrint()
	{
		listView.cancelSaveRequested(true);
	}

	public void saveResultsAsFits()
	{
		action = SAVE_RESULTS_FITS;
		new Thread(this).start();
		Handlers.activityIndicator.indicateBusy(true, "Saving results into FITS file...");
	}

	/** Prints the results. */

	public void printResults()
	{
		action = PRINT_RESULTS;
		new Thread(this).start();
		Handlers.activityIndicator.indicateBusy(true, "Printing results ...");
	}

	/** Implements the Runnable interface. */

	public void run()
	{
		// Runs on a separate thread; the busy indicator is always cleared at the end, but only the
		// SAVE_RESULTS branch closes the file.
		if(action == SAVE_RESULTS)
		{
			listView.saveResults(file.getFileOutputStream(), selectedFieldsToSave, saveHeaders);

			try
			{
				file.close();
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
		}
		else if(action == PRINT_RESULTS)
			listView.printResults();
		else if(action == SAVE_RESULTS_FITS)
			listView.saveResultsAsFits();
		else if(action == SAVE_RESULTS_SCWS)
			listView.saveResultsSCWs(file.getFileOutputStream());

		Handlers.activityIndicator.indicateBusy(false);
	}

	/** Method needed for the reply to launched events. */

	public boolean action(Event event, Object object)
	{
		if(event.target.equals(customButton)) // Display custom definition page
		{
			switchToModal(customDefinor);

			return true;
		}
		else if(event.target.equals(submitButton)) // Submit Request
		{
			// The choice value is compared with == against RETRIEVE_DEFAULT; this only matches
			// while the choice returns the very string object it was built with.
			if(Config.satelliteAcronym().equals("IDA") && productChoice.getSelectedItemString() == BasketView.RETRIEVE_DEFAULT)
			{
				UserRegistration reg = sessionCoordinator.getCurrentUser();
				ProductVector temp = new ProductVector();
				temp.addElement(new ProductSpecification("Default"));
				basketList.setCommonSpecification(temp, new ObsKeys());
				confirmView.newRequest(reg, basketList, this);
				switchToShowing(confirmView);

				return true;
			}
			else
			{
				// Checks whether any selector has PER ITEM selected
				boolean findPerItem = false;

				// PER ITEM in any selector counts as a product choice, so the Custom check below
				// is skipped.
				for(Enumeration en = productDisplay.selectorTable.elements(); en.hasMoreElements();)
					if(((ProductSelectorAble) en.nextElement()).getSelectedItems().indexOf("PER ITEM") != -1)
						findPerItem = true;

				// Submitting is blocked while Custom is available but not yet defined and no PER
				// ITEM choice exists.
				if(customButton.isEnabled() && (!ShoppingList.isCustomDefined() && !findPerItem))
					requestCustomDefinition();
				else
				{
					UserRegistration reg = sessionCoordinator.getCurrentUser();

					if(reg == null)
						return true; // dismiss action
					if(Config.satelliteAcronym().equals("XSA"))
					{
						// Under "XSA", "Data Processing" products and standard ones cannot be
						// mixed in one request: all standard gives type "S", all data processing
						// gives "O", any mix is refused.
						int numberOfDataProcgKeys = 0;
						int totalSize = 0;

						Enumeration en = productDisplay.selectorTable.elements();

						while(en.hasMoreElements())
						{
							if(((ProductSelectorAble) en.nextElement()).getSelectedItemString().equals("Data Processing"))
								numberOfDataProcgKeys += 1;

							totalSize += 1;
						}

						if(numberOfDataProcgKeys == 0)
						{
							// All products Standard
							confirmView.newRequest(reg, basketList, this, "S");
						}
						else if(numberOfDataProcgKeys == totalSize)
						{
							// All products OTF
							confirmView.newRequest(reg, basketList, this, "O");
						}
						else
						{
							Inform.error("Cannot retrieve On The Fly Filtering Products mixed with standard ones");

							return true;
						}
					}
					else
					{
						confirmView.newRequest(reg, basketList, this);
					}

					// Reached once a new request has been prepared, so the confirmation page is
					// shown for it.
					switchToShowing(confirmView);
				}
			}
		}
		else if(event.target.equals(deleteButton))
		{
			basketList.removeMarked();
			listView.repaginateAndRefresh();

			listView.validate();

			return true;
		}
		else if(event.target.equals(refreshButton))
		{
			listView.repaginateAndRefresh();

			return true;
		}
		else if(event.target.equals(markAllButton))
		{
			// The button label carries the mark state, so it must be the exact " Mark All " text
			// set elsewhere, spaces included.
			if(markAllButton.getLabel().equals(" Mark All "))
			{
				basketList.markAll();
				listView.markAll();
				markAllButton.setText("Unmark All");
			}
			else
			{
				basketList.unMarkAll();
				listView.unMarkAll();
				markAllButton.setText(" Mark All ");
			}

			reviewButtonEnabling();

			return true;
		}
		else if(event.target.equals(dismissIDButton))
		{
			// Dismisses the display of the returned identifier
			dismissModal();

			return true;
		}
		else if(event.target.equals(aladinButton))
		{
			popupMenu.show((Component) aladinButton, 0, ((Component) aladinButton).getSize().height);

			return true;
		}
		else if(event.target.equals(vospecButton))
		{
			popupMenu.show((Component) vospecButton, 0, ((Component) vospecButton).getSize().height);

			return true;
		}
		else if(event.target instanceof MenuItemAble)
		{
			// Menu labels are compared by reference, which holds only while the menu items were
			// created from these same constant strings.
			if(((MenuItemAble) event.target).getLabel() == DESELECT_ICONS)
				sessionCoordinator.deselectAllIcons();
			else if(((MenuItemAble) event.target).getLabel() == OPEN_SELECTED_WITH_ALADIN)
				sessionCoordinator.openSelectedIconsWithAladin();
			else if(((MenuItemAble) event.target).getLabel() == LAUNCH_ALADIN)
				sessionCoordinator.openIconsWithAladin((ObsList) null);
			else if(((MenuItemAble) event.target).getLabel() == OPEN_SELECTED_WITH_VOSPEC)
				sessionCoordinator.openSelectedIconsWithVOSpec(true);
			else if(((MenuItemAble) event.target).getLabel() == LAUNCH_VOSPEC)
				sessionCoordinator.openIconsWithVOSpec((ObsList) null, true);

			return true;
		}
		else
		{
			if(Config.satelliteAcronym().equals("IDA"))
			{
				if(event.target instanceof ChoiceAble)
				{
					if(((ChoiceAble) event.target).getSelectedItemString() == BasketView.RETRIEVE_DEFAULT)
					{
						productDisplay.setVisible(false);

						if(customButton.isEnabled())
							customButton.setEnabled(false);
						invalidate();
						validate();
						refresh();

						return true;
					}
					else if(((ChoiceAble) event.target).getSelectedItemString() == BasketView.RETRIEVE_OTHER)
					{
						productDisplay.setVisible(true);

						for(Enumeration en = productDisplay.selectorTable.elements(); en.hasMoreElements();)
						{
							ProductSelectorAble productSelector = (ProductSelectorAble) en.nextElement();

							productSelector.select("Basic_Science");
							productDisplay.changeProducts(productSelector);
						}

						invalidate();
						validate();
						refresh();

						return true;
					}
				}

				// Under "IDA" every remaining event is consumed, whether or not it was handled.
				return true;
			}
		}

		// Event not intercepted by this container.

		return Config.satelliteAcronym().equals("IDA") ? true : false;
	}

	/**
	 * Overloading of action method allowing for the handling of ActionListener
	 * events coming from the menu items.
	 */

	public void actionPerformed(ActionEvent event)
	{
		// Menu items and the Aladin/VOSpec buttons deliver ActionEvents, so they are wrapped into
		// an old-style Event and routed through action(); only the target is filled in, so the
		// branches there must rely on event.target alone.
		action(new Event(event.getSource(), 0, null), null);
	}

	/**
	 * Informs the user that the Custom definition has not been performed yet.
	 */

	private void requestCustomDefinition()
	{
		Inform.warning("You need to define \"Custom\" before using it,"
		    + " to do that click on the button labeled \"Define Custom\". \n\n");
	}

	/**
	 * Observer implementation.
	 */

	public void update(Observable obs, Object obj)
	{
		listView.update(obs, obj);
		reviewButtonEnabling();
	}

	/** Method for refreshing the view. */

	public void refresh()
	{
		reviewButtonEnabling();

		productDisplay.refreshPerItem();
	}

	/** Updates the controls and the product choice before showing the view. */

	public void show()
	{
		// When every displayed observation is marked, the button offers Unmark All.
		if(basketList.getMarkedNumber() == basketList.getObsDisplay())
			markAllButton.setText("Unmark All");
		else
			markAllButton.setText(" Mark All ");

		try
		{
			// Selectors are rebuilt each time the view is shown, so they reflect the current
			// basket.
			productDisplay.setChoice();

			if(Config.satelliteAcronym().equals("IDA") && productChoice.getSelectedItemString() == BasketView.RETRIEVE_DEFAULT)
			{
				productDisplay.setVisible(false);
				customButton.setEnabled(false);
			}
		}
		catch(Exception e)
		{
			Inform.error(e);
		}

		super.show();
	}

	/** Method used to set enabled or disabled the buttons on this page. */

	public void reviewButtonEnabling()
	{
		deleteButton.setEnabled(basketList.getMarkedNumber() > 0);
		markAllButton.setEnabled(basketList.getNelements() > 0);
		submitButton.setEnabled(basketList.getNelements() > 0 && sessionCoordinator.getCurrentUser() != null);
	}

	/** Sets the view into modal look. */

	public void switchToModal(Component newView)
	{
		switchToShowing(newView);

		sessionCoordinator.lockDisplayedComponent(true);
	}

	/**
	 * Similar to the dismissModal, but also notifies the session coordinator
	 * that Custom has been defined.
	 */

	public void dismissCustom()
	{
		dismissModal();
		sessionCoordinator.customDefined();
	}

	/**
	 * Restores the view into normally presenting the records in the request
	 * list.
	 */

	public void dismissModal()
	{
		switchToShowing(controlledListView);

		sessionCoordinator.lockDisplayedComponent(false);
	}

	/** Shows the given view and unlocks the displayed component. */

	public void dismissModal(Component newView)
	{
		switchToShowing(newView);

		sessionCoordinator.lockDisplayedComponent(false);
	}

	/**
	 * Observation request confirmed successfully. Empties the basket and shows
	 * the returned request identifier.
	 */

	public void productRequestConfirmed(String ID)
	{
		// After confirmation the basket is emptied by marking and removing every entry, and the
		// retrieve list is cleared.
		basketList.markAll();
		basketList.removeMarked();
		basketList.deleteRetrieveList();
		idView.setID(ID.trim());
		switchToModal(idView);
	}

	/**
	 * Upon user cancellation of the request confirmation page, return to the
	 * main list view is requested.
	 */

	public void productRequestAborted()
	{
		dismissModal();
	}

	/**
	 * MouseListener methods implementation, where they are relevant. *
	 */

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		if(e.getSource().equals(aladinButton))
		{
			if(!popupMenu.isVisible())
				popupMenu.show((Component) aladinButton, 0, ((Component) aladinButton).getSize().height);
			else
				popupMenu.setVisible(false);
		}

		if(e.getSource().equals(vospecButton))
		{
			if(!popupMenu.isVisible())
				popupMenu.show((Component) vospecButton, 0, ((Component) vospecButton).getSize().height);
			else
				popupMenu.setVisible(false);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	/** Creates the Aladin button and its popup menu. */

	public void createComponentsForAladin()
	{
		aladinButton = ComponentFactory.createButton("ALADIN", ComponentFactory.CENTER);

		// With Java 2 the popup toggles on mouse press; otherwise it opens through the button's
		// action event.
		if(Config.isJava2())
			aladinButton.addMouseListener(this);
		else
			aladinButton.addActionListener(this);

		aladinButton.setBackground(ColorSet.actionButtonColor);
		aladinButton
		    .setToolTipText("Click on this button to:\n" + "* Launch Aladin\n" + "* Load the icons selected into Aladin\n" + "*"
		        + " or\n" + "* Deselect all the icons");
		popupMenu = ComponentFactory.createPopupMenu();
		launchAladin = ComponentFactory.createMenuItem(LAUNCH_ALADIN);
		deselectIconsMenuItem = ComponentFactory.createMenuItem(DESELECT_ICONS);
		openSelectedWithAladin = ComponentFactory.createMenuItem(OPEN_SELECTED_WITH_ALADIN);
		launchAladin.addActionListener(this);
		openSelectedWithAladin.addActionListener(this);
		deselectIconsMenuItem.addActionListener(this);
		popupMenu.add(launchAladin);
		popupMenu.add(openSelectedWithAladin);
		popupMenu.add(deselectIconsMenuItem);

		// Below Java 1.3 the popup must be added to this container before it can be shown.
		if(Config.javaVersionAsFloat() < 1.3F)
			add((PopupMenu) popupMenu);

		controlPanel.add(new RigidPanel(20, 5));
		controlPanel.add("Right", (Component) aladinButton);
	}

	/** Creates the VOSpec button and its popup menu. */

	public void createComponentsForVOSpec()
	{
		vospecButton = ComponentFactory.createButton("VOSpec", ComponentFactory.CENTER);

		if(Config.isJava2())
			vospecButton.addMouseListener(this);
		else
			vospecButton.addActionListener(this);

		vospecButton.setBackground(ColorSet.actionButtonColor);
		vospecButton
		    .setToolTipText("Click on this button to:\n" + "* Launch VOSpec\n" + "* Load the icons selected into VOSpec\n" + "*"
		        + " or\n" + "* Deselect all the icons");
		// Both create methods assign the same popupMenu and deselect item, so whichever is called
		// last owns the popup used by both buttons.
		popupMenu = ComponentFactory.createPopupMenu();
		launchVOSpec = ComponentFactory.createMenuItem(LAUNCH_VOSPEC);
		deselectIconsMenuItem = ComponentFactory.createMenuItem(DESELECT_ICONS);
		openSelectedWithVOSpec = ComponentFactory.createMenuItem(OPEN_SELECTED_WITH_VOSPEC);
		launchVOSpec.addActionListener(this);
		openSelectedWithVOSpec.addActionListener(this);
		deselectIconsMenuItem.addActionListener(this);
		popupMenu.add(launchVOSpec);
		popupMenu.add(openSelectedWithVOSpec);
		popupMenu.add(deselectIconsMenuItem);

		if(Config.javaVersionAsFloat() < 1.3F)
			add((PopupMenu) popupMenu);

		controlPanel.add(new RigidPanel(20, 5));
		controlPanel.add("Right", (Component) vospecButton);
	}

	/* Instantiation method(s) */

	/**
	 * Constructor.
	 * 
	 * @param obsEntryGenerator
	 *          Object passed on to the list view of the basket entries.
	 */

	public BasketView(ShoppingList requestList, ObsCatSessionCoordinator sessionCoordinator, Object obsEntryGenerator)
	    throws Exception
	{
		// Defines the layout for this object
		setLayout(new BorderLayout(0, 0));

		// Initializes attributes
		this.sessionCoordinator = sessionCoordinator;
		this.basketList = requestList;

		entryGenerator = new BasketEntryBuilder();
		entryGenerator.setObsButtonHandler(sessionCoordinator);

		refreshButton = ComponentFactory.createButton("Refresh", 50, this);
		deleteButton = ComponentFactory.createButton("Delete Selected", 100, this);
		deleteButton.setEnabled(false);
		markAllButton = ComponentFactory.createButton(" Mark All ", 70, this);
		markAllButton.setEnabled(false);
		submitButton = ComponentFactory.createButton("Submit Request", 70, this);
		submitButton.setEnabled(false);
		customButton = ComponentFactory.createButton("Define Custom", 70, this);
		customButton.setEnabled(false);

		// This sets up the main control panel of this view
		controlPanel = LPanel.createPanel();
		controlPanel.setLayout(new StackLayout(0, 1));

		if(Config.satelliteAcronym().equals("IDA"))
		{
			Vector choices = new Vector();
			choices.addElement(RETRIEVE_DEFAULT);
			choices.addElement(RETRIEVE_OTHER);
			productChoice = ComponentFactory.createChoice(this, choices.elements());
			productChoice.setAny(false);
			controlPanel.add("Left", (Component) productChoice);
		}

		productDisplay = new ProductDisplay(this);
		controlPanel.add(productDisplay);
		controlPanel.add((Component) customButton);
		controlPanel.add((Component) submitButton);
		controlPanel.add((Component) deleteButton);
		controlPanel.add((Component) markAllButton);
		controlPanel.add((Component) refreshButton);

		if(Config.satelliteAcronym().equals("XSA"))
			createComponentsForAladin();

		if(Config.satelliteAcronym().equals("IDA"))
			if(Config.javaVersionAsFloat() >= new Float(new ServerRequest().getProperty("VOSpecMinJVM").toString()).floatValue())
				;

		PageTitle pageTitle = new PageTitle("Shopping Basket", "Shopping Basket");
		Container contPanel = LPanel.createPanel();
		contPanel.setLayout(new StackLayout(1, 1));
		contPanel.add("Wide", pageTitle);
		contPanel.add(controlPanel);

		// Enables the observation list view to listen to buttons' push
		// events.
		listView = new ObsListViewWithStatus(sessionCoordinator, requestList, entryGenerator, obsEntryGenerator,
		    5);
		((ObsListViewWithStatus) listView).setNavigationButtonsVisible(false);

		controlledListView = LPanel.createPanel();
		controlledListView.setLayout(new BorderLayout(2, 2));
		controlledListView.add(BorderLayout.NORTH, contPanel);
		controlledListView.add(BorderLayout.CENTER, listView);

		// Sets up a ScrollPane associated with a CustomDefine
		// representation.
		ProductSpecification customSpec = (ProductSpecification) requestList.getCommonSpecification(new ObsKeys())
		    .elementAt(0);
		customDefinor = new CustomDefinor(customSpec, this);
		ScrollPaneAble pane = ComponentFactory.createScrollPane(customDefinor,
		    ComponentFactory.VERTICAL_SCROLLBAR_AS_NEEDED, ComponentFactory.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Generates the panel containing information needed for request
		// submission/confirmation purposes.
		confirmView = new RequestConfirmationPage(null, requestList, this);

		Container containedConfirmView = LPanel.createPanel();
		containedConfirmView.setLayout(new StackLayout(1));
		containedConfirmView.add(confirmView);

		// Generates panel to present a successfully submitted request
		// identifier
		idView = new IDView(this, "Big Long Dummy Request ID"); // Initial
		// generic
		// ID
		dismissIDButton.addActionListener(this);

		Container containedIDView = LPanel.createPanel();
		containedIDView.setLayout(new StackLayout(1));
		containedIDView.add(idView);

		// Creates the container to navigate through multiple views.

		mainViewCarousel = LPanel.createPanel();
		mainViewCarousel.setLayout(new CardLayout());
		mainViewCarousel.add(MAIN_PANEL_NAME, controlledListView);
		mainViewCarousel.add(CUSTOM_PANEL_NAME, (Container) pane);
		mainViewCarousel.add(CONFIRM_PANEL_NAME, containedConfirmView);
		mainViewCarousel.add(ID_PANEL_NAME, containedIDView);

		// Adds the views container to this object
		add(BorderLayout.CENTER, mainViewCarousel);

		// The main list is the card shown when construction ends.
		switchToShowing(controlledListView);
	}

}
