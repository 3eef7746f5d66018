/*
 * Holds a search constraint as a list whose elements may be Field objects or nested
 * ConstraintVector groups, with one operator joining fields and another joining constraints. Some
 * methods act only on direct elements while others recurse through every nesting level, so the
 * tree's shape decides what each call reaches.
 */
package model.vector;

import interfaces.ui.AbstractConstraint;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import model.fields.Field;

/**
 * Class used for search constrains.
 */

public class ConstraintVector extends AbstractConstraint implements Serializable {

	static final long serialVersionUID = -4731884937609163531L;

  private boolean obsInListMode;
  /**
   * Defaults are or between fields and and between constraints; the constructor then overwrites
   * constraintOperator from the static default.
   */
  private String fieldOperator = "or", constraintOperator = "and";
  /**
   * Read only at construction, so setInitialConstraintOperator affects instances created
   * afterwards, not existing ones.
   */
  private static String initialConstraintOperator = "and";

  public ConstraintVector(boolean aObsInList) {

    super();
    constraintOperator = initialConstraintOperator;
    obsInListMode = aObsInList;
  }

  public ConstraintVector() {
    this( false );
  }

  public void setObsInListMode( boolean aMode ) {
    obsInListMode = aMode;
  }
  public boolean isModeObsInList() {
    return obsInListMode;
  }

  /**
   * Only direct Field elements; fields inside nested groups are skipped.
   */
  public Vector getFields(){
    Vector v = new Vector();
    for ( Enumeration e=elements(); e.hasMoreElements(); ) {
      Object cont = e.nextElement();
      if ( cont instanceof Field ) v.addElement( cont );
    }
    return v;
  }

  /**
   * Flattens depth first: nested groups are descended, and every other element, Field or not, is
   * appended in order.
   */
  private void addFields(Vector fields, ConstraintVector constraints) {
    for ( Enumeration e=constraints.elements(); e.hasMoreElements(); ) {
      Object item = e.nextElement();
      if ( item instanceof ConstraintVector )
	addFields( fields, (ConstraintVector)item );
      else
	fields.addElement( item );
    }
  }

  /**
   * Obtains the fields contained in this constraint, including the ones included
   * in ConstraintVector objects
   */
  public Vector getFieldsRecursive() {
  	Vector v = new Vector();
  	addFields( v, this );
  	return v;
  }

  /**
   * Removes the specified field from this constraint and from the directly
   * contained ConstraintVector objects
   */
  public void removeField( Object object) {
    // Removes the element from this list and from groups one level down only; deeper groups keep
    // it.
    removeElement( object );
    // Search into ConstraintVector elements
    for ( Enumeration e=elements(); e.hasMoreElements(); ) {
      Object item = e.nextElement();
      if ( item instanceof ConstraintVector )
	( (ConstraintVector)item ).removeElement( object );
    }
  }

  public  Vector getConstraintVectors(){
    Vector v = new Vector();
    for ( Enumeration e=elements(); e.hasMoreElements(); ) {
      Object item = e.nextElement();
      if( item instanceof ConstraintVector )
	v.addElement( item );
    }

    return v;
  }
  public void setFieldOperator( String op ){
    fieldOperator = op;
  }
  public String getFieldOperator(){
    return fieldOperator;
  }
  public void setConstraintOperator( String op ){
    constraintOperator = op;
  }
  public String getConstraintOperator(){
    return constraintOperator;
  }
  /**
   * Copies a's elements in, flattening one level, whereas addConstrainVector keeps cv as a nested
   * group.
   */
  public void add(ConstraintVector a){
    for( Enumeration e=a.elements(); e.hasMoreElements(); )
      addElement( e.nextElement() );
  }
  public void addConstrainVector(ConstraintVector cv){
    addElement( cv);
  }

  /**
   * Sets the given field as constraint on every contained field.
   */
  public void setFieldConstrain(Field field){
    // Recurses to every depth, unlike removeField, which stops one level down.
    for ( Enumeration e=elements(); e.hasMoreElements(); ) {
      Object item = e.nextElement();
      if ( item instanceof Field )
	( (Field)item ).setFieldConstrain(field);
      else if ( item instanceof ConstraintVector )
	( (ConstraintVector)item ).setFieldConstrain(field);
    }
  }

  static public void setInitialConstraintOperator( String anOperator ) {
    initialConstraintOperator = anOperator;
  }

}
