package form.elements;

import form.ConstrainsQuery;
import form.MeaninglessQueryException;

import java.awt.Container;
import java.util.StringTokenizer;

import model.Settings;
import model.fields.Field;
import model.vector.ConstraintVector;
import model.vector.QueryVector;

/**
 * This is a hidden constraintorinator that constrains a table field to a fixed list of values. 
 */
public class HiddenConstrainor extends Container implements ConstrainsQuery {

    /**
     * Passed to every ConstraintVector built in getConstraints, so it must be set through
     * setModeObsInList before constraints are requested.
     */
    protected boolean obsInListMode = false;
    
    
    /**
     * Table
     */
    protected String db_table = null;
    
    /**
     * Field
     */
    protected String db_field = null;
    
    /**
     * Comma separated values
     */
    protected String values = null;
    
        
    /** Check if this component needs saving */
    protected boolean saveRestoreNeeded = false;
    
    /** Add Description to settings */
    protected boolean setDescriptionInSettings = true;

    /**
     * Initialise the HiddenConstraintorinator
     * 
     * @param _db_table The table for the HConstrainor
     * @param _db_field The field for the HConstrainor
     * @param _values The comma separated values for the HConstrainor
     */
    public void initialise( String _db_table, String _db_field, String _values )
    {
        // Values are stored as given and only split when getConstraints runs, so a null values
        // string only fails there.
        db_table = _db_table;
        db_field = _db_field;
        values = _values;
    }
    
    /** Constructor using init method
     * @param _db_table The table for the HConstrainor
     * @param _db_field The field for the HConstrainor
     * @param _values The comma separated values for the HConstrainor
     */
    public HiddenConstrainor( String _db_table, String _db_field, String _values )
    {
        initialise(_db_table, _db_field, _values );
        // The name joins table and field with no separator, so table "ab" with field "c" and table
        // "a" with field "bc" give the same name.
        setName("HiddenConstrainor"+db_table+db_field);
    }    
    
    /**
     * Set the values of the constraintorinator to blank
     *
     */
    public void clear() 
    {
    }

    /**
     * getConstraints method - very simple
     * 
     * @returns List of constraints
     */
    public QueryVector getConstraints() throws MeaninglessQueryException
    {
        // A new QueryVector is built on each call, so repeated calls never share a result list.
        QueryVector constraints = new QueryVector();
        
        // initialse a new constraintvector
		ConstraintVector con = new ConstraintVector(obsInListMode);        
		
		// parse the comma separated values
		StringTokenizer st = new StringTokenizer(values,",");
		// Empty items are skipped: "a,,b" gives two values. Each value is used as written, spaces
		// included.
		while (st.hasMoreTokens()) {
	        		// All values go into the one ConstraintVector, so they form a single
	        		// constraint over the field.
	        		con.addElement( new Field(db_table,db_field,st.nextToken()) );	
	        	    // add the constraints to the query vector
	        		constraints.addElement( con );
				}
        	
        // When values is empty the loop never runs and the result is empty.
        return constraints;
        
    }
    
	/** 
	 * Set the constrainer in object list mode so it returns the correct SQL
	 */
	public void setModeObsInList()
	{
		obsInListMode = true;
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
        // No state is kept for this element, and saveRestoreNeeded defaults to false, so it is not
        // normally saved.
        return null;        
    }
    
    /** 
     * DESCRIPTION: Set gui elements to correspond with settings object - see SaveStateCapable interface 
     * 
     * @param settings The settings object for this action
     */
    public void setState( Settings settings )
    {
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
