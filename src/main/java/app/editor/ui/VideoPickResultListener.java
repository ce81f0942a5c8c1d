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
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Adds the videos picked in a gallery result to the composition and resets the composer list.
 */
public final class VideoPickResultListener implements u6.m_2.d_2 {
    public final VideoComposerView videoComposerView;


    public VideoPickResultListener(VideoComposerView videoComposerView) {
        this.videoComposerView = videoComposerView;
    }


    @Override
    public final void a(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK; cancelled results or results without an intent change nothing.
        if (intent != null && resultCode == -1) {
            ArrayList arrayList = new ArrayList();
            ClipData clipData = intent.getClipData();

            // Multiple picks arrive as ClipData, and a single pick arrives as the intent's data.
            if (clipData != null) {
                int clipDataItemCount = clipData.getItemCount();
                for (int i = 0; i < clipDataItemCount; i++) {
                    ClipData.Item clipDataItem = clipData.getItemAt(i);
                    Uri uri = clipDataItem.getUri();
                    Uri resolveFileUri = uri != null ?
                            ly.img.android.pesdk.utils.m_2.a(videoComposerView.getStateHandler(), uri) :
                            null;

                    // Only URIs for which p.i_2.n returns 2 are added; others in a multi-pick are
                    // skipped without a message.
                    if (resolveFileUri != null && p.i_2.n(resolveFileUri) == 2) {
                        arrayList.add(new VideoCompositionSettings.e_2(resolveFileUri, 0L, 0L, 6));
                    }

                }
            } else {
                Uri intentData = intent.getData();
                Uri uri = intentData != null ?
                        ly.img.android.pesdk.utils.m_2.a(videoComposerView.getStateHandler(), intentData) :
                        null;
                if (uri != null && p.i_2.n(uri) == 2) {
                    arrayList.add(new VideoCompositionSettings.e_2(uri, 0L, 0L, 6));
                } else {
                    // Only the single-pick path shows this toast when its URI is rejected.
                    Toast.makeText(ly.img.android.g_2.d(), R.string.imgly_unknown_source_from_gallery
                            , Toast.LENGTH_LONG).show();
                }
            }

            class Applier extends Lambda implements Function0 {

                Applier() {
                    super(0);
                }


                @Override
                public Object invoke() {
                    // Each video is appended in pick order. The list selection and items are then
                    // reset even when nothing was added.
                    Iterator<VideoCompositionSettings.e_2> it = arrayList.iterator();
                    while (it.hasNext()) {
                        videoComposerView.getVideoCompositionSettings().J(it.next());
                    }
                    w6.b_2 listAdapter = videoComposerView.M0;
                    w6.b_2.i_2 selection = listAdapter.e;
                    selection.g.clear();
                    selection.c.incrementAndGet();
                    w6.b_2.h_2 items = listAdapter.f;
                    items.g(items.a);
                    listAdapter.b.b();
                    videoComposerView.M0.b.b();
                    return Unit.INSTANCE;
                }
            }

            // The appending and list reset run as one block through ThreadUtils.Companion.i.
            ThreadUtils.Companion.i(new Applier());
        }
    }
}
