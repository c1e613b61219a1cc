package com.fendavel.calc;

/**
 * Bu sınıf ay fazları için kullanılır
 */
public class MoonPhaseFunction extends Function {

    private LunarPosition sm = new LunarPosition();

    private double mod(double x, double y) {
        return y * fract(x / y);
    }

    private double fract(double x) {
        return x - Math.floor(x);
    }

    @Override
    public double evaluate(double n) {
        // the sun's position is taken at a slightly earlier time than the moon's
        double sunLon = LunarPosition.sunLongitude(n - 1.5818693436763253e-07);
        double[] m = LunarPosition.moonEclipticPosition(n);

        // Moon minus sun longitude, wrapped into [-π, π). Example: 3π/2 becomes -π/2. It is zero
        // at new moon and goes from negative to positive as time passes through it.
        double d = mod(m[ 0 ] - sunLon + Math.PI, 2 * Math.PI)
                - Math.PI;
        return d;
    }
}
