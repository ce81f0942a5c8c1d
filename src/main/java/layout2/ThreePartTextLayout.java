/*
 * Lays out text as three blocks. The first two are stacked in one column that shares a single
 * width, and the third sits beside that column at the same height. Each part is measured at a
 * reference width of 1000, fitted into the column and the row, and the results are used to place
 * three pooled rectangles. The side setting picks which parts go where and whether the column sits
 * on the right or the left. The method sets size.height as a side effect, and it returns one
 * element per part.
 */
package layout2;

import app.geometry.MultiRect;
import app.model.ObviLixElement;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import app.text2.TextMeasure;

import kotlin.NoWhenBranchMatchedException;

import textlayout.LayoutResult;

import java.util.ArrayList;
import java.util.List;

public final class ThreePartTextLayout extends LayoutResult {
    public static enum Side {
        right,
        left,
    }

    public Side side;

    public ThreePartTextLayout(StringList text, float widthPercent,
                               ObviLixAttributes attributes, Side side) {
        super(text, widthPercent, attributes);
        this.side = side;
    }

    @Override
    public List<ObviLixElement> layout() {
        int size = text.size();
        List<String> headlineParts;
        String[] arr = null;
        // Empty text gives no elements and leaves size untouched.
        if (size <= 0) {
            return new ArrayList<ObviLixElement>();
        }
        headlineParts = text.splitEvenly(3);
        // right is ordinal 0 and puts parts 1 and 2 in the column with part 0 beside it; left
        // keeps the parts in order.
        switch (side.ordinal()) {
            case 0:
                arr = new String[3];
                arr[0] = headlineParts.get(1);
                arr[1] = headlineParts.get(2);
                arr[2] = headlineParts.get(0);
                break;
            case 1:
                arr = new String[3];
                arr[0] = headlineParts.get(0);
                arr[1] = headlineParts.get(1);
                arr[2] = headlineParts.get(2);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        TextMeasure textMeasure = new TextMeasure(attributes.font);
        String[] content = arr;

        MultiRect[] bounds = new MultiRect[content.length];

        for (int i = 0; i < bounds.length; i++) {
            String value = content[i];
            bounds[i] = TextMeasure.measureBounds(textMeasure, value, 1000f, null, 0f, null, 28);
        }
        float aW = bounds[0].width();
        float aH = bounds[0].height();
        float bW = bounds[1].width();
        // Scales both column parts to one shared width W so that their heights add up to 950,
        // which gives W = aW·bW·950 / (aH·bW + bH·aW). Example: part a measures 500×100 and part b
        // measures 250×100, so the sum is 75000, W ≈ 1583.3, a's height is ≈ 316.7 and b's height
        // is ≈ 633.3.
        float aBoxH = bounds[1].height() * aW;
        float bBoxH = aH * bW;
        float sum = aBoxH + bBoxH;
        float textHSharedW = 950f;
        float sharedW = aW * bW * textHSharedW / sum;
        // Despite its name, this is the height of the first column part at the shared width,
        // W·aH/aW.
        float bH = bBoxH * textHSharedW / sum;

        // width and height of the first part, then of the second part
        float[] slots = {sharedW, bH, sharedW, textHSharedW - bH};

        float parentW = this.size.width;
        float marginWRel = 0.02f;

        float parentWithMarginW = parentW - parentW * marginWRel;

        float cW = bounds[2].width();
        float cH = bounds[2].height();
        float leftArea = slots[0] * cH;

        // Fits the column and the third part side by side into 98% of the parent width at a common
        // height H, treating the column as 1000 tall. Its width becomes slots[0]·H/1000 and the
        // third part's width becomes cW·H/cH, so H = 1000·cH·P / (cW·1000 + slots[0]·cH).
        float wRelDenominator = cW * 1000f + leftArea;

        float aFinalW = leftArea * parentWithMarginW / wRelDenominator;
        float bFinalW = 1000f * cH * parentWithMarginW / wRelDenominator;
        // Column width, common height, then the third part's width, which is the remainder of the
        // usable width, and its height.
        float[] slots2 = new float[]{aFinalW, bFinalW, parentWithMarginW - aFinalW, bFinalW};

        float realSizeSelf = slots2[0];
        float realSizePrevious = slots[0];
        // Rescales the column so that its width equals aFinalW; its two heights then add up to
        // 0.95·H, leaving 0.05·H for the gap below.
        float rel = realSizeSelf / realSizePrevious;

        for (int i = 0; i < 4; i++) {
            slots[i] = rel * slots[i];
        }
        float left = 0f;
        float right = 0f;
        // The 2% margin goes between the column and the third part: for right the third part
        // starts at x = 0 and the column follows it, and for left the reverse.
        switch (side.ordinal()) {
            case 0:
                left = left + slots2[2];
                left = left + (this.size.width * marginWRel);
                break;
            case 1:
                right = right + slots2[0];
                right = right + (this.size.width * marginWRel);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        float right2 = right;
        float left2 = left;

        MultiRect[] rects = {MultiRect.obtainFromPool(), MultiRect.obtainFromPool(), MultiRect
                .obtainFromPool()};

        rects[0].setLeftClamped(left2);
        rects[0].setTopClamped(0f);
        rects[0].setRightClamped(rects[0].left + slots[0]);
        rects[0].setBottomClamped(rects[0].top + slots[1]);

        rects[1].setLeftClamped(left2);
        // The second column part starts below the first after a gap of 5% of the row height, so
        // the column ends exactly at H.
        rects[1].setTopClamped(slots[1] + (slots2[1] * 0.05f));
        rects[1].setRightClamped(rects[1].left + slots[2]);
        rects[1].setBottomClamped(rects[1].top + slots[3]);

        rects[2].setLeftClamped(right2);
        rects[2].setTopClamped(0f);
        rects[2].setRightClamped(rects[2].left + slots2[2]);
        rects[2].setBottomClamped(rects[2].top + slots2[3]);
        // Records the final height as 1.05 times the row height.
        this.size.height = slots2[1] + (slots2[1] * 0.05f);
        ArrayList<ObviLixElement> result = new ArrayList<ObviLixElement>(3);
        for (int i = 0; i < 3; i++) {
            result.add(new ObviLixElement(content[i], rects[i], attributes.font, 0f, true, 8));
        }
        return result;
    }
}
