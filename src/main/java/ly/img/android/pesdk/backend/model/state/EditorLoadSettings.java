/*
 * Non-persistent settings that give lazy access to the LoadSettings and LoadState objects found
 * through findState. Neither lookup runs until its Lazy is first read. A Parcel constructor and
 * CREATOR let instances be rebuilt, and describeContents reports no special parcel content.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import kotlin.Lazy;
import kotlin.LazyKt;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.jvm.internal.Intrinsics;

public class EditorLoadSettings extends ImglySettings {
    /**
     * Resolved on first read and then cached by the Lazy, so findState runs at most once for each
     * field.
     */
    public final Lazy loadSettings = LazyKt.lazy(() -> findState(LoadSettings.class));
    public final Lazy loadState = LazyKt.lazy(() -> findState(LoadState.class));
    public static final Parcelable.Creator<EditorLoadSettings> CREATOR = new Parcelable.Creator<EditorLoadSettings>() {
        public EditorLoadSettings createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "source");
            return new EditorLoadSettings(parcel);
        }

        public EditorLoadSettings[] newArray(int i) {
            return new EditorLoadSettings[i];
        }
    };

    @Override
    public boolean isPersistent() {
        return false;
    }

    static {
        // Runs once when the class is loaded, and the image source it creates is not stored.
        ImageSource.create(R.drawable.imgly_filter_preview_photo);
    }

    public EditorLoadSettings() {
    }

    public EditorLoadSettings(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int describeContents() {
        // A return of 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }
}
