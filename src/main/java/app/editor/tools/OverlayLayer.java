/*
 * Draws an overlay image from OverlaySettings over the previous render result, blended with the
 * settings' blend mode and intensity as alpha. Each draw scales the overlay to cover the
 * transformed crop rect while keeping its aspect ratio, anchored at the crop's top-left corner.
 * Preview draws upload the bitmap once and reuse it while overlayLoaded is true; reset and glSetup
 * clear the flag, and every non-preview request decodes a bitmap for its own rect. The layer
 * handles no touch input and draws no UI.
 */
package app.editor.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import app.gl.canvas.ScissorClear;
import app.gl.canvas.QuadDrawer;
import app.gltexture.GlTexture2;
import app.gltexture.RenderContext;
import app.geometry.MultiRect;
import app.geometry.PooledNode;
import app.layer.RenderLayer;
import app.layer.SetupBlockLayer;
import app.lazylist.ImageSize;
import app.render.program.LayerBlendProgram;
import app.state2.StateHandler2;
import app.state2.StateHandlerAware;
import asset.ImageOverlayConfig;
import request.DrawLayerRequest;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.BitmapFactoryUtils;
import ly.img.android.pesdk.utils.TouchGesture;
import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

@SuppressLint("ViewConstructor")
public class OverlayLayer extends SetupBlockLayer {
    /**
     * Scissor helper restricting drawing to the crop area, fetched with properties[0].
     */
    public final RenderLayer.LazyValue scissor = new RenderLayer.LazyValue<>(
            ScissorFactory.INSTANCE
    );

    /**
     * Quad that places the overlay, fetched with properties[1] through getLayerRect2.
     */
    public final RenderLayer.LazyValue layerRect = new RenderLayer.LazyValue<>(
            EditorFactory.INSTANCE
    );
    /**
     * Texture with the uploaded overlay bitmap, fetched with properties[2].
     */
    public final RenderLayer.LazyValue overlayTexture = new RenderLayer.LazyValue<>(
            new LinearTextureFactory()
    );
    /**
     * Blend program, fetched with properties[3].
     */
    public final RenderLayer.LazyValue programLayerDraw = new RenderLayer.LazyValue<>(
            LayerDrawProgramFactory.INSTANCE
    );

    public final Lazy transformSettings = LazyKt.lazy(new OverlayLayer.TransformProvider(
            this));
    public final OverlaySettings overlaySettings;

    public OverlayLayer(StateHandler2 stateHandler, OverlaySettings overlaySettings) {
        super(stateHandler);
        this.overlaySettings = overlaySettings;
        // Turns off UI drawing; onDrawUI is empty as well.
        setWillDrawUi(false);
    }

    @Override
    public boolean isReady() {
        // Not ready while the overlay asset is NONE.
        return !Intrinsics.areEqual(
                ImageOverlayConfig.NONE,
                overlaySettings.getOverlayAsset2()
        );
    }

    /**
     * This method returns true if the layer is currently relative to crop or not.
     */
    @Override
    public boolean isRelativeToCrop() {
        // Placement is derived from the transformed crop rect inside onDraw instead.
        return false;
    }


    @Override
    public boolean glSetup() {
        super.glSetup();
        // A new GL setup clears the flag, so the next preview draw uploads the overlay again.
        overlayLoaded = false;
        return true;
    }

    @Override
    public boolean doRespondOnClick(@NonNull TouchGesture event) {
        return false;
    }
    public static final OverlayLayer.Companion companion = new OverlayLayer.Companion((DefaultConstructorMarker) null);

    /**
     * True once the texture holds a loaded bitmap; preview draws skip loading while it stays true.
     */
    public boolean overlayLoaded;

    public final void reset() {
        // Forces the next preview draw to load the overlay again.
        overlayLoaded = false;
        render();
    }

    /**
     * Decodes the current overlay into the texture, sets overlayLoaded and requests a render; does
     * nothing when the asset is NONE. Failed decodes fall back to a placeholder instead of leaving
     * the old texture.
     */
    public static final void loadOverlay(OverlayLayer layer, DrawLayerRequest request, MultiRect overlayRect) {
        ImageOverlayConfig overlayAsset = layer.overlaySettings.getOverlayAsset2();
        if (!Intrinsics.areEqual(overlayAsset, ImageOverlayConfig.NONE)) {
            ImageSource overlaySource = overlayAsset.imageSource;
            Bitmap bitmap;
            if (request.isPreview()) {
                // Preview decodes at the request's pixel size and shows the missing-or-broken icon
                // if decoding fails.
                bitmap = overlaySource.getBitmap(request.getWidth(), request.getHeight(), false);
                if (bitmap == null) {
                    bitmap = BitmapFactoryUtils.missingOrBrokenIcon();
                }
            } else {
                // Other requests decode the part of overlayRect within the request rect, falling
                // back to NOTHING_BITMAP.
                bitmap = overlaySource.getBitmap(overlayRect, request.getRect());
                if (bitmap == null) {
                    bitmap = BitmapFactoryUtils.NOTHING_BITMAP;
                }
            }
            GlTexture2 texture = (GlTexture2) layer.overlayTexture.getValue(properties[2]);
            texture.uploadBitmap(bitmap);
            layer.overlayLoaded = true;
            layer.render();
        }
    }

    public static final QuadDrawer getLayerRect2(OverlayLayer layer) {
        return (QuadDrawer) layer.layerRect.getValue(properties[1]);
    }

    /**
     * Computes the overlay rect, loads the bitmap when needed, then draws the texture over the
     * crop area with the previous result bound as background for blending. Nothing is drawn when
     * the asset is NONE.
     */
    @Override
    public void onDraw(@NotNull DrawLayerRequest requested, @NotNull RenderContext previousResult) {
        // Pooled node that owns the obtained rects; recycled at the end on every path.
        PooledNode rectContainer = (PooledNode) PooledNode.POOL.obtain();
        ImageOverlayConfig overlayAsset = this.overlaySettings.getOverlayAsset2();
        if (!Intrinsics.areEqual(ImageOverlayConfig.NONE, overlayAsset)) {
            MultiRect cropR = ((TransformSettings) transformSettings.getValue()).getTransformedCropRect(requested.getTransformation());

            rectContainer.root.setOwner(cropR);
            rectContainer.setRoot(cropR);

            ImageSize size = overlayAsset.imageSource.getSize();
            int imageWidth = size.width;
            int imageHeight = size.height;

            // Fit the overlay with its own aspect ratio to the crop rect.
            MultiRect overlayRect = MultiRect.obtainEmpty();
            float imageSide;
            float cropSide;
            // Matches the side that makes the overlay cover the crop: image 1000x500 (aspect 2) on
            // crop 800x600 (aspect 1.33) matches heights, scale 500 / 600, giving 1200x600; image
            // 500x1000 matches widths, scale 500 / 800, giving 800x1600.
            if ((float) imageWidth / imageHeight < cropR.getAspectRatio()) {
                imageSide = imageWidth;
                cropSide = cropR.width();
            } else {
                imageSide = imageHeight;
                cropSide = cropR.height();
            }
            float scale = imageSide / cropSide;
            // Anchored at the crop's top-left, so the excess extends past the right or bottom
            // edge.
            overlayRect.setTopClamped(cropR.top);
            overlayRect.setLeftClamped(cropR.left);
            overlayRect.setRightClamped(imageWidth / scale + cropR.left);
            overlayRect.setBottomClamped(imageHeight / scale + cropR.top);

            rectContainer.root.setOwner(overlayRect);
            rectContainer.setRoot(overlayRect);

            MultiRect crop = requested.getRect();
            if (!requested.isPreview()) {
                // Each non-preview request loads a bitmap for overlayRect within the request rect,
                // and the quad then spans the request rect itself.
                loadOverlay(this, requested, overlayRect);
                overlayRect = crop;
            } else if (!this.overlayLoaded) {
                // Preview loads only once until reset or glSetup clears the flag.
                loadOverlay(this, requested, overlayRect);
            }


            ScissorClear clearScissor = (ScissorClear) this.scissor.getValue(properties[0]);
            clearScissor.withCrop(cropR, crop);
            // Limits drawing to the crop area; restore at the end undoes it.
            clearScissor.apply();

            getLayerRect2(this).setRectCentered(overlayRect, null, crop);
            getLayerRect2(this).setRectRelative(overlayRect, null, crop);


            QuadDrawer layerQuad = getLayerRect2(this);
            LayerBlendProgram program = (LayerBlendProgram) programLayerDraw.getValue(properties[3]);
            layerQuad.bind(program);
            // Overlay on texture unit 0 and previous result on unit 1, the two images the blend
            // program mixes.
            GlTexture2 texture = (GlTexture2) overlayTexture.getValue(properties[2]);
            if (program.imageLocation == -1) {
                program.imageLocation = program.getUniformLocation("u_image");
            }
            // 33984 is GL_TEXTURE0
            texture.bindTexture(program.imageLocation, 33984);

            // Intensity is passed straight as the shader alpha.
            float alpha = overlaySettings.getOverlayIntensity2();
            if (program.alphaLocation == -1) {
                program.alphaLocation = program.getUniformLocation("u_alpha");
            }
            GLES20.glUniform1f(program.alphaLocation, alpha);

            program.setBlendMode(overlaySettings.getBlendMode2());

            if (program.backgroundImageLocation == -1) {
                program.backgroundImageLocation = program.getUniformLocation("u_backgroundImage");
            }
            // 33985 is GL_TEXTURE1
            previousResult.bindTexture(program.backgroundImageLocation, 33985);

            layerQuad.drawQuad();
            layerQuad.unbind();

            clearScissor.restore();
        }
        // Recycles the node together with the rects it owns, also when no overlay is set.
        rectContainer.recycle2();
    }

    @Override
    public void onMotionEvent(@NonNull TouchGesture event) {
    }

    @Override
    public void onDrawUI(@NotNull Canvas canvas) { }

    @Override
    public void setImageRect(@NonNull Rect rect) { }

    /**
     * Supplier behind scissor; invoke creates a new ScissorClear.
     */
    private static final class ScissorFactory extends FunctionReferenceImpl implements Function0 {
        static final ScissorFactory INSTANCE = new ScissorFactory();

        ScissorFactory() {
            super(0, ScissorClear.class, "<init>", "<init>()V", 0);
        }

        @Override
        public Object invoke() {
            return new ScissorClear();
        }
    }

    /**
     * Supplier behind layerRect; invoke creates a new QuadDrawer.
     */
    private static final class EditorFactory extends FunctionReferenceImpl implements Function0 {
        static final EditorFactory INSTANCE = new EditorFactory();


        EditorFactory() {
            super(0, QuadDrawer.class, "<init>", "<init>()V", 0);
        }

        @Override
        public Object invoke() {
            return new QuadDrawer();
        }
    }

    /**
     * Supplier behind overlayTexture; each invoke returns a new GlTexture2 with the same
     * parameters as the frame texture.
     */
    public final class LinearTextureFactory extends FunctionReferenceImpl implements Function0 {

        public LinearTextureFactory() {
            super(0, GlTexture2.class, "LINEAR", "LINEAR()Lly/img/android/opengl/textures/GlImageTexture;", 0);
        }

        @Override
        public Object invoke() {
            RenderContext texture = new GlTexture2();
            // GL_LINEAR filtering and GL_CLAMP_TO_EDGE wrapping
            texture.setParameters(9729, 9729, 33071, 33071);
            return texture;
        }
    }

    /**
     * Supplier behind programLayerDraw; any Throwable from the constructor is rethrown unchanged
     * via sneakyThrow.
     */
    private static final class LayerDrawProgramFactory extends FunctionReferenceImpl implements Function0 {
        static final LayerDrawProgramFactory INSTANCE = new LayerDrawProgramFactory();

        LayerDrawProgramFactory() {
            super(0, LayerBlendProgram.class, "<init>", "<init>()V", 0);
        }

        @Override
        public Object invoke() {
            try {
                return new LayerBlendProgram();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Keys in order scissor, layerRect, overlayTexture, programLayerDraw; the indices used in this
     * class depend on this order.
     */
    public static final KProperty[] properties;


    static {
        KProperty[] referenceArray = {
                new PropertyReference1Impl(OverlayLayer.class,
                        "scissor", "getScissor()Lly/img/android/opengl/canvas/GlClearScissor;", 0),
                new PropertyReference1Impl(OverlayLayer.class,
                        "layerRect", "getLayerRect()Lly/img/android/opengl/canvas/GlLayerRect;", 0),
                new PropertyReference1Impl(OverlayLayer.class,
                        "overlayTexture", "getOverlayTexture()Lly/img/android/opengl/textures/GlImageTexture;", 0),
                new PropertyReference1Impl(OverlayLayer.class,
                        "programLayerDraw", "getProgramLayerDraw()Lly/img/android/opengl/programs/GlProgramLayerDraw;", 0)};
        properties = referenceArray;
    }

    /**
     * Supplies the transform settings to the lazy value.
     */
    private final class TransformProvider extends Lambda implements Function0 {
        /**
         * The layer itself, asked for TransformSettings when the lazy value is first read.
         */
        final StateHandlerAware stateHandlerAware;

        TransformProvider(StateHandlerAware stateHandlerAware) {
            super(0);
            this.stateHandlerAware = stateHandlerAware;
        }

        @Override
        public Object invoke() {
            return this.stateHandlerAware.getStateHandler().getStateModel(TransformSettings.class);
        }
    }
    /**
     * Holder with no members, stored in the static companion field.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

    }
}
