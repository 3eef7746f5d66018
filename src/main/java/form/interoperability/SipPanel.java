package form.interoperability;

import guiElements.CloseAbleFrame;
import guiElements.ComponentFactory;
import guiElements.LPanel;

import ida.interfaces.ButtonAble;
import ida.interfaces.JarLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import model.vector.OrderedHashtable;

/**
 * A window offering the other archives for an entry's target: one button per archive of the
 * archive list (archive name, the applet name on the page, to the URL of its query page), which
 * hands the position to that archive through the JarLoader.
 */
public class SipPanel extends CloseAbleFrame
{
    public SipPanel()
    {
        super("Search other archives");
    }

    public void buildSIP(String targetName, final String ra, final String dec, OrderedHashtable archiveList,
            final JarLoader jarLoader)
    {
        // Clears the label and buttons of an earlier target, so the same window can be rebuilt for
        // each entry without stacking them.
        removeAll();
        setLayout(new GridLayout(0, 1, 5, 5));
        add((Component) ComponentFactory.createLabel("Target: " + targetName + "   RA: " + ra + "   Dec: " + dec,
                ComponentFactory.LEFT));
        if (archiveList != null)
        {
            Enumeration archives = archiveList.getOrderedKeys().elements();
            while (archives.hasMoreElements())
            {
                // The archive and its URL are copied into final locals on each pass, so every
                // button hands its own archive, not the last one enumerated.
                final String archive = archives.nextElement().toString();
                // Every archive in the list must have a value; a missing one ends the loop with a
                // NullPointerException.
                final String url = archiveList.get(archive).toString();
                ButtonAble button = ComponentFactory.createButton(archive, new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jarLoader.searchEsaArchives(archive, ra, dec, url);
                    }
                });
                add((Component) button);
            }
        }
        ButtonAble close = ComponentFactory.createButton("Close", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        Container closePanel = LPanel.createPanel(new FlowLayout(FlowLayout.RIGHT));
        closePanel.add((Component) close);
        add(closePanel);
        // Sizes the window to the number of archive buttons just added.
        pack();
    }
}
