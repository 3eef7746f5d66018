package guiElements;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
  * This class represents a DefaultTableModel for the SortedJTable.
*/
class SortedTableModel extends DefaultTableModel {
    
  private final SortedJTable table;

  SortedTableModel(SortedJTable table,Vector data,Vector columnNames) { 
  
    super(data,columnNames);
    this.table=table;
  }

  /**
   * The column class is the class of row 0's value, or Object for an empty table or a null in
   * row 0.
   */
  public Class getColumnClass(int colum) {
  
    Object obj=(getRowCount()>0)?getValueAt(0,colum):null;
    return (obj==null)?Object.class:obj.getClass();
  }
  /**
   * Only Boolean columns can be edited.
   */
  public boolean isCellEditable(int row,int colum) {
    
    if(getColumnClass(colum).equals((SortedJTable.booleanClass==null)?(SortedJTable.booleanClass=SortedJTable.loadClass("java.lang.Boolean")):SortedJTable.booleanClass))
      return true;
    return false;
  }
}
