/*
 * A GL view that draws the current preview texture from RoxLoadOperation's preview holder. Each
 * frame is cleared to opaque black, then the texture is drawn through a lazily created shape and
 * shader program. isContinuous is true, and while continuousRendering is set, each frame posts a
 * request for the next one.
 */
package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.opengl.GLES20;
import android.util.AttributeSet;

import app.glview.GlView;

import app.gltexture.GlTexture;
import app.gltexture.MultiTexture;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.gl.canvas.BitmapSource;
import app.gl.canvas.LazyProperty;
import app.render.program.DefaultImageProgram;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;

import app.dallebex.DefaultSettingsProvider;
import app.dallebex.ToolPanelProvider;

public class ThumbnailView extends GlView {
    /**
     * Property descriptors handed to the lazy getters: index 0 is the shape and index 1 is the
     * draw program.
     */
    public static final KProperty[] properties = {
            Reflection.property1(new PropertyReference1Impl(ThumbnailView.class, "shape", "getShape()Lly/img/android/opengl/canvas/GlRect;", 0)),
            Reflection.property1(new PropertyReference1Impl(ThumbnailView.class, "shapeDrawProgram", "getShapeDrawProgram()Lly/img/android/opengl/programs/GlProgramShapeDraw;", 0))
    };
    /**
     * The shape and program are only built, by their providers, on the first getValue call, which
     * happens on the GL thread inside onDrawGl.
     */
    public final LazyProperty shapeProperty = new LazyProperty<>(DefaultSettingsProvider.INSTANCE);
    public final LazyProperty shapeDrawProgramProperty = new LazyProperty<>(ToolPanelProvider.INSTANCE);

    @Override
    public boolean isContinuous() {
        return true;
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onDrawGl() {
        // Clearing first means frames without a preview texture show plain black.
        GLES20.glClearColor(0f, 0f, 0f, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GlTexture texture = RoxLoadOperation.previewHolder.getPreviewTexture();
        if (texture != null) {
            getShapeDrawProgram().prepare(false, MultiTexture.TextureMode.NATIVE_MIP_MAP, 1);

            BitmapSource shape = getShape();
            DefaultImageProgram shapeDrawProgram = getShapeDrawProgram();
            // Bind, texture, draw and unbind must run in this order, so the program samples the
            // preview while the shape is drawn.
            shape.bind(shapeDrawProgram);
            shapeDrawProgram.bindTexture(texture);
            shape.draw();
            shape.unbind();
        }

        if (continuousRendering) {
            // The next render is posted to the view's thread rather than requested from inside the
            // current frame.
            post(new Runnable() {
                @Override
                public final void run() {
                    requestRender();
                }
            });
        }
    }

    private final BitmapSource getShape() {
        return (BitmapSource) this.shapeProperty.getValue(this, properties[0]);
    }

    private final DefaultImageProgram getShapeDrawProgram() {
        return (DefaultImageProgram) this.shapeDrawProgramProperty.getValue(this, properties[1]);
    }
}
