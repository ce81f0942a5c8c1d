/*
 * A quick-option button that can be shown enabled or disabled. The enabled field is set by the
 * constructors and applied in onBind, which makes every child view of the row unfocusable and sets
 * its enabled state from the field. Two constructors take an int flag and, when its 8 bit is set,
 * use true whatever enabled value was passed. Entries are never selectable.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.viddy_videoeditor.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ui.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public class ToggleOption extends GenericOption {

    public static final Parcelable.Creator<ToggleOption> CREATOR = new Parcelable.Creator<ToggleOption>() {
        @Override
        public ToggleOption createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new ToggleOption(source);
        }

        @Override
        public ToggleOption[] newArray(int size) {
            return new ToggleOption[size];
        }
    };

    /**
     * Public and mutable; a change shows only on the next onBind.
     */
    public boolean enabled = true;

    public ToggleOption(
            int id,
            int iconRes,
            boolean enabled) {
        // Passes an empty label string, so this entry has only an icon.
        super(id, "", createSource(iconRes));
        this.enabled = enabled;
    }

    // Bit 8 of the mask marks "enabled" as omitted, which then defaults to true.
    public ToggleOption(
            int id,
            int labelRes,
            int iconRes,
            boolean enabled,
            int dummy) {
        super(id, labelRes, createSource(iconRes));
        // An enabled argument of false is overridden whenever this flag is set.
        if ((dummy & 8) != 0) {
            enabled = true;
        }
        this.enabled = enabled;
    }

    public ToggleOption(
            int id,
            int labelRes,
            ImageSource imageSource,
            boolean enabled,
            int dummy
    ) {
        super(id, labelRes, imageSource);
        // Same flag handling as the constructor above, for callers that already hold an
        // ImageSource.
        if ((dummy & 8) != 0) {
            enabled = true;
        }
        this.enabled = enabled;
    }

    private static ImageSource createSource(int drawable) {
        ImageSource create = ImageSource.create(drawable);
        // Throws if ImageSource.create returned null, so constructors never get a null source.
        Intrinsics.checkNotNullExpressionValue(
                create,
                "ImageSource.create(drawable)");
        return create;
    }

    public ToggleOption(Parcel source) {
        super(source);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_quick_option;
    }

    @Override
    public void onBind(View view) {
        Intrinsics.checkNotNullParameter(view, "item");
        super.onBind(view);
        // Runs after the inherited binding so these settings are the last applied to the child
        // views.
        ViewUtils.forEachChild(ViewUtils.INSTANCE, view, false, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                // Children are made unfocusable so focus does not land on parts of the row.
                view.setFocusable(false);
                // Reads the field at bind time, so a changed enabled value needs a rebind to show.
                view.setEnabled(enabled);
                return Unit.INSTANCE;
            }
        }, 1);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
