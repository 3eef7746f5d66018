package util;

import java.applet.Applet;

public class LoaderApplet extends Applet

{
    // Create an app so that we can tell whether it has/is/will be running yet

    protected static boolean started;
    
    public void init()
    {
        started = false;
    }

    /**
     * The flag is set on start and the applet is stopped and destroyed straight away; its only job
     * is to mark that it ran.
     */
    public void start()
    {
        started = true;
	stop();
	destroy();
    }

    public void stop()
    {}

    /**
     * Clears the flag so that a later run of the applet can be detected.
     */
    public static void resetStartFlag() {started = false;}
    public static boolean notStarted() {return !started;}
}
