/*
 * Editor preview view that, when built, sets the shared EditorShowState to ignore updates and
 * reports it as not ready. On each size change it stores its screen bounds in that state, then
 * sends a size-change event and a preview-dirty event.
 */
package ly.img.android.pesdk.backend.views;

import android.content.Context;
import android.util.AttributeSet;

import app.editor.ground.EditorGroundView;

import ly.img.android.pesdk.backend.model.state.EditorShowState;

import kotlin.jvm.internal.Intrinsics;

public final class EditorPreview extends EditorGroundView {
  public EditorPreview(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    Intrinsics.checkNotNull(context, "context");
    EditorShowState editorStateHandler = getShowState();
    editorStateHandler.ignoreUpdates = true;
    editorStateHandler.notifyStateChange("EditorShowState.IS_READY", false);
  }


  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    int[] location = new int[2];
    getLocationOnScreen(location);
    EditorShowState model = getShowState();
    int left = location[0];
    int top = location[1];
    // The bounds are in screen coordinates. A view at (10, 50) with size 200x300 gives (10, 50,
    // 210, 350). They are set before CHANGE_SIZE is sent.
    model.viewRect.set(
      left,
      top,
      w + left,
      h + top
    );
    model.notifyStateChange("EditorShowState.CHANGE_SIZE", false);
    getShowState().notifyStateChange("EditorShowState.PREVIEW_DIRTY", false);
  }
}
