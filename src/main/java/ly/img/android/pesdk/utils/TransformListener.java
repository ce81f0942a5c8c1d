/*
 * Callback told when a TransformTracker item begins and when it ends.
 */
package ly.img.android.pesdk.utils;

public interface TransformListener {
    void onBegin(TransformTracker.Item item);

    void onEnd(TransformTracker.Item item);
}
