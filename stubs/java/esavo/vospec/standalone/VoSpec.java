/*
 * Stand-in for the spectra viewer VOSpec (esavo.vospec.standalone.VoSpec), which is not here.
 * ida.ObsCat makes it by name to load the spectra of the selected entries (openIconsWithVOSpec):
 * it shows in a window of its own, opened when it is made as the launched viewer's is, what it is
 * handed, the set of spectra with each spectrum's title, position, URL, columns and units.
 */
package esavo.vospec.standalone;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import esavo.vospec.spectrum.SpectrumSet;
import host.HandedLog;

public class VoSpec {

	protected Frame frame = new Frame("VOSpec (stand-in)");

	protected HandedLog log = new HandedLog("VoSpec");

	public VoSpec() {
		frame.add(log);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				frame.setVisible(false);
			}
		});
		log.show("started");
		frame.setVisible(true);
	}

	public void reset() {
		log.show("reset");
	}

	public void show() {
		frame.setVisible(true);
	}

	public void loadSpectrumSet(String name, SpectrumSet spectra) {
		log.show("spectrum set \"" + name + "\" of " + (spectra == null ? 0 : spectra.size()) + " spectra");
		for (int i = 0; spectra != null && i < spectra.size(); i++)
			log.show("  " + i + ": " + spectra.getSpectrum(i));
	}
}
