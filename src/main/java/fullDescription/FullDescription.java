package fullDescription;

import ida.interfaces.ObsCatSessionCoordinator;

import java.util.Vector;

import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;

/**
 * The Details panel of a result entry: every field of the observation, as the full description
 * line of its view's descriptor labels them, one caption and value a line.
 */
public class FullDescription extends EntryDescription
{
    public void newDescription(ObsKeys keys, ObsCatSessionCoordinator sessionCoordinator) throws Exception
    {
        begin("Details of observation " + keys.getValue(), sessionCoordinator);
        DesiredFieldDescriptor descriptor = descriptor(keys);
        // Selects only the full description line, so the row holds the fields this panel shows.
        descriptor.setSelectedItems(descriptor.getFullDescription());
        Vector row = retrieveRow(keys, descriptor);
        // Element 0 of the row is not a field (field searches start at 1), so fewer than two
        // elements means no field came back.
        if (row == null || row.size() < 2)
            addText("The archive holds no details of this observation.");
        else
            addLabels(descriptor, row);
    }
}
