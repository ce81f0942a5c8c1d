package app.editor.ground;

import android.graphics.Canvas;

/**
 * This interface can draw something on the ui thread.
 */
public interface UiDrawable {

    /**
     * You can use this method to draw to the ui canvas.
     *
     * @param canvas the ui canvas
     */
    void onDrawUI(Canvas canvas);

}
