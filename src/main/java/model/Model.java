package model;

import ida.interfaces.ObsCatSessionCoordinator;
import ida.interfaces.SaveStateCapable;

import interfaces.ui.AbstractView;
import interfaces.ui.ModelInterface;
import interfaces.ui.UserDetails;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Vector;

import model.fields.Field;
import model.products.ProductSpecification;
import model.server.ServerRequest;
import model.user.UserRegistration;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.ObsView;
import model.vector.OrderedHashtable;
import model.vector.QueryVector;
import model.vector.ResultsVector;
import model.vector.RetrievableList;
import model.vector.RetrieveVector;
import model.vector.ViewVector;

import util.Config;
import util.Inform;

/** <p><strong>Description</strong>: The main class of the middleware.
  * It maintains the retrieved observations in an ObsList object and a
  * vector (named "viewsVector") of retrieved results in the form of
  * <em>resultsVectors</em>, where each <em>resultsVector</em> is for a
  * different view in which the information of the retrieved observations
  * is to be presented.
  *
  * <p>Model objects notify their observers when an action has been done,
  * e.g. a query being completed, observations being marked, added,
  * removed or moved from one list to another.
  *
  * The model also keeps a stack of past queries together with their results.
  */

public class Model extends Observable implements ModelInterface,
	                                             Runnable,
	                                             NotifiableOnTimeOut,
	                                             SaveStateCapable,
	                                             Serializable

{

	/**
	 * Fixed serial version so that saved Model state stays readable as long as the class shape
	 * stays compatible.
	 */
	static final long serialVersionUID = -1111189937609162222L;

	protected Vector viewsVector;

	/** a record of the vector of views that specify how
	the contents of an observation are to be retrieved*/
	protected ViewVector retrieveVector;

	/** A default of this */
	protected ViewVector defaultRetrieveVector;

	/** a record of the query that lead to these results*/
	protected QueryVector queryVector;


	/** The list of retrieved observations, one list per key view */
	protected RetrievableList obsList;

	/** The list of observations in the shopping basket */
	protected ObsList retrieveList;

	/** A list for the objects to be retrieved in the direct
	 * retrieval case */
	protected static ObsList directRetrieve;

	/** a list of the columns and rows currently viewed in case an action needs to be
	 * carried out ot a grid in the view */
	protected Vector posList;



	// **********************************

	protected static UserRegistration registration;

	/** Creates the configuration files recorded in the query stack */
	protected static ObsCatSessionCoordinator sessionCoordinator;

	/** The specification for the files that the user sellects for
	download of the products in the case of a direct download*/
	protected static ProductSpecification customProduct;

	/** The server accessor */
	protected static ServerRequest javaServer;

	protected Model rcptList;

	/** The working thread of the model */
	protected Thread actionThread;

	/** The timeout period, one hour*/
	public final static int REQUEST_TIME_OUT = 60 * 60 * 1000;

	/** The Thread that checks for request time out registrations*/
	protected MonitorThread monitorThread;

	/** A flag to control if the server is busy performing an action*/
	protected boolean busy;

	/** The code of the last action performed */
	protected int lastAction = 0;

	protected Vector stateStack;
	/**
	 * -1 means no query is in the stack yet.
	 */
	protected int positionInStack = -1;
	protected boolean newQuery;
	private int maxNoQueriesInStack;

	private String componentName;
	 // Control variable that dissables the state mechanism in Model
	private boolean saveRestoreNeeded = true;
	private boolean setDescriptionInSettings = true;

	 // A static hash table for selected icons, needed to show all selected icons in the PanelMain
	private static OrderedHashtable selectedIconsOrderHash;


	/** <strong>Description:</strong> The codes of the actions performed,
	  * as passed to the performAction and notify methods
	 */

	protected final static int EXECUTE = 1;
	protected final static int GET_SQL = 2;
	protected final static int RETRIEVE = 3;
	protected final static int REMOVE = 4;
	protected final static int ADD = 5;
	protected final static int MARK = 6;
	protected final static int UNMARK = 7;
	protected final static int CANCEL = 8;
	protected final static int MOVE = 9;
	protected final static int MOVE_ALL = 10;
	protected final static int ADD_CHAIN = 11;
	protected final static int MARK_SB = 12;
	protected final static int UNMARK_SB = 13;
	protected final static int CALCULATE_PRODUCT_SIZE = 12;
	protected final static int CALCULATE_DOWNLOADTIME = 13;
	protected final static int MOVE_IN_STACK = 14;
	protected static Vector includeCalibration,includeAuxData;
	public final static String DUPLICATED_MESSAGE = "Some of the observations that you attemped to move to your shopping basket were already there. They will not be duplicated.";

	// *** The constructor ***

	public Model() {

		// First let us create the  Server accessor
		javaServer = new ServerRequest();

		// The list takes the static registration as it stands at construction time. setRegistered
		// updates it later.
		obsList = new RetrievableList(registration);
		retrieveList = new ObsList();


		viewsVector = obsList.getViewsVector();

		includeCalibration = new Vector();
		includeAuxData = new Vector();
		includeCalibration.addElement("No");

		try  {
			if (Config.satelliteAcronym().equals("ISDA"))
				includeAuxData.addElement(javaServer.getProperty("includeAuxData"));
			else
				includeAuxData.addElement("No");
			// If the property is missing or not a number, the exception leads to the default of 20
			// stacked queries.
			maxNoQueriesInStack = Integer.valueOf(javaServer.getProperty("queriesSaveInStack")).intValue() ;
		}
		catch (Exception e)  {
		    maxNoQueriesInStack = 20;
		}

		selectedIconsOrderHash = new OrderedHashtable();
		// Keys may repeat in the icon table.
		selectedIconsOrderHash.setUniqueKeys(false);
		setName("model");
		stateStack = new Vector();

	}


	/** <STRONG> Description:</STRONG> Starts the threads of the model
	 */

	public void initialise() throws IOException {

		// The  working thread to carry out methods not in the
		// main code line

		actionThread = new Thread(this);
		actionThread.start();

		// Start the monitoring thread to check for request time out

		monitorThread = new MonitorThread(this, REQUEST_TIME_OUT);
		monitorThread.start();
	}


	public void logAccess() throws Exception {

		   ServerRequest request = new ServerRequest();
			request.logAccess(registration);

			// The constructed instance is discarded. Only the static CUSTOM specification is kept.
			new ProductSpecification();
			customProduct = ProductSpecification.CUSTOM;
	}

	public String getLatestVersion() throws IOException  {

		Field version = new Field("archive_version", "version");
		// The first possible value of the version field is taken as the latest version, trimmed of
		// surrounding spaces.
		String newVersion = ((String)version.getPossibleValues().
			firstElement()).trim();
		return newVersion;

	}


	/** <STRONG> Description:</STRONG> performs an action requested. For an
	 * execute action the current query and its results are added to the stack.
	 * @param nCodeAction the code of the action requested
	 */

	public synchronized void performAction(int nCodeAction) {

		lastAction = nCodeAction;

		// Only an execute action records a stack entry, and only when the coordinator returns a
		// configuration file.
		if (lastAction == EXECUTE)  {
			ConfigurationFile configurationFile = sessionCoordinator.createConfigurationFile();
			if (configurationFile != null) {
				addQueryAndResultsToStack(new QueryAndResultsState(configurationFile,
	    															queryVector,
	    															viewsVector,
													    			registration.getUserID()
												  											)
	    															);
			}
		}

		// This is the no-argument Object.notify on this monitor, not notify(int). It wakes one
		// thread waiting on the model, and the synchronized method holds the monitor it requires.
		notify();

	}

	public  static void setSessionCoordinator(ObsCatSessionCoordinator pSessionCoordinator) {
		sessionCoordinator = pSessionCoordinator;
	}


	// These methods do nothing

	public void timeOut() {

	}

	public void run() {

	}


	/** <strong>Description</strong> Returns the numner of elements
	 *  in the products retrieved list*/

	public int getObsDisplay()  {
		// This counts the elements of the key of the first retrieve vector, which may differ from
		// obsList's own key view.
		RetrieveVector firstRetrieveVector = (RetrieveVector) retrieveVector.firstElement();
		return obsList.getNelements(firstRetrieveVector.getDescriptor().getKeys());
	}


	/** <strong>Description</strong> Returns the number of elements
	 *  in the products retrieved list*/

	public int getNelements() {
		return obsList.getNelements(obsList.getKeyView());
	}


 	/** <strong>Description</strong> Returns the numner of elements
 	 *  in the products retrieved list*/

	public int getAllElements()  {
		return obsList.getNelements();
	}

// Checks whether the given keys have children
	public boolean hasChild(ObsKeys keys) {
		return obsList.hasChild(keys);
	}

// Return the number of different elements depending of its view
	public int getNelements(ObsKeys keys) {
		return obsList.getNelements(keys);
	}


 	/** <strong>Description</strong> Returns the RetrieveVector containing a query*/

	public ViewVector getRetrieveVector() {
		return retrieveVector;
	}


 	/** <strong>Description</strong> returns an enumeration over
 	 * the obskeys in the list obsList*/
	public Enumeration getElements() {
		return obsList.elements();
	}


	// Checks if an observation is in the list
	public  boolean obsInList(ObsKeys obsKeys) {

		Enumeration list= obsList.elements();
		while (list.hasMoreElements()) {
			ObsKeys key= (ObsKeys)list.nextElement();
			if (obsKeys.equals(key)) return true;
		}

		return false;
	}


	 /** <strong>Description</strong> Adds an obsKeys to the list of obsKeys of interest*/

	 public boolean add(ObsKeys keys) throws Exception  {
		return obsList.add(keys);
	 }


	 /** <strong>Description</strong> Adds an obsKeys to the list of obsKeys of interest and to the retrieveList*/

	 public boolean addToRetrieve(ObsKeys keys) throws Exception  {
		// The key goes into the list of interest only when the basket accepted it. A duplicate is
		// left out of both.
		boolean insert = retrieveList.add(keys, true);
		if (insert)
			add(keys);
		return insert;
	 }

	public boolean isInRetrieveList(ObsKeys keys)  {
		return retrieveList.contains(keys);
	}


	public ObsList getShoppingObsList()  {
		return retrieveList;
	}


	public boolean contains(ObsKeys keys)  {
		return obsList.containsKeys(keys);
	}

	/** <strong>Description</strong> Addsa vector of ObsKeys to the list of obsKeys of interest*/

	public void add(Vector keys) throws Exception  {
		// Duplicates are unmarked and the rest are still added. A single notification carries the
		// duplicate message when any was refused.
		boolean ok = true;
		Enumeration enumeration = keys.elements();
		while (enumeration.hasMoreElements()) {
			ObsKeys key = (ObsKeys) enumeration.nextElement();
			boolean add = add(key);
			if (!add) {
				key.unMark();
				ok = false;
			}
		}
		if (!ok)
			notify(ADD, new AddException(DUPLICATED_MESSAGE));
		else
			notify(ADD);
	}


	/** <strong>Description</strong> Inserts a vector of ObsKeys to the list of obsKeys of interest before the obsKey*/

	public void insertChain(ObsKeys keys, Vector chain)  {
		Enumeration enumeration = chain.elements();
		while (enumeration.hasMoreElements()) {
			ObsKeys currentKeys = (ObsKeys) enumeration.nextElement();

			// Chain members take the product level of the key they replace before they are
			// inserted.
			currentKeys.setProductLevel(keys.getProductLevel());
			// Chain members already in the list are removed so that they are not listed twice. The
			// key itself is then replaced at its old position by the whole chain.
			if (!keys.equals(currentKeys))
				obsList.findList(keys).remove(currentKeys);
		}
		int position = obsList.getPosition(keys);
		obsList.findList(keys).remove(keys);
		obsList.add(chain, position);
		updateViewsVectorObsList();
		notify(ADD_CHAIN);

	}

	public void insertConcatChain(ObsKeys keys) throws IOException {
		insertChain(keys, javaServer.insertConcatChain(positionInStack, registration, keys));
	}


	public void insertHPDPSet(ObsKeys keys, QueryVector qVector) throws IOException {
		insertChain(keys, javaServer.insertHPDPSet(positionInStack, registration, keys, qVector));
	}


	public void insertOverlap(ObsKeys keys) throws IOException {
		insertChain(keys, javaServer.insertOverlap(positionInStack, registration, keys));
	}



	public boolean containsChain(ObsKeys keys) throws IOException {

		boolean hasChain = true;
		Vector chain = javaServer.retrieveChain(keys);
		Enumeration enumeration = chain.elements();
		// The loop stops at the first chain member not in the list. An empty chain counts as
		// contained.
		while (enumeration.hasMoreElements() && hasChain == true) {
			ObsKeys currentKeys = (ObsKeys) enumeration.nextElement();
			if (!obsList.contains(currentKeys)) {
				hasChain = false;
			}
		}
		return hasChain;
	}



	 /** <strong>Description</strong> removes an obsKeys from the list of obsKeys of interest*/

	 public void remove(ObsKeys keys) {
		 remove(keys, true);
	 }


	/** <strong>Description</strong> removes an obsKeys from the list of obsKeys of interest*/

	public void remove(ObsKeys keys, boolean notify) {

		ObsList list = new ObsList();
		list.add(keys);
		// The single key is wrapped in a list because that is the form the list removal takes with
		// a stack position.
		obsList.remove(positionInStack, list);
		removeResultsVector(keys);
		if (notify)
			notify(REMOVE, keys);
		// Lists are re-bound after notification, so observers run before the remaining views point
		// at the updated lists.
		updateViewsVectorObsList();
	}

	protected void removeResultsVectorEntry(ObsKeys keys)  {
		removeResultsVectorEntry(keys, keys);
	}

	private void removeResultsVectorEntry(ObsKeys keys, ObsKeys mainKeys) {

		ResultsVector resultsVector;
		// Only the first view whose key id matches mainKeys is touched. It is dropped once its
		// last entry is gone.
		for (int i = 0; viewsVector != null && i < viewsVector.size(); i++)  {

			resultsVector = (ResultsVector) viewsVector.elementAt(i);
			if (resultsVector.getKeys().getId().equals(mainKeys.getId())) {
				resultsVector.remove(keys);
				if (resultsVector.size() == 0)
					viewsVector.removeElement(resultsVector);
				break;
			}
		}
	}


	/** <strong>Description</strong> removes an obsKeys
	 * from the list of obsKeys of interest*/

	public void removeNoNotify(ObsKeys keys) {

		remove(keys, false);
	}

	public void removeNoNotify(ObsList list)  {

		Enumeration enumeration = list.elements();
		while(enumeration.hasMoreElements())
			removeResultsVectorEntry((ObsKeys)enumeration.nextElement());
		obsList.remove(list);
		updateViewsVectorObsList();
	}


	public ObsKeys getObsKeys(int index) {
		return obsList.getObsKeys(index);
	}


	public ObsKeys getObsKeys(ObsKeys keys) {
		return obsList.getObsKeys(keys);
	}


	/** <strong>Description</strong> Marks an observation as elegible for
	 * transfferring and notifies this fact with a vector holding the observation
	 * @param keys the obsKeys of the observation being marked*/

	public void mark(ObsKeys keys)
	{
		obsList.mark(positionInStack, keys);

		Vector markedObs = new Vector();
		markedObs.addElement(keys);

		notify(MARK, markedObs);
	}

  /** <strong>Description</strong> Marks a products icon as selected on a panel and
  *  show this fact  in the Shopping Basket panel. It updated the SelectedIconsHash
  *  @param keys the obsKeys of the observation being marked*/
	public static void markIcon(ObsKeys keys, Field fd)  {
		String classPath = fd.getUITableName();
		ObsList iconsList = (ObsList) selectedIconsOrderHash.get(classPath);

		if (iconsList != null) {
			// Keys already present by class are not added twice to the icon list of a table.
			if (iconsList.getPositionWithClass(keys) == -1)
				iconsList.addElement(keys);
		}
		else {
			iconsList = new ObsList();
			iconsList.add(keys);
			selectedIconsOrderHash.put(classPath, iconsList);
		}
	}



 	/** <strong>Description</strong> Unmarks a card icon (thumbnail table page) as deselected on a panel and
 	 *  show this fact  in the Shopping Basket panel. It updated the SelectedIconsHash
 	 *  @param keys the obsKeys of the observation being unmarked*/
	public static void unMarkIcon(ObsKeys keys, Field fd)  {
		String classPath = fd.getUITableName();
		ObsList iconsList = (ObsList) selectedIconsOrderHash.get(classPath);

		if (iconsList != null) {
			iconsList.remove(keys);
			// Emptied lists are removed so that areIconsSelected reflects only tables that still
			// have selections.
			if (iconsList.size() == 0)
					 selectedIconsOrderHash.remove(classPath);
		}
	}

	 /** <strong>Description</strong> Unmark all current selected products thumbnail table: Clear the hastable*/
	public static void unMarkAllIcons() {
			selectedIconsOrderHash.clear();
	}

	public static boolean isIconSelected(ObsKeys keys, Field fd){
		String classPath = fd.getUITableName();
		ObsList iconsList = (ObsList) selectedIconsOrderHash.get(classPath);
		boolean found = false;

		if (iconsList != null) {
			int pos = iconsList.getPositionWithClass(keys);
			if (pos != -1) {
				found = true;
			}
		}
		return found;
	}

  /** <strong>Description</strong> Returns the hash table of the selected icons */
	public static OrderedHashtable  getIconsSelected(){
		return selectedIconsOrderHash;
	}

	public static int getNumberIconsSelected()   {
		int total = 0;
		if (selectedIconsOrderHash!=null) {
			Enumeration enu = selectedIconsOrderHash.getOrderedValues().elements();
			while(enu.hasMoreElements())  {
				ObsList list = (ObsList)enu.nextElement();
				total += list.size();
			}
		}
		return total;
	}

	public static boolean areIconsSelected()  {
		return (selectedIconsOrderHash !=null && selectedIconsOrderHash.size()>0);
	}


	 /** <strong>Description</strong> Unmarks an observation as being
	  * elegible for transfer and shows this fact (a single element array) to the user
	  *  interface
	  *  @param keys the obsKeys of the observation being unmarked*/

	public void unMark(ObsKeys keys) {
		obsList.unMark(positionInStack, keys);
		Vector markedObs = new Vector();
		markedObs.addElement(keys);
		notify(UNMARK, markedObs);
	}


	 /** <strong>Description</strong> Marks all observations as
	  * elegible for transferring.*/

	public void markAll() {
		obsList.markAll(positionInStack);
		retrieveList.markAll();

	}

	 /** <strong>Description</strong> Marks all observations of the list of the given keys as
	  * elegible for transferring.*/

	public void markAll(ObsKeys key) {
		obsList.findList(key).markAll();
		retrieveList.markAll();

	}


	 /** <strong>Description</strong> Unmarks all observations
	  * elegible for transferring */

	public void unMarkAll() {

		obsList.unMarkAll(positionInStack);

	}


	public void deleteRetrieveList() {
		// The basket is emptied by marking everything and removing the marked keys. This also
		// clears keys that were unmarked before.
		retrieveList.markAll();
		retrieveList.removeMarked();
		notify(REMOVE);
	}




	/** <strong>Description</strong> Lets us know if an object is marked
	  * for transferring */

	public boolean isMarked(ObsKeys keys) {

		return obsList.getObsKeys(keys).isMarked();
	}


	 /** <strong>Description</strong> Removes al objects marked for transferring. The removed
	  * observations are sent as a a vector to enable moving the focus to other elements.
	  * @return  the vector with the marked elements
	  */

	public Vector removeMarked()
	{
	  // Keys come out of obsList first, then the basket drops its marked keys, then the results
	  // entries for the removed keys are cleaned up.
	  Vector markedObs = obsList.removeMarked(positionInStack);
		retrieveList.removeMarked();

		Enumeration enumeration = markedObs.elements();
		while (enumeration.hasMoreElements())
			removeResultsVectorEntry((ObsKeys)enumeration.nextElement());
		updateViewsVectorObsList();
		notify(REMOVE, markedObs);
		return markedObs;
	}

	/** <strong>Description</strong>  Public method by Calling the manual dowload*/
	public static String requestDirectDownload(ObsKeys productKeys)  throws Exception {

		return requestDirectDownload(productKeys, "GZ");

	}


	 /** <strong>Description</strong>  requests the dowload of a set of given products */

	public static String requestDirectDownload(ObsKeys productKeys, String compress)  throws Exception {
		boolean isProprietary = false;
		boolean notRetrievable = false;
		// The static list is replaced on every call, so getRetrieveNumber reflects only the latest
		// direct request.
		directRetrieve = new ObsList();

		// Inaccessible keys are reported as proprietary. Accessible keys that are not retrievable
		// are reported as having no data. Nothing is sent in either case.
		if (productKeys.isAccessible())  {
		  if (productKeys.isRetrievable())
				directRetrieve.add(productKeys);
			else
				notRetrievable = true;
		}
		else
			isProprietary = true;

		if (notRetrievable) {
			String message = "The observation that you attemped to retrieve is flagged as\n"+
			                 "\"never executed\" or has no data available.\n"+
			                 "There is no data to be retrieved for this observation.\n\n"
			                 ;
			throw new AddException(message);
		}


		if (isProprietary) {
			String message = "The observation that you attemped to retrieve is protected\n"+
			                 "by proprietary rights.\n\n "+
			                 "You are not allowed to retrieve this observation until\n"+
			                 "it becomes public.\n\n";
			throw new AddException(message);
		}

		// The request is positional: registration, key list, mode, compression, the two include
		// flags for these acronyms only, then the custom file list.
		Vector request = new Vector();

		request.addElement(registration);
		request.addElement(directRetrieve);
		request.addElement("DIRECT");
		request.addElement(compress);

		if (Config.satelliteAcronym().equals("ISDA") || Config.satelliteAcronym().equals("IDA"))  {
			request.addElement(includeCalibration);
			request.addElement(includeAuxData);
		}
		request.addElement(customProduct.getFileList());


		return javaServer.submitRequest(request);
	}

	public void errorDirectDownload(String user, String stackTrace) throws IOException {
		javaServer.errorDirectDownload(user,stackTrace);
	}

     public static void setCustomProduct(ProductSpecification product){
     	customProduct = product;
	}

	 public static ProductSpecification getCustomProduct() {
		return customProduct;
	}

	public static void removeCustomProduct() {
		customProduct.removeAllElements();
	}

	 public static boolean isCustomDefined() {
		return (customProduct.size() != 0);
	}


	/** <strong>Description</strong>  Returns the number of elements for the given keys in the direct download list*/
    public int getRetrieveNumber(ObsKeys keys) {
        return directRetrieve.getNelements(keys);
    }

    public void moveNoPropietaryMarked(int level) throws Exception {

    // The user requested the observations to go to the
    	//Scratch list, so we need to comunicate this with the server
    	Vector result=javaServer.moveNoPropietaryMarked(level, registration);

		// The server result is laid out by obsList size n. Entries from index 0 feed
		// obsList.updateSize, entries from index n feed the recipient's list, index 2n holds the
		// basket size, and indexes 2n+1 and 2n+2 are only present when some keys were refused. For
		// example, with n = 3, index 6 is the size, 7 is the refused list and 8 is the message.
		if (result.size() > 2*obsList.size() + 1) {
			ObsList retrieveList= (ObsList)result.elementAt(2*(obsList.size())+1);
			for (int j = 0; j < obsList.size(); j++) {

			   Enumeration enumeration  = ((ObsList)obsList.elementAt(j)).elements();
			   for (; enumeration.hasMoreElements(); ) {
			         ObsKeys key = (ObsKeys)enumeration.nextElement();
			         // Keys the server reports back in the refused list are unmarked here, so the
			         // local move below skips them.
			         if (key.isMarked() && retrieveList.getObsKeys(key) != null) {
			            obsList.unMark(key);
			         }
			    }
			 }
		}

		// The local move runs before sizes are updated, so the recipient lists are filled before
		// their sizes are set from the server.
		moveNoPropietaryMarked();

		obsList.updateSize(result, 0);

		rcptList.getRetrievableList().updateSize(result, obsList.size());
		rcptList.getShoppingObsList().setSize(((Integer)result.elementAt(2*obsList.size())).intValue());

		// The refusal message is thrown only after all sizes are updated, so the lists stay
		// consistent when the caller catches it.
		if (result.size() > 2*obsList.size() + 1)
	    	throw new AddException((String)result.elementAt(2*obsList.size()+2));
    }

	public Object[] moveNoPropietaryMarked() throws Exception {

		boolean attemptedToMoveProprietary= false;
		boolean areDuplicated = false;
		boolean areNoData = false;
		boolean areUnretrievable = false;

		ObsList movedObs = new ObsList();
		ObsList deniedObs = new ObsList();

		for (int j = 0; j < obsList.size(); j++) {
			Enumeration keysInView  = ((ObsList)obsList.elementAt(j)).elements();
			for (; keysInView.hasMoreElements(); ) {
				ObsKeys obsKeys = (ObsKeys)keysInView.nextElement();

				ObsList obsChain = new ObsList();
				obsChain.add(obsKeys);
				// Each key is visited together with its children from the next level. As a result,
				// a child can be reached through more than one parent.
				obsChain.add(obsList.getChildren(obsKeys, j+1, true));

				Enumeration chain = obsChain.elements();
				while (chain.hasMoreElements()) {
					ObsKeys key = (ObsKeys)chain.nextElement();
					// movedObs prevents a key reached through several parents from being moved
					// twice. Only marked keys are considered.
					if (key.isMarked() && !movedObs.containsWithClass(key)) {
						// Order of checks: inaccessible keys count as proprietary. Accessible keys
						// that are not retrievable as a type are reported as unretrievable. Keys
						// that fail only isRetrievable are reported as having no data. A refused
						// key is always unmarked and recorded in deniedObs.
						if (key.isAccessible()) {
							if (key.areRetrievable() && key.isRetrievable()) {
								// addToRetrieve returns false for a key already in the recipient's
								// basket, which is reported as a duplicate.
								if (rcptList.addToRetrieve(key)){
									movedObs.addElement(key);
								}
								else {
									key.unMark();
									deniedObs.addElement(key);
									areDuplicated = true;
								}
							}
							else if (key.areRetrievable() == false) {
								key.unMark();
								deniedObs.addElement(key);
								areUnretrievable = true;
							}
							else {
								key.unMark();
								deniedObs.addElement(key);
								areNoData = true;
							}
						}
						else {
							key.unMark();
							deniedObs.addElement(key);
							attemptedToMoveProprietary= true;
						}
					}
				}
		 	}
		}

		// Moved keys are removed only after both loops finish, so the lists being enumerated are
		// not changed during iteration.
		if (movedObs.size()>0  ) {
			removeNoNotify(movedObs);
		}

		// The messages for all reasons that occurred are concatenated. The text is empty when
		// nothing was refused.
		String text = "";
		if (areDuplicated)
			text+= "Some of the items that you attemped to move to your shopping basket were already there. They will not be duplicated.\n\n";
		if (areNoData)
			text+= "Some of the items that you attemped to move to the Shopping Basket can not be retrieved because there is no data for them.";
		if (areUnretrievable)
			text+= "Some of the items that you attemped to move to the Shopping Basket are not retrievable because of its nature.";

		if (attemptedToMoveProprietary)
			text+=
			                 "Some of the observations that you attemped to move to the Shopping Basket are propietary.\n\n"
			                 +"You are not allowed to retrieve these observations until\n"
			                 +"they become public.\n\n";


		return new Object[]{deniedObs, text};
	}



	protected void updateViewsVectorObsList() {

		if (viewsVector != null)
			for (int i = 0; i < viewsVector.size(); i++)  {
			ObsKeys keys = ((ResultsVector)viewsVector.elementAt(i)).getKeys();
			((ResultsVector)viewsVector.elementAt(i)).setObsList(obsList.findList(keys));
		}
	}


	/** <strong>Description</strong> Sets the quality of the observations that have been marked;
	 * does nothing here */

	public void setObservationsQuality() {

	}


	 /** <strong>Description</strong> Moves the marked observations to the recipient list */

	public synchronized void moveMarked(Model rcptList) {
		// The recipient is set before performAction so that the action works on this list.
		this.rcptList = rcptList;
		performAction(MOVE);
	}


	public void setRcpList(Model rcptList) {
		this.rcptList = rcptList;
	}

	 /** <strong>Description</strong> Moves all observations to the recipient list after
	  * setting the quality of the observations */

	public synchronized void moveAll(Model rcptList) throws Exception {

		this.rcptList = rcptList;
		setObservationsQuality();
		performAction(MOVE_ALL);

		// Moving everything clears the open observations stored in the current stack entry. This
		// requires a current entry to exist.
		setOpenObsListInStack(new Vector());
	}


	/** <strong>Description</strong> Return true if the Server is busy */

	public boolean isModelBusy() {

		return busy;
	}


	 /** <strong>Description</strong> THis method is called by running threads to move a marked
	  * list of elements */

	public void moveMarkedThreaded() throws Exception {
		moveNoPropietaryMarked(positionInStack);
	}


	 /** <strong>Description</strong> Returns the number of elements marked for transfer */

	public int getMarkedNumber() {
		return obsList.getMarkedNumber();
	}


////////////////////////////////////////
//
//  Methods for interfacing with views
//
///////////////////////////////////////


	/** <strong>Description</strong> A public method for setting the vector of  elements that
	 * will eventually be retrieved, this  method is just setting the vector componented but
	 * not creating the table entries.
	 * @param vector A vector  of vectors  defining the
	 * views for retrieving information.
	 */

	public boolean setRetrieveVector(ViewVector vector) {
		// Returns true only when the constraints of the key view changed. A change to any other
		// view does not count.
		boolean hasChangedView = false;
		if (viewsVector != null)
			for (Enumeration enu = viewsVector.elements(); enu.hasMoreElements();)  {
				ResultsVector currentResults = (ResultsVector)enu.nextElement();
				RetrieveVector oldRetrieveVector = currentResults.getRetrieveVector();
				RetrieveVector newRetrieveVector =
					vector.getRetrieveVector(oldRetrieveVector);
				if (!newRetrieveVector.hasSameConstrains(oldRetrieveVector) &&
				    oldRetrieveVector.getKeys().getId().equals(obsList.getKeyView().getId()))
					hasChangedView = true;
	 		}

	    Enumeration enumeration = vector.elements();
		while (enumeration.hasMoreElements())  {
			  RetrieveVector currentRetrieveVector = (RetrieveVector)enumeration.nextElement();
			  // Views that were not in the previous retrieve vector get their list reset and their
			  // results dropped. Nothing is dropped on the first call, while retrieveVector is
			  // still null.
			  if (retrieveVector != null && !retrieveVector.containsRetrieveVector(currentRetrieveVector)) {
			 		obsList.findList(currentRetrieveVector.getKeys()).initialise();
			 		removeResultsVector(currentRetrieveVector.getKeys());
		 	  }
	 	  }
		retrieveVector = vector;
		return hasChangedView;
	  }



	/** <strong>Description</strong> Updated the viewsVector from the current retrieveVector.
	 */


	public void updateViewsFromRetrieve()  {
		updateViewsFromRetrieve(retrieveVector, true);
	}




	/** <strong>Description</strong> Updated the viewsVector from the given retrieveVector.
	 */
	public void updateViewsFromRetrieve(ViewVector vector, boolean check)  {

	    // Keys to delete are collected first and removed afterwards, because removing while
	    // enumerating viewsVector would skip elements.
	    Vector toDelete = new Vector();
		if (viewsVector != null)
			for (Enumeration enu = viewsVector.elements(); enu.hasMoreElements();)  {
				RetrieveVector oldRetrieveVector = ((ResultsVector)enu.nextElement()).getRetrieveVector();
				// When check is false, views missing from the new vector are kept. They are then
				// compared as if present, which depends on getRetrieveVector handling a view it
				// does not contain.
				if(!vector.containsRetrieveVector(oldRetrieveVector) && check) {
					// The key view's list is never reset here, even though its results may be
					// dropped.
					if (!oldRetrieveVector.getKeys().getId().equals(obsList.getKeyView().getId()))
						obsList.findList(oldRetrieveVector.getKeys()).initialise();
					toDelete.addElement(oldRetrieveVector.getDescriptor().getKeys());
				}
				else {
					RetrieveVector newRetrieveVector =
						vector.getRetrieveVector(oldRetrieveVector);
					if (!newRetrieveVector.hasSameConstrains(oldRetrieveVector) && !oldRetrieveVector.getKeys().getId().equals(obsList.getKeyView().getId())) {
						obsList.findList(oldRetrieveVector.getKeys()).initialise();
						toDelete.addElement(oldRetrieveVector.getDescriptor().getKeys());
					}
				}
	 		}

		for (Enumeration e2 = toDelete.elements(); e2.hasMoreElements();)  {
			ObsKeys keys = (ObsKeys) e2.nextElement();
			removeResultsVector(keys);
		}
	}


	/** <strong>Description</strong> A public method for setting the vector of  elements that
	 * will eventually be retrieved, this  method is just setting the vector componented but
	 * not creating the table entries.
	 * @param over A vector  of vectors  defining the
	 * views for retrieving information.
	 */

	public void setRetrieveVector(AbstractView over) {
		setRetrieveVector((ViewVector)over);
	  }


	/** <strong>Description</strong> returns the first obskey of the view over which the current results
	are applicable, i.e to the key of the first set of views */

	public ObsKeys getKeyView(){
		return ((RetrieveVector)retrieveVector.firstElement()).getDescriptor().getKeys();
	}


	public ObsKeys getObsListKeyView(){
		return obsList.getKeyView();
	}


	public ObsList getKeyObsList() {
		return obsList.findList(getKeyView());
	}


	public ObsList getObsList(ObsKeys keys) {
		return obsList.findList(keys);
	}


	public void checkKeyViewChange(boolean reused) throws IOException {
		ObsKeys keys = retrieveVector.getMainKeys();
		// For this acronym, switching from the data set key view to the observation key view only
		// warns. It returns without retrieving anything.
		if (Config.satelliteAcronym().equals("ISDA"))  {
			String keyViewId = obsList.getKeyView().getId();
			String mainKeysId = keys.getId();
			if (keyViewId.equals("odsKeys") &&
				mainKeysId.equals("obsKeys"))  {
				String message =
				" To view all info for the related observations please go back to the \"Query Specification\" panel and\n" +
				"  - select  \"Observations\" in the results display.\n" +
				"  - constrain your query with the \"Observation Data Sets\" specific parameters you have used to\n" +
				"  get these results.\n";
				Inform.warning(message);
				return;
			}
		}

		// Only when the key view is unchanged and the caller reuses results is the filtered
		// refetch used. Otherwise the main list is emptied and a full set is fetched.
		if (keys.getId().equals(obsList.getKeyView().getId()) && reused) {
			viewsVector = javaServer.retrieveSetWithFilterChanged(positionInStack, retrieveVector, registration);
			updateViewsFromRetrieve();
			obsList.update(viewsVector);
		}
		else {
			obsList.findList(keys).removeAll();
			viewsVector = javaServer.retrieveSet(positionInStack, retrieveVector, defaultRetrieveVector, registration);
			updateViewsFromRetrieve();
			obsList.update(viewsVector);
		}
	}

	/** <strong>Descriptiom</strong> Returns a vector with all the  IDAKeys of the retrieved objects */

	 public Vector getKeyList()  {
		return obsList.getKeyList();
	}


	public Vector getUsedKeys() {



		Vector tmpVector = new Vector();

		for(int i = 0 ; i < obsList.size(); i++ )  {
			if (((ObsList)obsList.elementAt(i)).filledSize() > 0)
				tmpVector.addElement(((ObsList)obsList.elementAt(i)).firstElement());
		}

		// The server is asked only when no local list has filled entries but elements are counted.
		// A failure is reported and an empty vector is returned.
		if (tmpVector.size() == 0 && getNelements() > 0) {
			try  {
				tmpVector = javaServer.getUsedKeys(registration);
			}
			catch (IOException e) {
				Inform.error(e);
			}
		}
		return tmpVector;
	}


	/** <strong>Description</strong> A public method for setting the default vector of views
	 * used for retrieving information.
	 * @param vector A vector  of vectors  defining the
	 * views for retrieving information.
	 */


	public void setDefaultRetrieveVector(ViewVector vector) {
		defaultRetrieveVector = vector;
	}


	/** <strong>Description</strong> A public method for setting the default vector of views
	 * used for retrieving information.
	 * @param viewVector A vector  of vectors  defining the
	 * views for retrieving information.
	 */

	public void setDefaultRetrieveVector(AbstractView viewVector) {
		defaultRetrieveVector = (ViewVector)viewVector;
	  }

	public boolean usesDefaultRetrieve() {
		// Identical references mean the default is in use. Otherwise both vectors must have the
		// same size and equal elements in the same order. Two empty vectors count as the same.
		if (defaultRetrieveVector == retrieveVector) return true;
		boolean sameVector = (defaultRetrieveVector.size()==retrieveVector.size());
		if (!sameVector) return false;
		Enumeration defaultRetrieveEnu  = (defaultRetrieveVector.elements());
		Enumeration retrieveEnu  = (retrieveVector.elements());

	   	while (defaultRetrieveEnu.hasMoreElements() && retrieveEnu.hasMoreElements())	{
			RetrieveVector currentRetrieve = (RetrieveVector)defaultRetrieveEnu.nextElement();
			RetrieveVector currentRetrieve2 = (RetrieveVector)retrieveEnu.nextElement();
			sameVector = currentRetrieve.equals(currentRetrieve2);
			if(!sameVector)
				break;
		}

	    return sameVector;
	}







	/** <strong>Description</strong> Retrieves a set of results for a given view.
	 * @param retrieveVector the view for retrieving information.
	 */

	public ResultsVector retrieve(RetrieveVector retrieveVector) throws Exception  {

		ViewVector viewVectorIn = new ViewVector();
		viewVectorIn.addElement(retrieveVector);
		return (ResultsVector) retrieve(viewVectorIn).firstElement();
	}


	/** <strong>Description</strong> Retrieves a set of results for the given views,
	 * reusing the current results when they are still valid.
	 * @param viewVectorIn A vector  of vectors  defining the
	 * views for retriving information.
	 */


	public Vector retrieve(ViewVector viewVectorIn) throws Exception {

		// With no current results, or with more views requested than are held, everything is
		// fetched from the server. Otherwise the current results are reused unless some view
		// differs at the same index.
		if (viewsVector == null)  {
			viewsVector  = javaServer.retrieveSet(positionInStack, viewVectorIn, defaultRetrieveVector, registration);
		}
		else if (viewVectorIn.size()  <=  viewsVector.size())   {
			   boolean reTrieve = false;
			   for (int j = 0; j < viewVectorIn.size(); j ++) {
			  	   ResultsVector viewInList = (ResultsVector)viewsVector.elementAt(j);
				   RetrieveVector viewToRetrieve = (RetrieveVector)viewVectorIn.elementAt(j);
				   // A view is refetched when its observation window differs, when the list hash
				   // shows its keys changed since it was fetched, or when some of its entries are
				   // still missing.
				   if (!viewInList.getRetrieveVector().sameObsView(
				       viewToRetrieve) || viewInList.getObsListHash() != obsList.findList(viewToRetrieve.getDescriptor().getKeys()).getHash()
				       || !viewInList.containsAllEntries())  {
				       reTrieve = true;
				       break;
				   }
			    }
			if (reTrieve)
			    viewsVector  = javaServer.retrieveSet(positionInStack, viewVectorIn, defaultRetrieveVector, registration);
		}
		else
			viewsVector  = javaServer.retrieveSet(positionInStack, viewVectorIn, defaultRetrieveVector, registration);
		updateViewsFromRetrieve();
		obsList.update(viewsVector);
		// A position of -1 means the stack is empty. Otherwise the fresh results are stored in the
		// current stack entry so that stepping back shows them.
		if (positionInStack != -1) {
			((QueryAndResultsState)stateStack.elementAt(positionInStack)).setViewVector(viewsVector);
		}
		return viewsVector;

	}

	 /** <strong>Description</strong> returns the position in the obsList Vector */

	public int getPosition(ObsKeys keys){
		return obsList.getPosition(keys);
	}

	public int getPosition(ObsKeys listKey, ObsKeys productsKey) {
		return obsList.findList(productsKey).getPosition(listKey);
	 }

	public int getLastPosition(ObsKeys listKey, ObsKeys productsKey) {
		return obsList.findList(productsKey).getLastPosition(listKey);
 	 }

	 /** <strong>Description</strong> Gets the resuults relative to a certain position */
	public Vector getResults(ObsKeys keys){

		return getResults(obsList.getPosition(keys));
	}

	public Vector getResults(int position){

		Vector tmp = new Vector();
		// This maps a row position to an index in the key view list. With no ObsView the index is
		// the position itself. Otherwise integer division is used. For example, position 19 with
		// increment 10 and low limit 9 gives 20/10 - (9+1)/10 = 2 - 1 = 1.
		int nObsPosition = position + 1;

		if (viewsVector != null && viewsVector.size() > 0) {
			ObsView obsView = ((ResultsVector)viewsVector.firstElement()).getObsView();
			if (obsView == null) {
				nObsPosition--;
			}
			else {
				nObsPosition /= obsView.getIncrement();
				nObsPosition -= (obsView.getLowLimit() + 1)/obsView.getIncrement();
			}
		}

		// Only the key view list is indexed. Results for every view are then looked up for that
		// one key.
		ObsKeys keys = obsList.getObsKeys(nObsPosition, obsList.getKeyView());

		if (viewsVector!=null) {
			for(Enumeration retrieveEnu = viewsVector.elements(); retrieveEnu.hasMoreElements();){
				ResultsVector resultsVector = (ResultsVector)	retrieveEnu.nextElement();
				tmp.addElement(resultsVector.getRetrieveVector().getDescriptor());
				tmp.addElement(resultsVector.getFieldVector(keys));
			}
		}

		return tmp;
	}


	// Retrieves all the info again (without a given filter/check)
	public Vector retrieveFull(ViewVector viewVectorIn) throws Exception {

		viewsVector  = javaServer.retrieveSet(positionInStack, viewVectorIn, defaultRetrieveVector, registration);
		obsList.updateProprietaryStatus(viewsVector);

		return viewsVector;
	}

	 /** <strong>Description</strong> A request for all the contents of a single observation */
	public Vector retrieveSingleObs(ObsKeys keys, ViewVector viewVectorIn) throws Exception {

		RetrievableList singleObs = new RetrievableList(registration);
		singleObs.add(keys);

		Enumeration enumeration = javaServer.retrieveSingleObs(positionInStack, singleObs, viewVectorIn, defaultRetrieveVector, registration).elements();

		while (enumeration.hasMoreElements())  {
			ResultsVector resValues = (ResultsVector) enumeration.nextElement();

			addResultsVector(resValues);
		}
		obsList.update(viewsVector);

		Vector tmp = new Vector();
		// If the view is not found, findViewIndex returns the size and no results are collected.
		// Only views from the matching one onward are searched.
		for (int j = findViewIndex(keys); j < viewsVector.size(); j++) {
			ResultsVector resultsVector = (ResultsVector)viewsVector.elementAt(j);
			if (resultsVector.getObsList().contains(keys)) {
				tmp.addElement(resultsVector.getRetrieveVector().getDescriptor());
				tmp.addElement(resultsVector.getFieldVector(keys));
			}
		}

		return tmp;
	}


	 /** <strong>Description</strong> A request for info of a list of  observations with Hash */
	public Vector retrieveInfo(ObsList obsList, RetrieveVector retrieveVector)throws Exception {

		return javaServer.retrieveInfo(positionInStack, obsList, retrieveVector, registration);
	}


	public void addViewsVector(Vector viewsVector, int position) {
		((QueryAndResultsState)stateStack.
		                                 elementAt(position)).getViewVector();
		Enumeration newResultsEn = viewsVector.elements();
		while (newResultsEn.hasMoreElements()) {
			ResultsVector newResults = (ResultsVector)newResultsEn.nextElement();
			addResultsVector(getViewVectorFromStack(position), newResults);
		}
	}


	 /** <strong>Description</strong> A request for the contents of a single observation
	 for a single view in a batch mode.*/

	public Vector retrieveSingleObsBatch( ViewVector viewVectorIn) throws Exception {

		ResultsVector resValues = (ResultsVector)
		    javaServer.retrieveSingleObs(positionInStack, obsList, viewVectorIn, defaultRetrieveVector, registration).firstElement();

		ResultsVector tmpRes = null;
		for (Enumeration resultsEnu = (viewsVector != null ? viewsVector : new Vector()).elements();
			 resultsEnu.hasMoreElements(); ) {
			 ResultsVector candidate = (ResultsVector) resultsEnu.nextElement();
			 // The held view with the same key id has its content replaced by the new values.
			 // tmpRes stays null when none matches, and no view is replaced.
			 if (candidate.getKeys().getId().equals(
			 	resValues.getKeys().getId()))	{
			 	tmpRes = candidate;
			 	break;
			 }
		}

		RetrieveVector retrieveVector = (RetrieveVector) viewVectorIn.firstElement();
		ObsView over = retrieveVector.getObsView();

		if (tmpRes != null) {
			tmpRes.removeAllElements();
			for(int j = 0 ; j < resValues.size(); j ++)
				tmpRes.addElement(resValues.elementAt(j));
		}

		return resValues;

	}

	private int findViewIndex(ObsKeys keys) {
		int i = 0;
		for (; i < viewsVector.size() &&
			   !((ResultsVector) viewsVector.elementAt(i)).getKeys().getId().equals(keys.getId()); i++)  {

		}
		return i;
	}

	public Vector removeSingleObs(ObsKeys obsKeys, ObsKeys keys) throws IOException {
		removeResultsVectorEntry(obsKeys, keys);
		obsList.update(viewsVector);

		Vector tmp = new Vector();
		for (int j = findViewIndex(obsKeys); j < viewsVector.size(); j++) {
			ResultsVector resultsVector = (ResultsVector)viewsVector.elementAt(j);
			if (resultsVector.getObsList().contains(obsKeys)) {
				tmp.addElement(resultsVector.getRetrieveVector().getDescriptor());
				tmp.addElement(resultsVector.getFieldVector(obsKeys));
			}
		}

		return tmp;
	}


	private void addResultsVector(ResultsVector newResults) {
			addResultsVector(viewsVector, newResults);
	}

	private void addResultsVector(Vector viewsVector, ResultsVector newResults) {

		int j;
		// A result for a view that is already held is merged into that view. After the merge, j
		// points at the match; if nothing matched, j equals the size.
		for ( j = 0; j < viewsVector.size(); j++) {
			ResultsVector resultsVector = (ResultsVector) viewsVector.elementAt(j);

			if (resultsVector.getKeys().getId().equals(newResults.getKeys().getId())) {

				resultsVector.add(newResults);
				break;
			}
	    }

		ObsList keysInVector = obsList.findList(newResults.getKeys());
		ObsList keysInResults = newResults.getObsList();
		boolean isNew = false;
		Enumeration enumeration = keysInResults.elements();
		while (enumeration.hasMoreElements() && !isNew)  {
			ObsKeys currentKey = (ObsKeys) enumeration.nextElement();
			if (!keysInVector.contains(currentKey)) {
				isNew = true;
				break;
			}
		}


		// A new view is inserted only when nothing matched and it brings keys not yet in the list.
		// It is placed before the first view whose list comes later in obsList, which keeps
		// viewsVector in obsList order.
		if (isNew && j == viewsVector.size()) {
			int i;
			for (i = 0; i < viewsVector.size(); i++) {
				ResultsVector resultsVector = (ResultsVector) viewsVector.elementAt(i);

				if (obsList.findIndexList(resultsVector.getKeys()) >
					obsList.findIndexList(newResults.getKeys())) {
					break;
				}
			}

			viewsVector.insertElementAt(newResults, i);
		}
	}

	protected void removeResultsVector(ObsKeys keys) {

		ResultsVector resultsVector;
		if (viewsVector != null) {
			Vector vector = new Vector();
			for (int i = 0; i < viewsVector.size(); i++) {
				resultsVector = (ResultsVector) viewsVector.elementAt(i);
				// At most one view is removed, the first with a matching id.
				if (resultsVector.getKeys().getId().equals(keys.getId())) {
					vector.addElement(resultsVector);
					break;
				}
			}

			Enumeration enumeration = vector.elements();
			while(enumeration.hasMoreElements())
				viewsVector.removeElement(enumeration.nextElement());
		}
	}

	public Vector retrieveOverlap(ObsKeys keys, RetrieveVector retrieveVector) throws IOException {

		ObsList keysList = new ObsList();
		Vector chain = javaServer.retrieveOverlapping(keys);
		keysList.add(chain);
		// The window covers every chain member: from 0 to the chain size in steps of 1.
		ObsView obsView = new ObsView(0, keysList.size(),1);
		retrieveVector.setView(obsView);

		return  javaServer.retrieveInfo(keysList, retrieveVector);
	}
 	public Vector retrieveChain(ObsKeys keys, RetrieveVector retrieveVector) throws IOException {

		ObsList keysList = new ObsList();
		Vector chain = javaServer.retrieveChain(keys);
		keysList.add(chain);
		ObsView obsView = new ObsView(0, keysList.size(),1);
		retrieveVector.setView(obsView);

		return  javaServer.retrieveInfo(keysList, retrieveVector);
	}

	public void setRegistered(UserRegistration userRegistration) {

		registration = userRegistration;
		// Results are dropped on a change of registration, so the next retrieve fetches afresh for
		// the new user.
		viewsVector = null;

		ObsKeys.setRegistered(userRegistration);
		obsList.setRegistered(userRegistration);
	}

	public void setRegistered(UserDetails userRegistration) {
		setRegistered((UserRegistration) userRegistration);
	}

	public void endSession() {

		try {
			// Failures on ending the session are ignored, so ending never throws.
			ServerRequest request = new ServerRequest();
			request.removeObsList(registration);
		}
		catch (Exception e)  {
			// This should produce a log entry
		}
	}

	public UserRegistration getRegistered()  {
		return registration;
	}

	public void setLastAction(int lastAction) {
		this.lastAction = lastAction;
	}

	public boolean lastActionExecute() {
		return (lastAction == EXECUTE);
	}

	public boolean lastActionCancel() {
		return (lastAction == CANCEL);
	}

	public boolean lastActionRetrieve() {
		return (lastAction == RETRIEVE);
	}

	public boolean lastActionAdd() {
		return (lastAction == ADD);
	}

	public boolean lastActionAddChain() {
		return (lastAction == ADD_CHAIN);
	}

	public boolean lastActionRemove() {
		return (lastAction == REMOVE);
	}

	public boolean lastActionMark()  {
		return (lastAction == MARK);
	}

	public boolean lastActionunMark() {
		return (lastAction == UNMARK);
	}

	public boolean lastActionMoveMarked() {
		return (lastAction == MOVE);
	}

	public boolean lastActionMoveAll() {
		return (lastAction == MOVE_ALL);
	}


	public boolean lastActionMoveInStack() {
		return (lastAction == MOVE_IN_STACK);
	}


	public void notify(int lastAction) {
		// Clearing busy before observers run means observers always see the model as idle.
		busy = false;
		setLastAction(lastAction);

		setChanged();
		// Only these actions change what the saved query represents, so only they refresh the
		// configuration file of the current stack entry before observers are told.
		if (this.lastAction == EXECUTE ||
			this.lastAction == MOVE_ALL ||
			this.lastAction == MOVE ||
			this.lastAction == REMOVE)
			modifyConfigurationFileInStack(sessionCoordinator.createConfigurationFile());
		notifyObservers();
	}


	public void notify(int lastAction, Object argument) {
		busy = false;

		setLastAction(lastAction);

		setChanged();

		if (this.lastAction == EXECUTE ||
			this.lastAction == MOVE_ALL ||
			this.lastAction == MOVE ||
			this.lastAction == REMOVE)
			modifyConfigurationFileInStack(
					sessionCoordinator.createConfigurationFile()
					);

		notifyObservers(argument);
	}

	public void setViewVector(Vector vector) {
		viewsVector = vector;
	}

	public void addQueryAndResultsToStack(QueryAndResultsState queryAndResultsState) {
		addQueryAndResultsToStack(queryAndResultsState, false);
	}

	public void addQueryAndResultsToStack(
			QueryAndResultsState queryAndResultsState, boolean forceNew) {

		newQuery = false;
		// A new stack entry is made only when the stack is empty, when forceNew is set, or when
		// the configuration file differs from the current entry's. Otherwise the current entry is
		// reused and only its views and query are refreshed below.
		if (stateStack.size() == 0
		    || forceNew || !((QueryAndResultsState) stateStack.elementAt(
				      positionInStack)).getConfigurationFile()
				      .equals(queryAndResultsState.getConfigurationFile())) {
			newQuery = true;
			// When the stack is full, the oldest entry is dropped first. For example, with a
			// maximum of 20 and 20 entries, index 0 is removed and the new entry goes in at index
			// 19. Every older entry moves down by one, so any stored position that pointed at them
			// is now one too high.
			if (stateStack.size() >= maxNoQueriesInStack)
				stateStack.removeElementAt(0);
			// The new entry always becomes the current one, even if the user had stepped back in
			// the stack before this query.
			positionInStack = stateStack.size();
			stateStack.addElement(queryAndResultsState);
		}
		((QueryAndResultsState) stateStack.elementAt(positionInStack))
		    .setViewVector(viewsVector);
		((QueryAndResultsState) stateStack.elementAt(positionInStack))
		    .setQueryVector(queryVector);
	}

	public void removeQueryAndResultsFromStack() {

		// Entry 0 is never removed, and neither is an out-of-range position. After a removal the
		// last entry becomes current, not the neighbour of the one removed.
		if (positionInStack < stateStack.size() && positionInStack > 0) {
			stateStack.removeElementAt(positionInStack);
			positionInStack = stateStack.size()- 1;
		}
	}

	public void modifyConfigurationFileInStack(
			ConfigurationFile configurationFile) {

		// With an empty stack (position -1) nothing is stored.
		if (positionInStack!=-1) {
			((QueryAndResultsState) stateStack.elementAt(
							positionInStack)).setViewVector(viewsVector);
			((QueryAndResultsState) stateStack.elementAt(
							positionInStack)).setQueryVector(queryVector);
			((QueryAndResultsState) stateStack.elementAt(
			    		 positionInStack)).setConfigurationFile(
			    		 configurationFile);
		}
	}

	public ConfigurationFile getConfigurationFileFromStack(int i) {
	    return ((QueryAndResultsState) stateStack.elementAt(i)).getConfigurationFile();
	}

	public Vector getViewVectorFromStack(int i) {
		return ((QueryAndResultsState)stateStack.elementAt(i)).getViewVector();
	}

	public boolean setProprietaryNeeded(int i)  {

		String userNameInStack = ((QueryAndResultsState) stateStack.elementAt(i)).getUserName();
		String userNameRegistered = registration.getUserID();

		// Returns true when the stack entry was recorded by a different user than the one now
		// registered.
		return !userNameInStack.equals(userNameRegistered);
	}

  	public int getCurrentPositionInStack() {
    	return positionInStack;
  	}

	public Vector getViewVectorInStack() {
		return ((QueryAndResultsState)stateStack.elementAt(positionInStack)).getViewVector();
	}

	public void setViewVectorInStack(Vector viewVector){
		setViewVectorInStack(viewVector, positionInStack);
	}

	public void setViewVectorInStack(Vector viewVector, int position){

		// The model's views change only when the given position is the current one. The list is
		// rebuilt from the given views in every case.
		if(position==positionInStack)
	    	viewsVector = viewVector;
	        ((QueryAndResultsState) stateStack.elementAt(position)).setViewVector(viewVector);
			obsList = new RetrievableList(registration, viewVector);
	}


	public QueryVector getQueryVectorInStack() {
		return ((QueryAndResultsState) stateStack.elementAt(positionInStack)).getQueryVector();
	}

	  public int getMaxNoQueriesInStack() {
		// The stack can hold more entries than configured after a restored state, so the larger of
		// the two is reported.
		if(stateStack != null)
		  return Math.max(stateStack.size(), maxNoQueriesInStack);
		else
		  return maxNoQueriesInStack;
	  }

	  public void setPositionInStack(int pos, boolean showInBrowser) {
	    // The position is not range-checked. Later reads of the current entry fail if it lies
	    // outside the stack.
	    positionInStack = pos;
	    if (showInBrowser)
	    	new ServerRequest().setPositionInStack(registration, positionInStack);
	  }

	  public void setCurrentPositionInStack(int pos) {
	    // The current entry's configuration is saved before the position changes, so the page
	    // being left keeps its latest state.
	    modifyConfigurationFileInStack(sessionCoordinator.createConfigurationFile());
	    setPositionInStack(pos, true);
	  }

	  public void moveStackForward() {
	  	// Stepping forward past the last entry is not prevented here.
	  	modifyConfigurationFileInStack(sessionCoordinator.createConfigurationFile());
	    setPositionInStack(positionInStack + 1, true);
	  }

	public void moveStackBackward() {
	    modifyConfigurationFileInStack(sessionCoordinator.createConfigurationFile());
	    setPositionInStack(positionInStack - 1, true);
	 }

	public void displayFromStack() {
	    // An empty stack shows an empty query and no results instead of failing.
	    if(stateStack != null && stateStack.size() > 0) {
	    	queryVector = getQueryVectorInStack();
	    	viewsVector = getViewVectorInStack();
	    }
		else  {
			queryVector = new QueryVector();
			viewsVector = new Vector();
		}

	    // The list is rebuilt from the stored views, so marks held only in the previous obsList
	    // object do not carry over.
	    obsList = new RetrievableList(registration, viewsVector);
	    notify(MOVE_IN_STACK);

	}

	public void setRetrievableListInStack(int index) {
	    viewsVector = getViewVectorFromStack(index);
	    obsList = new RetrievableList(registration, viewsVector);

	}

	public int getStackSize() {
	    return stateStack.size();
	}

	public void addQuery(Vector viewVector) {
	    viewsVector = viewVector;
	    // forceNew makes every added query its own entry, even when its configuration matches the
	    // current one.
	    addQueryAndResultsToStack(
	    	new QueryAndResultsState(new ConfigurationFile(), new QueryVector(),
                     	viewVector, registration.getUserID()), true);

	}

	public RetrievableList getObsList() {
	  // A new list is built from the current views on each call. It is not the list held in
	  // obsList.
	  return new RetrievableList(registration, viewsVector);
	}


	 public void updateQuery(Vector viewVector) {
	   	viewsVector = viewVector;
	   	setViewVectorInStack(viewVector);
	 }

	 public RetrievableList getRetrievableList() {
	    return obsList;
	 }

	/**
	 * The index is ignored; the current list is always returned.
	 */
	public RetrievableList getRetrievableList(int index) {
	    return obsList;
	}


	public int getHash() {
		return obsList.getHash();
	}

	 public String getName() {
		return componentName;
	}

	 public void setUserNameInStack(String userName) {
		 ((QueryAndResultsState)stateStack.elementAt(positionInStack)).setUserName(userName);
	 }

	public String getUserNameInStack() {
		return ((QueryAndResultsState)stateStack.elementAt(positionInStack)).getUserName();
	}

	/**
	 * The configuration file is refreshed right after the open list changes, so the saved entry
	 * includes it.
	 */
	public void setOpenObsListInStack(Vector openObsList) {
		 ((QueryAndResultsState)stateStack.elementAt(positionInStack)).setOpenObsList(openObsList);
		 modifyConfigurationFileInStack(sessionCoordinator.createConfigurationFile());
	}

	public Vector getOpenObsListInStack() {
		if (stateStack != null && stateStack.size() > 0)
			return ((QueryAndResultsState)stateStack.elementAt(positionInStack)).getOpenObsList();
		else
			return new Vector();
	}

	 public void setName(String name) {
		componentName = name;
	}

	public void setDescriptionInSettings(boolean setDescription) {
		setDescriptionInSettings = setDescription;
	}

	public Settings getState() {
		Settings settings = new Settings(getName());
		// Only the stack and its position are saved. setState reads both names back.
		settings.addProperty("positionInStack", Integer.toString(positionInStack));
		settings.addProperty("stateStack", stateStack);
		return settings;
	}

	public void setState(Settings state){
		setState(state, true);
	}


	public void setState(Settings state, boolean updateBrowser){

		// The position is stored as text by getState and parsed back here. A position of -1 resets
		// the lists and the basket instead of reading the stack.
		positionInStack = Integer.valueOf(state.get("positionInStack").toString()).intValue();
		stateStack = ((Vector) state.get("stateStack"));

		if(positionInStack != -1){
			viewsVector = getViewVectorInStack();
			queryVector = getQueryVectorInStack();
		    obsList = new RetrievableList(registration, viewsVector);
		} else {
			obsList = new RetrievableList(registration);
			retrieveList = new ObsList();
			viewsVector = obsList.getViewsVector();
		}


		// A failure to send the state to the server is reported but does not undo the local
		// restore.
		try{
			if (updateBrowser)
				 javaServer.setState(registration, state);
		}catch(Exception e){
				Inform.error(e);
		}

	}

	/** <strong>Description</strong> Sets whether the state of this component needs
	  * to be saved and restored.
	  */

    public void setSaveRestoreNeeded(boolean saveNeeded) {

    	saveRestoreNeeded = saveNeeded;
    }

    public boolean getSaveRestoreNeeded() {
    	return saveRestoreNeeded;
    }
}
