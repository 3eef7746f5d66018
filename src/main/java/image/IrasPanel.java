package image;

import guiElements.CloseAbleFrame;
import guiElements.ComponentFactory;
import guiElements.LPanel;

import ida.interfaces.ButtonAble;
import ida.interfaces.DetailsDescriptor;
import ida.interfaces.ObsCatSessionCoordinator;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import model.fields.Field;
import model.server.ServerRequest;
import model.vector.ObsKeys;
import model.vector.OrderedHashtable;
import model.vector.RetrieveVector;

import util.FieldTools;
import util.Inform;

/**
 * Access to IRAS for an observation (the "Access to IRAS" button of a postcard window): a window
 * offering the images of the IRAS survey at the observation's position, one button for each band
 * of the server's IRAS configuration (band name, to the page of its image service), which shows
 * the page of that band's image at the position in the browser.
 */
public class IrasPanel extends DetailsDescriptor
{
    protected CloseAbleFrame frame;

    public void newDescription(ObsKeys keys, final ObsCatSessionCoordinator sessionCoordinator) throws Exception
    {
        ServerRequest server = new ServerRequest();
        // The keys are band names, in the order their buttons appear, and each value is the page
        // of that band.
        OrderedHashtable bands = (OrderedHashtable) server.getIrasConfig();
        RetrieveVector position = new RetrieveVector();
        position.addElement(new Field("OBS_TABLE", "TARGET_NAME_FIELD"));
        position.addElement(new Field("OBS_TABLE", "RA_FIELD"));
        position.addElement(new Field("OBS_TABLE", "DEC_FIELD"));
        Vector fields = server.retrieveInfo(keys, position);

        // the position string holds ra and dec separated by a blank
        StringTokenizer raDec = new StringTokenizer(FieldTools.generatePositionString(fields), " ");
        // These are final so the button listeners can use them.
        final String ra = raDec.nextToken();
        final String dec = raDec.nextToken();

        // A single column whose rows grow as components are added: the label, one button per band,
        // then the close panel.
        setLayout(new GridLayout(0, 1, 5, 5));
        add((Component) ComponentFactory.createLabel("Target: " + FieldTools.generateTargetNameString(fields) + "   RA: " + ra
                + "   Dec: " + dec, ComponentFactory.LEFT));
        Enumeration names = bands.getOrderedKeys().elements();
        while (names.hasMoreElements())
        {
            String band = names.nextElement().toString();
            final String page = bands.get(band).toString();
            ButtonAble button = ComponentFactory.createButton(band, new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // The page must already hold a query string, since ra and dec are appended
                        // with '&'. They are encoded as UTF-8, so "+12:30:00" becomes
                        // "%2B12%3A30%3A00".
                        sessionCoordinator.showURL(new URL(page + "&ra=" + URLEncoder.encode(ra, "UTF-8") + "&dec="
                                + URLEncoder.encode(dec, "UTF-8")));
                    }
                    catch (Exception exception)
                    {
                        // A failure is only reported, and the window stays open.
                        Inform.error(exception.getMessage());
                    }
                }
            });
            add((Component) button);
        }

        frame = new CloseAbleFrame("Access to IRAS: " + keys.getFormattedValue());
        ButtonAble close = ComponentFactory.createButton("Close", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                frame.dispose();
            }
        });
        Container closePanel = LPanel.createPanel(new FlowLayout(FlowLayout.RIGHT));
        closePanel.add((Component) close);
        add(closePanel);
        frame.add(this);
        frame.pack();
        // The frame is registered with the coordinator before it is shown.
        sessionCoordinator.addFrame(frame);
        frame.show();
    }
}
