/*
 * Declares a text area's content, editing, selection, caret, focus and listener calls. It uses
 * setBackColor and appendText rather than the AWT names setBackground and append.
 */
package ida.interfaces;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

/*
 *	 TextAreaAble.java
 *
 * Abstract TextArea interface to form an efficient base class.
 */
public interface TextAreaAble 
{

    
    public String  getText();

    public void setText( String text );

    public void setEditable( boolean val );

    public void setBackColor( Color c );

    public void appendText( String s );
    
    /**
     * select sets both ends at once, while setSelectionStart and setSelectionEnd move one end
     * each. getSelectionStart reads the start back as an offset.
     */
    public void select(int start, int end);
    
    public void addFocusListener( FocusListener fl );
    
    public void addMouseListener( MouseListener ml );
    
    public void addKeyListener( KeyListener fl );
    
    public void setFont( Font f ) ;
    
    public void setCursor( Cursor c );
    
    public int getSelectionStart();
    
    public int getCaretPosition();
    
    public void setCaretPosition( int off );
    
    public void requestFocus();
    
    public void setSelectionStart( int pos );
    
    public void setSelectionEnd( int off );
    
    public void setVisible( boolean yes );

    public void setSelectionVisible( boolean yes );
}
