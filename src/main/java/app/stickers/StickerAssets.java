/*
 * Static helpers written in Kotlin extension style, each taking its receiver as the first
 * parameter and checking it is non-null. One reads an int from a MediaFormat with a fallback, one
 * builds the fixed list of four smart stickers, and one looks up an asset by type and id and
 * throws when it is missing.
 */
package app.stickers;

import android.media.MediaFormat;

import app.crop.items.StickerItem;

import asset.AssetItem;

import kotlin.jvm.JvmClassMappingKt;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;

import sticker.WhiteDefaultClockSticker;
import sticker.SmartDateSticker;
import sticker.SmartWeekdaySticker;
import sticker.WhiteSmartTimeSticker;

import kotlin.reflect.KClass;

import ui.util.NamedList;

import kotlin.jvm.internal.Intrinsics;

public class StickerAssets {
    public final static int getIntOrDefault(MediaFormat $receiver, String name, int def) {
        Intrinsics.checkNotNull($receiver, "$this$get");
        // containsKey is checked first because MediaFormat.getInteger throws for an absent key; a
        // format without the key and def 0 yields 0.
        return $receiver.containsKey(name) ? $receiver.getInteger(name) : def;
    }

    public static NamedList<StickerItem> getSmartStickers() {
        // Items are added in a fixed order, which is the order of the returned list; each pairs an
        // id, a label and an image source built from a sticker class.
        NamedList<StickerItem> list = new NamedList<>();
        list.add(new StickerItem("imgly_smart_sticker_weekday", "Weekday", ImageSource.create(SmartWeekdaySticker.class)));
        list.add(new StickerItem("imgly_smart_sticker_date", "Date", ImageSource.create(SmartDateSticker.class)));
        list.add(new StickerItem("imgly_smart_sticker_time", "Time", ImageSource.create(WhiteSmartTimeSticker.class)));
        list.add(new StickerItem("imgly_smart_sticker_time_clock", "Time Clock", ImageSource.create(WhiteDefaultClockSticker.class)));
        return list;
    }

    public final static <T extends AssetItem> T requireAsset(AssetConfig $receiver, KClass<T> type, String id) {
        Intrinsics.checkNotNull($receiver, "$this$requireAssetById");
        Intrinsics.checkNotNull(id, "id");

        // A null lookup result becomes a RuntimeException naming the class's simple name and the
        // id, so callers never receive null.
        AssetItem asset = $receiver.getAsset(JvmClassMappingKt.getJavaClass(type), id);
        if (asset == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Does not found required Asset of type \"");
            String str = JvmClassMappingKt.getJavaClass(type).getSimpleName();

            sb.append(str);
            sb.append("\" with id \"");
            sb.append(id);
            sb.append("\" ");
            throw new RuntimeException(sb.toString());
        }
        return (T) asset;
    }
}
