/*
 * Drives an OpenGL preview that draws the current preview image through the chosen filter at full
 * strength. Each frame clears to opaque black and fetches the preview texture. It then picks one
 * of three programs by the filter's runtime type: a 3D LUT program, a duotone program, or a plain
 * image program for any other filter. The shape, the programs and the LUT texture come from
 * delegate fields on demand. The LUT bitmap is uploaded only when a shared atomic flag, raised by
 * setFilter and glSetup, is consumed by the next frame that draws a LutFilter.
 */
package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.opengl.GLES20;
import android.util.AttributeSet;

import app.gl.canvas.BitmapSource;

import app.gltexture.GlTexture;

import app.gltexture.GlTexture2;
import app.gltexture.MultiTexture;

import app.render.program.DefaultImageProgram;

import app.dallebex.AssetStateFactory;
import app.dallebex.BitmapSourceFactory;
import app.dallebex.GalleryStateFactory;
import app.dallebex.SerializerFactory;
import app.dallebex.TextureParamsFactory;

import filters.DuoToneProgram;
import filters.Lut3dProgram;

import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;

import app.glview.GlView;

import kotlin.jvm.internal.PropertyReference1Impl;

import kotlin.reflect.KProperty;

import app.filter.base.DuotoneFilter;
import ly.img.android.pesdk.backend.filter.FilterAsset;
import app.filter.base.LutFilter;

import app.gl.canvas.LazyProperty;

public class FilterPreviewView extends GlView {
    // Property references handed to the lazily created GL objects below.
    public static final KProperty[] PROPERTIES = {
            new PropertyReference1Impl(FilterPreviewView.class, "shape", "getShape()Lly/img/android/opengl/canvas/GlRect;", 0),
            new PropertyReference1Impl(FilterPreviewView.class, "lutProgram", "getLutProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgram3DLut;", 0),
            new PropertyReference1Impl(FilterPreviewView.class, "duoToneProgram", "getDuoToneProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramDuoTone;", 0),
            new PropertyReference1Impl(FilterPreviewView.class, "shapeDrawProgram", "getShapeDrawProgram()Lly/img/android/opengl/programs/GlProgramShapeDraw;", 0),
            new PropertyReference1Impl(FilterPreviewView.class, "lutTexture", "getLutTexture()Lly/img/android/opengl/textures/GlImageTexture;", 0)
    };
    /**
     * Each delegate supplies its object through getValue, called with the PROPERTIES entry at the
     * matching index by the private getters below.
     */
    public final LazyProperty shapeDelegate = new LazyProperty<>(BitmapSourceFactory.INSTANCE);
    public final LazyProperty lutProgramDelegate = new LazyProperty<>(AssetStateFactory.INSTANCE);
    public final LazyProperty duoToneProgramDelegate = new LazyProperty<>(GalleryStateFactory.INSTANCE);
    public final LazyProperty shapeDrawProgramDelegate = new LazyProperty<>(SerializerFactory.INSTANCE);
    public final LazyProperty lutTextureDelegate = new LazyProperty<>(TextureParamsFactory.INSTANCE);
    /**
     * Read only once per frame into a local, so the instanceof checks and casts in onDrawGl all
     * see the same filter even if setFilter runs meanwhile.
     */
    public FilterAsset currentFilter;
    // Set when the LUT texture has to be reloaded from the current filter.
    public AtomicBoolean lutTextureDirty = new AtomicBoolean(false);

    public FilterPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onDrawGl() {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        FilterAsset filter = currentFilter;
        // When no preview texture is available yet, nothing but the black clear is drawn this
        // frame.
        GlTexture image = RoxLoadOperation.previewHolder.getPreviewTexture();

        if (image != null) {
            if (filter instanceof LutFilter) {
                // compareAndSet clears the flag in the same step that reads it, so one setFilter
                // or glSetup call causes exactly one upload, and the bitmap is not re-uploaded
                // every frame.
                if (lutTextureDirty.compareAndSet(true, false)) {
                    getLutTexture().uploadBitmap(((LutFilter) filter).getLutBitmap());
                }

                // The program is prepared before the shape binds it; the shape is then bound,
                // uniforms and textures are set, and the shape is drawn and unbound.
                getLutProgram().prepare(false, MultiTexture.TextureMode.NATIVE_MIP_MAP, 1);

                BitmapSource shape = getShape();
                Lut3dProgram program = this.getLutProgram();
                shape.bind(program);
                program.bindLutTexture(getLutTexture());
                LutFilter lutFilter = (LutFilter) filter;
                // The horizontal and vertical tile counts tell the program how the LUT bitmap is
                // laid out, so they must match the bitmap uploaded above.
                program.setHTileCount(lutFilter.horizontalTileCount);
                program.setVTileCount(lutFilter.verticalTileCount);
                // Intensity is fixed at 1, so the preview shows each filter at full strength
                // whatever the user's intensity setting is.
                program.setIntensity(1f);
                program.setTexRes(((LutFilter) filter).getTextureResolution());
                program.bindImage(image);
                shape.draw();
                shape.unbind();
            } else if (filter instanceof DuotoneFilter) {
                getDuoToneProgram().prepare(false, MultiTexture.TextureMode.NATIVE_MIP_MAP, 1);

                BitmapSource shape = getShape();
                DuoToneProgram program = this.getDuoToneProgram();
                shape.bind(program);
                program.setIntensity(1f);
                program.bindImage(image);
                program.setLightColor(((DuotoneFilter) filter).lightColor);
                program.setDarkColor(((DuotoneFilter) filter).darkColor);
                shape.draw();
                shape.unbind();
            } else {
                getShapeDrawProgram().prepare(false, MultiTexture.TextureMode.NATIVE_MIP_MAP, 1);

                BitmapSource shape = getShape();
                DefaultImageProgram sdp = this.getShapeDrawProgram();
                shape.bind(sdp);
                sdp.bindTexture(image);
                shape.draw();
                shape.unbind();
            }
        }

        // While continuous rendering is on, each frame posts a request for the next one to the
        // view's message queue, so frames keep coming without outside calls.
        if (continuousRendering) {
            post(new Runnable() {
                @Override
                public void run() {
                    FilterPreviewView.this.requestRender();
                }
            });
        }
    }

    private BitmapSource getShape() {return (BitmapSource) shapeDelegate.getValue(this, PROPERTIES[0]);}

    private Lut3dProgram getLutProgram() {return (Lut3dProgram) lutProgramDelegate.getValue(this, PROPERTIES[1]);}

    private DuoToneProgram getDuoToneProgram() {return (DuoToneProgram) duoToneProgramDelegate.getValue(this, PROPERTIES[2]);}

    private DefaultImageProgram getShapeDrawProgram() {return (DefaultImageProgram) shapeDrawProgramDelegate.getValue(this, PROPERTIES[3]);}

    private GlTexture2 getLutTexture() {return (GlTexture2) lutTextureDelegate.getValue(this, PROPERTIES[4]);}


    /**
     * The flag is raised for every filter type, but only the next frame that draws a LutFilter
     * consumes it and uploads that filter's bitmap.
     */
    public void setFilter(FilterAsset filter) {
        currentFilter = filter;
        lutTextureDirty.set(true);
    }

    /**
     * Raising the flag here makes the first LUT frame after setup upload the bitmap, even if
     * setFilter was called before setup.
     */
    @Override
    public boolean glSetup() {
        lutTextureDirty.set(true);
        return true;
    }

}
