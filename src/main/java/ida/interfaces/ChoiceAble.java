/*
 * Declares a selectable choice list that can switch to multiple selection and offer an any entry,
 * with per-item help text and change listeners. Because it extends SaveStateCapable, implementers
 * must also save and restore their state through Settings and supply getName alongside setName.
 */
package ida.interfaces;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import model.vector.OrderedHashtable;

/*******************************************************************************
 *	ChoiceAble.java
 *
 ******************************************************************************/

/*
 * Interface to form an efficient base class.
 *
 */
public interface ChoiceAble extends SaveStateCapable
{
    public static final String MULTIPLE = "MULTIPLE";
    public static final String ANY = "Any";
    public static final String DONE = "DONE";

    public String getSelectedItemString();
    
    /**
     * The three select overloads pick by position, by item text or by a Vector of items; an uncast
     * select(null) won't compile, as the String and Vector forms fit it equally.
     */
    public void select( int index );
    
    public void select( String item );
    
    public void select( Vector items );
    
    public void setAny( boolean yes );
    
    public void setMultiple( boolean yes );

    public void add( String item );
    
    public void setName(String name);
        
    public Vector getSelectedItems();
    
    public String getItem( int index );
    
    public void addItemListener( ItemListener l );
    
    /**
     * getItemCount and countItems are the current and older names java.awt.Choice uses for its
     * item count, so a Choice subclass inherits both.
     */
    public int getItemCount();
    
    public void notifyListeners( ActionEvent ae );
    
    public int countItems();
    
    public int getSelectedIndex();
    
    public void addFocusListener ( FocusListener fl );
    
    public void addActionListener( ActionListener l );
    
    public void reconfigure( Enumeration settings );
    
    public Vector getUnSelectedItems();

    public Vector getItems();

    public void enable();

    public void setEnabled( boolean val );
 
    public void disable();
    
    public void setFont( Font f );
    
    public boolean isEnabled();
    
    public void setToolTipText( String str );
    
    public void removeFromMultiple( String item );
    
    public void remove( String item );
    
    public void selectNoEvent( String item );

    public void removeHelpForItem( String item );

    /**
     * The three help methods have exactly the same signatures as the help methods in ListAble.
     */
    public void addHelpHashTable( OrderedHashtable table );

    public void addHelpForItem( String item, String desc );

    public void removeAll();

    public void addItemNoMultiple( String item );

    public void addNoRemove( String item );

}
