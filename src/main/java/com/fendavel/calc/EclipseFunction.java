package com.fendavel.calc;

public class EclipseFunction extends Function {

    @Override
    public double evaluate(double n) {
        // the sun's position is taken at a slightly earlier time than the moon's
        double sunLon = LunarPosition.sunLongitude(n - 1.5818693436763253e-07);
        double[] m = LunarPosition.moonEclipticPosition(n);

        // Separation of the moon from the sun, from their longitude difference and the moon's
        // latitude, in radians.
        double dLon = Math.IEEEremainder(m[ 0 ] - sunLon, 2 * Math.PI);
        double r = Math.sqrt(dLon * dLon + (double) m[ 1 ] * m[ 1 ]);

        // 8 degrees in radians
        r = 0.13962634015954636 - r;
        // Positive while the separation is under 8 degrees, so a root is where it crosses 8
        // degrees.
        return r;
    }
}
