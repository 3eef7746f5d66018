package interfaces.ui;

/** The identity of the user of a session (model.user.UserRegistration). */
public abstract class UserDetails {

	public abstract String getUserID();

	/**
	 * A numeric identifier, kept beside the user ID above.
	 */
	public abstract int getPropietaryID();
}
