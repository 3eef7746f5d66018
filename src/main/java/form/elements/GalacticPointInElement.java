package form.elements;

import guiElements.ComponentFactory;
import guiElements.LabeledInput;

import ida.interfaces.SaveStateCapable;
import ida.interfaces.TextFieldAble;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import model.Settings;
import model.fields.Coordinates;

/**
 * This form element allows entry of a Galactic Longitude and Latitude
 * <P>
 * The constructor takes a colour for back the labels - this should match that of the panel its being placed on
 * <P>
 * The point constructed by the two elements is stored in a Coordinates object which is retrieved when getCoordinates()
 * is called
 * 
 */
public class GalacticPointInElement extends Container implements SaveStateCapable
{
    
    /**
     * Longitude
     */
    TextFieldAble longitude;

    /**
     * Latitude
     */
    TextFieldAble latitude;
    
    /**
     * Check if this component needs saving
     */
    protected boolean saveRestoreNeeded = true;
    
    /**
     * Add Description to settings
     */
    protected boolean setDescriptionInSettings = false;    
    
    /**
    * Construct our Galactic Point Input Element with entry fields 
    * 
    * @param color background colour for the labels
    */
    public GalacticPointInElement(Color color)
    {
        
        // Each single-value field gets its own labelled row, unlike the box element's paired
        // interval fields.
        longitude = ComponentFactory.createTextField( 10 );
        LabeledInput l1 = new LabeledInput("Longitude","Longitude (Galactic)",
                "Longitude (Galactic)",null,color,(Component)longitude);
        
        latitude = ComponentFactory.createTextField( 10 );
        LabeledInput l2 = new LabeledInput("Latitude","Latitude (Galactic)",
                "Latitude (Galactic)",null,color,(Component)latitude);
        
        // Layout a nice flow layout for the two forms
        setLayout(new FlowLayout(FlowLayout.LEFT,5,0));
        add( l1 );
        add( l2 );
        
    }
    
    /** 
     * return true if set 
     * 
     * @returns true if set
     */
    public boolean isSet()
    {
        // if the coords have any elements
        if ( (latitude.getText().trim().length() != 0) || 
             (longitude.getText().trim().length() != 0) )
            return true;
        
        // Whitespace-only text does not count; one non-blank field is enough to count as set.
        return false;
    }
    
    /**
     * Set the values of the constraintorinator to blank
     *
     */
    public void clear() 
    {
        // Both fields are blanked, so isSet() returns false afterwards.
        latitude.setText("");
        longitude.setText("");
    }
    
    /**
     * Get latitude/longitude component
     * 
     * @return Longitude/Latitude represented as a Galactic Coordinates object 
     */
    public Coordinates getCoordinates()
    {
        // Longitude is parsed and checked before latitude is read, so a bad longitude is reported
        // even when latitude is also invalid.
        float nlongitude = Float.valueOf(longitude.getText().trim()).floatValue();
        
        // Values above 360 throw, but negative longitudes pass through unchecked.
        if ( nlongitude > 360.0 ) 
            throw new IllegalArgumentException("Longtitude greater than 360");
        
        float nlatitude = Float.valueOf(latitude.getText().trim()).floatValue();
        
        // Latitude must lie in -90 to 90 inclusive.
        if ( nlatitude > 90.0 ) 
            throw new IllegalArgumentException("Latitude greater than 90");
        else if ( nlatitude < -90.0 ) 
            throw new IllegalArgumentException("Latitude less than -90");
        
        // The point is always built as Galactic with the 1950 epoch, whatever the user intended.
        return new Coordinates ( nlongitude,
                                 nlatitude, 
                                 Coordinates.GALACTIC,
                                 Coordinates.EPOCH_1950 );    
    }

    
    /**
     * Set Description generation as flag on/off
     * 
     * @param x set Description generation flag to this
     */
    public void setDescriptionInSettings(boolean x)
    {
        setDescriptionInSettings = x;
    }
    
    // DESCRIPTION: Get state as settings object - see SaveStateCapable interface
    public Settings getState()
    {
        Settings settings = new Settings ( getName() );
        
        // Text is stored untrimmed so setState restores the fields exactly as typed.
        settings.addProperty("longitude",longitude.getText() );
	    settings.addProperty("latitude",latitude.getText() );
	    
        // Each coordinate gets its own description entry, added only when the flag is on and that
        // field is non-empty.
        if ( setDescriptionInSettings && (longitude.getText().length() > 0) ) {
        		settings.setDescription("Longitude",longitude.getText());
        }
	    
        if ( setDescriptionInSettings && (latitude.getText().length() > 0) ) {
           settings.setDescription("Latitude",latitude.getText());
        }

        return settings;	    
    }
    
    /** 
     * DESCRIPTION: Set gui elements to correspond with settings object - see SaveStateCapable interface 
     * 
     * @param settings The settings object for this action
     */
    public void setState( Settings settings )
    {
       
       // Both keys must exist in the settings or get() fails at toString() before latitude is
       // restored.
       longitude.setText( settings.get("longitude").toString() ); 
       latitude.setText( settings.get("latitude").toString() );
       
    }

    /** 
     * DESCRIPTION: Set Save / Restore Needed - see SaveStateCapable interface 
     * 
     * @param srNeeded Do we  need to save this component ?
     */
    public void setSaveRestoreNeeded(boolean srNeeded)
    {
        saveRestoreNeeded = srNeeded;
    }
        
    /** 
     * DESCRIPTION: Get Save / Restore Needed - see SaveStateCapable interface 
     * 
     * @returns Whether we need to save the state of this component
     */
    public boolean getSaveRestoreNeeded()
    {
        return saveRestoreNeeded;
    }
        
}
