package ida.interfaces;

import java.awt.Dimension;

/**
 * Interface for the List Frame which is used for final constraint
 * selection 
 */
public interface ListFrameAble {

    /**
     * move and setLocation both position the frame; move is the older AWT name.
     */
    public void setLocation( int x, int y);

    public boolean isShowing();

    public void pack();

    public void show();
    
    public void move( int x, int y );

    public void dispose();
    
    public Dimension getSize();


}
