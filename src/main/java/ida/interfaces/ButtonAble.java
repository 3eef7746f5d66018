/*
 * Declares the operations a button-like widget offers, so callers can drive buttons of different
 * forms through one type. Many methods share names and signatures with java.awt.Component and
 * java.awt.Button, so an implementing Component subclass inherits them. The toggle, open, usage
 * and tooltip methods need their own bodies.
 */
package ida.interfaces;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/*******************************************************************************
 *	ButtonAble
 *      A buttons can have different forms ( Widget emulation )
 *
 ******************************************************************************/
public interface ButtonAble 
{

    /**
     * Alignment codes. They reuse 0 and 1 from the arrow codes below, so an int alone doesn't show
     * which set it belongs to.
     */
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    
    /**
     * Arrow direction codes, numerically equal to LEFT and CENTER.
     */
    public static final int ARROW_LEFT = 0;
    public static final int ARROW_RIGHT = 1;

    public void addActionListener( ActionListener l );
    
    public void addMouseListener ( MouseListener ml );
    
    public void enable( boolean yes );
 
    public void setEnabled( boolean yes );
    public void disable();
    public void enable();
    
    public void setBackground( Color back );
    
    public void setForeground( Color back );
    
    public boolean isEnabled();
    
    public String getLabel();
    
    public String getText();
    
    public boolean getOpen();
    
    public void setText( String text );
    
    public void setFont( Font f );
    
    public void setSize( Dimension d );
    
    public Dimension getPreferredSize();
    
    public Color getBackground();
    
    public void setHasToggle( boolean yes );
   
    public void setOpen( boolean yes );
    
    public void setMinWidth( int width );

    public void hide();
    
    public void show();
        
    public boolean isPressed();
    
    public void setToolTipText( String str );
    
    public void setMarginHeight( int height );
    
    public void setShowUse( boolean yes );

    public void setHasBeenUsed( boolean yes );
    
    /**
     * Public here although java.awt.Component declares it protected, so a Component subclass must
     * override it as public to implement this interface.
     */
    public void processMouseEvent( java.awt.event.MouseEvent me );
    
    public void setShowToolTip( boolean yes );
        
}
