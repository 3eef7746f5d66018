/*
 * Keeps a user's profile, hashed password, client machine and environment text and a session id,
 * and forwards registration, login, logout, profile edits and password changes to a ServerRequest
 * by sending the object itself. The session id lives in a static field shared by all instances:
 * the first no-arg construction or login creates it, and later ones reuse it until
 * setNullSessionId clears it. Only the no-arg constructor creates the ServerRequest, and that
 * field is transient, so server calls need an instance built that way and not one obtained by
 * deserialization.
 */
package model.user;

import interfaces.ui.UserDetails;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.StringTokenizer;
import java.util.Vector;

import model.server.ServerRequest;

import util.Config;

/**
 * This class registers a user with the server
 */
public class UserRegistration extends UserDetails implements Serializable {

  static final long serialVersionUID = -8831789937609163501L;

  // Source of the random part of the session id
  private static final SecureRandom sessionRandom = new SecureRandom();

  protected String userName;
  protected String password;
  protected String name;
  protected String surname;
  protected String eMail;
  protected String phone;
  protected String fax;

  /**
   * Three address lines; register and changeUserRegistration fill only the first two, while the
   * long constructor and fillDetails set all three.
   */
  protected String[] address = new String[3];

  protected String city;
  protected String country;
  protected String zipcode;
  protected String machine;
  protected boolean forAIO = false;

  transient  protected ServerRequest javaServer ;
  protected String title;
  protected int propietaryID = 4;
  protected float bkrpQuota;
  protected int ofrpQuota;
  protected String environment;
  /**
   * Shared by every instance in the JVM; each instance copies it into sessionId, which setUniqueID
   * can then override for that instance alone.
   */
  protected static String staticSessionId;
  protected String sessionId;

  /**
   * Environment and machine are filled only while no session id exists, so instances built after
   * the first leave both null until login sets them.
   */
  public UserRegistration(){
    javaServer = new ServerRequest();
      if( staticSessionId == null ) { //No login performed yet
	  try{
              setEnvironment();
              // If the host lookup fails, machine stays null and the session id built below starts
              // with the text null.
              machine = (InetAddress.getLocalHost()).getHostName()+"/"+ InetAddress.getLocalHost().getHostAddress();
	  }catch(UnknownHostException e){
	      e.printStackTrace();
	  }
          if( staticSessionId == null ) { //No login performed yet
              // Keeps the digits after the decimal point of a random double: 0.4821 gives tokens 0
              // and 4821, so the id becomes machine followed by 4821.
              StringTokenizer st = new StringTokenizer(new Double(sessionRandom.nextDouble()).toString(),".");
              st.nextToken();
	      staticSessionId = machine+st.nextToken();
	  }
      }
      sessionId = staticSessionId;
  }

  /**
   * Clears the shared id so the next no-arg construction or login makes a fresh one; instances
   * already built keep their copy.
   */
  public static void setNullSessionId() {
      staticSessionId = null;
  }

  /**
   * Sets only the data fields, with no ServerRequest or session id, and narrows the quota from
   * double to float.
   */
  public UserRegistration( String pUserID,
			   String pPassword,
			   String pTitle,
			   String pName,
			   String pSurname,
			   String pEmail,
			   String pPhone,
			   String pFax,
			   String pAddress1,
			   String pAddress2,
			   String pAddress3,
			   String pCity,
			   String pCountry,
			   double bacalaoQuota,
			   int bakaloaQuota) throws Exception{

    userName = pUserID;
    password = pPassword;
    name= pName;
    surname = pSurname;
    title = pTitle;
    eMail = pEmail;
    phone= pPhone;
    fax = pFax;

    address[0] = pAddress1;
    address[1] = pAddress2;
    address[2] = pAddress3;

    city = pCity;
    country = pCountry;

    ofrpQuota = bakaloaQuota;
    bkrpQuota = (float)bacalaoQuota;
  }

  public UserRegistration( String pUserID,
			   String pPassword,
			   String pTitle,
			   String pName,
			   String pSurname,
			   String pEmail,
			   String pPhone,
			   String pFax,
			   String pAddress1,
			   String pAddress2,
			   String pAddress3,
			   String pCity,
			   String pCountry,
			   String notApplicable,
			   float applicable) throws Exception{
  }



  public UserRegistration( Vector ip_v ){
  }


  /**
   * Registers a user into the application.
   */
  public void register( String user,
			String pass,
			String name,
			String surname,
			String inst,
			String address1,
			String address2,
			String city,
			String state,
			String zip,
			String country,
			String email,
			String phone,
			String fax
		      ) throws Exception{

    // All checks run before any field is set, so a rejected call leaves the object unchanged; a
    // name of 8 characters passes and one of 9 fails.
    if ( user.length()>8 )    throw new UserException( "Username can not exceed 8 characters\nPlease select another one." );
    if ( email.indexOf("@")==-1 )
      throw new UserException( "Invalid e-mail address, it should have the @ character" );
    if ( (new StringTokenizer(email)).countTokens()>1 )
      throw new UserException( "Invalid e-mail address, please enter just"+
			       " one address" );

    userName = user.toUpperCase();
    // Same Jcrypt call and first argument as login and changePassword, so hashes of the same
    // password compare equal.
    password = Jcrypt.crypt("d3", pass);

    this.name = name;
    this.surname = surname;
    this.title = "";
    this.eMail= email.trim();
    this.phone = phone;
    this.fax = fax;

    address[0] = address1;
    address[1] = address2;
    this.city = city;
    this.country = country;

    try{
        machine = InetAddress.getLocalHost().getHostName()+"/"+ InetAddress.getLocalHost().getHostAddress();
    }catch(UnknownHostException e) {
        machine = "unknown";
    }

    javaServer.registerUser( this );
    // After registering, userName becomes the uppercased Config.dataBaseUser, so later quota and
    // password calls on this instance use that name rather than the registered one.
    userName = Config.dataBaseUser.toUpperCase();
  }

  /**
   * Performs the login
   */
  public void login( String pLogin, String pPassword) throws Exception{
    // userName is uppercased, but the check below compares the unconverted pLogin, so it matches
    // Config.dataBaseUser only when the case is identical.
    userName = pLogin.toUpperCase();
    password = Jcrypt.crypt( "d3", pPassword );
    if ( !pLogin.equals( Config.dataBaseUser )  ){ //It is not administrator
	// For other users the server's reply supplies profile and quotas through fillDetails; when the
	// names match, no server login is made and the current profile stays.
	fillDetails(javaServer.loginUser(this, userName, password));
    }
    try{
        setEnvironment();
        machine = (InetAddress.getLocalHost()).getHostName()+"/"+ InetAddress.getLocalHost().getHostAddress();
    }catch(UnknownHostException e){
	e.printStackTrace();
    }

    // An id from an earlier login or construction is reused; only after setNullSessionId is a new
    // one made here.
    if( staticSessionId == null ) { //No login performed yet
    	StringTokenizer st = new StringTokenizer(new Double(sessionRandom.nextDouble()).toString(),".");
    	st.nextToken();
      staticSessionId = machine+st.nextToken();
    }
    sessionId = staticSessionId;
  }

  /**
   * Performs the logout of the application
   */
  public void logout() throws Exception{
      this.javaServer.logout( this );
  }

  /**
   * Copies profile and quota fields one by one, leaving userName, password, machine, environment
   * and session id untouched; the address array keeps its own identity instead of sharing
   * pUserReg's.
   */
  public void fillDetails( UserRegistration pUserReg ) throws Exception{
    title = pUserReg.title;
    name = pUserReg.name;
    surname = pUserReg.surname;
    eMail = pUserReg.eMail;
    phone = pUserReg.phone;
    fax = pUserReg.fax;
    address[0] = pUserReg.address[0];
    address[1] = pUserReg.address[1];
    address[2] = pUserReg.address[2];
    city = pUserReg.city;
    country = pUserReg.country;
    bkrpQuota = pUserReg.bkrpQuota;
    ofrpQuota = pUserReg.ofrpQuota;
  }

  public void changeUserRegistration( String pname,
				      String psurname,
				      String ptitle,
				      String paddress1,
				      String paddress2,
				      String pcity,
				      String pstate,
				      String pzip,
				      String pcountry,
				      String pemail,
				      String pphone,
				      String pfax) throws Exception {


    // Same e-mail checks as register, made before any field changes, so a rejected call changes
    // nothing.
    if ( pemail.indexOf( "@" )==-1 )
      throw new UserException( "Invalid e-mail address, it should have the @ character" );

    if ( (new StringTokenizer( pemail) ).countTokens()>1 )
      throw new UserException( "Invalid e-mail address, please enter just"+
			       " one address" );

    name = pname;
    surname = psurname;
    title = ptitle;
    eMail = pemail.trim();
    phone = pphone;
    fax = pfax;

    address[0] = paddress1;
    address[1] = paddress2;
    city = pcity;
    country = pcountry;

    try{
        machine = InetAddress.getLocalHost().getHostName()+"/"+ InetAddress.getLocalHost().getHostAddress();
    }catch(UnknownHostException e) {
        machine = "unknown";
    }

    this.javaServer.updateUserRegistration( this );
  }


  /**
   * Both values are hashed first; a wrong old password throws before the server is called, and the
   * stored hash changes only if changeUserPassword returns normally.
   */
  public void changePassword( String oldPwd, String newPwd) throws Exception{
    String oldPass = Jcrypt.crypt( "d3", oldPwd );
    String  newPass = Jcrypt.crypt( "d3", newPwd );

    if ( !password.equals(oldPass) )
      throw new UserException( "Incorrect password" );

    javaServer.changeUserPassword( userName, oldPass, newPass, "", "" );
    password = newPass;
  }

  /**
   * Asks the server for the remaining amount under the current userName, which after register is
   * the database user.
   */
  public double getRemainingBkrpQuota() throws Exception{
    return javaServer.getRemainingQuota( userName );
  }

  public double getRemainingQuota() throws Exception{
    return getRemainingBkrpQuota();
  }

  /**
   * The locally stored quota, not the remaining amount the server reports.
   */
  public double getQuota(){
    return bkrpQuota;
  }

  /**
   * Returns a new empty string, never the stored hash; getPassword returns the hash.
   */
  public String getPasswordCrypted(){
    return new String();
  }

  /**
   * Same server query as getRemainingBkrpQuota, truncated toward zero: 3.9 becomes 3.
   */
  public int getRemainingOfrpQuota() throws Exception{
    return (int)javaServer.getRemainingQuota( userName );
  }

  public String getUserID(){
    return userName;
  }

  public String getPassword(){
    return password;
  }

  public void setUniqueID( String unique ){
    sessionId = unique;
  }

  public int getPropietaryID(){
    return propietaryID;
  }

  public String getUniqueID(){
      return sessionId;
  }

  public String getEnvironment(){
    return environment;
  }
  public void setEnvironment( String pEnv ){
    environment = pEnv;
  }

  /**
   * Builds os.name/os.version/browser/browser.version/java.version, stores it and returns it.
   * System.getProperty gives null for an unset key and concatenation appends the text null, so
   * missing browser keys give null/null/ in the middle. Each try lets a SecurityException from one
   * lookup drop only that part.
   */
  public String setEnvironment(){
    environment= "";

    try{
      environment = environment + System.getProperty("os.name") + "/";
    }catch(Exception e){
    }

    try{
      environment = environment + System.getProperty("os.version") + "/";
    }catch(Exception e){
    }

    try{
      environment = environment + System.getProperty("browser")+"/";
    }catch(Exception e){
    }

    try{
      environment = environment + System.getProperty("browser.version")+"/";
    }catch(Exception e){
    }

    try{
      environment = environment + System.getProperty("java.version");
    }catch(Exception e){
    }
    return environment;
  }

  /**
   * After register the title is empty, so the result starts with a space.
   */
  public String getName(){
    return title+" "+name;
  }

  public String getSurname(){
    return surname ;
  }

  public String getEmail(){
    return eMail ;
  }

  public String getPhone(){
    return phone ;
  }

  public String getFax(){
    return fax ;
  }

  /**
   * Like getState and getZipcode, returns a new empty string whatever the fields hold.
   */
  public String getInstitute(){
    return new String();
  }

  public String getAddress1(){
    return address[0] ;
  }

  public String getAddress2(){
    return address[1] ;
  }

  public String getTown(){
    return getCity();
  }

  public String getState(){
    return new String();
  }

  public String getCity(){
    return city ;
  }

  public String getCountry(){
    return country ;
  }

  public String getZipcode(){
    return new String();
  }

  public String getMachine(){
    return machine;
  }

  public void setMachine(String m) {
    machine = m;
  }

  public void setMachine(String m, boolean aio) {
      machine = m;
      forAIO = true;
  }

  public String getTitle(){
    return title;
  }

  public double getBkrpQuota(){
    return bkrpQuota;
  }

  public int getOfrpQuota(){
    return ofrpQuota;
  }

  /**
   * True when any of address line one, city or country is empty after trimming, so a city of only
   * spaces counts as missing; the second line is not checked.
   */
  public boolean addressIsEmpty(){
    if ( getAddress1().trim().length()==0 ||
	 getCity().trim().length()==0  ||
	 getCountry().trim().length()==0  )
      return true;
    return false;
  }

  /**
   * Ignores its argument; isPrivileged always returns false.
   */
  public void setPrivileged(boolean b){ }
  public boolean isPrivileged(){ return false; }
    public boolean isAio(){ return forAIO; }
    
}
