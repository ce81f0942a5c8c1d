/*
 * Zero-argument Kotlin function that creates a new TextMeasure on each invoke, built on the
 * default typeface. It copies the attributes of the slider's Paint G into the measurer's paint
 * with Paint.set. The same slider reference is kept for every call, so each result reflects G as
 * it is at that moment.
 */
package app.editor.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.graphics.Typeface;

import app.text2.TextMeasure;

import ly.img.android.pesdk.ui.widgets.TrimSlider;

public final class TrimSliderPaintFactory extends Lambda implements Function0 {
    public final TrimSlider slider;

    @Override
    public Object invoke() {
        Typeface typeface = Typeface.DEFAULT;
        TextMeasure textMeasure = new TextMeasure(typeface);
        textMeasure.getPaint().set(slider.G);
        return textMeasure;
    }

    public TrimSliderPaintFactory(TrimSlider slider) {
        super(0);
        this.slider = slider;
    }
}
