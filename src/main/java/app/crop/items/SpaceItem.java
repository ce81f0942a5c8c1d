package app.crop.items;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.math.MathKt;
import listitem.AudioListAdapter;
import listitem.ListItem;
import ly.img.android.SdkCore;
import ly.img.android.pesdk.ui.viewholder.SpaceFillViewHolder;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * A list item that only takes up space of a given size in dp.
 */
public class SpaceItem extends GenericOption {

    /**
     * A shared instance whose constructor argument is ignored.
     */
    public static final Layouts layouts = new Layouts(null);

    public final static class Layouts {

        public Layouts(DefaultConstructorMarker marker) {
        }

        /**
         * Fills the output list with the items of all rows; shorter rows are padded
         * with space items and rows are separated by a proportional space item.
         *
         * @param owner    Unused
         * @param dp       Space per missing item in dp
         * @param outList  Output list
         * @param input2d  Input rows
         * @param defaults If bit 1 is set, 48 is used as dp
         */
        public static void arrange(Layouts owner, int dp, DataSourceArrayList<ListItem> outList, List<List<ThumbnailItem>> input2d, int defaults) {
            // Padding is computed per missing item: a row two items short of the longest at 48 dp
            // gets 96 dp.
            if ((defaults & 1) != 0) {
                dp = 48;
            }
            int biggestSize = 0;
            for (List<ThumbnailItem> tools : input2d) {
                biggestSize = Math.max(biggestSize, tools.size());
            }

            // This is the index of the middle row. With 3 rows it is 1.0. With 4 rows it is 1.5,
            // so no row matches it exactly.
            float threshold = (input2d.size() - 1) / 2f;
            // The list is cleared first, so it holds only this layout. Empty input leaves it
            // empty.
            outList.clear();
            int index = 0;

            for (List<ThumbnailItem> columns : input2d) {

                int spaceInDp = dp * (biggestSize - columns.size());
                float i = (float) index;
                // Full-length rows get no padding. Rows before the middle pad after their items,
                // rows after the middle pad before, and the middle row splits its padding.
                if (spaceInDp >= 1) {
                    if (i == threshold) {
                        // Integer halving puts half on each side: 96 dp becomes 48 before and 48
                        // after, while an odd 45 becomes 22 on each side.
                        spaceInDp /= 2;
                        outList.add(new SpaceItem(spaceInDp));
                    } else if (i > threshold) {
                        outList.add(new SpaceItem(spaceInDp));
                    }
                }

                for (ThumbnailItem toolItem : columns) {
                    // Null entries become spacers of one item's width, so the row keeps its
                    // length.
                    outList.add(toolItem != null ? toolItem : new SpaceItem(dp));
                }

                if (spaceInDp >= 1) {
                    if (i == threshold) {
                        outList.add(new SpaceItem(spaceInDp));
                    } else if (i < threshold) {
                        outList.add(new SpaceItem(spaceInDp));
                    }
                }

                // Separators go only between rows, never after the last one.
                if (index < input2d.size() - 1) {
                    outList.add(new ProportionalSpaceItem(1));
                }

                index++;
            }
        }

    }

    public final float density;
    public int size = 1;

    public SpaceItem(Parcel in) {
        super(in);
        Resources displayMetrics = SdkCore.getResources();
        // Density is captured at construction and used by getPixelSize.
        this.density = displayMetrics.getDisplayMetrics().density;
        // The size is read after the superclass fields, matching writeToParcel.
        size = in.readInt();
    }

    public SpaceItem(int dp) {
        super(-1);
        Resources displayMetrics = SdkCore.getResources();
        this.density = displayMetrics.getDisplayMetrics().density;
        this.size = dp;
    }

    /**
     * @return The space in pixel
     */
    public int getPixelSize() {
        // The size in dp times the density: 48 dp at density 2.0 passes 96.0 to MathKt.roundToInt.
        return MathKt.roundToInt(size * density);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_space;
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder<?, ?>> getViewHolderClass() {
        return SpaceFillViewHolder.class;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }


    @Override
    public boolean equals(Object obj) {
        // Identity equality makes two spacers of equal size distinct list items. hashCode stays
        // consistent with it.
        return this == obj;
    }

    @Override
    public int hashCode() {
        int result = size;
        result = 31 * result + ((Float) density).hashCode();
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(size);
    }

    public static final Parcelable.Creator<SpaceItem> CREATOR =
            new Parcelable.Creator<SpaceItem>() {
                @Override
                public SpaceItem createFromParcel(Parcel source) {
                    return new SpaceItem(source);
                }

                @Override
                public SpaceItem[] newArray(int size) {
                    return new SpaceItem[size];
                }
            };
}
