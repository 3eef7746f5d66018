/*
 * Holds a sort-order flag on a Vector, true by default, and derives hashCode by reflection over
 * the runtime class's declared fields. Only non-null, non-static, non-transient field values
 * count; the contributions are added, so field order does not matter. Arrays and plain Hashtables
 * (OrderedHashtable excluded) are hashed through the two helper sums, and any other value uses its
 * own hashCode.
 */
package model.vector;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SortVector extends Vector implements Serializable{
	static final long serialVersionUID = 4170259563205808313L;
	protected boolean sortOrder;
	
	public SortVector(boolean sortOrder){
		this.sortOrder = sortOrder;
	}
	public SortVector() {
		this.sortOrder = true;
	}

	public boolean getSortOrder() {
		return sortOrder;
	}
	/**
	 * Fields whose read throws are printed and skipped, so they add nothing to the sum.
	 */
	public int hashCode(){
		int hash=0;int size= this.getClass().getDeclaredFields().length;
		Field [] allFields= new Field[size];
		Field [] fields=this.getClass().getDeclaredFields();
		for (int i=0;i<fields.length;i++){
			Object attribute=null;
			try {
				attribute=fields[i].get(this);
				if (attribute!=null){
					if (!Modifier.isTransient(fields[i].getModifiers()) && !Modifier.isStatic(fields[i].getModifiers())){
						if (attribute instanceof Object []) {
							hash=hash+arrayHashCode((Object [])attribute);
						}else if (attribute instanceof Hashtable &&(!(attribute instanceof OrderedHashtable))){
							hash=hash+hashTableHashCode((Hashtable)attribute);
						}else hash=hash+fields[i].get(this).hashCode();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hash;
	}
	/**
	 * Null slots count as zero, so {a, null} hashes the same as {a}.
	 */
	public int arrayHashCode(Object [] array){
		int hash=0;
		for (int i=0;i<array.length;i++){
			hash=hash+(array[i]!=null?array[i].hashCode():0);
		}
		return hash;
	}
	/**
	 * Adds the key hash plus the value hash for each entry, so the result does not depend on
	 * enumeration order.
	 */
	public int hashTableHashCode(Hashtable hashtable){
		int hash=0;
		for (java.util.Enumeration hashEnum=hashtable.keys();hashEnum.hasMoreElements();){
			Object key=(Object)hashEnum.nextElement();
			hash=hash+key.hashCode()+(hashtable.get(key)!=null?hashtable.get(key).hashCode():0);
		}
		return hash;
	}

}
