/*
 * Stateless static helpers: power-of-two rounding, small receiver-returning helpers, a view
 * transform reset, and drawing text scaled to fill a rectangle's width.
 */
package ly.img.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewCompat;

import app.geometry.MultiRect;
import app.text2.TextMeasure;
import random.Seedable;
import kotlin.reflect.KMutableProperty0;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public final class SdkUtils {

  /**
   * Rounds up to the next power of two.
   *
   * @param number base for the next power of two
   */
  public static final int nextPowerOfTwo(int number) {
    // Subtracting 1 first keeps exact powers unchanged (64 → 63 → 64). The shifts copy the top bit
    // into every lower bit: 37 → 36 (100100) → 111111 → 64. Input 0 returns 0, and inputs above
    // 2^30 wrap to Integer.MIN_VALUE.
    int next = number - 1;
    next |= next >> 1;
    next |= next >> 2;
    next |= next >> 4;
    next |= next >> 8;
    next |= next >> 16;
    next++;
    return next;
  }

  /**
   * Returns the receiver, so the call can be used inline where the value is created.
   */
  public static final <T extends Seedable> T addToPool(T receiver, HashSet<Seedable> pool) {
    Intrinsics.checkNotNullParameter(pool, "pool");
    pool.add(receiver);
    return receiver;
  }

  /**
   * Returns the value of the greatest key not above key. It returns null when no such key exists,
   * or when that key maps to null.
   */
  public static final <KEY, VALUE> VALUE floorValue(TreeMap<KEY, VALUE> treeMap, KEY key) {
    Intrinsics.checkNotNullParameter(treeMap, "$this$floorValue");
    Map.Entry<KEY, VALUE> floorEntry = treeMap.floorEntry(key);
    if (floorEntry == null) {
      return null;
    }
    return floorEntry.getValue();
  }

  /**
   * Stores t through the property and returns it for inline use.
   */
  public static final <T> T assignTo(T t, KMutableProperty0<? super T> property) {
    property.set(t);
    return t;
  }

  /**
   * Pivots are set to the centre of the measured size using integer division. The view's animator
   * listener and start delay are cleared.
   */
  public static void resetView(View view) {
    view.setAlpha(1.0f);
    view.setScaleY(1.0f);
    view.setScaleX(1.0f);
    view.setTranslationY(0.0f);
    view.setTranslationX(0.0f);
    view.setRotation(0.0f);
    view.setRotationY(0.0f);
    view.setRotationX(0.0f);
    view.setPivotY((float) (view.getMeasuredHeight() / 2));
    view.setPivotX((float) (view.getMeasuredWidth() / 2));
    ViewPropertyAnimatorCompat animator = ViewCompat.animate(view);
    animator.setListener(null);
    animator.setStartDelay(0L);
  }

  /**
   * Draws the given string at the top left corner of the given rect,
   * scaled so that its measured width matches the width of the rect.
   * If padding is true, the text is shifted by the offset of its measured bounds.
   */
  public static final void drawFittedText(Canvas canvas, String drawText, Paint paint, MultiRect frame, boolean padding) {
    Intrinsics.checkNotNullParameter(drawText, "text");
    Intrinsics.checkNotNullParameter(frame, "frame");

    canvas.save();
    // measure font
    Typeface textFont = paint.getTypeface();
    Intrinsics.checkNotNullExpressionValue(textFont, "paint.typeface");
    TextMeasure measure = new TextMeasure(textFont);

    Paint.Align textAlign = paint.getTextAlign();
    Intrinsics.checkNotNullExpressionValue(textAlign, "paint.textAlign");
    // The bounds are measured with 1000 as the size argument. The scale maps that measured width
    // onto the frame width, for example 250 / 1000 = 0.25.
    RectF measuredBounds = TextMeasure.measureBounds(measure, drawText, 1000.0f, null, 0.0f, textAlign, 12);

    // Optimum text scale
    float scale = frame.width() / measuredBounds.width();

    canvas.translate(frame.left, frame.top);
    canvas.scale(scale, scale);
    if (padding) {
      canvas.translate(-measuredBounds.left, -measuredBounds.top);
    }

    // Without padding, the text baseline sits on the frame's top edge after the translation.
    canvas.drawText(drawText, 0.0f, 0.0f, paint);
    canvas.restore();
  }

}
