/*
 * Declares a scrollable string list with single and multiple selection, per-item help text and
 * per-item enabling. It mixes java.awt.List names such as getSelectedIndexes with Swing names such
 * as setSelectedIndices.
 */
package ida.interfaces;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ItemListener;

import model.vector.OrderedHashtable;

/*
 * ListAble.java
 */

/*
 * Interface for scrollable lists.
 * 
 *
 */
public interface ListAble
{

 
    public void addItem(String item);
		
    public void removeAll();
	
    public void select( int pos );
        
    public int getSelectedIndex();
    
    public String[] getSelectedItems();
        
    public String getSelectedItem();

 
    public String   getItem(int index);

    public String[] getItems();
    
    public void     deselect(int index);

    public int[] getSelectedIndexes();

    /**
     * countItems and getItemCount are the older and current java.awt.List names for the item
     * count.
     */
    public int countItems();
    
    public int getItemCount() ;
    
    public boolean isIndexSelected( int i );
	
    public void makeVisible( int pos );
    
    public void setFont( Font f );
    
    public Font getFont( );
    
    public void enable( boolean yes );
    
    public void setEnabled( boolean yes );
    
    public void setMinimumSize( Dimension d );

	public void setBackground( Color c );
	
    public void setSelectedIndices( int[] ret );

    public void removeHelpForItem( String item );

    public void addHelpHashTable( OrderedHashtable table );

    public void addHelpForItem( String item, String desc );
    
    /**
     * Addresses the item by its text, while select and deselect use an index.
     */
    public void setItemEnabled( String item, boolean val );
    
    public java.awt.FontMetrics getFontMetrics( Font f );

    /**
     * Typed as Object, so callers must cast the result to use it.
     */
    public Object getJList( );

    public void addItemListener(ItemListener l);


}
