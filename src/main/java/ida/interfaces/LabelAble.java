/*
 * Declares the text, colour, font, layout and visibility calls of a label, all with java.awt.Label
 * or java.awt.Component signatures, so a Label subclass satisfies it by inheritance.
 */
package ida.interfaces;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

/*
 * Interface to form an efficient base class.
 *
 */
public interface LabelAble {
    
    public String  getText();
    
    public void setText( String text );
    
    public void setBackground( Color color );
    
    public Color getBackground();
    
    public void setForeground( Color color );
    
    public void setFont( Font f );
    
    public void validate();
    
    public void invalidate();
    
    public void show();
    
    public void hide();
    
    public java.awt.FontMetrics getFontMetrics( Font f );
}
