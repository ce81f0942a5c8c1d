/*
 * Runnable that calls f on the audio gallery panel's expand view. The view is read when run
 * executes, not at construction, and a null view makes the task do nothing.
 */
package app.dallebex;

import ly.img.android.pesdk.ui.panels.AudioGalleryToolPanel;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;

public final class AudioGalleryCollapseTask implements Runnable {

  public final AudioGalleryToolPanel panel;

  public AudioGalleryCollapseTask(AudioGalleryToolPanel audioGalleryToolPanel) {
    panel = audioGalleryToolPanel;
  }

  @Override
  public final void run() {
    DraggableExpandView draggableExpandView = panel.expandView;
    if (draggableExpandView != null) {
      draggableExpandView.f();
    }
  }
}
