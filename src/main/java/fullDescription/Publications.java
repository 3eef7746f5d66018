package fullDescription;

import guiElements.ComponentFactory;

import ida.interfaces.ObsCatSessionCoordinator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import model.fields.Field;
import model.server.ServerRequest;
import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;

import util.FieldTools;
import util.Inform;

/**
 * The Publications panel of a result entry: the publications that used the observation (the
 * codes the publications line of its view gives), each with its title, authors, where it
 * appeared and its keywords as the archive lists them, and a button to its page.
 */
public class Publications extends EntryDescription
{
    /** The field of the publications line that holds the code of a publication */
    static final Field CODE = new Field("PUBLICATION_OBS", "CODE");

    public void newDescription(ObsKeys keys, ObsCatSessionCoordinator sessionCoordinator) throws Exception
    {
        begin("Publications that used observation " + keys.getValue(), sessionCoordinator);
        DesiredFieldDescriptor descriptor = descriptor(keys);
        descriptor.setSelectedItems(descriptor.getPublicationDescription());
        Vector row = retrieveRow(keys, descriptor);
        ServerRequest server = new ServerRequest();
        // The search starts at 1, past element 0; -1 means no code, and a missing row counts the
        // same.
        int q = row == null ? -1 : FieldTools.findFieldIndex(CODE, row, 1);
        if (q < 0)
            addText("No publication has used this observation.");
        // Each search starts past the last match, so every code is asked for once, in row order,
        // one server request each.
        for (; q >= 0; q = FieldTools.findFieldIndex(CODE, row, q + 1))
            addPublication(server.retrievePublication(((Field) row.elementAt(q)).getValue().toString()));
    }

    /**
     * A publication as the archive answers it: [code, journal, year, volume, url, title,
     * keywords, start page, end page, authors (a Vector of names)].
     */
    protected void addPublication(Vector publication)
    {
        // The code must be a String; the other elements are only turned into text.
        final String code = (String) publication.elementAt(0);
        final Object url = publication.elementAt(4);
        StringBuffer authors = new StringBuffer();
        // Element 9 must be a Vector; names are joined with ", ", e.g. "A, B, C".
        for (Enumeration e = ((Vector) publication.elementAt(9)).elements(); e.hasMoreElements();)
            authors.append(authors.length() > 0 ? ", " : "").append(e.nextElement());
        // Journal, volume, pages and year, e.g. "J 12, 100-110 (1999)".
        String published = publication.elementAt(1) + " " + publication.elementAt(3) + ", " + publication.elementAt(7) + "-"
                + publication.elementAt(8) + " (" + publication.elementAt(2) + ")";

        addText(" ");
        addValue("Title", String.valueOf(publication.elementAt(5)));
        addValue("Authors", authors.toString());
        addValue("Published in", published);
        addValue("Keywords", String.valueOf(publication.elementAt(6)));
        // With a URL the code becomes a button; the saved text still holds the code followed by
        // the URL.
        if (url != null)
            addValue("Code", (Component) ComponentFactory.createButton("Show " + code, new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // A malformed URL is reported to the user instead of escaping the
                        // listener.
                        sessionCoordinator.showURL(new URL(url.toString()), "Publication " + code);
                    }
                    catch (Exception ex)
                    {
                        Inform.error(ex.getMessage());
                    }
                }
            }), code + " " + url);
        else
            addValue("Code", code);
    }
}
