/*
 * Declares a progress indicator's controls: activity state, size and position, painted text and
 * shutdown.
 */
package ida.interfaces;

/**
 * Interface to form an efficient indicator base class.
 */
public interface IndicatorAble {

    public void setActive( boolean yes );

    public boolean isActive();
    
    public void die();

    /**
     * Takes a long, so positions beyond int range fit; setSize(long) below overloads AWT's setSize
     * forms rather than replacing them.
     */
    public void setProgress( long pos );

    public void hide();

    public void setSize( long size );

    public void finished();
    
    public void setStringPainted(boolean yes );
    
    public void setString (String str );
    
    public void setMinimumSize( int width, int height );
    
}
