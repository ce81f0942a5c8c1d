/*
 * Turns an activity result carrying one or more URIs into video parts on a VideoLibraryToolPanel.
 * Each URI is resolved through the panel's state handler and kept only if UriUtils reports media
 * type 2. Kept parts are added on the main thread, and after that panel.c.accept is called.
 */
package app.dallebex;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.viddy_videoeditor.R;
import editor.ui.BaseEditorActivity;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.ui.panels.VideoLibraryToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.UriResolver;
import app.state2.StateHandler2;
import media.UriUtils;

public final class VideoLibraryResultListener implements
BaseEditorActivity.ActivityResultCallback {
    public final VideoLibraryToolPanel panel;

    @Override
    public final void onResult(int resultCode, final Intent intent) {
        final List<VideoCompositionSettings.VideoPart> parts = new ArrayList<>();
        // -1 is Activity.RESULT_OK; a cancelled result or a null intent leaves the panel untouched
        // and skips accept.
        if (intent != null && resultCode == -1) {
            ClipData clipData = intent.getClipData();
            // Multi-selection path: an item whose URI is null, does not resolve or has another
            // media type is skipped without any message.
            if (clipData != null) {
                int itemCount = clipData.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    ClipData.Item itemAt = clipData.getItemAt(i);
                    Object obj = null;
                    Uri uri = itemAt.getUri();
                    if (uri != null) {
                        StateHandler2 stateHandler = this.panel.getStateHandler();
                        uri = UriResolver.resolveFileUri(stateHandler, uri);
                    }
                    if (uri != null && UriUtils.getMediaType(uri) == 2) {
                        // obj only marks acceptance; it is non-null just when uri resolved and has
                        // media type 2.
                        obj = 1;
                    }
                    if (obj != null) {
                        parts.add(new VideoCompositionSettings.VideoPart(uri));
                    }
                }
            } else {
                Uri data = intent.getData();
                Object obj2;
                if (data != null) {
                    final StateHandler2 stateHandler2 = this.panel.getStateHandler();
                    obj2 = UriResolver.resolveFileUri(stateHandler2, data);
                } else {
                    obj2 = null;
                }
                // Single-URI path: a missing, unresolved or wrong-type URI shows a long toast,
                // since 1 is Toast.LENGTH_LONG. parts then stays empty, but the add step and
                // accept below still run.
                if (obj2 == null || UriUtils.getMediaType((Uri) obj2) != 2) {
                    Toast.makeText(ly.img.android.SdkCore.getContext(), R.string.imgly_unknown_source_from_gallery, 1).show();
                } else {
                    parts.add(new VideoCompositionSettings.VideoPart((Uri) obj2));
                }
            }
            final class AddPartsAction extends Lambda implements Function0 {
                public AddPartsAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    for (VideoCompositionSettings.VideoPart part : parts) {
                        panel.d.addVideoPart(part);
                    }
                    return Unit.INSTANCE;
                }
            }

            // Blocks until the main thread has added every part, so accept runs only after all the
            // additions.
            ThreadUtils.Companion.runOnMainThreadAndWait(new AddPartsAction());
            this.panel.c.accept();
        }
    }

    public VideoLibraryResultListener(VideoLibraryToolPanel panel) {
        this.panel = panel;
    }
}
