/*
 * Extends ChoiceAble with product-level data. This covers sub-levels and their help, extra and GTI
 * parameter lists, observation keys and per-level enabling, plus hooks for item and close events.
 */
package ida.interfaces;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Hashtable;
import java.util.Vector;

import model.vector.ObsKeys;
import model.vector.OrderedHashtable;

/*******************************************************************************
 *	ProductSelectorAble.java
 *
 ******************************************************************************/
public interface ProductSelectorAble extends ChoiceAble
{

    public Hashtable getSubLevels();
    
    public Vector getExtraParams();
    
    public Vector getGtiParams();
    
    public void removeExtraParam( String item );
    
    public void addExtraParam( String item );
    
    public void addGtiParam( String item );
    
    public ObsKeys getObsKeys( );
    
    public void processItemEventNoFrame( ItemEvent e );
    
    public void processCloseFrame( ActionEvent ae );
  
    /**
     * Repeats ChoiceAble's declaration with the same signature, so one implementation satisfies
     * both.
     */
    public void addItemNoMultiple( String item );
    
    public OrderedHashtable getSubLevelsHelp( );
    
    public void enableLevel(boolean val, String level);


}
