/*
 * Stand-in for the interactive image analysis tool (spdt.SPDisplayTool, from a second jar),
 * which is not here. image.PostageStampViewer makes it by name, titled with the archive's name,
 * and hands it the help window, the user and the observation and image field to display
 * (image.DisplaysFitsFiles): it shows in its window what it was handed.
 */
package spdt;

import guiElements.HelpWindow;
import host.HandedLog;
import image.DisplaysFitsFiles;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import model.fields.Field;
import model.user.UserRegistration;
import model.vector.ObsKeys;

public class SPDisplayTool extends Frame implements DisplaysFitsFiles {

	protected HandedLog log = new HandedLog("SPDisplayTool");

	public SPDisplayTool() {
		this("");
	}

	public SPDisplayTool(String archiveName) {
		super("Interactive Image Analysis (stand-in) " + archiveName);
		add(log);
		pack();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		log.show("started for " + archiveName);
	}

	public void setHelpFrame(HelpWindow helpFrame) {
		log.show("help window " + (helpFrame == null ? "none" : helpFrame.getTitle()));
	}

	public void setUserRegistration(UserRegistration user) {
		log.show("user " + (user == null ? "none" : user.getUserID()));
	}

	public void displayObservation(ObsKeys obs, Field field) {
		log.show("display observation " + obs.getFormattedValue() + ", image " + field.getUIComposedName());
		setVisible(true);
	}
}
