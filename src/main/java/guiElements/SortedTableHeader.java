/*
 * Table header whose tooltip tells what a click will do. Over the column last sorted ascending it
 * offers descending order, and over every other column it offers ascending order.
 */
package guiElements;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
  * This class represents the JTableHeader of the SortedJTable.
*/
class SortedTableHeader extends JTableHeader {
  
  private final SortedJTable table;

  SortedTableHeader(SortedJTable table,TableColumnModel columnModel) {
  
    super(columnModel);
    this.table=table;
  }

  public String getToolTipText(MouseEvent e) {
    
    Point p=e.getPoint();
    int index=columnModel.getColumnIndexAtX(p.x),realIndex;

    Object obj1=null,obj2=null;
    realIndex=columnModel.getColumn(index).getModelIndex();

    String tip;
    // Like the click listener, this compares the view column index under the mouse with the last
    // sorted column.
    if(index==table.lastColumSorted)
      if(table.lastSortedAscending) 
        tip=SortedJTable.TOOL_TIP_DESC;
      else
        tip=SortedJTable.TOOL_TIP_ASC;
    else
      tip=SortedJTable.TOOL_TIP_ASC;
     
    return tip;
  }
}
