/*
 * Refers to another layer settings object by its class alone. It is never saved, makes no layer of
 * its own, and resolveSettings fetches the instance of that class that a state model provider
 * holds. The class crosses a Parcel as a Serializable written after the parent's data.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.layer.LayerCallback;
import app.state2.StateModelProvider;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class AbsStaticLayerReferance extends AbsLayerSettings {
    public static final Parcelable.Creator<AbsStaticLayerReferance> CREATOR = new Parcelable.Creator<AbsStaticLayerReferance>() {
        @Override
        public AbsStaticLayerReferance createFromParcel(Parcel parcel) {
            return new AbsStaticLayerReferance(parcel);
        }

        @Override
        public AbsStaticLayerReferance[] newArray(int i) {
            return new AbsStaticLayerReferance[i];
        }
    };
    /**
     * Taken from the runtime class of the given settings, so a subclass instance records the
     * subclass.
     */
    public Class<? extends Settings> settingsClass;

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public LayerCallback createLayer() {
        return null;
    }

    @Override
    public String getLayerName() {
        return null;
    }

    @Override
    public float getAspectRatio() {
        return 1.0f;
    }

    @Override
    public boolean isLayerRelativeToCrop() {
        return false;
    }

    public AbsStaticLayerReferance(Settings settings) {
        this.settingsClass = settings.getClass();
    }

    public AbsStaticLayerReferance(Parcel parcel) {
        super(parcel);
        // Read after super(parcel), in the same order writeToParcel uses.
        this.settingsClass = (Class) parcel.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeSerializable(this.settingsClass);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AbsLayerSettings resolveSettings(StateModelProvider stateModelProvider) {
        // Returns whatever instance the provider holds for that class at call time.
        return (AbsLayerSettings) stateModelProvider.getSettings(this.settingsClass);
    }
}
