/*
 * Contract for form parts that supply query constraints, can be cleared and keep state.
 */
package form;

import ida.interfaces.SaveStateCapable;

import model.vector.QueryVector;

public interface ConstrainsQuery extends SaveStateCapable
{
public QueryVector getConstraints() throws MeaninglessQueryException;
 
public void clear();
 
 public void setModeObsInList();
 
}
