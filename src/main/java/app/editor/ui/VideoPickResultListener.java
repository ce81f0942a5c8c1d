/*
 * Handles the result of a video pick. Each returned URI is resolved through the composer view's
 * state handler, and only those UriUtils reports as video are kept and wrapped as video parts.
 * These parts are then appended to the composition on the main thread, and the list is refreshed.
 * A multi-pick arrives as ClipData and a single pick as the intent's data URI; only the single
 * case shows a toast for an unsupported source.
 */
package app.editor.ui;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import com.viddy_videoeditor.R;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.ui.widgets.VideoComposerView;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.UriResolver;
import editor.ui.BaseEditorActivity;
import listitem.AudioListAdapter;
import media.UriUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VideoPickResultListener implements BaseEditorActivity.ActivityResultCallback {
    public final VideoComposerView videoComposerView;


    public VideoPickResultListener(VideoComposerView videoComposerView) {
        this.videoComposerView = videoComposerView;
    }


    @Override
    public final void onResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. Any other code, such as a cancelled pick, is ignored, as is a
        // null intent.
        if (intent != null && resultCode == -1) {
            ArrayList arrayList = new ArrayList();
            ClipData clipData = intent.getClipData();

            // ClipData is checked first, so when both ClipData and a data URI are present, the
            // data URI is not read.
            if (clipData != null) {
                int clipDataItemCount = clipData.getItemCount();
                for (int i = 0; i < clipDataItemCount; i++) {
                    ClipData.Item clipDataItem = clipData.getItemAt(i);
                    Uri uri = clipDataItem.getUri();
                    Uri resolveFileUri = uri != null ?
                            UriResolver.resolveFileUri(videoComposerView.getStateHandler(), uri) :
                            null;

                    // Only URIs for which UriUtils.getMediaType returns 2 (video) are added; others in a multi-pick are
                    // skipped without a message.
                    if (resolveFileUri != null && UriUtils.getMediaType(resolveFileUri) == 2) {
                        arrayList.add(new VideoCompositionSettings.VideoPart(resolveFileUri));
                    }

                }
            } else {
                Uri intentData = intent.getData();
                Uri uri = intentData != null ?
                        UriResolver.resolveFileUri(videoComposerView.getStateHandler(), intentData) :
                        null;
                if (uri != null && UriUtils.getMediaType(uri) == 2) {
                    arrayList.add(new VideoCompositionSettings.VideoPart(uri));
                } else {
                    // The toast uses the context from SdkCore.getContext rather than an activity.
                    Toast.makeText(ly.img.android.SdkCore.getContext(), R.string.imgly_unknown_source_from_gallery
                            , Toast.LENGTH_LONG).show();
                }
            }

            // Runs on the main thread because it changes the composition and notifies the list
            // adapter.
            class Applier extends Lambda implements Function0 {

                Applier() {
                    super(0);
                }


                @Override
                public Object invoke() {
                    Iterator<VideoCompositionSettings.VideoPart> it = arrayList.iterator();
                    while (it.hasNext()) {
                        videoComposerView.getVideoCompositionSettings().addVideoPart(it.next());
                    }
                    AudioListAdapter listAdapter = videoComposerView.getListAdapter();
                    // The selection is cleared and the list refreshed even when no part was added,
                    // for example after a rejected single pick.
                    listAdapter.setSelection(null);
                    listAdapter.notifyDataSetChanged();
                    return Unit.INSTANCE;
                }
            }

            // Blocks the calling thread until the parts are added, so onResult returns only after
            // the composition is updated.
            ThreadUtils.Companion.runOnMainThreadAndWait(new Applier());
        }
    }
}
