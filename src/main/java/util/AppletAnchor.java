/*
 * Hosts another applet, named by the applet_class parameter, in a separate frame and keeps a
 * read-only message log of the launch. init reads the page parameters, builds the button and
 * message area, and resolves the class; the button, the autostart parameter or a byte-array update
 * then calls kickoffNewApplet, whose AppletLoader thread constructs, initialises, frames and
 * starts the hosted applet. The frames vector, loader and appletLaunched are shared between the
 * AWT thread and the loader, and addApplet, removeFrame and kickoffNewApplet are synchronized on
 * the anchor. init must run first, since it creates the vector, button and message area that the
 * other methods use.
 */
package util;

import guiElements.CloseAbleFrame;
import guiElements.ComponentFactory;
import guiElements.FontSet;
import guiElements.LPanel;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.SubordinateApplet;
import ida.interfaces.TextAreaAble;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import model.server.ServerRequest;

import netscape.security.PrivilegeManager;

/**
 * This applet runs another applet in its own window and
 * displays debugging information.
 * The applet launched is specified by means of a parameter
 * with the tag "applet_class" in the HTML file
 * containing the full class path name e.g.
 * "ida.programMonitor.ProgramMonitor"
 * NOTE: the applet class must extend java.applet.Applet
 * without a constructor with arguments.
 * The default title is set to DEFAULT_ANCHOR_TITLE.
 */

public class AppletAnchor extends Applet
        implements ActionListener, Observer {

    // INNER CLASSES

    private static class AppletFrame extends CloseAbleFrame {
        /**
         * Anchor that created this frame; dispose reports back to it so its frame list and create
         * button stay in step with the open windows.
         */
        AppletAnchor anchor;

        // INITIALIZATION
        public AppletFrame(AppletAnchor outer, String title, AppletAnchor appletAnchor) {
            super(title);
            this.anchor = appletAnchor;
        }

        /**
         * Old-style AWT event hook: a window-close request disposes the frame before the event is
         * passed on to the superclass.
         */
        public boolean handleEvent(Event event) {
            if (event.id == Event.WINDOW_DESTROY) dispose();
            return super.handleEvent(event);
        }

        /**
         * Relies on the hosted applet being the first child, as addApplet adds it before anything
         * else. The applet is destroyed before the anchor drops the frame, and the window is
         * released last; if removeFrame exits the process, super.dispose is never reached.
         */
        public void dispose() {
            Applet applet = (Applet) getComponent(0);
            applet.destroy();
            anchor.removeFrame(this);
            super.dispose();
        }
    }


    /**
     * Background thread that builds one hosted applet so that a slow construction or init does not
     * block the anchor; each thread is named from the anchor's counter, e.g. "AppletLoader0", then
     * "AppletLoader1".
     */
    private static class AppletLoader extends Thread {
        AppletAnchor outer;
        AppletAnchor anchor;
        Class appletType;

        // INITIALIZATION
        public AppletLoader(AppletAnchor outer, int num, AppletAnchor appletAnchor, Class appletType) {
            super("AppletLoader" + num);
            this.outer = outer;
            this.anchor = appletAnchor;
            this.appletType = appletType;
        }

        /**
         * Load an instance of a user defined subclass of Applet
         * from a conventional Java (non-applet class)
         */
        public void run() {
            Applet appletLaunched;
            try {
                // Before Java 2, property reads need a privilege granted through the browser's
                // privilege manager.
                if (!Config.isJava2()) {
                    PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                }
                // The default locale is fixed before the hosted applet exists, so its constructor
                // and init see it.
                Locale.setDefault(new Locale("en", "US"));
                // newInstance needs a public no-argument constructor; a class that is not an
                // Applet fails the cast with a ClassCastException, which the catch below reports.
                appletLaunched = (Applet) this.appletType.newInstance();
                // The hosted applet takes its name from the anchor page's NAME parameter.
                appletLaunched.setName(outer.getParameter("NAME"));
                if (appletLaunched instanceof SubordinateApplet)
                    ((SubordinateApplet) appletLaunched).setTopLevelApplet(this.anchor);
                anchor.addMessage("About to initialise applet");
                (new FontSet()).initialize();
                // init runs before the frame is built and start after it, so the frame never holds
                // an uninitialised applet.
                appletLaunched.init();
                anchor.addApplet(appletLaunched);
                appletLaunched.start();
            }
            catch (Throwable t) {
                // Every failure is written to the message area; Errors are then rethrown so the
                // thread ends with them, while Exceptions stop here.
                anchor.addMessage("\nFailure creating applet:\n\n" +
                                  t.getMessage());
                t.printStackTrace();
                if (t instanceof Error) throw (Error) t;
            }
        }
    }


    // CONSTANTS

    public static int DEFAULT_FRAME_WIDTH = 980;
    /**
     * Not final because the static block lowers it to 40 on Java 2.
     */
    public static int MESSAGE_TEXT_COLUMNS = 48;
    public final static int MESSAGE_TEXT_ROWS = 10;
    public final static int DEFAULT_FRAME_HEIGHT = 800;
    public final static String DEFAULT_FRAME_TITLE =
            "Subordinate Applet";
    public final static String DEFAULT_ANCHOR_TITLE = "";
    public final static String DEFAULT_BUTTON_STRING = "Start Main Applet";
    /**
     * The create button is enabled only while numApplets is below this, so with 1 a second frame
     * cannot be started from the button.
     */
    public final static int MAX_APPLETS = 1;
    public final static String ANCHOR_TITLE_PARAM = "anchor_title";
    public final static String APPLET_CLASS_PARAM = "applet_class";
    /**
     * Its value is a delay in milliseconds that init waits before launching; any value, even 0,
     * triggers an automatic launch.
     */
    public final static String AUTOSTART_PARAM = "autostart";
    public final static String BUTTON_STRING_PARAM = "button_string";
    public final static String FRAME_WIDTH_PARAM = "frame_width";
    public final static String FRAME_HEIGHT_PARAM = "frame_height";
    public final static String FRAME_TITLE_PARAM = "frame_title";
    /**
     * Only the presence of this parameter matters; stop then removes every frame from the list.
     */
    public final static String REMOVEONSTOP_PARAM = "removeonstop";

    // DATA MEMBERS

    Class appletType;
    /**
     * Most recent loader thread; kickoffNewApplet refuses to start another while this one is
     * alive.
     */
    AppletLoader loader = null;
    /**
     * Set by addApplet and cleared by removeFrame; update polls it to learn when a hosted applet
     * exists.
     */
    Applet appletLaunched = null;
    int loaderNumber = 0;
    /**
     * One AppletFrame per open hosted applet; null after destroy, which numApplets reports as 0.
     */
    Vector frames;
    int frameWidth;
    int frameHeight;
    String anchorTitle;
    String buttonString;
    String frameTitle;
    ButtonAble createButton;
    TextAreaAble messageBox;
    boolean useAladinCodeBase = false;
    /**
     * Cached result of getCodeBase(boolean) once the alternate code base has been looked up.
     */
    URL aladinCodeBase;

    static {
        if (Config.isJava2()) {
            MESSAGE_TEXT_COLUMNS = 40;
        }
    }

    // METHODS
    synchronized public void addApplet(Applet applet) {
        appletLaunched = applet;
        AppletFrame frame = new AppletFrame(this, frameTitle, this);
        java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
        Dimension dim = toolkit.getScreenSize();
        // The frame is clamped to the screen less 50 pixels: the default 980 by 800 on a 1024 by
        // 768 screen gives 974 by 718.
        int width = Math.min(frameWidth, dim.width - 50);
        int height = Math.min(frameHeight, dim.height - 50);
        frame.resize(width, height);
        frame.add("Center", applet);
        frame.validate();
        frame.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
        frame.move(Config.DEFAULT_FRAME_XPOS, Config.DEFAULT_FRAME_YPOS);
        frames.addElement(frame);
        // With MAX_APPLETS of 1, the count becomes 1 here and the button is disabled.
        createButton.setEnabled(numApplets() < MAX_APPLETS);
    }

    synchronized public int numApplets() {
        return (frames != null ? frames.size() : 0);
    }

    synchronized public void removeFrame(AppletFrame frame) {
        // Clears the launched applet whatever frame is removed.
        this.appletLaunched = null;
        if (frames != null) frames.removeElement(frame);
        if (createButton != null) createButton.setEnabled(numApplets() < MAX_APPLETS);
        // When the browser property equals Config.ACME the whole process exits as soon as a frame
        // is removed.
        if (Config.ACME.equals(System.getProperty("browser"))) {
            System.exit(0);
        }
    }

    /**
     * Appends on a new line, then selects the last character and collapses the selection to the
     * end, which moves the caret so the newest text is in view.
     */
    public void addMessage(String text) {
        messageBox.appendText("\n" + text);
        int endSelectionPosition = messageBox.getText().length();
        messageBox.select(endSelectionPosition - 1, endSelectionPosition);
        messageBox.select(endSelectionPosition, endSelectionPosition);
    }

    public void init() {
        // Parse and convert parameters
        frames = new Vector();
        if (getParameter(FRAME_WIDTH_PARAM) != null) {
            // A non-numeric size throws NumberFormatException, which init does not catch.
            frameWidth = Integer.parseInt(getParameter(FRAME_WIDTH_PARAM));
        } else {
            frameWidth = DEFAULT_FRAME_WIDTH;
        }
        if (getParameter(FRAME_HEIGHT_PARAM) != null) {
            frameHeight = Integer.parseInt(getParameter(FRAME_HEIGHT_PARAM));
        } else {
            frameHeight = DEFAULT_FRAME_HEIGHT;
        }
        // The frame title is built only if util.PmaVersion loads and implements
        // PmaVersionInterface; any failure is swallowed and leaves frameTitle null.
        try {
            Class pmaVersionClass = Class.forName("util.PmaVersion");
            PmaVersionInterface pvi = (PmaVersionInterface) pmaVersionClass.newInstance();
            if (getParameter(FRAME_TITLE_PARAM) != null) {
                frameTitle = getParameter(FRAME_TITLE_PARAM) + " " + pvi.getVersion();
            } else {
                frameTitle = DEFAULT_FRAME_TITLE + " " + pvi.getVersion();
            }
        } catch (Throwable tIgnore) {
        }
        if (getParameter(ANCHOR_TITLE_PARAM) != null) {
            anchorTitle = getParameter(ANCHOR_TITLE_PARAM);
        } else {
            anchorTitle = DEFAULT_ANCHOR_TITLE;
        }
        if (getParameter(BUTTON_STRING_PARAM) != null) {
            buttonString = getParameter(BUTTON_STRING_PARAM);
        } else {
            buttonString = DEFAULT_BUTTON_STRING;
        }
        setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
        setName(getParameter("NAME"));
        Container buttonPanel = LPanel.createPanel();
        buttonPanel.setLayout(new StackLayout(0));
        buttonPanel.setName("buttonPanel" + buttonPanel.getName());
        createButton = ComponentFactory.createButton(buttonString,
                100,
                this);
        buttonPanel.add("Center", (Component) createButton);
        messageBox = ComponentFactory.createTextArea(
                "",
                MESSAGE_TEXT_ROWS,
                MESSAGE_TEXT_COLUMNS);
        messageBox.setEditable(false);
        setLayout(new StackLayout(1));
        // The title label is added only for a non-empty title, and the default title is empty.
        if (anchorTitle != null && anchorTitle.length() > 0)
            add((Component) ComponentFactory.createLabel(anchorTitle, ComponentFactory.LEFT));
        add(buttonPanel);
        add((Component) messageBox);
        validate();
        layout();
        addMessage("Set to launch applet: " + getParameter(APPLET_CLASS_PARAM));
        try {
            // A missing applet_class parameter makes Class.forName fail as well, so it ends in the
            // same failure message as an unloadable class.
            appletType = Class.forName(getParameter(APPLET_CLASS_PARAM));
            String autoStart = getParameter(AUTOSTART_PARAM);
            if (autoStart != null) {
                try {
                    // The delay blocks init; a non-numeric autostart value throws
                    // NumberFormatException, which the outer catch reports as a load failure.
                    Thread.sleep(Long.valueOf(autoStart).longValue());
                } catch (InterruptedException ex) {
                }
                kickoffNewApplet();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            String message = "\nFailure loading the applet file, this is normally" +
                    "\ndue to a network problem.\n\n";
            if (Config.NETSCAPE.equals(System.getProperty("browser"))) {
                message += "Please try to reload the applet file by clicking on \n" +
                        "the \"Reload\" button while holding down the shift key.";
            } else if (Config.EXPLORER.equals(System.getProperty("browser"))) {
                message += "Please try to reload the applet file by clicking on \n" +
                        "the \"Refresh\" button while holding down the control key.";
            } else {
                message += "Please try to reload the page.";
            }
            addMessage(message);
            // After a load failure the button stays disabled, so nothing can be launched from this
            // page.
            createButton.setEnabled(false);
            stop();
        }
    }

    public void start() {
        // This method is intentionnally left blank.
    }

    public void stop() {
        // The frames are only removed from the list here; their windows are not disposed.
        if (getParameter(REMOVEONSTOP_PARAM) != null) {
            Enumeration childEnumeration = frames.elements();
            while (childEnumeration.hasMoreElements()) {
                AppletFrame frame = (AppletFrame) childEnumeration.nextElement();
                removeFrame(frame);
            }
        }
    }

    public void destroy() {
        // Iterates over a copy because each dispose calls removeFrame, which removes the frame
        // from the original vector.
        Enumeration e = ((Vector) frames.clone()).elements();
        while (e.hasMoreElements()) {
            AppletFrame frame = (AppletFrame) e.nextElement();
            frame.dispose();
        }
        frames = null;
        if (loader != null) {
            // Halts a loader that may still be building an applet.
            loader.stop();
        }
        loader = null;
        appletType = null;
        createButton = null;
        messageBox = null;
        removeAll();
        validate();
        // After teardown, finalization, garbage collection and a toolkit sync are requested so
        // released windows and applets are reclaimed promptly.
        System.runFinalization();
        System.gc();
        java.awt.Toolkit.getDefaultToolkit().sync();
    }

    /**
     * Returns false while a loader is still running; otherwise a finished loader is replaced by a
     * new thread numbered from loaderNumber, which then increments. The button is disabled until a
     * frame count below MAX_APPLETS enables it again.
     */
    synchronized public boolean kickoffNewApplet() {
        if (loader != null && loader.isAlive()) {
            return false;
        }
        if (loader != null) {
            loader.stop();
        }
        loader = new AppletLoader(this, loaderNumber++, this, appletType);
        loader.start();
        createButton.setEnabled(false);
        return true;
    }

    /**
     * With the flag off this is the page's code base. With it on, the "aladinCodebase" server
     * property is fetched once and cached; if the request or the URL fails, the page code base is
     * cached in its place.
     */
    public URL getCodeBase(boolean aladin) {
        if (!useAladinCodeBase) {
            return super.getCodeBase();
        }

        if (aladinCodeBase == null) {
            try {
                aladinCodeBase = new URL(new ServerRequest().getProperty("aladinCodebase"));
            } catch (Exception e) {
                aladinCodeBase = super.getCodeBase();
            }
        }

        return aladinCodeBase;
    }

    /**
     * Overrides the applet method so that every caller of getCodeBase sees the alternate code base
     * once it is enabled.
     */
    public URL getCodeBase() {
        return getCodeBase(useAladinCodeBase);
    }

    public void useAladinCodeBase(boolean s) {
        useAladinCodeBase = s;
    }

    /**
     * Only events whose target is the create button start a launch; returning true marks the event
     * as handled.
     */
    public boolean action(Event e, Object arg) {
        if (e.target.equals(createButton)) {
            kickoffNewApplet();
            return true;
        }
        return false;
    }

    public void actionPerformed(ActionEvent evt) {
        // Wraps the new-style event in an old-style Event with id 0 so both event models go
        // through action.
        this.action(new Event(evt.getSource(), 0, null), null);
    }

    /**
     * Only byte-array payloads are handled. A launch is started if no frame is open, then the
     * caller's thread polls every 500 ms until appletLaunched is set and not active, and forwards
     * the payload; the hosted applet must implement Observer.
     */
    public void update(Observable o, Object arg) {
        if (!(arg instanceof byte[])) return;
        if (numApplets() < 1) {
            kickoffNewApplet();
        }
        while ((appletLaunched == null) || appletLaunched.isActive()) {
            try {
                synchronized (this) {
                    wait(500);
                }
            } catch (Exception ex) {
            }
        }
        ((Observer) appletLaunched).update(null, arg);

    }


} /* END CLASS DEFINITION AppletAnchor */

// END FILE
