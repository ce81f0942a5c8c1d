/*
 * Callbacks a layer receives for activation, touch, clicks, size, attach and detach, crop relation
 * and the image rectangle.
 */
package app.layer;

import android.graphics.Rect;

import ly.img.android.pesdk.utils.TouchGesture;

public interface LayerCallback {
    void onActivated();

    void onDeactivated();

    void onMotionEvent(TouchGesture event);

    boolean doRespondOnClick(TouchGesture touchGesture);

    void onSizeChanged(int w, int h);

    boolean onAttached();

    boolean onDetached();

    boolean isRelativeToCrop();

    void setImageRect(Rect rect);
}
