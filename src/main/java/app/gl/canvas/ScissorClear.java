/*
 * Tracks the active scissor rectangle on the GL context as a chain of states. withCrop records a
 * crop as fractions of a reference rectangle, with y flipped. apply makes the object the shared
 * current state and remembers the previous one. It then converts the fractions to render-buffer
 * pixels for glScissor, or turns the scissor test off when no crop was set. restore goes back by
 * reapplying the remembered state. The shared state is a delegated static property initialised
 * through ScissorClearFactory, and the companion's clear disables the scissor test while it
 * clears.
 */
package app.gl.canvas;

import android.opengl.GLES20;

import app.geometry.MultiRect;
import app.geometry.RelativeRect;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.math.MathKt;
import kotlin.reflect.KProperty;

public final class ScissorClear extends GlContextWatcher {
    public static final Companion Companion = new Companion(null);
    /**
     * Holds the state most recently applied; it is read through getCurrentScissorState and
     * replaced at the end of apply.
     */
    public static final LazyProperty<ScissorClear> currentState = new LazyProperty<>(ScissorClearFactory.INSTANCE);
    public boolean applied;
    public boolean cropSet;
    public ScissorClear savedState;
    public final RelativeRect transform = new RelativeRect();

    public static final class Companion {
        /**
         * Property metadata that the delegated currentState's getValue and setValue calls take as
         * their second argument.
         */
        public static final KProperty[] $$delegatedProperties;

        static {
            KProperty[] properties = new KProperty[1];
            MutablePropertyReference1Impl property = new MutablePropertyReference1Impl(ScissorClear.Companion.class, "currentScissorState",
                    "getCurrentScissorState()Lly/img/android/opengl/canvas/GlClearScissor;", 0);
            properties[0] = property;
            $$delegatedProperties = properties;
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        public final ScissorClear getCurrentScissorState() {
            return (ScissorClear) ScissorClear.currentState.getValue(ScissorClear.Companion, $$delegatedProperties[0]);
        }

        // Clears color and depth buffer with the scissor test switched off, then restores it if a crop is active.
        public final void clearColorBuffer(float r, float g, float b, float a) {
            // The state is read before glDisable, so the test is re-enabled only when the current
            // state is applied with a crop; a state without a crop leaves it off. 3089 is
            // GL_SCISSOR_TEST and 16640 the color plus depth buffer bits.
            int scissorEnabled = (getCurrentScissorState().applied && getCurrentScissorState().cropSet) ? 1 : 0;
            GLES20.glDisable(3089);
            GLES20.glClearColor(r, g, b, a);
            GLES20.glClear(16640);
            if (scissorEnabled != 0) {
                GLES20.glEnable(3089);
            }
        }

        public Companion() {
        }
    }

    public final ScissorClear withCrop(MultiRect crop, MultiRect reference) {
        Intrinsics.checkNotNullParameter(crop, "crop");
        Intrinsics.checkNotNullParameter(reference, "reference");
        RelativeRect transform = this.transform;
        float left = crop.left;
        float top = crop.top;
        float right = crop.right;
        float bottom = crop.bottom;
        transform.originX = reference.left;
        transform.originY = reference.top;
        // A zero reference width or height falls back to a scale of 1, so the divisions below stay
        // finite. Example: reference (0, 0, 200, 100) and crop (50, 20, 150, 70) give left 0.25,
        // top 0.2, right 0.75 and bottom 0.7, which the flip turns into top 0.3 and bottom 0.8.
        transform.scaleX = reference.width() == 0.0F ? 1.0 : reference.width();
        transform.scaleY = reference.height() == 0.0F ? 1.0 : reference.height();
        if (reference.height() == 0.0F) {
            transform.aspectRatio = 1.0;
        } else {
            transform.aspectRatio = (double) reference.width() / reference.height();
        }
        double cropLeft = left;
        double referenceLeft = transform.originX;
        double referenceWidth = transform.scaleX;
        transform.left = (cropLeft - referenceLeft) / referenceWidth;
        double referenceTop = transform.originY;
        double referenceHeight = transform.scaleY;
        transform.top = (top - referenceTop) / referenceHeight;
        transform.right = (right - referenceLeft) / referenceWidth;
        transform.bottom = (bottom - referenceTop) / referenceHeight;
        // flip the vertical axis to match the GL orientation
        double flippedBottom = 1.0 - transform.top;
        transform.top = 1.0 - transform.bottom;
        transform.bottom = flippedBottom;
        this.cropSet = true;
        return this;
    }

    @Override
    public void onRelease() {
    }

    public final void apply() {
        if (!this.applied) {
            this.applied = true;
            ScissorClear preScissorState = Companion.getCurrentScissorState();
            // Clearing the previous state's flag lets restore call its apply again without the
            // applied guard skipping it.
            preScissorState.applied = false;
            this.savedState = preScissorState;
            if (this.cropSet) {
                RenderBuffer.Companion renderBuffer = RenderBuffer.Companion;
                int width = renderBuffer.getWidth();
                int height = renderBuffer.getHeight();
                double viewWidth = width;
                double viewHeight = height;
                // The fractions are re-anchored to the render buffer's pixel size; without a
                // positive buffer size they stay mapped to the reference rectangle set by
                // withCrop.
                if (viewWidth > 0.0 && viewHeight > 0.0) {
                    this.transform.originX = 0.0;
                    this.transform.originY = 0.0;
                    this.transform.scaleX = viewWidth == 0.0 ? 1.0 : viewWidth;
                    this.transform.scaleY = viewHeight != 0.0 ? viewHeight : 1.0;
                    this.transform.aspectRatio = viewWidth / viewHeight;
                }
                MultiRect scissor = MultiRect.obtain(this.transform.toViewX(this.transform.left), this.transform.toViewY(this.transform.top), this.transform.toViewX(this.transform.right), this.transform.toViewY(this.transform.bottom));
                // The x and y origin are clamped at 0, while width and height are only rounded;
                // glScissor counts y from the bottom, which is why withCrop flipped the fractions.
                GLES20.glScissor(Math.max(MathKt.roundToInt(scissor.left), 0), Math.max(MathKt.roundToInt(scissor.top), 0), MathKt.roundToInt(scissor.width()), MathKt.roundToInt(scissor.height()));
                scissor.recycle2();
                GLES20.glEnable(3089);
            } else {
                GLES20.glDisable(3089);
            }
            currentState.setValue(Companion, Companion.$$delegatedProperties[0], this);
        }
    }

    public final void restore() {
        // Only an applied state restores, so a second restore call does nothing; the saved state's
        // apply also makes it the current state again.
        if (this.applied) {
            this.applied = false;
            ScissorClear restore = this.savedState;
            if (restore != null) {
                restore.apply();
            }
        }
    }
}
