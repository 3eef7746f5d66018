/*
 * Stand-in for esavo.vospec.spectrum.SpectrumSet of the spectra viewer VOSpec, which is not here:
 * the spectra util.FieldTools hands the viewer, by index.
 */
package esavo.vospec.spectrum;

import java.util.Hashtable;

public class SpectrumSet {

	protected Hashtable<Integer, Spectrum> spectra = new Hashtable<Integer, Spectrum>();

	public void addSpectrum(int index, Spectrum spectrum) {
		spectra.put(new Integer(index), spectrum);
	}

	public Spectrum getSpectrum(int index) {
		return spectra.get(new Integer(index));
	}

	public int size() {
		return spectra.size();
	}
}
