/*
 * Small numeric helpers for the astronomy code: a fractional-part function used by LunarPosition,
 * an hours-minutes-seconds to decimal converter used by JulianDate, and a bracketing
 * false-position root finder that IslamicDate runs on MoonPhaseFunction and EclipseFunction,
 * reporting success through a one-element boolean array.
 */
package com.fendavel.calc;

public class AstroMath {

    /**
     * Verilen sayının(sayısal değeri) ondalıklı kısmını döner
     */
    static double fraction(double x) {
        //ondalıklı kısmı alma işlemi
        return x - (long) x;
    }

    /**
     * Saat, dakika, saniyeden dereceye dönüştüren method
     */
    static double toDegrees(int hour, int minute, double second) {
        // Any negative part makes the whole value negative: toDegrees(-1, 30, 0) gives -(1 +
        // 30/60) = -1.5, while toDegrees(1, 30, 0) gives 1.5.
        double sign = (hour >= 0 && minute >= 0 && second >= 0) ?
                1 : -1;
        return sign * ((double) Math.abs(hour) +
                (double) Math.abs(minute) / 60.0 + Math.abs(second) / 3600.0);
    }

    /**
     * Kök hesaplamada kullanılan metod (Regula-Falsi Algoritması yöntemi)
     */
    public static double findRoot(Function f, double a, double b,
                                  double epsilon,
                                  boolean[] converged) {
        double x = a;
        double fA = f.evaluate(a);
        double fX = f.evaluate(b);
        converged[ 0 ] = false;
        // Without a sign change between f(a) and f(b) the loop is skipped and a is returned with
        // converged[0] false; otherwise up to 30 steps run, and when the new point lands on the
        // same side as b, a is kept and its stored value is scaled by fX/(fX+fx) so that side
        // keeps moving.
        if (fA * fX < 0.0) {
            for (int i = 0; i < 30; i++) {
                x = b - fX / ((fX - fA) / (b - a));
                double fx = f.evaluate(x);
                if (fx * fX <= 0.0) {
                    a = b;
                    fA = fX;
                } else {
                    fA = fA * fX / (fX + fx);
                }
                b = x;
                fX = fx;
                double result;
                // The endpoint with the smaller |f| is returned, while convergence is judged by
                // the gap between the new point and the retained endpoint; after 30 steps without
                // reaching epsilon the best endpoint is still returned with the flag false.
                result = (Math.abs(fA) < Math.abs(fX)) ? a : b;
                converged[ 0 ] = Math.abs(x - a) <= epsilon;
                x = result;
                if (converged[ 0 ]) {
                    break;
                }
            }
        }
        return x;
    }
}
