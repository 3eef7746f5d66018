package guiElements;

import ida.interfaces.ButtonAble;
import ida.interfaces.ListAble;
import ida.interfaces.ListFrameAble;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
A modal dialog that displays a single list and three buttons. One button
closes the dialog and notifies the listener, one is for selecting all
items, the other for clearing the selection.
This is a general purpose class.
*/

public class ListFrame2 extends JDialog implements ActionListener, ListFrameAble {

  protected JList list;


  protected ActionListener actionListener;


  protected ButtonAble doneButton;


  protected ButtonAble allButton;


  protected ButtonAble clearButton;

    protected JDialog dialog;


/**
Construct a list frame.

@param lister the list this frame is to display.
*/

 public ListFrame2(Frame owner, JList lister) {
   // true makes the dialog modal, so show blocks until Done hides it.
   super(owner, true);
    // Any failure while building the dialog is printed and swallowed, leaving a partly built
    // dialog.
    try {
      getContentPane().setLayout(new BorderLayout(10,10));



      this.list = lister;




      JScrollPane pane = new JScrollPane();
      pane.setViewportView(list);


      getContentPane().add("Center", pane);


      Container p = LPanel.createPanel();
	  p.setLayout(new GridLayout(0, 3));

      doneButton = ComponentFactory.createButton("Done", 1, 40);

      allButton = ComponentFactory.createButton("All", 1, 40);

      clearButton = ComponentFactory.createButton("Clear", 1, 40);



      doneButton.addActionListener(this);

      allButton.addActionListener(this);

      clearButton.addActionListener(this);



        p.add((Component) doneButton);

        p.add((Component) allButton);

        p.add((Component) clearButton);

      getContentPane().add("South", p);

      super.setResizable(true);

    }
    catch (Exception e) {

      e.printStackTrace();

    }


  }

/**
Construct a list frame.

@param lister the list this frame is to display.
@param listener for button events
*/

 public ListFrame2(Frame owner, JList lister, ActionListener listener) {
        this(owner, lister);
        this.actionListener = listener;
 }

 public ListFrame2(Frame owner, ListAble lable, ActionListener listener) {
        // Casting assumes the ListAble returns a real JList from getJList; List2 does.
        this(owner, (JList) lable.getJList());
        this.actionListener = listener;
 }

  public Dimension minimumSize() {
  	return super.minimumSize();
  }

public void actionPerformed(ActionEvent e) {
         if(e.getSource() == doneButton) {
          hide();
          // The two-argument constructor leaves actionListener null, so a Done click only hides
          // the dialog.
          if (actionListener != null) {
            actionListener.actionPerformed(new ActionEvent(this, 0, ""));
          }
      } else

          if(e.getSource() == allButton) {
              // For example a model of 4 items gives the indices {0,1,2,3}, which selects
              // everything at once.
              int[] selected = new int[list.getModel().getSize()];
              for (int i=0;i<selected.length;i++) selected[i] = i;
              list.setSelectedIndices(selected);
          } else

          if(e.getSource() == clearButton) {
              // An empty array clears the whole selection.
              list.setSelectedIndices(new int[0]);
          }
}








}
