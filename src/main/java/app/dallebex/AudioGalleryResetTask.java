/*
 * Runnable that clears the audio gallery list's selection. If the panel's adapter is still
 * unassigned, Kotlin's UninitializedPropertyAccessException is thrown, and the throw null after it
 * is never reached.
 */
package app.dallebex;

import listitem.AudioListAdapter;
import ly.img.android.pesdk.ui.panels.AudioGalleryToolPanel;
import kotlin.jvm.internal.Intrinsics;

public final class AudioGalleryResetTask implements Runnable {

  public final AudioGalleryToolPanel panel;

  public AudioGalleryResetTask(AudioGalleryToolPanel audioGalleryToolPanel) {
    panel = audioGalleryToolPanel;
  }

  @Override
  public final void run() {
    AudioListAdapter audioListAdapter = panel.audioListAdapter;
    if (audioListAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("audioListAdapter");
      throw null;
    }
    audioListAdapter.setSelection(null);
  }
}
