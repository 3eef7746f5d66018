/*
 * Closes Aladin like AladinCloseListener, but reaches ObsCat through the AladinLauncher that
 * registered it.
 */
package ida;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AladinFrameListener extends WindowAdapter
    {
    private final AladinLauncher aladinLauncher;

    AladinFrameListener(AladinLauncher obs)
        {
        super();
        this.aladinLauncher = obs;
        }

    public void windowClosing(WindowEvent e)
        {
        ((Frame)aladinLauncher.obsCat.aladinParent).dispose();
        // Nulling the applet makes the next AladinLauncher run start Aladin again.
        aladinLauncher.obsCat.aladinApplet = null;
        }
    }
