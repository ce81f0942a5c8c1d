/*
 * Tests the text design pieces: LayoutRenderer's scale and drawing of an ObviLixLayout built from
 * three kinds of rows, TextWrapper's line breaking, and ObviLixRowForm's bars. The layout helper
 * lays out every row at a width of 1000 before wrapping them in an ObviLixLayout, so the renderer
 * only measures and paints finished rows. The drawing tests count fully opaque pixels to tell
 * drawn text from empty space. The inverted drawing is checked pixel by pixel against a plain one.
 */
package render2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.geometry.MultiRect;
import app.model.ObviLixLayout;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import asset.FontAsset;
import layout2.ThreePartTextLayout;
import linebreak.TextWrapper;
import linedecoration.LineDecoration;
import ly.img.android.SdkCore;
import ly.img.android.pesdk.backend.text_design.model.row.shearing.ObviLixRowForm;
import textlayout.LayoutResult;
import textlayout.WordLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutRendererTest {
    private FontAsset font;

    @Before
    public void setUp() {
        // Set before anything else so that code reading SdkCore.appContext sees the test
        // application.
        SdkCore.appContext = RuntimeEnvironment.getApplication();
        font = new FontAsset("imgly_font_roboto_black", "fonts/imgly_font_roboto_black.ttf");
    }

    private ObviLixAttributes attributes() {
        return new ObviLixAttributes(font, 0, 0, null, 0.0f, 30);
    }

    private static StringList words(String... words) {
        return new StringList(Arrays.asList(words));
    }

    private ObviLixLayout layout(MultiRect insets) {
        List<LayoutResult> rows = new ArrayList<>();
        rows.add(new WordLayout(words("HELLO", "WORLD"), 1000f, attributes()));
        rows.add(new ThreePartTextLayout(words("one", "two", "three"), 1000f, attributes(), ThreePartTextLayout.Side.left));
        rows.add(new LineDecoration(1000f, 40f, 0f, LineDecoration.LineType.longAndShortLine));
        for (LayoutResult row : rows) {
            // Each row computes its size and element frames here; the assertions read these, so
            // layout must run before the rows are assembled.
            row.layout();
        }
        // The 0.02 is the gap between rows as a share of the width, 20 units at width 1000, which
        // is what the expected scale below accounts for.
        return new ObviLixLayout("", new ArrayList<>(), insets, 0.02f, rows, null, 1000f);
    }

    @Test
    public void rowsAreLaidOutInsideTheWidthAndStacked() {
        ObviLixLayout layout = layout(MultiRect.obtainEmpty());
        float height = 0;
        for (LayoutResult row : layout.rows) {
            assertTrue(row.size.height > 0);
            for (app.model.ObviLixElement element : row.getElements()) {
                // Half a unit of slack on each side allows for float rounding in the element
                // frames.
                assertTrue(element.frame.toString(), element.frame.left >= -0.5f && element.frame.right <= 1000.5f);
            }
            height += row.size.height;
        }
        LayoutRenderer renderer = new LayoutRenderer(null);
        // For example, rows 300 high in total would give a scale of 1000 / (300 + 40), about 2.94.
        renderer.layout = layout;
        // Width over the rows' heights and two gaps of 2% of the width.
        assertEquals(1000f / (height + 2 * 20f), renderer.getScale(), 1e-4f);
    }

    @Test
    public void drawsTheLayoutOntoABitmapOfTheRequestedSize() {
        MultiRect insets = MultiRect.obtain(0.05f, 0.05f, 0.05f, 0.05f);
        LayoutRenderer renderer = new LayoutRenderer(null);
        renderer.layout = layout(insets);
        int width = 400;
        // The height follows from the scale, so the bitmap keeps the layout's aspect ratio.
        int height = Math.round(width / renderer.getScale());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // With false the text is painted in the given color; the next test uses true to cut the
        // text out of a filled background.
        renderer.draw(new Canvas(bitmap), width, Color.RED, false);
        int drawn = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) == 255) {
                    // Every opaque pixel must be exactly the requested red.
                    assertEquals(Color.RED, pixel | 0xFF000000);
                    drawn++;
                }
            }
        }
        // More than 2% of the bitmap must be covered, which shows the rows were actually painted.
        assertTrue(drawn > width * height / 50);
        // The insets stay empty.
        for (int x = 0; x < width; x++) {
            assertEquals(0, Color.alpha(bitmap.getPixel(x, 0)));
            assertEquals(0, Color.alpha(bitmap.getPixel(x, height - 1)));
        }
    }

    @Test
    public void hiddenTextIsCutOutOfTheBackground() {
        LayoutRenderer renderer = new LayoutRenderer(null);
        renderer.layout = layout(MultiRect.obtain(0.05f, 0.05f, 0.05f, 0.05f));
        int width = 300;
        int height = Math.round(width / renderer.getScale());
        Bitmap plain = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(plain), width, Color.BLUE, false);
        Bitmap inverted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(inverted), width, Color.BLUE, true);
        int text = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int alpha = Color.alpha(plain.getPixel(x, y));
                // Only fully opaque and fully clear pixels are compared; antialiased edges in
                // between are skipped.
                if (alpha == 255) {
                    text++;
                    assertEquals(0, Color.alpha(inverted.getPixel(x, y)));
                } else if (alpha == 0) {
                    // Where the plain drawing left nothing, the inverted one must show the
                    // background color.
                    assertEquals(Color.BLUE, inverted.getPixel(x, y));
                }
            }
        }
        assertTrue(text > 0);
    }

    @Test
    public void textWrapperBreaksAtSpacesUnlessAllowedElsewhere() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(100f);
        TextWrapper wrapper = new TextWrapper();
        // At first, lines may break only at spaces.
        wrapper.wrapWithoutSpaces = false;
        // The newline forces a break, giving two lines, and the width becomes that of the widest
        // line, "cccccccc".
        wrapper.setText("aa bb\ncccccccc", true, paint);
        assertEquals(2, wrapper.lineCount);
        assertEquals(wrapper.measureWidth("cccccccc", 0, 8), wrapper.width);
        // Narrowing the width to that of "aa " leaves no room for "bb" on the first line.
        wrapper.width = wrapper.measureWidth("aa ", 0, 3);
        wrapper.relayout();
        // "bb" moves to its own line; the long word keeps one line although it is too wide.
        assertEquals(3, wrapper.lineCount);
        // The entry after the last line starts with -1, which marks the end of the line table.
        assertEquals(-1, wrapper.lines[3][0]);
        assertEquals("cccccccc", wrapper.text.substring(wrapper.lines[2][0], wrapper.lines[2][1]));
        wrapper.wrapWithoutSpaces = true;
        // Once breaks inside words are allowed, the long word splits as well, so there are more
        // than three lines.
        wrapper.relayout();
        assertTrue(wrapper.lineCount > 3);
    }

    @Test
    public void punctuatedFormsLeaveGapsInTheirBar() {
        int[] covered = new int[2];
        ObviLixRowForm.FormType[] types = {ObviLixRowForm.FormType.doubleRect, ObviLixRowForm.FormType.doubleRectFirstPunctuated};
        for (int i = 0; i < 2; i++) {
            ObviLixRowForm form = new ObviLixRowForm(200f, 20f, -0.1f, types[i]);
            form.layout();
            // The form keeps the requested height of 20.
            assertEquals(20f, form.size.height, 0f);
            // Drawn in black so that every covered pixel has nonzero alpha.
            form.attributes.tintColor = Color.BLACK;
            Bitmap bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
            form.drawForeground(new Canvas(bitmap));
            // Gap between the two bars.
            assertEquals(0, Color.alpha(bitmap.getPixel(100, 10)));
            for (int x = 0; x < 200; x++) {
                // Row 3 crosses the bars; counting pixels with any alpha there measures how much
                // of the 200-pixel width is covered.
                covered[i] += Color.alpha(bitmap.getPixel(x, 3)) > 0 ? 1 : 0;
            }
        }
        // The plain double bar covers the whole row, while the punctuated form covers roughly half
        // of it, leaving gaps.
        assertEquals(200, covered[0]);
        assertTrue(covered[1] > 80 && covered[1] < 120);
    }
}
