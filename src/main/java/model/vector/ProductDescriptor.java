/*
 * Adds a separate Hashtable of defaults to the ordered table; getDefault and getLevels both look
 * up by an ObsKeys id, and getLevels casts the ordered-table value to a Vector.
 */
package model.vector;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class ProductDescriptor extends OrderedHashtable implements Serializable{

	protected Hashtable dafaultTable = new Hashtable();
	static final long serialVersionUID = -3331789937479863534L;
	protected Vector valueVector = super.valueVector;
	protected Vector keyVector = super.keyVector;
	
	public void setDefault(Object key,Object field){		
		dafaultTable.put(key, field);
	}
	
	public Object getDefault(ObsKeys obsKeys){
		return dafaultTable.get(obsKeys.getId());
	}
	
	public Vector getLevels(ObsKeys obsKeys){
		return (Vector)get(obsKeys.getId());
	}
}
