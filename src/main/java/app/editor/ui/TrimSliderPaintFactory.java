package app.editor.ui;

import android.graphics.Typeface;

import app.text2.TextMeasure;

import ly.img.android.pesdk.ui.widgets.TrimSlider;

/**
 * Builds a TextMeasure for the trim slider's labels.
 */
public final class TrimSliderPaintFactory extends r3.i_2 implements q3.a_2 {
    public final TrimSlider slider;

    @Override
    public Object invoke() {
        Typeface typeface = Typeface.DEFAULT;
        TextMeasure textMeasure = new TextMeasure(typeface);
        // Paint.set copies every attribute of slider.G, the typeface included, over the default.
        textMeasure.getPaint().set(slider.G);
        return textMeasure;
    }

    public TrimSliderPaintFactory(TrimSlider slider) {
        super(0);
        this.slider = slider;
    }
}
