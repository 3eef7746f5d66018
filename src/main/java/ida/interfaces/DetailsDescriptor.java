/*
 * Base class whose methods all have empty bodies, so a subclass overrides only the ones it needs
 * and the rest do nothing when called.
 */
package ida.interfaces;

import java.awt.Container;

import model.Model;
import model.vector.ObsKeys;

import util.WriteFile;

/**
 * Base class for the detail pane in the results browser
 */
public abstract class DetailsDescriptor extends Container
{
    /**
     * Declares Exception though this body never throws, so every caller must still catch or
     * rethrow it.
     */
    public void newDescription( ObsKeys keyVector,
		       ObsCatSessionCoordinator sessionCoordinator )
	throws Exception 
    {
    };
        
    public void newDescription( ObsKeys keyVector,
				Model aplm,
				ObsCatSessionCoordinator sessionCoordinator )
	throws Exception 
    {
    };
        
    public void showDbFile( String dbfile, ObsKeys keys )
    {
    }
    
    public void saveResults( WriteFile wf )
    {
    }
    
    public void printResults()
    {
    }


}
