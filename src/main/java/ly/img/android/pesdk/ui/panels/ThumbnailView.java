package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.opengl.GLES20;
import android.util.AttributeSet;

import glview.GlBaseView;

import app.gltexture.GlTexture;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;

import app.dallebex.DefaultSettingsProvider;
import app.dallebex.ToolPanelProvider;

/**
 * GL view that keeps redrawing a texture taken from RoxLoadOperation.
 */
public class ThumbnailView extends GlBaseView {
    /**
     * The order must match the getters below: shape uses index 0 and shapeDrawProgram uses index
     * 1.
     */
    public static final KProperty[] properties = {
            Reflection.property1(new PropertyReference1Impl(ThumbnailView.class, "shape", "getShape()Lly/img/android/opengl/canvas/GlRect;", 0)),
            Reflection.property1(new PropertyReference1Impl(ThumbnailView.class, "shapeDrawProgram", "getShapeDrawProgram()Lly/img/android/opengl/programs/GlProgramShapeDraw;", 0))
    };
    public final ValueDelegate shapeProperty = new ValueDelegate<>(DefaultSettingsProvider.INSTANCE);
    public final ValueDelegate shapeDrawProgramProperty = new ValueDelegate<>(ToolPanelProvider.INSTANCE);

    @Override
    public boolean isContinuous() {
        return true;
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onGlDraw() {
        // Cleared to opaque black every frame, so the view stays black while no texture is
        // available.
        GLES20.glClearColor(0f, 0f, 0f, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GlTexture texture = RoxLoadOperation.n.a();
        if (texture != null) {
            getShapeDrawProgram().p(false);

            GlRect shape = getShape();
            GlProgramShapeDraw shapeDrawProgram = getShapeDrawProgram();
            shape.f(shapeDrawProgram);
            shapeDrawProgram.r(texture);
            shape.j();
            shape.e();
        }

        if (needsRedraw) {
            // The redraw is posted so it runs after the current frame has finished.
            post(new Runnable() {
                @Override
                public final void run() {
                    redraw();
                }
            });
        }
    }

    private final GlRect getShape() {
        return (GlRect) this.shapeProperty.getValue(properties[0]);
    }

    private final GlProgramShapeDraw getShapeDrawProgram() {
        return (GlProgramShapeDraw) this.shapeDrawProgramProperty.getValue(properties[1]);
    }
}
