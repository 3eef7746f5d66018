package model.server;

import guiElements.ComponentFactory;

import ida.interfaces.ObjectLoader;

import interfaces.ui.BLService;
import interfaces.ui.UserDetails;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import model.FileButton;
import model.MonitorThread;
import model.NotifiableOnTimeOut;
import model.Settings;
import model.fields.CMDBInfoContainer;
import model.fields.Field;
import model.help.HelpContent;
import model.products.ProductVector;
import model.user.UserRegistration;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.QueryVector;
import model.vector.ResultsVector;
import model.vector.RetrievableList;
import model.vector.RetrieveVector;
import model.vector.ViewVector;

import netscape.security.PrivilegeManager;

import util.Config;
import util.Inform;
import util.PmaVersionInterface;

/**
 * The <code>ServerRequest</code> class is the interface class to the <code>Server</code> subsystem.
 * There is a call associated with every possible request of the Client. It is through this object
 * that all communications between the Client and the Server subsystems are handled.<br>
 *
 * The <code>ServerRequest</code> class provides a very simple byte count/object communication layer for both
 * applications and applets, either through a direct socket or through an HTTP proxy.
 */

public class ServerRequest extends BLService implements NotifiableOnTimeOut,Runnable{
    
    /**
     * This represent the 'Accept' value of the 'Retrieval Acknowledgement'
     * dialog box.
     */
    private static final String ACCEPT = "Accept";
    
    /**
     * This represent the 'Do not Accept' value of the 'Retrieval Acknowledgement'
     * dialog box.
     */
    private static final String DO_NOT_ACCEPT = "Do not Accept";
    
    
    
    /**
     *  The requests in progress, used to cancel the last one.
     */
    
    protected static Stack requestPool = new Stack();
    
    
    /**
     * This variable will be used to know how many times the ida has requested
     * for the statusMessage. It is used to decide whether the message is taken
     * from the object pool or requested again from the server.
     */
    protected static int numberOfStatusRequests = 0;
    
    
    /**
     * When null, the object pool files are read as class resources of DEFAULT_LOADER.
     */
    protected static ObjectLoader objectPoolReader;
    /**
     *  This static variable indicates if the <code>ServerRequest</code>
     *  object may read the object pool from the JAR or if it has to retrieve
     *  all the objects from the server. By default, the <code>ServerRequest</code>
     *  object will have the <code>readFromJar</code> property set to <I>true</I>
     */
    protected static boolean readFromJar=true;
    
    
    /**
     * Cached by readResolverHandler and never cleared. Null means it has not been asked yet.
     */
    protected Object dbInfo;
    
    /**
     * This static array of Hashtables will store in memory the object pool of
     * IDA.
     */
    
    protected static Hashtable[] objectPool = new Hashtable[4]; // Up to now we could store up to 4 objects pools
    
    /**
     *  ObjectLoader for the object pool
     */
    public static String DEFAULT_LOADER = "ida.ObsCat";
    
    /**
     *  Root of the object pool for not server time transfers.
     */
    public static String OBJECT_POOL_ROOT ="confobjects/objectPool";
    
    
    /**
     *  This static variable recods the last data transfer rate achived when downloading an object.
     */
    protected static double  bandWidth = -1;
    
    /**
     *  This static variable is used to caculate the number of bytes per second and MB(to Measure band width at each data transfer).
     */
    public static double bytesToMegaBytes = 1.0 / (1024 * 1024);
    
    /**
     *  The host the application was loaded from; connecting to any other host
     *  needs the UniversalConnect privilege.
     */
    protected static String  codeBaseHost="";
    
    /**
     * Whether the requests go through the HTTP proxy instead of a direct socket.
     */
    protected static Boolean usingProxy = new Boolean(false);
    
    
    /**
     * Used to check whether the request has been cancelled.
     */
    protected boolean requestCancelled;
    
    
    /**
     * The Socket for the connection with the Server.
     */
    protected Socket socket;
    
    /**
     * Whether this request runs from a JSP server; in that case a failed request
     * is not retried through the proxy.
     */
    protected boolean jspServer;
    
    /**
     * The default value of <code>jspServer</code> for new instances, by default <i>false</i>.
     */
    protected static boolean jspServerDefault=false;
    
    
    /**
     * The timeout to leave to the socket, it can be setup to a particular value for an instance of ServerRequest
     */
    protected int timeOut;
    
    /**
     * The URL connection wich is used on each request.
     */
    protected URLConnection urlconnection;
    
    /**
     * The information of the most current backup port used.
     */
    protected static Integer backupPortUsed=null;
    
    /**
     * The request sent to the server.
     */
    protected Vector request;
    
    /**
     * This Thread is to handle certain request asynchronously, so that the UI is not blocked.
     */
    protected Thread actionThread;
    
    
    /**
     * This Vector will store which acknowledgement has been accepted by the user.
     */
    protected static Vector adKnowledgeByUserAccepted;
    
    
    /**
     * This Vector contains a list of the ACK_  definitions for the specific instance of
     * IDA, or null when nothing needs acknolegment.
     */
    protected static Vector ackTable;
    
    
    /**
     * The help content object to retrieve the acknolegment text, computed
     * by the method {@link #readHelpContent}.
     */
    protected static HelpContent helpContent;
    
    /**
     * Default <code>ServerRequest</code> constructor. It creates a <code>ServerRequest</code>
     * object which uses the static <code>jspServerDefault</code> to establish a
     * connection.
     */
    public ServerRequest(){
        // The default socket timeout is 600,000 ms, which is 10 minutes.
        this(jspServerDefault,600000);
    }
    
    /**
     *  Initialize the web service to have a TimeOut for each request.
     */
    public ServerRequest(int newTimeOut){
        this(jspServerDefault,newTimeOut);
    }
    
    
    
    /**
     * Creates a request with the default timeout.
     *
     * @param newJspServer whether this instance of ServerRequest runs from a JSP server.
     */
    public ServerRequest(boolean newJspServer){
        this(newJspServer,600000);
    }
    
    
    /**
     * Creates a request with the given settings.
     *
     * @param newJspServer whether this instance of ServerRequest runs from a JSP server.
     * @param newTimeOut the socket timeout for this request.
     */
    public ServerRequest(boolean newJspServer,int newTimeOut)
    {
        jspServer=newJspServer;
        timeOut=newTimeOut;
    }
    
    /**
     * The static setJspServer method sets the <code>jspServerDefault</code> property used
     * by the instances of <code>ServerRequest</code> created afterwards.
     *
     * @param  isJspServerDefault  the new default value.
     */
    public static void setJspServer(boolean isJspServerDefault)
    {
        jspServerDefault=isJspServerDefault;
    }
    
    
    /**
     * The setTimeOut method is used to set a new timeOut for this instance of Server Request
     * @param newTimeOut a new TimeOut for the request.
     */
    public void setTimeOut(int newTimeOut)
    {
        timeOut=newTimeOut;
    }
    /**
     * The static setProxy method is used to make all instances of <code>ServerRequest</code> use the
     * current setting described in the <code>b</code> parameter. (The server will not be open, all
     * information retrieved from the server subsistem, will be through an intermediate process)
     *
     * @param  b a boolean, <i>true</i> to set ProxyOn, <i>false</i> to set ProxyOff
     */
    
    public static void setProxy(boolean b){
        // The browser settings are read before the flag is set. A failure there is only printed,
        // and the flag is still applied.
        try {
            setNavigatorProxyProperties();  // Get Proxy Information on the browser
        } catch (Exception e) {
            e.printStackTrace();
        }
        // usingProxy is static, so the switch affects every instance, including requests already
        // running.
        usingProxy = new Boolean(b);
    }
    
    
    /**
     * The setNavigatorProxyProperties method reads the proxy or socks server settings
     * of the browser preferences file and stores them in a way that java.net may understand
     */
    public static void setNavigatorProxyProperties() throws Exception {
        
        // Access is necessary during the creation of Server so only do it once...
        // ...but will always be called on application startup, so need to check if need to do it...
        
        if (!Config.isJava2())
            PrivilegeManager.enablePrivilege("UniversalPropertyRead");
        
        // Once network.proxy.type is in the system properties, the browser file is not read again.
        // This method sets that property itself, so later calls return here.
        if (System.getProperty("network.proxy.type")!=null) return;
        
        // Get Browser preferences file
        
        String srcFile=System.getProperty("user.home");
        
        // Create a Properties file containing the preferences values
        
        if (srcFile.toLowerCase().indexOf("netscape")==-1)
            srcFile+=File.separator+".netscape"+File.separator;
        // A trailing separator is ensured so that the file names below can simply be appended.
        if (srcFile.charAt(srcFile.length()-1)!=File.separatorChar)
            srcFile+=File.separator;
        
        //Let's go get the proxy informatio.
        
        if (!Config.isJava2())
            PrivilegeManager.enablePrivilege("UniversalFileRead");
        
        File srcF=new File(srcFile+"prefs.js");
        
        // "prefs.js" is preferred; "preferences.js" is tried only when it is missing. Finding
        // neither throws, and setProxy only prints that.
        if (!srcF.exists())
            srcF=new File(srcFile+"preferences.js");
        
        if (!srcF.exists())
            throw new Exception("Unable to get proxy Information");
        
        BufferedReader theInput = new BufferedReader(new FileReader(srcF));
        
        
        Properties prefs = new Properties();
        
        String toPorocess;
        
        // Only lines containing "user_pref" are used. The key is the first quoted text, and the
        // value runs from the first comma after it to the last ")". Malformed lines are skipped.
        while ((toPorocess=theInput.readLine())!=null) {
            
            if (toPorocess.indexOf("user_pref")<0) continue;
            
            int i=toPorocess.indexOf('"')+1;
            if (i<1) continue;
            
            int k=toPorocess.indexOf('"',i);
            if (k<0) continue;
            
            
            String s1=toPorocess.substring(i,k);
            
            int li=toPorocess.indexOf(',',k)+1;
            if (li<1) continue;
            
            int lf=toPorocess.lastIndexOf(')');
            if (lf<li) continue;
            
            
            // For example, user_pref("network.proxy.http_port", 8080); gives the key
            // network.proxy.http_port and the value 8080.
            String s2=toPorocess.substring(li,lf).trim();
            li=s2.length()-1;
            
            // Surrounding quotes are removed only when the value has at least two characters. So
            // "\"abc\"" becomes abc, and a lone quote is kept as it is.
            if ((li>0)&&(s2.charAt(0)=='"')&&(s2.charAt(li)=='"'))
                s2=s2.substring(1,li);
            
            prefs.put(s1,s2);
            
        }
        // Set the standards java.net properties
        
        if (!Config.isJava2())
            PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
        
        Properties props = System.getProperties();
        
        String proxyType = prefs.getProperty("network.proxy.type"); // default no proxies
        // A missing proxy type is stored as "0", meaning no proxy. Only type "1" (manual) copies
        // the SOCKS, HTTP, HTTPS and FTP settings into the java.net properties.
        if (proxyType == null) proxyType="0";
        props.put("network.proxy.type",proxyType);
        
        if (proxyType.equals("1")) { // Manual configuration
            
            // SOCKS Proxy
            String proxyHost = prefs.getProperty("network.hosts.socks_server"); // host proxy name or ip
            
            if (proxyHost!=null) props.put("socksProxyHost",proxyHost);
            
            String proxyPort = prefs.getProperty("network.hosts.socks_serverport"); // proxy port
            
            if (proxyPort!=null) props.put("socksProxyPort",proxyPort);
            
            // HTTP Proxy
            proxyHost = prefs.getProperty("network.proxy.http"); // host proxy name or ip
            
            if (proxyHost!=null) props.put("http.proxyHost",proxyHost);
            
            proxyPort = prefs.getProperty("network.proxy.http_port"); // proxy port
            
            if (proxyPort!=null) props.put("http.proxyPort",proxyPort);
            
            
            // HTTPS Proxy
            proxyHost = prefs.getProperty("network.proxy.ssl"); // host proxy name or ip
            if (proxyHost!=null) props.put("https.proxyHost",proxyHost);
            
            proxyPort = prefs.getProperty("network.proxy.ssl_port"); // proxy port
            
            if (proxyPort!=null) props.put("https.proxyPort",proxyPort);
            
            
            // FTP Proxy
            proxyHost = prefs.getProperty("network.proxy.ftp"); // host proxy name or ip
            if (proxyHost!=null) props.put("ftpProxyHost",proxyHost);
            
            proxyPort = prefs.getProperty("network.proxy.ftp_port"); // proxy port
            if (proxyPort!=null) props.put("ftpProxyPort",proxyPort);
        } // else  NO Proxy ...
        
        if (!Config.isJava2())
            PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
        
        // set the proxy properties
        System.setProperties(props);
    }
    
    /**
     *  The setCodeBaseHost sets the new Host to be accessed as codeBase of the application.
     *
     *	@param newHost the new codeBase server to access.
     */
    
    public static void setCodeBaseHost(String newHost)
    {
        codeBaseHost=newHost;
    }
    
    
    /**
     *	The setObjectPool method sets a new delegate ObjectLoader for the ida.model.server.ServerRequest class.
     *
     *	@param newObjectPoolReader the new delegate ObjectLoader to be used by the ida.model.server.Server class.
     */
    
    public static void setObjectPool(ObjectLoader newObjectPoolReader)
    {
        objectPoolReader=newObjectPoolReader;
    }
    
    /**
     * It returns a formatted list of objects in the specified area.
     *
     * @param name name of the object to retrieve.
     * @param aor search radius.
     * @param ra right ascension.
     * @param dec declination.
     * @return the list of objects with ra and dec and type.
     */
    public String simbad(String name, String aor, String ra, String dec) throws IOException{
        Vector v = new Vector();
        v.addElement("simbad");
        v.addElement(name);
        v.addElement(aor);
        v.addElement(ra);
        v.addElement(dec);
        return (String) query(v).firstElement();
    }
    
    /**
     * It returns the NED name of the object specified.
     *
     * @param objectId name of the object to retrieve.
     * @return the name as stored in NED (with a list of synonyms).
     */
    public String ned(String objectId) throws IOException{
        return (String) query("ned",objectId);
    }
    
    /**
     * This method gets a local Stream on the Server and retreives the content in byte array.
     * @param fileSource the name of the file to retrieve.
     * @return a byte[] with the file content.
     */
    public byte[] readFile(String fileSource) throws IOException{
        return (byte[]) query("readFile",fileSource);
    }
    
    /**
     * It returns the content of CSA updates.
     *
     * @return the content as a byte array.
     */
    public byte[] getCSAUpdate() throws IOException{
        return (byte[]) query("getXSAUpdate");
    }
    
    /**
     * It gets the observation image
     * @param keys the obsKeys to retrieve
     */
    public Object readObsFile(ObsKeys keys, FileButton button) throws IOException{
        Vector v = new Vector();
        v.addElement("getObsFile");
        v.addElement(keys);
        v.addElement(button);
        return query(v).firstElement();
    }
    
    /** Used by Highly Processed Data Preview when the user
     requests the display/saving of an entire catalog file
     */
    public Object getCatalogFile (ObsKeys observation, String uniqueName) throws IOException{
        
        Vector v = new Vector();
        
        v.addElement("getCatalogFile");
        v.addElement(observation);
        v.addElement(uniqueName);
        
        return query(v).firstElement();
    }
    
    /**
     * It must return the FITS image of an observation.
     *
     * @param keys the keys of the observation.
     */
    public Object readFits(ObsKeys keys) throws IOException{
        // The FITS requests return the whole reply vector, not its first element. The trailing
        // Boolean is the only difference between readFits and readFitsBinary.
        Vector v = new Vector();
        v.addElement("getFITSFile");
        v.addElement(keys);
        v.addElement(new Boolean(false));
        return query(v);
    }
    
    /**
     * It must return the complex FITS image of an observation.
     *
     * @param keys the keys of the observation.
     */
    public Object readComplexFits(ObsKeys keys) throws IOException{
        Vector v = new Vector();
        v.addElement("getComplexFITSFile");
        v.addElement(keys);
        v.addElement(new Boolean(false));
        return query(v);
    }
    
    /**
     * It returns the obsKeys of the given Observation Name.
     */
    public ObsKeys buildObsKeys(String name, UserDetails user) throws IOException{
        Vector v = new Vector();
        v.addElement("buildObsKeys");
        v.addElement(name);
        v.addElement(user);
        return (ObsKeys) query(v).firstElement();
    }
    
    public ObsKeys buildObsKeys(String name, Vector allkeys, UserDetails user) throws IOException{
        Vector v = new Vector();
        v.addElement("buildObsKeys");
        v.addElement(name);
        v.addElement(allkeys);
        v.addElement(user);
        return (ObsKeys) query(v).firstElement();
    }
    
    /**
     * It must return the FITS image of an observation for the given field.
     *
     * @param keys the keys of the observation.
     * @param field the field of the image.
     */
    public Object readFits(ObsKeys keys,Field field) throws IOException{
        Vector v = new Vector();
        v.addElement("getFITSFile");
        v.addElement(keys);
        v.addElement(field);
        v.addElement(new Boolean(false));
        return query(v);
    }
    
    /**
     * It must return the complex FITS image of an observation for the given field.
     *
     * @param keys the keys of the observation.
     * @param field the field of the image.
     */
    public Object readComplexFits(ObsKeys keys,Field field) throws IOException{
        Vector v = new Vector();
        v.addElement("getComplexFITSFile");
        v.addElement(keys);
        v.addElement(field);
        v.addElement(new Boolean(false));
        return query(v);
    }
    
    
    /**
     * It must return the FITS image of an observation for the given field in binary form.
     *
     * @param keys the keys of the observation.
     * @param field the field of the image.
     */
    public Object readFitsBinary(ObsKeys keys,Field field) throws IOException{
        Vector v = new Vector();
        v.addElement("getFITSFile");
        v.addElement(keys);
        v.addElement(field);
        v.addElement(new Boolean(true));
        return query(v);
    }
    
    /**
     * It must return an object with the specified id. It must
     * first looks in the pool, otherwise it gets the object
     * from the server.
     *
     * @param objName the name of the object to retrieve.
     * @return the object associated with the specified name.
     */
    public Object readObject(String objName) throws IOException{
        Object returnObject=null;
        // Levels 0 to 3 are searched in order and the first non-null value is returned. Only when
        // all four levels yield null is the server asked. A pool can hold the string "Object not
        // found in table"; it stops the search like any other value, so several callers compare
        // against it.
        for (int i = 0; i < 4 && returnObject==null; i++) {
            returnObject=readObject(objName,i);
            if (returnObject!=null && returnObject instanceof String  && !returnObject.toString().equals("Object not found in table"))
                break;
        }
        
        if (returnObject == null) {
            return query("readObject", objName);
        }
        return returnObject;
    }
    
    /**
     * It must return an object with the specified id. It must
     * first looks in the pool, otherwise it gets the object
     * from the server.
     *
     * @param objName the name of the object to retrieve.
     * @param field the field whose names complete the identifier.
     * @return the object associated with the specified name.
     */
    public Object readObject(String objName,Field field) throws IOException{
        // The pool key joins the name, a space, the field's UI name, and every secondary field
        // value with no separator. For example, "plot" with field "Flux" and secondary values "A"
        // and "B" gives "plot FluxAB".
        StringBuffer objectIdentifierBuffer = new StringBuffer(objName);
        objectIdentifierBuffer.append(" ").append(field.getUIComposedName());
        if(field.getAllSecondaryField() != null && field.getAllSecondaryField().size() > 0){
            for(int i = 0; i < field.getAllSecondaryField().size(); i++){
                objectIdentifierBuffer.append(((Field)field.getAllSecondaryField().elementAt(i)).getValue());
            }
        }
        objName=objectIdentifierBuffer.toString();
        Object returnObject=null;
        for (int i = 0; i < 4 && returnObject==null ; i++) {
            returnObject=readObject(objName,i);
            if (returnObject!=null && returnObject instanceof String  && !returnObject.toString().equals("Object not found in table")) {
                break;
            }
        }
        // On a pool miss, the server receives the combined identifier and also the Field itself.
        if (returnObject == null) {
            Vector v = new Vector();
            v.addElement("readObject");
            v.addElement(objName);
            v.addElement(field);
            return query(v).firstElement();
        }
        else {
            return returnObject;
        }
    }
    
    
    /**
     * This static method sets whether the object pool may be read from the JAR.
     * @param b a boolean, <i>true</i> if files will be read from JAR <i>false</i> if server will have prevalence
     */
    public static void setReadFromJar(boolean b) {
        readFromJar = b;
    }
    
    /**
     * It must return an object with the specified id from the given
     * object pool level, loading the pool from the JAR or the server
     * when needed.
     *
     * @param objName the name of the object to retrieve.
     * @param level the object pool level.
     * @return the object associated with the specified name.
     */
    public Object readObject(String objName,int level) throws IOException{
        // Levels 1 to 3 are loaded lazily, at most once, and are shared by all instances because
        // the array is static. Level 0 is skipped here because logAccess fills it. A level of 4 or
        // more is outside the array.
        if (readFromJar&&objectPool[level]==null&&level!=0){
            try{
                if(!Config.isJava2())
                    PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                InputStream theFile=null;
                
                // The resource name is OBJECT_POOL_ROOT followed by the level, for example
                // "confobjects/objectPool2". A registered ObjectLoader takes precedence over the
                // class resource of DEFAULT_LOADER.
                if ((objectPoolReader!=null))
                    theFile=objectPoolReader.getObjectStream(OBJECT_POOL_ROOT+level);
                else
                    theFile=Class.forName(DEFAULT_LOADER).getResourceAsStream(OBJECT_POOL_ROOT+level);
                
                // Any failure while reading from the JAR is printed and swallowed, so the server
                // fetch below still gets its chance.
                if (theFile!=null){
                    ObjectInputStream ois=new ObjectInputStream(theFile);
                    objectPool[level]=(Hashtable)ois.readObject();
                    theFile.close();
                    while  (objectPool[level]==null) ; // blocking reading.
                }
            }
            catch(Exception e){e.printStackTrace();}
        }
        
        // When the JAR gives nothing, or readFromJar is false, the whole level is asked from the
        // server in one request. An IOException leaves the level null, and it is asked for again
        // on the next lookup.
        if (objectPool[level] == null&&level!=0) { // Try to get from Server
            try{
                objectPool[level] = (Hashtable)query("readObjectPool", new Integer(level));
            } catch(IOException e){e.printStackTrace();}
        }
        
        
        // Returns null both when the level could not be loaded and when the name is absent.
        // Callers treat null as a miss.
        if (objectPool[level] != null&&(objectPool[level].get(objName)!=null))
            return objectPool[level].get(objName);
        else
            return null;
        
    }
    
    /**
     * This method not only will return the fovDescriptor hashtable, it  will
     * be desciding if IDA will get the objectPool from the Server or from the
     * jar
     */
    public Object readFovDescriptor() throws IOException{
        Object returnObject=readObject("fovDescriptor");
        // A null result and the "Object not found in table" string both count as a miss, and the
        // object is then fetched from the server. The other read* descriptor methods below follow
        // the same rule.
        if (returnObject == null || (returnObject instanceof String && returnObject.toString().equals("Object not found in table"))) { // Not found in table
            Vector v = new Vector();
            v.addElement("readObject");
            v.addElement("fovDescriptor");
            returnObject = query(v).firstElement();
        }
        return returnObject;
    }
    
    /**
     * This method will get the productDefinitionAndSettings associated with
     * the current instance of IDA from the server or from the JAR
     */
    public Object readProductDescriptor() throws IOException{
        Object returnObject=readObject("productDefinitions");
        if (returnObject == null || (returnObject instanceof String && returnObject.toString().equals("Object not found in table"))) { // Not found in table
            Vector v = new Vector();
            v.addElement("readObject");
            v.addElement("productDefinitions");
            returnObject = query(v).firstElement();
        }
        return returnObject;
    }
    
    /**
     * This method will get the custom definitions associated with
     * the current instance of IDA from the server or from the JAR
     */
    public Object readCustomDescriptor() throws IOException{
        Object returnObject=readObject("customDefinitionFile");
        if (returnObject == null || (returnObject instanceof String && returnObject.toString().equals("Object not found in table"))) { // Not found in table
            Vector v = new Vector();
            v.addElement("readObject");
            v.addElement("customDefinitionFile");
            returnObject = query(v).firstElement();
        }
        return returnObject;
    }
    
    /**
     * This method will get the menuDescriptor associated with
     * the current instance of IDA from the server or from the JAR
     */
    public Object readMenuDescriptor() throws IOException{
        Object returnObject=readObject("menuDescriptor");
        if (returnObject == null|| (returnObject instanceof String && returnObject.toString().equals("Object not found in table"))) { // Not found in table
            Vector v = new Vector();
            v.addElement("readObject");
            v.addElement("menuDescriptor");
            returnObject = query(v).firstElement();
        }
        return returnObject;
    }
    
    /**
     * This method will get the menuDescriptorMap associated with
     * the current instance of IDA from the server or from the JAR
     */
    public Object readMenuDescriptorMap() throws IOException{
        Object returnObject=readObject("menuDescriptorMap");
        if (returnObject == null|| (returnObject instanceof String && returnObject.toString().equals("Object not found in table"))) { // Not found in table
            Vector v = new Vector();
            v.addElement("readObject");
            v.addElement("menuDescriptorMap");
            returnObject = query(v).firstElement();
        }
        return returnObject;
    }
    
    /**
     * This method will get the archiveList associated with
     * the current instance of IDA from the server or from the JAR
     */
    public Object readArchiveList() throws IOException{
        Object returnObject=readObject("archiveList");
        if (returnObject == null || (returnObject instanceof String && returnObject.toString().equals("Object not found in table"))) { // Not found in table
            Vector v = new Vector();
            v.addElement("readObject");
            v.addElement("archiveList");
            returnObject = query(v).firstElement();
        }
        return returnObject;
    }
    
    /**
     * This method will get the HelpContent associated with
     * the current instance of IDA from the server or from the JAR
     */
    public HelpContent readHelpContent() throws IOException{
        // The result is kept in the static helpContent, which checkRetrievalAcknowledgement uses
        // for the acknowledgement texts. A miss stores null, or throws ClassCastException if the
        // value is not a HelpContent.
        helpContent = (HelpContent)readObject("HelpFile");
        return helpContent;
        
    }
    
    /**
     * This method will get the viewtable associated with
     * the current instance of IDA from the server or from the JAR
     */
    public Object readViewTable() throws IOException{
        Object returnObject=readObject("displayController");
        if (returnObject == null || (returnObject instanceof String && returnObject.toString().equals("Object not found in table"))) { // Not found in table
            Vector v = new Vector();
            v.addElement("readObject");
            v.addElement("displayController");
            returnObject = query(v).firstElement();
        }
        return returnObject;
    }
    
    /**
     * This method will get the queryPanel associated with
     * the current instance of IDA from the server or from the JAR
     */
    public Object readViewQueryPanel(String id) throws IOException{
        Object returnObject=readObject(id);
        if (returnObject == null || (returnObject instanceof String && returnObject.toString().equals("Object not found in table"))) { // Not found in table
            Vector v = new Vector();
            v.addElement("readObject");
            v.addElement(id);
            returnObject = query(v).firstElement();
        }
        return returnObject;
    }
    
    /**
     * This method will get the queryPanelDefs associated with
     * the current instance of IDA from the server or from the JAR
     */
    public Object readViewQueryPanelDefs() throws IOException{
        Object returnObject=readObject("queryPanelDefs");
        if (returnObject == null ||
                (returnObject instanceof String && returnObject.toString().equals("Object not found in table"))) { // Not found in table
            Vector v = new Vector();
            v.addElement("readObject");
            v.addElement("queryPanelDefs");
            returnObject = query(v).firstElement();
        }
        return returnObject;
    }
    
    
    /**
     * This method will get the queryPanelMap associated with
     * the current instance of IDA from the server or from the JAR
     */
    public Object readViewQueryPanelMap() throws IOException{
        Object returnObject=readObject("queryPanelMap");
        if (returnObject == null ||
                (returnObject instanceof String && returnObject.toString().equals("Object not found in table"))) { // Not found in table
            Vector v = new Vector();
            v.addElement("readObject");
            v.addElement("queryPanelMap");
            returnObject = query(v).firstElement();
        }
        return returnObject;
    }
    
    /**
     * It must flush a pool of object on the Server side.
     * @param poolName the name of the object pool to be flushed on the Server
     * @return the reply of the server.
     */
    
    public Object flushPool(String poolName) throws IOException{
        return query("flushPool",poolName);
    }
    
    
    /**
     * It must stop the server.
     * @return a string identifying that the server has stopped.
     */
    public Object stopServer() throws IOException{
        return query("stopServer");
    }
    
    /**
     * It returns the IRAS configuration.
     * @return the IRAS configuration.
     */
    public Object getIrasConfig()  throws IOException{
        return query("getIrasConfig");
    }
    
    /**
     * It must return the requested property.
     *
     * @param key name of the property to retrieve.
     * @return the value of the requested property.
     */
    public String getProperty(String key) throws IOException{
        Object property=readObject(key);
        // The pool answers only when it holds a String other than the not-found string. Anything
        // else, including a non-String value, is asked from the server.
        if (property instanceof String && !property.toString().equals("Object not found in table"))
            return((String)property);
        else
            return (String) query("getProperty", key);
    }
    
    /**
     * It executes the requested command and returns the name of the
     * file where the output has been saved.
     *
     * @param comm command to execute.
     * @return output as a file.
     */
    public String execute(String comm) throws IOException{
        return (String) query("execute", comm);
    }
    
    /**
     * It returns the Direct Download URL to represent the
     * specified files.
     *
     * @param files the files.
     * @return direct download URL.
     */
    public Vector getDirectDownloadURL(String files) throws IOException{
        Vector v = new Vector();
        v.addElement("getDirectDownloadURL");
        v.addElement(files);
        return (Vector) query(v).firstElement();
    }
    
    /**
     * It return the direct download threshold.
     *
     * @return direct download threshold.
     */
    
    public double getDirectDownloadThreshold() throws IOException{
        double threshold = 1024;
        // The property text must parse as a double, for example "1024" gives 1024.0. Anything else
        // throws NumberFormatException.
        return new Double (getProperty("ddowloadThreshold")).doubleValue();
    }
    
    
    /**
     * It returns the URL to represent the
     * specified queryName.
     *
     * @param queryName name of the wuery.
     * @param obsList list of the results.
     * @return direct download URL.
     */
    public Vector getResultsAsFitsURL(String queryName, ObsList obsList) throws
            IOException{
        Vector v = new Vector();
        v.addElement("getResultsAsFitsURL");
        v.addElement(queryName);
        v.addElement(obsList);
        return (Vector) query(v).firstElement();
    }
    
    /** Used by Highly Processed Data Preview to get a list of the available (non-null)
     Ingested Data Services related to a particular observation
     */
    public Vector getEventListNames (ObsKeys observation) throws IOException {
        Vector v = new Vector();
        v.addElement("getEventListNames");
        v.addElement (observation);
        
        return (Vector)query(v).firstElement();
    }
    
    
    
    /**
     * It cancels the direct download operation.
     *
     * @param url url to indetify the transaction.
     */
    
    public Vector cancelDirectDownload(String url) throws IOException{
        Vector v = new Vector();
        v.addElement("cancelDirectDownload");
        v.addElement(url);
        return (Vector) query(v).firstElement();
    }
    
    
    /**
     * It sets a error in the Direct Download mechanism.
     *
     * @param url url to indetify the transaction.
     * @param error error message to set.
     */
    public void errorDirectDownload(String url, String error) throws IOException{
        Vector v = new Vector();
        v.addElement("errorDirectDownload");
        v.addElement(url);
        v.addElement(error);
        query(v);
    }
    
    /**
     * It deletes the direct download URL.
     *
     * @param url url to indetify the transaction.
     */
    
    public Vector deleteDirectDownloadURL(String url) throws IOException{
        Vector v = new Vector();
        v.addElement("deleteDirectDownloadURL");
        v.addElement(url);
        return (Vector) query(v).firstElement();
    }
    
    /**
     * It deletes the results as FITS URL.
     *
     * @param url url to indetify the transaction.
     */
    
    public Vector deleteResultsAsFitsURL(String url) throws IOException{
        Vector v = new Vector();
        v.addElement("deleteResultsAsFitsURL");
        v.addElement(url);
        return (Vector) query(v).firstElement();
    }
    
    private boolean informedPPSWarning=false;
    
    /**
     * It sends a submit order request to the server.
     *
     * @param v request to execute.
     * @return command to execute (shell or OS dependent).
     */
    
    public String submitRequest(Vector v) throws IOException{
        // The request name is inserted into the caller's own vector. Passing the same vector again
        // adds the name a second time.
        v.insertElementAt("submitRequest", 0);
        Vector command = query(v);
        // A second element in the reply is a warning. Once one has been shown on this instance,
        // later warnings that contain the "SAS Warning" property text are skipped, while any other
        // warning is still shown.
        if (command.size() > 1 && (! informedPPSWarning || ((String)command.elementAt(1)).indexOf(getProperty("SAS Warning"))==-1)){
            Inform.warning((String)command.elementAt(1));
            informedPPSWarning = true;
        }
        return (String) command.firstElement();
    }
    
    /**
     * It checks if an Aknolegment Table has been loaded, if not it returns true and does nothing.<br>
     * If there is an Acknolegement table, it will display the aknoledgments in the table as
     * dialog windows (having Accept and Do not accept as options). In case the Aknowledgement
     * was already accepeted for a given ack, it will not dispaly that ACK.
     * @return false if the user did not accept an acknowledgement, true otherwise
     */
    
    public boolean checkRetrievalAcknowledgement(Frame frame)  {
        
        //If Acks has not been loaded then it will return true and do nothing.
        boolean returnValue=true;
        
        // With no acknowledgement table, or an empty one, retrieval is allowed without asking
        // anything. ackTable is set by getProductSize for PSA.
        if (ackTable!=null&&ackTable.size()>0){  // If Acknolegements Table has been loaded already
            
            String acceptButtons[] = {ACCEPT, DO_NOT_ACCEPT};
            
            int confirm;
            Enumeration ackEnum = ackTable.elements();
            while (ackEnum.hasMoreElements()){
                Object currack = ackEnum.nextElement();
                // Acknowledgements the user has already accepted are kept in a static list, so
                // each one is asked at most once per session for all instances.
                if (adKnowledgeByUserAccepted!=null&&adKnowledgeByUserAccepted.indexOf(currack.toString())!=-1)
                    continue;
                
                //Load information, if it has not been showned already to the user.
                if (helpContent == null){
                    try {
                        readHelpContent();
                    } catch (Exception e) {
                        Inform.error(e);
                    }
                    
                }
                //Without the acknowledgement text it cannot be accepted.
                if (helpContent == null){
                    // If the help text cannot be loaded, the acknowledgement cannot be shown, and
                    // retrieval is refused.
                    returnValue=false;
                    break;
                }
                //Show the question dialog
                confirm = ComponentFactory.showOptionDialog(frame, helpContent.get(currack).toString(), "Acknowledgement",
                        ComponentFactory.JOPT_YES_NO_OPTION, ComponentFactory.JOPT_QUESTION_MESSAGE, acceptButtons, acceptButtons[0]);
                //When do no accept is selected..
                if(confirm == 1){
                    // Option 1 ("Do not Accept") refuses retrieval and stops at once. A dialog
                    // closed without a choice is neither recorded nor treated as a refusal, so it
                    // is asked again next time.
                    returnValue=false;
                    break;
                }
                else if (confirm == 0){ //When accept is selected we need to register this info to skip this ACK
                    // Option 0 ("Accept") records the acknowledgement by its string form, and that
                    // string is what the skip check above compares.
                    if (adKnowledgeByUserAccepted==null)
                        adKnowledgeByUserAccepted=new Vector();
                    adKnowledgeByUserAccepted.addElement(currack.toString());
                }
            }
        }
        return returnValue;
    }
    
    
    /**
     *	It sends a OTF Warning check request to the server and shows the warning
     * returned by the server, if any.
     * @param v  request to execute.
     */
    
    public void checkOTFWarning(Vector v) throws IOException{
        // As in submitRequest, the request name is inserted into the caller's vector. Only a reply
        // with more than one element produces a warning.
        v.insertElementAt("checkOTFWarning", 0);
        Vector command = query(v);
        if (command.size() > 1)  Inform.warning((String)command.elementAt(1));
    }
    
    
    /**
     * It executes the requested command giving a parameter to it and returns
     * the name of the file where the output has been saved.
     *
     * @param comm command to execute.
     * @param param parameter of the command to execute.
     * @return output as a file.
     */
    public String  execute(String comm, String param) throws IOException{
        return (String) query("execute", comm, param);
    }
    
    /**
     * The method getIdaStatus returns the current status message stored at the server.
     * This status message could be used to notify users about server problems or down periods.
     * If the message is empty '' will be returned
     * @return status message to be displayed.
     */
    public  String getIdaStatus() throws IOException{
        
        // An empty or all-blank status gives "". Otherwise only the first call after logAccess
        // answers from the pool. Later calls ask the server, so a status changed during the
        // session is seen.
        if (getProperty("statusMessage").trim().length()>0) {
            if (numberOfStatusRequests++<1)
                return getProperty("statusMessage");
            else
                return (String) query("getProperty", "statusMessage");
            
        }
        else
            return "";
    }
    
    /**
     *  The setIdaStatus sets the text for status message.
     *
     *	@param newStatus String with the new message to be show using the
     *	Status URL to access it. (So the server correctly updates the information)
     */
    
    public void setIdaStatus(String newStatus) throws IOException{
        Vector param=new Vector();
        param.addElement("setIdaStatus");
        param.addElement(newStatus);
        
        // The status is sent to the default server and then to a second fixed host. If the first
        // call fails, the second is not attempted.
        query(param);
        query(param,"archive-mirror.example");
    }
    
    
    /**
     * This method asks the server to write the specified file.
     * @param streamName filename to write it.
     * @return the reply of the server.
     */
    public String writeFile(String streamName) throws IOException{
        return (String) query("writeFile",streamName);
        
    }
    /**
     * This method asks the server to write the given content in the specified file.
     * @param streamName filename to write it.
     * @param val the file content.
     * @return the reply of the server.
     */
    public String writeFile(String streamName, String val) throws IOException{
        return (String) query("writeFile",streamName, val);
        
    }
    
    /**
     * This method asks the server to write the given object.
     * @param streamName the object to write.
     * @param zipped whether the content is zipped.
     * @return the reply of the server.
     */
    public String writeFile(Object streamName, boolean zipped) throws IOException{
        Vector v = new Vector();
        v.addElement("writeFile");
        v.addElement(streamName);
        v.addElement(new Boolean(zipped));
        return (String) query(v).firstElement();
        
    }
    
    
    /**
     * It queries the server and returns the measured data transfer rate.
     * @return the transfer rate in MB per second.
     */
    public  double getBandWidth() throws IOException{
        query("getBandWidth");
        return bandWidth;
    }
    
    
    /**
     * Executed an sql query to the database.
     * @param sentence query to be executed.
     * @return a vector with the values of the query (first element has the column names).
     */
    public Vector dataBaseQuery (String sentence) throws IOException{
        Vector param= new Vector();
        param.addElement("dataBaseQuery");
        param.addElement(sentence);
        
        Vector result=query(param);
        // The first element of the reply is dropped, and the element after it is returned.
        result.removeElementAt(0);
        
        return (Vector)result.firstElement();
    }
    
    
    /**
     *  This method will get the default settings encapsulated in the settings object. It also uses the
     * cache in main Object Pool.
     */
    public Object getDefault(String fileName) throws IOException{
        Object toReturn=null;
        
        // The object pools are tried first. Only the not-found string sends the request to the
        // server.
        toReturn=readObject(fileName);
        
        if (!toReturn.toString().equals("Object not found in table")) return toReturn;
        
        Vector param= new Vector();
        param.addElement("getDefault");
        param.addElement(fileName);
        Vector result=query(param);
        // As in dataBaseQuery, the first element of the reply is dropped and the next one is
        // returned.
        result.removeElementAt(0);
        return result.firstElement();
    }
    
    /**
     * The method retrieveObservations will return the first observations
     * that results of a query.
     */
    public Vector retrieveObservations(int numberOfObservations, QueryVector qVector, ViewVector rVector, ViewVector oldAllRetrieveVector, UserDetails userDetails,
            boolean checkOTFSize)throws IOException
    {
        Vector v = new Vector();
        v.addElement("retrieveObservations");
        v.addElement(new Integer(numberOfObservations));
        v.addElement(qVector);
        // Next is to avoid to long string for the reateveVector sent.
        boolean sendOnlyFirst=true;
        
        // To see if all are equal and use only the first one compare all
        // with the first one, cannot compare only the first and last
        // as there may be a case where that not matters and others where
        // it is needed to check all.
        if (rVector.size()==oldAllRetrieveVector.size() ){
            // The vectors are compared element by element, and only when their sizes match. If
            // every pair is equal, only the first element's ObsView is sent in place of the whole
            // vector, to keep the request small.
            Enumeration elems=rVector.elements();
            Enumeration elems2=oldAllRetrieveVector.elements();
            while ( elems.hasMoreElements()&&elems2.hasMoreElements()) {
                if (!((RetrieveVector)elems.nextElement()).equals((RetrieveVector)elems2.nextElement())){
                    sendOnlyFirst=false;
                    break;
                }
            }
        }
        else
            sendOnlyFirst=false;
        // The server receives either an ObsView or the full ViewVector in this slot, depending on
        // the comparison above.
        if (sendOnlyFirst)
            //To send only one vector to compress the ammount of data transmitted.
            v.addElement(((RetrieveVector)rVector.firstElement()).getObsView());
        else
            v.addElement(rVector);
        v.addElement(userDetails);
        v.addElement(new Boolean(checkOTFSize));
        return (Vector) query(v).firstElement();
    }
    
    /**
     * The method retrieveObservations will return the first observations
     * that results of a user SQL query.
     */
    public Vector retrieveObservations(int numberOfObservations, String userSql, QueryVector qVector, ViewVector rVector, ViewVector oldAllRetrieveVector, UserDetails userDetails, boolean checkOTFSize)
    throws IOException
    {
        // Unlike the other retrieveObservations, this one compares the two view vectors with a
        // single equals call before choosing between the first ObsView and the full vector.
        Vector v = new Vector();
        v.addElement("retrieveObservationsSQL");
        v.addElement(new Integer(numberOfObservations));
        v.addElement(userSql);
        v.addElement(qVector);
        // Next is to avoid to long string for the reateveVector sent.
        if (rVector.equals(oldAllRetrieveVector))
            //To send only one vector to compress the ammount of data transmitted.
            v.addElement(((RetrieveVector)rVector.firstElement()).getObsView());
        else
            v.addElement(rVector);
        v.addElement(userDetails);
        v.addElement(new Boolean(checkOTFSize));
        return (Vector) query(v).firstElement();
    }
    
    
    public Vector retrieveHPDPCatalogs() throws Exception {
        Vector v = new Vector();
        v.addElement("retrieveHPDPCatalogs");
        return (Vector)  query(v).firstElement();
    }
    
    
    public Vector retrieveHPDPSets() throws Exception {
        Vector v = new Vector();
        v.addElement("retrieveHPDPSets");
        return query(v);
    }
    
    
    /**
     * The method insertHPDPSet inserts a Highly Processed Data set for the given observation.
     */
    public Vector insertHPDPSet(int numberOfObservations, UserRegistration user, ObsKeys key, QueryVector qVector) throws IOException{
        Vector v = new Vector();
        v.addElement("insertHPDPSet");
        v.addElement(new Integer(numberOfObservations));
        v.addElement(user);
        v.addElement(key);
        v.addElement(qVector);
        return (Vector) query(v).firstElement();
    }
    
    
    public Vector retrieveHPDPHelp() throws Exception {
        Vector v = new Vector();
        v.addElement("retrieveHPDPHelp");
        return query(v);
    }
    
    public Vector retrieveHPDPFullCatalog(String catalogName, ObsKeys observation) throws Exception {
        Vector v = new Vector();
        v.addElement("retrieveHPDPFullCatalog");
        v.addElement(catalogName);
        v.addElement(observation);
        return query(v);
    }
    
    
    public void saveHPDPCatalogue(String catalogUrl, UserRegistration user, String filename) throws Exception {
        Vector v = new Vector();
        v.addElement("saveHPDPCatalogue");
        v.addElement(catalogUrl);
        v.addElement(user);
        v.addElement(filename);
        query(v);
    }
    
    public void displayHPDPCatalogue(String catalogUrl, UserRegistration user, String filename) throws Exception {
        Vector v = new Vector();
        v.addElement("displayHPDPCatalogue");
        v.addElement(catalogUrl);
        v.addElement(user);
        v.addElement(filename);
        query(v);
    }
    
    
    /**
     * The method insertConcatChain inserts the concatenated chain of the given observation.
     */
    public Vector insertConcatChain(int numberOfObservations, UserRegistration user, ObsKeys key)
    throws IOException{
        Vector v = new Vector();
        v.addElement("insertConcatChain");
        v.addElement(new Integer(numberOfObservations));
        v.addElement(user);
        v.addElement(key);
        return (Vector) query(v).firstElement();
    }
    
    /**
     * The method insertOverlap inserts the observations overlapping the given one.
     */
    public Vector insertOverlap(int numberOfObservations, UserRegistration user, ObsKeys key)
    throws IOException{
        Vector v = new Vector();
        v.addElement("insertOverlap");
        v.addElement(new Integer(numberOfObservations));
        v.addElement(user);
        v.addElement(key);
        return (Vector) query(v).firstElement();
    }
    
    /**
     * The method generateSQL will return the sql generated
     */
    public String generateSQL(QueryVector qVector, ViewVector rVector, ViewVector oldAllRetrieveVector)
    throws IOException{
        Vector v = new Vector();
        v.addElement("generateSQL");
        v.addElement(qVector);
        boolean sendOnlyFirst=true;
        if (rVector.size()==oldAllRetrieveVector.size()){
            Enumeration elems=rVector.elements();
            Enumeration elems2=oldAllRetrieveVector.elements();
            while ( elems.hasMoreElements()&&elems2.hasMoreElements()) {
                if (!((RetrieveVector)elems.nextElement()).equals((RetrieveVector)elems2.nextElement())){
                    sendOnlyFirst=false;
                    break;
                }
            }
        }
        else
            sendOnlyFirst=false;
        if (sendOnlyFirst)
            //To send only one vector to compress the amount of data transmitted.
            v.addElement(((RetrieveVector)rVector.firstElement()).getObsView());
        else
            v.addElement(rVector);
        // The trailing Boolean is always true for this request.
        v.addElement(new Boolean(true));
        return (String) query(v).firstElement();
    }
    
    
    /**
     *  This method allows to retrieve a set of ViewVectors immediately
     */
    public Vector retrieveSet(int numOfObservations, ViewVector viewVectors,
            ViewVector oldAllRetrieveVector, UserDetails userDetails) throws IOException
    {
        // The shortened ObsView form is sent only when the whole view vector equals the previous
        // one.
        Vector v = new Vector();
        v.addElement("retrieveSet");
        v.addElement(new Integer(numOfObservations));
        // Next is to avoid to long string for the reateveVector sent.
        if (viewVectors.equals(oldAllRetrieveVector) ){
            //To send only one vector to compress the ammount of data transmitted.
            v.addElement(((RetrieveVector)viewVectors.firstElement()).getObsView());
        }else
            v.addElement(viewVectors);
        v.addElement(userDetails);
        return (Vector) query(v).firstElement();
    }
    
    
    /**
     *  This method retieves one observation ObsList for SB adition/deletion mechanism.
     */
    
    public Vector retrieveSingleObs(int numOfObservations, RetrievableList singleObsList, ViewVector viewVectors, ViewVector oldAllRetrieveVector,
            UserDetails userDetails)
    throws IOException
    {
        Vector v = new Vector();
        v.addElement("retrieveSingleObs");
        v.addElement(new Integer(numOfObservations));
        v.addElement(singleObsList);
        // Next is to avoid to long string for the reateveVector sent.
        
        ObsKeys keys=viewVectors.getMainKeys();
        
        // The shortened form also requires the view vector's main keys to have the same id as the
        // list's key view.
        if (viewVectors.equals(oldAllRetrieveVector) &&
                keys.getId().equals(singleObsList.getKeyView().getId()) )
            //To send only one vector to compress the ammount of data transmitted.
            v.addElement(((RetrieveVector)viewVectors.firstElement()).getObsView());
        else
            v.addElement(viewVectors);
        v.addElement(userDetails);
        return (Vector) query(v).firstElement();
    }
    
    /**
     *  This method allows to retrieve a set of ViewVectors when a filter has been changed
     */
    public Vector retrieveSetWithFilterChanged(int numOfObservations, ViewVector viewVectors,
            UserDetails userDetails) throws IOException
    {
        Vector v = new Vector();
        v.addElement("retrieveSetWithFilterChanged");
        v.addElement(new Integer(numOfObservations));
        v.addElement(viewVectors);
        v.addElement(userDetails);
        return (Vector) query(v).firstElement();
    }
    
    /**
     *  This method allows to retrieve the field vector and the next row associated
     *  with the observation list that contains unselectable observations after
     *  an operation has been performed (remove, markAll, etc)
     */
    public Vector retrieveSetWithMiscObsList(ViewVector viewVectors, UserDetails userDetails)
    throws IOException
    {
        Vector v = new Vector();
        v.addElement("retrieveSetWithMiscObsList");
        v.addElement(viewVectors);
        v.addElement(userDetails);
        return query(v);
    }
    
    /**
     * The method removeObs will remove the given observations from the observation list
     * in a separate thread.
     *
     * @param type the type of the list.
     * @param userDetails, an UserDetails object
     * @param vection the observations to remove.
     */
    public void removeObs(int type, UserDetails userDetails, Vector vection){
        // These action methods store the request on the instance and send it on a new thread,
        // returning before the server has answered. A second action started on the same instance
        // before run() sends the first overwrites request.
        request = new Vector();
        request.addElement("removeObsFromList");
        request.addElement(new Integer(type));
        request.addElement(userDetails);
        request.addElement(vection);
        actionThread = new Thread(this);
        actionThread.start();
    }
    
    /**
     * The method removeObsSB will remove observations from the Science Program Builder list
     * -- SB CASE --
     *
     * @param userDetails, an UserDetails object
     * @param vection the observations to remove.
     */
    public void removeObsSB(UserDetails userDetails, Vector vection){
        request = new Vector();
        request.addElement("removeObsFromListSB");
        request.addElement(userDetails);
        request.addElement(vection);
        actionThread = new Thread(this);
        actionThread.start();
    }
    
    
    /**
     * The method moveNoPropietaryMarked will move non propietary marked images.
     *
     * @param type the type of the list.
     * @param userDetails, an UserDetails object
     */
    public Vector moveNoPropietaryMarked(int type, UserDetails userDetails) throws IOException{
        Vector v = new Vector();
        v.addElement("moveNoPropietaryMarked");
        v.addElement(new Integer(type));
        v.addElement(userDetails);
        return query(v);
    }
    
    /**
     * The method setProductLevel will set the productLevel value
     * for the observation indicated by obsKeys
     *
     * @param userDetails, an UserDetails object
     * @param obsKey, an ObsKeys object
     */
    synchronized public void setProductLevel(UserDetails userDetails, ObsKeys obsKey){
        request = new Vector();
        request.addElement("setProductLevel");
        request.addElement(userDetails);
        request.addElement(obsKey);
        actionThread = new Thread(this);
        actionThread.start();
    }
    
    /**
     * The method setHasBeenUsed will set the hasBeenUsed value
     * for the observation indicated by obsKeys
     *
     * @param userDetails, an UserDetails object
     * @param obsKey, an ObsKeys object
     * @param columnName, the Column where the processing has been done.
     */
    public void setHasBeenUsed(UserDetails userDetails, ObsKeys obsKey, String columnName){
        request = new Vector();
        request.addElement("setHasBeenUsed");
        request.addElement(userDetails);
        request.addElement(obsKey);
        request.addElement(columnName);
        actionThread = new Thread(this);
        actionThread.start();
    }
    
    /**
     * The method removeHasBeenUsed will remove the hasBeenUsed value
     * for the observation indicated by obsKeys
     *
     * @param userDetails, an UserDetails object
     * @param obsKey, an ObsKeys object
     * @param columnName, the Column where the processing has been done.
     */
    synchronized public void removeHasBeenUsed(UserDetails userDetails, ObsKeys obsKey, String columnName){
        request = new Vector();
        request.addElement("removeHasBeenUsed");
        request.addElement(userDetails);
        request.addElement(obsKey);
        request.addElement(columnName);
        actionThread = new Thread(this);
        actionThread.start();
    }
    
    /**
     * The method setPositionInStack will set the selected position for the pile
     * to use it when objects in the pile differ
     */
    
    public void setPositionInStack(UserDetails userDetails, int selectedPosition){
        request = new Vector();
        request.addElement("setPositionInStack");
        request.addElement(userDetails);
        request.addElement(new Integer(selectedPosition));
        actionThread = new Thread(this);
        actionThread.start();
    }
    /**
     * The method setCommonSpecification will set the position of the selected images
     * as the common position.
     *
     * @param userDetails, an UserDetails object.
     * @param productVectors the ProductVectors which contains the selected images.
     * @param obsKey the ObsKeys related to the selected images.
     */
    
    public void setCommonSpecification(UserDetails userDetails, ProductVector productVectors, ObsKeys obsKey){
        request = new Vector();
        request.addElement("setCommonSpecification");
        request.addElement(userDetails);
        request.addElement(productVectors);
        request.addElement(obsKey);
        actionThread = new Thread(this);
        actionThread.start();
        // Unlike most actions, this one blocks the caller, polling every 5 ms until run() clears
        // actionThread. An interrupt ends the wait early.
        try{
            while (actionThread!=null)
                Thread.sleep(5);
        } catch (InterruptedException i){}
    }
    
    
    /**
     * The method removeMarked will remove marked observations for one user.
     *
     * @param keys the type of the list.
     */
    public Vector removeMarked(int keys, UserDetails userDetails)  throws IOException{
        Vector v = new Vector();
        
        v.addElement("removeMarked");
        v.addElement(new Integer(keys));
        v.addElement(userDetails);
        return query(v);
    }
    
    /**
     * The method removeMarkedSB will remove marked Science Ground Segment observations from the
     * Science Program Builder view for one user.
     *
     * @param userDetails an UserDetails object.
     */
    
    public Vector removeMarkedSB(UserDetails userDetails) throws IOException{
        Vector v = new Vector();
        
        v.addElement("removeMarkedSB");
        v.addElement(userDetails);
        return query(v);
    }
    
    /**
     *
     * @param userDetails an UserDetails containing the userDetails's name.
     * @param settings the uIStet of the current user.
     */
    
    public void setState(UserDetails userDetails, Settings settings) throws Exception{
        Vector v = new Vector();
        v.addElement("setState");
        v.addElement(userDetails);
        v.addElement(settings);
        query(v);
    }
    
    public void markAll(int type,UserDetails userDetails)
    {
        request = new Vector();
        request.addElement("markAll");
        request.addElement(new Integer(type));
        request.addElement(userDetails);
        actionThread = new Thread(this);
        actionThread.start();
        // markAll and markAllSB wait the same way, so callers can rely on the marks being stored
        // when these methods return.
        try{
            while (actionThread!=null)
                Thread.sleep(5);
        } catch (InterruptedException i){}
    }
    
    
    /**
     * It marks all the Ground Segment Observations shown in the Science Program Builder
     * marked catalog for the given userDetails.
     *
     * @param userDetails an UserDetails containing the userDetails's name.
     */
    public void markAllSB(UserDetails userDetails){
        request = new Vector();
        request.addElement("markAllSB");
        request.addElement(userDetails);
        actionThread = new Thread(this);
        actionThread.start();
        try{
            while (actionThread!=null)
                Thread.sleep(5);
        } catch (InterruptedException i){}
    }
    
    
    /**
     * The method mark saves a marked entry in the database.  The observation
     * would show in the perforating view in IDA.
     *
     * @param obsKeys, an ObsKeys containing the obs name, ID
     * @param userDetails an UserDetails containing the userDetails's name.
     */
    public void mark(int type,UserDetails userDetails,ObsKeys obsKeys){
        request = new Vector();
        request.addElement("mark");
        request.addElement(new Integer(type));
        request.addElement(userDetails);
        request.addElement(obsKeys);
        actionThread = new Thread(this);
        actionThread.start();
    }
    
    
    /**
     * The method markSB saves a marked Ground Segment entry in the database.  The observation
     * would show in the Science Program Builder view in IDA.
     *
     * @param obsKeys, an ObsKeys containing the obs name, ID
     * @param userDetails an UserDetails containing the userDetails's name.
     */
    public void markSB(UserDetails userDetails,ObsKeys obsKeys){
        request = new Vector();
        request.addElement("markSB");
        request.addElement(userDetails);
        request.addElement(obsKeys);
        actionThread = new Thread(this);
        actionThread.start();
    }
    
    
    /**
     * The method unMark removes a marked entry in the database.  The observation
     * wouldn't show in the differential window.
     *
     * @param obsKeys, an ObsKeys containing the obs name, ID
     * @param userDetails an UserDetails containing the userDetails's name.
     */
    public void unMark(int type,UserDetails userDetails,ObsKeys obsKeys) {
        request = new Vector();
        request.addElement("unMark");
        request.addElement(new Integer(type));
        request.addElement(userDetails);
        request.addElement(obsKeys);
        actionThread = new Thread(this);
        actionThread.start();
    }
    
    
    /**
     * It unMarks the specified Ground Segment observation for the given userDetails from
     * the Science Program Builder marked catalog.
     *
     * @param obsKeys, an ObsKeys containing the obs name, ID
     * @param userDetails an UserDetails containing the userDetails's name.
     */
    public void unMarkSB(UserDetails userDetails, ObsKeys obsKeys){
        request = new Vector();
        request.addElement("unMarkSB");
        request.addElement(userDetails);
        request.addElement(obsKeys);
        actionThread = new Thread(this);
        actionThread.start();
    }
    
    
    /**
     * The method unMarkAll acts as a reset of markedobservations in the datatbase.
     *
     * @param userDetails an UserDetails containing the user's name.
     */
    public void unMarkAll(int type,UserDetails userDetails) {
        request = new Vector();
        request.addElement("unMarkAll");
        request.addElement(new Integer(type));
        request.addElement(userDetails);
        actionThread = new Thread(this);
        actionThread.start();
    }
    
    public void unMarkAllSB(UserDetails userDetails) {
        request = new Vector();
        request.addElement("unMarkAllSB");
        request.addElement(userDetails);
        actionThread = new Thread(this);
        actionThread.start();
    }
    
    /**
     * The getUsedKeys method will return all the obs keys associated with the
     * object images that where selected by a user.
     * @return an ObsKeys array that can be null.
     */
    public Vector getUsedKeys(UserDetails userDetails)  throws IOException{
        Vector v = new Vector();
        v.addElement("getUsedKeys");
        v.addElement(userDetails);
        return (Vector) query(v).firstElement();
    }
    
    /**
     * The getSBUsedKeys method will return all the Science Program Builder obs keys
     * associated with the object images that where selected by a user.
     * @return an ObsKeys array that can be null.
     */
    public Vector getSBUsedKeys(UserDetails userDetails)  throws IOException{
        Vector v = new Vector();
        v.addElement("getSBUsedKeys");
        v.addElement(userDetails);
        return (Vector) query(v).firstElement();
    }
    
    
    /**
     * The retrieveInfo method retrieve the information of certain
     * observation.
     *
     * @param obsKeys the observation id that will be used to retrieve
     * the info.
     * @param retrievableView the view to retrieve.
     * @return the info retrieve as a Vector, null if there were not
     * entries in the database
     */
    public Vector retrieveInfo(ObsKeys obsKeys,RetrieveVector retrievableView) throws IOException{
        //Just a little trick not the top performence...but good enough.
        ObsList singleObs=new ObsList();
        // The single observation is wrapped in an ObsList so that the list request can be reused,
        // and the first element of its result is returned.
        singleObs.add(obsKeys);
        return (Vector) retrieveInfo(singleObs,retrievableView).firstElement();
    }
    
    
    /**
     * The retrievePostcard method retrieve the postcards of certain
     * observation.
     *
     * @param obsKeys the obs. keys that will be used to retrieve
     * the postcard.
     * @param retrievableView to retrieve.
     * @return the postcard retrieved.
     */
    public Vector retrievePostcard(ObsKeys obsKeys,RetrieveVector retrievableView) throws IOException{
        Vector v = new Vector();
        v.addElement("retrievePostcard");
        v.addElement(obsKeys);
        v.addElement(retrievableView);
        return query(v);
    }
    
    /**
     * The retrieveInfo method retrieve the information of certain
     * observations.
     *
     * @param obsList the observationList to use to retrieve the info.
     * @param retrievableView the view to retrieve.
     * @return the info retrieve as a Vector, null if there were not
     * entries in the database
     */
    
    public Vector retrieveInfo(ObsList  obsList, RetrieveVector retrievableView) throws IOException{
        Vector v = new Vector();
        v.addElement("retrieveInfo");
        v.addElement(obsList);
        v.addElement(retrievableView);
        return (ResultsVector) query(v).firstElement();
    }
    
    /**
     * The retrieveInfo method retrieve the information of certain
     * observations.
     *
     * @param numOfObservations number of observations to be retrieved.
     * @param obsList the observationList to use to retrieve the info
     * @param rVector the view to retrieve.
     * @param user the registration of the user.
     * @return the info retrieve as a Vector, null if there were not
     * entries in the database
     */
    public Vector retrieveInfo(int numOfObservations, ObsList  obsList, RetrieveVector rVector, UserRegistration user)
    throws IOException{
        Vector v = new Vector();
        v.addElement("retrieveInfo");
        v.addElement(new Integer(numOfObservations));
        v.addElement(obsList);
        v.addElement(rVector);
        v.addElement(user);
        return (ResultsVector) query(v).firstElement();
    }
    
    
    /**
     * The retrieveFootPrints method retrieve the footprints of the current user.
     *
     * @param user the registration of the user.
     * @param publicOn whether the public footprints are retrieved.
     * @param personalOn whether the personal footprints are retrieved.
     * @return the footprints retrieved
     */
    public Vector retrieveFootPrints(UserRegistration user,boolean publicOn, boolean personalOn)
    throws IOException{
        Vector v = new Vector();
        v.addElement("retrieveFootPrints");
        v.addElement(user);
        v.addElement(new Boolean (publicOn));
        v.addElement(new Boolean(personalOn));
        return query(v);
    }
    
    /**
     * The retrieveChain method retrieve the chain of certain
     * observation.
     *
     * @param obsKeys observation of the ObsKeys
     * @return the chain retrieved
     */
    public Vector retrieveChain(ObsKeys obsKeys)
    throws IOException{
        Vector v = new Vector();
        v.addElement("retrieveChain");
        v.addElement(obsKeys);
        return (Vector) query(v).firstElement();
    }
    
    
    /**
     * The retrieveOverlapping method retrieve the footprints of the overlapping
     * observations.
     * @param obsKeys observation of the ObsKeys
     * @return the footprints retrieved
     */
    public Vector retrieveOverlapping(ObsKeys obsKeys)
    throws IOException{
        Vector v = new Vector();
        v.addElement("retrieveOverlapping");
        v.addElement(obsKeys);
        return (Vector) query(v).firstElement();
    }
    
    
    /**
     * The getProductSize method retrieve the size of certain
     * array of product ids
     *
     * @param v to retrieve the size.
     * @return the double represent to the size in bytes
     * of the product ids
     */
    public Double getProductSize(Vector v) throws IOException{
        // The request name is inserted into the caller's vector. Element 0 of the reply must be a
        // Number, for example an Integer 2048, which becomes the Double 2048.0.
        v.insertElementAt("getProductSize", 0);
        Vector a = query(v);
        Double amount=new Double(((Number)a.elementAt(0)).doubleValue());
        
        // For PSA, element 1 of the reply replaces the static acknowledgement table used by
        // checkRetrievalAcknowledgement.
        if (Config.satelliteAcronym().equalsIgnoreCase("PSA"))
            ackTable=(Vector)a.elementAt(1);
        return amount;
    }
    
    /**
     * The getLevelFiles method retrieve the files that will be assoiciated with
     * each level of product level order.
     *
     * @param name string representing the level.
     * @return a vector with all the files associated to a particular level
     */
    
    public Vector getLevelFiles(String name)
    throws IOException{
        //Try with ObjectPool
        Object value=readObject(name);
        if (value == null ||(value instanceof String && value.toString().equals("Object not found in table"))) {
            Vector v = new Vector();
            v.addElement("getLevelFiles");
            v.addElement(name);
            value = query(v).firstElement();
        }
        return (Vector) value;
    }
    
    
    /**
     * This method will update the HPDP expertise catalog.
     *
     * @param techName string representing the new expertise.
     * @param hpdpId esidentifier of the hpdp set modified.
     */
    
    public void updateTech(String techName, Integer hpdpId) throws IOException{
        Vector v = new Vector();
        v.addElement("updateTech");
        v.addElement(techName);
        v.addElement(hpdpId);
        query(v);
    }
    
    /**
     * This method will retrieve the HPDP sets matching the given one.
     *
     * @param hpdpId identifier of the hpdp set.
     */
    
    public Vector retrieveMatchingHPDPSets(Integer hpdpId) throws IOException{
        Vector v = new Vector();
        v.addElement("retrieveMatchingHPDPSets");
        v.addElement(hpdpId);
        return (Vector)query(v).firstElement();
    }
    
    
    /**
     * This method will retrieve all the HPDP sets.
     */
    public Vector retrieveAllHPDPSets() throws IOException{
        Vector v = new Vector();
        v.addElement("retrieveAllHPDPSets");
        return (Vector)query(v).firstElement();
    }
    
    
    /**
     * This method will update some of the partition data of the database.
     *
     * @param partitionName string representing the partition name in which the data
     * will be updated.
     * @param names vector containing the names of the fields that will be inserted.
     * @param expertCodes Hashtable containing the expert codes related to the expertise.
     * @param expertiseNames Hashtable containing the expertise names related to the expertise
     * field.
     */
    
    public void addUserDataWithCode(String partitionName, Vector names, Hashtable expertCodes,
            Hashtable expertiseNames, boolean update) throws IOException{
        Vector v = new Vector();
        v.addElement("addUserDataWithCode");
        v.addElement(partitionName);
        v.addElement(names);
        v.addElement(expertCodes);
        v.addElement(expertiseNames);
        v.addElement(new Boolean(update));
        query(v);
    }
    
    
    /**
     * This method will update some of the partition data of the database.
     *
     * @param partitionName string representing the partition name in which the data
     * will be updated.
     * @param names vector containing the names of the fields that will be inserted.
     * @param expertCodes Hashtable containing the expert codes related to the expertise.
     * @param expertiseNames Hashtable containing the expertise names related to the expertise
     * field.
     */
    
    public void addUserDataWithTech(String partitionName, Vector names, Hashtable expertCodes,
            Hashtable expertiseNames, boolean update) throws IOException{
        Vector v = new Vector();
        v.addElement("addUserDataWithTech");
        v.addElement(partitionName);
        v.addElement(names);
        v.addElement(expertCodes);
        v.addElement(expertiseNames);
        v.addElement(new Boolean(update));
        query(v);
    }
    /**
     * This method validates the user data will be updated.
     *
     * @param newUserData Hashtable representing the user new data.
     */
    public void validateUserData(Hashtable newUserData) throws IOException{
        Vector v = new Vector();
        v.addElement("validateUserData");
        v.addElement(newUserData);
        query(v);
    }
    
    
    
    /**
     * This method will update the user data.
     *
     * @param oldUserData Hashtable representing the user old data.
     * @param newUserData Hashtable representing the user new data.
     */
    public void updateUserData(Hashtable oldUserData, Hashtable newUserData) throws IOException{
        Vector v = new Vector();
        v.addElement("updateUserData");
        v.addElement(oldUserData);
        v.addElement(newUserData);
        query(v);
    }
    
    
    
    /**
     * This method will add new data to the updates table .
     *
     * @param id Identifier of the updater to be associated to the summary.
     * @param summary String representing the summary of the updates made
     * to the partition.
     */
    
    public void addTechicalReportSummary(int id, String summary) throws IOException{
        Vector v = new Vector();
        v.addElement("addTechicalReportSummary");
        v.addElement(new Integer(id));
        v.addElement(summary);
        query(v);
    }
    
    /**
     * This method will get the summary corresponding to the report
     * id indicated by parameter.
     *
     * @param reportNumber Identifier of the report.
     */
    
    public String getTechicalReportSummary(Integer reportNumber) throws IOException{
        Vector v = new Vector();
        v.addElement("getTechicalReportSummary");
        v.addElement(reportNumber);
        return (String)query(v).firstElement();
    }
    
    
    /**
     * This method logs the access of the user on the server and loads the main
     * object pool from the reply.
     */
    
    public void logAccess(UserDetails userDetails) throws IOException{
        Vector v = new Vector();
        v.addElement("logAccess");
        v.addElement(userDetails);
        try{
            // The client version is sent only if util.PmaVersion can be loaded and created. Any
            // failure, including a missing class, is ignored, and the request is sent without the
            // version.
            PmaVersionInterface versionC=(PmaVersionInterface)Class.forName("util.PmaVersion").newInstance();
            v.addElement(versionC.getVersion());
        }
        catch(Throwable t){} //This way we make sure IDA will work in its way even if this call fails...
        // might compromise measurement of usage i the Config file is not setup properly.
        Vector response=queryWithTimeOut(v);
        // The level-0 object pool is filled only here, from the first element of the reply.
        // readObject(String,int) never loads level 0 from the JAR or the server.
        objectPool[0] = (Hashtable)response.firstElement();
        // Resetting the counter makes the next getIdaStatus call answer from the freshly loaded
        // pool again.
        numberOfStatusRequests = 0;
    }
    
    //The Thread to make the time out request !
    private Thread logRequestThread=null;
    
    
    /**
     * This opens the socket on a background thread and waits for it for at most 30 seconds. If the
     * socket never appears, the whole application switches to the proxy and the request goes
     * through it instead.
     */
    public Vector queryWithTimeOut(Vector v) throws IOException {
        Object lock = null;
        logRequestThread=new Thread(this);
        logRequestThread.start();
        
        // The monitor calls timeOut() after 30,000 ms (30 seconds). timeOut() clears
        // logRequestThread, which ends the polling loop below even if the socket is still not
        // open.
        MonitorThread mt = new MonitorThread(this,30000);
        
        //Get to the direct connection... (It has 30 Secs to open the socket)
        mt.start();
        mt.startMonitor();
        
        // The loop checks once per second. It stops when run() has set socket, or when run() or
        // timeOut() has cleared logRequestThread.
        while (socket==null&&logRequestThread!=null){
            try{
                Thread.sleep(1000);
            }
            catch(InterruptedException e){
            }
        }
        
        mt.endMonitor();
        
        
        Vector retVal;
        
        // A socket opened by run() is used directly here, so the request skips querySocket's port
        // selection and backup retry.
        if (socket!=null)
            retVal=query(v,socket);
        else{
            // setProxy is static, so after a 30-second failure every later request in the session
            // goes through the proxy.
            this.setProxy(true); //If for some reason there is not connection throug socket setup proxy.
            retVal=query(v);
        }
        return retVal;
    }
    
    // To implement the TImeOut to the daemon, to setup proxy if the SOCKET connection fails
    public void timeOut(){
        // Called by MonitorThread when its time runs out. Clearing the thread field is the only
        // signal queryWithTimeOut waits for.
        logRequestThread=null;
    }
    /**
     *  Opens the socket for a time out request, otherwise handles the pending action (non-query) request.
     */
    public synchronized void run() {
        //We will handle the whatever query to open a socket...
        if (logRequestThread!=null){
            // run() chooses its branch by whether logRequestThread is set. While a timed request
            // is pending on this instance, a background action started on the same instance would
            // open a socket instead of sending its request. run() is synchronized, so only one of
            // the two branches runs at a time per instance.
            try{
                String codeBase=Config.javaServerHost;
                if (!codeBaseHost.equals(codeBase)&&!Config.isJava2())
                    PrivilegeManager.enablePrivilege("UniversalConnect");
                
                // Only the primary port is tried here; the backup port is never used on this path.
                // A failure is just printed, and queryWithTimeOut then falls back to the proxy.
                socket=new Socket(codeBase, new Integer(Config.javaServerPort).intValue());
                socket.setSoTimeout(timeOut);
                // this is to stablish internet connection trough our own socket server
                requestPool.push(this);
            }	catch(Exception e) {
                System.out.println("Failed on server 1");
            }
            //Reinitalize the request thread..(ended correctly)
            logRequestThread=null;
        }
        else{
            // Background actions send the pending request and discard the reply. Failures are
            // shown to the user through Inform.error and never reach the code that started the
            // action.
            try {
                // This is to handle all requests non-query, subscribe, unsubscribe
                query(request);
                // Clearing actionThread is what releases callers that poll it, such as markAll. It
                // is cleared on both success and failure, so those loops always end once the
                // request finishes.
                actionThread=null;
            }	catch(Exception e) {
                actionThread=null;
                Inform.error(e);
            }
        }
    }
    
    /**
     * The method removeObsList will remove the observation list of the user
     * in a separate thread.
     *
     * @param userDetails an UserDetails object.
     */
    public void removeObsList(UserDetails userDetails) {
        request = new Vector();
        request.addElement("removeObsList");
        request.addElement(userDetails);
        actionThread = new Thread(this);
        actionThread.start();
    }
    
    
    /** registers the given userDetails
     */
    
    public void registerUser (UserDetails userDetails) throws IOException {
        Vector v = new Vector();
        v.addElement("registerUser");
        v.addElement(userDetails);
        query(v);
    }
    
    
    public void  updateUserRegistration (UserRegistration usr) throws IOException {
        Vector v = new Vector();
        v.addElement("updateUserRegistration");
        v.addElement(usr);
        query(v);
    }
    
    
    public UserRegistration  loginUser (UserDetails userDetails, String login, String passWrd) throws IOException {
        UserRegistration usr;
        Vector v = new Vector();
        v.addElement("loginUser");
        v.addElement(userDetails);
        v.addElement(login);
        v.addElement(passWrd);
        usr = (UserRegistration) query(v).firstElement();
        return usr;
    }
    
    
    public void logout (UserDetails userDetails) throws IOException {
        Vector v = new Vector();
        v.addElement("logout");
        v.addElement(userDetails);
        query(v);
    }
    
    
    public void changeUserPassword(String userDetailsId, String oldPass, String newPass,
            String confirmPass, String hint) throws IOException {
        Vector v = new Vector();
        v.addElement("changeUserPassword");
        v.addElement(userDetailsId);
        v.addElement(oldPass);
        v.addElement(newPass);
        v.addElement(confirmPass);
        v.addElement(hint);
        query(v);
    }
    
    
    public void changeNotification(String userGroup,
            String notRef,
            String level,
            String notText) throws IOException{
        Vector v = new Vector();
        v.addElement("changeNotification");
        v.addElement(userGroup);
        v.addElement(notRef);
        v.addElement(level);
        v.addElement(notText);
        query(v);
    }
    
    
    public void removeNotification(String userGroup,
            String notRef,
            String level,
            String notText) throws IOException{
        Vector v = new Vector();
        v.addElement("removeNotification");
        v.addElement(userGroup);
        v.addElement(notRef);
        v.addElement(level);
        v.addElement(notText);
        query(v);
    }
    
    
    public double getRemainingQuota (String group) throws IOException {
        double quota;
        Vector v = new Vector();
        v.addElement("getRemainingQuota");
        v.addElement(group);
        // The reply must hold a Float; any other type fails the cast.
        quota = ((Float) query(v).firstElement()).doubleValue();
        return quota;
    }
    
    
    
    
    public Vector getRequestStatus(QueryVector qv, Long uid, UserDetails user)throws IOException{
        Vector v = new Vector();
        v.addElement("getRequestStatus");
        v.addElement(qv);
        v.addElement(uid);
        v.addElement(user);
        return (Vector) query(v).firstElement();
    }
    
    
    private static Date serverTime=null;
    
    
    /**
     *  Gets server time-of-day, asked to the server only once.
     */
    public Date getServerTime() throws IOException {
        // Asked only once per run for all instances, so later calls return the same Date, not the
        // current server time.
        if (serverTime==null) {
            Vector v = new Vector();
            v.addElement("getServerTime");
            serverTime=(Date)query(v).firstElement();
        }
        return serverTime;
    }
    
    
    /**
     *  Gets information to access the CMDB
     */
    public CMDBInfoContainer readResolverHandler() throws IOException {
        // The reply is cached per instance. If the first reply is not a CMDBInfoContainer with
        // resolvers, the request is sent once more, and that second reply is cached whatever it
        // holds.
        if (dbInfo==null){
            Vector v = new Vector();
            v.addElement("readResolverHandler");
            dbInfo = query(v).firstElement();
            if (! ( dbInfo instanceof CMDBInfoContainer && ((CMDBInfoContainer)dbInfo).containsResolvers()) )
                dbInfo = query(v).firstElement();
        }
        
        return (CMDBInfoContainer)dbInfo;
    }
    
    
    /** Sends the query directly to the local CMDB
     */
    
    public StringBuffer directQuery (String query) throws IOException {
        Vector v = new Vector();
        v.addElement("directQuery");
        v.addElement(query);
        
        return (StringBuffer)query(v).firstElement();
    }
    
    
    /**
     * This method evaluates the existence of one publication in the data base
     */
    public boolean publicationExists(String pubName) throws IOException{
        Vector v = new Vector();
        v.addElement("publicationExists");
        v.addElement(pubName);
        return ((Boolean) query(v).firstElement()).booleanValue();
    }
    
    /**
     * The retrieve publication information.
     * @param pubName a String containing the pub name
     * and ID
     */
    public Vector retrievePublication(String pubName) throws IOException{
        Vector v = new Vector();
        v.addElement("retrievePublication");
        v.addElement(pubName);
        return (Vector) query(v).firstElement();
    }
    
    public Vector fillNameEmail(String id) throws IOException{
        Vector v = new Vector();
        v.addElement("fillNameEmail");
        v.addElement(id);
        return (Vector) query(v).firstElement();
    }
    
    public Vector getAot(String obsId) throws IOException{
        Vector v = new Vector();
        v.addElement("getAot");
        v.addElement(obsId);
        return (Vector) query(v).firstElement();
    }
    
    /**
     * This method will retrieve the number of the publications stored in IDA.
     * @return String containing the publication's number.
     */
    
    public String getPublicationsNumber() throws IOException{
        Vector v = new Vector();
        v.addElement("getPublicationsNumber");
        return (String) query(v).firstElement();
    }
    
    
    public String getPublicationsNumber(String instName) throws IOException{
        Vector v = new Vector();
        v.addElement("getPublicationsNumber");
        v.addElement(instName);
        return (String) query(v).firstElement();
    }
    
    
    /**
     * This method retrieves the initial publications' list
     * @param number Number of the publications will be retrieved.
     * @return Vector of publications.
     */
    public Vector getPublicationsList(int number) throws IOException{
        Vector v = new Vector();
        v.addElement("getPublicationsList");
        v.addElement(new Integer(number));
        return (Vector) query(v).firstElement();
    }
    
    public Vector getPublicationsList(String instName, int number) throws IOException{
        Vector v = new Vector();
        v.addElement("getPublicationsList");
        v.addElement(instName);
        v.addElement(new Integer(number));
        return (Vector) query(v).firstElement();
    }
    
    /**
     * This method will delete a publication from the database.
     * @param publicationCode Code of publication to delete.
     */
    
    public void deletePublication(String publicationCode) throws IOException{
        Vector v = new Vector();
        v.addElement("deletePublication");
        v.addElement(publicationCode);
        query(v);
    }
    
    
    /**
     * This method adds the new publication.
     */
    
    public void addPublication(String code, String publName, Integer year,
            Integer volume, String url, String title,
            String keywords, Integer startPage,
            Integer endPage) throws IOException{
        Vector v = new Vector();
        v.addElement("addPublication");
        v.addElement(code);
        v.addElement(publName);
        v.addElement(year);
        v.addElement(volume);
        v.addElement(url);
        v.addElement(title);
        v.addElement(keywords);
        v.addElement(startPage);
        v.addElement(endPage);
        query(v);
    }
    
    
    /**
     * This method adds the new authors to a publications.
     */
    public void addAuthor(String code, String name) throws IOException{
        Vector v = new Vector();
        v.addElement("addAuthor");
        v.addElement(code);
        v.addElement(name);
        query(v);
    }
    
    
    /**
     * This method adds the new observations to a publications.
     */
    
    public void addObservation(String code, Integer obsId) throws IOException{
        Vector v = new Vector();
        v.addElement("addObservation");
        v.addElement(code);
        v.addElement(obsId);
        query(v);
    }
    
    
    
    public Object query(String query) throws IOException{
        Vector v = new Vector();
        v.addElement(query);
        return query(v).firstElement();
    }
    
    
    public Object query(String query,Object properties) throws IOException{
        Vector v = new Vector();
        v.addElement(query);
        v.addElement(properties);
        return query(v).firstElement();
    }
    
    
    
    public Object query(String query,String properties,String server) throws IOException{
        Vector v = new Vector();
        v.addElement(query);
        v.addElement(properties);
        return query(v,server).firstElement();
    }
    
    /**
     * The query method gets the reply from the server.
     *
     * @param v the query to be send to the server.
     * @return the reply received from the server.
     */
    public Vector query(Vector v) throws IOException{
        return query(v,Config.javaServerHost);
    }
    
    
    
    /**
     * Every request passes through here. A failure whose message starts with "ServerException:"
     * came from the server's own logic. It is rethrown at once with the prefix removed and is
     * never retried. Any other failure is retried once through the HTTP proxy, unless this
     * instance runs from a JSP server. In that case the error goes straight back to the caller as
     * an IOException.
     */
    public Vector query(Vector v,String host) throws IOException {
        requestCancelled=false;
        try {
            if (usingProxy!=null&&usingProxy.booleanValue())
                return queryProxy(v,host);
            else
                return querySocket(v,host);
            
        } catch(Exception e) {
            e.printStackTrace();
            //If the error it is related with server-business logic return to client.
            if (e.getMessage().startsWith("ServerException:")){
                // Only the text after the first colon reaches the caller. For example,
                // "ServerException:Request Cancelled" becomes an IOException with the message
                // "Request Cancelled".
                String msg = e.getMessage();
                msg = msg.substring(msg.indexOf(":")+1, msg.length());
                throw (new IOException(msg));
            }
            //If is executing not from a JSP Server
            //then we will retry using another mechanism,
            // if the error came from a httpServer then,
            // there is simply the rror
            
            else if (!jspServer){
                //If we do access to IDA directly trough Proxy we
                //cannot speak of logging counts on the server
                if (((String)v.firstElement()).equals("logAccess")&&!usingProxy){
                    // A failed logAccess switches every instance to the proxy, because usingProxy
                    // is static. All later requests in the session then skip the direct socket.
                    // Other requests fall back to the proxy only for this one call.
                    setProxy(true);
                }
                // This proxy retry is the last attempt. Whatever it throws is wrapped as an
                // IOException that keeps only the message.
                try {
                    return queryProxy(v,host);
                } catch (Exception e1) {
                    throw (new IOException(e1.getMessage()));
                }
            }
            else
                throw (new IOException(e.getMessage()));
        }
    }
    
    
    /**
     * The queryProxy method gets the reply from the server trough IDA proxy servlet
     * @param v the query to be send to the server.
     * @param host host to connecto
     * @return the reply received from the server.
     */
    public Vector queryProxy(Vector v,String host) throws Exception {
        // The proxy call is an HTTP connection to Config.javaProxyPort on the given host. The
        // request is written as the body and the reply is read from the response. Any exception in
        // this first attempt is swallowed, so a failure simply leaves vec null and triggers the
        // single retry below.
        Vector vec = null;
        
        //try first ussing preconfigued mechanism trough local servlet
        
        try {
            String codeBase=host;
            if (!codeBaseHost.equals(codeBase)&&!Config.isJava2())
                PrivilegeManager.enablePrivilege("UniversalConnect");
            
            URL url = new URL(new StringBuffer().append("http://").append(codeBase).append(":").append(Config.javaProxyPort).toString());
            urlconnection = url.openConnection();
            
            // The request is pushed so that cancel() can find it while the HTTP exchange is
            // running. It is popped once the reply has been read.
            requestPool.push(this); // this is to stablish internet connection trough our own farm
            urlconnection.setUseCaches(false);
            urlconnection.setDoOutput(true);
            vec = query(v,urlconnection);
            
            if (!requestPool.empty()) requestPool.pop();
        } catch (Exception e) {
        }
        
        // A cancelled request is never retried and never returns data. It always ends in the
        // "ServerException:Request Cancelled" exception below, which query(Vector,String) passes
        // on without a proxy retry.
        if (!requestCancelled) {
            // A null or empty reply counts as a failure. Unlike the first attempt, exceptions from
            // this second attempt propagate to the caller.
            if (vec==null||vec.size()==0) {// Try again once
                
                String codeBase=host;
                if (!codeBaseHost.equals(codeBase)&&!Config.isJava2())
                    PrivilegeManager.enablePrivilege("UniversalConnect");
                
                URL url = new URL(new StringBuffer().append("http://").append(codeBase).append(":").append(Config.javaProxyPort).toString());
                
                urlconnection = url.openConnection();
                requestPool.push(this); // this is to stablish internet connection trough our own farm
                
                urlconnection.setUseCaches(false);
                urlconnection.setDoOutput(true);
                vec = query(v,urlconnection);
                if (!requestPool.empty()) requestPool.pop();
            }
            
            // The server reports errors as exception objects inside the reply vector. These are
            // turned into a thrown exception here, so callers only ever receive replies that
            // contain no exception.
            Exception returnEx = getException(vec);
            if(returnEx != null){
                throw returnEx;
            }
            else{
                return vec;
            }
        }
        
        //The request was cancelled; the prefix marks it as a server message.
        throw (new IOException("ServerException:Request Cancelled"));
    }
    
    public Vector query(Vector v, URLConnection con) throws IOException {
        try {
            //set up the connection
            OutputStream os = con.getOutputStream();//outToServer
            DataOutputStream outToServer = new DataOutputStream(os);
            //send status and export descriptor
            send(outToServer, v);
            InputStream inFromServer = con.getInputStream();
            DataInputStream in = new DataInputStream(new BufferedInputStream(inFromServer));
            // If the request was cancelled while the body was being sent, null is returned without
            // reading the reply. queryProxy then treats this as cancelled, not as empty.
            if(requestCancelled) return null;
            Vector response = (Vector) read(in);
            // close the connection
            try{
                outToServer.close();
                in.close();
            } catch (IOException e) {}
            return response;
            
        } catch(  Exception e) {
            // Failures after a cancellation are reported with the server prefix, so the caller
            // gets "Request Cancelled" and no proxy retry. Any other failure keeps only its
            // message.
            if(requestCancelled) throw (new IOException("ServerException:Request Cancelled"));
            throw (new IOException(e.getMessage()));
        }
    }
    
    
    
    /**
     * Send the status and export descriptor to the server.
     *
     * @param out the output ground between server and applet.
     * @param obj the request to send to the server.
     */
    
    protected void send(DataOutputStream out, Object obj) throws Exception {
        //write the status, and export descriptor to a byte stream
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // The HTTP framing is a four-byte big-endian length from writeInt, followed by the
        // serialized object. For example, a 300-byte serialized vector goes out as the bytes 00 00
        // 01 2C and then the 300 bytes. read(DataInputStream) expects exactly this layout.
        ObjectOutputStream so = new ObjectOutputStream(bout);
        so.writeObject(obj);
        so.flush();
        so.close();
        //get the object and write it to the socket
        byte[] buf = bout.toByteArray();
        //write the count header
        out.writeInt(buf.length);
        //write the object
        out.write(buf);
        out.flush();
    }
    
    
    
    /**
     * The argument is not used; each call waits 20 ms on this object's monitor. Cancellation
     * surfaces here as an unchecked exception carrying the "ServerException:" prefix, so that both
     * read loops stop within about 20 ms of setCancelled.
     */
    protected boolean waitWithCancel(int timeOut){
        try {
            synchronized(this){
                wait(20);
            }
        } catch (InterruptedException e) {
            //we accept not being waited
        }
        
        // It always returns true unless it throws. That lets it sit inside a while condition as a
        // pause that can be cancelled.
        if(requestCancelled) throw new RuntimeException("ServerException:Request Cancelled");
        return true;
    }
    
    /**
     * Read the info vector from the server
     *
     * @param in the input stream with information from server
     * @return the return information from the server
     */
    protected Object read(DataInputStream in) throws Exception {
        //read the byte count
        while(in.available()==0&&waitWithCancel(20));
        // The first four bytes give the length of the serialized reply, and the buffer is
        // allocated to exactly that size.
        int count = in.readInt();
        //read the object
        byte[] buf = new byte[count];
        double timeIni = new Date().getTime()/1000.0;
        int readSoFar = 0;
        // read may return fewer bytes than requested, so the loop continues until the whole
        // counted reply is in the buffer. An end of stream before then is reported as a closed
        // connection.
        while(readSoFar<buf.length) {
            if(in.available()==0) waitWithCancel(20);
            int localRead = in.read(buf,readSoFar,buf.length-readSoFar);
            if (localRead<0) throw new IOException("Connection closed before the reply was complete");
            if (localRead>0) readSoFar+=localRead;
        }
        // Only replies over 10000 bytes update the bandwidth, so short replies do not distort the
        // measure. The timer starts after the length header has arrived.
        if (buf.length>10000){
            double timeFin = new Date().getTime()/1000.0;
            // MB per second, averaged with the previous measure
            double rate = buf.length*bytesToMegaBytes/(timeFin-timeIni);
            // The rate is in MB per second. For example, 2,097,152 bytes in 0.5 s gives 2 MB / 0.5
            // = 4.0. The first measure replaces the initial -1. Each later one is averaged with
            // the stored value, so 4.0 followed by 2.0 gives 3.0.
            bandWidth = bandWidth<=0.0 ? rate : (bandWidth+rate)/2.0;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        ObjectInputStream si = new ObjectInputStream(bis);
        Object returnObject = si.readObject();
        si.close();
        return returnObject;
    }
    
    /**
     * It cancels the requested command in the server.
     *
     * @param sokcetID id of the socket to cancel.
     */
    
    public void cancelRequest(String sokcetID) throws IOException{
        request = new Vector();
        request.addElement("cancelRequest");
        request.addElement(sokcetID);
        actionThread = new Thread(this);
        actionThread.start();
    }
    
    
    /**
     * It will check if any of the objects on the vector is a Server Exception.
     *
     * @param response the vector of object to check.
     * @return a Server exception if there is object of this type.
     */
    protected Exception getException(Vector response){
        if(response!=null){
            Enumeration enume = response.elements();
            while(enume.hasMoreElements()){
                Object nextObj = enume.nextElement();
                if(nextObj instanceof ServerException){
                    return new IOException("ServerException:"+((ServerException)nextObj).getMessage());
                }
                else if(nextObj instanceof Exception){
                    return new IOException(((Exception)nextObj).getMessage());
                }
            }
        }
        return null;
    }
    
    /**
     * The query method gets the reply from the server.
     *
     * @param v the query to be send to the server.
     * @return the reply received from the server.
     */
    
    public Vector querySocket(Vector v, String host) throws Exception {
        // This is the direct socket path. It first tries Config.javaServerPort, or the backup port
        // if a backup has already been used. It then makes one retry on Config.javaServerBckUp
        // before query(Vector,String) falls back to the proxy.
        Vector vec = null;
        
        //If by any chance the retrieveVector was set to retrieve more than
        //5 Obervation the time out for the socket would be changed to one hour.
        //The Same if there is a a OTF RequestSoIncrease time Out
        if (v.elementAt(0).toString().equals("retrieveObservations")){
            // Element 2 of a "retrieveObservations" request is the query vector. More than 5
            // entries, or the PSA satellite, raises the socket timeout to 3,600,000 ms (one hour).
            // The raised value stays on this instance for its later requests.
            if(((Vector)v.elementAt(2)).size() > 5||
                    Config.satelliteAcronym().equalsIgnoreCase("PSA"))
                timeOut=3600000;
        }else if(v.elementAt(0).toString().equals("getProductSize")){
            // "getProductSize" always gets one hour. The two URL requests below get 2,400,000 ms
            // (40 minutes). All other requests keep the constructor value, 600,000 ms (10 minutes)
            // by default.
            timeOut=3600000;
        }else if(v.elementAt(0).toString().equals("getDirectDownloadURL")||
                v.elementAt(0).toString().equals("getResultsAsFitsURL"))
            timeOut=2400000;
        
        // Any failure on the first port is printed and ignored. vec stays null, which leads to the
        // backup attempt below.
        try{
            String codeBase=host;
            if (!codeBaseHost.equals(codeBase)&&!Config.isJava2())
                PrivilegeManager.enablePrivilege("UniversalConnect");
            
            // Get the rigth port to access (ICAT BackUp model)
            if (backupPortUsed==null)
                socket=new Socket(codeBase,new Integer(Config.javaServerPort).intValue());
            else
                socket=new Socket(codeBase,backupPortUsed.intValue());
            
            // The timeout must be set before the exchange. Without it, a read on a silent server
            // would block until the connection drops.
            socket.setSoTimeout(timeOut);
            // this is to stablish internet connection trough our own socket server
            requestPool.push(this);
            vec = query(v,socket);
            
        }	catch(Exception e) {
            System.out.println("Failed on server 1");
        }
        
        if (!requestCancelled) {
            // The first attempt's pool entry is popped before the retry pushes a new one, so
            // cancel() reaches the request that is actually running.
            if (vec==null||vec.size()==0){// Try the backup port
                
                // When not running from a JSP server, the backup port is remembered in a static
                // field. From then on, every new socket request from any instance goes straight to
                // the backup port. Exceptions while opening the backup socket are not caught here.
                if (!requestPool.empty()) requestPool.pop();
                String codeBase=host;
                if (!codeBaseHost.equals(codeBase)&&!Config.isJava2())
                    PrivilegeManager.enablePrivilege("UniversalConnect");
                
                // We set the backup server to be tried
                if (!jspServer)
                    backupPortUsed=new Integer(Config.javaServerBckUp);
                // here goes the fail over mechnism for IDA
                socket = new Socket(codeBase,new Integer(Config.javaServerBckUp).intValue());
                
                socket.setSoTimeout(timeOut);
                // this is to stablish internet connection trough our own socket server
                requestPool.push(this);
                
                vec = query(v,socket);
            }
            // Errors the server placed in the reply are thrown here. A "ServerException:" prefix
            // makes query(Vector,String) rethrow them without trying the proxy.
            Exception returnEx = getException(vec);
            
            if(returnEx != null){
                throw returnEx;
            }
            else
                return vec;
        }
        
        //The request was cancelled; the prefix marks it as a server message.
        throw (new IOException("ServerException:Request Cancelled"));
    }
    
    /**
     * One socket carries exactly one request and reply. The socket is always closed before this
     * method returns, whether it succeeds or fails, so each request needs a new Socket.
     */
    public Vector query(Vector v, Socket s) throws IOException {
        DataOutputStream outToServer=null;
        Vector response=null;
        try {
            //set up the connection
            InputStream instream=s.getInputStream();
            OutputStream outstream=s.getOutputStream();
            // Both directions use zip streams, with one entry per message. The request is
            // deflated, and the reply is read as a zip entry whose name is its byte count.
            ZipInputStream inFromServer = new ZipInputStream(instream);
            ZipOutputStream os = new ZipOutputStream(outstream);
            outToServer = new DataOutputStream(outstream);
            //send status and export descriptor
            send(os, v);
            // The read can block for up to the socket timeout. Closing the socket from
            // setCancelled ends it early.
            response = (Vector) read(inFromServer);
            // This fixed integer is written uncompressed, straight to the socket stream, and only
            // after the whole reply has been read. Changing the value or its position changes what
            // the peer receives after the reply.
            outToServer.writeInt(14159);
            outToServer.flush();
            //close the socket
            try {
                outToServer.close();}
            catch (Exception e){}
            try {
                os.close();}
            catch (Exception e){}
            try {
                inFromServer.close();}
            catch (Exception e){}
            try {
                s.close();
            }
            catch (Exception e){}
            
            return response;
        } catch(Exception e) {
            // The socket is closed before the error is reported. A cancellation is reported with
            // the server prefix, so the caller sees "Request Cancelled" and no proxy retry.
            try{
                s.close();
            }catch(Exception t){}
            if(requestCancelled) throw (new IOException("ServerException:Request Cancelled"));
            e.printStackTrace();
            throw (new IOException(e.getMessage()));
        }
    }
    
    
    /**
     * Send the status and export descriptor to the server as a zip entry named
     * after the byte count.
     *
     * @param os the zipped output stream to the server.
     * @param obj the request to send to the server.
     */
    protected void send(ZipOutputStream os,  Object obj) throws Exception {
        
        //            write the status, and export descriptor to a byte stream
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ObjectOutputStream so = new ObjectOutputStream(bout);
        so.writeObject(obj);
        so.flush();
        so.close();
        
        byte[] buf = bout.toByteArray();
        //get the object and write it to the socket
        ZipEntry ze = new ZipEntry(new Integer(buf.length).toString());
        // Entries are deflated. Closing the entry and flushing pushes the compressed data out
        // while leaving the stream open for the reply.
        os.setMethod(ZipOutputStream.DEFLATED);
        os.putNextEntry(ze);
        os.write(buf,0,buf.length);
        os.closeEntry();
        os.flush();
    }
    
    /**
     * Read the info vector from the server
     *
     * @param in the input stream with information from server
     * @return the return information from the server
     */
    
    protected Object read(ZipInputStream in) throws Exception {
        //  read the byte count
        ZipEntry ze;
        while((ze = in.getNextEntry())==null&&waitWithCancel(20));
        //read the object
        byte[] buf = new byte[(new Integer(ze.getName())).intValue()];
        // The timer starts only after the entry header has been received. Waiting for the server
        // to start replying is therefore not counted in the rate.
        double timeIni = new Date().getTime()/1000.0;
        int readSoFar = 0;
        while(readSoFar<buf.length) {
            if(in.available()==0) waitWithCancel(20);
            int localRead = in.read(buf,readSoFar,buf.length-readSoFar);
            if (localRead<0) throw new IOException("Connection closed before the reply was complete");
            if (localRead>0) readSoFar+=localRead;
        }
        // The rate is updated only when the entry reports equal size and compressed size above
        // 10000 bytes. The average follows the same rule as in read(DataInputStream).
        if (ze.getSize()==ze.getCompressedSize()&&ze.getSize()>10000){
            double timeFin = new Date().getTime()/1000.0;
            // MB per second, averaged with the previous measure
            double rate = buf.length*bytesToMegaBytes/(timeFin-timeIni);
            bandWidth = bandWidth<=0.0 ? rate : (bandWidth+rate)/2.0;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        ObjectInputStream si = new ObjectInputStream(bis);
        Object returnObject = si.readObject();
        si.close();
        return returnObject;
    }
    
    
    /** Cancels last request through client
     */
    public static void cancel() throws IOException{
        // Only the most recently pushed request is cancelled, and nothing happens if none is
        // pending. The local flag and socket are closed at once. The server is told
        // asynchronously, through a new instance running on its own thread.
        if (!requestPool.empty()){
            ServerRequest sRequest = (ServerRequest) requestPool.pop();
            sRequest.setCancelled();
            // The server identifies the request by the client socket's local port, for example
            // "51234". Requests that went through the proxy have no socket and are identified as
            // "HTTP".
            if(sRequest.getSocketID() != null)
                (new ServerRequest()).cancelRequest(sRequest.getSocketID());
            else
                (new ServerRequest()).cancelRequest("HTTP");
        }
    }
    
    /** Marks the request as cancelled and closes its socket.
     */
    public void setCancelled() throws IOException{
        requestCancelled = true;
        // Closing the socket wakes a read blocked on it, so the request ends without waiting for
        // its timeout.
        if (socket != null){
            socket.close();
        }
    }
    
    public boolean requestCancelled(){
        return requestCancelled;
    }
    
    public String getSocketID(){
        // Returns the local port as text, or null when this instance holds no socket.
        if(socket != null)
            return (new Integer(socket.getLocalPort())).toString();
        else
            return null;
    }
    
    /**
     * The method resolveFeatures will return the solved query.
     */
    public String resolveFeatures(Vector v)
    throws IOException
    {
        v.insertElementAt("resolveFeature", 0);
        return (String) query(v).firstElement();
    }
    
    
    /**
     * It gets the obsListHash from the servers.
     */
    public Hashtable getObsListHash(Vector portsNumbers, String proxyPort) throws IOException{
        Hashtable obsListHash=null;
        Vector v = new Vector();
        v.addElement("getObsListHash");
        
        // Ports are tried in order, and the first one that returns a table ends the loop. After
        // each failed port, the proxy is tried too, if a proxy port was given.
        for (int i=0;i<portsNumbers.size();i++){
            try{
                socket=new Socket(Config.javaServerHost,new Integer(portsNumbers.elementAt(i).toString()).intValue());
                socket.setSoTimeout(timeOut);
                obsListHash=(Hashtable)query(v,socket).firstElement();
            }catch(Exception e) {
                System.out.println("Failed to get ObsListHash on port "+portsNumbers.elementAt(i));
            }
            if (socket!=null) socket.close();
            if (obsListHash!=null) {
                System.out.println("ObsListHash Synchronized with Server "+ portsNumbers.elementAt(i));
                break;
            }
            else if (obsListHash==null&&proxyPort!=null){
                // When the proxy succeeds, the loop still goes on to the next port. A table
                // returned by a later port replaces the one from the proxy.
                try{
                    obsListHash=(Hashtable)syncUsingProxy(v,proxyPort).firstElement();
                    if (obsListHash!=null)
                        System.out.println("ObsListHash Synchronized with Server "+ proxyPort);
                    else
                        System.out.println("Failed to get ObsListHash on port "+proxyPort);
                }catch(Exception e) {
                    System.out.println("Failed to get ObsListHash on port "+proxyPort);
                }
            }
        }
        return obsListHash;
    }
    
    /**
     * It sends the request through the proxy on the given port.
     */
    public Vector syncUsingProxy(Vector v, String port) throws Exception {
        Vector returnVector=null;
        try{
            
            // The proxy port is changed in Config and stays changed for all later proxy requests
            // in the session.
            Config.setJavaProxyPort(port);
            
            returnVector = queryProxy(v,Config.javaServerHost);
            // this may occur if there is no connection to the backup application server either.
        }catch(Exception t){
            
            t.fillInStackTrace();
            throw t;
        }
        return returnVector;
    }
    
    /**
     * It gets the NoSelectableHash from the servers.
     */
    public Hashtable getNoSelectableHash(Vector portsNumbers,String proxyPort) throws IOException{
        Hashtable noSelectableHash=null;
        Vector v = new Vector();
        v.addElement("getNoSelectableHash");
        
        for (int i=0;i<portsNumbers.size();i++){
            try{
                socket=new Socket(Config.javaServerHost,new Integer(portsNumbers.elementAt(i).toString()).intValue());
                socket.setSoTimeout(timeOut);
                noSelectableHash=(Hashtable)query(v,socket).firstElement();
            }catch(Exception e) {
                System.out.println("Failed to get NoSelectableHash on port "+portsNumbers.elementAt(i));
            }
            if (socket!=null) socket.close();
            if (noSelectableHash!=null) {
                System.out.println("NoSelectableHash Synchronized with Server "+ portsNumbers.elementAt(i));
                break;
            }
        }
        // Here the proxy is tried only once, after every port has failed.
        if (noSelectableHash==null&&proxyPort!=null){
            try{
                noSelectableHash=(Hashtable)syncUsingProxy(v,proxyPort).firstElement();
                if (noSelectableHash!=null)
                    System.out.println("NoSelectableHash Synchronized with Server "+ proxyPort);
                else
                    System.out.println("Failed to get NoSelectableHash on port "+proxyPort);
            }catch(Exception e) {
                System.out.println("Failed to get NoSelectableHash on port "+proxyPort);
            }
        }
        return noSelectableHash;
    }
    
    
    /**
     * It sends the obsListHash to the servers.
     */
    public void syncObsListHash(Vector portsNumbers, String proxyPort, Object obsListHash, Object noSelectableObsList) throws IOException{
        Vector v = new Vector();
        v.addElement("syncObsListHash");
        v.addElement(obsListHash);
        v.addElement(noSelectableObsList);
        
        for (int i=0;i<portsNumbers.size();i++){
            try{
                socket=new Socket(Config.javaServerHost,new Integer(portsNumbers.elementAt(i).toString()).intValue());
                socket.setSoTimeout(timeOut);
                query(v,socket);
                System.out.println("ObsListHash Synchronized on port "+portsNumbers.elementAt(i));
            }catch(Exception e) {
                System.out.println("Failed to sync ObsListHash on port "+portsNumbers.elementAt(i));
            }
            if (socket!=null) socket.close();
        }
    }
    
    
    /**
     * It sends the NoSelectableHash to the servers.
     */
    public void syncNoSelectableHash(Vector portsNumbers, String proxyPort, Object obsListHash, Object noSelectableObsList) throws IOException{
        Vector v = new Vector();
        v.addElement("syncNoSelectableHash");
        v.addElement(obsListHash);
        v.addElement(noSelectableObsList);
        
        for (int i=0;i<portsNumbers.size();i++){
            try{
                socket=new Socket(Config.javaServerHost,new Integer(portsNumbers.elementAt(i).toString()).intValue());
                socket.setSoTimeout(timeOut);
                query(v,socket);
                System.out.println("NoSelectableHash Synchronized on port "+portsNumbers.elementAt(i));
            }catch(Exception e) {
                System.out.println("Failed to sync NoSelectableHash on port "+portsNumbers.elementAt(i));
            }
            if (socket!=null) socket.close();
        }
        // The table is sent to every port. It is also sent through the proxy whenever a proxy port
        // is given, even when every port succeeded.
        if (proxyPort!=null){
            try{
                syncUsingProxy(v,proxyPort);
                
                System.out.println("NoSelectableHash Synchronized on port "+proxyPort);
            }catch(Exception e) {
                System.out.println("Failed to sync NoSelectableHash on port "+proxyPort);
            }
        }
    }
}
