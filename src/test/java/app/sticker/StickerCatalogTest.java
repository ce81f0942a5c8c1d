package app.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;

import app.crop.items.FontItem;
import app.crop.items.StickerCategory;
import app.crop.items.StickerItem;

import ui.util.NamedList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCatalogTest {

    @Test
    public void catalogBuildsItsCategoriesWithTheSmartStickersFirst() {
        StickerCategory emoticons = StickerCatalog.createEmoticonCategory();
        assertEquals("imgly_sticker_category_emoticons", emoticons.getKey());
        assertEquals("Emoticons", emoticons.getName());
        assertEquals(4 + 58, emoticons.items.size());
        assertEquals("imgly_smart_sticker_weekday", emoticons.items.get(0).getKey());
        assertEquals("imgly_sticker_emoticons_grin", emoticons.items.get(4).getKey());
        assertEquals("Grin", emoticons.items.get(4).getName());

        assertEquals(12, StickerCatalog.createAnimatedCategory().items.size());
        StickerCategory shapes = StickerCatalog.createShapesCategory();
        assertEquals(20, shapes.items.size());
        assertEquals("Shapes", shapes.getName());

        NamedList<FontItem> fonts = StickerCatalog.createFontList();
        HashSet<String> keys = new HashSet<>();
        for (Object font : fonts) {
            keys.add(((FontItem) font).getKey());
        }
        assertEquals(30, keys.size());
        assertSame(fonts.get(0), fonts.getByName("imgly_font_open_sans_bold"));
    }

    @Test
    public void smartStickerDrawsItsTextInTheStickerFont() {
        StickerItem weekday = StickerCatalog.createEmoticonCategory().items.get(0);
        Bitmap bitmap = weekday.getThumbnailBitmap(200);
        assertNotNull(bitmap);
        assertTrue(bitmap.getWidth() > bitmap.getHeight());
        // White letters on a clear ground.
        boolean white = false;
        for (int x = 0; x < bitmap.getWidth() && !white; x++) {
            for (int y = 0; y < bitmap.getHeight() && !white; y++) {
                white = bitmap.getPixel(x, y) == Color.WHITE;
            }
        }
        assertTrue(white);
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
    }
}
