package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.List;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.FolderViewHolder;
import listitem.AudioListAdapter;
import ui.util.NamedList;

/**
 * A selectable list entry that groups other keyed items, such as a filter folder, and shows them
 * through FolderViewHolder. Its children sit in a NamedList that is built from the given list or
 * read back from a parcel after the inherited state. The public expanded flag starts false. It is
 * not written to the parcel, so a restored folder is collapsed.
 */
public class FolderItem<T extends KeyedItem> extends KeyedItem {

    /**
     * Public and not final: callers may replace it, and getItemCount allows for it being null.
     */
    public NamedList<T> items;
    public boolean expanded = false;

    public FolderItem(String identifier, int labelRes, ImageSource icon, List<T> items) {
        super(identifier, labelRes, icon);
        // Wraps the given list in a new NamedList rather than holding it directly.
        this.items = new NamedList<>(items);
    }

    public FolderItem(Parcel in) {
        super(in);
        // Must run after super(in), because writeToParcel writes the inherited fields before the
        // list.
        this.items = NamedList.readFromParcel(in, KeyedItem.class.getClassLoader());
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * Returns the number of items in this folder.
     *
     * @return the size of the item list, or 0 if there is none.
     */
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_folder;
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder> getViewHolderClass() {
        return FolderViewHolder.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Goes after the inherited state to match the read order in the parcel constructor.
        dest.writeList(this.items);
    }


    public static final Parcelable.Creator<FolderItem> CREATOR = new Parcelable.Creator<FolderItem>() {

        public FolderItem createFromParcel(Parcel source) {
            return new FolderItem(source);
        }

        public FolderItem[] newArray(int size) {
            return new FolderItem[size];
        }
    };
}
