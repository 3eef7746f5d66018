/*
 * Declares a scroll pane's sizing, scrolling and content calls, many with java.awt.Component or
 * java.awt.ScrollPane signatures. These include old forms such as size and preferredSize beside
 * getSize and getPreferredSize.
 */
package ida.interfaces;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

/*
 *	 ScrollPaneAble.Java
 *
 * Generic interface to form an efficient Swing ScrollPane base class.
 * 
 */
public interface ScrollPaneAble
{

    public void setBackground( Color c );
    
    public void validate( );
    
    public void invalidate( );
    
    public void setVisible( boolean yes );
    
    public Dimension preferredSize( );
    
    public Dimension minimumSize();
    
    public void setPreferredSize( Dimension d );

    public void setMinimumSize( Dimension d );
    
    public void setVUnitIncrement( int i );
    
    public void setHUnitIncrement( int i );
    
    /**
     * Pairs with getScrollPosition, which returns the position as one Point rather than two ints.
     */
    public void setScrollPosition( int i, int j );
    
    public Point getScrollPosition( );
    
    public void show( );
    
    public void hide();
    
    public Dimension size();
    
    public Dimension getSize();
    
    public void setSize( Dimension d );
    
    public void setSize( int x, int y );
    
    public void remove( Component comp );

    /**
     * Content goes in through this method and out through remove(Component).
     */
    public void addComponentToScroll( Component c );
    
    public void setMaximumSize( Dimension d );

    public Dimension getVerticalScrollBarSize();
    
    public Dimension getHorizontalScrollBarSize();
    
    public Dimension getMinimumSize();
    
    public void setDoubleBuffered( boolean yes );
    
    /**
     * Takes doubles, unlike the int scroll position methods above.
     */
    public void setCentreTo( double x, double y );


}
