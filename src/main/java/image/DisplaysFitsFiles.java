package image;

import guiElements.HelpWindow;

import model.fields.Field;
import model.user.UserRegistration;
import model.vector.ObsKeys;

/**
 * A tool that displays the FITS file of an observation; it lives in the
 * supplementary jar and is loaded by name.
 */
public interface DisplaysFitsFiles {

	public void setHelpFrame(HelpWindow helpFrame);

	public void setUserRegistration(UserRegistration userRegistration);

	/**
	 * Shows the FITS file of the observation with these keys, for the given field.
	 */
	public void displayObservation(ObsKeys obs, Field field);
}
