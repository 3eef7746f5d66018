/*
 * Supplies fixed archive identity strings and builds web addresses by joining a host prefix with
 * archiveRelativeURL, so changing that one method moves every address built from it.
 */
package util;

public class ConfigImpl extends Config {
    public static String satelliteName() {return "ISO";}
    public static String archiveName()   {return "Data Archive";}
    public static String satelliteAcronym() {return "IDA";}
    public static String archiveRelativeURL() {return "/ida";}
    public static String standAloneBaseURL() {
	return "iso.esac.esa.int/"+archiveRelativeURL()+"/browser/nojavascript.html";
    }
    public static String homeURL() {return "iso.esac.esa.int/"+archiveRelativeURL();}
    public static String fullListURL() {return homeURL()+"/docs/access_methods.shtml";}
    public static String helpDeskEmail() {return " http://iso.esac.esa.int/esupport/";}
}
