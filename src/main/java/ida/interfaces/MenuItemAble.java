package ida.interfaces;

import java.awt.event.ActionListener;

/**
 * Interface to abstract from the different purveyors of programming pleasure menus
 *
 */
public interface MenuItemAble {


    /**
     * The shortcut is given as a string, not as an AWT MenuShortcut.
     */
    public void setShortcut(String shortcut);
    			
    public void setEnabled( boolean b );	
		
    public void addActionListener( ActionListener l );
		
    public String getLabel();
    
    public void setToolTipText( String str );

    public void setText( String text );

}
