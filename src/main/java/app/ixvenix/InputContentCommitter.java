package app.ixvenix;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import compat.ContentPayload;
import compat.ViewHelper;

public class InputContentCommitter implements CommitContentListener {
    public final View view;

    public InputContentCommitter(View view) {
        this.view = view;
    }

    /**
     * Returns true only when performReceiveContent returns null.
     */
    public boolean commitContent(ContentInfo contentInfo, int flags, Bundle bundle) {
        // On API 25 and above with bit 1 set, permission is requested first. If that request
        // fails, the content is rejected.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                contentInfo.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) contentInfo.impl.unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // Copied so the caller's bundle is left unchanged.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        ContentPayload.Builder builder;
        ClipData clipData = new ClipData(contentInfo.impl.getDescription(), new ClipData.Item(contentInfo.impl.getContentUri()));
        // API 31 and above uses the platform builder; older versions use the legacy one.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new ContentPayload.PlatformBuilder(clipData, 2);
        } else {
            builder = new ContentPayload.LegacyBuilder(clipData, 2);
        }
        builder.setLinkUri(contentInfo.impl.getLinkUri());
        builder.setExtras(bundle);
        ContentPayload payload = builder.build();
        View view2 = this.view;
        if (ViewHelper.performReceiveContent(view2, payload) == null) {
            return true;
        }
        return false;
    }

}
