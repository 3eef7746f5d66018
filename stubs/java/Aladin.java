/*
 * Stand-in for the sky atlas applet (the class Aladin, loaded by name), which is not here.
 * ida.ObsCat makes it to show the images of the selected icons (openIconsWithAladin), hands it
 * the parameters of the session and, for each observation, the URLs of its images, and shows it
 * in the frame it sits in: made, it sits in a frame of its own, and it shows what it was handed.
 */
import host.HandedLog;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Aladin extends Applet {

	protected HandedLog log = new HandedLog("Aladin");

	public Aladin() {
		setLayout(new BorderLayout());
		add(log);
		final Frame frame = new Frame("Aladin (stand-in)");
		frame.add(this);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				frame.setVisible(false);
			}
		});
	}

	public void strutInput(String[] parameters) {
		for (int i = 0; i < parameters.length; i++)
			log.show("parameter " + parameters[i]);
	}

	/** Shows the URLs, and the frame again if it was closed */
	public void setUrls(String[] urls) {
		for (int i = 0; i < urls.length; i++)
			log.show("url " + urls[i]);
		if (getParent() != null)
			getParent().setVisible(true);
	}
}
