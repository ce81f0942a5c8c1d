package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import j3.a_2;
import j3.b_2;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import u.e_2;

public class EditorLoadSettings extends ImglySettings {
    /**
     * Both fields get their models from getStateModel on this instance, through lambdas rather
     * than direct calls in the constructor.
     */
    public final a_2 loadSettings = b_2.b(() -> getStateModel(LoadSettings.class));
    public final a_2 loadState = b_2.b(() -> getStateModel(LoadState.class));
    public static final Parcelable.Creator<EditorLoadSettings> CREATOR = new Parcelable.Creator<EditorLoadSettings>() {
        public EditorLoadSettings createFromParcel(Parcel parcel) {
            e_2.j(parcel, "source");
            return new EditorLoadSettings(parcel);
        }

        public EditorLoadSettings[] newArray(int i) {
            return new EditorLoadSettings[i];
        }
    };

    /**
     * Never persisted.
     */
    @Override
    public boolean isPersistent() {
        return false;
    }

    static {
        ImageSource.create(R.drawable.imgly_filter_preview_photo);
    }

    public EditorLoadSettings() {
    }

    public EditorLoadSettings(Parcel parcel) {
        super(parcel);
    }

    /**
     * Returning 0 declares that the parceled form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
