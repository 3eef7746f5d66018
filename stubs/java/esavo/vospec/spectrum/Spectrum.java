/*
 * Stand-in for esavo.vospec.spectrum.Spectrum of the spectra viewer VOSpec, which is not here:
 * what util.FieldTools sets on a spectrum, shown by toString.
 */
package esavo.vospec.spectrum;

public class Spectrum {

	protected String title, ra, dec, url, format, waveLengthColumn, fluxColumn;

	protected Unit units;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRa(String ra) {
		this.ra = ra;
	}

	public void setDec(String dec) {
		this.dec = dec;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setWaveLengthColumnName(String column) {
		waveLengthColumn = column;
	}

	public void setFluxColumnName(String column) {
		fluxColumn = column;
	}

	public void setUnits(Unit units) {
		this.units = units;
	}

	public String toString() {
		return title + " at " + ra + " " + dec + ", " + format + " " + url + ", columns " + waveLengthColumn + " "
				+ fluxColumn + ", units " + units;
	}
}
