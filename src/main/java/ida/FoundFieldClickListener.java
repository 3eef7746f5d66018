/*
 * Mouse listener that, on any click, reads the hidden index in column 0 of ObsCat's sorted table
 * for the selected row. It looks up the matching Findable in the found-elements table by that
 * position, then opens ObsCat's help window at that element's section, using its help key.
 */
package ida;

import guiElements.SortedJTable;

import ida.interfaces.Findable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import model.vector.OrderedHashtable;

class FoundFieldClickListener extends MouseAdapter
    {
    private final OrderedHashtable foundElementsDisplayed;
    private final ObsCat obsCat;

    FoundFieldClickListener(ObsCat obsCat, OrderedHashtable foundElementsDisplayed)
        {
        super();
        this.obsCat = obsCat;
        this.foundElementsDisplayed = foundElementsDisplayed;
        }

    public void mouseClicked(MouseEvent e)
        {
        int rowNumber = ((SortedJTable)obsCat.sortedTable).getSelectedRow();

        int key = ((Integer)((SortedJTable)obsCat.sortedTable).getValueAt(rowNumber, 0)).intValue();
        Findable parm = (Findable)foundElementsDisplayed.getKeyAtPosition(key);

        obsCat.helpWindow.displaySection(parm.getFindableText(), parm.getHelpKey(), parm.getHelpKey());
        obsCat.helpWindow.show();
        }
    }
