/*
 * One-argument real function that AstroMath.findRoot evaluates.
 */
package com.fendavel.calc;

public abstract class Function {

    public abstract double evaluate(double x);
}
