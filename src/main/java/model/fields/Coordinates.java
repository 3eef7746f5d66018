/*
 * Holds one sky position and converts it on demand between equatorial coordinates at two epochs,
 * galactic coordinates and ecliptic coordinates. The constructor stores the input in the system
 * named by type and fills an equatorial slot: galactic input goes through the 1950 position and is
 * then precessed to 2000, while ecliptic input goes straight to 2000. Getters for another system
 * or epoch compute that form on first call and cache it behind the equatorial, galactic and
 * ecliptic flags. The mutators change the equatorial slot of the current epoch and clear those
 * caches. Distance, RA-offset and sexagesimal helpers read the stored form, using unit factors
 * that the static block derives once from maxRaValue.
 */
package model.fields;

import interfaces.ui.AbstractCoordinates;

import java.io.Serializable;

import util.Config;

public class Coordinates extends AbstractCoordinates implements Serializable {
	static final long serialVersionUID = -8831789937609163591L;
	/**
	 * Equatorial position indexed by EPOCH_1950 or EPOCH_2000; RA is in hours when maxRaValue is
	 * 24 and in degrees when it is 360, and dec is in degrees.
	 */
	protected double[] ras = new double[2];
	protected double[] dec = new double[2];
	/**
	 * Per-epoch validity flags for ras and dec; an index still false is filled by precessing from
	 * the other epoch when it is first read.
	 */
	protected boolean[] equatorial = {
			false, false
	};
	/**
	 * One of EQUATORIAL, GALACTIC or ECLIPTIC; it chooses which stored pair getRas, getDec and the
	 * radian getters return.
	 */
	protected int type;
	protected int epoch;
	/**
	 * Ecliptic longitude and latitude in degrees, valid only while ecliptic is true.
	 */
	protected double lon;
	protected double lat;
	protected boolean ecliptic = false;
	/**
	 * Galactic longitude and latitude in degrees, valid only while galactic is true.
	 */
	protected double l;
	protected double b;
	protected boolean galactic = false;
	/**
	 * Length of the RA circle; the static block may change it to 360 before it derives every
	 * hour-based factor from it.
	 */
	public static double maxRaValue = 24.0D;
	public static double maxDecValue = 90D;
	/**
	 * When true, constructors and mutators fold declinations past a pole and wrap RA into [0,
	 * maxRaValue).
	 */
	protected boolean correctMaxRaDec = true;
	/**
	 * Unit factors, all assigned in the static block; with maxRaValue 24, hoursToDegrees is 15.
	 */
	public static double hoursToDegrees;
	public static double degreesToRadians;
	public static double radiansToDegrees;
	public static double hoursToRadians;
	public static double radiansToHours;
	public static double degreesToHours;
	public static double degreesToArcsec;
	public static double arcsecToDegrees;
	public static double hoursToArcsec;
	public static double arcsecToHours;
	public static double arcsecToRadians;
	public static double radiansToArcSec;
	public static double milsecToDegrees;
	public static double milsecToHours;
	public static double hoursToMilisec;
	public static double degreesToMilisec;
	/**
	 * Epoch indices into ras, dec, equatorial and year.
	 */
	public static int EPOCH_1950 = 0;
	public static int EPOCH_2000 = 1;
	public static double year[];
	public static int EQUATORIAL = 0;
	public static int GALACTIC = 1;
	public static int ECLIPTIC = 2;
	/**
	 * Angles used by the galactic and ecliptic conversions, stored in radians by the static block.
	 */
	public static double DECPOLE;
	public static double LONNODE;
	public static double RAPOLE;
	public static double E_J2000;

	/**
	 * Galactic input forces epoch 2000 and fills both equatorial slots. Ecliptic input fills only
	 * the 2000 slot, and epoch keeps the caller's value. Equatorial input is stored at epoch and
	 * normalized when correctMaxRaDec is set.
	 */
	public Coordinates(double l, double b, int type, int epoch, boolean correctMaxRaDec) {
		this.type = type;
		this.epoch = epoch;
		this.correctMaxRaDec = correctMaxRaDec;
		if(this.type == GALACTIC) {
			this.l = l;
			this.b = b;
			galactic = true;
			this.epoch = EPOCH_2000;
			galacticToEquatorial();
		} else if(this.type == ECLIPTIC) {
			lon = l;
			lat = b;
			ecliptic = true;
			eclipticToEquatorial();
		} else {
			ras[epoch] = l;
			dec[epoch] = b;
			if(this.correctMaxRaDec) {
				// wrap over the pole and bring RA into [0, maxRaValue)
				if(dec[epoch] > maxDecValue) {
					// Example: dec 100 with RA 3 h becomes dec 80 with RA 15 h, the point reached
					// by crossing the north pole.
					ras[epoch] += maxRaValue / 2D;
					dec[epoch] = 180D - dec[epoch];
				}
				if(dec[epoch] < -maxDecValue) {
					// With maxDecValue 90, dec -100 becomes -(180 - 100) = -80, and RA is shifted
					// by half a circle.
					ras[epoch] += maxRaValue / 2D;
					dec[epoch] = -(maxDecValue * 2D + dec[epoch]);
				}
				// Adds or subtracts whole circles until RA lies in [0, maxRaValue); for example,
				// -2 h becomes 22 h.
				for(; ras[epoch] < 0.0D; ras[epoch] += maxRaValue)
					;
				for(; ras[epoch] >= maxRaValue; ras[epoch] -= maxRaValue)
					;
			}
			equatorial[epoch] = true;
		}
	}

	public Coordinates(double l, double b, int type, int epoch) {
		this(l, b, type, epoch, true);
	}

	/**
	 * Shifts RA at the current epoch. clearDerived runs first, so cached galactic, ecliptic and
	 * other-epoch values are recomputed from the new position.
	 */
	public void addRas(double offset) {
		ras[epoch] += offset;
		clearDerived();
		if(correctMaxRaDec) {
			for(; ras[epoch] < 0.0D; ras[epoch] += maxRaValue)
				;
			for(; ras[epoch] >= maxRaValue; ras[epoch] -= maxRaValue)
				;
		}
	}

	/**
	 * Overwrites RA at the current epoch, then invalidates derived forms and wraps RA as addRas
	 * does.
	 */
	public void setRas(double value) {
		ras[epoch] = value;
		clearDerived();
		if(correctMaxRaDec) {
			for(; ras[epoch] < 0.0D; ras[epoch] += maxRaValue)
				;
			for(; ras[epoch] >= maxRaValue; ras[epoch] -= maxRaValue)
				;
		}
	}

	/**
	 * When normalizing, folds across a pole: dec 95 becomes 85 and dec -95 becomes -85, and in
	 * both cases RA moves by half a circle.
	 */
	public void addDec(double offset) {
		dec[epoch] += offset;
		clearDerived();
		if(correctMaxRaDec) {
			if(dec[epoch] > maxDecValue) {
				ras[epoch] += maxRaValue / 2D;
				dec[epoch] = 180D - dec[epoch];
			}
			if(dec[epoch] < -maxDecValue) {
				ras[epoch] += maxRaValue / 2D;
				dec[epoch] = -(180D + dec[epoch]);
			}
			for(; ras[epoch] < 0.0D; ras[epoch] += maxRaValue)
				;
			for(; ras[epoch] >= maxRaValue; ras[epoch] -= maxRaValue)
				;
		}
	}

	/**
	 * Leaves only equatorial[epoch] valid, so every other form is recomputed from it on its next
	 * read.
	 */
	private void clearDerived() {
		galactic = false;
		ecliptic = false;
		equatorial[epoch == EPOCH_2000 ? EPOCH_1950 : EPOCH_2000] = false;
	}

	/**
	 * The convenience constructors default to equatorial J2000 with normalization on.
	 */
	public Coordinates(double ra, double declination) {
		this(ra, declination, EQUATORIAL, EPOCH_2000);
	}

	public Coordinates(double ra, double declination, boolean correctMaxRaDec) {
		this(ra, declination, EQUATORIAL, EPOCH_2000, correctMaxRaDec);
	}

	/**
	 * The values are unboxed with doubleValue, so a null argument throws NullPointerException.
	 */
	public Coordinates(Number ra, Number declination) {
		this(ra, declination, true);
	}

	public Coordinates(Number ra, Number declination, boolean correctMaxRaDec) {
		this(ra.doubleValue(), declination.doubleValue(), EQUATORIAL, EPOCH_2000, correctMaxRaDec);
	}

	public Coordinates(Double ra, Double declination) {
		this(ra.doubleValue(), declination.doubleValue(), EQUATORIAL, EPOCH_2000);
	}

	/**
	 * Reads the target form through the lazy getters and wraps it in a new, normalized instance in
	 * that system and epoch.
	 */
	public Coordinates getCoordinates(int targetType, int targetEpoch) {
		return new Coordinates(getRas(targetType, targetEpoch), getDec(targetType, targetEpoch), targetType, targetEpoch);
	}

	public int getType() {
		return type;
	}

	public int getEpoch() {
		return epoch;
	}

	/**
	 * For EQUATORIAL this returns RA at the current epoch; otherwise it returns l or lon in
	 * degrees.
	 */
	public double getRas() {
		if(type == EQUATORIAL)
			return ras[epoch];
		if(type == GALACTIC)
			return l;
		else
			return lon;
	}

	/**
	 * Any type other than EQUATORIAL or GALACTIC is treated as ecliptic; targetEpoch matters only
	 * for equatorial output.
	 */
	public double getRas(int targetType, int targetEpoch) {
		if(targetType == EQUATORIAL)
			return getEquatorialRas(targetEpoch);
		if(targetType == GALACTIC)
			return getGalacticLon();
		else
			return getEclipticLon();
	}

	public double getDec() {
		if(type == EQUATORIAL)
			return dec[epoch];
		if(type == GALACTIC)
			return b;
		else
			return lat;
	}

	public double getDec(int targetType, int targetEpoch) {
		if(targetType == EQUATORIAL)
			return getEquatorialDec(targetEpoch);
		if(targetType == GALACTIC)
			return getGalacticLat();
		else
			return getEclipticLat();
	}

	public double getEquatorialRas() {
		return ras[epoch];
	}

	/**
	 * On first request this precesses from the other epoch's slot, which serves as the source, and
	 * then caches the result.
	 */
	public double getEquatorialRas(int targetEpoch) {
		if(!equatorial[targetEpoch])
			if(targetEpoch == EPOCH_2000) {
				correctPrecess(targetEpoch, EPOCH_1950);
				equatorial[targetEpoch] = true;
			} else {
				correctPrecess(targetEpoch, EPOCH_2000);
				equatorial[targetEpoch] = true;
			}
		return ras[targetEpoch];
	}

	public double getEquatorialDec() {
		return dec[epoch];
	}

	public double getEquatorialDec(int targetEpoch) {
		if(!equatorial[targetEpoch])
			if(targetEpoch == EPOCH_2000) {
				correctPrecess(targetEpoch, EPOCH_1950);
				equatorial[targetEpoch] = true;
			} else {
				correctPrecess(targetEpoch, EPOCH_2000);
				equatorial[targetEpoch] = true;
			}
		return dec[targetEpoch];
	}

	/**
	 * Computed from the 1950 equatorial position on first call, and cached until clearDerived
	 * runs.
	 */
	public double getGalacticLat() {
		if(!galactic) {
			equatorialToGalactic();
			galactic = true;
		}
		return b;
	}

	public double getGalacticLon() {
		if(!galactic) {
			equatorialToGalactic();
			galactic = true;
		}
		return l;
	}

	/**
	 * Computed from the current epoch's equatorial slot on first call, and cached until
	 * clearDerived runs.
	 */
	public double getEclipticLat() {
		if(!ecliptic) {
			equatorialToEcliptic();
			ecliptic = true;
		}
		return lat;
	}

	public double getEclipticLon() {
		if(!ecliptic) {
			equatorialToEcliptic();
			ecliptic = true;
		}
		return lon;
	}

	/**
	 * RA passes through degrees before radians, so the result holds for either maxRaValue.
	 */
	public double getRasRad() {
		if(type == EQUATORIAL)
			return ras[epoch] * hoursToDegrees * degreesToRadians;
		if(type == GALACTIC)
			return l * degreesToRadians;
		else
			return lon * degreesToRadians;
	}

	public double getDecRad() {
		if(type == EQUATORIAL)
			return dec[epoch] * degreesToRadians;
		if(type == GALACTIC)
			return b * degreesToRadians;
		else
			return lat * degreesToRadians;
	}

	/**
	 * RA times 3,600,000, truncated toward zero; 1.5 h gives 5,400,000.
	 */
	public int getRasMiliseconds() {
		return (int) (ras[epoch] * 3600000D);
	}

	/**
	 * 0x36ee80 is 3,600,000, the same factor, so 5,400,000 gives 1 hour.
	 */
	public int getRasHH() {
		return getRasMiliseconds() / 0x36ee80;
	}

	/**
	 * For 5,400,000: 5,400,000 / 60000 = 90, and 90 modulo 60 gives 30 minutes.
	 */
	public int getRasMM() {
		return getRasMiliseconds() / 60000 % 60;
	}

	public int getRasSS() {
		return getRasMiliseconds() / 1000 % 60;
	}

	public int getRasmSmSmSmS() {
		return getRasMiliseconds() % 1000;
	}

	/**
	 * degreesToMilisec is 3,600,000, so -0.5 degrees gives -1,800,000, truncated toward zero.
	 */
	public int getDecMiliarcseconds() {
		return (int) (dec[epoch] * degreesToMilisec);
	}

	/**
	 * Takes the absolute value so the parts stay non-negative, with the sign left to decNegative;
	 * dividing by 3,600,000 gives whole degrees.
	 */
	public int getDecDDD() {
		return Math.abs(getDecMiliarcseconds()) / 0x36ee80;
	}

	public int getDecMM() {
		return Math.abs(getDecMiliarcseconds()) / 60000 % 60;
	}

	public int getDecSS() {
		return Math.abs(getDecMiliarcseconds()) / 1000 % 60;
	}

	public int getDecmSmSmSmS() {
		return Math.abs(getDecMiliarcseconds()) % 1000;
	}

	/**
	 * Tests the truncated value, so a declination that truncates to 0 is reported as non-negative.
	 */
	public boolean decNegative() {
		return getDecMiliarcseconds() < 0;
	}

	public boolean rasInside(Coordinates coordinates, Coordinates coordinates1) {
		return rasInside(coordinates, coordinates1, true);
	}

	/**
	 * With sortBounds, the larger RA of the two is the upper bound; without it, coordinates is
	 * always lower and coordinates1 upper. The test is inclusive and does not wrap, so bounds 23 h
	 * and 1 h accept RA only in [1, 23].
	 */
	public boolean rasInside(Coordinates coordinates, Coordinates coordinates1, boolean sortBounds) {
		double upper;
		double lower;
		if(!(coordinates1.getRas() > coordinates.getRas()) && sortBounds) {
			upper = coordinates.getRas();
			lower = coordinates1.getRas();
		} else {
			upper = coordinates1.getRas();
			lower = coordinates.getRas();
		}
		return getRas() >= lower && getRas() <= upper;
	}

	/**
	 * Upper end of the longitude range of the stored system: maxRaValue for equatorial, 360
	 * degrees otherwise.
	 */
	public double getMaxRas() {
		if(type == EQUATORIAL)
			return maxRaValue;
		else
			return 360D;
	}

	public boolean decInside(Coordinates coordinates, Coordinates coordinates1) {
		return decInside(coordinates, coordinates1, true);
	}

	/**
	 * True when dec lies inclusively between the bounds in either order; with sortBounds false,
	 * only coordinates ≤ dec ≤ coordinates1 counts.
	 */
	public boolean decInside(Coordinates coordinates, Coordinates coordinates1, boolean sortBounds) {
		return getDec() >= coordinates.getDec() && getDec() <= coordinates1.getDec() || getDec() >= coordinates1.getDec() && getDec() <= coordinates.getDec() && sortBounds;
	}

	// angular distance in arcseconds
	public double distance(Coordinates coordinates) {
		// Converts the argument into this object's system and epoch, so both points are compared
		// in the same frame.
		coordinates = coordinates.getCoordinates(getType(), getEpoch());
		// Spherical law of cosines; rounding can push the value just outside [-1, 1], where acos
		// would return NaN, hence the clamp.
		double cosAngle = Math.sin(getDecRad()) * Math.sin(coordinates.getDecRad()) + Math.cos(getDecRad()) * Math.cos(coordinates.getDecRad()) * Math.cos(coordinates.getRasRad() - getRasRad());
		if(cosAngle > 1.0D)
			cosAngle = 1.0D;
		else if(cosAngle < -1D)
			cosAngle = -1D;
		double angle = Math.acos(cosAngle);
		// A declination gap above π radians can arise only from unnormalized values; in that case
		// the complementary angle 2π minus angle is used.
		if(Math.abs(getDecRad() - coordinates.getDecRad()) > 3.1415926535897931D)
			angle = 2D * Math.PI - angle;
		// Radians to arcseconds; π radians gives 648,000.
		return angle * (radiansToDegrees * degreesToArcsec);
	}

	public double distance2(Coordinates coordinates) {
		double distance = distance(coordinates);
		// Results above 648,000 arcseconds (180 degrees) become 2π minus themselves, so the value
		// never exceeds 648,000.
		if(distance > Math.PI * radiansToDegrees * degreesToArcsec)
			distance = 2D * Math.PI * radiansToDegrees * degreesToArcsec - distance;
		return distance;
	}

	/**
	 * Chord length between the two points as unit vectors, unitless and in [0, 2]; the argument is
	 * not converted to this system or epoch first.
	 */
	public double secantDistance(Coordinates coordinates) {
		double dx = Math.cos(getDecRad()) * Math.cos(getRasRad()) - Math.cos(coordinates.getDecRad()) * Math.cos(coordinates.getRasRad());
		double dy = Math.cos(getDecRad()) * Math.sin(getRasRad()) - Math.cos(coordinates.getDecRad()) * Math.sin(coordinates.getRasRad());
		double dz = Math.sin(getDecRad()) - Math.sin(coordinates.getDecRad());
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	// RA span covering the given distance (arcseconds) at this declination
	public double getRasOffset(double arcsec) {
		Coordinates shifted;
		// Moves the point away from the equator by arcsec, where an RA span is wider;
		// normalization is off, so a shift past a pole stays beyond ±90.
		if(getDecRad() >= 0.0D)
			shifted = new Coordinates(getRas(), getDec() + arcsec * arcsecToDegrees, false);
		else
			shifted = new Coordinates(getRas(), getDec() - arcsec * arcsecToDegrees, false);
		double offset;
		// If the shift passes a pole, the circle of that radius contains every RA, so the full
		// circle is returned.
		if(Math.abs(shifted.getDecRad()) > 1.5707963267948966D) {
			offset = maxRaValue * hoursToArcsec;
		} else {
			// Solves cos(d) = sin²δ + cos²δ·cos(ΔRA) for ΔRA; the ratio can leave [-1, 1] near the
			// poles, hence the clamp.
			offset = (Math.cos(arcsec * arcsecToRadians) - Math.pow(Math.sin(shifted.getDecRad()), 2D)) / Math.pow(Math.cos(shifted.getDecRad()), 2D);
			if(offset > 1.0D)
				offset = 1.0D;
			if(offset < -1D)
				offset = -1D;
			offset = Math.acos(offset) * (radiansToDegrees * degreesToArcsec);
		}
		// The result is in the RA unit of the stored system: the maxRaValue unit for equatorial,
		// degrees otherwise.
		if(type == EQUATORIAL)
			return offset * arcsecToHours;
		else
			return offset * arcsecToDegrees;
	}

	// precesses the equatorial position of sourceEpoch into targetEpoch
	private void correctPrecess(int targetEpoch, int sourceEpoch) {
		double sourceYear = year[sourceEpoch];
		double targetYear = year[targetEpoch];
		double matrix[][] = new double[3][3];
		double sourceVector[] = new double[3];
		double targetVector[] = new double[3];
		double meanVector[] = new double[3];
		// Builds the unit vector of the source position.
		double raRad = ras[sourceEpoch] * hoursToRadians;
		double decRad = dec[sourceEpoch] * degreesToRadians;
		sourceVector[0] = Math.cos(raRad) * Math.cos(decRad);
		sourceVector[1] = Math.sin(raRad) * Math.cos(decRad);
		sourceVector[2] = Math.sin(decRad);
		// Applies the source-year matrix transposed, which undoes its rotation, then applies the
		// target-year matrix. For the year 2000, t is 0 and the matrix is the identity.
		precess_mat(sourceYear, matrix);
		meanVector[0] = matrix[0][0] * sourceVector[0] + matrix[1][0] * sourceVector[1] + matrix[2][0] * sourceVector[2];
		meanVector[1] = matrix[0][1] * sourceVector[0] + matrix[1][1] * sourceVector[1] + matrix[2][1] * sourceVector[2];
		meanVector[2] = matrix[0][2] * sourceVector[0] + matrix[1][2] * sourceVector[1] + matrix[2][2] * sourceVector[2];
		precess_mat(targetYear, matrix);
		targetVector[0] = matrix[0][0] * meanVector[0] + matrix[0][1] * meanVector[1] + matrix[0][2] * meanVector[2];
		targetVector[1] = matrix[1][0] * meanVector[0] + matrix[1][1] * meanVector[1] + matrix[1][2] * meanVector[2];
		targetVector[2] = matrix[2][0] * meanVector[0] + matrix[2][1] * meanVector[1] + matrix[2][2] * meanVector[2];
		dec[targetEpoch] = Math.asin(targetVector[2]);
		// For |dec| below 90 degrees, dividing both atan2 arguments by the same positive
		// cos(decRad) leaves the angle unchanged.
		ras[targetEpoch] = Math.atan2(targetVector[1] / Math.cos(decRad), targetVector[0] / Math.cos(decRad));
		ras[targetEpoch] *= radiansToHours;
		// atan2 returns values in [-π, π], so after scaling, negative RA is wrapped into [0,
		// maxRaValue).
		for(; ras[targetEpoch] >= maxRaValue; ras[targetEpoch] -= maxRaValue)
			;
		for(; ras[targetEpoch] < 0.0D; ras[targetEpoch] += maxRaValue)
			;
		dec[targetEpoch] *= radiansToDegrees;
	}

	// precession rotation matrix from J2000 to the given year
	private void precess_mat(double epochYear, double matrix[][]) {
		// t counts centuries from 2000, so 1950 gives -0.5.
		double t = (epochYear - 2000D) / 100D;
		// Angle polynomials in t, in degrees, converted to radians below.
		double zeta = 0.6406161D * t + 8.3900000000000004E-005D * t * t + 4.9999999999999998E-006D * t * t * t;
		double z = 0.6406161D * t + 0.00030410000000000002D * t * t + 5.0999999999999999E-006D * t * t * t;
		double theta = 0.55675299999999997D * t + -0.000118499999999999996D * t * t + -1.16E-005D * t * t * t;
		zeta *= degreesToRadians;
		z *= degreesToRadians;
		theta *= degreesToRadians;
		double cosZeta = Math.cos(zeta);
		double sinZeta = Math.sin(zeta);
		double cosZ = Math.cos(z);
		double sinZ = Math.sin(z);
		double cosTheta = Math.cos(theta);
		double sinTheta = Math.sin(theta);
		// Rotation built from zeta, z and theta; correctPrecess multiplies by columns for the
		// transpose and by rows for the forward step.
		matrix[0][0] = cosZeta * cosTheta * cosZ - sinZeta * sinZ;
		matrix[0][1] = -sinZeta * cosTheta * cosZ - cosZeta * sinZ;
		matrix[0][2] = -sinTheta * cosZ;
		matrix[1][0] = cosZeta * cosTheta * sinZ + sinZeta * cosZ;
		matrix[1][1] = -sinZeta * cosTheta * sinZ + cosZeta * cosZ;
		matrix[1][2] = -sinTheta * sinZ;
		matrix[2][0] = cosZeta * sinTheta;
		matrix[2][1] = -sinZeta * sinTheta;
		matrix[2][2] = cosTheta;
	}

	/**
	 * Finds the 1950 equatorial position from l and b and the pole and node angles, wraps RA into
	 * [0, 2π] radians, then precesses it to 2000 and marks both epochs valid.
	 */
	private void galacticToEquatorial() {
		double lRad = l * degreesToRadians;
		double bRad = b * degreesToRadians;
		ras[EPOCH_1950] = Math.atan2(Math.cos(bRad) * Math.cos(lRad - LONNODE), Math.sin(bRad) * Math.cos(DECPOLE) - Math.cos(bRad) * Math.sin(DECPOLE) * Math.sin(lRad - LONNODE)) + RAPOLE;
		dec[EPOCH_1950] = Math.asin(Math.cos(bRad) * Math.cos(DECPOLE) * Math.sin(lRad - LONNODE) + Math.sin(bRad) * Math.sin(DECPOLE));
		for(; ras[EPOCH_1950] > 6.2831853071795862D; ras[EPOCH_1950] -= 6.2831853071795862D)
			;
		for(; ras[EPOCH_1950] < 0.0D; ras[EPOCH_1950] += 6.2831853071795862D)
			;
		ras[EPOCH_1950] *= radiansToHours;
		dec[EPOCH_1950] *= radiansToDegrees;
		correctPrecess(EPOCH_2000, EPOCH_1950);
		equatorial[EPOCH_1950] = true;
		equatorial[EPOCH_2000] = true;
	}

	public void equatorialToGalactic() {
		// Called only for its side effect of filling the 1950 slot, which the formulas below read.
		getEquatorialRas(EPOCH_1950);
		double raRad = ras[EPOCH_1950] * hoursToRadians;
		double decRad = dec[EPOCH_1950] * degreesToRadians;
		b = Math.asin(Math.cos(decRad) * Math.cos(DECPOLE) * Math.cos(raRad - RAPOLE) + Math.sin(decRad) * Math.sin(DECPOLE));
		l = Math.atan2(Math.sin(decRad) - Math.sin(b) * Math.sin(DECPOLE), Math.cos(decRad) * Math.sin(raRad - RAPOLE) * Math.cos(DECPOLE)) + LONNODE;
		// Wraps l into [0, 2π] radians, so the result lies in [0, 360] degrees.
		for(; l > 6.2831853071795862D; l -= 6.2831853071795862D)
			;
		for(; l < 0.0D; l += 6.2831853071795862D)
			;
		l *= radiansToDegrees;
		b *= radiansToDegrees;
	}

	/**
	 * Uses the obliquity E_J2000 and writes only the 2000 slot, wrapping RA the same way as the
	 * galactic case.
	 */
	private void eclipticToEquatorial() {
		double lonRad = lon * degreesToRadians;
		double latRad = lat * degreesToRadians;
		ras[EPOCH_2000] = Math.atan2(Math.sin(lonRad) * Math.cos(E_J2000) - Math.tan(latRad) * Math.sin(E_J2000), Math.cos(lonRad));
		dec[EPOCH_2000] = Math.asin(Math.sin(latRad) * Math.cos(E_J2000) + Math.cos(latRad) * Math.sin(E_J2000) * Math.sin(lonRad));
		for(; ras[EPOCH_2000] > 6.2831853071795862D; ras[EPOCH_2000] -= 6.2831853071795862D)
			;
		for(; ras[EPOCH_2000] < 0.0D; ras[EPOCH_2000] += 6.2831853071795862D)
			;
		ras[EPOCH_2000] *= radiansToHours;
		dec[EPOCH_2000] *= radiansToDegrees;
		equatorial[EPOCH_2000] = true;
	}

	private void equatorialToEcliptic() {
		// Reads the current epoch's slot and applies the J2000 obliquity, whichever epoch that is.
		double raRad = ras[epoch] * hoursToRadians;
		double decRad = dec[epoch] * degreesToRadians;
		lon = Math.atan2(Math.sin(raRad) * Math.cos(E_J2000) + Math.tan(decRad) * Math.sin(E_J2000), Math.cos(raRad));
		lat = Math.asin(Math.sin(decRad) * Math.cos(E_J2000) - Math.cos(decRad) * Math.sin(E_J2000) * Math.sin(raRad));
		for(; lon > 6.2831853071795862D; lon -= 6.2831853071795862D)
			;
		for(; lon < 0.0D; lon += 6.2831853071795862D)
			;
		lon *= radiansToDegrees;
		lat *= radiansToDegrees;
	}

	static {
		// this satellite expresses right ascension in degrees
		if(Config.satelliteAcronym().equals("PSA"))
			Coordinates.maxRaValue = 360D;
		// Every hour factor follows from maxRaValue (15 degrees per unit with 24, 1 with 360), so
		// the satellite check must run before this line.
		hoursToDegrees = 360D / Coordinates.maxRaValue;
		degreesToRadians = 0.017453292519943295D;
		radiansToDegrees = 1.0D / degreesToRadians;
		hoursToRadians = hoursToDegrees * degreesToRadians;
		radiansToHours = 1.0D / hoursToRadians;
		degreesToHours = 1.0D / hoursToDegrees;
		degreesToArcsec = 3600D;
		arcsecToDegrees = 1.0D / degreesToArcsec;
		hoursToArcsec = hoursToDegrees * degreesToArcsec;
		arcsecToHours = 1.0D / hoursToArcsec;
		arcsecToRadians = arcsecToDegrees * degreesToRadians;
		radiansToArcSec = 1.0D / arcsecToRadians;
		// One milliarcsecond is 0.001/3600 degrees, which makes degreesToMilisec 3,600,000.
		milsecToDegrees = 0.0010000000000000000D / degreesToArcsec;
		milsecToHours = milsecToDegrees * degreesToHours;
		hoursToMilisec = 1.0D / milsecToHours;
		degreesToMilisec = 1.0D / milsecToDegrees;
		// Reassigns the same values the field initializers already gave.
		EPOCH_1950 = 0;
		EPOCH_2000 = 1;
		year = (new double[] {
				1950D, 2000D
		});
		EQUATORIAL = 0;
		GALACTIC = 1;
		ECLIPTIC = 2;
		// The pole and node angles and the obliquity are stored in radians, ready for the
		// conversion methods.
		DECPOLE = 27.399999999999999D * degreesToRadians;
		LONNODE = 33D * degreesToRadians;
		RAPOLE = 192.25D * degreesToRadians;
		E_J2000 = 23.439280555555D * degreesToRadians;
	}
}
