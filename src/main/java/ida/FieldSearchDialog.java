/*
 * Builds and shows a non-modal dialog listing the fields found by a search, from which the user
 * picks one to go to. run holds the lock on ObsCat.findableElements and waits until
 * ObsCat.findablesRetrieved is set. It then builds rows with ObsCat.getDataForTable and stores a
 * new SortedJTable in ObsCat.sortedTable, where ButtonCellRenderer and FoundRowClickListener read
 * it. A double click on a row, or the Go to Selected Field button, hands the chosen Findable and
 * its HoldsFindable to ObsCat.showFoundField.
 */
package ida;

import guiElements.ComponentFactory;
import guiElements.SortedJTable;

import ida.interfaces.Findable;
import ida.interfaces.HoldsFindable;
import ida.interfaces.ScrollPaneAble;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import model.vector.OrderedHashtable;

import util.StaticTools;

@SuppressWarnings("cast")
class FieldSearchDialog implements Runnable
    {
    private final OrderedHashtable foundElements;
    private final Container container;
    final ObsCat obsCat;

    FieldSearchDialog(ObsCat obsCat, OrderedHashtable foundElements, Container container)
        {
        super();
        this.obsCat = obsCat;
        this.foundElements = foundElements;
        this.container = container;
        }

    public void run()
        {
        synchronized (ObsCat.findableElements)
            {
            // wait(100) gives up the lock while waiting, so another thread can set the flag. The
            // timeout makes the loop recheck the flag every 100 ms even without a notify, and
            // interruptions are ignored.
            while (!ObsCat.findablesRetrieved)
                {
                try
                    {
                    ObsCat.findableElements.wait(100);
                    }
                catch (Exception ex)
                    {}
                }

            Vector tableData;
            Vector tableHeader;
            OrderedHashtable foundElementsDisplayed = foundElements;
            tableData = obsCat.getDataForTable(foundElementsDisplayed);
            tableHeader = new Vector();
            tableHeader.add("index");
            tableHeader.add("Field Name");
            tableHeader.add("");
            tableHeader.add("Location");

            // Requires at least one row whose third cell is a JButton with an icon, because that
            // icon's size shapes the table.
            JButton keysButton = (JButton)((Vector)tableData.elementAt(0)).elementAt(2);

            Icon icon = keysButton.getIcon();

            int iconWidth = icon.getIconWidth();
            int iconHeight = icon.getIconHeight();

            obsCat.sortedTable = new SortedJTable(tableData, tableHeader);

            ((SortedJTable)obsCat.sortedTable).setPreferredScrollableViewportSize(new Dimension(400, 300));

            // Rows are the icon height minus 2 for icons over 15 pixels high, else 15; a 20-pixel
            // icon gives 18-pixel rows.
            if (iconHeight > 15)
                {
                ((SortedJTable)obsCat.sortedTable).setRowHeight(iconHeight - 2);
                }
            else
                {
                ((SortedJTable)obsCat.sortedTable).setRowHeight(15);
                }

            // The button column is capped at the icon width for icons over 15 wide, else at 30; a
            // 12-wide icon gives a cap of 30.
            if (iconWidth > 15)
                {
                ((SortedJTable)obsCat.sortedTable).getColumnModel().getColumn(2).setMaxWidth(iconWidth);
                }
            else
                {
                ((SortedJTable)obsCat.sortedTable).getColumnModel().getColumn(2).setMaxWidth(30);
                }

            // The renderer is registered for JButton cells; then rows are sorted on column 1,
            // index column 0 is hidden, single selection is set and the first row is preselected.
            ButtonCellRenderer buttonCellRenderer = new ButtonCellRenderer(this);
            ((SortedJTable)obsCat.sortedTable).setDefaultRenderer(JButton.class, buttonCellRenderer);
            ((SortedJTable)obsCat.sortedTable).sortAllRowsBy(1, true);
            ((SortedJTable)obsCat.sortedTable).hideColumn(0);
            ((SortedJTable)obsCat.sortedTable).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            ((SortedJTable)obsCat.sortedTable).fixColumnWidth(1, 50);
            ((SortedJTable)obsCat.sortedTable).fixColumnWidth(3, 70);
            ((SortedJTable)obsCat.sortedTable).getSelectionModel().setSelectionInterval(0, 0);

            final String[] buttonLabels = { "Go to Selected Field", "Cancel" };
            ((SortedJTable)obsCat.sortedTable).setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            ScrollPaneAble scrollPane = ComponentFactory.createScrollPane(obsCat.sortedTable,
                ComponentFactory.VERTICAL_SCROLLBAR_ALWAYS, ComponentFactory.HORIZONTAL_SCROLLBAR_ALWAYS);

            // The scroll pane's preferred width is the full table width plus the vertical scroll
            // bar and the pane's left and right insets; its preferred height is kept.
            Dimension dim = ((SortedJTable)obsCat.sortedTable).getPreferredSize();
            int tableWidth = dim.width;
            int scrollBarWidth = ((JScrollPane)scrollPane).getVerticalScrollBar().getPreferredSize().width;
            Insets scrolledInsets = ((JScrollPane)scrollPane).getInsets();
            int scrollPaneWidth = tableWidth + scrollBarWidth + scrolledInsets.left + scrolledInsets.right;
            dim = scrollPane.preferredSize();
            dim = new Dimension(scrollPaneWidth, dim.height);
            scrollPane.setPreferredSize(dim);

            String messageString = "Double click on a row or " + 
                "Select a row and click on the \"Go to Selected Field\" button ";
            // With these labels as options, pressing a button sets the pane's value to that label,
            // which the listener below compares against.
            JOptionPane pOptionPane = new JOptionPane(new Object[] { messageString, scrollPane }, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.YES_NO_CANCEL_OPTION, null, buttonLabels, null);
            StaticTools.nameComponents(pOptionPane);

            JDialog dialog = pOptionPane.createDialog(container, "Select Field");

            dialog.setResizable(true);
            // The dialog is non-modal, so show returns at once and the listeners below are
            // attached while the dialog is already open.
            dialog.setModal(false);
            dialog.setSize(800, 400);
            dialog.show();

            ((SortedJTable)obsCat.sortedTable).addMouseListener(new FoundRowClickListener(this, foundElementsDisplayed, dialog));

            pOptionPane.addPropertyChangeListener(new PropertyChangeListener()
                {
                public void propertyChange(PropertyChangeEvent e)
                    {
                    if (e.getNewValue() != null && e.getNewValue().equals(buttonLabels[0]))//GotoOK 
                        {
                        // Column 0 holds the row's position in foundElementsDisplayed, so the
                        // lookup still matches the right element after sorting.
                        int rowNumber = ((SortedJTable)obsCat.sortedTable).getSelectedRow();

                        int key = ((Integer)((SortedJTable)obsCat.sortedTable).getValueAt(rowNumber, 0)).intValue();
                        Findable parm = (Findable)foundElementsDisplayed.getKeyAtPosition(key);
                        obsCat.showFoundField(parm, (HoldsFindable)foundElementsDisplayed.get(parm));
                        }
                    }
                });
            }
        }
    }
