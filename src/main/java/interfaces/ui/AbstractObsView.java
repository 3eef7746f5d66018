package interfaces.ui;

/** A range of observations shown at a time: low limit, high limit and increment. */
public abstract class AbstractObsView {

	/**
	 * The observations shown run from the low to the high limit, stepping by the increment.
	 */
	public abstract int getLowLimit();

	public abstract int getHighLimit();

	public abstract int getIncrement();
}
