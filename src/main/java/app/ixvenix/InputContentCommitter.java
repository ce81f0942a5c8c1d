/*
 * Forwards content committed by an input method, such as an image URI, to a view's
 * content-receiving pipeline. The commit's URI, description and link URI are wrapped in a
 * ContentInfoCompat payload and passed to the view given at construction.
 */
package app.ixvenix;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class InputContentCommitter implements InputConnectionCompat.OnCommitContentListener {
    public final View view;

    public InputContentCommitter(View view) {
        this.view = view;
    }

    public boolean onCommitContent(InputContentInfoCompat contentInfo, int flags, Bundle bundle) {
        // Flag bit 1 asks for read permission on the URI; from API 25 on it is requested first,
        // and a failure rejects the commit.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                contentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) contentInfo.unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // Copies the caller's bundle instead of adding the content info to it.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        ContentInfoCompat payload = builder.build();
        View view2 = this.view;
        // A null remainder means the view consumed everything, so the commit counts as handled.
        if (ViewCompat.performReceiveContent(view2, payload) == null) {
            return true;
        }
        return false;
    }

}
