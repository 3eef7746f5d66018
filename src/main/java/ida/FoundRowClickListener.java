/*
 * Mouse listener on the found-fields table that, on a double click over a valid selected row,
 * hides the search dialog and asks ObsCat to show the chosen field together with its holder.
 */
package ida;

import guiElements.SortedJTable;

import ida.interfaces.Findable;
import ida.interfaces.HoldsFindable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

import model.vector.OrderedHashtable;

@SuppressWarnings("cast")
class FoundRowClickListener extends MouseAdapter
    {
    private final OrderedHashtable foundElementsDisplayed;
    private final JDialog findDialog;
    private final FieldSearchDialog searchDialog;

    FoundRowClickListener(FieldSearchDialog searchDialog, OrderedHashtable foundElementsDisplayed, JDialog findDialog)
        {
        super();
        this.searchDialog = searchDialog;
        this.foundElementsDisplayed = foundElementsDisplayed;
        this.findDialog = findDialog;
        }

    public void mouseClicked(MouseEvent e)
        {
        int rowNumber = ((SortedJTable)searchDialog.obsCat.sortedTable).getSelectedRow();
        // getSelectedRow gives -1 when nothing is selected, so this range check skips clicks
        // without a valid selection.
        if (rowNumber < ((SortedJTable)searchDialog.obsCat.sortedTable).getRowCount() && rowNumber >= 0)
            {
            // Single clicks only select a row; the count reaches 2 on the second click of a double
            // click.
            if (e.getClickCount() >= 2)
                {
                // Column 0 holds the index into the found-elements table, so the lookup does not
                // depend on the displayed sort order.
                int key = ((Integer)((SortedJTable)searchDialog.obsCat.sortedTable).getValueAt(rowNumber, 0)).intValue();
                Findable parm = (Findable)foundElementsDisplayed.getKeyAtPosition(key);
                findDialog.hide();
                searchDialog.obsCat.showFoundField(parm, (HoldsFindable)foundElementsDisplayed.get(parm));
                }
            }
        }
    }
