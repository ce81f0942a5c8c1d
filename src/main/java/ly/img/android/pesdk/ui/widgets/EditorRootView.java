/*
 * Registers with the state handler's event registry while attached and keeps two busy flags taken
 * from progress state. When either flag is set, it intercepts and consumes every touch, so none
 * reaches the child views.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.ProgressState;

/**
 * The root of the editor screen. While the source loads or the result exports it takes every
 * touch, so no tool is used meanwhile.
 */
public class EditorRootView extends RelativeLayout {

  public boolean exporting;
  public boolean loading;

  public EditorRootView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Skipped while shown in the layout editor's preview.
    if (!isInEditMode()) {
      StateHandler2.fromContext(getContext()).eventRegistry.register(this);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (!isInEditMode()) {
      // Unregistering on detach pairs with the registration on attach.
      StateHandler2.fromContext(getContext()).eventRegistry.unregister(this);
    }
  }

  /**
   * Follows the export progress.
   */
  public void a(ProgressState progressState) {
    exporting = progressState.isExporting();
  }

  /**
   * Follows the loading progress.
   */
  public void b(ProgressState progressState) {
    loading = progressState.loading.get();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Intercepting sends the gesture to onTouchEvent, which consumes it while either flag is set.
    return exporting || loading || super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return exporting || loading || super.onTouchEvent(event);
  }
}
