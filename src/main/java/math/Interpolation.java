/*
 * A stateless helper with no instances; e.g. lerp(10, 2, 0.5, 2) gives 8 × 0.5 + 2 = 6.
 */
package math;

public final class Interpolation {
    private Interpolation() {
    }

    /**
     * Goes from offset at fraction 0 by (to - from) per unit of fraction; e.g. lerp(max, min, t,
     * min) runs from min to max as t goes from 0 to 1.
     */
    public static float lerp(float to, float from, float fraction, float offset) {
        return (to - from) * fraction + offset;
    }
}
