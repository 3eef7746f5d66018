package guiElements;

import ida.interfaces.ListFrameAble;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 A frame that displays a single list and three buttons. One button
 closes the frame and notifies the listener, one is for selecting all
 items, the other for clearing the selection.
 This is a general purpose class.
*/
public class ListFrame extends Frame implements
	ActionListener, ListFrameAble {

    protected List list;

    protected ActionListener actionListener;


    protected LButton doneButton;

    protected LButton allButton;

    protected LButton clearButton;

    protected int[] selected;



    /**
     Construct a list frame.

     @param lister the list this frame is to display.

     @param actionListener notified when the done button is pressed.

     */


    public ListFrame(List lister, ActionListener actionListener) {
        setLayout(new BorderLayout(10,10));


        this.list = lister;

        // The selection is read once at construction and is not updated later.
        selected = list.getSelectedIndexes();

        this.actionListener = actionListener;

        add("Center", list);

        Container p = LPanel.createPanel();
        p.setLayout(new GridLayout(0, 3));

        doneButton = new LButton("Done", 1, 40);

        allButton = new LButton("All", 1, 40);

        clearButton = new LButton("Clear", 1, 40);



        doneButton.addActionListener(this);

        allButton.addActionListener(this);

        clearButton.addActionListener(this);



        p.add(doneButton);

        p.add(allButton);

        p.add(clearButton);

        add("South", p);

    }




    /**
     Listen for actions in the done, all and clear buttons.

     @param e the button event.

     @param arg an argument.

     @return always false.

     */
    public boolean action(Event e, Object arg) {

        // The AWT Event target is compared by identity with each button.
        if(e.target == doneButton) {
            hide();
            // A done click notifies the listener with a blank command string, so the listener can
            // tell only that the frame closed.
            actionListener.actionPerformed(new ActionEvent(this, 0, ""));
        } else

            if(e.target == allButton) {


                // Only items that are not yet selected get select, so items already selected are
                // left untouched.
                for(int i = 0; i < list.countItems(); ++i)

                    if(!list.isIndexSelected(i))

                        list.select(i);

            } else

                if(e.target == clearButton) {


                    for(int i = 0; i < list.countItems(); ++i)

                        if(list.isIndexSelected(i))

                            list.deselect(i);

                }
        return false;
    }


    public void actionPerformed(ActionEvent e) {
        // AWT button events are routed through the old action method, so both paths share one
        // dispatch.
        action(new Event(e.getSource(), 0, null), null);
    }

}
