/*
 * Declares the checkbox calls callers use, mostly with java.awt.Checkbox names, plus an arrow
 * drawing switch and a tooltip.
 */
package ida.interfaces;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

/*
 * CheckBoxAble.java
 */
public interface CheckBoxAble
{

	public void addItemListener( ItemListener l );
    
	public void addActionListener( ActionListener l );
    
	public void setFont(Font font);
    
	public Font getFont( );

	/**
	 * Returns a boolean, so no class can implement both this and SaveStateCapable, whose
	 * no-argument getState() returns Settings.
	 */
	public boolean getState();
	
	public void setState( boolean state );
	
	public void setEnabled( boolean bool );
	
	public boolean isEnabled();
    
	public String getLabel();

    public void enable( boolean bool );

    public Dimension minimumSize( );

    public Dimension getMinimumSize();

    public Dimension preferredSize( );
    
    public void setBackground( Color c );
    
    public void setDrawArrow( boolean yes );
    
    public void setToolTipText( String tip );

}
