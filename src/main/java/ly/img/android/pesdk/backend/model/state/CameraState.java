/*
 * Holds the live camera state: HDR, flash mode and camera facing, each a camera property keyed by
 * a CameraStateKey constant, plus a plain outputUri field. Each enum constant builds its
 * PropertyDescriptor from its own name and default, so the storage keys are the constant names.
 * Like the settings class, the no-arg constructor passes a null Parcel to the Parcel constructor.
 */
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import camera.settings.CameraFacing;
import camera.settings.FlashMode;

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.BooleanCameraProperty;
import ly.img.android.pesdk.utils.EnumCameraProperty;
import ly.img.android.pesdk.utils.PropertyStorage;

public
class CameraState extends ImglySettings {

    /**
     * Keys with their defaults: HDR off, flash AUTO, back camera.
     */
    public enum CameraStateKey implements PropertyStorage.PropertyKey {
        HDR_ON      (false),
        FLASH_MODE  (FlashMode.AUTO),
        CAMERA_FACING(CameraFacing.BACK);

        public final PropertyStorage.PropertyDescriptor property;

        CameraStateKey(Object defaultValue) {
            // Uses name() as the descriptor key, so renaming a constant changes its key.
            property = new PropertyStorage.PropertyDescriptor(this.name(), defaultValue);
        }
    }

    public final BooleanCameraProperty hdrOn = new BooleanCameraProperty(CameraStateKey.HDR_ON);
    public final EnumCameraProperty<FlashMode> flashMode = new EnumCameraProperty<>(CameraStateKey.FLASH_MODE);
    public final EnumCameraProperty<CameraFacing> cameraFacing = new EnumCameraProperty<>(CameraStateKey.CAMERA_FACING);

    /**
     * Kept outside the camera properties and assigned directly.
     */
    public Uri outputUri;

    public boolean hasPaintChunks() {
        return false;
    }

    public CameraState() {
        // Relies on the superclass Parcel constructor accepting null.
        this(null);
    }

    public CameraState(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Recreates state from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<CameraState> CREATOR = new Parcelable.Creator<CameraState>() {
        @Override
        public CameraState createFromParcel(Parcel source) {
            return new CameraState(source);
        }

        @Override
        public CameraState[] newArray(int size) {
            return new CameraState[size];
        }
    };
}
