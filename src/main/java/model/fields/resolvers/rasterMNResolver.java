/*
 * Overrides the inherited table lookup in unResolve: a zero becomes null when the first constraint
 * row is a single field "= 0"; any other value returns unchanged.
 */
package model.fields.resolvers;

import java.util.Vector;

import model.fields.Field;

public class rasterMNResolver extends Resolver {

	public Object unResolve(Object o) {
		boolean onlyZero = false;
		if (constraints != null && constraints.size() > 0) {
			Vector v = (Vector) constraints.elementAt(0);
			if (v.size() == 1) {
				onlyZero = ((Integer) ((Field) v.elementAt(0)).getValue())
						.intValue() == 0 && ((Field) v.elementAt(0)).getOperator().equals("=");
			}
		}
		if (onlyZero && ((Integer) o).intValue() == 0) {
			return null;
		}
		return o;
	}
}
