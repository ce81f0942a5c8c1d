package lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.crop.items.CropItem;
import app.crop.items.FolderItem;
import app.crop.items.ToggleAspectItem;

import asset.AspectCropItem;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.model.state.AssetConfig;

import ui.util.FilteredList;
import ui.util.NamedList;

@RunWith(RobolectricTestRunner.class)
public class ItemLookupTest {

    @Test
    public void assetsAreFoundByTheirKeyAndALaterOneTakesTheKey() {
        ItemLookup<AspectCropItem> lookup = new AssetConfig().getAssetList(AspectCropItem.class);
        AspectCropItem wide = lookup.find("imgly_crop_16_9");
        assertEquals(16, wide.width);
        assertSame(AspectCropItem.FREE, lookup.find("imgly_crop_free"));
        assertNull(lookup.find("imgly_crop_5_4"));

        AspectCropItem replacement = new AspectCropItem("imgly_crop_16_9", 32, 18, false);
        lookup.add(replacement);
        assertSame(replacement, new CropItem("imgly_crop_16_9").resolve(lookup));
        assertEquals(8, lookup.size());

        // A toggle resolves to the crop it currently shows, chosen by key.
        ToggleAspectItem toggle = new ToggleAspectItem(new CropItem("imgly_crop_4_3"), new CropItem("imgly_crop_3_4"));
        toggle.select("imgly_crop_3_4");
        assertEquals(3, toggle.resolve(lookup).width);
        toggle.select("imgly_crop_1_1");
        assertEquals(3, toggle.resolve(lookup).width);
    }

    @Test
    public void namedListFindsByNameAndLooksIntoFoldersOnlyWhenAsked() {
        CropItem square = new CropItem("imgly_crop_1_1");
        CropItem inFolder = new CropItem("imgly_crop_4_3");
        NamedList<CropItem> list = new NamedList<>();
        list.add(square);
        list.add(new FolderItem<>("folder", R.string.pesdk_transform_button_freeCrop, null, Arrays.asList(inFolder)));

        assertSame(square, list.getByName("imgly_crop_1_1"));
        assertNull(list.getByName("imgly_crop_4_3"));
        assertSame(inFolder, list.findByName("imgly_crop_4_3", true));

        // The first item registered under a name keeps it, until it leaves the list.
        CropItem second = new CropItem("imgly_crop_1_1", R.string.pesdk_transform_button_freeCrop);
        list.add(second);
        assertSame(square, list.getByName("imgly_crop_1_1"));
        list.remove(square);
        assertNull(list.getByName("imgly_crop_1_1"));

        // A filtered mirror drops an item replaced in its source, and its name with it.
        FilteredList<CropItem> filtered = new FilteredList<>();
        filtered.source.addCallback(filtered);
        filtered.source.add(square);
        assertSame(square, filtered.getByName("imgly_crop_1_1"));
        filtered.source.set(0, inFolder);
        assertEquals(Arrays.asList(inFolder), filtered);
        assertNull(filtered.getByName("imgly_crop_1_1"));
    }
}
