/*
 * Tab item identified only by its name: equality, hash code and parcel form all use the name. It
 * uses the action bar tab layout and is always selectable. The nested creator rebuilds a tab from
 * the single string that writeToParcel writes.
 */
package app.editor.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import app.crop.items.ThumbnailItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NamedTab extends ThumbnailItem {
    public static final TabCreator CREATOR = new TabCreator(null);

    public NamedTab(String name) {
        super(name);
    }

    @Override
    public boolean equals(Object other) {
        String name = this.getName();
        NamedTab otherTab = other instanceof NamedTab ? (NamedTab) other : null;
        // Two tabs with the same name are equal; for example, NamedTab("Audio") equals another
        // NamedTab("Audio").
        return Intrinsics.areEqual(name, otherTab != null ? otherTab.getName() : null);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_widget_actionbar_tab;
    }

    @Override
    public int hashCode() {
        String name = this.getName();
        // Consistent with equals, equal names give equal hashes, and a null name hashes to 0.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getName());
    }

    public static final class TabCreator implements Parcelable.Creator {
        public TabCreator(DefaultConstructorMarker marker) {
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            String value = parcel.readString();
            // A null string read back becomes an empty name, so a restored tab never has a null
            // name.
            return new NamedTab(value != null ? value : "");
        }

        @Override
        public Object[] newArray(int length) {
            return new NamedTab[length];
        }
    }
}
