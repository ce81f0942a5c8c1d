/*
 * Immutable brush values; spacing is derived from size in the constructor, not passed in.
 */
package models;

/**
 * The brush a chunk is painted with. Size and spacing are relative to the shorter image side,
 * size is the radius of one stamp.
 */
public final class Brush {
    /**
     * Distance between two stamps as a part of the radius.
     */
    public static final double SPACING_OF_SIZE = 0.1;

    public final double size;
    public final double hardness;
    public final double spacing;
    public final int color;

    public Brush(double size, double hardness, int color) {
        this.size = size;
        this.hardness = hardness;
        this.color = color;
        // E.g. size 0.05 gives spacing 0.005.
        this.spacing = size * SPACING_OF_SIZE;
    }
}
