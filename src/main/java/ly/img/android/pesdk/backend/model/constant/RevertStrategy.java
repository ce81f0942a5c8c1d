package ly.img.android.pesdk.backend.model.constant;

/**
 * How a settings property is backed up for undo and brought back.
 */
public enum RevertStrategy {
    /** Not reverted. */
    NONE,
    /** The value is kept as it is; for values that are never changed in place. */
    PRIMITIVE,
    /** A copy of the value is kept, and a copy of that is restored. */
    CLONE_REVERT,
    /** A list of settings: each keeps its own state, and the list gets its old members back. */
    SETTINGS_LIST_REVERT,
    /** The value is a ValueHolder that hands out and takes back its own state. */
    REVERTIBLE_INTERFACE
}
