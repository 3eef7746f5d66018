package ida.interfaces;

import java.awt.Frame;
import java.util.Observer;

import model.ConfigurationFile;
import model.vector.ObsList;

/**
 * Interface for the ObsCatSessionCoordinator
 */
public interface ObsCatSessionCoordinator extends   NotifiableOnQueryUpdate,
			  PresentsModals,
                           MaintainsLists,
                           MaintainsFrameList, 
                           MaintainsUserIdentification,
                           IndicatesActivity,
                           JarLoader,
                           ObjectLoader {

                           
    /**
     * The session coordinator combines all of the session roles it extends into a single type.
     */
    public void lockDisplayedComponent(boolean lock);
    public void displayLoginForm();
    public void displayLoginForm(String type);
    /**
     * The observer is notified once the login form has finished.
     */
    public void displayLoginForm(String message, Observer callBackObject);
    /**
     * Disables 'cancel' menu item.
     */
    public void disableCancelMenuItem();
    /**
     * Enables 'cancel' menu item.
     */
    public void enableCancelMenuItem();
    
    /**
     *   create config files for export
     */
    public model.ConfigurationFile createConfigurationFile();
    
    /**
     * Load the archive info from the given configuration file.
     * This is open for all configuration files that have
     * the archive info as the first part of it.
     */
    public void loadConfigurationFile( ConfigurationFile configFile );
    
    
        
    /**
     * Load the archive info from the given configuration file.
     * This is open for all configuration files that have
     * the archive info as the first part of it.
     */
    public void loadConfigurationFile( ConfigurationFile configFile,
				       boolean execQuery );
    
    
    /**
     * Pack the main frame after an update in the ui.
     */
    public void packMainFrame();
    
    /**
     * Parent frame for dialogs that belong to the session.
     */
    public java.awt.Frame getParentFrame();

    public void deselectAllIcons();

    public void openIconsWithAladin(ObsList list);

    public void openSelectedIconsWithAladin();
  
    /**
     * The useHTTP flag chooses how the data is passed on to VOSpec.
     */
    public void openIconsWithVOSpec(ObsList list, boolean useHTTP);
    
    public void openSelectedIconsWithVOSpec(boolean useHTTP);
}
