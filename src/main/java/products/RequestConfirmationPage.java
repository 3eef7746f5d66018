/*
 * A page that shows the basket's product summary, lets the user choose packaging, delivery medium
 * and (for some missions) calibration, auxiliary and chunking options, and then submits the
 * delivery request through the ShoppingList. newRequest resets the page, disables the packaging
 * list and hands the page to basket.calculateProductSize as its RequestEstimator. showProductSize,
 * showFTPDownloadTime and threadTerminated report the estimate, and threadTerminated re-enables
 * the list and the Confirm button. confirm maps the chosen packaging label to a server token
 * according to Config.satelliteAcronym(), submits, and reports the basket ID to the
 * NotifiableOnConfirmation callback. Listener events are wrapped as old-style AWT Events and
 * routed through action.
 */
package products;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.LabeledComp;
import guiElements.PageTitle;
import guiElements.StackLayout;
import guiElements.TaggedLabel;

import ida.interfaces.ButtonAble;
import ida.interfaces.CheckBoxAble;
import ida.interfaces.CheckBoxGroupAble;
import ida.interfaces.ChoiceAble;
import ida.interfaces.Handlers;
import ida.interfaces.ListAble;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import model.RequestEstimator;
import model.ShoppingList;
import model.server.ServerRequest;
import model.user.UserRegistration;

import util.Config;
import util.Inform;

/**
  * Allows the user to complete, confirm and 
  * finally issue a delivery request for a set of products 
  * */
public class RequestConfirmationPage
    extends Container
    implements RequestEstimator, ActionListener, ItemListener {

	/**
	 * Display labels paired with the tokens sent to the server for missions other than IDA.
	 * confirm picks the token by comparing the selected list label with these labels, so they must
	 * match the text the constructor adds to comp_options.
	 */
	static final String TAR = "tar (one file)";
	static final String TAR_TOKEN = "TAR";
	static final String LOOSE = "no tar (files loose)";
	static final String LOOSE_TOKEN = "LOOSE";
        static final String TAR_GZ = "compressed tar (one file)";
	static final String TAR_GZ_TOKEN = "targz";
	static final String ZIP = "zip (one file)";
	static final String ZIP_TOKEN = "zip";
	
	/**
	 * IDA labels and tokens. Only labels starting with "Un" are treated as uncompressed by the
	 * size checks in handleEvent, showProductSize and showFTPDownloadTime.
	 */
	static final String IDA_UNCOMPRESSED_LOOSE = "Uncompressed - loose";
	static final String IDA_UNCOMPRESSED_LOOSE_TOKEN = "UL";
	static final String IDA_UNCOMPRESSED_TAR = "Uncompressed - tar";
	static final String IDA_UNCOMPRESSED_TAR_TOKEN = "UT";
	static final String IDA_GZIP_TAR = "gzip - tar";
	static final String IDA_GZIP_TAR_TOKEN = "GZ";
	static final String IDA_COMPRESS_TAR = "compress(unix) - tar";
	static final String IDA_COMPRESS_TAR_TOKEN = "CO";
	
	  
	/**
	 * Medium value passed to requestDataProducts; choosing CDROM also triggers the ISO 9660
	 * warning after a successful submission.
	 */
	static final String  CDROM = "CDROM";
	static final String  FTP = "FTP";
	
	static final String  OFRP = "REPROCESS";
	static final String  NOOFRP = "NOREPROCESS";
	
	/*
	This filed is used in ISDA to check if we need to split in chunks
	the zip or tar.gz file
	*/
	protected double retrievalChunkSize=0.;
	
	// user who initiated request
	protected UserRegistration userRegistration;
	
	// shopping basket
	protected ShoppingList basket;
	
	// callback user implemented object for confirmation
	protected NotifiableOnConfirmation confirmAbortCallback;
	
	// request type - On the Fly reprocessing or not
	// String - either S -> archived data or O -> On the Fly reprocessed data
	protected String requestType;
	
	// container holding confirm or abort buttons
	protected Container confirmOrAbortPanel;
	// product summary container
	protected ProductSummary productSummary;
	// confirm and abort buttons
	protected ButtonAble confirmButton;
	protected ButtonAble abortButton;
	
	
	/**
	 * Their selected items are sent with every request, but they are placed on the page only for
	 * ISDA.
	 */
	protected ChoiceAble includeCalibration;
	protected ChoiceAble includeAuxiliaryData;
	
	// CDROM/FTP checkboxes
	protected CheckBoxAble cdCheckbox;
	protected CheckBoxAble ftpCheckbox;
	
	// Option to split request of retrieved tar files in chunks
	protected CheckBoxAble chunkYesCheckbox;
	/**
	 * Created only for ISDA and only when the server reports a retrievalChunkSize; otherwise both
	 * stay null, which confirm checks before reading chunkYesCheckbox.
	 */
	protected CheckBoxAble chunkNoCheckbox;	
	
	/**
	 * The selected label decides both the packaging token in confirm and whether the compressed or
	 * uncompressed size is shown.
	 */
	protected ListAble comp_options;
	
	
	/**
	  * When a request is confirmed this method
	  * constructs a request and submits it to the server
	  * via an instance of the ShoppingList object
	  * @see model.ShoppingList
	  * */
	protected void confirm() {
		String res="";
		String resToken="";
				        
		// Null when no list entry is selected; submission stops before any button or indicator
		// changes.
		String compressChoice = (String)comp_options.getSelectedItem();
		if( null==compressChoice )
		{
		  Inform.error( "No compression option selected." );
		  return;
		}
			
        // IDA compares against literal labels equal to the IDA_* constants; an unknown label
        // aborts with an error and nothing is submitted.
        if (Config.satelliteAcronym().equals("IDA")){
        	if (compressChoice.equals("Uncompressed - loose")) {
				resToken = IDA_UNCOMPRESSED_LOOSE_TOKEN;
			}
			else if (compressChoice.equals("Uncompressed - tar")) {
				resToken = IDA_UNCOMPRESSED_TAR_TOKEN;
			}
			else if (compressChoice.equals("gzip - tar")) {				
				resToken = IDA_GZIP_TAR_TOKEN;
			}
			else if (compressChoice.equals("compress(unix) - tar")) {				
				resToken = IDA_COMPRESS_TAR_TOKEN;			
			}
			else{
					Inform.error("Anomaly  in interpreting compression option." );
					return;			
				}
        	
        }
        else{
				// Example: "zip (one file)" yields token "zip".
				if (compressChoice.equals(TAR)) {
					resToken = TAR_TOKEN;
				}
				else if (compressChoice.equals(LOOSE)) {
					resToken = LOOSE_TOKEN;
				}
				else if (compressChoice.equals(TAR_GZ)) {
					/* compression gzip -*/
					resToken = TAR_GZ_TOKEN;
				}
				else if (compressChoice.equals(ZIP)) {
					resToken = ZIP_TOKEN;
				}
				else{
					Inform.error("Anomaly  in interpreting compression option." );
					return;
				}       	
        	
        }
			
			// It is possible that after this point the 
			// ServerRequest thread that estimates product size
			// will send the confirm button status to TRUE
			
	
		
		confirmButton.setEnabled( false );
		// Both buttons are disabled while the submission runs, and each failure path below enables
		// them again.
		abortButton.setEnabled( false );
		
		// The busy indicator is cleared on every exit path that follows: blank basket ID,
		// exception, or success.
		Handlers.activityIndicator.indicateBusy(true, "Submitting Request");
		String basketID=null;
		
		
		try {	
			// set media Type choice
			String mediaChoice = CDROM;
			// FTP and CD share one checkbox group, so exactly one is normally set; CD wins only
			// when its box is checked.
			if( cdCheckbox.getState() ){
				mediaChoice = CDROM;				
			}else{
				mediaChoice = FTP;							
			}
			
			// Only ISDA sends the chunking flag; it is false when the chunk checkboxes were never
			// built.
			if( Config.satelliteAcronym().equals("ISDA") ){
				// the chunk checkboxes only exist when a chunk size is configured
				basketID =basket.requestDataProducts(mediaChoice,resToken, includeCalibration.getSelectedItems(), includeAuxiliaryData.getSelectedItems(),
				chunkYesCheckbox != null && chunkYesCheckbox.getState(),
				requestType);     		    	   	 
			}else{						
				basketID = basket.requestDataProducts(mediaChoice,resToken, includeCalibration.getSelectedItems(), includeAuxiliaryData.getSelectedItems(),
				requestType);
			}
				  		
			// A blank basket ID means the server did not accept the request. The user gets
			// helpdesk contact details, and the request is not reported as confirmed.
			if ((basketID.trim().length()==0) ) {
				// The message gives a fixed support URL for IDA and the configured helpdesk email
				// for other missions; the buttons are enabled again so the user can retry or
				// abort.
				String msg="Your request couldn't be submitted."+"\n";								
			msg+="Please contact helpdesk at "+"\n";								
					if( Config.satelliteAcronym().equals("IDA") ){
						 msg+=" http://helpdesk.example/support/ "+"\n";
						
					}else{
						msg+= Config.helpDeskEmail()+"\n"; 
					}
				msg+=" and report the problem, some maintenance is needed.";				
				Handlers.activityIndicator.indicateBusy(false);
				Inform.error(msg);
				confirmButton.setEnabled( true );
				abortButton.setEnabled( true );
				return;
		  	}
		  	
	       /*
	        * Inform the user on the approach for the creation of ISO images and
	        * direct them to the SAS page describing the best practice for mounting
	        * under Solaris and Linux.
	        */                          
	       if (mediaChoice.equals(CDROM))
	       {
	       	try 
			{
		                // The warning URL is fetched on each CD submission; an IOException here is
		                // only logged, and the request still counts as confirmed.
		                String warningUrl = (new ServerRequest()).getProperty("cdRomWarningURL");
		                Inform.warning(
		                		"The CD-ROM will be produced using the ISO 9660 format\n"+
		                		"without Rock Ridge extension.\n\n"+
		                		"A technical note describing the procedure to read\n"+
		                		"these CD-ROMs under Solaris and Linux is available\n"+
                                                "at the following URL:\n\n"+warningUrl );
        		
        	}catch( IOException e )        				
			{
			      e.printStackTrace();
			}					
                }
                        		
        				
			
        }
        catch (Exception e) {
        	e.printStackTrace();
	        Handlers.activityIndicator.indicateBusy(false);
	        // Any exception from the submission keeps the page open with both buttons usable; the
	        // confirmation callback is not called.
	        Inform.error("Exception caught atempting to issue product request: \n"+e.getMessage() );
			confirmButton.setEnabled( true );
			abortButton.setEnabled( true );
	        return;		
		}
	    
	    Handlers.activityIndicator.indicateBusy(false);
		  
		  // Product requested OK, call interface action method
	    confirmAbortCallback.productRequestConfirmed( basketID );
	}

	/**
	 * Stops the size estimation started by newRequest, tells the callback, and clears the busy
	 * indicator that newRequest set.
	 */
	protected void abort() {
		basket.stopCalculateProductSize();
		confirmAbortCallback.productRequestAborted();
		Handlers.activityIndicator.indicateBusy(false);
	}
	
	/**
	 * Dispatches by target identity. It returns true only for Confirm and Abort, and returns false
	 * for the CD checkbox even after reverting it, so the event is not treated as consumed.
	 */
	public boolean action( Event e, Object o ) {
		if( e.target.equals( confirmButton ) ) { confirm(); return true; }
		else if( e.target.equals( abortButton ) ) { abort(); return true; }
		else if (e.target.equals(cdCheckbox)){
            // CD delivery needs a postal address; without one the selection is forced back to FTP.
            if (userRegistration.addressIsEmpty()){
				Inform.error("Your Address seems to be missing. We need your address for CD-ROM delivery." +
				"Please go into the Login/Registration section and Edit your profile, then fill in your address using the Adress, Town/City and Country fields.");	
				cdCheckbox.setState(false);
				ftpCheckbox.setState(true);				
			}
        }
		return false;
	}
	public void actionPerformed(ActionEvent ae) {
		// Both listener methods wrap the source in an Event with id 0, so action's target
		// comparisons serve components that report through listeners.
		action(new Event(ae.getSource(),0,null),null);
	}
	public void itemStateChanged(ItemEvent ie) {
		action(new Event(ie.getSource(),0,null),null);
	}
	
	public boolean handleEvent( Event e ) {
		// Only a list selection with a non-empty basket refreshes the figures. Example: "gzip -
		// tar" begins with "gz", not "Un", so the compressed size is shown.
		if( e.target.equals( comp_options ) && basket.getNelements() > 0 && e.id == Event.LIST_SELECT)
		{
			boolean compressOption = !((String)comp_options.getSelectedItem()).substring(0,2).equals("Un");
					
			showProductSize( basket.getProductSize( compressOption ) );
		        // A download time of -1 means none is available, and the time line is left
		        // unchanged.
		        if( basket.getFTPDownloadTime(compressOption) != -1 )
				showFTPDownloadTime( basket.getFTPDownloadTime( compressOption ), basket.getNetworkBandWidth() );
				
				return true;
		}
		else		
		  return super.handleEvent(e);
	}


	
	/**
	 * Builds the whole page once; later requests reuse it through newRequest. The request type
	 * starts as "S" (archived data).
	 */
	public RequestConfirmationPage( UserRegistration u,
																	ShoppingList b,
																	NotifiableOnConfirmation radio )
	{
		userRegistration = u;
		basket           = b;
		confirmAbortCallback   = radio;
		requestType="S";
						
		Container mediaCheckBoxes = LPanel.createPanel();
		
		CheckBoxGroupAble delGroup = ComponentFactory.createCheckBoxGroup();
		// FTP is the default medium; only XSA shows these checkboxes, so other missions always
		// submit FTP.
		ftpCheckbox= ComponentFactory.createCheckBox(FTP,delGroup,true);
		cdCheckbox = ComponentFactory.createCheckBox("CD",delGroup,false);               
		  
		mediaCheckBoxes.add((Component) ftpCheckbox);
		mediaCheckBoxes.add((Component) cdCheckbox);  
        	      
        	      
        	    
	
		// The default selection depends on index: PSA selects 1 (zip), IDA selects 2 (gzip - tar),
		// and others select 0 (tar). showProductSize relies on PSA's index 0 being the compressed
		// tar and index 1 being zip.
		if( Config.satelliteAcronym().equals("PSA") )
		{
		comp_options = ComponentFactory.createList(5,false);
		comp_options.addItem("compressed tar (one file)");
		comp_options.addItem("zip (one file)");
		comp_options.addItem("tar (one file)");
		comp_options.addItem("no tar (files loose)");
		comp_options.select(1);
		}
		else if( Config.satelliteAcronym().equals("IDA")){
		comp_options = ComponentFactory.createList(4,false);
		comp_options.addItem("Uncompressed - loose");
		comp_options.addItem("Uncompressed - tar");
		comp_options.addItem("gzip - tar");
		comp_options.addItem("compress(unix) - tar");
		comp_options.select(2);

		}	
		
		else{	
		comp_options = ComponentFactory.createList(2,false);
		comp_options.addItem("tar (one file)");
		comp_options.addItem("no tar (files loose)");
		comp_options.select(0);
		}
		
		Container tarOption = LPanel.createPanel();
		tarOption.setLayout( new StackLayout(0) );
		tarOption.add( new TaggedLabel("Tar Option","Compression Option", ColorSet.secondaryLabelColor) );
	
		tarOption.add("Fill Wide",(Component) comp_options);
	    	                 	
		
		Container summaryPanel = LPanel.createPanel();
		summaryPanel.setLayout( new StackLayout( 1 ) );
		summaryPanel.add( productSummary = new ProductSummary(this,basket) );
		
		if ( Config.satelliteAcronym().equals("XSA") ) 
			summaryPanel.add( "Left", new LabeledComp( "Means of Delivery", "Means of Delivery", -150,	mediaCheckBoxes, ColorSet.secondaryLabelColor, 0) );				
		
		 includeCalibration=ComponentFactory.createMultipleChoice();
		 includeCalibration.setName("includeCalibration");
		 includeCalibration.setAny(false);
		 includeCalibration.setMultiple(true);		 		
		 includeCalibration.add("No");						 
		 includeCalibration.add("Most Recent Files"); 
		 includeCalibration.add("Files used to process the baseline Data");
		includeCalibration.getSelectedItems();
        
		 includeAuxiliaryData=ComponentFactory.createMultipleChoice();
		 includeAuxiliaryData.setName("includeAuxiliaryData");
		 includeAuxiliaryData.setAny(false);
         includeAuxiliaryData.setMultiple(false);
         includeAuxiliaryData.add("Yes                                    ");	 
		 includeAuxiliaryData.add("No");
		 
		// Calibration and auxiliary choices are shown only for ISDA, though confirm reads them for
		// every mission.
		if (Config.satelliteAcronym().equals("ISDA")){
			summaryPanel.add( "Left", 
				new LabeledComp( "Include Calibration Files", "Include Calibration Files", -150,
				(Component) includeCalibration,ColorSet.secondaryLabelColor, 0) );
        
			summaryPanel.add( "Left", 
				new LabeledComp( "Include Auxiliary Data", "Include Auxiliary Data", -150,
				(Component) includeAuxiliaryData,ColorSet.secondaryLabelColor, 0) );
		}								 	 

		summaryPanel.add( "Fill Wide", tarOption );
		
		if ( (Config.satelliteAcronym().equals("ISDA") ) ){
					try{
					// The server answers "Property not found in table" when no chunk size is
					// configured, and then no chunk option is shown. Example: "2" gives the label
					// "Split request in chunks of 2.0Gb maximum", with YES preselected.
					String chunkSize=(new ServerRequest()).getProperty("retrievalChunkSize");	
					if (chunkSize.equals("Property not found in table" ) == false){			
					retrievalChunkSize = new Double(chunkSize).doubleValue();	
					Container splitOption = LPanel.createPanel();
					splitOption.setLayout( new StackLayout(0) );	
					
					CheckBoxGroupAble chunkGroup = ComponentFactory.createCheckBoxGroup();
					chunkYesCheckbox=ComponentFactory.createCheckBox("YES",chunkGroup,true);
				    chunkNoCheckbox =ComponentFactory.createCheckBox("NO",chunkGroup,false);               
		  
					splitOption.add((Component) chunkYesCheckbox);
					splitOption.add((Component) chunkNoCheckbox);  
					
					summaryPanel.add( "Left", 			
					new LabeledComp( "Split request in chunks of "+retrievalChunkSize+"Gb maximum", "", -250, splitOption,ColorSet.secondaryLabelColor, 0) );
					}
					}catch(IOException e)
				  {
				  	// On an IOException the chunk checkboxes remain null, so ISDA requests go out
				  	// with chunking off.
				  	Inform.warning("Retrieved tar files shall not be splitted in chunks.");
				  }	
						
		}	


		// Confirm starts disabled and is enabled only by threadTerminated after a successful
		// estimate.
		confirmButton = ComponentFactory.createButton( "Confirm", this );
		confirmButton.setEnabled( false );
		abortButton = ComponentFactory.createButton( "Abort", this );
		
		confirmOrAbortPanel = LPanel.createPanel();
		confirmOrAbortPanel.setLayout( new StackLayout( 0 ) );
		confirmOrAbortPanel.add( "Center", (Component) confirmButton );
		confirmOrAbortPanel.add( "Center", (Component) abortButton );
		
		setLayout( new StackLayout( 1 ) );
		add( (Component) ComponentFactory.createLabel( "Confirmation of Request Page", ComponentFactory.CENTER ) );
        add( new PageTitle("Request Summary","Confirmation of Request" ) );	
		add( "Fill", summaryPanel );
		add( confirmOrAbortPanel );
	}
	
	/**
	 * Plain requests use type "S"; the four-argument form accepts "O" for on-the-fly reprocessing.
	 */
	public void newRequest( UserRegistration u, ShoppingList b, NotifiableOnConfirmation radio ) {	newRequest(u, b, radio, "S"); }
	
	/**
	 * Swaps in the new user, basket and callback, refreshes the summary, and starts size
	 * estimation. Errors from the on-the-fly availability check are ignored. The packaging list
	 * and Confirm stay disabled until threadTerminated reports the outcome.
	 */
	public void newRequest( UserRegistration u, ShoppingList b, NotifiableOnConfirmation radio, String type) {
		userRegistration = u;
		basket = b;
		confirmAbortCallback   = radio;
		requestType = type;
		productSummary.newRequest( basket );
		
      	if (requestType.equals("O")) {
      		/* check that aspects are available for OTF execution */
        	try{ basket.checkOTFWarning(); }	catch(Exception e) {}
        
        }
		comp_options.setEnabled(false);
				
		basket.calculateProductSize(this);
		Handlers.activityIndicator.indicateBusy(true, "Estimating Product Size");
		
		confirmButton.setEnabled( false );
		abortButton.setEnabled( true );
	}
	
	/**
	 * The size argument is used only to detect an empty request (below 0.00001). Both displayed
	 * sizes are re-read from the basket.
	 */
	public void showProductSize(double size) {
		
		String wrnmsg=null;
		if (Math.abs(size - 0.) < 0.00001 )
		{
			if( ShoppingList.isCustomDefined() ){    				  
				wrnmsg="It seems there are no product files associated to this request."+"\n";   				 
				wrnmsg+="You may wish to abort this submission and change your Custom definition."+"\n";
				wrnmsg+="\n";   				 
				wrnmsg+="Otherwise please contact helpdesk at "+Config.helpDeskEmail()+" "+"for assistance";   				 
			}else{				   		    		
				wrnmsg="It seems there are no product files associated to this request."+"\n";   				 
				wrnmsg+="This is probably because there has been some problem processing"+"\n";   				 
				wrnmsg+="this observation[s]."+"\n";   				 
				wrnmsg+="If you need more info please contact helpdesk at "+Config.helpDeskEmail()+" "+"for assistance";   				 
			}
			Inform.warning(wrnmsg);
			
		}
		double sizeUncompressed = basket.getProductSize(false);
		double sizeCompressed= basket.getProductSize(true);  		       			
		
		productSummary.showProductSize(sizeUncompressed, sizeCompressed); 
  		
		 // For PSA the zip limit defaults to 100000 when the server property cannot be read or
		 // parsed. Example: with a compressed size of 150000, zip is disabled and, if it was
		 // selected, the selection moves to the compressed tar.
		 if (Config.satelliteAcronym().equals("PSA")){
        		    float maxZipSize=1000 * 100;
	  		    try{
        		    maxZipSize= (new Float( new ServerRequest().getProperty("maxZipFilesSize"))).floatValue();
        		    }catch(Exception ee){}
          		// Above the limit, zip is disabled and, if zip was selected, the selection moves to
          		// index 0, the compressed tar. Otherwise zip is re-enabled.
          		if (sizeCompressed>maxZipSize) {
            			if (ZIP.equals(comp_options.getSelectedItem()))
            			comp_options.select(0);
            			comp_options.setItemEnabled(ZIP,false);         			
            			comp_options.addHelpForItem(ZIP,"Zip is disable as it causes problems when the size of the file is bigger than "+maxZipSize+"Mbs");
          		}
          		else{
            			// When nothing is selected, index 1 (zip) is chosen again.
            			if (comp_options.getSelectedItem() == null)
            			comp_options.select(1);
            			comp_options.setItemEnabled(ZIP,true);			
            			comp_options.addHelpForItem(ZIP,"");
          		}
        }
	
        
  		// The download time is refreshed for whichever packaging is now selected, which may have
  		// just changed above.
  		boolean compressOption = !((String)comp_options.getSelectedItem()).substring(0,2).equals("Un");
  		if (basket.getFTPDownloadTime(compressOption) != -1) {
    			showFTPDownloadTime(basket.getFTPDownloadTime(compressOption),basket.getNetworkBandWidth());
  		}
	}

	/**
	 * Both parameters are ignored; the time and bandwidth are re-read from the basket for the
	 * current selection.
	 */
	public void showFTPDownloadTime(int seconds, double bandwidth) {
		boolean compressOption = !((String)comp_options.getSelectedItem()).substring(0,2).equals("Un");
  		productSummary.showFTPDownloadTime( basket.getFTPDownloadTime( compressOption ), basket.getNetworkBandWidth() );  				
	}
	
	/**
	 * Called when size estimation ends. On success it enables the packaging list and Confirm,
	 * except that PSA requires a retrieval acknowledgement first. On failure the error is shown
	 * and Confirm stays disabled.
	 */
	public void threadTerminated( Exception e ) {
		Handlers.activityIndicator.indicateBusy(false);
		if( e == null ){

			comp_options.setEnabled(true);
						
			if( Config.satelliteAcronym().equals("PSA") ){
				// find the enclosing Frame to parent the acknowledgement dialog
				Container container= this.getParent();
				Frame frame;
				Component currentComponent=container;					
				// Climbs the parents until it reaches a container whose parent is a Frame, which
				// is used as the owner of the acknowledgement dialog. If this page has no parent,
				// frame is null.
				while ((currentComponent != null) ) {
					
					if (Container.class.isInstance(currentComponent)){
						container = (Container)currentComponent;
						if (container.getParent() instanceof java.awt.Frame){
						break;
						}
					}						
					 currentComponent = currentComponent.getParent();	
				}	
				frame = container == null ? null : (java.awt.Frame)container.getParent();
					
				// Confirm is enabled only if the user accepts the retrieval acknowledgement.
				if( new ServerRequest().checkRetrievalAcknowledgement(frame) ) confirmButton.setEnabled( true );
				else confirmButton.setEnabled( false );					
			}
			else 
				confirmButton.setEnabled( true );
	
		}else Inform.error(e.getMessage());
					
	}	



}
