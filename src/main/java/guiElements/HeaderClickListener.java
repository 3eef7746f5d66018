/*
 * Turns a single header click into a sort of that column. Clicking the column last sorted reverses
 * its direction, and any other column sorts ascending. Clicks with a count of two or more are
 * ignored.
 */
package guiElements;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickListener extends MouseAdapter {

  private final SortedJTable table;
  HeaderClickListener(SortedJTable table) {
  
    this.table=table;
  }
    
  public void mouseClicked(MouseEvent e) {

    if(e.getClickCount()>=2)
      return;
    int column=table.columnAtPoint(e.getPoint());
    if(column==table.lastColumSorted)
      table.sortAllRowsBy(column,!table.lastSortedAscending);
    else
      table.sortAllRowsBy(column,true);
  }
}
