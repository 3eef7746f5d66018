/*
 * Sends messages to standard output, to an optional applet anchor and, when Handlers.alert is set,
 * to an alert with level 0 for notices, 1 for warnings and 2 for errors. warning and error then
 * ask the server for a status text and pass any non-blank one to showStatus. showStatus keeps the
 * last shown text in a shared static field so that repeats are not shown again.
 */
package util;

import ida.interfaces.Handlers;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import model.server.ServerRequest;

public class Inform 
{
    protected static AppletAnchor anchor;
    /**
     * Starts empty, so a blank status on the first call is ignored.
     */
    protected static String       status  = "";

    public static void      setAnchor(AppletAnchor anchor) { Inform.anchor = anchor;}

    public static void debug  (String msg) {
	System.out.println(msg);
    }
 
    public static void progress(String msg)
    {
	System.out.println(msg);
	if( anchor != null) {
	    anchor.addMessage("-- "+msg);
	}
	if( Handlers.activityIndicator != null) {
	    // The indicator text is replaced only while it is already busy; progress never starts it.
	    if( Handlers.activityIndicator.isBusy() == true) {
		Handlers.activityIndicator.indicateBusy(true, msg);
	    }
	}
    }

    public static void notify(String msg) 
    {
	if( Handlers.alert != null) {
	    Handlers.alert.presentMsg(msg, 0);
	} else {
	    System.out.println("NOTICE: "+msg);
	}
    }

    public static void warning(String msg)
    {
	if( Handlers.alert != null) {
	    Handlers.alert.presentMsg(msg, 1);
	} else {
	    System.out.println("WARNING: "+msg);
	}
	try {
	    ServerRequest request = new ServerRequest();
	    String status = request.getIdaStatus();
	    // This local hides the static status field, and an IOException from the request is ignored
	    // so the original message is still reported.
	    if( status.trim().length() > 0) showStatus(status);
	} catch (IOException ioe) {}
    }
    
    public static void showStatus(String msg)
    {
	// Show only the latest status, and only when it has changed
	if( status.equals(msg) == false) {
	    status = msg;
	    // A blank status still replaces the remembered one, but it goes to standard output instead
	    // of the alert.
	    if( Handlers.alert != null && msg.trim().length() > 0) {
		Handlers.alert.presentMsg("Message from the "+Config.satelliteName()+" "+Config.archiveName()+" "+
				    "Administration:\n\n"+
				    msg, 1);
	    } else {
		System.out.println("WARNING: "+msg);
	    }
	}
    }

    public static void error(String msg)
    {
	if( Handlers.alert != null) {
	    Handlers.alert.presentMsg(msg, 2);
	} else {
	    System.out.println("ERROR: "+msg);
	}
	try {
	    ServerRequest request = new ServerRequest();
	    String status = request.getIdaStatus();
	    if( status.trim().length() > 0) showStatus(status);
	} catch (IOException ioe) {}
    }

    public static void error(Throwable t) 
    {
	/* Print it out in full for the record */
	StringWriter sw = new StringWriter();
	PrintWriter    pw = new PrintWriter(sw, true);
	// The trace is captured before unwrapping, so it belongs to the thrown wrapper; it is reported
	// only when the unwrapped cause has no message.
	t.printStackTrace(pw);

	/* Kick off an alert if we can */
	if((t instanceof java.lang.reflect.InvocationTargetException))
	    t = ((java.lang.reflect.InvocationTargetException)t).getTargetException(); 
	String message = "";
	String msg = t.getMessage();
	if(msg != null) {
	    message   += msg;
	    message   += "\n";
	    message   += "\n";
	    message   += "\n";
	    message   += "\n";
	    message   += "\n";
	    message   += "\n";
	    message   += "\n";
	} else {
	    StringBuffer buff = sw.getBuffer();
	    message += buff.toString();
	}

	error(message);
    }
}
