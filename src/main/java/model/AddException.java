package model;

/** Thrown when observations can not be added to a list, e.g. because they are already in it. */
public class AddException extends Exception {

	/**
	 * The message says why the observations could not be added.
	 */
	public AddException(String message) {
		super(message);
	}
}
