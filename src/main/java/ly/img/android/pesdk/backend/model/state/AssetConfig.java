/*
 * Holds asset lookups per asset class in a HashMap kept in a managed property. The constructor
 * seeds the map with an AspectCropItem lookup holding the free crop plus seven fixed ratios, and
 * addAssets appends more. getAssetList creates a missing lookup on demand, while getAsset and
 * requireAsset search a type's lookup by id.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import asset.AspectCropItem;
import asset.AssetItem;

import kotlin.jvm.JvmClassMappingKt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import lookup.ItemLookup;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KProperty;
import kotlin.reflect.KClass;

/**
 * Holds the asset lookups, keyed by asset class. Never saved, because isPersistent returns false.
 */
public class AssetConfig extends ImglySettings {
    /**
     * One property reference, used by getAssetMaps to read assetMapsProperty.
     */
    public static final KProperty[] ASSET_MAP_PROPERTIES;
    public static final Parcelable.Creator<AssetConfig> CREATOR;

    public final ManagedProperty assetMapsProperty;

    public AssetConfig() {
        this(null);
    }

    /**
     * Returns null when no lookup exists for the class, and unlike getAssetList it creates none.
     */
    public final <T extends AssetItem> T getAsset(Class<T> cls, String str) {
        Intrinsics.checkNotNullParameter(cls, "type");
        ItemLookup itemLookup = (ItemLookup) getAssetMaps().get(cls);
        if (itemLookup != null) {
            return (T) itemLookup.find(str);
        }
        return null;
    }

    /**
     * Creates and stores an empty lookup on the first request, so later addAssets calls for that
     * type fill the same instance returned here.
     */
    public final <T extends AssetItem> ItemLookup<T> getAssetList(Class<T> cls) {
        Intrinsics.checkNotNullParameter(cls, "type");
        HashMap assetMaps = getAssetMaps();
        Object obj = assetMaps.get(cls);
        if (obj == null) {
            obj = new ItemLookup(cls);
            assetMaps.put(cls, obj);
        }
        return (ItemLookup) obj;
    }

    public final <T extends AssetItem> ItemLookup<T> getAssetListFor(KClass<T> valueType) {
        return getAssetList(JvmClassMappingKt.getJavaClass(valueType));
    }

    /**
     * Throws instead of returning null, naming the id and the class in the message.
     */
    public final <T extends AssetItem> T requireAsset(Class<T> cls, String str) {
        Intrinsics.checkNotNullParameter(str, "id");
        T t = (T) getAsset(cls, str);
        if (t != null) {
            return t;
        }
        throw new RuntimeException("No asset found with ID \"" + str + "\" and type \"" + cls + '\"');
    }

    static {
        KProperty[] propertyReferenceArr = new KProperty[1];
        PropertyReference1Impl propertyReferenceImpl = new PropertyReference1Impl(AssetConfig.class, "assetMaps", "getAssetMaps()Ljava/util/HashMap;", 0);
        Objects.requireNonNull(Reflection.property1(propertyReferenceImpl));
        propertyReferenceArr[0] = propertyReferenceImpl;
        ASSET_MAP_PROPERTIES = propertyReferenceArr;
        CREATOR = new Parcelable.Creator<AssetConfig>() {
            @Override
            public AssetConfig createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "source");
                return new AssetConfig(parcel);
            }

            @Override
            public AssetConfig[] newArray(int i) {
                return new AssetConfig[i];
            }
        };
    }

    public final HashMap<Class<? extends AssetItem>, ItemLookup<? super AssetItem>> getAssetMaps() {
        return (HashMap) this.assetMapsProperty.getValue(this, ASSET_MAP_PROPERTIES[0]);
    }

    /**
     * The no-argument constructor calls this with a null Parcel.
     */
    public AssetConfig(Parcel parcel) {
        super(parcel);
        HashMap hashMap = new HashMap();
        ItemLookup itemLookup = new ItemLookup(AspectCropItem.class);
        AspectCropItem aspectCropItem = AspectCropItem.FREE;
        Intrinsics.checkNotNullExpressionValue(aspectCropItem, "CropAspectAsset.FREE_CROP");
        itemLookup.add(aspectCropItem);
        itemLookup.add(new AspectCropItem("imgly_crop_1_1", 1, 1, false));
        // Ratios are given as width then height, e.g. 16 and 9 for a 16:9 crop.
        itemLookup.add(new AspectCropItem("imgly_crop_16_9", 16, 9, false));
        itemLookup.add(new AspectCropItem("imgly_crop_9_16", 9, 16, false));
        itemLookup.add(new AspectCropItem("imgly_crop_4_3", 4, 3, false));
        itemLookup.add(new AspectCropItem("imgly_crop_3_4", 3, 4, false));
        itemLookup.add(new AspectCropItem("imgly_crop_3_2", 3, 2, false));
        itemLookup.add(new AspectCropItem("imgly_crop_2_3", 2, 3, false));
        hashMap.put(AspectCropItem.class, itemLookup);
        Class<HashMap> cls = HashMap.class;
        RevertStrategy revertStrategy = RevertStrategy.NONE;
        // Built with RevertStrategy.NONE and an empty event-name array.
        this.assetMapsProperty = new ValueProperty(hashMap, cls, revertStrategy, true, new String[0], null, null, null, null, null);
    }

    public final void addAssets(AssetItem... assetItemArr) {
        ItemLookup itemLookup;
        // The loop iterates over this copy of the varargs array.
        AssetItem[] configs = Arrays.copyOf(assetItemArr, assetItemArr.length);
        Intrinsics.checkNotNullParameter(configs, "configs");
        ItemLookup itemLookup2 = null;
        for (AssetItem assetItem : configs) {
            Class<?> type = assetItem.getType();
            // The previous item's lookup is kept while the type repeats: for items of types X, X,
            // Y the map is read for the first X and for Y, and the second X reuses the cached
            // lookup.
            if (itemLookup2 == null || !Intrinsics.areEqual(type, itemLookup2.itemType)) {
                HashMap assetMaps = getAssetMaps();
                Object obj = assetMaps.get(type);
                if (obj == null) {
                    obj = new ItemLookup(type);
                    assetMaps.put(type, obj);
                }
                itemLookup = (ItemLookup) obj;
            } else {
                itemLookup = itemLookup2;
            }
            itemLookup.add(assetItem);
            itemLookup2 = itemLookup;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }
}
