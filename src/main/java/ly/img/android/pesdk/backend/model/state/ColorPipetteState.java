/*
 * Keeps the UI layer state for a color pipette: a sampling point, selected and last indices, locks
 * and bitmaps for sampling, and a delayed enum dispatcher. Both constructors register this object
 * as a listener on its own notifier. While the layer is active, onEvent copies selectedIndex into
 * lastIndex and raises a COLOR change. setPosition clamps the point, stores it and raises a
 * POSITION change, and createLayer builds the pipette tool from the settings.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.editor.tools.ColorPipetteTool;

import app.layer.LayerCallback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.utils.DelayedEnumDispatcher;

public class ColorPipetteState extends AbsUILayerState implements DelayedEnumDispatcher.EnumListener<Enum<?>> {
    public final AtomicBoolean sampleRequired = new AtomicBoolean(true);
    /**
     * A value of -1 marks that no point has been chosen; hasPosition treats any value that is not
     * above zero as unset.
     */
    public float pointX = -1.0f;
    public float pointY = -1.0f;
    public int selectedIndex = 0;
    public int lastIndex = 0;
    public int sampleCount = 0;
    public final Lock pixelLock = new ReentrantLock();
    public final Lock bitmapLock = new ReentrantLock();
    public Bitmap sampleBitmap = null;
    public Bitmap previewBitmap = null;
    public final DelayedEnumDispatcher<Enum<?>> notifier = new DelayedEnumDispatcher<>(null);
    public static final Parcelable.Creator<ColorPipetteState> CREATOR = new Parcelable.Creator<ColorPipetteState>() {
        public ColorPipetteState createFromParcel(Parcel parcel) {
            return new ColorPipetteState(parcel);
        }

        public ColorPipetteState[] newArray(int i) {
            return new ColorPipetteState[i];
        }
    };

    public ColorPipetteState(Parcel parcel) {
        super(parcel);
        this.notifier.listeners.add(this);
    }

    @Override
    public Integer getActiveUiMode() {
        return Integer.valueOf(2);
    }

    @Override
    public String getLayerName() {
        return null;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public boolean isLayerRelativeToCrop() {
        return true;
    }

    public ColorPipetteState() {
        this.notifier.listeners.add(this);
    }

    @Override
    public LayerCallback createLayer() {
        return new ColorPipetteTool(getSettings());
    }

    /**
     * Both coordinates must be strictly positive, so a point clamped to 0 still counts as unset.
     * For example, setPosition(-5, 10) stores (0, 10), and this method then returns false.
     */
    public boolean hasPosition() {
        return this.pointX > 0.0f && this.pointY > 0.0f;
    }

    public void setPosition(float f, float f2) {
        this.pointX = Math.max(f, 0.0f);
        this.pointY = Math.max(f2, 0.0f);
        notifyStateChange("ColorPipetteState.POSITION", false);
    }

    @Override
    public void onEvent(Enum value) {
        // Events that arrive while the layer is inactive are ignored, so lastIndex advances only
        // while it is active.
        if (active) {
            this.lastIndex = this.selectedIndex;
            notifyStateChange("ColorPipetteState.COLOR", false);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }
}
