/*
 * Shows one result row as an AWT container: a mark checkbox, groups of per-row file buttons, an
 * optional product selector for direct download, and a summary panel of field values. The
 * constructor builds these widgets from the descriptor's button groups and product levels.
 * displayObservation then binds them to a model and a field list whose first element is the row's
 * keys, and fills uniqueID, which marking, downloading and matching all use. Choosing a product
 * level, or pressing the default-dataset button, starts a download on a new thread. If no user is
 * logged in, the login form opens with this entry as its observer, and update later resumes the
 * download or restores the selection. getString, getHeaders and the HTML variants format the row
 * for export, with separator lines controlled by ObsSummary flags.
 */
package list.entries;

import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.StackLayout;

import ida.ObservationButton;
import ida.interfaces.ButtonAble;
import ida.interfaces.ObsCatSessionCoordinator;
import ida.interfaces.ProductSelectorAble;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import model.AddException;
import model.FileButton;
import model.FileButtonGroup;
import model.Model;
import model.Query;
import model.ShoppingList;
import model.fields.Field;
import model.products.ProductSpecification;
import model.products.ProductVector;
import model.server.ServerRequest;
import model.user.UserRegistration;
import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.RetrievableList;

import products.DirectRetrieve;

import util.AbstractFieldTools;
import util.Config;
import util.Inform;

public class MatchObsEntry  extends ObsEntry implements Cloneable,ActionListener,Observer{

	protected static final int 		VGAP=1; // The vertical distance between ScrollingPanel and the AddTo panel
	protected static final int 		HGAP=3; // The horizontal distance between ScrollingPanel and the AddTo panel
	/**
	 * Number of separator characters in each separator line written by getString and getHeaders.
	 */
	public final static int		LINE_LENGTH = 84;
	protected ObsKeys  	uniqueID; //Uniquely identifies this entry in the results window
    protected Model 	obsList;
    protected DesiredFieldDescriptor 	descriptor;
    protected Vector        field_list;   //list of field to be displayed in observation summery
    protected ObsSummary 	description;
	protected Container 	control_panel;
	protected Container    wrapperPanel;
	protected Container		buttonPanel;
	protected Container    buttonSubPanel;
	/**
	 * Every ObservationButton created across all groups; it stays null when no group has buttons,
	 * which is why each loop over it checks for null.
	 */
	protected Vector       obsButtonVector;
	protected ObservationCheckbox   obsCheckbox;
	/**
	 * Product selector, or null when the descriptor keys have no product levels or creation
	 * failed; displayObservation replaces it for each row it shows.
	 */
	protected ProductSelectorAble         directDownload;
	/**
	 * Shared by all entries and set through setSessionCoordinator; the login and download paths
	 * call it without a null check.
	 */
	protected static ObsCatSessionCoordinator sessionCoordinator;
	/**
	 * After construction this holds only the last group's button vector.
	 */
	protected Vector       observationButtons;
	protected boolean      adKnowledgementAccepted=false;
	/**
	 * True between opening the login form and the next update or retrieve attempt; each retrieve
	 * attempt made while logged out toggles it.
	 */
	protected boolean      displayLoginCalled=false;

	public static void setSessionCoordinator(ObsCatSessionCoordinator s){
		sessionCoordinator = s;
	}

/**
 * The field list must be non-empty and start with an ObsKeys, because firstElement is cast
 * directly. uniqueID becomes the model's copy of those keys and may be null, in which case the
 * checkbox keeps its previous keys.
 */
public void displayObservation(Model myobsList,DesiredFieldDescriptor d,Vector field_list){
	obsList=myobsList;
	uniqueID = obsList.getObsKeys((ObsKeys)field_list.firstElement());
	this.field_list = field_list;
	obsCheckbox.setModel(obsList);
	if (uniqueID != null){
		uniqueID.isMarked();
		obsCheckbox.setObsKeys(uniqueID);
		obsCheckbox.setState( obsList.isMarked(uniqueID) );
	}
	// Each button is retargeted at the new keys and refreshes its status from this row's field
	// list.
	if ((obsButtonVector!=null)&&(obsButtonVector.size()>0)){
		Enumeration iterate = obsButtonVector.elements();
		while (iterate.hasMoreElements()){
			ObservationButton b = (ObservationButton)iterate.nextElement();
			b.setObsKeys(uniqueID);
			b.updateStatus(field_list);
		}
	}
	// File buttons are hidden for ShoppingList models and shown for every other model.
	if (obsList instanceof ShoppingList){
		buttonPanel.hide();
	}else
		buttonPanel.show();

	// Copies the position offset onto the displayed row's keys for position-constrained queries.
	// Rows without keys are skipped.
	if ((obsList instanceof Query) && ((Query)obsList).constrainedByPosition()&&uniqueID!=null&&uniqueID.getOffset()!=null)
		((ObsKeys)field_list.firstElement()).setOffset(uniqueID.getOffset());

	// Sets the enabled or greyed look before the summary is filled.
	checkDisabledAppearance();
	description.displayObservation(uniqueID,d,field_list);

	// Swaps the selector for one built from this row's keys. If creation throws, directDownload
	// still holds the old selector, so that selector is added back.
	if (directDownload!=null&&uniqueID!=null){
		buttonPanel.remove( (Component) directDownload);
		try{
			directDownload = ComponentFactory.createProductSelector(uniqueID,true,this);
			//check for HPDP
			if (Config.satelliteAcronym().equals("IDA")){
				// For IDA, the HPDP level is enabled only when the field list contains
				// HPDP_FILES_TABLE.HPDPID.
				Field hpdp = AbstractFieldTools.findField(new Field("HPDP_FILES_TABLE","HPDPID"),field_list);
				directDownload.enableLevel(hpdp!=null,"HPDP");
			}
			directDownload.setSaveRestoreNeeded(false);
		}catch(Exception e){
			e.printStackTrace();
		}
		buttonPanel.add("Top Wide",(Component)directDownload);
		// Resets the selector to its Retrieve item.
		directDownload.select("Retrieve");
		buttonPanel.invalidate();
	}
}

    /**
     * When inputFieldList is null, uniqueID starts as a fresh ObsKeys; otherwise it stays null
     * until displayObservation runs.
     */
    public MatchObsEntry(Object parent,Model aModel,DesiredFieldDescriptor aDescriptor,Vector inputFieldList) {
	obsList=aModel;
	descriptor = aDescriptor;
	if (inputFieldList==null)
	    uniqueID = new ObsKeys();
	control_panel = LPanel.createPanel();
	control_panel.setLayout(new StackLayout(0,0));
	obsCheckbox = new ObservationCheckbox(null,obsList,false);
	// Reads obsList and uniqueID at click time, so later setModel or displayObservation calls
	// retarget the marking.
	obsCheckbox.addActionListener(new ActionListener() {
		public void actionPerformed (ActionEvent evt) {
		    if ((obsCheckbox.getState())){
			obsList.mark(uniqueID);
		    }
		    else {
			obsList.unMark(uniqueID);
		    }
		}
	    });

	buttonPanel = LPanel.createPanel();
	// Builds one sub-panel per button group of the current view: "horizontal" groups use
	// StackLayout(0,0) and all others StackLayout(1,0). Groups without buttons are never added.
	Vector groupVector = descriptor.getObservationButtonGroups(descriptor.getViewName());
	if (groupVector!=null){
			Enumeration iterate = groupVector.elements();
			while (iterate.hasMoreElements()){
				FileButtonGroup group = (FileButtonGroup)iterate.nextElement();
				buttonSubPanel = LPanel.createPanel();
				if (group.getLayout().equals("horizontal"))
					buttonSubPanel.setLayout(new StackLayout(0,0));
				else
					buttonSubPanel.setLayout(new StackLayout(1,0));
				observationButtons=group.getButtonVector();
				if ((observationButtons!=null)&&(observationButtons.size()>0)){
					if (obsButtonVector==null)
						 obsButtonVector = new Vector();
					buttonPanel.setLayout(new StackLayout(1,0));

					Enumeration iterate1 = observationButtons.elements();
					while (iterate1.hasMoreElements()){
						FileButton obsButton = (FileButton)iterate1.nextElement();
						ObservationButton myButton;
						// Buttons whose FileButton has its own action handler send their actions
						// to parent; the rest send them to this entry.
						if (obsButton.getActionHandler()!=null)
							myButton = new ObservationButton(parent,obsList,uniqueID,obsButton);
						else
							myButton = new ObservationButton(this,obsList,uniqueID,obsButton);
						buttonSubPanel.add(myButton);
						obsButtonVector.addElement(myButton);
					}
					buttonPanel.add(buttonSubPanel);
				}
			}
		}
	control_panel.add(obsCheckbox);
	control_panel.add("Fill",buttonPanel);
	try{
		// The selector is built only when the descriptor keys define product levels; any exception
		// is printed and the entry continues without a selector.
		ProductSpecification ppsCheck = new ProductSpecification(descriptor.getKeys());
		if (ppsCheck.getProductLevels()!=null){
			directDownload = ComponentFactory.createProductSelector(descriptor.getKeys(),true,this);
			directDownload.setSaveRestoreNeeded(false);
			buttonPanel.add("Top Wide",(Component)directDownload);
			buttonPanel.validate();
		}
	}catch(Exception e){
		e.printStackTrace();
	}
	// The summary starts with an empty field list and is filled by displayObservation.
	description=new ObsSummary(descriptor,new Vector(),parent);
	// Subclasses display the observation themselves
	if ((getClass().getName()).equals("list.entries.MatchObsEntry")){
		if (inputFieldList!=null)
			displayObservation(obsList,descriptor,inputFieldList);
	}

	setLayout(new StackLayout(0));
	wrapperPanel = LPanel.createPanel();
	// HGAP separates the control column from the summary to its right.
	wrapperPanel.setLayout(new StackLayout(0,HGAP));

	wrapperPanel.add(control_panel);
	wrapperPanel.add(description);
	add(wrapperPanel);
    }

	/**
	 * Retargets the button panel's visibility, each button and the checkbox; uniqueID and the
	 * summary are not refreshed.
	 */
	public void setModel(Model newModel){
		obsList = newModel;
		if (obsList instanceof ShoppingList){
			buttonPanel.hide();
		}else
			buttonPanel.show();

		if (obsButtonVector!=null){
			Enumeration iterate = obsButtonVector.elements();
			while (iterate.hasMoreElements()){
				((ObservationButton)iterate.nextElement()).setModel(obsList);
			}
		}
		obsCheckbox.setModel(obsList);
	}

	/**
	 * Only the first button whose label contains the keys' description is closed, and the matching
	 * "<description>OPEN" marker is cleared from this row's keys.
	 */
	public void closeObsButton(ObsKeys obsKeys){
		if (obsButtonVector!=null){
			Enumeration iterate = obsButtonVector.elements();
			while (iterate.hasMoreElements()){
				ObservationButton p = (ObservationButton)iterate.nextElement();
				if ( (p.getText()).indexOf(obsKeys.getDescription())!=-1){
					p.setOpen(false);
					uniqueID.removeHasBeenUsed(obsKeys.getDescription()+"OPEN");
					return;
				}
			}
		}
	}

	public void removeSelectPerObs(){
	}

	public void deselectAllIcons(){
		description.deselectAllIcons();
	}

    /**
     * Returns the minimum height unless the minimum width less HGAP exceeds width. Example, width
     * 400, minimum width 500: cw 40 and dw 300 give 40+300+6 = 346, which fits, so the height is
     * max(ch,dh)+1; with dw 380 the total is 426, so the parts stack and the height is ch+dh+2.
     */
    public int preferredHeight(int width) {
	Dimension obs = super.minimumSize();
	Dimension check = control_panel.preferredSize();
	Dimension desc = description.preferredSize();
	int cw,dw,ch,dh,ph;
	int my_vgap, my_hgap;
	cw=check.width;
	dw=desc.width;
	ch=check.height;
	dh=desc.height;
	ph=obs.height;
	StackLayout layout_manager;
	layout_manager = (StackLayout)getLayout();
	my_vgap=VGAP;
	my_hgap=HGAP;
	if ((obs.width-my_hgap)>width){
	    if ((cw + dw + my_hgap*2) <= width){
		ph = Math.max(ch,dh)+my_vgap;
	    } else {
		ph = ch+dh+2*my_vgap;
	    }
	}
	return ph;
    }

    /**
     * Updates the keys and the checkbox only; unlike a checkbox click, the model's mark is not
     * called.
     */
    public void mark() {
	uniqueID.mark();
	obsCheckbox.setState(true);
    }

    public void unMark() {
	uniqueID.unMark();
	obsCheckbox.setState(false);
    }

    /**
     * Copies the keys' mark into the checkbox first, so the checkbox is resynchronised as a side
     * effect.
     */
    public boolean isMarked() {
	obsCheckbox.setState(uniqueID.isMarked());
	return obsCheckbox.getState();
    }

    public boolean isObservation() {
        // True when this row's keys have the same id as a newly built ObsKeys.
        return ((uniqueID!=null)&&(uniqueID.getId().equals(new ObsKeys().getId())));
    }



    public boolean canDisplay(Vector field_list) {
	boolean result=false;
	    // An empty list never matches; otherwise the ids of this row's keys and the list's first
	    // element are compared.
	    if (field_list.size() > 0)
    	result = ((uniqueID.getId()).equals(((ObsKeys)field_list.firstElement()).getId()));
	return result;
    }

    public ObsKeys getObsKeys() {
	return uniqueID;
    }

    public boolean canDisplay(DesiredFieldDescriptor myDescriptor) {
	return this.descriptor.equals(myDescriptor);
    }

    public String getDescriptorName() {
	return descriptor.getViewName();
    }

    public void checkDisabledAppearance(){
	// Rows are greyed only when they are observations in a ShoppingList that are not in the
	// retrieve list; every other row is shown enabled.
	if(isObservation()&&obsList instanceof ShoppingList){
		if (obsList.isInRetrieveList(uniqueID))
			description.showEnabledAppearance();
		else
			description.showDisabledAppearance();
	}else
		description.showEnabledAppearance();
	}

	/**
	 * Returns string representation of the product
	 */
	public String getString(Vector fieldList){
		// The separator line always leads in newline mode; otherwise it is written only when the
		// obs-separator flag is set and the descriptor uses the default retrievable keys.
		String result="";
		if (ObsSummary.newLineSet()){
			for(int i=0;i< LINE_LENGTH;i++)
				result+=descriptor.getKeys().getSeparator();
			result+="\n";
			result+=description.getString(fieldList);
		}
		else{
			if (ObsSummary.obsSeparatorSet()&&descriptor.getKeys().getId().equals(RetrievableList.getDefaultKeys().getId())){
				for (int i=0; i<LINE_LENGTH; i++){
					result+=descriptor.getKeys().getSeparator();
				}
				result+="\n";
			}
			result+=description.getString(fieldList);
			result+="\n";
		}
		// Drops the second-to-last character, keeping the last one
		String temp = result.substring(0,result.length()-2);
		// In the non-newline branch the kept last character is the appended newline, so "a;b;\n"
		// becomes "a;b\n"; in newline mode the summary's own second-to-last character is dropped.
		String tail = result.substring(result.length()-1,result.length());
		result = "";
		result += temp;
		result += tail;
		return result;
	}


	public String getHtmlString(){
		// Newline mode puts the line break before the row; otherwise it goes after it.
		String result="";
		if (ObsSummary.newLineSet()){
			result+="\n";
			result+=description.getHtmlString(descriptor.getViewName());
		}
		else{
			result+=description.getHtmlString(descriptor.getViewName());
			result+="\n";
		}
		return result;
	}

	/**
	 * Returns string representation of headers
	 */
	public String getHeaders(Vector f){
		// Uses the same separator rule as getString, but both branches end with a newline, so the
		// trim always removes the headers' last character: "A;B;\n" becomes "A;B\n".
		String result="";
		if (ObsSummary.newLineSet()){
			for (int i=0; i<LINE_LENGTH; i++){
				result+=descriptor.getKeys().getSeparator();
			}
			result+="\n";
			result+=description.getHeaders(descriptor.getViewName().trim(),f);
			result+="\n";
		}
		else{
			if (ObsSummary.obsSeparatorSet()&&descriptor.getKeys().getId().equals(RetrievableList.getDefaultKeys().getId())){
				for (int i=0; i<LINE_LENGTH; i++){
					result+=descriptor.getKeys().getSeparator();
				}
				result+="\n";
			}
			result+=description.getHeaders(descriptor.getViewName().trim(),f);
			result+="\n";
		}
		String temp1= result.substring(0,result.length()-2);
		String tail1= result.substring(result.length()-1,result.length());
		result = "";
		result += temp1;
		result += tail1;
		return result;
	}

	/**
	 * Returns string representation headers' descriptions
	 */
	public String getHeadersDescriptors(Vector f){
		// Concatenating with "" yields a String even when the summary returns null.
		return "" + description.getHeadersDescriptors(descriptor.getViewName().trim(),f);
	}

	/**
	 *  Returns a Vector containing descriptions of the fields in the specified panel.
	 * @param <b>group</b> String representing the panel name.
	 */
	public Vector getHeadersDescriptorList(String group){
		return description.getHeadersDescriptorList(group);
	}

	/**
	 * Returns a String contain a set of HTML cells.
	 */
	public String getHtmlHeaders(){
		// Only the non-newline mode appends a line break after the header cells.
		String result="";
		if (ObsSummary.newLineSet()){
			result+=description.getHtmlHeaders(descriptor.getViewName());
		}
		else{
			result+=description.getHtmlHeaders(descriptor.getViewName());
			result+="\n";
		}
		return result;
	}

	protected void performDirectDownload(){
	    // While logged out, the first call opens the login form with this entry as observer; the
	    // next call clears the flag and resets the selector instead.
	    if (!sessionCoordinator.userHasLoggedIn()){
			String message = "You need to login in first in order to retrieve observations.";
			if (!displayLoginCalled){
				sessionCoordinator.displayLoginForm(message,this);
				displayLoginCalled=true;
			}
			else{
				displayLoginCalled=false;
				//As it was selected by a direct click is turned on, it must be turned off
				// in the observation list
				directDownload.select("Retrieve");
			}
		}
		else {
	    Vector userSelection=null;
			String key = "";
			try{
				ProductVector pv = new ProductVector();
				userSelection = directDownload.getSelectedItems();
				Enumeration iterate = userSelection.elements();
				while (iterate.hasMoreElements()){
					// Each selected item becomes a ProductSpecification. For XSA, non-raw products
					// are skipped with a warning when OBS_TABLE.PPS_VERSION is "unknown"; CUSTOM
					// without a defined custom setup asks the coordinator for one instead of being
					// added.
					ProductSpecification spec = new ProductSpecification((String)iterate.nextElement());
					if( Config.satelliteAcronym().equals("XSA") &&
						!spec.equals(ProductSpecification.RAW_DATA) && 
						AbstractFieldTools.fieldValue("OBS_TABLE","PPS_VERSION","unknown",field_list) )  {
						Inform.warning("It seems there are no PPS product files associated to this request.\n" +
						"This is probably because there has been some problem processing\n" +
						"this observation.\n" +
						"If you need more info please contact helpdesk at " + Config.helpDeskEmail() + " " + 
						"for assistance");
					} else{
					  if (spec.equals(ProductSpecification.CUSTOM)&&!Model.isCustomDefined())
						sessionCoordinator.requestCustomDefinition();
					  else
							pv.addElement(spec);
					}

				}
				// With nothing collected, the selector is reset and no request is sent.
				if (pv.size()>0){
					uniqueID.setProductLevel(pv);
					boolean showTimeEstimation=false;
					double productSize=0;
					// PSA sizes the request before sending it and shows a time estimate above the
					// server's threshold; ISDA sizes it after sending, without an estimate.
					if (Config.satelliteAcronym().equals("PSA")){
						productSize = this.getProductSize(uniqueID,obsList.getRegistered());
						if (productSize > (new ServerRequest()).getDirectDownloadThreshold())
							showTimeEstimation=true;
					}
					key = Model.requestDirectDownload(uniqueID);
					if (Config.satelliteAcronym().equals("ISDA")){
						productSize = this.getProductSize(uniqueID,obsList.getRegistered());
					}
					DirectRetrieve drFrame = new DirectRetrieve(sessionCoordinator.getParentFrame(),obsList.getRegistered(),uniqueID,key,showTimeEstimation);
					drFrame.setSessionCoordinator(sessionCoordinator);
					if (Config.satelliteAcronym().equals("PSA")||Config.satelliteAcronym().equals("ISDA")){
						// The size is truncated before scaling: 2.5 becomes 2, which gives
						// 2*1024*1024 = 2097152.
						drFrame.fileRequested((new Double(productSize)).longValue() * 1024 * 1024);
					}
					sessionCoordinator.addFrame(drFrame);
				}else directDownload.select("Retrieve");
			}
				catch(Exception exc){
		    		//As it was selected by a direct click is turned on, it must be turned off
				// in the observation list
				directDownload.select("Retrieve");
					// AddException is shown only as a warning. Other failures are reported to the
					// model with the request key, which is still "" if the failure came before the
					// request.
					if (exc instanceof AddException){
						Inform.warning(exc.getMessage());
					}
					else{
						exc.printStackTrace();
						Inform.error(exc.getMessage());
						try{
							obsList.errorDirectDownload(key,exc.getMessage());
						}catch(Exception err){err.printStackTrace();}
					}
				}
			}
	}

	/**
	 * Same login toggling as performDirectDownload, but the selector is never reset. It always
	 * requests the "Default" product, without size estimation, and only shows an error on failure.
	 */
	protected void performDirectDownloadDefaultProduct(){
	    if (!sessionCoordinator.userHasLoggedIn()){
			String message = "You need to login in first in order to retrieve observations.";
			if (!displayLoginCalled){
				sessionCoordinator.displayLoginForm(message,this);
				displayLoginCalled=true;
			}
			else
				displayLoginCalled=false;
		}
		else {
			String key = "";

			try{
				ProductVector pv = new ProductVector();
					ProductSpecification spec = new ProductSpecification("Default");
					  pv.addElement(spec);

					uniqueID.setProductLevel(pv);
					boolean showTimeEstimation=false;
					double productSize=0;
					key = Model.requestDirectDownload(uniqueID);
					DirectRetrieve drFrame = new DirectRetrieve(sessionCoordinator.getParentFrame(),obsList.getRegistered(),uniqueID,key,showTimeEstimation);
					drFrame.setSessionCoordinator(sessionCoordinator);
					sessionCoordinator.addFrame(drFrame);

				}
				catch(Exception exc){
					Inform.error(exc.getMessage());
				}
			}
		}

		/**
		 * Sends the server a vector in this order: registration, a one-entry ObsList, "FTP",
		 * "TAR", an empty vector; the callers scale the result by 1024*1024.
		 */
		private double getProductSize(ObsKeys key,UserRegistration ur)throws IOException {
			ObsList myList = new ObsList();
			myList.add(key);
			Vector myPass = new Vector();
			double cost=0;
			myPass.addElement(ur);
			myPass.addElement(myList);
			myPass.addElement("FTP");
			myPass.addElement("TAR");
			myPass.addElement(new Vector());
			cost = (new ServerRequest()).getProductSize(myPass);
			return cost;
		}

	public boolean action(Event ev, Object arg){
		// Downloads run on new threads so the server calls do not block the AWT event thread; the
		// method returns true only when it handled the event.
		if (ev.target.equals(directDownload)){
			new Thread(new Runnable(){
				public void run(){
					performDirectDownload();
				}}).start();
			return true;
		}
		if ((ev.target instanceof ButtonAble) && ( ((ButtonAble)ev.target).getLabel().equals("Retrieve Default Dataset")) ){
			new Thread(new Runnable(){
				public void run(){
					performDirectDownloadDefaultProduct();
				}}).start();
			return true;
		}
		return false;
	}

	/* -----------------------------------------------\
	|   METHODS FOR actionListener                    |
	\ ----------------------------------------------- */

	public void actionPerformed(ActionEvent evt){
		Event myEvt;
		// Wraps the source in an Event with id 0 so that listener-style events reach the same
		// action dispatch.
		myEvt = new Event(evt.getSource(),0,null);
		action(myEvt,null);
	}

	/* -----------------------------------------------\
	|   Methods from interface Observer               |
	\ ----------------------------------------------- */

	public void update(Observable o, Object arg){
		// Acts only while a login form is pending. If the model's keys for this row are missing or
		// not accessible, a background thread polls them.
		if (displayLoginCalled){
			if (obsList.getObsKeys(uniqueID)==null||!obsList.getObsKeys(uniqueID).isAccessible()){
				new Thread(new Runnable(){
					public void run(){
						// The selection is captured before polling and restored into the selector
						// afterwards.
						Vector userSelection=directDownload.getSelectedItems();
						synchronized(this){
							int timeOut=0;
							// At most 100 rounds of up to one second each, ending early once the
							// model's keys exist and are accessible.
							while(timeOut<100&&(obsList.getObsKeys(uniqueID)==null||!obsList.getObsKeys(uniqueID).isAccessible())){
								try{
									wait(1000);
								}catch (InterruptedException exc){};
								timeOut++;
							}
						}
						displayLoginCalled=false;
						directDownload.select(userSelection);
						// Swaps in the model's copy of the keys, which is the one that reflects
						// the new login state; the current keys are kept if it is null.
						ObsKeys modelKeys = obsList.getObsKeys(uniqueID);
						if (modelKeys!=null)
							uniqueID = modelKeys;
					}
					}).start();
			}
			else {
				// Keys already accessible: the download runs at once on the calling thread.
				performDirectDownload();
				displayLoginCalled=false;
			}
		}
	}

}
