package fullDescription;

import guiElements.ComponentFactory;
import guiElements.files.FileWindow;

import ida.interfaces.ObsCatSessionCoordinator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import model.Model;
import model.fields.Field;
import model.server.ServerRequest;
import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.RetrieveVector;

import util.FieldTools;
import util.Inform;

/**
 * The Processed Data panel of a result entry: the processed data sets made from the
 * observation, each described by the labels of the processed data line of its view, with a
 * button that shows the set's catalogue in a window.
 */
public class UserReducedData extends EntryDescription
{
    /** The field that starts each set in the row, and the one naming its catalogue */
    static final Field SET = new Field("HPDP_FILES_TABLE", "HPDPID");

    static final Field CATALOGUE = new Field("HPDP_FILES_TABLE", "CATALOGUE");

    public void newDescription(ObsKeys keys, Model model, ObsCatSessionCoordinator sessionCoordinator) throws Exception
    {
        begin("Processed data of observation " + keys.getValue(), sessionCoordinator);
        DesiredFieldDescriptor descriptor = descriptor(keys);
        descriptor.setSelectedItems(descriptor.getReducedDataItems());
        ObsList list = new ObsList();
        list.add(keys);
        Vector results = model.retrieveInfo(list, new RetrieveVector(descriptor));
        // One key was asked for, so only the first row is used.
        Vector row = results.size() > 0 ? (Vector) results.firstElement() : null;
        // Each set starts at a SET field; the search starts at 1, past element 0.
        int start = row == null ? -1 : FieldTools.findFieldIndex(SET, row, 1);
        if (start < 0)
            addText("No processed data has been made from this observation.");
        while (start >= 0)
        {
            // A set runs from its SET field up to the next one or the end of the row: SET fields
            // at 3 and 7 in a row of 10 give sets 3 to 6 and 7 to 9.
            int next = FieldTools.findFieldIndex(SET, row, start + 1);
            Vector set = new Vector();
            // The keys go first so the set has the shape of a row, with fields from index 1, as
            // addLabels and findField expect.
            set.addElement(keys);
            set.addAll(row.subList(start, next < 0 ? row.size() : next));
            addText(" ");
            addLabels(descriptor, set);
            Field catalogue = FieldTools.findField(CATALOGUE, set);
            // A set with no catalogue field gets no button.
            if (catalogue != null)
                contents.add("Top Left", catalogueButton(keys, catalogue.getValue().toString()));
            start = next;
        }
    }

    /** A button that shows the catalogue of this name of the observation's processed data */
    protected Component catalogueButton(final ObsKeys keys, final String name)
    {
        return (Component) ComponentFactory.createButton("Show Catalogue " + name, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // The first element of the answer is the catalogue text shown in the window.
                    String contents = (String) new ServerRequest().retrieveHPDPFullCatalog(name, keys).firstElement();
                    FileWindow window = new FileWindow(name, "Processed data catalogue " + name, contents, 0, 0, false, null);
                    // Registered with the session coordinator before it is shown.
                    sessionCoordinator.addFrame(window);
                    window.show();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Inform.error(ex.getMessage());
                }
            }
        });
    }
}
