/*
 * Swing table that sorts its rows in place by a clicked header column and passes clicks in the
 * body on to JButton cell values. The constructor installs a SortedTableModel, a
 * SortedTableHeader, a HeaderClickListener and one shared header renderer. The last sort column
 * and direction are kept in package fields. The renderer reads them to draw an arrow, the header
 * reads them for tooltips, and the listener reads them to toggle direction. sortAllRowsBy reorders
 * the model's row vectors with ColumnSorter, then fires a structure change so the view redraws.
 */
package guiElements;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class SortedJTable extends JTable implements MouseListener {

  static String downGif="icons/DownArrow.gif",upGif="icons/UpArrow.gif";
  final static String TOOL_TIP_ASC="Click on the header to order the table using this column in ascending order";
  final static String TOOL_TIP_DESC="Click on the header to order the table using this column in descending order";

  /**
   * -1 means nothing is sorted yet, so no header shows an arrow and the first click on any column
   * sorts ascending.
   */
  int lastColumSorted=-1;
  boolean lastSortedAscending=true;
  private static FontMetrics metrics=null;
  /**
   * Arrow icons are loaded by the first constructor and reused by every later table.
   */
  private static ImageIcon up=null,down=null;

  
  public SortedJTable(Vector data,Vector columnNames) {
    
    // The icons must exist before setTableHeaderRender runs, because it sizes the header from the
    // down icon's height.
    if(up==null)
      up=ComponentFactory.createIcon(upGif,getClass(),this);
    if(down==null)
      down=ComponentFactory.createIcon(downGif,getClass(),this);
    setTableModel(data,columnNames);
    // Turned off after the model is set so that the structure change fired by sortAllRowsBy keeps
    // the existing columns, with their header renderers and widths, instead of rebuilding them.
    setAutoCreateColumnsFromModel(false);
    addMouseListener(this);
    addHeaderListener();
    setTableHeaderRender();
  }
  
  private void setTableModel(Vector data,Vector columnNames) {
      
    setModel(new SortedTableModel(this,data,columnNames));
  }
  
  /**
   * JTable calls this while it is being constructed, so every SortedJTable gets a header that
   * supplies sort tooltips.
   */
  protected JTableHeader createDefaultTableHeader() {
  
    return new SortedTableHeader(this,columnModel);
  }

  private void setTableHeaderRender() {
  
    getTableHeader().setPreferredSize(new Dimension(getPreferredSize().width,down.getIconHeight()));
    TableColumnModel columnModel=getColumnModel();
    TableCellRenderer renderer=
      new TableCellRenderer() {
      
        JLabel label;
        
        public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {
        
          // Header values that are not Strings are cast to Component and returned as they are. A
          // new label is built on each call.
          if(value instanceof String) {
          
            label=new JLabel((String)value);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setBorder(BorderFactory.createRaisedBevelBorder());
            label.setOpaque(true);
            // An ascending sort shows the down icon and a descending sort shows the up icon.
            // Columns other than the last sorted one get no icon.
            if(column==lastColumSorted) {
            
              if(lastSortedAscending)
                label.setIcon(down);
              else
                label.setIcon(up);
            }
            
            return label;
          }
          else
            return (Component)value;
        }
      };
    // Only the columns that exist at this point receive the renderer.
    for(int i=0;i<getColumnCount();i++)
      columnModel.getColumn(i).setHeaderRenderer(renderer);
  }

  public void addHeaderListener() {
  
    getTableHeader().addMouseListener(new HeaderClickListener(this));
  }
    
  public void mouseClicked(MouseEvent e) {

    // The row comes from a fixed row height. For example, y=45 with a row height of 16 gives row
    // 2.
    int colum=getColumnModel().getColumnIndexAtX(e.getX()),row=e.getY()/getRowHeight();

    if((row>=getRowCount()) || (row<0) || (colum>=getColumnCount()) || (colum<0))
      return;
    Object obj=getValueAt(row,colum);
    if(!(obj instanceof JButton))
      return;

    JButton b=(JButton)obj;
    // The event is converted into the button's coordinates and dispatched to it, so the button
    // reacts as if clicked directly. The repaint then shows any change it made.
    b.dispatchEvent(SwingUtilities.convertMouseEvent((Component)e.getSource(),e,b));
    repaint();
  }
  public void mouseExited(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {}

/**
  * Fixes the width of a column so that it fits the given number
  * of characters.
*/
  public void fixColumnWidth(int colum, int length) {
        
    // Metrics are static, taken from the font of the first table that calls this, and reused by
    // every table.
    if(metrics==null)
      metrics=getFontMetrics(getFont());
    // One character is counted as the width of 'u'. With 'u' at 7 pixels, a length of 10 sets both
    // the preferred and minimum widths to 70.
    int width=metrics.charWidth('u');
    getColumnModel().getColumn(colum).setPreferredWidth(width*length);
    getColumnModel().getColumn(colum).setMinWidth(width*length);
  }
  public void hideColumn(int colum) {
      
    // Zeroing the max, min and preferred widths collapses the column out of view while its data
    // stays in the model.
    getColumnModel().getColumn(colum).setMaxWidth(0);
    getColumnModel().getColumn(colum).setMinWidth(0);
    getColumnModel().getColumn(colum).setPreferredWidth(0);
  }
  public void sortAllRowsBy(int colum,boolean ascending) {

    // Only columns whose row-0 value is a String or Boolean are sorted. Any other class, including
    // Object for an empty table, leaves the rows, arrow and toggle state unchanged.
    if(!getModel().getColumnClass(colum).equals((stringClass==null)?(stringClass=loadClass("java.lang.String")):stringClass)
    && !getModel().getColumnClass(colum).equals((booleanClass==null)?(booleanClass=loadClass("java.lang.Boolean")):booleanClass))
      return;

    lastColumSorted=colum;
    lastSortedAscending=ascending;

    // The model's row vectors are sorted directly, which relies on the model being a
    // DefaultTableModel.
    Collections.sort(((DefaultTableModel)getModel()).getDataVector(),new ColumnSorter(colum,ascending));
    ((DefaultTableModel)getModel()).fireTableStructureChanged();
    // The first row is selected after every sort.
    getSelectionModel().setSelectionInterval(0,0);
  }

  static Class booleanClass,stringClass;
  /**
   * Resolves the class objects cached lazily in booleanClass and stringClass, turning a lookup
   * failure into an Error.
   */
  static Class loadClass(String name) {
    
    try {
      
      return Class.forName(name);
    } catch(ClassNotFoundException e) {
      
      throw new NoClassDefFoundError(e.getMessage());
    }
  } 
  
  public class ColumnSorter implements Comparator {
  
    int colIndex;
    boolean ascending;
    
    ColumnSorter(int colIndex,boolean ascending) {
      
      this.colIndex=colIndex;
      this.ascending=ascending;
    }

    /**
     * Empty strings count as null, and nulls sort after every value in both directions, so
     * ascending ["b","","a"] becomes ["a","b",""]. Comparable values use compareTo, other values
     * compare by their toString text, and the operands are swapped for descending order.
     */
    public int compare(Object a,Object b) {
      
      Vector v1=(Vector)a;
      Vector v2=(Vector)b;
      Object o1=v1.get(colIndex);
      Object o2=v2.get(colIndex);

      if((o1 instanceof String) && (((String)o1).length()==0))
        o1=null;
      if((o2 instanceof String) && (((String)o2).length()==0))
        o2=null;
      if((o1==null) && (o2==null))
        return 0;
      else if(o1==null)
        return 1;
      else if(o2==null)
        return -1;
      else if(o1 instanceof Comparable) 
        if(ascending)
          return ((Comparable)o1).compareTo(o2);
        else
          return ((Comparable)o2).compareTo(o1);
      else
        if(ascending)
          return o1.toString().compareTo(o2.toString());
        else
          return o2.toString().compareTo(o1.toString());
    }
  }
}
