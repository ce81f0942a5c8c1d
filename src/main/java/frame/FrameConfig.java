package frame;

import android.os.Parcelable;

/**
 * The mask a frame draws instead of a frame image.
 */
public interface FrameConfig extends Parcelable {
}
