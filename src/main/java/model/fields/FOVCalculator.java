package model.fields;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import model.server.ServerRequest;

import util.Config;

/**
 * FOVCalculator is a helper class to calculate the geometry and the corners
 * of a FOV aperture.
 */

public class FOVCalculator {

    protected static Hashtable fovDescriptor;
    protected static double ARCSEC_TO_ACMIN = 60.0;

    static {
        // For the PSA mission aperture numbers are used as given; otherwise they are multiplied by
        // 60.
        if (Config.satelliteAcronym().equals("PSA")) {
            ARCSEC_TO_ACMIN = 1.0;
        }
    }

    public static void setFovDescriptor(Hashtable fovDescriptor) {
        FOVCalculator.fovDescriptor = fovDescriptor;
    }


    public static String calculateGeometry(String instrument) throws Exception {


        // The descriptor is loaded from the server once on first use and then shared by all static
        // methods; setFovDescriptor replaces it.
        if (fovDescriptor == null) {
            ServerRequest sr = new ServerRequest();

            fovDescriptor = (Hashtable) sr.readFovDescriptor();
        }

        FOV fov = (FOV)fovDescriptor.get(instrument);

        /* If geometry not found */
        if (fov == null) {
            // An instrument missing from the descriptor is read as an aperture size string
            // instead.
            fov = parseAperture(instrument);
        }

        return fov.getGeometry();
    }

    private static FOV parseAperture(String aperture) {

        // A string without "x" or "X" is one number taken as a circle diameter, e.g. "2" gives a
        // diameter of 120 outside PSA. A non-numeric string throws NumberFormatException.
        if ((aperture.indexOf("x") == -1) && (aperture.indexOf("X") == -1)) { /* if not rectangular */

            /* its now assumed by default that the FOV is circular, use the given coordinate
             * as diameter
             */
            double dia = new Double(aperture).doubleValue() * ARCSEC_TO_ACMIN;

            return new FOV(aperture, Position.CIRCLE, (float)dia, (float)dia);
        } else {

            /* it's rectangular if we have a "x" sign in the string, get the two
             * numbers out of the string and construct the FOV
             */

            StringTokenizer strTok = new StringTokenizer(aperture.toLowerCase(), "x");

            // "AxB" gives a trapezoid; the first number is wy and the second wz, e.g. "2x3" gives
            // wy=2 and wz=3 before scaling. Six tokens mean a hexagon, of which only the first two
            // are read.
            if (strTok.countTokens() == 2) {

                double wy = new Double(strTok.nextToken()).doubleValue() * ARCSEC_TO_ACMIN;
                double wz = new Double(strTok.nextToken()).doubleValue() * ARCSEC_TO_ACMIN;

                return new FOV(aperture, Position.TRAPEZ, (float)wz, (float)wy);
            } else if (strTok.countTokens() == 6) {

                double wy = new Double(strTok.nextToken()).doubleValue() * ARCSEC_TO_ACMIN;
                double wz = new Double(strTok.nextToken()).doubleValue() * ARCSEC_TO_ACMIN;

                return new FOV(aperture, Position.HEXAGON, (float)wz, (float)wy);
            } else {
                throw new RuntimeException("Don't know how many corners the FOV has");
            }
        }
    }

    public static FOV getMaxFov(Vector instruments) throws Exception {

        if (fovDescriptor == null) {
            ServerRequest sr = new ServerRequest();

            fovDescriptor = (Hashtable) sr.readFovDescriptor();
        }

        // Null or empty input returns null before any lookup.
        if ((instruments == null) || (instruments.size() == 0)) {
            return null;
        }

        FOV retInstrument = (FOV)fovDescriptor.get(instruments.firstElement());

        for (Enumeration e = instruments.elements(); e.hasMoreElements();) {
            String instrument = (String)e.nextElement();

            FOV curInstrument = (FOV)fovDescriptor.get(instrument);

            if (curInstrument == null) {
                // The parsed FOV is discarded, so apertures not in the descriptor never take part
                // in the comparison, though a malformed one can still throw.
                parseAperture(instrument);
                continue;
            }

            // instruments with an area greater than the area of the
            // currently hightest one become the new highest one
            if ((retInstrument == null) || (curInstrument.getArea() > retInstrument.getArea())) {
                retInstrument = curInstrument;
            }
        }

        return retInstrument;
    }

    /**
         * Returns the highest Field-Of-View in the FOV descriptor.
         */
    public static FOV getMaxFov() throws Exception {
        if (fovDescriptor == null) {
            ServerRequest sr = new ServerRequest();

            fovDescriptor = (Hashtable) sr.readFovDescriptor();
        }

        // initialize the return variable with the first entry
        FOV retInstrument = (FOV)fovDescriptor.elements().nextElement();

        for (Enumeration e = fovDescriptor.elements(); e.hasMoreElements();) {
            FOV curInstrument = (FOV)e.nextElement();

            // instruments with an area greater than the area of the
            // currently hightest one become the new highest one
            if (curInstrument.getArea() > retInstrument.getArea()) {
                retInstrument = curInstrument;
            }
        }

        return retInstrument;
    }

    /**
      * Returns the default Field-Of-View in the FOV descriptor.
      */
    public static FOV getDefaultFov() throws Exception {
        if (fovDescriptor == null) {
            ServerRequest sr = new ServerRequest();

            fovDescriptor = (Hashtable) sr.readFovDescriptor();
        }

        // initialize the return variable with the first entry
        FOV retInstrument = (FOV)fovDescriptor.elements().nextElement();

        for (Enumeration e = fovDescriptor.elements(); e.hasMoreElements();) {
            FOV curInstrument = (FOV)e.nextElement();

            // return the field-of-view that is marked as default
            if (curInstrument.isDefault()) {
                // The first entry marked default is returned; if several are marked, which one
                // wins depends on Hashtable order.
                return curInstrument;
            }
        }

        // if no default-fov has been found return the first entry
        return retInstrument;
    }

    /**
         * Returns the FOV Object with the given "id" from the FOV descriptor.
         */
    public static FOV getFov(String id) throws Exception {
        if (fovDescriptor == null) {
            ServerRequest sr = new ServerRequest();

            fovDescriptor = (Hashtable) sr.readFovDescriptor();
        }

        FOV retInstrument = null;

        for (Enumeration e = fovDescriptor.elements(); e.hasMoreElements();) {
            retInstrument = (FOV)e.nextElement();

            if (retInstrument.getID().equals(id)) {
                return retInstrument;
            }
        }

        return null;

    }

    /**
         * Calculates the corners for a FOV "instrument" at a given central direction...
         */
    public static Coordinates[] calculateCorners(Coordinates center, double angle,
            String instrument, int frameA, int frameB) throws Exception {

        // A zoom factor of 1 leaves the widths unchanged.
        return calculateCorners(center, angle, instrument, frameA, frameB, 1);

    }

    /**
     * Calculates the corners for a FOV "instrument" at a given central direction
     * using the provided scale factor.
     * !!please take care, the scale factor is applied ONLY if the PSA mission has been configured!!
     * @param center the center of the FOV
     * @param angle the rotation about the center
     * @param instrument the name of the instrument
     * @param frameA the frame for the input reference direction
     * @param frameB the frame for the FOV corner coordinates
     * @param zoomFactor the scale factor
     */
    public static Coordinates[] calculateCorners(Coordinates center, double angle,
            String instrument, int frameA, int frameB, double zoomFactor) throws Exception {

        if (fovDescriptor == null) {
            ServerRequest sr = new ServerRequest();

            fovDescriptor = (Hashtable) sr.readFovDescriptor();
        }

        FOV fov = (FOV)fovDescriptor.get(instrument);


        /* If geometry not found */
        if (fov == null) {
            fov = parseAperture(instrument);
        }

        Coordinates[] corners;
        corners = new Coordinates[fov.numberOfCorners()];

        double wz = fov.getWz();
        double wy = fov.getWy();

        // now scale the width and length of the rectangle for the PSA mission
        if (Config.satelliteAcronym().equals("PSA")) {
            // Only for PSA are the widths divided by the zoom factor and converted from radians to
            // arcseconds; otherwise zoomFactor has no effect.
            wz = (wz / zoomFactor) * Coordinates.radiansToDegrees * Coordinates.degreesToArcsec;
            wy = (wy / zoomFactor) * Coordinates.radiansToDegrees * Coordinates.degreesToArcsec;
        }

        // determine offsets for the rect
        double[] offset = null;
        double d, f, g;


        int sx[];
        int sy[];
        int sz[];

        if (fov.numberOfCorners() == 4) {
            // For four corners d and f are half widths in radians. The corners run (+y,+z),
            // (+y,-z), (-y,-z), (-y,+z), which keeps the outline in order around the edge.
            d = Coordinates.arcsecToRadians * wy / 2;
            f = Coordinates.arcsecToRadians * wz / 2;

            sy = new int[] {
                1, 1, -1, -1
            };


            sx = new int[] {
                0, 0, 0, 0
            };
            sz = new int[] {
                1, -1, -1, 1
            };

            g = f;

            offset = getOffset(d, f);
        } else if (fov.numberOfCorners() == 6) {
            // For a hexagon only wz feeds the offsets; f, computed from wy, is not used
            // afterwards.
            f = Coordinates.arcsecToRadians * wy;
            g = Coordinates.arcsecToRadians * wz;

            sy = new int[] {
                1, 0, 1, -1, 0, -1
            };

            sz = new int[] {
                1, 0, -1, -1, 0, 1
            };

            sx = new int[] {
                0, 1, 0, 0, -1, 0
            };

            offset = getOffset(g);
        } else {
            throw new RuntimeException("Don't know how many corners the FOV has");
        }

        // get the corner coordinates from this offset
        for (int i = 0; i < sz.length; i++) {
            // Corners are first built around the origin and then rotated to the center, so the
            // order of these two steps matters.
            if (fov.numberOfCorners() == 4) {
                corners[i] = new Coordinates(
                        0.0 + sy[i] * offset[0],
                        0.0 + sz[i] * offset[1]);
            } else {
                corners[i] = new Coordinates(0.0 + sy[i] * offset[0] + sx[i] *
                        offset[1], 0.0 + sz[i] * offset[2]);
            }

            corners[i] = getRotatedCoordinatesXZY(corners[i], angle, center, frameA, frameB);
        }

        return corners;
    }

    /**
     * This method expects a left-handed reference system as the underlying target plane is also left-handed.
     * The rotation is to be done about axis x then z and then y and the reference direction is given by 'pA' which is also the
     * reference direction for the FOV corner to be calculated.
     * A rotation about the z axis rotates the FOV corner (and FOV center) along the z direction (under an angle).
     * A rotation about the y axis slides the FOV corner along a parallel of the target plane. The FOV center is left untouched.
     * The same applies for the rotation along the x axis as the rotation sequence is applied in the order mentioned above.
     * @param pA the cartesian and left-handed coordinate of the FOV center
     * @param angle the rotation angle introduced as a "PA" orientation angle
     * @param fovCenterPlaneProjection the FOV center as a target-plane coordinate
     * @param frameA the frame of the reference direction, i.e. the FOV center
     * @param frameB the frame where the FOV corner must be
     * @return the FOV corner coordinates in the given frame B
     */
    private static Coordinates getRotatedCoordinatesXZY(Coordinates pA, double angle, Coordinates fovCenterPlaneProjection, int frameA, int frameB) {

        // convert to cartesian coordinates
        double alpha = pA.getRasRad();
        double delta = pA.getDecRad();
        double alpha0 = fovCenterPlaneProjection.getRasRad();
        double delta0 = fovCenterPlaneProjection.getDecRad();
        double afi = angle * Coordinates.degreesToRadians;

        // get 3d coordinates of FOV corner "pA"
        double[] rA = new double[] {
            Math.cos(delta) * Math.cos(alpha),
            Math.sin(delta),
            Math.cos(delta) * Math.sin(alpha)
        };

        // create rotation matrix
        double[][] rotMatX = new double[3][3];

        rotMatX[0][0] = 1.0;
        rotMatX[0][1] = 0.0;
        rotMatX[0][2] = 0.0;
        rotMatX[1][0] = 0.0;
        rotMatX[1][1] = Math.cos(afi);
        // The sign here is the reverse of a standard right-handed rotation about x.
        rotMatX[1][2] = -Math.sin(afi); // inverse sign to compensate for the non-regular right-hand rule in spherical geometry
        rotMatX[2][0] = 0.0;
        rotMatX[2][1] = Math.sin(afi);
        rotMatX[2][2] = Math.cos(afi);

        // this gives the mapping from the x direction to another direction "delta0" measured from the positive z axis
        double[][] rotMatZ = new double[3][3];

        rotMatZ[0][0] = Math.cos(delta0);
        rotMatZ[0][1] = -Math.sin(delta0);
        rotMatZ[0][2] = 0.0;
        rotMatZ[1][0] = Math.sin(delta0);
        rotMatZ[1][1] = Math.cos(delta0);
        rotMatZ[1][2] = 0.0;
        rotMatZ[2][0] = 0.0;
        rotMatZ[2][1] = 0.0;
        rotMatZ[2][2] = 1.0;

        // this gives the rotation by "alpha0" about the y axis
        double[][] rotMatY = new double[3][3];

        rotMatY[0][0] = Math.cos(alpha0);
        rotMatY[0][1] = 0.0;
        rotMatY[0][2] = -Math.sin(alpha0); // inverse sign to compensate for the non-regular right-hand rule in spherical geometry
        rotMatY[1][0] = 0.0;
        rotMatY[1][1] = 1.0;
        rotMatY[1][2] = 0.0;
        rotMatY[2][0] = Math.sin(alpha0);
        rotMatY[2][1] = 0.0;
        rotMatY[2][2] = Math.cos(alpha0);

        // rotate about x, then z, then y
        double[] rB = rotate(rA, rotMatX);

        rB = rotate(rB, rotMatZ);
        rB = rotate(rB, rotMatY);

        // return to right-ascension and declination as spherical coords on the unity sphere
        delta = Math.asin(rB[1]);
        // atan2 keeps the quadrant of the right ascension, and asin gives a declination between
        // -90 and 90 degrees.
        alpha = Math.atan2(rB[2], rB[0]);

        // convert into coordinates object and return
        Coordinates res = new Coordinates(alpha * Coordinates.radiansToHours,
                delta * Coordinates.radiansToDegrees, frameA, frameB);

        return res;
    }


    /*
     * Rotates the given coordinate "pA" about the x-axis in a right-handed system by angle
     * "afi" applied to the reference direction "rA" used to setup the FOV. The reference direction
     * given at construction is supposed to present the center of the FOV.
     */
    public static Coordinates getRotatedCoordinatesX(Coordinates pA, double afi, int frameA, int frameB) {

        // convert to cartesian coordinates
        double alpha = pA.getRasRad();
        double delta = pA.getDecRad();

        // get 3d coordinates of FOV corner "pA"
        double[] rA = new double[] {
            Math.cos(delta) * Math.cos(alpha),
            Math.sin(delta),
            Math.cos(delta) * Math.sin(alpha)
        };

        afi = afi * Coordinates.degreesToRadians;

        // create rotation matrix
        double[][] rot = new double[3][3];

        rot[0][0] = 1.0;
        rot[0][1] = 0.0;
        rot[0][2] = 0.0;
        rot[1][0] = 0.0;
        rot[1][1] = Math.cos(afi);
        rot[1][2] = -Math.sin(afi);
        rot[2][0] = 0.0;
        rot[2][1] = Math.sin(afi);
        rot[2][2] = Math.cos(afi);

        // rotate using the rotation matrix
        double[] rB = rotate(rA, rot);

        // return to right-ascension and declination as spherical coords on the unity sphere
        delta = Math.asin(rB[1]);
        alpha = Math.atan2(rB[2], rB[0]);

        // convert into Coordinates object and return
        Coordinates res = new Coordinates(alpha * Coordinates.radiansToHours,
                delta * Coordinates.radiansToDegrees, frameA, frameB);

        return res;
    }

    /*
     * Rotates the given coordinate "pA" about the y-axis in a right-handed system by angle
     * "afi" applied to the reference direction "rA" used to setup the FOV. The reference direction
     * given at construction is supposed to present the center of the FOV.
     */
    public static Coordinates getRotatedCoordinatesY(Coordinates pA, double afi, int frameA, int frameB) {

        // convert to cartesian coordinates
        double alpha = pA.getRasRad();
        double delta = pA.getDecRad();

        // get 3d coordinates of FOV corner "pA"
        double[] rA = new double[] {
            Math.cos(delta) * Math.cos(alpha),
            Math.sin(delta),
            Math.cos(delta) * Math.sin(alpha)
        };

        afi = afi * Coordinates.degreesToRadians;

        // create rotation matrix
        double[][] rot = new double[3][3];

        rot[0][0] = Math.cos(afi);
        rot[0][1] = 0.0;
        rot[0][2] = -Math.sin(afi);
        rot[1][0] = 0.0;
        rot[1][1] = 1.0;
        rot[1][2] = 0.0;
        rot[2][0] = Math.sin(afi);
        rot[2][1] = 0.0;
        rot[2][2] = Math.cos(afi);

        // rotate using the rotation matrix
        double[] rB = rotate(rA, rot);

        // return to right-ascension and declination as spherical coords on the unity sphere
        delta = Math.asin(rB[1]);
        alpha = Math.atan2(rB[2], rB[0]);

        // convert into Coordinates object and return
        Coordinates res = new Coordinates(alpha * Coordinates.radiansToHours,
                delta * Coordinates.radiansToDegrees, frameA, frameB);

        return res;
    }

    /*
     * Rotates the vector "v" by the given rotation matrix and returns the rotated vector.
     */
    private static double[] rotate(double[] v, double[][] r) {
        double[] rB = new double[3];

        for(int i = 0; i < rB.length; i++) {
            rB[i] = 0.0;

            for(int j = 0; j < rB.length; j++) {
                rB[i] = rB[i] + r[i][j] * v[j];
            }
        }

        return rB;
    }

    /**
     * Calculates the offset for a changed center position in the rotated coordinate system.
     */
    private static double[] getOffset(double f, double g) {
        double a, lambda, delta;

        // calculate lambda
        lambda = (Math.acos((2 * Math.cos(2 * g) + Math.cos(2 * f) -
                    1) / (Math.cos(2 * f) + 1)) / 2);

        // calculate d_delta
        a = 2 * f;
        // asin(sqrt((1-cos 2f)/2)) equals asin(|sin f|), so delta is just the half width f for
        // small positive f. Abs guards against rounding below zero.
        delta = Math.asin(Math.sqrt(Math.abs((1 - Math.cos(a)) / 2)));

        lambda = lambda * Coordinates.radiansToHours;
        delta = delta * Coordinates.radiansToDegrees;

        double[] res = new double[] {
            lambda, delta
        };

        return res;
    }

    /**
     * Calculates the offsets of a hexagonal FOV by iterating the corner angle until it converges.
     */
    private static double[] getOffset(double f) {
        double b, c, lambda, delta, lastB;
        int maxNumSteps = 100000;

        lastB = 0.0;
        // Starting value is f*cos(60 deg) = f/2. The loop stops when successive values differ by
        // at most 1e-5 rad, or after 100000 steps.
        b = f * Math.cos(Math.PI / 3.0);
        c = (Math.cos(f) - 1) / Math.pow(Math.cos(f), 2);

        for(int i = 0; (i < maxNumSteps) && (Math.abs(b - lastB) > 0.00001); i++) {
            lastB = b;

            // calculate new angle b
            b = 0.5 *
                Math.acos(c * Math.pow(Math.cos(f - lastB), 2) + 1);
        }

        // lastB, not b, is kept, so the result is the value from before the last step.
        lambda = lastB;

        // calculate d_delta
        delta = Math.acos(Math.cos(f) / Math.cos(f - lastB));

        lambda = lambda * Coordinates.radiansToHours;
        // The half width f is returned in hours, matching lambda, so both can be used as
        // right-ascension offsets.
        f = f * Coordinates.radiansToHours;
        delta = delta * Coordinates.radiansToDegrees;

        double[] res = new double[] {
            lambda, f, delta
        };

        return res;
    }

    public static double sin(double a) {
        return Math.sin(a);
    }

    public static double cos(double a) {
        return Math.cos(a);
    }

    public static double pow(double a, double b) {
        return Math.pow(a, b);
    }

}
