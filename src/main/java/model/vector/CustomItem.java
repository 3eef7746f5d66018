/*
 * A named item with a set label and a list of values parsed from one comma-separated string. Its
 * hash code is built by reflection as the sum of its declared fields' hashes, with arrays and
 * plain Hashtables summed entry by entry.
 */
package model.vector;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class used for implementing custom names
 */
public class CustomItem implements Serializable {

	static final long serialVersionUID = -5658789937479763532L;

  protected String name;
  protected Vector valueVector;
  protected String set;

  public CustomItem( String aName, String aValue, String aSet ) {
    name = aName;
    set = aSet;
    valueVector = new Vector();
    // With a comma each piece is trimmed, so "a, b" gives a and b; without one the whole string is
    // kept as is, so " a " stays " a ".
    if( aValue.indexOf(",")!=-1 ){
      StringTokenizer st = new StringTokenizer( aValue, "," );
      while( st.hasMoreTokens() )
	valueVector.addElement( st.nextToken().trim() );
    }else{
      valueVector.addElement( aValue );
    }
  }

  public String getName(){
    return name;
  }

  /**
   * Returns the live vector, so a caller's changes alter this item.
   */
  public Vector getValue(){
    return valueVector;
  }

  public String getSet() {
    return set;
  }
  
  /**
   * getDeclaredFields includes the static serialVersionUID, so its hash adds the same amount to
   * every item; null fields add nothing, and a failed read is printed and skipped.
   */
  public int hashCode(){
  	int result = 0;
  	Class c = this.getClass();
  	
  	Field [] elements = new Field[ c.getDeclaredFields().length  ];
  	elements = c.getDeclaredFields();
  	for ( int i=0; i< elements.length; i++ ){
  		Field actualField = elements[i];
  		try{
  			Object currentField = actualField.get( this );
  			if ( currentField != null ){	
  				if ( currentField instanceof Object [] )
  					result += arrayHashCode( (Object[]) currentField);
  				else if ( (currentField instanceof Hashtable) && ((currentField instanceof OrderedHashtable)==false) )
  					result += hashTableHashCode( (Hashtable) currentField );
  				else
  					result += actualField.get(this).hashCode();
  			}
  		}catch(Exception e){
  			e.printStackTrace();
  		}
  	}
  	return result;
  	
  }
  
  public int arrayHashCode( Object[] objArray){
  	int result=0;
  	for (int i=0; i< objArray.length; i++){
			result +=  ( (objArray[i] != null) ? objArray[i].hashCode() :0 );
  	}
  	return result;
  }
  
  /**
   * Adds each key's hash to its value's, so the total does not depend on enumeration order.
   */
  public int hashTableHashCode( Hashtable hashTable ){
  	int result=0;
  	Enumeration keys = hashTable.keys();
  	while ( keys.hasMoreElements() ){
  		Object actualKey = keys.nextElement();
  		result += actualKey.hashCode() + ( (hashTable.get(actualKey)!=null) ? hashTable.get(actualKey).hashCode() : 0 );
  	}
  	return result;
  }

}
