/*
 * Common hook for resetting the seed of a pseudorandom source or picker.
 */
package random;

public interface Seedable {

    void setSeed(long seed);

}
