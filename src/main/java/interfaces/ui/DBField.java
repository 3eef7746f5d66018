/*
 * An abstract database column with its value; comparing, typing and column matching against
 * another DBField are left entirely to subclasses.
 */
package interfaces.ui;

/** A database column with its value (model.fields.Field). */
public abstract class DBField {

	public abstract Object getValue();

	public abstract String getUIName();

	public abstract String getUIComposedName();

	public abstract boolean greater(DBField f);

	public abstract boolean smaller(DBField f);

	public abstract boolean isTypeOf(DBField f);

	public abstract boolean hasSameColumn(DBField f);
}
