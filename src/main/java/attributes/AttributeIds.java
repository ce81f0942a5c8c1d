package attributes;

/**
 * Arrays of attribute ids.
 */
public final class AttributeIds {

    /**
     * An array of size one that contains an attribute id.
     */
    public static final int[] ATTRS_A = {
            2130969673
    };

    /**
     * An array of size one that contains an attribute id.
     */
    public static final int[] ATTRS_B = {
            2130968870
    };

    /**
     * An array of size one that contains an attribute id.
     */
    public static final int[] ATTRS_C = {
            2130969719
    };

    /**
     * An array of size five that contains attribute ids.
     */
    public static final int[] ATTRS_D = {
            2130969499,
            2130969510,
            2130969615,
            2130969645,
            2130969799
    };

}
