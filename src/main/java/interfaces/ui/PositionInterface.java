package interfaces.ui;

/** A target position, resolved or given as coordinates (model.fields.Position). */
public interface PositionInterface {

	/**
	 * The sky position of the target, whether resolved or given.
	 */
	public AbstractCoordinates getCoordinates();
}
