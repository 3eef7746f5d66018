package fullDescription;

import guiElements.ComponentFactory;

import ida.interfaces.ButtonAble;
import ida.interfaces.ObsCatSessionCoordinator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import list.entries.ObsSummary;

import model.Model;
import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;
import model.vector.RetrieveVector;

import util.Inform;

/**
 * The Related panel of a result entry: the chain of concatenated observations the observation
 * belongs to and the observations whose fields of view overlap its own, each shown by the
 * related observations line of its view, with buttons that put the chain or the overlapping
 * observations in the results together with the observation.
 */
public class RelationsDescription extends EntryDescription
{
    protected ObsKeys keys;

    protected Model model;

    protected ButtonAble chainButton;

    protected ButtonAble overlapButton;

    public void newDescription(ObsKeys keys, Model model, ObsCatSessionCoordinator sessionCoordinator) throws Exception
    {
        // Kept for the buttons, which insert into this model around these keys.
        this.keys = keys;
        this.model = model;
        begin("Observations related to observation " + keys.getValue(), sessionCoordinator);
        DesiredFieldDescriptor descriptor = descriptor(keys);
        descriptor.setSelectedItems(descriptor.getRelationDescription());

        addText("Chain of concatenated observations:");
        // The chain is used for its size below, so it must not be null.
        Vector chain = model.retrieveChain(keys, new RetrieveVector(descriptor));
        addObservations(descriptor, chain, "This observation is not in a chain of concatenated observations.");
        chainButton = ComponentFactory.createButton("Put the Chain in the Results", this);
        // a chain already in the results is not put there again
        chainButton.setEnabled(chain.size() > 0 && !model.containsChain(keys));
        contents.add("Top Left", (Component) chainButton);

        addText(" ");
        addText("Overlapping observations:");
        Vector overlapping = model.retrieveOverlap(keys, new RetrieveVector(descriptor));
        addObservations(descriptor, overlapping, "No other observation overlaps this one.");
        overlapButton = ComponentFactory.createButton("Put the Overlapping Observations in the Results", this);
        // Enabled whenever anything overlaps; unlike the chain, no check is made for it being in
        // the results already.
        overlapButton.setEnabled(overlapping.size() > 0);
        contents.add("Top Left", (Component) overlapButton);
    }

    /** Each row of the results as a summary of the observation, or what there is none of */
    protected void addObservations(DesiredFieldDescriptor descriptor, Vector results, String none)
    {
        // Only an empty result shows the message; the loop then adds nothing.
        if (results.size() == 0)
            addText(none);
        for (Enumeration e = results.elements(); e.hasMoreElements();)
        {
            ObsSummary summary = new ObsSummary(descriptor, (Vector) e.nextElement(), sessionCoordinator);
            contents.add("Top Left", summary);
            // The summary's own text goes into what Save and Print write.
            text.append(summary.getString(null));
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if (event.getSource() == chainButton)
            {
                model.insertConcatChain(keys);
                // The panel closes only once the insertion succeeded; a failure leaves it open
                // with the error shown.
                sessionCoordinator.dismissModal();
            }
            else if (event.getSource() == overlapButton)
            {
                model.insertOverlap(keys);
                sessionCoordinator.dismissModal();
            }
            else
                super.actionPerformed(event);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Inform.error(ex.getMessage());
        }
    }
}
