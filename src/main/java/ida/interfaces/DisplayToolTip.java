package ida.interfaces;

import java.awt.Color;
import java.awt.Font;

/**
 * For providing tool tip information in the status line
 */
public interface DisplayToolTip {

    /**
     * The tip text is shown in the status line instead of a popup.
     */
    public String getToolTipText();
    public void setToolTipText( String s);

    public void setToolTipCanvasFont( Font f );
    public void setToolTipCanvasBgColor( Color c );
    public void setToolTipCanvasFgColor( Color c );
    
    /**
     * Starts the thread that displays the tip.
     */
    public void showToolTipThread();
}
