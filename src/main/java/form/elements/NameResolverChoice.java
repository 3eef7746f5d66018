package form.elements;

import guiElements.ComponentFactory;

import ida.interfaces.ChoiceAble;
import ida.interfaces.SaveStateCapable;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import model.Settings;
import model.fields.Coordinates;
import model.fields.Position;

/**
 * This is a class which provides a template for the
 * user interface elements used to define source 
 * list sources.
 * <P>
 * The user can pick between User Defined Names, SIMBAD names and NED names, various targets lists and TDTs.
 * 
 */
public class NameResolverChoice 
    extends Container
    implements SaveStateCapable
{
    
    /*
     * Choice Strings
     */

    /**
     * Tdt List option
     */
    static final String TDT_LIST="TDT List";

    /**
     * SIMBAD name option
     */
    static final String SIMBAD_NAME_CHOICE="for SIMBAD";

    /**
     * NED name option
     */    
    static final String NED_NAME_CHOICE="for NED";
    
    /**
     * Users Named list option
     */    
    static final String USERS_NAME_CHOICE="Given by Proposer";   
    /**
     * Shown in place of USERS_NAME_CHOICE when the two-argument constructor is given usesName
     * true.
     */
    static final String USERS_SRC_NAME_CHOICE="Target Name";
    
    
    /*
     * List Mode Strings
     */
    
    
    /**
     * SIMBAD target list option
     */
    static final String LIST_SIMBAD_NAME_CHOICE="Target List for SIMBAD";

    /**
     * NED target list option
     */    
    static final String LIST_NED_NAME_CHOICE="Target List for NED";
    
    
    /**
     * The proposer-named list entry; like the single-name user entries, it needs no radius.
     */
    static final String LIST_USERS_NAME_CHOICE="Target List Given by Proposer";
    
    
    // target position choices
    static final String EQUATORIAL_J2000="Target coordinates in Equatorial J2000 System";
    /**
     * Both equatorial entries map to Coordinates.EQUATORIAL and differ only in the epoch returned.
     */
    static final String  EQUATORIAL_B1950="Target coordinates in Equatorial B1950 System";
    static final String GALACTIC="Target coordinates in Galactic System";
    static final String ECLIPTIC="Target coordinates in Ecliptic System";

    
    /**
     * The label of the user named option
     */
    protected String usersNameToBeUsed=USERS_NAME_CHOICE;
    
    /**
     * The multiplechoice that the user is choosing from
     */
    protected ChoiceAble choice;
    
    /** Check if this component needs saving */
    protected boolean saveRestoreNeeded = true;
    
    /** Add Description to settings */
    protected boolean setDescriptionInSettings = true;    
    
    /**
     * Constructor
     * 
     * @param targetListMode Should this resolver use target lists, or single names
     */
    public NameResolverChoice( boolean targetListMode )
    {
        // Defaults to the "Given by Proposer" label for the user-named option.
        this ( targetListMode, false );
    }
    
    /**
     * Constructor
     * 
     * @param targetListMode Should this resolver use target lists, or single names
     * @param usesName       Should the user named option say "Target Name" rather than "Given by Proposer"
     */
    public NameResolverChoice( boolean targetListMode, boolean usesName )
    {
                
        // Single selection with no "any" option, so getSelectedItemString always names exactly one
        // listed entry. The inner choice is not saved itself; this element saves its selection in
        // getState.
        choice = ComponentFactory.createMultipleChoice();
        choice.setMultiple(false);
        choice.setAny(false);
        choice.setSaveRestoreNeeded(false);

        // Must be set before the non-list entries are added, since usersNameToBeUsed is added as
        // an item below.
        if ( usesName )
            usersNameToBeUsed = USERS_SRC_NAME_CHOICE;
        
        // TDT List is added first, so in list mode it is the first entry.
        if ( targetListMode )
            choice.add(TDT_LIST);
        
        if ( targetListMode ) {
	        choice.add( LIST_SIMBAD_NAME_CHOICE );
	        choice.add( LIST_NED_NAME_CHOICE );
	        choice.add( LIST_USERS_NAME_CHOICE );
	        
	        // The coordinate entries only appear in list mode; in single-name mode
	        // getCoordinatesType always falls through to ECLIPTIC.
	        choice.add( EQUATORIAL_J2000 );
	        choice.add( EQUATORIAL_B1950 );
	        choice.add( GALACTIC );
	        choice.add( ECLIPTIC );
	    }
        else {
	        choice.add( SIMBAD_NAME_CHOICE );
	        choice.add( NED_NAME_CHOICE );
	        choice.add( usersNameToBeUsed );
        }
        
        // The choice is the only child component.
        setLayout( new FlowLayout() );
        add( (Component)choice );
        
        
    }

    // constructor
    public NameResolverChoice( )
    {
        // Single-name mode with the "Given by Proposer" label.
        this(false);
    }
    
    
    /**
     * Determines whether the choice specified is using a radius
     * 
     * @return True if radius needs to be specified
     */
    public boolean useRadius()
    {
        
        // The comparisons use != on references, which only matches because the items come from
        // these same constant strings. TDT and user-named entries need no radius, while resolver
        // and coordinate entries do.
        if (  (choice.getSelectedItemString() != TDT_LIST) &&
              (choice.getSelectedItemString() != usersNameToBeUsed) && 
              (choice.getSelectedItemString() != USERS_SRC_NAME_CHOICE) && 
              (choice.getSelectedItemString() != LIST_USERS_NAME_CHOICE)
           )
            return true;
            
        return false;
        
    }
    
    
        
    /**
     * Determines whether the choice specified is using a TDT
     * 
     * @return True if TDT needs to be specified
     */
    public boolean useTDT()
    {
        // Reference comparison, which relies on the selected string being the TDT_LIST constant
        // itself.
        if ( choice.getSelectedItemString() == TDT_LIST )
            return true;
            
        return false;
        
    }
    
    /**
     * Determines which resolver is being used
     * 
     * @return One of Position.USE_SIMBAD, Position.USE_NED or Position.USE_NAME
     */
    public int getResolver()
    {
        
        // Any selection that is not a name entry, such as a coordinate system or TDT List, falls
        // through to USE_SIMBAD, so check useResolver() first.
        if ( choice.getSelectedItemString() == SIMBAD_NAME_CHOICE ||
             choice.getSelectedItemString() == LIST_SIMBAD_NAME_CHOICE  )
            
            return Position.USE_SIMBAD;
        
        else if ( choice.getSelectedItemString() == NED_NAME_CHOICE ||
              choice.getSelectedItemString() == LIST_NED_NAME_CHOICE )
            
            return Position.USE_NED;
        
        else if ( choice.getSelectedItemString() == usersNameToBeUsed ||
                  choice.getSelectedItemString() == LIST_USERS_NAME_CHOICE)
            
            return Position.USE_NAME;
        
        else
            return Position.USE_SIMBAD;
        
    }
    
    
    
    /**
     * Determines whether a resolver is being used
     * 
     * @return TRUE if a resolver is being used 
     */
    public boolean useResolver()
    {
        
        // This covers exactly the entries getResolver maps explicitly; coordinate systems and TDT
        // List give false.
        if ( choice.getSelectedItemString() == SIMBAD_NAME_CHOICE ||
        	 choice.getSelectedItemString() == LIST_SIMBAD_NAME_CHOICE ||
             choice.getSelectedItemString() == NED_NAME_CHOICE ||
             choice.getSelectedItemString() == LIST_NED_NAME_CHOICE ||
             choice.getSelectedItemString() == usersNameToBeUsed ||
             choice.getSelectedItemString() == LIST_USERS_NAME_CHOICE )
            
            return true;
        
        else
            return false;
        
    }    
    
    /**
     * Return the coordinates type for this element
     * 
     * @return Coordinates.EQUATORIAL, Coordinates.ECLIPTIC or Coordinates.GALACTIC
     */
    public int getCoordinatesType()
    {
        // find what type of coordinates we're using from the choice
        if (  (choice.getSelectedItemString() == EQUATORIAL_J2000) ||
        	  (choice.getSelectedItemString() == EQUATORIAL_B1950) ) 
            return Coordinates.EQUATORIAL;
        else if ( choice.getSelectedItemString() == GALACTIC )
            return Coordinates.GALACTIC;
        else
            return Coordinates.ECLIPTIC;       
    }

    /**
     * Return the coordinates epoch for this element
     * 
     * @return Coordinates.EPOCH_1950 or Coordinates.EPOCH_2000
     */
    public int getCoordinatesEpoch()
    {
        // find what type of coordinates we're using from the choice
        if (choice.getSelectedItemString() == EQUATORIAL_B1950 ) 
            return Coordinates.EPOCH_1950;
        else 
            return Coordinates.EPOCH_2000;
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
        
        // Only the selected label is saved, so restoring needs an entry with that exact label in
        // the same mode.
        settings.addProperty("choiceValues",choice.getSelectedItemString());
	    
	    return settings;	    
    }
    
    /** 
     * DESCRIPTION: Set gui elements to correspond with settings object - see SaveStateCapable interface 
     * 
     * @param settings The settings object for this action
     */
    public void setState( Settings settings )
    {
       // A missing key makes get() fail at toString().
       choice.select( settings.get("choiceValues").toString() ); 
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
    
    /**
     * Get our choice component
     */
    public ChoiceAble getChoiceAble() {
    	// The live choice is returned, so callers can change the selection directly.
    	return choice;
    }
        
}
