package ida;

import guiElements.ComponentFactory;
import guiElements.FontSet;

import ida.interfaces.ButtonAble;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import model.FileButton;
import model.Model;
import model.vector.ObsKeys;

import util.Config;
import util.Inform;

/**
 * This class is a button which takes ObsKeys and changes itself to show the field specified an ObsKeys. Underlying implementations are delegated
 * to FileButton and ObsKeys.
 * 
 */
public class ObservationButton extends Container implements Runnable, ActionListener
    {
    protected ObsKeys obsId;

    protected Model obsList;

    protected FileButton fileButton;

    protected Vector buttonFields;

    /**
     * Static lists shared by every button, kept in step, so index i of both belongs to one open
     * ODS entry.
     */
    protected static Vector obsKeysUsed = null;

    protected static Vector fileButtonUsed = null;

    Object obsButtonHandler;

    public static final String OPEN = "OPEN";

    protected ButtonAble obsButton;

    public ObsKeys getObsKeys()
        {
        return obsId;
        }

    public void setObsKeys(final ObsKeys obsId)
        {
        this.obsId = obsId;
        setShowMode();
        }

    /** update the status of this button acroding to the field values of newKeys */
    public void updateStatus(Vector newKeys)
        {
        buttonFields = fileButton.getButtonFields(newKeys);
        // Enabled when presence is not checked or the keys give at least one field.
        obsButton.setEnabled(!fileButton.checkPresence() || (buttonFields.size() > 0));

        // The inner button's state set just above decides between field text and the plain label.
        if (fileButton.getShowField())
            {
            if (obsButton.isEnabled() == true)
                {
                if (fileButton.getShowLabelWhenShowingField() == true)
                    {
                    obsButton.setText(fileButton.getField(newKeys) + " " + fileButton.getLabel());
                    }
                else
                    {
                    obsButton.setText(fileButton.getField(newKeys));
                    }
                }
            else
                {
                obsButton.setText(fileButton.getLabel());
                }
            }

        if (Config.satelliteAcronym().equals("ISDA"))
            {
            String newText = obsButton.getText();

            //shorten ISDA labels ending in SCW to the text before the second "/"

            if (newText.trim().endsWith("SCW"))//so, if the text ends with SCW
                {
                // E.g. "A/B/C/D SCW" becomes "A/B SCW"; with fewer than two slashes the text stays
                // as it is.
                int nextIndex = newText.indexOf("/");//find the next /
                if (nextIndex != -1)
                    {
                    nextIndex = newText.indexOf("/", nextIndex + 1);//again
                    }

                if (nextIndex != -1)
                    {
                    newText = newText.substring(0, nextIndex) + " SCW";//and squash everything after it
                    }

                obsButton.setText(newText);
                }
            }
        }

    /** Make this button gray and uncliquable */
    public void setEnabled(final boolean enabled)
        {
        super.setEnabled(enabled);
        if (obsButton != null)
            {
            obsButton.setEnabled(enabled);
            }
        }

    public FileButton getFileButton()
        {
        return fileButton;
        }

    public Vector getButtonFields()
        {
        return buttonFields;
        }

    public ObsKeys getExpandKeys()
        {
        return fileButton.getExpandKeys();
        }

    public void setModel(final Model modelBean)
        {
        obsList = modelBean;
        }

    /**
     * @param obsButtonHandler the object to use when invoking the handing method indication in fileButton.getActionHandler
     * @param fileButton the File Button upon which this button was made
     */
    public ObservationButton(final Object obsButtonHandler, final FileButton fileButton)
        {
        setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
        this.obsButton = ComponentFactory.createButton(fileButton.getLabel(), 1);
        obsButton.setFont(FontSet.MEDIUM);//View Buttons
        obsButton.setToolTipText(fileButton.getToolTipText());

        // Both shared lists are created together on the first construction.
        if (obsKeysUsed == null)
            {
            obsKeysUsed = new Vector();
            fileButtonUsed = new Vector();
            }

        // This assigns the field to itself, so obsId stays null until a later constructor or
        // setter sets it.
        obsId = obsId;

        this.fileButton = fileButton;
        if (fileButton.getWidth() > 0)
            {
            obsButton.setMinWidth(fileButton.getWidth());
            }

        this.obsButtonHandler = obsButtonHandler;
        if (obsButtonHandler != null)
            {
            obsButton.addActionListener(this);
            }

        // obsId is still null here, so only the button flags are applied; constructors taking keys
        // call this again.
        setShowMode();

        obsButton.setMarginHeight(1);
        add((Component)obsButton);
        }

    /** @see #ObservationButton(Object, FileButton) ObservationButton */
    public ObservationButton(final Object obsButtonHandler, final ObsKeys obsId, final FileButton fileButton)
        {
        this(obsButtonHandler, fileButton);
        this.obsId = obsId;

        // Repeated now that obsId is set, so the stored used/open state is taken over.
        setShowMode();
        }

    /** @see #ObservationButton(Object, ObsKeys, FileButton) ObservationButton */
    public ObservationButton(final Object obsButtonHandler, final ObsKeys obsId, final Vector vector, final FileButton fileButton)
        {
        this(obsButtonHandler, obsId, fileButton);

        buttonFields = fileButton.getButtonFields(vector);
        obsButton.setEnabled(!fileButton.checkPresence() || (buttonFields.size() > 0));
        }

    /** @see #ObservationButton(Object, FileButton) ObservationButton */
    public ObservationButton(final Object obsButtonHandler, final Model obsList, final FileButton fileButton)
        {
        this(obsButtonHandler, fileButton);
        this.obsList = obsList;
        }

    /** @see #ObservationButton(Object, Model, FileButton) ObservationButton */
    public ObservationButton(final Object obsButtonHandler, final Model obsList, final ObsKeys obsId, final FileButton fileButton)
        {
        this(obsButtonHandler, obsList, fileButton);
        this.obsId = obsId;
        }

    /** @see #ObservationButton(Object, FileButton) ObservationButton */
    public ObservationButton(final ActionListener listener, final Model obsList, final ObsKeys obsId, final FileButton fileButton)
        {
        // A null handler means the reflective run() target is not wired; the given listener is
        // used instead.
        this(null, obsList, fileButton);
        obsButton.addActionListener(listener);
        this.obsId = obsId;
        }

    /**
     * Applies the fileButton flags hasMemory (whether or not to change appearance when clicked) and hasToggle (whether or not clicking
     * the button twice closes what it opened). The stored state is only taken over when obsId is not null, for instance in
     * constructors when obsKeys are passed in, via setObsKeys, etc.
     */
    protected void setShowMode()
        {
        // The stored flags are the label for used and label+OPEN for open, both read from obsId.
        if (fileButton.hasMemory())
            {
            obsButton.setShowUse(true);

            if (obsId != null)
                {
                obsButton.setHasBeenUsed(obsId.getHasBeenUsed(fileButton.getLabel()));
                }
            }

        if (fileButton.hasToggle())
            {
            obsButton.setHasToggle(true);

            if (obsId != null)
                {
                obsButton.setOpen(obsId.getHasBeenUsed(fileButton.getLabel() + OPEN));
                }
            }
        }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run() */
    public void run()
        {
        try
            {
            obsId.setHasBeenUsed(fileButton.getLabel());

            if (obsId.getHasBeenUsed(fileButton.getLabel() + OPEN))
                {
                obsId.removeHasBeenUsed(fileButton.getLabel() + OPEN);

                //if ODS button is to be closed, then remove it from the obsKeysUsed vector.
                //That is, remove the observation from vector.

                if (Config.satelliteAcronym().equals("ISDA") && (fileButton.getLabel().compareTo("ODS") == 0))
                    {
                    // The index is found before removal so the parallel button list drops the same
                    // position.
                    int index = obsKeysUsed.indexOf(obsId);
                    obsKeysUsed.remove(obsId);
                    if (index != -1)
                        {
                        fileButtonUsed.removeElementAt(index);
                        }
                    }
                }
            else
                {
                obsId.setHasBeenUsed(fileButton.getLabel() + OPEN);

                //close all other opened ODS just for this session.

                if (Config.satelliteAcronym().equals("ISDA"))
                    {
                    ObsKeys newKey;

                    // Entries are removed while i keeps growing, so every other entry is skipped;
                    // each visited one has its handler called again to close it.
                    for (int i = 0; i < obsKeysUsed.size(); i++)
                        {
                        //Close opened ODS windows.
                        newKey = (ObsKeys)obsKeysUsed.elementAt(i);

                        ObservationButton temp = ((ObservationButton)fileButtonUsed.elementAt(i));

                        newKey.removeHasBeenUsed(fileButton.getLabel() + OPEN);

                        String newActionHandler = temp.getFileButton().getActionHandler();

                        temp.setOpen(false);

                        // The handler text is split at its last dot, e.g. "a.B.close" gives class
                        // "a.B" and method "close".
                        String newActionHandlerClassName = newActionHandler.substring(0, newActionHandler.lastIndexOf("."));

                        String newActionHandlerMethodName = newActionHandler.substring(newActionHandler.lastIndexOf(".") + 1, newActionHandler
                                .length());

                        Class.forName(newActionHandlerClassName).getMethod(newActionHandlerMethodName,
                            new Class[] { ObservationButton.class }).invoke(temp.obsButtonHandler, new Object[] { temp });

                        int index = obsKeysUsed.indexOf(newKey);
                        obsKeysUsed.remove(newKey);
                        fileButtonUsed.removeElementAt(index);
                        }

                    //add this.obsKey to the observations.
                    if (fileButton.getLabel().compareTo("ODS") == 0)
                        {
                        // Only ODS buttons are recorded as open, and this happens after the others
                        // are closed.
                        obsKeysUsed.add(obsId);
                        fileButtonUsed.add(this);
                        }
                    }
                }

            String actionHandler = fileButton.getActionHandler();

            String actionHandlerClassName = actionHandler.substring(0, actionHandler.lastIndexOf("."));

            String actionHandlerMethodName = actionHandler.substring(actionHandler.lastIndexOf(".") + 1, actionHandler.length());
            Class.forName(actionHandlerClassName).getMethod(actionHandlerMethodName,
                new Class[] { ObservationButton.class }).invoke(
                obsButtonHandler, new Object[] { this });
            }
        catch (Throwable e)
            {
            // The handler's own exception is reported instead of the reflection wrapper.
            if (e instanceof InvocationTargetException)
                {
                e = ((InvocationTargetException)e).getTargetException();
                }

            Inform.error(e);
            }
        }

    public String getText()
        {
        return obsButton.getText();
        }

    public boolean getOpen()
        {
        return obsButton.getOpen();
        }

    public void setOpen(final boolean open)
        {
        obsButton.setOpen(open);
        }

    public boolean action(final Event evt, final Object what)//AWT Listener
        {
        // The handler runs on a new thread so the event thread is not blocked.
        new Thread(this).start();

        return true;
        }

    public void actionPerformed(final ActionEvent evt)
        {
        action(new Event(evt.getSource(), 0, null), null);
        }

    public void processMouseEvent(MouseEvent e)
        {
        obsButton.processMouseEvent(e);

        if (!obsButton.isEnabled())
            {
            return;
            }

        switch (e.getID())
            {
            case MouseEvent.MOUSE_RELEASED:
                // On release this sleeps on the event thread in steps of one second while the
                // button still reports being pressed.
                while (obsButton.isPressed() == true)
                    {
                    try
                        {
                        Thread.sleep(1000);
                        }
                    catch (InterruptedException exception)
                        {}
                    }
                break;
            default:
                break;
            }
        }
    }
