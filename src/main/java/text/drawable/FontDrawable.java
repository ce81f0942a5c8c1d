/*
 * The context is held weakly, so a drawable never keeps it alive, and getContext returns null once
 * the context is gone. The state handler is looked up from that context on first use and then
 * cached; setStateHandler replaces it, and setting null makes the next get look it up again.
 * getDrawableFont builds a new TextMeasure for the chosen font on every call.
 */
package text.drawable;

import android.content.Context;

import java.lang.ref.WeakReference;

import app.state2.StateHandler2;
import app.state2.StateHandlerAware;
import app.text2.TextMeasure;

import asset.FontAsset;

import ly.img.android.pesdk.backend.decoder.vector.CanvasDecoderDrawable;

/**
 * A sticker drawn from text in one of the sticker fonts. It finds its state handler through the
 * context it is made with, unless one is set.
 */
public abstract class FontDrawable extends CanvasDecoderDrawable implements StateHandlerAware {

    /**
     * The sticker fonts, each the file assets/fonts/ID.ttf.
     */
    public enum FontName {
        OpenSans("imgly_font_open_sans_bold"),
        NunitoBold("imgly_font_nunito_bold");

        /**
         * Names both the font asset and its file, e.g. OpenSans reads
         * fonts/imgly_font_open_sans_bold.ttf.
         */
        public final String fontId;

        FontName(String fontId) {
            this.fontId = fontId;
        }
    }

    private final WeakReference<Context> context;
    private StateHandler2 stateHandler;

    public FontDrawable(Context context) {
        this.context = new WeakReference<>(context);
    }

    public Context getContext() {
        return context.get();
    }

    @Override
    public StateHandler2 getStateHandler() {
        // A lookup only runs while no handler is cached, so a set handler is never replaced by the
        // context's.
        if (stateHandler == null) {
            stateHandler = StateHandler2.fromContext(getContext());
        }
        return stateHandler;
    }

    @Override
    public void setStateHandler(StateHandler2 stateHandler) {
        this.stateHandler = stateHandler;
    }

    public TextMeasure getDrawableFont(FontName fontName) {
        // A new TextMeasure on each call; StyledTextDrawable calls it once and keeps the result.
        return new TextMeasure(new FontAsset(fontName.fontId, "fonts/" + fontName.fontId + ".ttf"));
    }
}
