/*
 * Renders each QueryDescription as one line of HTML in a reused text pane. The line shows a
 * line-number prefix followed by underlined key and value pairs; it skips title items other than
 * "Catalogues Selected" and skips any "Observations Status" item. When a selected row is rendered
 * just after a different row, getHelpText builds a fuller HTML table and sets it as the list's
 * tooltip. lastIndex is static, so all renderers share it. getPreferredSize sizes the cell from
 * the width of the pane's text.
 */
package guiElements;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import model.QueryDescription;
import model.QueryDescriptionItem;

  public class QueriesCellRenderer extends JTextPane
    implements ListCellRenderer {
  
    static final int LINE_WIDTH     = 100;
    static final String BLACK = "black";
    static final String BLACK_UNDERLINE = "black_underline";
    static final String BLUE  = "blue";
    /**
     * The last row rendered by any renderer, including unselected rows; it is compared against the
     * current row to detect a change.
     */
    static private int lastIndex = -1;

    protected static Border defaultBorder = new BevelBorder(BevelBorder.LOWERED);
    protected SteppedComboBox box;
    protected String textToadd;
    
    public QueriesCellRenderer(SteppedComboBox box) {
      super();
      this.box=box;
      setBorder(defaultBorder);
      setOpaque(true);
      // HTML content type makes read parse the markup built below instead of showing it as plain
      // text.
      setContentType("text/html");
    }
    
    public Component getListCellRendererComponent( JList list, Object obj,
                                                   int row, boolean sel, boolean hasFocus ) {
      // With a null value the pane comes back unchanged, still showing whatever was rendered last.
      if(obj == null)
        return this;
      if(sel) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      
      Vector v = ((QueryDescription)obj).getDescription();
      StringBuffer sb = new StringBuffer();
      int lineNo = ((QueryDescription)obj).getLineNumber();
      String lineNumber = "";
      // Single-digit numbers get a leading space entity so that, for example, 7 lines up with 12.
      if (lineNo<10) lineNumber = "&#32;"+lineNo;
      else lineNumber=""+lineNo;
      sb.append("<html>");
      sb.append("<font size=-1 color=blue><TT>"+lineNumber+" - "+"</TT>");
      for(int i=0;i<v.size();i++) {
        QueryDescriptionItem item =(QueryDescriptionItem)v.elementAt(i);
          // Key comparisons ignore case, so "catalogues selected" also passes.
          if(item.isTitle() && !item.getKey().equalsIgnoreCase("Catalogues Selected"))continue;
          if( item.getKey().equalsIgnoreCase("Observations Status")) continue;
          sb.append( "<font size=+0 color=black><U>"+item.getKey()+"</U>: ");
          sb.append( "<font color=blue>"+item.getValue()+"  ");
      }
      sb.append("</html>");
      Reader reader = new StringReader(sb.toString());
      try{
        // read replaces the pane's document with the new markup; any failure is swallowed and
        // leaves the previous content in place.
        read(reader,null);
      }
      catch(Throwable t){;}
      // only refresh the tooltip when the selected row changes
      if(row > -1 && lastIndex != row && sel) {
        list.setToolTipText(getHelpText((QueryDescription)obj));
      }
      // Updated for every row rendered, selected or not, so a reselected row refreshes the tooltip
      // whenever another row was rendered in between.
      lastIndex = row;
      
      return this;
    }
    
    public Dimension getPreferredSize() {
      Font f = getFont();
      FontMetrics fm = getFontMetrics(f);
      int height = fm.getHeight();
      int width;
      // Measures the pane's text as getText returns it, using the pane's font, plus 10 pixels. The
      // height is one font line plus the top and bottom margins.
      if (getText() != null)
        width = fm.stringWidth(getText())+10;
      else
        width = 10;
      return new Dimension(width,height+getMargin().top+getMargin().bottom);
    }

    /**
     * Builds a table whose first row is the line number between dashes, for example "-7 -". Each
     * title item becomes a bold "* key (value)" row. Non-title items collect in cellBuffer until
     * the next title or the last item.
     */
    public String getHelpText(QueryDescription obj) {
      Vector v = obj.getDescription();

      StringBuffer sb = new StringBuffer();
      StringBuffer cellBuffer = new StringBuffer();
      sb.append("<html>");
      sb.append("<body>");
      sb.append("<table>");
      sb.append("<tr><td>");
      sb.append("<font color=blue>");
      sb.append("-");
      sb.append(obj.getLineNumber());
      sb.append(" -");
      sb.append("</td></tr>");
      for(int i=0;i<v.size();i++) {
        QueryDescriptionItem item =(QueryDescriptionItem)v.elementAt(i);
        if(item.isTitle()) {
          // A title flushes the items collected before it as one wide row, then clears the buffer
          // for the next group.
          if(cellBuffer!=null && cellBuffer.length()>0){
            sb.append("<tr><td width= 700>"+cellBuffer.toString()+"</td></tr>");
            cellBuffer.delete(0,cellBuffer.length());
          }
          sb.append("<font color=black>");
          sb.append("<tr><td><B>"+"* "+item.getKey()+" "+"("+item.getValue()+")"+"</B></td></tr>");
          continue;
        }
        cellBuffer.append(" <font color=black> ");
        cellBuffer.append("&nbsp&nbsp&nbsp<U>"+item.getKey());
        cellBuffer.append("</U>: ");
        cellBuffer.append(" <font color=blue> ");
        cellBuffer.append(item.getValue());
        // On the final item, a pending non-title group is written out inside its own nested table.
        if(i+1 ==v.size()){
          sb.append("<table><tr><td width= 700>"+cellBuffer.toString()+"<table></td><tr></table>");
        }
      }
      sb.append("</table>");
      sb.append("</body>");
      sb.append("</html>");
      return sb.toString();
    }
  }
