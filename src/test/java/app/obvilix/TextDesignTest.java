package app.obvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.Supplier;

import app.layers.TextLayer;
import app.model.ObviLixElement;
import app.model.ObviLixLayout;
import app.state2.StateHandler;
import app.state2.StateHandler2;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import asset.FontAsset;
import ly.img.android.EditorMode;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.text_design.model.row.shearing.ObviLixRowForm;
import obvilix.SunshineTextStyle;
import obvilix.TextLineLayout;
import random.SeededRandom;
import random.Seedable;
import render2.LayoutRenderer;
import textlayout.LayoutResult;
import textlayout.WordRow;

@RunWith(Enclosed.class)
public class TextDesignTest {
    private static final String TEXT = "Happy birthday to you\nmy dear old friend";
    private static final String[] FONTS = {"abril_fatface_regular", "amberlight", "bungee_inline", "campton_bold",
            "galano_grotesque_bold", "handycheera_regular", "montserrat_light", "permanent_marker", "petit_formal_script",
            "rasa_500", "rasa_regular", "roboto_black", "roboto_black_italic", "roboto_light", "roboto_light_italic",
            "sue_ellen_francisco", "ultra", "wolesbro"};

    /** A state handler whose asset config holds the text-design fonts. */
    static StateHandler2 handler() {
        StateHandler2 handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.PESDK, new StateHandler(EditorMode.PESDK));
        AssetConfig assets = handler.getSettings(AssetConfig.class);
        for (String font : FONTS) {
            assets.addAssets(new FontAsset("imgly_font_" + font, "fonts/imgly_font_" + font + ".ttf"));
        }
        return handler;
    }

    /** Lays the text out the way the sticker renderer does: every picker seeded alike. */
    static ObviLixLayout layout(ObviLix design, StateHandler2 handler, long seed, String text) {
        design.stateHandler = handler;
        for (Seedable random : design.randoms) {
            random.setSeed(seed);
        }
        return design.createLayout(text, 1000f);
    }

    /** Row classes, sizes, fonts and element texts and frames, rounded. */
    static String describe(ObviLixLayout layout) {
        StringBuilder out = new StringBuilder();
        for (LayoutResult row : layout.rows) {
            out.append(row.getClass().getSimpleName()).append(' ').append(Math.round(row.size.width)).append('x')
                    .append(Math.round(row.size.height)).append(' ').append(row.attributes.font.id);
            for (ObviLixElement element : row.getElements()) {
                out.append(" [").append(element.text).append(' ').append(element.frame.toShortString()).append(']');
            }
            out.append('\n');
        }
        return out.toString();
    }

    @RunWith(ParameterizedRobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class EachDesign {
        private final Supplier<ObviLix> design;

        public EachDesign(String name, Supplier<ObviLix> design) {
            this.design = design;
        }

        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        public static Collection<Object[]> designs() {
            return Arrays.asList(new Object[][]{
                    {"blocks", (Supplier<ObviLix>) () -> new ObviLixBase("imgly_text_design_blocks", ObviLixBase.FONTS, ObviLixBase.DEFAULT_BANDEROLES)},
                    {"rotated", (Supplier<ObviLix>) RotatedObviLix::new},
                    {"blocks_light", (Supplier<ObviLix>) ObviLixBlocksLight::new},
                    {"text_lines", (Supplier<ObviLix>) TextLineLayout::new},
                    {"equal_width", (Supplier<ObviLix>) () -> new ObviLixEqualWidth("imgly_text_design_equal_width", ObviLixEqualWidth.FONTS)},
                    {"equal_width_fat", (Supplier<ObviLix>) ObviLixEqualWidthFat::new},
                    {"masked", (Supplier<ObviLix>) () -> new TormeRex("imgly_text_design_masked", TormeRex.FONTS)},
                    {"celebrate", (Supplier<ObviLix>) () -> new ObviLixHandycheera("imgly_text_design_celebrate", ObviLixHandycheera.FONTS, ObviLixHandycheera.defaultBanderoles)},
                    {"celebrate_simple", (Supplier<ObviLix>) ObviLixCelebrateSimple::new},
                    {"sunshine", (Supplier<ObviLix>) SunshineTextStyle::new},
                    {"particles", (Supplier<ObviLix>) ParticlesObviLix::new},
                    {"masked_badge", (Supplier<ObviLix>) MaskedBadgeObviLix::new},
                    {"watercolor", (Supplier<ObviLix>) WatercolorObviLix::new},
                    {"speech_bubble", (Supplier<ObviLix>) () -> new RobotoObviLix("imgly_text_design_masked_speech_bubble", RobotoObviLix.FONTS)},
                    {"speech_bubble_comic", (Supplier<ObviLix>) MaskedSpeechBubbleObviLix::new},
                    {"multiline", (Supplier<ObviLix>) MultilineObviLix::new}});
        }

        @Test
        public void laysOutEveryWordInRowsInsideTheWidthTheSameWayForASeed() {
            StateHandler2 handler = handler();
            ObviLix design = this.design.get();
            ObviLixLayout layout = layout(design, handler, 42L, TEXT);
            String rows = describe(layout);
            assertTrue(rows, !layout.rows.isEmpty());
            float inner = 1000f * (1 - design.bounds.left - design.bounds.right);
            for (LayoutResult row : layout.rows) {
                assertTrue(rows, row.size.width > 0 && row.size.width <= inner + 0.01f && row.size.height > 0);
                for (ObviLixElement element : row.getElements()) {
                    assertTrue(rows, element.frame.left >= -0.5f && element.frame.right <= row.size.width + 0.5f);
                }
            }
            for (String word : TEXT.toLowerCase().split("\\s+")) {
                assertTrue(rows, rows.toLowerCase().contains(word));
            }
            assertEquals(rows, describe(layout(this.design.get(), handler, 42L, TEXT)));
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Rules {
        @Test
        public void linesWrapIntoEvenRowsByLength() {
            ObviLix design = new ObviLix("plain", ObviLixBase.FONTS);
            ArrayList<StringList> lines = design.splitLines("  one two   three four five \n\n six ");
            assertEquals(2, lines.size());
            StringList longLine = new StringList(Arrays.asList("aaaaaaaaaa", "bbbbbbbbbb", "cc", "dd", "ee"));
            // 26 letters give two words per row: three rows, the first ones taking the extra word.
            assertEquals(Arrays.asList(Arrays.asList("aaaaaaaaaa", "bbbbbbbbbb"), Arrays.asList("cc", "dd"), Arrays.asList("ee")),
                    design.wrapLines(new ArrayList<>(Collections.singletonList(longLine))));
            // Handycheera counts 70% of the words and allows a word per five letters: one row.
            ObviLixHandycheera handy = new ObviLixHandycheera("h", ObviLixHandycheera.FONTS, ObviLixHandycheera.defaultBanderoles);
            assertEquals(1, handy.wrapLines(new ArrayList<>(Collections.singletonList(longLine))).size());
        }

        @Test
        public void aZeroSeedStillVariesThePicks() {
            // A new design layer's seed is 0 until a design is picked again.
            SeededRandom random = new SeededRandom(0L);
            HashSet<Integer> picks = new HashSet<>();
            for (int i = 0; i < 10; i++) {
                picks.add(random.nextInt(100));
            }
            assertTrue(picks.toString(), picks.size() > 1);
        }

        @Test
        public void rotatedDesignFramesUpperCaseRowsWithShearedForms() {
            ObviLixLayout layout = layout(new RotatedObviLix(), handler(), 9L, "one two three");
            LayoutResult first = layout.rows.get(0);
            LayoutResult last = layout.rows.get(layout.rows.size() - 1);
            assertTrue(first instanceof ObviLixRowForm && last instanceof ObviLixRowForm);
            assertEquals(-0.1f, first.skew, 0f);
            assertEquals(30f, first.size.height, 0f);
            for (LayoutResult row : layout.rows.subList(1, layout.rows.size() - 1)) {
                assertEquals(-0.1f, ((WordRow) row).tracking, 0f);
                assertEquals(row.text.toString().toUpperCase(), row.text.toString());
            }
        }

        @Test
        public void maskedRowCutsTheTextOutOfItsBanderole() {
            ObviLixBase design = new ObviLixBase("imgly_text_design_blocks", ObviLixBase.FONTS, ObviLixBase.DEFAULT_BANDEROLES);
            design.stateHandler = handler();
            ObviLixAttributes attributes = new ObviLixAttributes(design.fontAssets()[0], 0, 0, null, 0.0F, 30);
            TextLayer row = (TextLayer) design.createWordLine(new StringList(Arrays.asList("HELLO", "YOU")), ObviLixBase.WordMode.masked, 1000f, attributes);
            row.layout();
            assertTrue(design.maskUsed && row.locked);
            LayoutRenderer renderer = new LayoutRenderer(null);
            renderer.layout = new ObviLixLayout("", new ArrayList<>(), design.bounds, 0f, Collections.singletonList(row), null, 1000f);
            Bitmap masked = draw(renderer);
            row.locked = false;
            Bitmap plain = draw(renderer);
            // Unmasked, the text is white on the red banderole; masked, the banderole has holes there.
            int text = 0;
            int cut = 0;
            for (int y = 0; y < plain.getHeight(); y++) {
                for (int x = 0; x < plain.getWidth(); x++) {
                    assertTrue(masked.getPixel(x, y) != Color.WHITE);
                    if (plain.getPixel(x, y) == Color.WHITE) {
                        text++;
                        cut += Color.alpha(masked.getPixel(x, y)) == 0 ? 1 : 0;
                    } else if (plain.getPixel(x, y) == Color.RED) {
                        assertEquals(Color.RED, masked.getPixel(x, y));
                    }
                }
            }
            assertTrue(text > 0 && cut > text * 9 / 10);
        }

        private static Bitmap draw(LayoutRenderer renderer) {
            Bitmap bitmap = Bitmap.createBitmap(300, Math.round(300 / renderer.getScale()), Bitmap.Config.ARGB_8888);
            renderer.draw(new Canvas(bitmap), 300, Color.RED, false);
            return bitmap;
        }
    }
}
