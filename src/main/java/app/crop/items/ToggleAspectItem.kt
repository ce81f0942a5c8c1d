/*
 * Presents several crop items as one selectable entry, with one item active at a time by index.
 * The key, name, layout lookup and asset resolution all come from the active item, and select
 * switches it by key through a key-to-index map built on first use. Parceling writes the
 * superclass state and then the item list, and the parcel constructor reads them back in that same
 * order.
 */
package app.crop.items

import android.os.Parcel
import android.os.Parcelable
import listitem.AudioListAdapter
import lookup.ItemLookup
import asset.AspectCropItem
import asset.AssetItem
import com.viddy_videoeditor.R
import ly.img.android.pesdk.ui.viewholder.CropViewHolder
import ly.img.android.pesdk.utils.DataSourceArrayList

open class ToggleAspectItem : CropItem, SelectionSource<CropItem> {

    /**
     * Collection of items that can be toggled between. The value that is currently active is represented by its index
     */
    private val items: List<CropItem>

    /**
     * Index into items; select only ever assigns an index taken from the map, and it starts at 0
     * to match the key handed to super.
     */
    var currentIndex = 0

    /**
     * At least one item is required, since cropItems[0] throws on an empty vararg; the superclass
     * key is taken from the first item.
     */
    constructor(vararg cropItems: CropItem) : super(cropItems[0].getKey()) {
        items = cropItems.map { it }
    }

    /**
     * With duplicate keys the later index overwrites the earlier one, so keys "a", "b", "a" give
     * {a=2, b=1} and selecting "a" activates the third item.
     */
    private val idIndexMap = lazy { items.foldIndexed(HashMap<String, Int>(items.size)) { index, acc, value ->
        acc.put(value.getKey(), index)
        acc
    }}


    override fun getName(): String? = items[currentIndex].name

    override fun getLayout(): Int = R.layout.imgly_list_item_crop_toggle

    override fun getViewHolderClass(): Class<out AudioListAdapter.ViewHolder<*, *>> = CropViewHolder::class.java

    override fun isSelectable(): Boolean = true

    /**
     * The key follows the active item, so after select it can differ from the key passed to the
     * superclass.
     */
    override fun getKey(): String = items[currentIndex].getKey()

    /**
     * Returns the map's live key set, which holds every distinct item key.
     */
    override fun getIds(): MutableSet<String> = idIndexMap.value.keys
    override fun select(id: String) {
        // An unknown id leaves the current index unchanged rather than failing.
        currentIndex = idIndexMap.value[id] ?: currentIndex
    }


    override fun <T: AssetItem> resolve(lookup: ItemLookup<T>): T? = items[currentIndex].resolve(lookup)

    override fun resolveName(cropAspectMap: ItemLookup<AspectCropItem>): String? {
        // Reading name goes through getName, so only an active item without a name is labelled
        // from its aspect, e.g. width 16 and height 9 give "16 : 9"; if the lookup finds nothing,
        // the superclass name is returned.
        if (name == null) {
            val aspect = resolve(cropAspectMap)
            if (aspect != null) {
                name = "${aspect.width} : ${aspect.height}"
            }
        }
        return name ?: super.getName()
    }

    /**
     * currentIndex is not compared, so two toggles that differ only in their active item are
     * equal, and hashCode agrees with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as ToggleAspectItem

        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + items.hashCode()
        return result
    }


    override fun describeContents(): Int = 0


    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Must stay after the superclass write, because the parcel constructor reads the list
        // after the superclass fields.
        dest.writeList(items)
    }

    constructor(dest: Parcel) : super(dest) {
        // Items are read with the class loader of CropItem.
        items = DataSourceArrayList.readList(dest, CropItem::class.java.`classLoader`)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ToggleAspectItem> = object : Parcelable.Creator<ToggleAspectItem> {
            override fun createFromParcel(source: Parcel): ToggleAspectItem = ToggleAspectItem(source)

            override fun newArray(size: Int): Array<ToggleAspectItem?> = arrayOfNulls(size)
        }
    }

}
