package handlers;

import android.net.Uri;
import android.view.View;

import com.viddy_videoeditor.ui.PreviewActivity;

import java.io.File;

import editor.ui.FlipTarget;
import editor.ui.VideoEditorBuilder;
import editorsettings.EditorSettingsList;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings;
import utils.FileHelper;

public class ExportVideoListener implements View.OnClickListener {
    public final PreviewActivity activity;

    public ExportVideoListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri sourceUri = Uri.fromFile(new File(activity.videoPath));

        // Both settings models come from the activity's settings list, which the editor then
        // receives through setSettingsList.
        LoadSettings loadSettings = (LoadSettings) activity.settings.getSettings(LoadSettings.class);
        // Sets the video the editor opens with
        loadSettings.setSource(sourceUri);

        VideoEditorSaveSettings config = (VideoEditorSaveSettings) activity.settings.getSettings(VideoEditorSaveSettings.class);
        // Every export goes into OUTPUT_FOLDER under the video editor's default name, OUTPUT_FILE.
        config.resetOutputToFolder(FileHelper.OUTPUT_FOLDER);

        FlipTarget launcher = new VideoEditorBuilder(activity);
        EditorSettingsList settings = activity.settings;
        launcher.setSettingsList(settings);
        int requestCode = FileHelper.EDITOR_REQUEST_CODE;
        // The result returns to the preview activity, the Provider's activity, under
        // EDITOR_REQUEST_CODE.
        launcher.startActivityForResult(new FlipTarget.Provider(activity), requestCode, new String[0]);
    }
}
