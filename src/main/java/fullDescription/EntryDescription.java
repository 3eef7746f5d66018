package fullDescription;

import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.PageTitle;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.DetailsDescriptor;
import ida.interfaces.ObsCatSessionCoordinator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import model.LabelData;
import model.server.ServerRequest;
import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;
import model.vector.OrderedHashtable;
import model.vector.RetrieveVector;

import util.Inform;
import util.PrinterWriter;
import util.WriteFile;

/**
 * The frame of the panels the buttons of a result entry open in the main window: a title, what
 * the panel shows in a scroll pane, and a Return button that brings back the screen the panel
 * was opened from. The text of what is shown is kept for Save Results and Print Results.
 */
public abstract class EntryDescription extends DetailsDescriptor implements ActionListener
{
    protected ObsCatSessionCoordinator sessionCoordinator;

    protected PageTitle title;

    protected Container contents;

    protected ButtonAble returnButton;

    /** What the panel shows, as text */
    protected StringBuffer text = new StringBuffer();

    /**
     * The title goes North only when begin is called, once the entry is known.
     */
    protected EntryDescription()
    {
        setLayout(new BorderLayout());
        contents = LPanel.createPanel(new StackLayout(1, 4));
        add("Center", (Component) ComponentFactory.createScrollPane(contents, ComponentFactory.VERTICAL_SCROLLBAR_AS_NEEDED,
                ComponentFactory.HORIZONTAL_SCROLLBAR_AS_NEEDED));
        Container buttonPanel = LPanel.createPanel(new FlowLayout(FlowLayout.RIGHT));
        returnButton = ComponentFactory.createButton("Return", this);
        buttonPanel.add((Component) returnButton);
        add("South", buttonPanel);
    }

    /** Starts the panel for an entry with its title */
    protected void begin(String heading, ObsCatSessionCoordinator sessionCoordinator)
    {
        this.sessionCoordinator = sessionCoordinator;
        title = new PageTitle(heading, null);
        // The text is never cleared, so each call adds its heading to what Save and Print write.
        add("North", title);
        text.append(heading).append("\n\n");
    }

    /** A line of text in the panel, such as a section heading or what an entry lacks */
    protected void addText(String line)
    {
        contents.add("Top Left", (Component) ComponentFactory.createLabel(line, ComponentFactory.LEFT));
        text.append(line).append("\n");
    }

    /** A caption and its value on a line of the panel */
    protected void addValue(String caption, Component value, String valueText)
    {
        // The caption has a fixed width of 200 so the values of all lines start in one column.
        Container line = LPanel.createPanel(new StackLayout(0, 8));
        line.add("Left Width=200", (Component) ComponentFactory.createLabel(caption, ComponentFactory.LEFT));
        line.add("Left", value);
        contents.add("Top Left", line);
        // The value is written as valueText, not taken from the component, because it may be a
        // button.
        text.append(caption).append(": ").append(valueText).append("\n");
    }

    protected void addValue(String caption, String value)
    {
        addValue(caption, (Component) ComponentFactory.createLabel(value, ComponentFactory.LEFT), value);
    }

    /**
     * Each label of the descriptor's selected lines (but those of constraints), with its help as
     * the caption, filled from the row.
     */
    protected void addLabels(DesiredFieldDescriptor descriptor, Vector row)
    {
        String[] lines = descriptor.getSelectedLines();
        for (int i = 0; i < lines.length; i++)
        {
            Vector labels = (Vector) descriptor.getLabelHash().get(lines[i]);
            // Lines of constraints and lines with no labels add nothing.
            for (int k = 0; labels != null && !descriptor.isConstrain(lines[i]) && k < labels.size(); k++)
            {
                LabelData label = (LabelData) labels.elementAt(k);
                // The label's help is the caption; String.valueOf writes a missing value as
                // "null".
                addValue(label.getLabel().getHelp(), label.getFilledLabel(row), String.valueOf(label.getLabel(row)));
            }
        }
    }

    /** A copy of the descriptor of the view whose key level is that of the keys */
    protected static DesiredFieldDescriptor descriptor(ObsKeys keys) throws IOException
    {
        OrderedHashtable viewTable = (OrderedHashtable) new ServerRequest().readViewTable();
        DesiredFieldDescriptor found = null;
        // The first view whose key id equals that of the keys is taken; the search stops there.
        for (Enumeration e = viewTable.getOrderedValues().elements(); e.hasMoreElements() && found == null;)
        {
            DesiredFieldDescriptor view = (DesiredFieldDescriptor) e.nextElement();
            if (view.getKeys().getId().equals(keys.getId()))
                found = view;
        }
        // Keys that match no view end here with a NullPointerException. Callers change the
        // selected items of what is returned, so a copy is handed out, not the view table's own
        // descriptor.
        return found.copy();
    }

    /** Asks for the fields of the descriptor's selected lines for the keys: their row */
    protected static Vector retrieveRow(ObsKeys keys, DesiredFieldDescriptor descriptor) throws IOException
    {
        return new ServerRequest().retrieveInfo(keys, new RetrieveVector(descriptor));
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == returnButton)
            sessionCoordinator.dismissModal();
    }

    public void saveResults(WriteFile wf)
    {
        try
        {
            // Written in the platform's default encoding.
            wf.getFileOutputStream().write(text.toString().getBytes());
            wf.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            Inform.error("Failure writing the file: " + ex.getMessage());
        }
    }

    public void printResults()
    {
        try
        {
            // The panel's title is the heading of the printout.
            PrinterWriter printer = new PrinterWriter(sessionCoordinator.getParentFrame(), title.getText(), 10, 0.5, 0.5, 0.5, 0.5);
            printer.write(text.toString());
            printer.close();
        }
        catch (PrinterWriter.PrintCanceledException ex)
        {
            // nothing printed
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            Inform.error("Failure printing: " + ex.getMessage());
        }
    }
}
