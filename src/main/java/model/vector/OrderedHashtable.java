/*
 * Keeps key/value pairs in insertion order in two parallel Vectors, where the key at index i in
 * keyVector belongs to the value at index i in valueVector. Each lookup is a linear indexOf scan
 * over one of the Vectors, so get, containsKey and getKey take time in proportion to size. put
 * appends to both Vectors together, and by default it refuses a key that is already present. After
 * setUniqueKeys(false) the same key can be stored more than once, and lookups then find its first
 * occurrence. clone and add replay entries through put, so they follow the same uniqueness rule.
 */
package model.vector;

import interfaces.ui.AbstractOrderedHash;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OrderedHashtable extends AbstractOrderedHash implements Serializable{
	
	static final long serialVersionUID = -2831789937609163532L;
	
	/**
	 * Both Vectors must always change together so that their indexes stay paired.
	 */
	protected Vector valueVector;
	protected Vector keyVector;

	/**
	 * When true, put ignores a key equal (by equals) to one already stored.
	 */
	private boolean uniqueKeys = true;

	public OrderedHashtable() {
		super();
		valueVector = new Vector();
		keyVector = new Vector();
	}

	/**
	 * The new Vectors hold the same key and value objects, not copies, and the clone starts with
	 * uniqueKeys true whatever this table's setting is.
	 */
	public Object clone(){
		OrderedHashtable clon = new OrderedHashtable();
		Enumeration key = this.keys();
		Enumeration field = this.elements();
		while (key.hasMoreElements() && field.hasMoreElements()) {
			clon.put(key.nextElement(),field.nextElement());
		}
		return clon;
	}

	/**
	 * With uniqueKeys set, a key this table already has keeps its old value and other's value for
	 * it is dropped.
	 */
	public void add(OrderedHashtable other) {
		OrderedHashtable queryV = new OrderedHashtable();
		
		Enumeration key = other.keys();
		Enumeration value = other.elements();
		while (key.hasMoreElements() && value.hasMoreElements()) {
			this.put(key.nextElement(),value.nextElement());
		}
	}

	public void setUniqueKeys(boolean unique){
		uniqueKeys = unique;
	}
	
	/**
	 * Returns the key rather than a previous value: the key when the pair is appended, or null
	 * when an equal key exists and uniqueKeys is true, in which case the table is left unchanged.
	 */
	public synchronized Object put(Object key, Object value) {
		if(valueVector == null) 
			valueVector = new Vector();
		if(keyVector == null) 
			keyVector = new Vector();
		if(keyVector.indexOf(key)!= -1 && uniqueKeys == true)
			return null;
		else{
			valueVector.addElement(value);
			keyVector.addElement(key);
			return key;
		}

	}

	public int size(){
		return keyVector.size();
	}
	
	/**
	 * Returns the value found for the key, or null when the key is absent.
	 */
	public synchronized Object remove(Object key) {
	
		Object value = this.get(key);
		keyVector.removeElement(key);
		valueVector.removeElement(value);
		return value;
	}
	
	public synchronized void clear(){
		keyVector.removeAllElements();
		valueVector.removeAllElements();
		
	}

	public synchronized Object get(Object key) {
		int index = keyVector.indexOf(key);
		if (index != -1) 
			return valueVector.elementAt(index);
		else 
			return null;
	}

	/**
	 * Only the upper bound is checked, so pos must not be negative.
	 */
	public synchronized Object getKeyAtPosition(int pos){
		Object answer = null;
		if(pos < keyVector.size())
			answer = keyVector.elementAt(pos);
		return answer;
	}
	/**
	 * Returns the value of the first key in insertion order whose toString contains the text; for
	 * example, a key "temperature" matches "temp". When nothing matches it returns an empty
	 * String, not null.
	 */
	public synchronized Object getWithPartialKey(String key) {

		for (int count=0; count < keyVector.size();count++) {
			String current = keyVector.elementAt(count).toString();
			if(current.indexOf(key) != -1)
				return valueVector.elementAt(count);
		}
		return "";
	}
	
	/**
	 * Reverse lookup that returns the key paired with the first value equal to the given one.
	 */
	public synchronized Object getKey(Object value) {
		int index = valueVector.indexOf(value);
		if (index != -1) 
			return keyVector.elementAt(index);
		else 
			return null;
	}
	
	public synchronized boolean containsKey(Object key) {
		if (keyVector.indexOf(key) != -1) 
			return true;
		else 
			return false;
	}
	
	public synchronized boolean contains(Object value) {
		if (valueVector.indexOf(value) != -1) 
			return true;
		else 
			return false;
	}
	
	/**
	 * The index of the first equal value, or -1, which is also the index of its key.
	 */
	public synchronized int getPosition(Object value) {
		return valueVector.indexOf(value);
	}
	
	public synchronized Enumeration keys() {
		return keyVector.elements();
	}
	
	public synchronized Enumeration elements(){
		return valueVector.elements();
	}
	
	/**
	 * Returns the live Vector, so any change made through it must keep both Vectors the same
	 * length.
	 */
	public Vector getOrderedKeys(){
		return keyVector;
	}
	
	public Vector getOrderedValues(){
		return valueVector;
	}

	/**
	 * The hash is the sum of the hashes of the non-static, non-transient fields declared on the
	 * runtime class, read by reflection (made accessible, as a subclass in another package, such
	 * as model.Settings, keeps them protected). For a subclass this covers only that subclass's
	 * own fields. Access failures are printed and those fields skipped.
	 */
	public int hashCode() {
		int hash = 0;
		Field fields [] = new Field[getClass().getDeclaredFields().length];

		fields = getClass().getDeclaredFields();
		for (int i=0; i<fields.length; i++) {
			try{
				fields[i].setAccessible(true);
				if (!Modifier.isTransient(fields[i].getModifiers()) && 
						!Modifier.isStatic(fields[i].getModifiers()) &&
						fields[i].get(this) != null) {
					Object value = fields[i].get(this) ;
					// Arrays and plain Hashtables are summed entry by entry so that equal contents
					// give equal hashes, while an OrderedHashtable field uses its own hashCode.
					if(value instanceof Object[]){
						hash += arrayHashCode((Object[]) value);
					}else	if(value instanceof Hashtable && !(value instanceof OrderedHashtable)){
						hash += hashTableHashCode((Hashtable)value);
					}else{
						hash += fields[i].get(this).hashCode();
					}
				}
			}catch(Exception e){e.printStackTrace();}

		}

		return hash;
	}

	/**
	 * Sums element hashes, counting null as 0, so order does not matter; for example, {a,b} and
	 * {b,a} hash alike.
	 */
	public int arrayHashCode(Object array []){
		int hash = 0;
		for(int i=0; i<array.length; i++){
			hash += array[i] != null ? array[i].hashCode() : 0;
		}
		return hash;
	}

	/**
	 * Adds each key's hash and its value's hash, so the result does not depend on enumeration
	 * order.
	 */
	public int hashTableHashCode(Hashtable table){
		int hash =  0;
		Enumeration enu=table.keys();

		while (enu.hasMoreElements()) {
			Object obj = enu.nextElement();
			hash += obj.hashCode();
			hash +=table.get(obj) != null ? table.get(obj).hashCode() : 0;
		}
		return hash;
	}

	/**
	 * Prints each pair as [key, value] on its own line inside braces, showing a null value as the
	 * text null.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer("{");
		if (keyVector != null) {
			result.append("[");
			for (int count = 0; count < keyVector.size(); count++) {
				result.append(keyVector.elementAt(count).toString().toCharArray());
				result.append(", ");
				if (valueVector.elementAt(count) != null){
				result.append(valueVector.elementAt(count).toString().toCharArray());
				}
				else{
				result.append("null");
				}
				result.append("] \n");
			}
		}
		result.append("}");
		return (result.toString());
	}
	
	/**
	 * Tables are equal when their reflective hashCodes match, so equality follows whatever fields
	 * hashCode reads.
	 */
	public boolean equals(Object obj){
		if (obj == null ||!(obj instanceof OrderedHashtable)){
			return false;
		}
		return (this.hashCode() == obj.hashCode()) ;
	}
}
