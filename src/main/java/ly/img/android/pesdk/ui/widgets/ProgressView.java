/*
 * A widget that shows an export or load message and is visible only while the ProgressState
 * reports exporting or loading. It registers itself with the state handler's event registry when
 * constructed. updateState sets the visibility and a generic message, and updateProgressText
 * replaces the export message with a percentage.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.viddy_videoeditor.R;

import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.ProgressState;

import base.BaseWidget;

import editor.ui.EditorContextProvider;

public class ProgressView extends BaseWidget {

  public TextView progressLabel;
  public Resources resources = getResources();

  public ProgressView(final Context context, final AttributeSet attrs) {
    super(context, attrs, 0);
    // An EditorContextProvider context is required to inflate the spinner layout.
    final EditorContextProvider editorContextProvider;
    if (getContext() instanceof EditorContextProvider) {
      editorContextProvider = (EditorContextProvider) getContext();
    } else {
      throw new IllegalArgumentException("Context needs to be an ImgLyContext");
    }
    final View inflate = editorContextProvider
        .getDefaultInflater()
        .inflate(R.layout.imgly_popup_activity_spinner, this);
    progressLabel = inflate.findViewById(R.id.progress);

    // Registration is skipped in the layout editor. Outside it, a missing state handler becomes a
    // RuntimeException.
    try {
      if (!isInEditMode()) {
        StateHandler2.fromContext(getContext()).eventRegistry.register(this);
      }
    } catch (StateHandler2.StateHandlerNotFoundException e) {
      throw new RuntimeException(e);
    }
  }

  public void updateState(final ProgressState state) {
    boolean bool2;
    // Exporting takes precedence over loading when both are true.
    if (state.isExporting()) {
      progressLabel.setText(R.string.pesdk_editor_text_exportProgressUnknown);
      bool2 = true;
    } else if (state.loading.get()) {
      progressLabel.setText(R.string.pesdk_editor_text_loadProgressUnknown);
      bool2 = true;
    } else {
      bool2 = false;
    }
    setVisibility(bool2 ? VISIBLE : GONE);
  }

  public void updateProgressText(final ProgressState state) {
    // Only exporting changes the text. Otherwise the label keeps its current message.
    if (state.isExporting()) {
      float progress = state.getProgress();
      // The cast truncates toward zero: progress 0.12345 gives 123, then 12.3, shown as "12.3%".
      int progressRounded = (int) (progress * 1000);
      float progressPercent = progressRounded / 10f;
      String progressPercentString = progressPercent + "%";
      String progressText =
          resources.getString(R.string.pesdk_editor_text_exportProgress, progressPercentString);
      progressLabel.setText(progressText);
    }
  }
}
