package interfaces.ui;

/** A description of how a view is displayed (model.vector.DesiredFieldDescriptor). */
public abstract class AbstractDescriptor implements Cloneable {

	/**
	 * Makes a shallow copy. The class is Cloneable, so the exception cannot occur.
	 */
	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
