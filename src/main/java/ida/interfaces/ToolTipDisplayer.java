package ida.interfaces;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

/**
 * For displaying tool tip information.
 * Allowing it to be displayed at any position on the screen.
 */
public interface ToolTipDisplayer {

    /**
     * The tip can appear anywhere on the screen; invoker is the component that asked for it.
     */
    public void showToolTipCanvas( String tip, int x, int y,
                                   int width, int height, Component invoker );

    public void hideToolTipCanvas();

    public void setToolTipCanvasFont( Font f );
    
    public void setToolTipCanvasBgColor( Color c );
    
    public void setToolTipCanvasFgColor( Color c );

    /**
     * Tells whether a tip is currently showing, for example before hiding it.
     */
    public boolean isToolTipCanvasShowing();
}
