/*
 * A MenuAble that can also be shown at a point over a component and made visible or hidden.
 */
package ida.interfaces;

import java.awt.Component;

/*
 * PopupMenuAble.java
 */
public interface PopupMenuAble extends MenuAble {

    public void show( Component c, int x, int y );
    
    public boolean isVisible();
    
    public void setVisible( boolean b );
    
}
