package ida.interfaces;

import java.applet.Applet;

/*
 * The concrete instance of the SubrodinateApplets
 */
public interface SubordinateApplet {
        /**
         * Passes the top-level applet to a subordinate applet.
         */
        public abstract void setTopLevelApplet(Applet newTopLevelApplet);
}
