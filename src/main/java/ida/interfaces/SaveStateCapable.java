/*
 * Declares how a component saves and restores its state as Settings, with flags for whether saving
 * is needed and whether a description goes into the settings.
 */
package ida.interfaces;

import model.Settings;

/*******************************************************************************
 *	SaveStateCapable.java
 *
 ******************************************************************************/

/*
 * Interface to form an efficient base class.
 *
 */
public interface SaveStateCapable
{
    
    public void setSaveRestoreNeeded( boolean yes );
    
    public boolean getSaveRestoreNeeded();

    public void setDescriptionInSettings( boolean yes );

    public Settings getState();

    public void setState( Settings settings );
    
    public String getName();
    
    
}
