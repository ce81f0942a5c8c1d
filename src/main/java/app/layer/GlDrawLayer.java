/*
 * Draws a GL layer only after its setup has finished, running the setup again whenever the GL
 * context is lost or rebound. glDrawLayer runs in order: the lazy setup blocks, then glSetup
 * (retried on later calls until it succeeds), then afterGlSetupDone once per successful setup, and
 * last onDrawLayer. The flags needBlocksInit and needSetup are shared with an anonymous
 * GlContextWatcher that sets both back to true. Subclasses can call flagAsIncomplete while drawing
 * so that the call reports an unfinished frame.
 */
package app.layer;

import app.gl.canvas.GlContextWatcher;
import app.state2.StateHandler2;

import request.DrawLayerRequest;

import kotlin.jvm.internal.Intrinsics;

public abstract class GlDrawLayer extends RenderLayer {

    public GlDrawLayer(final StateHandler2 stateHandler) {
        super(stateHandler);
    }

    /**
     * True at construction, so the first glDrawLayer call builds the setup blocks. The watcher
     * sets it true again after a release or rebind.
     */
    private boolean needBlocksInit = true;
    private boolean needSetup = true;
    private boolean isIncomplete;
    private GlContextWatcher glContextDestroyDetectionDummy;

    public final boolean getNeedSetup() {
        return needSetup;
    }

    public final void setNeedSetup(boolean value) {
        needSetup = value;
    }

    public final void flagAsIncomplete() {
        this.isIncomplete = true;
    }

    public final boolean isIncomplete() {
        return this.isIncomplete;
    }

    @Override
    public final void finalize() {
        glContextDestroyDetectionDummy = null;
    }

    public final boolean isSetupDone() {
        return !getNeedSetup();
    }

    public void afterGlSetupDone() {

    }

    public void onRebound() {

    }

    public abstract void onDrawLayer(DrawLayerRequest requested);

    public final boolean glDrawLayer(DrawLayerRequest requested) {
        Intrinsics.checkNotNullParameter(requested, "requested");
        boolean needSetup;

        // Cleared on every call, so the result only reflects flagAsIncomplete calls made during
        // this draw.
        isIncomplete = false;
        if (this.needBlocksInit) {
            this.needBlocksInit = false;
            this.needSetup = true;
            // The watcher is kept in a field. Its callbacks reset both flags, so the next call
            // rebuilds the blocks and reruns glSetup.
            this.glContextDestroyDetectionDummy = new GlContextWatcher() {

                @Override
                public void onRebound() {
                    super.onRebound();

                    needBlocksInit = true;
                    setNeedSetup(true);

                    // Only a rebind forwards to the layer's onRebound hook; a release just resets
                    // the flags.
                    GlDrawLayer.this.onRebound();
                }

                @Override
                public void onRelease() {
                    needBlocksInit = true;
                    setNeedSetup(true);
                }

            };

            // Each setup block's value is replaced by a fresh result from its initializer.
            for (LazyValue unit : getSetupBlocks()) {
                unit.value = unit.initializer.invoke();
            }
        }

        needSetup = getNeedSetup();
        if (needSetup) {
            // glSetup returns true when setup is finished. If it returns false, needSetup stays
            // set and setup is retried on the next call. Example: false on frame one returns false
            // with no drawing; true on frame two runs afterGlSetupDone and then draws.
            boolean val = glSetup();
            setNeedSetup(!val);
            needSetup = getNeedSetup();

            if (!needSetup) {
                afterGlSetupDone();
            }
        }

        needSetup = getNeedSetup();
        if (!needSetup) {
            onDrawLayer(requested);
            // True only if nothing called flagAsIncomplete during onDrawLayer.
            return !this.isIncomplete();
        }

        return false;
    }

    @Override
    public void onActivated() {
        super.onActivated();
        // Activation changes request a render so the new state shows.
        render();
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();
        render();
    }
}
