/*
 * Holds a query as a sequence of ConstraintVector elements, together with the fields and direction
 * used to sort its results. The methods that walk constraints cast every element to
 * ConstraintVector, so any other element type would throw ClassCastException there.
 * resolveTargets, hasSameConstraintsAs and getPositionConstraint walk the fields of each
 * constraint through getFieldsRecursive.
 */
package model.vector;

import interfaces.ui.AbstractQueryVector;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import model.fields.Field;
import model.fields.Position;

public class QueryVector extends AbstractQueryVector implements Serializable{

	static final long serialVersionUID = -8531788937609163531L;
	private Vector sortCriteriaField = new Vector();
	private boolean sortOrder = true;
	
	/**
	 * Copies other's constraints one by one, sharing the same ConstraintVector objects.
	 */
	public void add(QueryVector other) {
		Enumeration enu = other.elements();
		while (enu.hasMoreElements()) {
			this.addElement(enu.nextElement());
		}
	}

	/**
	 * Adds the whole constraint as a single element.
	 */
	public void add(ConstraintVector other) {
		this.addElement((Object)other);
	}

	/**
	 * Stores the caller's Vector itself, so later changes the caller makes show up here.
	 */
	public void setSortCriteriaField(Vector fieldVector){
		sortCriteriaField = fieldVector;
	}
	
	public void setSortCriteriaField(Field field){
		sortCriteriaField = new Vector();
		sortCriteriaField.addElement(field);
	}
	
	public Vector getSortCriteriaField(){
		return sortCriteriaField;
	}
	
	public void setSortOrder(boolean order){
		sortOrder = order;
	}
	
	public boolean getSortOrder(){
		return sortOrder;
	}

	/**
	 * Calls resolve on each Position field found in any constraint and leaves other field kinds as
	 * they are.
	 */
	public void resolveTargets(){
		Enumeration constraints = this.elements();
		while(constraints.hasMoreElements()){
			Enumeration fields = ((ConstraintVector)constraints.nextElement()).getFieldsRecursive().elements();
			while(fields.hasMoreElements()){
				Field field = (Field) fields.nextElement();
				if(field instanceof Position)
					field.resolve();
			}
		}
	}
	/**
	 * Compares position by position: the constraint counts, then the size of each constraint, then
	 * the composed name and value of each recursive field in order. The same constraints in a
	 * different order count as different; for example, [A,B] against [B,A] returns false.
	 */
	public boolean hasSameConstraintsAs(QueryVector other) {
		
		if (this.size() != other.size())
			return false;

		Enumeration constraUs = this.elements();
		Enumeration constraThem = other.elements();
		while (constraUs.hasMoreElements()) {
			ConstraintVector constraU = (ConstraintVector)constraUs.nextElement();
			ConstraintVector constraT = (ConstraintVector)constraThem.nextElement();
			
			if (constraU.size() != constraT.size()) {
				return false;
			}else{
				Enumeration fieldsU = constraU.getFieldsRecursive().elements();
				Enumeration fieldsT = constraT.getFieldsRecursive().elements();

				while(fieldsU.hasMoreElements()){
					Field fieldU = (Field)fieldsU.nextElement();
					Field fieldT = (Field)fieldsT.nextElement();

					if(!(fieldU.getComposedName().equals(fieldT.getComposedName()))){
						return false;
					}else{
						// fieldU's value must not be null, since equals is called on it.
						if(!fieldU.getValue().equals(fieldT.getValue())){
							return false;	
						}
					}
				}

			}
		}
		return true;
	}


	// Returns the last constraint that holds a Position field, or null.
	public ConstraintVector getPositionConstraint(){

		ConstraintVector positionConstraint = null;
		Enumeration constraints = this.elements();

		while (constraints.hasMoreElements()) {
			ConstraintVector constraU = (ConstraintVector)constraints.nextElement();
			
			Enumeration fields = constraU.getFieldsRecursive().elements();
			while(fields.hasMoreElements()){
				fields.nextElement();
			}
			fields = constraU.getFieldsRecursive().elements();
			
			// The break leaves only the inner loop, so a later constraint holding a Position
			// replaces an earlier one.
			while(fields.hasMoreElements()){
				if (fields.nextElement() instanceof Position) {
					positionConstraint = constraU;
					break;
				}
			}
		}
		return positionConstraint;
	}
}
