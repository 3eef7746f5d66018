/*
 * Static configuration: browser and OS property strings, server and database settings that setters
 * or applet parameters can replace, helper script paths under binDir, and Java version checks
 * computed at class load. Site-specific strings come from static methods of util.ConfigImpl,
 * looked up by reflection, and are null when that class or method cannot be used.
 */
package util;

import java.applet.Applet;
import java.lang.reflect.Method;

/**
 * This file contains configuration information for the PMA Aladin.
 */

public class Config {
    public final static int STORE_PROCEDURE_OK = 0;

    /**
     * Compared with System.getProperty("browser") to choose reload advice and exit behaviour.
     */
    public static String NETSCAPE = "Netscape Communicator";
    public static String EXPLORER = "ActiveX Scripting Host";

    // String returned by System.getProperty("browser")
    public static String MRJ = "JMAppletViewer";
    public static String ACME = "Acme.MainFrame";

    // String returned by System.getProperty("os.name")
    public static String MACINTOSH = "Mac OS";

    public static String SUN_PLUGIN = "sun.plugin";

    // String returned by System.getProperty("os.name")
    public static String WINDOWS95 = "Windows 95";

    public final static String PMAHOST = "pma-host.example";
    public final static String IPAC_MIRROR = "archive-mirror.example";
    public final static String SIMBAD_MIRROR = "simbad.harvard.edu";
    public static String dataBaseProtocol = "jdbc:sybase:Tds";
    public static String dataBaseDriver = "com.sybase.jdbc3.jdbc.SybDriver";
    /**
     * Both the database and the Java server default to the same host.
     */
    public static String dataBaseHost = PMAHOST;
    public static String dataBasePort = "4000";
    public static String javaServerHost = PMAHOST;
    public static String javaServerPort = "5433";
    public static String javaServerBckUp = "5443";
    public static String javaProxyPort = "80";
    public static int queryTimeOut = 5;
    /**
     * While null, helpDeskEmail() asks ConfigImpl instead.
     */
    public static String helpDeskEmail = null;

    /**
     * Reflectively calls the static method of the same name on ConfigImpl; any failure, including
     * a missing class, yields null. The methods below follow the same pattern.
     */
    public static String satelliteName() {
        try{
            Class cl= Class.forName("util.ConfigImpl");
            Method m=cl.getMethod("satelliteName",new Class[]{});
            return (String)(m.invoke(null,new Object[]{}));
        }
        catch (Throwable e) { return null;}
    }
    public static String archiveName() {
           try{
            Class cl= Class.forName("util.ConfigImpl");
            Method m=cl.getMethod("archiveName",new Class[]{});
            return (String)(m.invoke(null,new Object[]{}));
        }
        catch (Throwable e) { return null;}
    }
    public static String satelliteAcronym() {
        try{
            Class cl= Class.forName("util.ConfigImpl");
            Method m=cl.getMethod("satelliteAcronym",new Class[]{});
            return (String)(m.invoke(null,new Object[]{}));
        }
        catch (Throwable e) {e.printStackTrace(); return null;}
    }
     public static String archiveRelativeURL() {
           try{
            Class cl= Class.forName("util.ConfigImpl");
            Method m=cl.getMethod("archiveRelativeURL",new Class[]{});
            return (String)(m.invoke(null,new Object[]{}));
        }
        catch (Throwable e) { return null;}
    }
        public static String standAloneBaseURL() {
           try{
            Class cl= Class.forName("util.ConfigImpl");
            Method m=cl.getMethod("standAloneBaseURL",new Class[]{});
            return (String)(m.invoke(null,new Object[]{}));
        }
        catch (Throwable e) { return null;}
    }
     public static String homeURL() {
           try{
            Class cl= Class.forName("util.ConfigImpl");
            Method m=cl.getMethod("homeURL",new Class[]{});
            return (String)(m.invoke(null,new Object[]{}));
        }
        catch (Throwable e) { return null;}
    }
     public static String fullListURL() {
           try{
            Class cl= Class.forName("util.ConfigImpl");
            Method m=cl.getMethod("fullListURL",new Class[]{});
            return (String)(m.invoke(null,new Object[]{}));
        }
        catch (Throwable e) { return null;}
    }
      /**
       * A value set through the setter or an applet parameter wins; otherwise ConfigImpl is asked
       * on every call, since its answer is not stored.
       */
      public static String helpDeskEmail() {
           try{
                if(helpDeskEmail==null)
                {
                    Class cl= Class.forName("util.ConfigImpl");
                    Method m=cl.getMethod("helpDeskEmail",new Class[]{});
                    return (String)(m.invoke(null,new Object[]{}));
                }
                else
                    return helpDeskEmail;
        }
        catch (Throwable e) { return null;}
    }
    
    public static String dataBaseUser = "guest";
    public static String dataBasePass = "<DB_PASSWORD>";
    public static final int DEFAULT_FRAME_XPOS = 20;
    public static final int DEFAULT_FRAME_YPOS = 20;
    /**
     * Prefixed directly to each script name with no separator added: "scripts/" gives
     * "scripts/get_location.csh", and the empty default gives the bare name.
     */
    public static String binDir = "";

    public static String browser = "netscape";
    

    public static String LVFileLocator() { return binDir + "get_location.csh"; }
    public static String MergerFileLocator() { return binDir + "merge_pofics.csh"; }
    public static String LVJarLocator() { return binDir + "get_jar_location.csh"; }
    public static String batchQueryHandler() { return binDir + "batch_handler.csh"; }
    public static String requestProducts() { return binDir + "add_request.csh"; }
    public static String simbadCoord() { return binDir + "simbad_coord"; }
    public static String nedCoord() { return binDir + "ned_coord"; }
    public static String sendMail() { return binDir + "sendmail.csh"; }
    public static String changeFTPPassword() { return binDir + "change_ftp_password.tcl"; }


    public static void setQueryTimeOut(int time) { queryTimeOut = time; }
    public static void setDataBaseProtocol(String s) { dataBaseProtocol = s; }
    public static void setDataBaseDriver(String s) { dataBaseDriver = s; }
    public static void setDataBaseHost(String s) { dataBaseHost = s; }
    public static void setDataBasePort(String s) { dataBasePort = s; }
    public static void setDataBaseUser(String s) { dataBaseUser = s; }
    public static void setDataBasePass(String s) { dataBasePass = s; }
    public static void setHelpDeskEmail(String s) { helpDeskEmail = s; }
    public static void setJavaServerHost(String s) { javaServerHost = s; }
    public static void setJavaServerPort(String s) { javaServerPort = s; }
    public static void setJavaServerBckUp(String s) { javaServerBckUp = s; }
    public static void setJavaProxyPort(String s) { javaProxyPort = s; }
    public static void setBinDir(String s) { binDir = s; }
    public static String getBinDir() { return binDir; }


    /**
     * Each parameter name matches the field it sets; absent parameters leave the current value.
     */
    public static void adjustToAppletParameters(Applet ap) {
        String s;
        if ((s = ap.getParameter("dataBaseHost")) != null)
            dataBaseHost = s;
        if ((s = ap.getParameter("dataBasePort")) != null)
            dataBasePort = s;
        if ((s = ap.getParameter("dataBaseUser")) != null)
            dataBaseUser = s;
        if ((s = ap.getParameter("dataBasePass")) != null)
            dataBasePass = s;
        if ((s = ap.getParameter("javaServerHost")) != null)
            javaServerHost = s;
        if ((s = ap.getParameter("javaServerPort")) != null)
            javaServerPort = s;
        if ((s = ap.getParameter("javaServerBckUp")) != null)
            javaServerBckUp = s;
        if ((s = ap.getParameter("javaProxyPort")) != null)
            javaProxyPort = s;
        if ((s = ap.getParameter("helpDeskEmail")) != null)
            helpDeskEmail = s;
        if ((s = ap.getParameter("binDir")) != null)
            binDir = s;
    }

    // Some facilities for Distinct Code for Java1.1.x and Java1.2
    private static String javaVersion = System.getProperty("java.version");
    /**
     * Reads at most the first three characters of the version, e.g. "1.4.2" gives 1.4; a
     * non-numeric version string fails class loading.
     */
    private static float javaVersionFloat = (new Float(javaVersion.substring(0, Math.min(3, javaVersion.length())))).floatValue();

    /**
     * True from 1.2 upward: "1.1.8" reads as 1.1 and gives false, "1.4.2" gives true.
     */
    private static boolean isJava2 = (javaVersionFloat < 1.2f)? false: true;
    /**
     * Needed only from 1.4 upward and only when the OS name contains MACINTOSH.
     */
    private static boolean delayInListNeeded = (javaVersionFloat < 1.4f)? false: 
         (System.getProperty("os.name").indexOf(MACINTOSH) != -1);

    public static int TIME_DELAY_IN_LIST = 100;

    public static boolean isJava2() { return isJava2; }
    public static String javaVersion() { return javaVersion; }
    public static float javaVersionAsFloat() { return javaVersionFloat; }
    public static boolean delayInListNeeded() { return delayInListNeeded; }


}
