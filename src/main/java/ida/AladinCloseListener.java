/*
 * Handles closing of the Aladin window by dropping ObsCat's Aladin applet and disposing the
 * applet's parent frame.
 */
package ida;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AladinCloseListener extends WindowAdapter
    {
    private final ObsCat obsCat;

    AladinCloseListener(ObsCat obsCat)
        {
        super();
        this.obsCat = obsCat;
        }

    public void windowClosing(WindowEvent e)
        {
        obsCat.aladinApplet = null;
        ((Frame)obsCat.aladinParent).dispose();
        }
    }
