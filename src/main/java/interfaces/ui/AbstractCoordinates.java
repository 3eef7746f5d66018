package interfaces.ui;

/** A sky position (model.fields.Coordinates). */
public abstract class AbstractCoordinates {
}
