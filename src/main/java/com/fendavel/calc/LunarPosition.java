/*
 * Low-precision sun and moon ecliptic positions for a time in Julian centuries: each method
 * reduces linear functions of t to a fraction of a revolution, adds short sine series in
 * arcseconds, and returns angles in radians. MoonPhaseFunction and EclipseFunction compare the two
 * results to locate new moons and the later separation threshold.
 */
package com.fendavel.calc;

public class LunarPosition {

    /**
     * Gunes'in ekliptik boylamını döner
     */
    static double sunLongitude(double jul) {
        // a is taken in revolutions, reduced with fraction and scaled to radians; the same
        // expression supplies ms in moonEclipticPosition.
        double a = 99.997361 * jul + 0.993133;
        a = AstroMath.fraction(a) * 2 * Math.PI;

        double l = 6893 * Math.sin(a) + 72 * Math.sin(2 * a) + 6191.2 * jul;

        // 1296000 arcseconds make a full circle, so l becomes revolutions, is added to the base
        // angle, reduced to one turn and scaled to radians; fraction keeps a negative sum's sign,
        // giving (-2π, 0] in that case.
        l = AstroMath.fraction(0.7859453 + a / (2 * Math.PI) +
                l / 1296000.0);

        l *= 2 * Math.PI;
        return l;
    }

    /**
     * @return Ay için ekliptik koordinatlar。[0] = boylam,[1] = enlem。
     */
    static double[] moonEclipticPosition(double t) {
        double[] m = new double[ 2 ];

        double l0 = AstroMath.fraction(1336.855225 * t + 0.606433);
        // l0 stays in revolutions because it is reduced again after dl is added; the other angles
        // are converted to radians for the sine terms.
        double l = AstroMath.fraction(1325.55241 * t + 0.374897) * 2 * Math.PI;
        double ms = AstroMath.fraction(99.997361 * t + 0.993133) * 2 * Math.PI;
        double d = AstroMath.fraction(1236.853086 * t + 0.827361) * 2 * Math.PI;
        double f = AstroMath.fraction(1342.227825 * t + 0.259086) * 2 * Math.PI;

        double d2 = 2 * d;
        double l2 = 2 * l;
        double f2 = 2 * f;

        // longitude perturbation in arcseconds
        double dl = 22640.0 * Math.sin(l)
                - 4586.0 * Math.sin(l - d2)
                + 2370.0 * Math.sin(d2)
                + 769.0 * Math.sin(l2)
                - 668.0 * Math.sin(ms)
                - 412.0 * Math.sin(f2)
                - 212.0 * Math.sin(l2 - d2)
                - 206.0 * Math.sin(l + ms - d2)
                + 192.0 * Math.sin(l + d2)
                - 165.0 * Math.sin(ms - d2)
                - 125.0 * Math.sin(d)
                - 110.0 * Math.sin(l + ms)
                + 148.0 * Math.sin(l - ms)
                - 55.0 * Math.sin(f2 - d2);

        // 206264.80624709636 = arcseconds per radian
        double s = f + (dl + 412.0 * Math.sin(f2) + 541.0 * Math.sin(ms)) / 206264.80624709636;

        // h and the n series form a latitude correction in arcseconds, added to the main term
        // 18520·sin(s) before conversion.
        double h = f - d2;
        double n = -526.0 * Math.sin(h)
                + 44.0 * Math.sin(l + h)
                - 31.0 * Math.sin(-l + h)
                - 23.0 * Math.sin(ms + h)
                + 11.0 * Math.sin(-ms + h)
                - 25.0 * Math.sin(-2 * l + f)
                + 21.0 * Math.sin(-l + f);

        // Longitude is reduced to one revolution; latitude is not, since its terms sum to at most
        // 19201 arcseconds, about 0.093 radians.
        m[ 0 ] = AstroMath.fraction(l0 + dl / 1296000.0) * 2 * Math.PI;
        m[ 1 ] = (18520.0 * Math.sin(s) + n) / 206264.80624709636;

        return m;
    }
}
