/*
 * Starts Aladin by reflection when ObsCat holds no Aladin applet, and stores the applet and its
 * parent container in ObsCat. For a non-null observation list, it then sends Aladin an info
 * message and the command string returned by util.FieldTools.generateImagesForAladin. An
 * AppletAnchor top-level applet is switched to Aladin's code base for the launch and switched back
 * after it. A Frame parent gets an AladinFrameListener, whose closing clears the applet so that a
 * later run launches Aladin again. Exceptions are reported through Inform and printed.
 */
package ida;

import cds.tools.ExtApp;

import java.applet.Applet;
import java.awt.Frame;
import java.lang.reflect.Method;

import model.vector.ObsList;

import util.AppletAnchor;
import util.Config;
import util.Inform;

@SuppressWarnings("cast")
class AladinLauncher implements Runnable
    {
    private final ObsList obsList;
    final ObsCat obsCat;

    /**
     * Creates a runnable that launches cds.aladin.Aladin if it is not running yet and,
     * when <code>obsList</code> is given, sends Aladin the image commands generated for it.
     */
    AladinLauncher(ObsCat obsCat, ObsList obsList)
        {
        super();
        this.obsCat = obsCat;
        this.obsList = obsList;
        }

    public void run()
        {
        try
            {
            // An Aladin that is already running is reused.
            if (obsCat.aladinApplet == null)
                {
                if (obsCat.topLevelApplet != null && obsCat.topLevelApplet instanceof AppletAnchor)
                    {
                    ((AppletAnchor)obsCat.topLevelApplet).useAladinCodeBase(true);
                    }

                Class aladinClass = Class.forName("cds.aladin.Aladin");
                Method launchMethod;
                // When the browser system property equals Config.ACME, the one-argument launch is
                // used without a host applet; otherwise the top-level applet is passed too.
                if (Config.ACME.equals(System.getProperty("browser")))
                    {
                    launchMethod = aladinClass.getMethod("launch", new Class[] { String.class });
                    obsCat.aladinApplet = (Applet)launchMethod.invoke(null, new Object[] { "-from=ESA/XSA" });
                    }
                else
                    {
                    launchMethod = aladinClass.getMethod("launch", new Class[] { String.class, Applet.class });
                    obsCat.aladinApplet = (Applet)launchMethod.invoke(null, new Object[] { "-from=ESA/XSA", obsCat.topLevelApplet });
                    }

                if (obsCat.topLevelApplet != null && obsCat.topLevelApplet instanceof AppletAnchor)
                    {
                    ((AppletAnchor)obsCat.topLevelApplet).useAladinCodeBase(false);
                    }

                // Kept in ObsCat so the close listeners can dispose this window.
                obsCat.aladinParent = obsCat.aladinApplet.getParent();

                if (obsCat.aladinParent != null && obsCat.aladinParent instanceof java.awt.Frame)
                    {
                    AladinFrameListener listener = new AladinFrameListener(this);
                    ((Frame)obsCat.aladinParent).addWindowListener(listener);
                    }
                }
            // A null list only opens Aladin, with no images loaded.
            if (obsList != null)
                {
                ((cds.tools.ExtApp)obsCat.aladinApplet).execCommand("info ... Image is being loaded, please wait! ...");
                Class fieldTools = Class.forName("util.FieldTools");
                Method generateAladinImages = fieldTools.getMethod("generateImagesForAladin", new Class[] { ObsList.class });
                // The reflected method is static, hence the null target.
                String command = (String)generateAladinImages.invoke(null, new Object[] { obsList });
                ((cds.tools.ExtApp)obsCat.aladinApplet).execCommand(command);
                }
            }
        catch (Exception ex)
            {
            Inform.error(ex.getMessage());
            ex.printStackTrace();
            }
        }
    }
