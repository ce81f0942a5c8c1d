/*
 * Render layer that does lazy setup before it draws, like GlDrawLayer but without the incomplete
 * flag or rebound hook. drawLayer initialises the setup blocks once, or again after a GL context
 * release or rebind. It retries glSetup until it succeeds, then optionally draws the previous
 * render context's texture before handing over to onDraw. The base glSetup creates the vertex
 * buffer and default image program that this pre-draw uses.
 */
package app.layer;

import android.opengl.GLES20;

import app.gl.canvas.GlBuffer;
import app.gl.canvas.GlContextWatcher;
import app.gltexture.RenderContext;
import app.render.program.DefaultImageProgram;
import app.state2.StateHandler2;

import request.DrawLayerRequest;

import kotlin.jvm.internal.Intrinsics;

public abstract class SetupBlockLayer extends RenderLayer {

    public boolean needBlocksInit;
    public boolean needSetup;
    public GlContextWatcher glContextDestroyDetector;

    public GlBuffer vertexBuffer;
    public DefaultImageProgram program;

    public abstract boolean isReady();

    public abstract void onDraw(DrawLayerRequest drawLayerRequest, RenderContext renderContext);

    /**
     * Returns true when it drew this call and false while setup is still pending.
     */
    public final boolean drawLayer(DrawLayerRequest drawLayerRequest, RenderContext lastRenderContext) {
        if (needBlocksInit) {
            needBlocksInit = false;
            needSetup = true;
            // Both callbacks force a full re-initialisation on the next drawLayer call. Unlike
            // GlDrawLayer, no subclass hook is called on a rebind.
            glContextDestroyDetector = new GlContextWatcher() {
                @Override
                public void onRebound() {
                    super.onRebound();
                    needBlocksInit = true;
                    needSetup = true;
                }

                @Override
                public void onRelease() {
                    needBlocksInit = true;
                    needSetup = true;
                }
            };

            // Calls all lazy value inits
            for (LazyValue value : getSetupBlocks()) {
                value.value = value.initializer.invoke();
            }
        }

        if (needSetup) {
            // If glSetup() was not executed and failed - then try to execute it again
            // glSetup() will tell us with it return result if the glSetup was complete or not.
            needSetup = !glSetup();
        }
        if (!needSetup) {
            // This pre-draw runs only when the show state reports canvas mode 16 and a previous
            // context exists. It binds the buffer to the program, binds the previous texture and
            // draws four vertices as a triangle strip. The checkNotNull calls throw if glSetup did
            // not create the buffer and program.
            if (getShowState().isCanvasModeSet(16) && lastRenderContext != null) {
                GlBuffer vertexBuffer = this.vertexBuffer;
                Intrinsics.checkNotNull(vertexBuffer);
                DefaultImageProgram program = this.program;
                Intrinsics.checkNotNull(program);
                vertexBuffer.bind(program);
                program = this.program;
                Intrinsics.checkNotNull(program);
                program.bindTexture(lastRenderContext);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                vertexBuffer = this.vertexBuffer;
                Intrinsics.checkNotNull(vertexBuffer);
                // The buffer is unbound before onDraw, so subclass drawing starts from an unbound
                // vertex state.
                vertexBuffer.unbind();
            }

            // onDraw is reached even when lastRenderContext is null; only the pre-draw is skipped
            // then.
            onDraw(drawLayerRequest, lastRenderContext);
            return true;
        }
        return false;
    }

    public SetupBlockLayer(StateHandler2 stateHandler) {
        super(stateHandler);
        // Both flags start true, so the first drawLayer call runs block initialisation and setup.
        needBlocksInit = true;
        needSetup = true;
    }

    @Override
    public boolean glSetup() {
        // Always succeeds. An override that returns without setting vertexBuffer and program makes
        // the mode-16 pre-draw throw.
        vertexBuffer = new GlBuffer(GlBuffer.DEFAULT, true);
        this.program = new app.render.program.DefaultImageProgram();
        return true;
    }
}
