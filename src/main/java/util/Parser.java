package util;

import java.util.StringTokenizer;

/**
 * Parses the right ascensions, declinations and radii that the user types in the query form.
 * Sexagesimal values may be written as "01h02m03.45s", "01 02 03.45" or "01:02:03.45" (RA) and
 * "+01d02'03.4\"", "+01 02 03.4" or "+01:02:03.4" (Dec); a single number is a decimal value.
 */
public class Parser {

	/** Separators of the parts of a sexagesimal value */
	private static final String SEPARATORS = " \t:hHmMsSdD'\"";

	/**
	 * Parses a right ascension.
	 * @return the RA in hours. A decimal value is in hours, or in degrees when the form is set
	 * to use decimal degrees (AbstractFieldTools.getUseCoordinatesInDegrees()).
	 * @exception IllegalArgumentException if the text is not a right ascension.
	 */
	public static double parseRA(String ra) throws IllegalArgumentException {
		String text = ra.trim();
		// Any separator character, a space included, makes the text sexagesimal. For example, "12
		// 30" is not decimal.
		if (isDecimal(text)) {
			double value = parseNumber(text, ra);
			// Degrees become hours at 15 degrees per hour, so 187.5 gives 12.5.
			return AbstractFieldTools.getUseCoordinatesInDegrees() ? value / 15.0 : value;
		}
		// Sexagesimal RA is always read in hours, whatever the degrees setting.
		return parseSexagesimal(text, ra);
	}

	/**
	 * Parses a declination.
	 * @return the Dec in degrees.
	 * @exception IllegalArgumentException if the text is not a declination.
	 */
	public static double parseDec(String dec) throws IllegalArgumentException {
		String text = dec.trim();
		if (isDecimal(text))
			return parseNumber(text, dec);
		double sign = 1.0;
		// The sign is taken off first because parseSexagesimal rejects negative parts. It then
		// applies to the whole value, so "-00 30" gives -0.5.
		if (text.startsWith("-") || text.startsWith("+")) {
			sign = text.startsWith("-") ? -1.0 : 1.0;
			text = text.substring(1).trim();
		}
		return sign * parseSexagesimal(text, dec);
	}

	/**
	 * Finds a radius given with the keyword "radius" (e.g. "M31 radius 10" or "radius=2.5").
	 * @return the number after the keyword, or null if the text has no "radius".
	 * @exception IllegalArgumentException if no number follows the keyword.
	 */
	public static Float getRadius(String text) throws IllegalArgumentException {
		// The keyword is matched case-sensitively, anywhere in the text.
		int index = text.indexOf("radius");
		if (index == -1)
			return null;
		// Only the first token after the keyword is read, so "radius=2.5 arcmin" gives 2.5.
		StringTokenizer tokens = new StringTokenizer(text.substring(index + "radius".length()), " \t=:");
		if (!tokens.hasMoreTokens())
			throw new IllegalArgumentException("No value given for the radius in: " + text);
		return Float.valueOf((float) parseNumber(tokens.nextToken(), text));
	}

	/** True if the text is a single number with no sexagesimal separators */
	private static boolean isDecimal(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (SEPARATORS.indexOf(text.charAt(i)) != -1)
				return false;
		}
		return true;
	}

	/** Degrees (or hours), minutes and seconds, each part optional after the first */
	private static double parseSexagesimal(String text, String original) {
		StringTokenizer parts = new StringTokenizer(text, SEPARATORS);
		int count = parts.countTokens();
		// One to three parts are accepted, and a fourth part is rejected.
		if (count == 0 || count > 3)
			throw new IllegalArgumentException("Cannot parse \"" + original + "\"");
		double value = 0.0;
		double unit = 1.0;
		while (parts.hasMoreTokens()) {
			double part = parseNumber(parts.nextToken(), original);
			// Minutes and seconds must be below 60, while the first part has no upper bound.
			if (part < 0 || (unit < 1.0 && part >= 60.0))
				throw new IllegalArgumentException("Cannot parse \"" + original + "\"");
			value += part * unit;
			// For example, "01 02 03.45" gives 1 + 2/60 + 3.45/3600, about 1.0342917.
			unit /= 60.0;
		}
		return value;
	}

	private static double parseNumber(String text, String original) {
		try {
			return Double.parseDouble(text.trim());
		}
		catch (NumberFormatException e) {
			// A malformed number is reported with the whole input text, not just the bad part.
			throw new IllegalArgumentException("Cannot parse \"" + original + "\"");
		}
	}
}
