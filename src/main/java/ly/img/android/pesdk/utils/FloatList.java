package ly.img.android.pesdk.utils;

import java.util.Arrays;

/**
 * A growable list of float values that stores points as x/y pairs.
 * <p>
 * The first allocation reserves room for at least 1000 values.
 */
@SuppressWarnings({"WhileLoopReplaceableByForEach", "ManualArrayCopy", "RedundantCast", "UnnecessaryLocalVariable", "unused"})
public class FloatList {
    // Marks a list that has never allocated, which triggers the 1000-value minimum.
    public static final float[] EMPTY = new float[0];

    public transient float[] elements;
    // Counts floats, two per point.
    public int size;
    public transient int modCount = 0;

    public final void ensureCapacity(int minCapacity) {
        if (elements == EMPTY) {
            minCapacity = Math.max(1000, minCapacity);
        }

        // Counted even when no growth is needed.
        modCount++;

        // overflow-conscious code
        if (minCapacity - elements.length > 0) {
            int oldCapacity = elements.length;
            // Grows by half: 1000 becomes 1500.
            int newCapacity = oldCapacity + (oldCapacity >> 1);
            if (newCapacity - minCapacity < 0)
                newCapacity = minCapacity;
            if (newCapacity - MAX_ARRAY_SIZE > 0) {
                if (minCapacity < 0)
                    // overflow
                    throw new OutOfMemoryError();
                newCapacity = (minCapacity > MAX_ARRAY_SIZE) ?
                        Integer.MAX_VALUE :
                        MAX_ARRAY_SIZE;
            }
            elements = Arrays.copyOf(elements, newCapacity);
        }
    }

    private final static int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;


    /**
     * Returns the point at the specified position in this list.
     *
     * @param point  the point
     * @param offset the offset
     * @return the point at the specified position in this list
     * @throws IndexOutOfBoundsException if the offset is not below the size
     */
    public float[] getPoint(int offset, float[] point) {
        if (offset >= size)
            throw new IndexOutOfBoundsException("Index: " + offset + ", Size: " + size);

        // The offset counts points, so offset 3 reads values 6 and 7.
        int e = offset << 1;
        point[0] = elements[e];
        point[1] = elements[e + 1];
        return point;
    }


    /**
     * Constructs an empty list.
     */
    public FloatList() {
        super();
        this.elements = EMPTY;
    }

    /**
     * Constructs a list containing a copy of the given values.
     *
     * @param data the values to be placed into this list
     */
    public FloatList(float[] data) {
        // The input array is copied, so later changes to it are not seen.
        elements = Arrays.copyOf(data, data.length);
        size = data.length;
    }


    /**
     * Appends the specified point to the end of this list.
     *
     * @param point point to be appended to this list
     * @return <tt>true</tt>
     */
    public boolean add(float[] point) {
        // Only point[0] and point[1] are read.
        ensureCapacity(size + 2);  // Increments modCount!!
        elements[size++] = point[0];
        elements[size++] = point[1];
        return true;
    }


    /**
     * Returns an array containing all of the elements in this list
     * in proper sequence (from first to last element).
     *
     * <p>The returned array will be "safe" in that no references to it are
     * maintained by this list.  (In other words, this method must allocate
     * a new array).  The caller is thus free to modify the returned array.
     *
     * @return an array containing all of the elements in this list in
     * proper sequence
     */
    public float[] toArray() {
        // Trimmed to size, so spare capacity is not returned.
        return Arrays.copyOf(elements, size);
    }

    @Override
    public boolean equals(final Object other) {
        //noinspection SimplifiableIfStatement
        if (other == this) return true;
        if (other instanceof FloatList) {
            return Arrays.equals(this.toArray(), ((FloatList) other).toArray());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.toArray());
    }
}
