package velnoRo;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.StackLayout;

import ida.interfaces.TextAreaAble;

import java.awt.Component;
import java.awt.Container;

import util.StaticTools;

/**
 * Shows SQL as a read-only prefix above an editable remainder, split at the first '#'.
 */
public class SQLEditPanel extends Container
{
  protected TextAreaAble first_bit_of_select = null;
  protected TextAreaAble rest_of_select_text = null;
  
  protected Container mainPanel;
  
  public SQLEditPanel()
  {
    super();
    
    setLayout(new StackLayout(1));
    
    mainPanel = LPanel.createPanel();
    
    mainPanel.setLayout(new StackLayout(1));
    
    // The default text carries the '#' that setSQL needs to split prefix from editable part.
    String sleectString = "select * from * where # ";
    
    sleectString = StaticTools.split(sleectString,60);
  
    setSQL(sleectString);
    
    add("Center",mainPanel);
  }
  
  public SQLEditPanel(String sql)
  {
    super();
    
    setLayout(new StackLayout(1));
    
    mainPanel = LPanel.createPanel();
    
    mainPanel.setLayout(new StackLayout(1));
    
    sql = StaticTools.split(sql,90);
  
    setSQL(sql);
    
    add("Center",mainPanel);
  }
  
  public void setSQL(String text)
  {
    // Modify string so that any text that exceeds the specified length will
    // wrap instead of having a horizontal scroll bar
    int position  = text.indexOf("#");
    
    // Everything before the first '#' becomes the fixed prefix and everything after it the
    // editable part; the '#' itself is dropped. A text with no '#' has no fixed prefix and is
    // editable as a whole.
    String text1 = text.substring(0,Math.max(position,0));
    
    String text_without_comments = text.substring(position + 1);
    
    text1  = StaticTools.split(text1,90);
    
    text_without_comments  = StaticTools.split(text_without_comments,90);
    
    // Row count is one more than the number of line feeds (char 10), e.g. two feeds give three
    // rows.
    int visible1 = 1 + StaticTools.howMany(text1,10);
    
    int visible2 = 1 + StaticTools.howMany(text_without_comments,10);
    
    // The two text areas are created on the first call only; later calls replace their text, so
    // the panel never gains extra areas.
    if(first_bit_of_select == null)
    {
      first_bit_of_select =  ComponentFactory.createTextArea(text1,10,70);
      
      mainPanel.add("Top Left",(Component)first_bit_of_select);
    }
    else
    {
      first_bit_of_select.setText(text1);
    }
    
    // Only the prefix is locked; the part after '#' stays editable.
    first_bit_of_select.setEditable(false);
    first_bit_of_select.setBackColor(ColorSet.FixedSQLHeaderColor);
    
    if(rest_of_select_text == null)
    {
      rest_of_select_text =  ComponentFactory.createTextArea(text_without_comments,10,70);
      
      mainPanel.add("Top Left",(Component)rest_of_select_text);
    }
    else
    {
      rest_of_select_text.setText(text_without_comments);
    }
  }

  
  public String getPrefixSQL()
  {
    return first_bit_of_select.getText();
  }
  
  public String getEditableSQL()
  {
    return rest_of_select_text.getText();
  }
  
}
