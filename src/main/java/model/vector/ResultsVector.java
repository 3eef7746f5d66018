/*
 * Turns the raw rows of a RetrieveVector into one row Vector per observation, each led by its
 * ObsKeys and followed by the Fields retrieved for it. matchesTable gives the row index of each
 * observation. It is an ObserVector built from the ObsList and the retrieve's ObsView or, when
 * there is no view, from the retrieve's selection. fillFields fills the rows at construction, and
 * fillMatchesTable puts the ObsKeys at the head of any row that lacks one. During serialization
 * the ObsList can be swapped for a newly prepared one, and after reading, the keys are put back at
 * the row heads.
 */
package model.vector;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import model.fields.Field;

public class ResultsVector extends Vector implements Serializable {

	/* Each element is a row Vector whose first element is the ObsKeys of
	 * the observation, followed by the Fields returned for it. A row may
	 * not hold every Field requested in the query.
	 */
	static final long serialVersionUID = -8831789937609163521L;
	
	protected ObsList obsList;
	/**
	 * A static switch shared by every instance; when true, writeObject writes a freshly prepared
	 * ObsList in place of obsList.
	 */
	protected static boolean clientSerialization = true;
	protected int obsListHash;
	protected RetrieveVector retrieve;
	/**
	 * Because it is transient, it is null after deserialization, and containsObs also reuses it to
	 * hold the last row it examined.
	 */
	protected transient Vector fieldVector;
	protected ObserVector matchesTable;

	public ResultsVector() {
	}

	/**
	 * fillFields dereferences retrieve and fieldVector, so neither may be null here.
	 */
	public ResultsVector(ObsList obsList, RetrieveVector retrieve, Vector fieldVector){
		this.obsList = obsList;
		if(this.obsList != null)
			obsListHash = this.obsList.getHash();
		this.retrieve = retrieve;
		this.fieldVector = fieldVector;
		fillFields();
	}

	public int getObsListHash(){
		return obsListHash;
	}

	public ObsKeys getKeys(){
		return retrieve.getDescriptor().getKeys();
	}

	public void setObsList(ObsList obs){
		obsList = obs;
		if(obsList != null){
			obsListHash = obsList.getHash();
			fillMatchesTable();
		}
	}

	public static void setClientSerialization(boolean b){
		clientSerialization = b;
	}

	/**
	 * The stream gets a prepared ObsList sized like the original and carrying its marked number,
	 * while this object gets its original list back after writing; obsListHash keeps the hash of
	 * the list that was written.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		ObsList result;
		ObsList originalList = obsList;
		
		if (obsList != null && clientSerialization) {
			fillMatchesTable();
			result = new ObsList(); 
			if (retrieve.getObsView() != null){
				result.prepare(new ObserVector(obsList, retrieve.getObsView()), obsList.size());
			}
			else{
				result.prepare(new ObserVector(retrieve.getSelection()), obsList.size());
			}
			
			obsList = result;
			obsList.setMarkedNumber(originalList.getMarkedNumber());
			obsListHash = obsList.getHash();
		}

		out.defaultWriteObject();
		
		obsList = originalList;	
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		fillMatchesTable();
	}

	public ObsView getObsView(){
		return retrieve.getObsView();
	}

	/**
	 * Builds matchesTable only once. For each index present both there and in the rows, it inserts
	 * the ObsKeys at position 0 of a row that is empty or not led by ObsKeys. Rows already led by
	 * ObsKeys are left alone, so a repeated call changes nothing.
	 */
	public void fillMatchesTable(){
		if(obsList != null){
			if(matchesTable == null){
				if(retrieve.getObsView() != null)
					matchesTable = new ObserVector(obsList, retrieve.getObsView());
				else
					matchesTable = new ObserVector(retrieve.getSelection());
			}
			for(int i=0; i<matchesTable.size() && i<size(); i++){
				Vector v = (Vector)elementAt(i);
				if(v.size() == 0 || !(v.firstElement() instanceof ObsKeys))
					v.insertElementAt(matchesTable.elementAt(i), 0);
			}
		}
	}

	public ObsList getObsList(){
		return obsList;
	}

	public RetrieveVector getRetrieveVector(){
		return retrieve;
	}

	public Vector getFieldVector(ObsKeys obsKeys){
		Vector result = new Vector();
		Enumeration enu = elements();
		while(enu.hasMoreElements()){
			Vector fields = (Vector)enu.nextElement();
			ObsKeys keys = (ObsKeys)fields.firstElement();
			if(keys.equals(obsKeys)){
				result.addElement(fields);
			}
		}
		return result;
	}

	/**
	 * Merges row by row through add(Vector), which skips observations already present, then
	 * appends the other ObsList; getObsList must not return null.
	 */
	public void add(ResultsVector results) {
		Enumeration  enu = results.elements();
		while (enu.hasMoreElements()) {
			this.add((Vector)enu.nextElement());
		}
		getObsList().add(results.getObsList());
	}

	/**
	 * A row must start with its ObsKeys, and a row whose ObsKeys is already present (compared with
	 * class) is dropped.
	 */
	public void add(Vector value) {
		ObsKeys obsKeys = (ObsKeys)value.firstElement();	
		if(!containsObs(obsKeys))
			addElement(value);
	}

	/**
	 * Matching rows are collected first and removed afterwards, because removing by index inside
	 * the scan would skip the row after each one removed.
	 */
	public void remove(ObsKeys obsKeys){
		Vector removeVector = new Vector();
		for(int i=0; i<size(); i++){
			ObsKeys keys = (ObsKeys)((Vector)elementAt(i)).firstElement();
			if(keys.equals(obsKeys)){
				removeVector.addElement(elementAt(i));
			}
		}
		Enumeration vec = removeVector.elements();
		while(vec.hasMoreElements()){
			removeElement(vec.nextElement());
		}
	}

	/**
	 * Matches with equalsWithClass, as getFieldVectorWithClass does, whereas getFieldVector uses
	 * plain equals.
	 */
	public boolean containsObs(ObsKeys obsKeys){
		boolean result = false;
		
		if(fieldVector != null && (fieldVector.isEmpty() || !(fieldVector.firstElement() instanceof ObsKeys)))
			fillMatchesTable();
		
		Enumeration enu = elements();
		
		while(enu.hasMoreElements()){
			fieldVector = (Vector)enu.nextElement();
			ObsKeys keys = (ObsKeys)fieldVector.firstElement();
			if(keys.equalsWithClass(obsKeys)){
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean containsAllEntries(){
		return retrieve.getObsView() == null || size() == retrieve.getObsView().getSize() || obsList == null || size() == obsList.size();
	}

	public Vector getFieldVectorWithClass(ObsKeys obsKeys){
		Vector result = new Vector();
		Enumeration enu = elements();
		
		while(enu.hasMoreElements()){
			Vector fields = (Vector)enu.nextElement();
			ObsKeys keys = (ObsKeys)fields.firstElement();
			if(keys.equalsWithClass(obsKeys)){
				result.addElement(fields);
			}
		}
		return result;
	}

	/**
	 * Creates one empty row per matchesTable entry, then pairs each retrieved row of Field
	 * templates with the tuple at the same index of fieldVector. A tuple reads as an ObsKeys
	 * followed by one value per template field. Each value becomes a Field through
	 * createInstanceFromResolved and is appended to that observation's row, and proprietary fields
	 * are left out unless the observation is accessible.
	 */
	private void fillFields(){
		if(retrieve.getObsView() != null)
			matchesTable = new ObserVector(obsList, retrieve.getObsView());
		else
			matchesTable = new ObserVector(retrieve.getSelection());
		for(int i=0; i<matchesTable.size(); i++){
			addElement(new Vector());
		}
		int count = 0;
		Vector row;
		
		Enumeration rows = retrieve.getRows();
		
		while(rows.hasMoreElements() && count < fieldVector.size()){
			row = (Vector)rows.nextElement();
			
			int pos = 0, grouping = 0;
			Vector tupla = (Vector)fieldVector.elementAt(count++);
			ObsKeys key, prevKey = new ObsKeys(), obsKeys = null;
			while(pos < tupla.size()){
				key = (ObsKeys)tupla.elementAt(pos++);
				// The ObsList lookup is redone only when the key differs from the previous one.
				if(obsKeys == null || !obsKeys.equals(key)){
					obsKeys = obsList.getObsKeys(key);
				}
				
				// grouping counts the distinct observations passed so far in this tuple and
				// selects which occurrence in matchesTable gets the fields; for example, with
				// tuple A,v,B,w, A uses occurrence 0, grouping becomes 1, and B uses occurrence 1.
				int p = getObsRow(obsKeys, grouping);
				
				// Copies the index of the ObsList's entry onto the key read from the tuple.
				key.setIndex(obsKeys.getIndex());
				Enumeration fields = row.elements();
				while(pos < tupla.size() && fields.hasMoreElements()){
					Field field = (Field)fields.nextElement();
					if(!field.isPropietary() || obsKeys.isAccessible()){
						Field f = field.createInstanceFromResolved(tupla.elementAt(pos));
						((Vector)elementAt(p)).addElement(f);
					}
					// the value is consumed even when the field is skipped
					pos++;
				}
				if(!obsKeys.equals(prevKey)){
					grouping++;
				}
				prevKey = obsKeys;
			}
		}
	}
	
	protected int getObsRow(ObsKeys obsKeys){
		return matchesTable.getPosition(obsKeys);
	}

	protected int getObsRow(ObsKeys obsKeys, int occurrence){
		return matchesTable.getPosition(obsKeys, occurrence);
	}

	public boolean isAccessible(int i) throws Exception{
		return matchesTable.isAccessible(i);
	}
}
