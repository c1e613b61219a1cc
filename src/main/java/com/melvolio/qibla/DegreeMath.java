package com.melvolio.qibla;

/**
 * [WHAT THIS CLASS DOES]:
 * Provides trigonometric helper methods that work with degrees instead of radians.
 *
 * [CORE FLOW]:
 * Provides sin, cos and tan functions that accept degrees.
 * The inverse helpers are approximated with a power series and return degrees.
 * Used by the Qibla direction calculation.
 */
public class DegreeMath {
    public static double RAD_TO_DEG = 180 / Math.PI;
    public static double DEG_TO_RAD = Math.PI / 180;

    public static double sinDeg(double angle) {
        return Math.sin(angle * DEG_TO_RAD);
    }

    /**
     * Integer exponent by repeated multiplication or division. Exponent 0 gives 1.0, and base 0
     * with a negative exponent gives Infinity.
     */
    public static double power(double value, int powerFactor) {
        double result = 1.0;
        if (powerFactor != 0) {
            if (powerFactor > 0) {
                int i = powerFactor;
                while (i > 0) {
                    result *= value;
                    i--;
                }
            } else if (powerFactor < 0) {
                int i = powerFactor;
                while (i < 0) {
                    result /= value;
                    i++;
                }
            }
        }
        return result;
    }

    public static double cosDeg(double angle) {
        return Math.cos(angle * DEG_TO_RAD);
    }

    public static double tanDeg(double angle) {
        return Math.tan(angle * DEG_TO_RAD);
    }

    /**
     * Approximates the arctangent with a power series and returns degrees.
     */
    public static double atanDeg(double angle) {
        double angle_res;
        double sXlog;
        double sXlog_res = 0.0;
        double _sign = -1;
        // Both branches compute the arctangent in degrees. Below magnitude 1 it sums x - x³/3 +
        // x⁵/5 … up to power 299, so accuracy falls near ±1. Otherwise it uses ±π/2 minus the
        // series for arctan(1/x). Example: atanDeg(1) gives 45.
        if (Math.abs(angle) < 1.0) {
            angle_res = angle;
            int i = 3;
            while (i < 300) {
                angle_res += _sign * power(angle, i) / i;
                _sign = _sign * -1;
                i += 2;
            }
        } else {
            for (int i = 1; i < 300; i += 2) {
                sXlog_res += _sign / (power(angle, i) * i);
                _sign = _sign * -1;
            }
            if (angle >= 1.0) {
                sXlog = sXlog_res + 1.5707963267948966d;
            } else {
                sXlog = sXlog_res - 1.5707963267948966d;
            }
            angle_res = sXlog;
        }
        return RAD_TO_DEG * angle_res;
    }

    public static double acotDeg(double angle) {

        // This is 90 minus that arctangent, which is the arccotangent in degrees, between 0 and
        // 180.
        return 90D - atanDeg(angle);
    }
}
