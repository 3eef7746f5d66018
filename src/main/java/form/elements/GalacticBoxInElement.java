package form.elements;

import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.LabeledInput;

import ida.interfaces.LabelAble;
import ida.interfaces.SaveStateCapable;
import ida.interfaces.TextFieldAble;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import model.Settings;

/**
 * This form element allows entry of a Galactic box as Longitude and Latitude
 * <P>
 * The constructor takes a colour for back the labels - this should match that of the panel its being placed on
 * <P>
 * The box constructed by the four elements has corners of [lowerLong, lowerLat][upperLong, lowerLat][upperLong, upperLat][lowerLong, upperLat]
 * 
 */
public class GalacticBoxInElement extends Container implements SaveStateCapable {
    
    /**
     * Longitude lower limit
     */
    TextFieldAble longitude_lower;

    /**
     * Longitude upper limit
     */
    TextFieldAble longitude_upper;

    /**
     * Latitude lower limit
     */
    TextFieldAble latitude_lower;

    /**
     * Latitude upper limit
     */
    TextFieldAble latitude_upper;
    
    /**
     * Check if this component needs saving
     */
    protected boolean saveRestoreNeeded = true;
    
    /**
     * Add Description to settings
     */
    protected boolean setDescriptionInSettings = false;    
    
    /** 
     * Construct our Galactic Box Input Element with entry fields 
     * 
     * @param color background colour for the labels
     */
    public GalacticBoxInElement(Color color)
    {
        
        // Four 8-column text fields hold the raw box limits; none are parsed or checked until a
        // getter is called, so any text can be typed in.
        longitude_lower = ComponentFactory.createTextField( 8 );
        longitude_upper = ComponentFactory.createTextField( 8 );
        latitude_lower = ComponentFactory.createTextField( 8 );
        latitude_upper = ComponentFactory.createTextField( 8 );
        
        // Each "-" label sits between a lower and upper field, so the pair reads as an interval
        // such as "10 - 20".
        LabelAble longitudeSeparator = ComponentFactory.createLabel("-", ComponentFactory.CENTER);
        LabelAble latitudeSeparator = ComponentFactory.createLabel("-", ComponentFactory.CENTER);
        
        // pack them into a panel
        Container longPanel = LPanel.createPanel();
        // Zero gaps make the lower field, separator and upper field read as one unit.
        longPanel.setLayout( new FlowLayout( FlowLayout.CENTER, 0, 0) );

        longPanel.add( (Component)longitude_lower );
        longPanel.add( (Component)longitudeSeparator );
        longPanel.add( (Component)longitude_upper );
        // The labelled longitude row wraps the whole panel, not a single field, so the label
        // covers both limits.
        LabeledInput longitude = new LabeledInput("Longitude","Longitude (Galactic - Interval)",
                "Longitude (Galactic - Interval)",null,color,longPanel);
        
        Container latPanel = LPanel.createPanel();
        latPanel.setLayout( new FlowLayout( FlowLayout.CENTER, 0, 0) );

        latPanel.add( (Component)latitude_lower );
        latPanel.add( (Component)latitudeSeparator );
        latPanel.add( (Component)latitude_upper );
        LabeledInput latitude = new LabeledInput("Latitude","Latitude (Galactic - Interval)",
                "Latitude (Galactic - Interval)",null,color,latPanel);

        
        // Layout a nice flow layout for the two forms
        setLayout(new FlowLayout(FlowLayout.LEFT,5,0));
        // Longitude is added before latitude, so it is always shown first in the row.
        add( longitude );
        add( latitude );
        
    }
    
    /** 
     * return true if set 
     * 
     * @returns true if set
     */
    public boolean isSet()
    {
        // if the coords have any elements
        if ( (longitude_lower.getText().trim().length() != 0) || 
             (longitude_upper.getText().trim().length() != 0) ||
             (latitude_lower.getText().trim().length() != 0) ||
             (latitude_upper.getText().trim().length() != 0)  )
            return true;
        
        // Any one of the four fields holding non-blank text counts as set, even if the others are
        // empty or the text is not a number.
        return false;
    }
    
    /**
     * Set the values of the constraintorinator to blank
     *
     */
    public void clear() 
    {
        // The fields are blanked rather than zeroed, so isSet() goes back to false after this.
        longitude_lower.setText("");
        longitude_upper.setText("");
        latitude_lower.setText("");
        latitude_upper.setText("");
    }
    
    /**
     * Get longitude lower component
     * 
     * @return Float
     */
    public float getLongitudeLower()
    {
        // Empty or non-numeric text makes Float.valueOf throw NumberFormatException, so callers
        // should check isSet() first.
        float longitude = Float.valueOf(longitude_lower.getText().trim()).floatValue();
        
        // Only the upper bound is checked: a negative value such as -10 is returned unchanged,
        // while 360 itself is accepted.
        if ( longitude > 360.0 ) 
            throw new IllegalArgumentException("Longtitude greater than 360");
            
        // Nothing compares this against the upper limit, so lower may exceed upper; 350 and 10 are
        // both returned as entered.
        return longitude;
    }

    /**
     * Get longitude upper component
     * 
     * @return Float
     */
    public float getLongitudeUpper()
    {
        float longitude = Float.valueOf(longitude_upper.getText().trim()).floatValue();
        
        if ( longitude > 360.0 ) 
            throw new IllegalArgumentException("Longtitude greater than 360");
            
        return longitude;
    }
    
    /**
     * Get latitude lower component
     * 
     * @return Float
     */
    public float getLatitudeLower()
    {
        // Latitude is kept within -90 to 90 inclusive; 90.5 throws while -90 is accepted.
        float latitude = Float.valueOf(latitude_lower.getText().trim()).floatValue();
        
        if ( latitude > 90.0 ) 
            throw new IllegalArgumentException("Latitude greater than 90");
        if ( latitude < -90.0 ) 
            throw new IllegalArgumentException("Latitude less than -90");
            
        return latitude;
    }
    
    /**
     * Get latitude upper component
     * 
     * @return Float
     */
    public float getLatitudeUpper()
    {
        float latitude = Float.valueOf(latitude_upper.getText().trim()).floatValue();
        
        if ( latitude > 90.0 ) 
            throw new IllegalArgumentException("Latitude greater than 90");
        if ( latitude < -90.0 ) 
            throw new IllegalArgumentException("Latitude less than -90");
                    
        return latitude;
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
        // The settings are keyed by the component name, so two boxes with the same name would give
        // identical keys.
        Settings settings = new Settings ( getName() );
        
        // The raw text is stored untrimmed and unparsed, so setState puts back exactly what the
        // user typed, invalid text included.
        settings.addProperty("longitude_lower", longitude_lower.getText() );
        settings.addProperty("longitude_upper", longitude_upper.getText() );
        settings.addProperty("latitude_lower", latitude_lower.getText() );
        settings.addProperty("latitude_upper", latitude_upper.getText() );
        
        // A description is only added when the flag is on and at least one longitude field is
        // non-empty; with only the lower set it reads "10 - ".
        if ( setDescriptionInSettings && ( (longitude_lower.getText().length() > 0) ||
        	(longitude_upper.getText().length() > 0) ) ) {
        		settings.setDescription("Longitude",longitude_lower.getText() + " - " + longitude_upper.getText());
        }
	    
        if ( setDescriptionInSettings && ( (latitude_lower.getText().length() > 0) ||
        	(latitude_upper.getText().length() > 0) ) ) {
           settings.setDescription("Latitude",latitude_lower.getText() + " - " + latitude_upper.getText());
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
       
       // Each of the four keys must be present: a missing one makes get() fail at toString()
       // before later fields are set.
       longitude_lower.setText( settings.get("longitude_lower").toString() ); 
       longitude_upper.setText( settings.get("longitude_upper").toString() );
       latitude_lower.setText( settings.get("latitude_lower").toString() );
       latitude_upper.setText( settings.get("latitude_upper").toString() );
       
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
