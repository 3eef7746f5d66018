/*
 * Converts between text dates, Java Date values and whole seconds counted from a base at the start
 * of 1989. All state is static and shared: initialise builds the formatters the first time
 * promptInit or setGMT finds formatterTZ null. Parsing tries a fixed, ordered list of patterns and
 * keeps the first one that succeeds. Several methods switch the JVM-wide default time zone and
 * then restore the zone captured when the class loaded, and the switch is visible to the whole JVM
 * until it is restored.
 */
package util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;

import model.server.ServerRequest;

public class DateTime 
{
    /**
     * Index into dateFormatList used for output; it is -1 until initialise sets it to 0, the first
     * pattern, which has millisecond precision.
     */
    protected static int outputDateFormatter   = -1;
    /**
     * Cached offset in milliseconds from the Java epoch to the 1989 base; any value at or below
     * zero means it has not been computed yet.
     */
    protected static long millisecsBetween70And89  = -1l;
    /**
     * Threshold in seconds from the 1989 base; renderISOEpochDate returns NEVER_EXECUTED for
     * smaller values.
     */
    protected static long ISO_START_TIME       = 217756924;
    public    static String NEVER_EXECUTED = "Never Executed";
    protected static TimeZone defaultTimeZone  = TimeZone.getDefault();
    protected static TimeZone formatterTZ      = null;

    protected static Vector dateFormatList = null;
    protected static DateFormat briefTimeOfDayDF = null;
    protected static DateFormat briefDateOutDF   = null;
    protected static DateFormat wordyDateOutDF   = null;

    public static DateFormat briefTimeOfDayDF() { promptInit(); return briefTimeOfDayDF;}
    public static DateFormat briefDateOutDF()   { promptInit(); return briefDateOutDF;}
    public static DateFormat wordyDateOutDF()   { promptInit(); return wordyDateOutDF;}

    private static void initialise()
    {
	// Check the timezone
	if( Config.satelliteAcronym().equals("XSA") == true) {
	    // Only for XSA: looks among zero-offset zone IDs for UTC first, then GMT; if neither
	    // exists, formatterTZ stays null and initialise runs again on the next call that checks
	    // it.
	    String[] TZs = TimeZone.getAvailableIDs(0); // all with 0 offset from GMT

	    for(int i = 0; i < TZs.length; i++) {
		if( TZs[i].equals("UTC") == true) {
		    formatterTZ = new SimpleTimeZone(0, "UTC");
		}
	    }

	    // The GMT search runs only when no UTC entry was found, so UTC wins if both are present.
	    if( formatterTZ == null) {
		for(int i = 0; i < TZs.length; i++) {
		    if( TZs[i].equals("GMT") == true) {
			formatterTZ = new SimpleTimeZone(0, "GMT");
			Inform.progress("Using TimeZone 'GMT'");
			Inform.progress("TimeZone offset from UTC = " + formatterTZ.getRawOffset());
		    }
		}
	    }
	} else {
	    formatterTZ = TimeZone.getDefault();
	}

	briefTimeOfDayDF = new SimpleDateFormat("HH:mm:ss.S");
	briefTimeOfDayDF.setTimeZone(formatterTZ);
	briefDateOutDF   = new SimpleDateFormat("yy/MM/dd");
	briefDateOutDF.setTimeZone(formatterTZ);
	wordyDateOutDF   = new SimpleDateFormat("MMM d, yyyy");
	wordyDateOutDF.setTimeZone(formatterTZ);

	// The parse list is built only once, even if initialise runs again, while the three output
	// formatters are rebuilt each time. Order matters: parse ignores text left after a match, so
	// longer patterns come first; otherwise a date-only pattern would accept 05/03/04 10:20 and
	// drop the time.
	if( dateFormatList == null) {
	    dateFormatList = new Vector();

	    dateFormatList.addElement(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S"));
	    dateFormatList.addElement(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	    dateFormatList.addElement(new SimpleDateFormat("dd-MMM-yy HH:mm:ss"));
	    dateFormatList.addElement(new SimpleDateFormat("dd-MMM-yy"));
	    dateFormatList.addElement(new SimpleDateFormat("dd-MMM-yyyy"));
	    dateFormatList.addElement(new SimpleDateFormat("MMM yy"));
	    dateFormatList.addElement(new SimpleDateFormat("yy-MM-dd HH:mm:ss"));
	    dateFormatList.addElement(new SimpleDateFormat("yy-MM-dd HH:mm"));
	    dateFormatList.addElement(new SimpleDateFormat("yy-MM-dd HHmmss"));
	    dateFormatList.addElement(new SimpleDateFormat("yy-MM-dd HHmm"));
	    dateFormatList.addElement(new SimpleDateFormat("yy-MM-dd HH mm ss"));
	    dateFormatList.addElement(new SimpleDateFormat("yy-MM-dd HH mm"));
	    dateFormatList.addElement(new SimpleDateFormat("yy-MM-dd"));
	    dateFormatList.addElement(new SimpleDateFormat("yy/MM/dd HH:mm:ss"));
	    dateFormatList.addElement(new SimpleDateFormat("yy/MM/dd HH:mm"));
	    dateFormatList.addElement(new SimpleDateFormat("yy/MM/dd HHmmss"));
	    dateFormatList.addElement(new SimpleDateFormat("yy/MM/dd HHmm"));
	    dateFormatList.addElement(new SimpleDateFormat("yy/MM/dd HH mm ss"));
	    dateFormatList.addElement(new SimpleDateFormat("yy/MM/dd HH mm"));
	    dateFormatList.addElement(new SimpleDateFormat("yy/MM/dd"));
	    dateFormatList.addElement(new SimpleDateFormat("yyMMdd HH:mm:ss"));
	    dateFormatList.addElement(new SimpleDateFormat("yyMMdd HH:mm"));
	    dateFormatList.addElement(new SimpleDateFormat("yyMMdd HHmmss"));	
	    dateFormatList.addElement(new SimpleDateFormat("yyMMdd HHmm"));	

	    // Each parse pattern then reads its text in the formatter zone rather than the default
	    // zone.
	    for(Enumeration enumeration = dateFormatList.elements();
		enumeration.hasMoreElements(); ) {
		((DateFormat)enumeration.nextElement()).setTimeZone(formatterTZ);
	    }
	}
	outputDateFormatter = 0;
    }

    /**
     * Initialises on first use, then makes the formatter zone the JVM default; each call is
     * expected to be paired with setDefault.
     */
    protected static void setGMT() {
	if(formatterTZ == null) initialise();
	TimeZone.setDefault(formatterTZ);
    }
    protected static void setDefault() {TimeZone.setDefault(defaultTimeZone);}

    /**
     * Computes the milliseconds for 1 January 1989 00:00:00 once, in whatever default zone is in
     * force at the first call, and reuses the cached value after that.
     */
    private static long ISOJavaEpochGap() {
	if(millisecsBetween70And89 <= 0l) {
	    Calendar calendar = Calendar.getInstance();
	    calendar.set(1989, 0, 1, 0,0,0);
	    millisecsBetween70And89 = calendar.getTime().getTime();
	}
	return millisecsBetween70And89;
    }

    /**
     * The setGMT call makes sure the list exists before it is indexed.
     */
    private static DateFormat outputDateFormat() {
	setGMT();
	DateFormat rv = ((DateFormat)dateFormatList.elementAt(outputDateFormatter));
	setDefault();
	return rv;
    }

    public static void promptInit() {
	if(formatterTZ == null) initialise();
    } 

    /**
     * Returns the first successful parse in list order; for example, 2005-03-04 10:20:30 fails the
     * first pattern, which needs a fraction, and matches the second. If every pattern fails, as
     * with an empty string, the exception from the last pattern is thrown.
     */
    public static Date parseDate(String date) throws ParseException  {
	setGMT();
	Date theResult = null;
	ParseException problem = null;
	for(Enumeration enumeration = dateFormatList.elements();
	    enumeration.hasMoreElements(); ) {
	    DateFormat dateFormat = (DateFormat)enumeration.nextElement();
	    try {
		theResult = dateFormat.parse(date);
		break;
	    } catch (ParseException pe) {
		problem = pe;
	    }
	}
	setDefault();
	if(theResult != null) return theResult;
	if(problem != null)   throw problem;
	throw new RuntimeException("This statement should never be reached");
    }

    // Parses the date with the server's time zone as the default
    public static Date getLocalDate(String date) throws Exception {
	promptInit();
	ServerRequest serverRequest = new ServerRequest();
	String serverTimeZone = serverRequest.getProperty("serverTimeZone");
	// A reply equal to the not-found text falls back to CET, and getTimeZone yields GMT for an ID
	// it does not know.
	if(serverTimeZone.equals("Property not found in table")) serverTimeZone = "CET";
	TimeZone serverZone = TimeZone.getTimeZone(serverTimeZone);
	TimeZone.setDefault(serverZone);

	ParseException problem = null;
	Date theResult = null;
	for(Enumeration enumeration = dateFormatList.elements();
	    enumeration.hasMoreElements(); ) {
	    // Each pattern is cloned so the shared formatters keep their own zone while this copy
	    // parses in the server zone.
	    DateFormat dateFormat = (DateFormat)((DateFormat)enumeration.nextElement()).clone();
	    dateFormat.setTimeZone(serverZone);
	    try {
		theResult = dateFormat.parse(date);
		break;
	    } catch (ParseException pe) {
		problem = pe;
	    }
	}
	setDefault();
	if(theResult != null) return theResult;
	if(problem != null)   throw problem;
	throw new RuntimeException("This statement should never be reached");
    }

    /**
     * Subtracts the 1989 base and truncates to whole seconds by integer division, so a Date 90,500
     * ms after the base gives 90; the int cast limits the range to about 68 years either side.
     */
    public static int ISOEpochDate(Date date) {
	return (int)((date.getTime() - ISOJavaEpochGap()) / 1000);
    }

    public static int ISOEpochDate(String date) throws ParseException {
	return ISOEpochDate(parseDate(date));
    }

    /**
     * Formats with the first pattern, yyyy-MM-dd HH:mm:ss.S, in the zone set on that formatter
     * during initialisation.
     */
    public static String renderDate(Date date) {
	setGMT();
	String rv = outputDateFormat().format(date);
	setDefault();
	return rv;
    }

    /**
     * The argument is multiplied by 1000, so it is handled as seconds from the 1989 base: at the
     * threshold 217756924 the Date is the base plus 217,756,924,000 ms. Widening to long before
     * multiplying keeps the product from overflowing an int.
     */
    public static String renderISOEpochDate(int millis) {
	if(millis < ISO_START_TIME) return NEVER_EXECUTED;
	setGMT();
	long sinceTheEpoch = millis;
	sinceTheEpoch       *= 1000;
	long millisSinceJEpoch = ISOJavaEpochGap() + sinceTheEpoch;
	String rv = renderDate(new Date(millisSinceJEpoch));
	setDefault();
	return rv;
    }

    /**
     * Uses a new formatter in the current default zone, not the formatter zone, and gives
     * day-month-year text.
     */
    public static String getCurrentDate()
    {
	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	return sdf.format(new java.util.Date(System.currentTimeMillis())).toString(); 
    }
}
