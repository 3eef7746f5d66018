/*
 * Stand-in for esavo.vospec.spectrum.Unit of the spectra viewer VOSpec, which is not here: the
 * dimensions and scales of a spectrum's wavelength and flux.
 */
package esavo.vospec.spectrum;

public class Unit {

	protected String waveLengthDimension, waveLengthScale, fluxDimension, fluxScale;

	public Unit(String waveLengthDimension, String waveLengthScale, String fluxDimension, String fluxScale) {
		this.waveLengthDimension = waveLengthDimension;
		this.waveLengthScale = waveLengthScale;
		this.fluxDimension = fluxDimension;
		this.fluxScale = fluxScale;
	}

	public String toString() {
		return "wavelength " + waveLengthDimension + " x " + waveLengthScale + ", flux " + fluxDimension + " x " + fluxScale;
	}
}
