/*
 * Table cell renderer that returns a cell's value as the rendered component whenever that value is
 * a Swing or AWT component, such as the icon buttons in the field search table. Any other value is
 * passed on to whatever renderer the sorted table held in ObsCat returns for the JButton class.
 */
package ida;

import guiElements.SortedJTable;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ButtonCellRenderer extends DefaultTableCellRenderer
    {
    private final FieldSearchDialog searchDialog;

    ButtonCellRenderer(FieldSearchDialog searchDialog)
        {
        super();
        this.searchDialog = searchDialog;
        }

    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, java.lang.Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
        {
        if (value instanceof JButton)
            {
            return (Component)value;
            }
        if (value instanceof Component)
            {
            return (Component)value;
            }

        return ((SortedJTable)searchDialog.obsCat.sortedTable).getDefaultRenderer(JButton.class)
            .getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
