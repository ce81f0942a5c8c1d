/*
 * Receives the outcome of an asynchronous font load and hands the typeface, or fallbackTypeface on
 * failure, to the host's TextViewState. The state is recalculated only when the typeface actually
 * changes, and results reaching a cancelled callback are dropped.
 */
package ui.text;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

import widget.TextViewDelegate;
import widget.TextViewState;

public final class TypefaceCallback extends TextAppearanceFontCallback {
    public final Host host;
    public final Typeface fallbackTypeface;
    public boolean cancelled;

    public TypefaceCallback(Host host, Typeface fallbackTypeface) {
        this.fallbackTypeface = fallbackTypeface;
        this.host = host;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        setTypeface(fallbackTypeface);
    }

    @Override
    public void onFontRetrieved(Typeface tf, boolean fromCache) {
        setTypeface(tf);
    }

    /**
     * Cancels whatever callback the state currently holds, which may be this one, so later results
     * from it are ignored; the host must be a TextViewDelegate or the cast throws.
     */
    public final void setTypeface(Typeface typeface) {
        if (!cancelled) {
            TextViewState state = ((TextViewDelegate) host).state;
            TypefaceCallback callback = state.typefaceCallback;
            if (callback != null) {
                callback.cancelled = true;
            }
            boolean changed;
            // Compares by reference, so handing over the same Typeface instance again skips
            // recalculation.
            if (state.typeface != typeface) {
                state.typeface = typeface;
                changed = true;
            } else {
                changed = false;
            }
            if (changed) {
                state.recalculate();
            }
        }
    }

    public interface Host {
    }
}
