package model;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import model.products.ProductSpecification;
import model.products.ProductVector;
import model.server.ServerRequest;
import model.user.UserException;
import model.user.UserRegistration;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.ObsView;
import model.vector.ResultsVector;
import model.vector.RetrieveVector;
import model.vector.ViewVector;

import util.Config;
import util.Inform;

/**
* This class represents a Shopping list, i.e. a list containing selected observations
*/
public class ShoppingList extends Model {

    static final long serialVersionUID = 64147528952953240L;

/** This is the common Specification for all the observations contained in the Shopping Basket, 
    it is stored in an Hastable and associated with the type of observation */
    private Hashtable commonSpecification;

    /** this vector contains the codes of the types of observations
    whose specification is not the<code>commonSpecification</code>
    but it contains particular settings of the observations */
    private static Vector productsPerObservation=new Vector();

    private ObsView obsView;

    /** This is the thread that is started to submit a request. */
    protected Thread shopThread;

    /** This is the size of the products selected in the
    shopping list */
    protected double productSize;
    /** This is the speed of downloading data in Bytes/s*/
    protected double netBandWidth=-1;
    /** This is the compression factor of products */
    protected final static double COMPRESION_FACTOR=1.;

    /** This is the object that receives the data size and
    download time information when a request calculateProductSize
    or estimateDownloadTime has been submitted */
    protected RequestEstimator requestEstimator;


    public final static String REQUEST_STANDARD_PRODUCTS="S";
    public final static String REQUEST_OTF_PRODUCTS="O";

    private String calgFlag="No";
    private String auxfFlag="No";

/**
 * Fills commonSpecification with one default ProductVector per observation type id in the obs
 * list, so add(keys) finds a specification for every known type without building one.
 */
public ShoppingList() throws IOException {
        commonSpecification=new Hashtable();
   // populate the commonSpecification for this type of observations
   Enumeration e=obsList.getKeyList().elements();
   while(e.hasMoreElements()){
      ObsKeys keys=(ObsKeys)e.nextElement();
      commonSpecification.put(keys.getId(),new ProductVector(new ProductSpecification(keys)));
   }
   }

/**
 * Chains to the no-argument constructor first, so commonSpecification is filled before the
 * registration is stored.
 */
public ShoppingList(UserRegistration reg) throws Exception {
  this();
  registration=reg;
  
}


public boolean add(ObsKeys keys,ProductVector levels) throws Exception
{
  // The comparison ignores case, so the database user under any capitalisation is refused with a
  // UserException instead of adding observations.
  if( !registration.getUserID().equalsIgnoreCase(util.Config.dataBaseUser)){
      // the operation is performed only for registered user

      if (super.add(keys)){
        // The product level is set only when super.add accepted the keys; a rejected add leaves
        // the keys unchanged and returns false.
        keys.setProductLevel(levels);
        return true;
       }
        else
           return false;
   }
  else throw new UserException("User has not registered yet");
}

public boolean add(ObsKeys keys)  throws Exception
{
     // Uses the common specification stored for this type id, or a fresh default one when the type
     // has none.
     return add(keys,getCommonSpecification(keys));
}

public boolean retrieveContains(ObsKeys keys){ return retrieveList.contains(keys);}


public boolean retrieveContainsObs(ObsKeys keys){ return (retrieveList.getObsKeys(keys)!=null);}


public void mark(ObsKeys keys)
{ obsList.markSB(keys);
  notify(12,null);
      }


public void unMark(ObsKeys keys)
{ obsList.unMarkSB(keys);
   notify(13,null);
}

public void markAll(){obsList.markAllSB();}

public void unMarkAll(){obsList.unMarkAllSB();}

public void remove(ObsKeys keys){remove(keys,true);}

public void remove(ObsKeys keys,boolean doNotify)
{
  ObsList l=new ObsList();
  l.add(keys);
  obsList.removeSB(l);
  removeResultsVector(keys);
  if (doNotify) notify(4,keys);
  updateViewsVectorObsList();
}


/**
 * Removes the marked entries from both lists and then pads or cuts retrieveList to the obsList
 * element count, so row indexes of the two lists stay aligned. Returns the removed keys, which is
 * also the payload of the notification.
 */
public Vector removeMarked()
{
  Vector v=obsList.removeMarkedSB();
  retrieveList.removeMarked();
  retrieveList.setSize(obsList.getNelements()); // to keep the retrieveList at the same size of the obsList

  Enumeration e=v.elements();
  while (e.hasMoreElements()){removeResultsVectorEntry((ObsKeys)e.nextElement());}
  updateViewsVectorObsList();
  notify(4,v);
  return v;
}


  // returns the vector of disjoint keys of the shopping basket
public Vector getUsedKeys()
{
  Vector keys=new Vector();
  for (int i=0;i<obsList.size();i++){
      if (((ObsList)obsList.elementAt(i)).filledSize()>0)
          keys.addElement(((ObsList)obsList.elementAt(i)).firstElement());
  }

  // if SL is empty but not the RL get recently used keys from server
  if (keys.size()==0 && this.getNelements()>0) {
    try{
         keys= javaServer.getSBUsedKeys(registration);
       }
     catch(IOException en){ util.Inform.error(en);}
  }

  return keys;
}



  // retrieve data for all obscharacteristics
   public Vector retrieveFull(ViewVector retrieveVector) throws Exception{

      Vector results=javaServer.retrieveSetWithMiscObsList(retrieveVector,registration);

      viewsVector=(Vector)results.elementAt(0);
      obsView=((RetrieveVector)retrieveVector.firstElement()).getObsView();
    
      // Every results vector is given the view of the first retrieve vector, so all of them share
      // one increment and lower limit when rows are mapped in getResults.
      for (int i=0;i<viewsVector.size();i++)
            ((ResultsVector)viewsVector.elementAt(i)).getRetrieveVector().setView(obsView);
    
      obsList.update(viewsVector);


   // This assignment is overwritten at once by the retrieve list returned from the server in
   // element 1 of the results.
   retrieveList=obsList.getAllList();
   retrieveList=(ObsList)results.elementAt(1);

    return viewsVector; // views Vector
  }


public Vector getResults(int row)
{
     Vector result=new Vector();
      // The incoming row is 0-based while the view arithmetic below works on 1-based rows.
      row=row+1; // access to row needs that row starts from 1

      // If obsView is still null and viewsVector is null or empty, the row mapping below throws a
      // NullPointerException.
      if(viewsVector!=null && viewsVector.size()>0 && obsView==null ) 
      obsView=((ResultsVector)viewsVector.firstElement()).getObsView();
     
      // index in the retrieve list of the row, taking into account the view increment and lower limit
      int truerow=row/obsView.getIncrement()-
            (obsView.getLowLimit()+1)/obsView.getIncrement();

      ObsKeys keys=(ObsKeys) retrieveList.elementAt(truerow);

      Enumeration e= viewsVector.elements();

      // The result alternates descriptor and field vector, one pair for each results vector that
      // has fields for these keys; results vectors without fields add nothing.
      while(e.hasMoreElements()){
       ResultsVector rv=(ResultsVector)e.nextElement();
   
       Vector fields=rv.getFieldVectorWithClass(keys);
       if(fields.size()>0){
          result.addElement(rv.getRetrieveVector().getDescriptor());
          result.addElement(fields);
        }
      }
      return result;
 }

 /**
  * Returns the first entry in the retrieve list with the same type id, or null when there is none.
  */
 public ObsKeys getObsKeysForType(ObsKeys keys)    {
 ObsKeys key=null;
    for(int i=0; i< retrieveList.size(); i++){
         if( ((ObsKeys)(retrieveList.elementAt(i))).getId().equals(keys.getId())){
             key= (ObsKeys)(retrieveList.elementAt(i));
             break;
         }
    }
    return  key;
 }

 public int getObsDisplay(){
             return getNelements();
 }

 public int getNelements(){
        return retrieveList.size(); // all observations elements

 }

public int getRetrieveNumber(ObsKeys keys) {
  return getNelements(keys);
}


public void removeNoNotify(ObsKeys keys){
    super.removeNoNotify(keys);

  }

public void removeCommonSpecification(ObsKeys disjKey){
  commonSpecification.remove(disjKey.getId());
}


public void setCommonSpecification(ProductVector productVector, ObsKeys keys)
{

  // Local state is updated first, then the same specification is sent to the server through a new
  // ServerRequest.
  setCommonSpecificationServer(productVector,keys);
  new ServerRequest().setCommonSpecification(registration,productVector,keys);
}

/**
 * Sets the product level of every key in the matching obs list without updating the server, then
 * replaces the stored common specification for the type id.
 */
public void setCommonSpecificationServer(ProductVector productVector, ObsKeys keys)
{
   Enumeration e=obsList.findList(keys).elements();
   while(e.hasMoreElements()) {
          ObsKeys key=(ObsKeys)e.nextElement();
          key.setProductLevel(productVector,false);
      }
   this.removeCommonSpecification(keys);
   commonSpecification.put(keys.getId(),productVector);


}

 /**
  * productsPerObservation is static, so the per-observation selection for a type id is shared by
  * every ShoppingList instance. The id is added once only.
  */
 public void setSelectPerObs(ObsKeys keys, boolean updateServer){
   // adds the observation id to the productPerObservation vector
   if (productsPerObservation.indexOf(keys.getId())==-1) productsPerObservation.addElement(keys.getId());
   // sets the product vector of all the keys in retrieve list with that
   // observation id  to the product vector in the key passed as argument
   Enumeration e=retrieveList.elements();
   while(e.hasMoreElements())
   { ObsKeys k=(ObsKeys)e.nextElement();
   if( k.getId().equals(keys.getId())) k.setProductLevel(keys.getProductLevel(),updateServer); }
}


public void removeSelectPerObs(ObsKeys keys)
{  productsPerObservation.removeElement(keys.getId()); }


public boolean selectPerObs(ObsKeys keys)
{ boolean b=(productsPerObservation.indexOf(keys.getId())!=-1); return b;}

public ProductVector getCommonSpecification(ObsKeys keys) throws Exception
{
  ProductVector sp=(ProductVector)commonSpecification.get(keys.getId());
  // A missing entry yields a new default specification that is not stored in commonSpecification.
  if(sp==null) {sp=new ProductVector(new ProductSpecification(keys));}
  return sp;
}

public ProductVector getProductSpecification(ObsKeys keys) {
  return keys.getProductLevel();
}


/** This method returns the size of the products selected in the shopping list
@param withCompression if this parameter is <CODE>true</CODE> then the product size is taken
including the compression factor, otherwise this factor is ignored */
public double getProductSize(boolean withCompression){
   // With COMPRESION_FACTOR at 1 both branches return the same value.
   if (withCompression) return productSize/COMPRESION_FACTOR;
   else return productSize;
}


 /** This method returns the download time through FTP of the products selected
    in the shopping list
 @param withCompression if this parameter is <CODE>true</CODE> then the product size is taken
 into account the compression factor, otherwise this factor is ignored */
public int getFTPDownloadTime(boolean withCompression){
   // Time in whole seconds, truncated; for example, 5,000,000 bytes at 2,000,000 bytes/s gives 2.
   // Returns -1 until a positive bandwidth has been obtained by estimateDownloadTime.
   if (netBandWidth>0)
   return (int) (getProductSize(withCompression)/netBandWidth);
   else return -1;
}


/** This method returns the netBandWidth from the client to the server */
public double getNetworkBandWidth(){
    if (netBandWidth>0)
        return netBandWidth;
    else
             return -1;
}



public String requestDataProducts(String medium, String format) throws Exception
{
 return requestDataProducts(medium,format,new Vector(),new Vector(),REQUEST_STANDARD_PRODUCTS);

}

public String requestDataProducts(String medium, String format,Vector offlineMedia, Vector offlineFormat, String otfProductSetting) throws Exception
{
 // The quota check is skipped when the satellite acronym is PSA; elsewhere a product size above
 // the remaining quota aborts before anything is sent.
 if ( (!  Config.satelliteAcronym().equals("PSA") )
       && productSize> registration.getRemainingQuota())
           throw new UserException("Your quota is too small to retrieve these data. Please abort this page with the Abort button and request less observations."
           +"You can also contact "+Config.helpDeskEmail()+" for exceptional temporary increase of your quota in order to be able to retrieve all these data.");


   // The server reads parameters by position, so the order and the mission-specific extra entries
   // (ISDA media and formats, IDA flag vectors, XSA OTF setting) have to match what submitRequest
   // expects.
   Vector parameters=new Vector();
   parameters.addElement(registration);
   parameters.addElement(medium);
   parameters.addElement(format);

   if(Config.satelliteAcronym().equals("ISDA")){
    parameters.addElement(offlineMedia);
    parameters.addElement(offlineFormat);
    }
    else if(Config.satelliteAcronym().equals("IDA")){
        Vector calgFlagV = new Vector();
        Vector auxfFlagV = new Vector();

        calgFlagV.addElement(calgFlag);
        auxfFlagV.addElement(auxfFlag);
        parameters.addElement(calgFlagV);
        parameters.addElement(auxfFlagV);
     } 

    parameters.addElement(customProduct.getFileList());
    parameters.addElement(new Double(productSize));


    if( Config.satelliteAcronym().equals("XSA"))
       parameters.addElement(otfProductSetting);


    String requestID=javaServer.submitRequest(parameters);

    // A request id that does not start with the user id means the scheduler refused the request.
    if (!requestID.startsWith(registration.getUserID()))
         // the request has not been accepted by the Scheduler
         throw new Exception( "Wrong requestID: "+requestID);

    // the request has been accepted by the scheduler, we have a requestID

    return requestID;

 }
 
    public String requestDataProducts(String medium, String format,Vector offlineMedia, Vector offlineFormat, String otfProductSetting,boolean  includeRetrievedList) throws Exception
    {
     if ( (!  Config.satelliteAcronym().equals("PSA") )
           && productSize> registration.getRemainingQuota())
               throw new UserException("Your quota is too small to retrieve these data. Please abort this page with the Abort button and request less observations."
               +"You can also contact "+Config.helpDeskEmail()+" for exceptional temporary increase of your quota in order to be able to retrieve all these data.");
    
    
       Vector parameters=new Vector();
       parameters.addElement(registration);
       // When includeRetrievedList is true the retrieve list sits in second position, shifting
       // every later parameter by one.
       if (includeRetrievedList) parameters.addElement(retrieveList);
       parameters.addElement(medium);
       parameters.addElement(format);
    
       if(Config.satelliteAcronym().equals("ISDA")){
        parameters.addElement(offlineMedia);
        parameters.addElement(offlineFormat);
        }
        else if(Config.satelliteAcronym().equals("IDA")){
            Vector calgFlagV = new Vector();
            Vector auxfFlagV = new Vector();
    
            calgFlagV.addElement(calgFlag);
            auxfFlagV.addElement(auxfFlag);
            parameters.addElement(calgFlagV);
            parameters.addElement(auxfFlagV);
         } 
    
        parameters.addElement(customProduct.getFileList());
        parameters.addElement(new Double(productSize));
    
    
        if( Config.satelliteAcronym().equals("XSA"))
           parameters.addElement(otfProductSetting);
    
    
        String requestID=javaServer.submitRequest(parameters);
    
        if (!requestID.startsWith(registration.getUserID()))
             // the request has not been accepted by the Scheduler
             throw new Exception( "Wrong requestID: "+requestID);
    
        // the request has been accepted by the scheduler, we have a requestID
    
        return requestID;
    
     }


/**
 * This overload does no quota check and always sends the preferred media, formats and order flag,
 * whatever the satellite acronym.
 */
public String requestDataProducts(String medium, String format,Vector preferredMedia, Vector preferredFormats, boolean preserveOrder, String retrieveName) throws Exception{

   Vector parameters=new Vector();
   parameters.addElement(registration);
   parameters.addElement(medium);
   parameters.addElement(format);
   parameters.addElement(preferredMedia);
   parameters.addElement(preferredFormats);
   parameters.addElement(new Boolean(preserveOrder));
   parameters.addElement(customProduct.getFileList());
   parameters.addElement(new Double(productSize));

    String requestID=javaServer.submitRequest(parameters);

    if (!requestID.startsWith(registration.getUserID()))
         // the request has not been accepted by the Scheduler
         throw new Exception( "Wrong requestID: "+requestID);

    // the request has been accepted by the scheduler, we have a requestID

    return requestID;

 }
/** This method can be used to calculate the total size of the products requested.
 The calculation is performed by the method <CODE>run</CODE>, that calls the java server.

@param requestEstimator The request object that is giving the command to calculate the product size.
*/
public void calculateProductSize(RequestEstimator requestEstimator)
{
  // The estimator is stored before the action is triggered, because run reports the result to
  // requestEstimator.
  this.requestEstimator=requestEstimator;
  performAction(12);
}

    public void checkOTFWarning() throws Exception
        {
        
           Vector parameters=new Vector();
           parameters.addElement(registration);
           parameters.addElement(retrieveList);
        
        
            javaServer.checkOTFWarning(parameters);
        
         }

/** This method can be used to estimate the time of FTP download of the products requested.
@param requestEstimator The request object that is giving the command to estimate the download time.
*/
public void estimateDownloadTime(RequestEstimator requestEstimator)
{
    this.requestEstimator=requestEstimator;
    performAction(13);
}


/** This method stops a request of calculate product size. */
public void stopCalculateProductSize()
{
 try{
        ServerRequest.cancel();
 }catch(IOException ex){ex.printStackTrace();}
}

/** This method interpretes the command to calculate the size
of all the products requested or to estimate the download time.
Afterwards makes the request to the server and sets in the
<CODE>requestEstimator</CODE> the product size and the estimation
time as a result of the responce of the server.
 */
public synchronized void run(){
     Thread myThread=Thread.currentThread();
     while (myThread==actionThread){
         Exception exception=null;
         try{
             // waits until notified of a new action
            wait();
        }catch(InterruptedException ex) {continue; }

        try{
           switch (lastAction){
             case  12:
                {
                Vector parameters=new Vector();
                parameters.addElement(registration);
                parameters.addElement("FTP");
                parameters.addElement("TAR");

                parameters.addElement(customProduct.getFileList());
                productSize=javaServer.getProductSize(parameters);

               }

                // A local variable shadows the productSize field here; it holds the uncompressed
                // size just read.
                double productSize= getProductSize(false);
                // When lastAction has become 8 while the server was working, the result is not
                // shown, but threadTerminated is still called.
                if (lastAction!=8) requestEstimator.showProductSize(productSize);
                break;
            case 13:
                netBandWidth=javaServer.getBandWidth();
                if (lastAction!=8) requestEstimator.showFTPDownloadTime(getFTPDownloadTime(false),netBandWidth);
                break;
            default: break;
         }
         }catch (Exception ex){
           // messages are displayed by caller who is notified by this exception
           if (! javaServer.requestCancelled()) exception=ex;
         }
         //termination status sent to the caller
         if (requestEstimator!=null) requestEstimator.threadTerminated(exception);
     }
}


 public void setCalGAndSatellite(boolean calg, boolean auxf) {

    // Stored as "Yes"/"No" strings, which are sent as single-element vectors in IDA requests.
    calgFlag=calg?"Yes":"No";
    auxfFlag=auxf?"Yes":"No";

}

	public void setProductSpecification(final ProductVector productVector, final ObsKeys keys) {
        // Every key in the retrieve list with the type id of keys gets this product vector, before the
        // common specification for the given type is updated locally and on the server.
        Enumeration obsKeys = retrieveList.elements();
        while (obsKeys.hasMoreElements()) {
            ObsKeys k = (ObsKeys) obsKeys.nextElement();
            if (k.getId().equals(keys.getId())) k.setProductLevel(productVector);
        }
        setCommonSpecification(productVector, keys);
	}



}
