/*
 * Holds a fixed table that maps observing-mode codes, each an instrument prefix followed by two
 * characters, to readable descriptions, filled by the constructor of each instance. getDescr looks
 * a code up by exact, case-sensitive match and returns a fixed fallback text for null or unknown
 * codes. Because it is a Hashtable, callers can also change the table through put and remove.
 */
package util;

import java.util.Hashtable;

public class DescriptionHash extends Hashtable {
    public DescriptionHash() {
	put("CAM01", "General observation with camera");
	put("CAM03", "Beam-switching observation with camera");
	put("CAM04", "CVF spectral observation with camera");
	put("CAM05", "Polarization observation with camera");
	// Keys ending in slashes are literal text, not comments, and must be matched exactly.
	put("CAM//", "CAM parallel mode observation");
	// The escaped literal holds two backslashes, so the stored key is CAM followed by two
	// backslash characters.
	put("CAM\\\\", "CAM parallel during slewing");

	put("LWS01", "Medium resolution wavelength range");
	put("LWS02", "Medium resolution line spectrum");
	put("LWS03", "High resolution wavelength range");
	put("LWS04", "High resolution wavelength spectrum");
	put("LWS//", "LWS parallel mode observation");
	put("LWS\\\\", "LWS parallel during slewing");

	put("PHT03", "Multi-filter photometry");
	put("PHT04", "Multi-aperture photometry");
	put("PHT05", "Absolute photometry");
	// Several codes share one description, so a description cannot be mapped back to a single
	// code.
	put("PHT17", "One pointing of a sparse map");
	put("PHT18", "One pointing of a sparse map");
	put("PHT19", "One pointing of a sparse map");
	put("PHT22", "Multi-filter photometry");
	put("PHT25", "Absolute photometry");
	put("PHT32", "Oversampled map");
	put("PHT37", "One pointing of a sparse map");
	put("PHT38", "One pointing of a sparse map");
	put("PHT39", "One pointing of a sparse map");
	put("PHT40", "Spectrophotometry");
	put("PHT50", "Polarimetry");
	put("PHT51", "Polarimetry");
	put("PHT77", "PHT serendipity mode observation");

	put("SWS01", "Low-resolution full grating scan");
	put("SWS02", "Grating line profile scan");
	put("SWS06", "Grating scan");
	put("SWS07", "Combined Fabry-Perot line scan and SW grating scan");

	put("CAM99", "Non-standard observation");
	put("LWS99", "Non-standard observation");
	put("PHT99", "Non-standard observation");
	put("SWS99", "Non-standard observation");

	put("CAM60", "Engineering data");
	put("CAM61", "Engineering data");
	put("CAM62", "Engineering data");
	put("CAM63", "Engineering data");
	put("LWS22", "Engineering data");
	put("LWS23", "Engineering data");
	put("LWS70", "Engineering data");
	put("LWS71", "Engineering data");
	put("LWS72", "Engineering data");
	put("LWS76", "Engineering data");
	// This key ends in two vertical bars rather than digits.
	put("LWS||", "Engineering data");

	put("PHT80", "Engineering data"); 
	put("PHT81", "Engineering data"); 
	put("PHT82", "Engineering data"); 
	put("PHT83", "Engineering data"); 
	put("PHT84", "Engineering data"); 

	put("SWS90", "SWS Activation: switch-on and RAM load"); 
	put("SWS91", "SWS Activation: detectors curing (heating)"); 
	put("SWS92", "SWS Activation: setup");
	put("SWS93", "SWS Activation: detectors curing (flashes)");
	put("SWS94", "SWS Activation: detectors checks");
	put("SWS95", "SWS Activation Post-He: Band 1 detectors setup");
	put("SWS96", "SWS Activation Post-He: Internal wavelength cal.");
	put("SWS97", "SWS Activation Post-He: Internal grating cal.");
	put("SWS98", "SWS Deactivation: RAM dump and switch-off");
    }

    public String getDescr(String modeID) {
	// The null check is needed because Hashtable.get throws NullPointerException on a null key;
	// for example, PHT32 gives Oversampled map, while cam01 or XYZ gives the fallback.
	String rv = modeID == null ? null : (String)get(modeID);
	if(rv != null) return rv;
	return "-- Unrecognised observing mode --";
    }
}
