/*
 * Holds the natural logarithm of 2 as a shared constant.
 */
package math;

public final class MathConstants {

    public final static double LN_2 = Math.log(2.0d);

    static {
        Math.sqrt(Math.sqrt(Math.ulp(1.0d)));
    }
}
