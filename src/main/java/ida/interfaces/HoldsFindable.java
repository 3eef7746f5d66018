/*
 * Declares what a holder of the find control exposes: its initialisation and open state and the
 * calls that change them, its location, a settable panel name and the components to save.
 */
package ida.interfaces;

import java.awt.Component;
import java.awt.Point;

/**************************************************************************
 * HoldsFindable
 *
 * implemented by objects that hold the Find Control 
 **************************************************************************/
public interface HoldsFindable
{

    
    public boolean isInitialised();
    
    public boolean isOpen();
    
    public void initialiseComponent();

    public void open();
        
    public Point getLocation();
    
    public String getPanelName();
	
    public void setPanelName( String name );

    public Component[] getComponentsToSave();


}
