/*
 * Chooses the level slider's label from the sign of the value, with exactly 0 as the equal-level
 * case.
 */
package ly.img.android.pesdk.ui.panels;

import android.content.res.Resources;
import android.view.View;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.ui.widgets.SeekSlider;

final class SeekLevelLabelFormatter implements SeekSlider.LabelFormatter {
  private final View view;

  @Override
  public final String format(float value) {
    Resources resources;
    int stringRes;
    // Only an exact 0 gives the equal text; e.g. -0.25 shows the video-level text and 0.25 the
    // overlay-level text.
    if (value == 0.0F) {
      resources = view.getResources();
      stringRes = R.string.vesdk_audio_composition_equal_level;
    } else if (value < 0) {
      resources = view.getResources();
      stringRes = R.string.vesdk_audio_composition_video_level;
    } else {
      resources = view.getResources();
      stringRes = R.string.vesdk_audio_composition_overlay_level;
    }

    return resources.getString(stringRes);
  }

  SeekLevelLabelFormatter(View view) {
    this.view = view;
  }
}
