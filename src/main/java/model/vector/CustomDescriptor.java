/*
 * Indexes CustomItem entries three ways: in its own table by name, each name mapping to a vector
 * of items; in dataSetTable by each item's set; and in instTable from instrument to a
 * comma-separated table string. addItem fills the first two together, and the lookups split table
 * strings or gather the value lists of items matched by name.
 */
package model.vector;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains the custom name table used for searching
 */
public class CustomDescriptor extends OrderedHashtable implements Serializable, Cloneable {


	static final long serialVersionUID = -3331789937479863534L;

  /**
   * instTable is created in the constructor; dataSetTable is initialised here.
   */
  protected OrderedHashtable instTable, dataSetTable = new OrderedHashtable();

  public CustomDescriptor(){
    instTable = new OrderedHashtable();
  }

  public void addItem( String name, CustomItem item ){
    Vector v = (Vector)get(name);
    if( v==null )
      put( name, v=new Vector() );
    v.addElement( item );
    
    // Items with a null set go only into the name table.
    if ( item.getSet() != null ) {
    	Vector v1 = (Vector)dataSetTable.get( item.getSet() );
    	if ( v1 == null ) dataSetTable.put( item.getSet(), v1=new Vector() );
    	v1.addElement( item );
    }
    
    // To place "Others" set the last
    // First remove it if exists, then put it again
    Object o = dataSetTable.get( "Others" );
    // Runs after every insertion, so Others stays last even when sets are added after it.
    if ( o != null ) {
    	dataSetTable.remove( "Others" );
    	dataSetTable.put( "Others", o );
    }
  }

  public void addInstrument( String instrument, String table ) {
    instTable.put( instrument, table );
  }

  /**
   * Splits on commas without trimming, so "A, B" gives A and " B"; an instrument with no entry
   * gives an empty vector.
   */
  public Vector getInstruments( String  instrument ){
    Vector v = new Vector();
    String tabla = (String)instTable.get( instrument );
    if( tabla!=null )
      if( tabla.indexOf(",")!=-1 ){
	StringTokenizer st = new StringTokenizer( tabla, "," );
	while( st.hasMoreTokens() )
	  v.addElement( st.nextToken() );
      }else{
	v.addElement( tabla );
      }
    return v;
  }
  
  /**
   * items holds item names as strings; the values of each match are appended in order into a new
   * vector, so the result never shares an item's own list.
   */
  public Vector getFiles( String instrument, Vector items ) {
  	Vector v = new Vector();
  	for( Enumeration e = items.elements(); e.hasMoreElements(); ) {
  		Vector v1 = getFiles( instrument, (String)e.nextElement() );
  		for( Enumeration f = v1.elements(); f.hasMoreElements(); ) 
  			v.addElement( f.nextElement() );
  	}	
  	return v;
  }
  
  /**
   * Returns the first matching item's own value vector, not a copy, or an empty vector when no
   * name matches.
   */
  private Vector getFiles( String instrument, String item ) {
  	Vector result = new Vector();
  	// Get the right customItem element and extracts the values
  	Vector v = (Vector)get( instrument );
  	for( Enumeration e = v.elements(); e.hasMoreElements(); ) {
  		CustomItem i = (CustomItem)e.nextElement();
  		if ( i.getName().equals( item ) ) {
  			result = i.getValue();
  			break;
  		}
  	}
  	return result;
  }
  
  /**
   * Obtains an already stored CustomItem
   */
  public CustomItem getCustomItem( String item ) {
		// Scans every name's vector in table order and returns the first item with that name, or
		// null.
		CustomItem i = null;
		for( Enumeration e = elements(); e.hasMoreElements(); ) {					Vector v = (Vector)e.nextElement();
			for( Enumeration f = v.elements(); f.hasMoreElements(); ) {				i = (CustomItem)f.nextElement();	
				if ( i.getName().equals( item ) ) 											return i;
			}
		}
		return null;
	}

  
  /**
   * Returns the list of sets
   */
  public OrderedHashtable getDataSets() {
  	return dataSetTable;
  }
  
  /**
  * Obtains item names included in the corresponding dataset
  */ 
  public Vector getItemList(String dataSet) {
  	// Looks the key up in this name table, not in dataSetTable, and returns the names in stored
  	// order.
  	Vector elements = (Vector)get( dataSet );
  	Vector result = new Vector();
  	// Extract the item Name
  	for( Enumeration e = elements.elements(); e.hasMoreElements(); ) {
  		CustomItem item = (CustomItem)e.nextElement();
  		result.addElement( item.getName() );
  	}
  	return result;
  }
  
  
}
