/*
 * Builds the fixed sticker and font catalogs that the editor offers, as static factory methods
 * that each return a newly assembled collection. Each sticker entry pairs an id string, a string
 * resource for its name and an ImageSource for its drawable, and each category wraps such a list
 * together with its own id, name resource and thumbnail. The emoticon category first tries to pull
 * extra stickers from StickerAssets and then appends the built-in emoticons, so it still comes out
 * filled when that source fails. The methods share no state, so they can be called in any order
 * and any number of times.
 */
package app.sticker;

import com.viddy_videoeditor.R;

import app.stickers.StickerAssets;

import ly.img.android.pesdk.backend.decoder.ImageSource;

import app.crop.items.FontItem;
import app.crop.items.StickerCategory;
import app.crop.items.StickerItem;

import ui.util.NamedList;

/**
 * Declared abstract and given only static members, so callers use the factory methods directly and
 * never need an instance.
 */
public abstract class StickerCatalog {

    /**
     * The category's item count is the number of stickers StickerAssets supplies plus the 58
     * built-ins added below. If StickerAssets returns 3 items, the list holds 61, with those 3 at
     * indexes 0 to 2 and the grin emoticon at index 3. If loading fails, the grin sits at index 0
     * and the count is 58.
     */
    public static StickerCategory createEmoticonCategory() {
        // The thumbnail is built from the same drawable as the first built-in item, but as its own
        // ImageSource. The category image therefore stays the same even when the extra stickers
        // change what appears first in the list.
        ImageSource thumbnail = ImageSource.create(R.drawable.imgly_sticker_emoticons_grin);
        // Created before the try block so that the extra stickers, when they load, take the front
        // of the list ahead of the built-ins.
        NamedList<StickerItem> stickerItems = new NamedList<>();
        // The extra stickers are optional; skip them if they cannot be loaded.
        try {
            // NoClassDefFoundError extends Error, not Exception, so it needs its own catch; the
            // second catch covers checked and runtime exceptions. If getSmartStickers throws,
            // nothing is added and the method goes on with the built-ins alone. Any other Error
            // still propagates to the caller.
            stickerItems.addAll(StickerAssets.getSmartStickers());
        } catch (NoClassDefFoundError ignored) {
        } catch (Exception e) {
        }



        // Kept as a separate list and merged in one addAll further down, so the built-ins always
        // follow whatever the try block added. Each entry's id string repeats the suffix of its
        // string and drawable resources. A new entry needs both resources to exist, or the R
        // references will not compile.
        NamedList<StickerItem> BuiltInSmartStickers = new NamedList<>();
        // The argument order is the id string, then the name string resource, then the image. The
        // list order written here is the order the items hold inside the category.
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_grin", R.string.imgly_sticker_name_emoticons_grin, ImageSource.create(R.drawable.imgly_sticker_emoticons_grin)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_laugh", R.string.imgly_sticker_name_emoticons_laugh, ImageSource.create(R.drawable.imgly_sticker_emoticons_laugh)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_smile", R.string.imgly_sticker_name_emoticons_smile, ImageSource.create(R.drawable.imgly_sticker_emoticons_smile)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_wink", R.string.imgly_sticker_name_emoticons_wink, ImageSource.create(R.drawable.imgly_sticker_emoticons_wink)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_tongue_out_wink", R.string.imgly_sticker_name_emoticons_tongue_out_wink, ImageSource.create(R.drawable.imgly_sticker_emoticons_tongue_out_wink)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_angel", R.string.imgly_sticker_name_emoticons_angel, ImageSource.create(R.drawable.imgly_sticker_emoticons_angel)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_kisses", R.string.imgly_sticker_name_emoticons_kisses, ImageSource.create(R.drawable.imgly_sticker_emoticons_kisses)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_loving", R.string.imgly_sticker_name_emoticons_loving, ImageSource.create(R.drawable.imgly_sticker_emoticons_loving)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_kiss", R.string.imgly_sticker_name_emoticons_kiss, ImageSource.create(R.drawable.imgly_sticker_emoticons_kiss)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_wave", R.string.imgly_sticker_name_emoticons_wave, ImageSource.create(R.drawable.imgly_sticker_emoticons_wave)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_nerd", R.string.imgly_sticker_name_emoticons_nerd, ImageSource.create(R.drawable.imgly_sticker_emoticons_nerd)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_cool", R.string.imgly_sticker_name_emoticons_cool, ImageSource.create(R.drawable.imgly_sticker_emoticons_cool)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_blush", R.string.imgly_sticker_name_emoticons_blush, ImageSource.create(R.drawable.imgly_sticker_emoticons_blush)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_duckface", R.string.imgly_sticker_name_emoticons_duckface, ImageSource.create(R.drawable.imgly_sticker_emoticons_duckface)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_furious", R.string.imgly_sticker_name_emoticons_furious, ImageSource.create(R.drawable.imgly_sticker_emoticons_furious)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_angry", R.string.imgly_sticker_name_emoticons_angry, ImageSource.create(R.drawable.imgly_sticker_emoticons_angry)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_steaming_furious", R.string.imgly_sticker_name_emoticons_steaming_furious, ImageSource.create(R.drawable.imgly_sticker_emoticons_steaming_furious)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_sad", R.string.imgly_sticker_name_emoticons_sad, ImageSource.create(R.drawable.imgly_sticker_emoticons_sad)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_anxious", R.string.imgly_sticker_name_emoticons_anxious, ImageSource.create(R.drawable.imgly_sticker_emoticons_anxious)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_cry", R.string.imgly_sticker_name_emoticons_cry, ImageSource.create(R.drawable.imgly_sticker_emoticons_cry)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_sobbing", R.string.imgly_sticker_name_emoticons_sobbing, ImageSource.create(R.drawable.imgly_sticker_emoticons_sobbing)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_loud_cry", R.string.imgly_sticker_name_emoticons_loud_cry, ImageSource.create(R.drawable.imgly_sticker_emoticons_loud_cry)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_wide_grin", R.string.imgly_sticker_name_emoticons_wide_grin, ImageSource.create(R.drawable.imgly_sticker_emoticons_wide_grin)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_impatient", R.string.imgly_sticker_name_emoticons_impatient, ImageSource.create(R.drawable.imgly_sticker_emoticons_impatient)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_tired", R.string.imgly_sticker_name_emoticons_tired, ImageSource.create(R.drawable.imgly_sticker_emoticons_tired)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_asleep", R.string.imgly_sticker_name_emoticons_asleep, ImageSource.create(R.drawable.imgly_sticker_emoticons_asleep)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_sleepy", R.string.imgly_sticker_name_emoticons_sleepy, ImageSource.create(R.drawable.imgly_sticker_emoticons_sleepy)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_deceased", R.string.imgly_sticker_name_emoticons_deceased, ImageSource.create(R.drawable.imgly_sticker_emoticons_deceased)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_attention", R.string.imgly_sticker_name_emoticons_attention, ImageSource.create(R.drawable.imgly_sticker_emoticons_attention)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_question", R.string.imgly_sticker_name_emoticons_question, ImageSource.create(R.drawable.imgly_sticker_emoticons_question)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_not_speaking_to_you", R.string.imgly_sticker_name_emoticons_not_speaking_to_you, ImageSource.create(R.drawable.imgly_sticker_emoticons_not_speaking_to_you)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_sick", R.string.imgly_sticker_name_emoticons_sick, ImageSource.create(R.drawable.imgly_sticker_emoticons_sick)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_pumpkin", R.string.imgly_sticker_name_emoticons_pumpkin, ImageSource.create(R.drawable.imgly_sticker_emoticons_pumpkin)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_boxer", R.string.imgly_sticker_name_emoticons_boxer, ImageSource.create(R.drawable.imgly_sticker_emoticons_boxer)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_idea", R.string.imgly_sticker_name_emoticons_idea, ImageSource.create(R.drawable.imgly_sticker_emoticons_idea)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_smoking", R.string.imgly_sticker_name_emoticons_smoking, ImageSource.create(R.drawable.imgly_sticker_emoticons_smoking)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_beer", R.string.imgly_sticker_name_emoticons_beer, ImageSource.create(R.drawable.imgly_sticker_emoticons_beer)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_skateboard", R.string.imgly_sticker_name_emoticons_skateboard, ImageSource.create(R.drawable.imgly_sticker_emoticons_skateboard)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_guitar", R.string.imgly_sticker_name_emoticons_guitar, ImageSource.create(R.drawable.imgly_sticker_emoticons_guitar)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_music", R.string.imgly_sticker_name_emoticons_music, ImageSource.create(R.drawable.imgly_sticker_emoticons_music)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_sunbathing", R.string.imgly_sticker_name_emoticons_sunbathing, ImageSource.create(R.drawable.imgly_sticker_emoticons_sunbathing)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_hippie", R.string.imgly_sticker_name_emoticons_hippie, ImageSource.create(R.drawable.imgly_sticker_emoticons_hippie)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_humourous", R.string.imgly_sticker_name_emoticons_humourous, ImageSource.create(R.drawable.imgly_sticker_emoticons_humourous)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_hitman", R.string.imgly_sticker_name_emoticons_hitman, ImageSource.create(R.drawable.imgly_sticker_emoticons_hitman)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_harry_potter", R.string.imgly_sticker_name_emoticons_harry_potter, ImageSource.create(R.drawable.imgly_sticker_emoticons_harry_potter)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_business", R.string.imgly_sticker_name_emoticons_business, ImageSource.create(R.drawable.imgly_sticker_emoticons_business)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_batman", R.string.imgly_sticker_name_emoticons_batman, ImageSource.create(R.drawable.imgly_sticker_emoticons_batman)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_skull", R.string.imgly_sticker_name_emoticons_skull, ImageSource.create(R.drawable.imgly_sticker_emoticons_skull)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_ninja", R.string.imgly_sticker_name_emoticons_ninja, ImageSource.create(R.drawable.imgly_sticker_emoticons_ninja)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_masked", R.string.imgly_sticker_name_emoticons_masked, ImageSource.create(R.drawable.imgly_sticker_emoticons_masked)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_alien", R.string.imgly_sticker_name_emoticons_alien, ImageSource.create(R.drawable.imgly_sticker_emoticons_alien)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_wrestler", R.string.imgly_sticker_name_emoticons_wrestler, ImageSource.create(R.drawable.imgly_sticker_emoticons_wrestler)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_devil", R.string.imgly_sticker_name_emoticons_devil, ImageSource.create(R.drawable.imgly_sticker_emoticons_devil)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_star", R.string.imgly_sticker_name_emoticons_star, ImageSource.create(R.drawable.imgly_sticker_emoticons_star)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_baby_chicken", R.string.imgly_sticker_name_emoticons_baby_chicken, ImageSource.create(R.drawable.imgly_sticker_emoticons_baby_chicken)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_rabbit", R.string.imgly_sticker_name_emoticons_rabbit, ImageSource.create(R.drawable.imgly_sticker_emoticons_rabbit)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_pig", R.string.imgly_sticker_name_emoticons_pig, ImageSource.create(R.drawable.imgly_sticker_emoticons_pig)));
        BuiltInSmartStickers.add(new StickerItem("imgly_sticker_emoticons_chicken", R.string.imgly_sticker_name_emoticons_chicken, ImageSource.create(R.drawable.imgly_sticker_emoticons_chicken)));
        // Appends all 58 built-ins after the extra stickers, keeping their written order.
        stickerItems.addAll(BuiltInSmartStickers);


        // The category id, the name resource and the thumbnail are passed along with the merged
        // list, which now holds both sources of stickers.
        return new StickerCategory("imgly_sticker_category_emoticons",
                R.string.imgly_sticker_category_name_emoticons, thumbnail,
                stickerItems);
    }

    /**
     * Builds a fixed category of 12 entries with no optional source and no try block, so any
     * failure while creating an ImageSource reaches the caller. The thumbnail reuses the rainbow
     * drawable, which is also the ninth item, at index 8.
     */
    public static StickerCategory createAnimatedCategory() {
        ImageSource thumbnail = ImageSource
                .create(R.drawable.imgly_sticker_animated_rainbow);
        NamedList<StickerItem> stickerItems = new NamedList<>();
        stickerItems.add(new StickerItem("imgly_sticker_animated_camera", R.string.imgly_sticker_name_animated_camera, ImageSource.create(R.drawable.imgly_sticker_animated_camera)));
        stickerItems.add(new StickerItem("imgly_sticker_animated_clouds", R.string.imgly_sticker_name_animated_clouds, ImageSource.create(R.drawable.imgly_sticker_animated_clouds)));
        // Wrapped over two lines but otherwise the same pattern as its neighbours: an id, a name
        // resource and a drawable that share one suffix.
        stickerItems
                .add(new StickerItem("imgly_sticker_animated_coffee", R.string.imgly_sticker_name_animated_coffee, ImageSource.create(R.drawable.imgly_sticker_animated_coffee)));
        stickerItems.add(new StickerItem("imgly_sticker_animated_fire", R.string.imgly_sticker_name_animated_fire, ImageSource.create(R.drawable.imgly_sticker_animated_fire)));
        stickerItems.add(new StickerItem("imgly_sticker_animated_flower", R.string.imgly_sticker_name_animated_flower, ImageSource.create(R.drawable.imgly_sticker_animated_flower)));
        stickerItems.add(new StickerItem("imgly_sticker_animated_gift", R.string.imgly_sticker_name_animated_gift, ImageSource.create(R.drawable.imgly_sticker_animated_gift)));
        stickerItems.add(new StickerItem("imgly_sticker_animated_heart", R.string.imgly_sticker_name_animated_heart, ImageSource.create(R.drawable.imgly_sticker_animated_heart)));
        stickerItems.add(new StickerItem("imgly_sticker_animated_movie_clap", R.string.imgly_sticker_name_animated_movie_clap, ImageSource.create(R.drawable.imgly_sticker_animated_movie_clap)));
        stickerItems.add(new StickerItem("imgly_sticker_animated_rainbow", R.string.imgly_sticker_name_animated_rainbow, ImageSource.create(R.drawable.imgly_sticker_animated_rainbow)));
        stickerItems.add(new StickerItem("imgly_sticker_animated_stars", R.string.imgly_sticker_name_animated_stars, ImageSource.create(R.drawable.imgly_sticker_animated_stars)));
        stickerItems.add(new StickerItem("imgly_sticker_animated_sun", R.string.imgly_sticker_name_animated_sun, ImageSource.create(R.drawable.imgly_sticker_animated_sun)));
        stickerItems.add(new StickerItem("imgly_sticker_animated_thumbs_up", R.string.imgly_sticker_name_animated_thumbs_up, ImageSource.create(R.drawable.imgly_sticker_animated_thumbs_up)));
        return new StickerCategory("imgly_sticker_category_animated",
                R.string.imgly_sticker_category_name_animated, thumbnail,
                stickerItems);
    }

    /**
     * Builds a fixed category of 20 entries: 15 badges, then 2 arrows, then 3 sprays. The numeric
     * suffixes are not sorted, for example 01, 04, 12, 06, so the written order is the list order.
     * Sorting these lines would change that order. The thumbnail uses badge_12, which is the third
     * entry, at index 2.
     */
    public static StickerCategory createShapesCategory() {
        ImageSource thumbnail = ImageSource
                .create(R.drawable.imgly_sticker_shapes_badge_12);
        NamedList<StickerItem> stickerItems = new NamedList<>();
        // Within this group, the id string, the name resource and the drawable of each entry all
        // carry the same shape and number suffix.
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_01", R.string.imgly_sticker_name_shapes_badge_01, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_01)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_04", R.string.imgly_sticker_name_shapes_badge_04, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_04)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_12", R.string.imgly_sticker_name_shapes_badge_12, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_12)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_06", R.string.imgly_sticker_name_shapes_badge_06, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_06)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_13", R.string.imgly_sticker_name_shapes_badge_13, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_13)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_36", R.string.imgly_sticker_name_shapes_badge_36, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_36)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_08", R.string.imgly_sticker_name_shapes_badge_08, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_08)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_11", R.string.imgly_sticker_name_shapes_badge_11, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_11)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_35", R.string.imgly_sticker_name_shapes_badge_35, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_35)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_28", R.string.imgly_sticker_name_shapes_badge_28, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_28)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_32", R.string.imgly_sticker_name_shapes_badge_32, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_32)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_15", R.string.imgly_sticker_name_shapes_badge_15, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_15)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_20", R.string.imgly_sticker_name_shapes_badge_20, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_20)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_18", R.string.imgly_sticker_name_shapes_badge_18, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_18)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_badge_19", R.string.imgly_sticker_name_shapes_badge_19, ImageSource.create(R.drawable.imgly_sticker_shapes_badge_19)));
        // The arrow entries start here, after the last badge, and are followed by the spray
        // entries.
        stickerItems.add(new StickerItem("imgly_sticker_shapes_arrow_02", R.string.imgly_sticker_name_shapes_arrow_02, ImageSource.create(R.drawable.imgly_sticker_shapes_arrow_02)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_arrow_03", R.string.imgly_sticker_name_shapes_arrow_03, ImageSource.create(R.drawable.imgly_sticker_shapes_arrow_03)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_spray_01", R.string.imgly_sticker_name_shapes_spray_01, ImageSource.create(R.drawable.imgly_sticker_shapes_spray_01)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_spray_04", R.string.imgly_sticker_name_shapes_spray_04, ImageSource.create(R.drawable.imgly_sticker_shapes_spray_04)));
        stickerItems.add(new StickerItem("imgly_sticker_shapes_spray_03", R.string.imgly_sticker_name_shapes_spray_03, ImageSource.create(R.drawable.imgly_sticker_shapes_spray_03)));

        return new StickerCategory("imgly_sticker_category_shapes",
                R.string.imgly_sticker_category_name_shapes, thumbnail,
                stickerItems);
    }



    /**
     * Returns 30 fonts in the written order. Unlike the sticker entries, each FontItem takes an id
     * string and a literal display label instead of a string resource, so the labels are the same
     * whatever the device language.
     */
    public static NamedList<FontItem> createFontList() {
        NamedList<FontItem> fontItems = new NamedList<>();
        // Open Sans is the first entry, at index 0 of the returned list.
        fontItems.add(new FontItem("imgly_font_open_sans_bold", "Open Sans"));
        fontItems.add(new FontItem("imgly_font_aleo_bold", "Aleo"));
        fontItems.add(new FontItem("imgly_font_amaticsc", "Amaticsc"));
        // The id is used exactly as written; any code that looks fonts up by id must use the same
        // string.
        fontItems.add(new FontItem("imgly_font_imgly_font_archivo_black", "Archivo"));
        fontItems.add(new FontItem("imgly_font_bungee_inline", "Bungee"));
        fontItems.add(new FontItem("imgly_font_campton_bold", "Campton"));
        fontItems.add(new FontItem("imgly_font_carter_one", "Carter"));
        fontItems.add(new FontItem("imgly_font_codystar", "Codystar"));
        fontItems.add(new FontItem("imgly_font_fira_sans_regular", "Fira Sans"));
        fontItems.add(new FontItem("imgly_font_galano_grotesque_bold", "Galano"));
        fontItems.add(new FontItem("imgly_font_krona_one", "Krona"));
        fontItems.add(new FontItem("imgly_font_kumar_one_outline", "Kumar"));
        fontItems.add(new FontItem("imgly_font_lobster", "Lobster"));
        fontItems.add(new FontItem("imgly_font_molle", "Molle"));
        fontItems.add(new FontItem("imgly_font_monoton", "Monoton"));
        fontItems.add(new FontItem("imgly_font_nixie_one", "Nixie"));
        fontItems.add(new FontItem("imgly_font_notable", "Notable"));
        // Two Ostrich Sans weights share a family, so their labels are shortened to "OstrichBlk"
        // and "OstrichBld" to keep them apart.
        fontItems.add(new FontItem("imgly_font_ostrich_sans_black", "OstrichBlk"));
        fontItems.add(new FontItem("imgly_font_ostrich_sans_bold", "OstrichBld"));
        fontItems.add(new FontItem("imgly_font_oswald_semi_bold", "Oswald"));
        fontItems.add(new FontItem("imgly_font_palanquin_dark_semi_bold", "Palanquin"));
        fontItems.add(new FontItem("imgly_font_permanent_marker", "Marker"));
        fontItems.add(new FontItem("imgly_font_poppins", "Poppins"));
        // Likewise, the two Roboto italic weights get the distinct labels "RobotoBlk" and
        // "RobotoLt".
        fontItems.add(new FontItem("imgly_font_roboto_black_italic", "RobotoBlk"));
        fontItems.add(new FontItem("imgly_font_roboto_light_italic", "RobotoLt"));
        fontItems.add(new FontItem("imgly_font_sancreek", "Sancreek"));
        fontItems.add(new FontItem("imgly_font_stint_ultra_expanded", "Stint"));
        fontItems.add(new FontItem("imgly_font_trash_hand", "Trashhand"));
        fontItems.add(new FontItem("imgly_font_vt323", "VT323"));
        fontItems.add(new FontItem("imgly_font_yeseva_one", "Yeseva"));

        // Every call builds and returns a new list with new FontItem objects, so a caller that
        // changes it does not affect later calls.
        return fontItems;
    }

}
