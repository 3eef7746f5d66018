/*
 * Declares a single-line text field's text, editing, echo character, listener, font, sizing,
 * tooltip and colour calls.
 */
package ida.interfaces;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

public interface TextFieldAble {
    
    public String  getText();
    
    public void setText( String text );
    
    public void setEditable( boolean yes );
    
    public void addFocusListener( FocusListener fl );

    /**
     * Uses the older java.awt.TextField name, which a TextField subclass inherits. preferredSize
     * and minimumSize below are likewise older java.awt.Component names.
     */
    public void setEchoCharacter( char echo );

    public void addKeyListener( KeyListener kl );
    
    public void setFont( Font f ) ;
    
    public Dimension getPreferredSize();
    
    public Dimension preferredSize();

    public Dimension minimumSize();
    
    public void setSize( Dimension d );

    public void setToolTipText( String tip );

    public void setBackground ( Color c );

    public void setForeground ( Color c );

}
