/*
 * Renders the selected frame item into an Android bitmap, uploads it as a GL texture and draws it
 * with a color-matrix program over the crop area. Loading runs on the worker thread loadThread, or
 * inline when the item is empty; frameState holds the item that onDrawLayer draws. Preview draws
 * reuse the last uploaded texture, while other requests re-render the bitmap at the request's size
 * first. While the layer is enabled it also dims everything outside the crop rect on the UI canvas
 * and turns pinch, drag and rotate gestures into crop rect and rotation changes in
 * TransformSettings.
 */
package app.editor.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import app.gl.canvas.BitmapSource;
import app.gl.canvas.GlProgram;
import app.gltexture.GlTexture2;
import app.gltexture.RenderContext;
import app.geometry.MultiRect;
import app.geometry.PooledNode;
import app.layer.GlDrawLayer;
import app.layer.RenderLayer;
import app.state2.StateHandler2;
import app.state2.StateHandlerAware;
import asset.FrameItem;
import request.DrawLayerRequest;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.BitmapFactoryUtils;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TouchGesture;
import frames.FrameRenderer;
import colors.ColorMatrixUtils;
import kotlin.math.MathKt;
import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.functions.Function0;
import programs.GlProgramFrameOpacity;
import kotlin.reflect.KProperty;

public class FrameLayer extends GlDrawLayer {
    /**
     * Quad that places the frame texture, fetched with properties[0]; the order of the static
     * properties array has to match these three fields.
     */
    public final RenderLayer.LazyValue frameRect = new RenderLayer.LazyValue<>(
            FrameLayer.FrameRectFactory.INSTANCE
    );
    /**
     * Texture holding the last uploaded frame bitmap, fetched with properties[1]; code reads it
     * through getFrameTexture2.
     */
    public final RenderLayer.LazyValue frameTexture = new RenderLayer.LazyValue<>(
            new FrameLayer.FrameTextureFactory()
    );
    /**
     * Color-matrix program used in onDrawLayer, fetched with properties[2].
     */
    public final RenderLayer.LazyValue frameDrawProgram = new RenderLayer.LazyValue<>(
            FrameLayer.FrameDrawProgramFactory.INSTANCE
    );

    /**
     * Resolved from the state handler on first use through TransformProvider, not in the
     * constructor.
     */
    public final Lazy transformSettings = LazyKt.lazy(new FrameLayer.TransformProvider(
            this));

    /**
     * Rectangle of the image, set by {@link #setImageRect(Rect)}.
     */
    public final RectF imageRect = new RectF();
    /**
     * The frame item that is currently shown.
     */
    public FrameItem frameState;
    /**
     * Settings to read the frame item and its rendering options from.
     */
    public FrameSettings frameSettings;

    /**
     * Thread to generate the frame image.
     */
    public final ThreadUtils.WorkerThreadRunnable loadThread = new ThreadUtils.WorkerThreadRunnable("FrameLoad") {
        // Stores the fresh item in frameState before drawing so onDrawLayer sees the new item; the
        // null request makes drawFrameBitmap size the bitmap from the on-screen rect, and render
        // shows the new texture.
        @Override
        public synchronized void run() {
            // Read the latest frame state before drawing it.
            FrameItem newFrameState = frameSettings.V();
            frameState = newFrameState;

            drawFrameBitmap(newFrameState, null);
            render();
        }
    };

    /**
     * Crop rect captured at gesture start; each move restores from it, so scale and offset are
     * applied relative to the start instead of adding up over events.
     */
    public final MultiRect tmpRect = MultiRect.obtainPermanent();
    /**
     * Crop center and total rotation captured at gesture start as the base for move events.
     */
    public float startCenterX;
    public float startCenterY;
    public float startRotation;
    /**
     * True from gesture start until release; it selects dimColor in onDrawUI and gates the move
     * branch in onMotionEvent.
     */
    public boolean isTransforming;

    public FrameLayer(StateHandler2 stateHandler, FrameSettings frameSettings) {
        super(stateHandler);
        this.frameSettings = frameSettings;

        // Read right away so onDrawLayer has an item to check before the first load finishes.
        frameState = this.frameSettings.V();
    }

    /**
     * This method returns true if the layer is currently relative to crop or not.
     */
    @Override
    public boolean isRelativeToCrop() {
        // Frame placement is computed from the crop rect throughout this class.
        return true;
    }


    @Override
    public boolean glSetup() {
        // First load once GL is ready; setImageRect and reloadFrame call loadFrame only after
        // setup is done.
        loadFrame();
        return true;
    }

    /**
     * Start the generation of the frame image on the load thread, or clear the frame texture if
     * no frame is set.
     */
    @SuppressLint("WrongThread")
    public final synchronized void loadFrame() {
        FrameItem newFrameState = this.frameSettings.V();
        // An empty item is handled inline: the texture gets the NOTHING_BITMAP placeholder and a
        // render is requested without using the worker thread.
        if (newFrameState.isEmpty()) {
            frameState = newFrameState;
            getFrameTexture2().uploadBitmap(BitmapFactoryUtils.NOTHING_BITMAP);
            render();
        } else {
            // Non-empty items go to loadThread; its run reads the settings again, so the item read
            // here only picks the branch.
            loadThread.invalidate();
        }
    }

    /**
     * Draws frameItem into a new ARGB bitmap and uploads it to the frame texture; for an empty
     * item it only recycles the pooled node. With a null request the target is the on-screen
     * transformed rect; otherwise it is the crop rect from TransformSettings, and the request's
     * rect, when set, decides the bitmap size.
     */
    public final synchronized void drawFrameBitmap(
            FrameItem frameItem,
            DrawLayerRequest request) {
        // Pooled node the obtained rects are attached to; it is obtained before the empty check
        // and recycled at the end on both paths.
        PooledNode rectNode = (PooledNode) PooledNode.POOL.obtain();
        if (!frameItem.isEmpty()) {
            // Render the frame in its display size into a bitmap, but not larger than half of the
            // maximal possible texture size, because the bitmap is uploaded into a texture afterwards.
            //noinspection ConstantConditions
            MultiRect frameDestination;

            if (request == null) {
                frameDestination = getShowState().getTransformedRect();
                rectNode.root.setOwner(frameDestination);
            } else {
                frameDestination = getTransformSettings().obtainCropRect();
                rectNode.root.setOwner(frameDestination);
            }
            rectNode.setRoot(frameDestination);

            // We have to create here a bitmap to draw the frame into. This means the frame size has
            // to rely on a limit of the underlying hardware.
            RectF source;
            if (request == null || (source = request.getRect()) == null) {
                source = frameDestination;
            }

            // Sizes are rounded, then each side is capped at half the cached max texture size.
            int sourceWidth = MathKt.roundToInt(source.width());
            // The GL limit is queried once and cached in RenderContext; textureSize is the smaller
            // of it and textureSizeCap.
            if (RenderContext.maxTextureSize == 0) {
                // 3379 is GL_MAX_TEXTURE_SIZE
                int[] maxSize = new int[1];
                GLES20.glGetIntegerv(3379, maxSize, 0);
                RenderContext.textureSize = Math.min(
                        RenderContext.maxTextureSize = maxSize[0],
                        RenderContext.textureSizeCap);
            }
            // Example: a 5000 px wide source with maxTextureSize 4096 gives min(5000, 2048) =
            // 2048; a 1000 px source stays at 1000.
            int bitmapWidth = Math.min(sourceWidth, RenderContext.maxTextureSize / 2);
            int sourceHeight = MathKt.roundToInt(source.height());
            if (RenderContext.maxTextureSize == 0) {
                int[] maxSize = new int[1];
                GLES20.glGetIntegerv(3379, maxSize, 0);
                RenderContext.textureSize = Math.min(
                        RenderContext.maxTextureSize = maxSize[0],
                        RenderContext.textureSizeCap);
            }


            Bitmap bitmapToDraw = Bitmap.createBitmap(
                    bitmapWidth, Math.min(sourceHeight, RenderContext.maxTextureSize / 2),
                    Bitmap.Config.ARGB_8888
            );

            Canvas canvasToDraw = new Canvas(bitmapToDraw);
            // Shrinks drawing to fit the capped bitmap but never enlarges: 2048 / 5000 gives
            // 0.4096, while 1000 / 1000 is clamped to 1.
            canvasToDraw.scale(
                    Math.min(bitmapToDraw.getWidth() / source.width(), 1f),
                    Math.min(bitmapToDraw.getHeight() / source.height(), 1f)
            );
            // Sets every pixel to transparent so areas the frame does not cover stay see-through
            // in the texture.
            canvasToDraw.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

            // Integer bounds rounded outward from the destination, passed to FrameRenderer
            // together with the float source rect.
            Rect rect = frameDestination.toRoundOutRect();
            PooledNode roundedRectNode = (PooledNode) PooledNode.POOL.obtain();
            roundedRectNode.value = rect;

            // Draw the frame bitmap into the canvas
            //noinspection ConstantConditions
            rectNode.root.setOwner(roundedRectNode);
            rectNode.setRoot(roundedRectNode);
            FrameRenderer.drawFrame(
                    frameItem,
                    canvasToDraw,
                    rect,
                    source,
                    frameSettings.X(), null);

            // At last upload this bitmap as a texture.
            getFrameTexture2().uploadBitmap(bitmapToDraw);
        }
        // Returns the pooled node on every path, including an empty item.
        rectNode.recycle2();
    }

    /**
     * Draws the frame texture through GlProgramFrameOpacity with a color matrix built from
     * frameSettings.W(). Preview requests reuse the last loaded texture, placed at the crop rect
     * transformed by the request; other requests re-render the frame for the request first and
     * fill the request rect.
     */
    @Override
    public void onDrawLayer(DrawLayerRequest requested) {
        // Read once so the empty check and the draw use the same item even if loadThread replaces
        // frameState meanwhile.
        FrameItem currentFrame = frameState;
        if (!currentFrame.isEmpty()) {
            MultiRect frameRegion;
            if (requested.isPreview()) {
                frameRegion = getTransformSettings().getTransformedCropRect(requested.getTransformation());
            } else {
                drawFrameBitmap(currentFrame, requested);
                // Copied because frameRegion is recycled at the end while the request keeps its
                // own rect.
                frameRegion = MultiRect.obtainCopy(requested.getRect());
            }
            MultiRect requestRect = requested.getRect();
            GlProgramFrameOpacity setupProgram =
                    (GlProgramFrameOpacity) frameDrawProgram.getValue(properties[2]);
            getFrameTexture2();
            setupProgram.setExternalTexture(false);
            ((BitmapSource) frameRect.getValue(properties[0])).setRect(
                    frameRegion, null, requestRect);
            BitmapSource rect = (BitmapSource) frameRect.getValue(properties[0]);
            GlProgramFrameOpacity program =
                    (GlProgramFrameOpacity) frameDrawProgram.getValue(properties[2]);
            rect.bind(program);
            GlTexture2 texture = getFrameTexture2();
            // -1 marks a uniform not yet looked up; the location is fetched once and cached on the
            // program.
            if (program.imageLocation == -1) {
                program.imageLocation = program.getUniformLocation("u_image");
            }
            // 33984 is GL_TEXTURE0
            texture.bindTexture(program.imageLocation, 33984);

            // The 4x5 color matrix is split into a 4x4 matrix and the offset column.
            float[] array = ColorMatrixUtils.toColorMatrix(frameSettings.W()).getArray();
            // The 20-entry array is row-major 4x5: entries 0-3, 5-8, 10-13 and 15-18 become the 16
            // entries of the 4x4 uniform.
            System.arraycopy(array, 0, program.colorMatrix, 0, 4);
            System.arraycopy(array, 5, program.colorMatrix, 4, 4);
            System.arraycopy(array, 10, program.colorMatrix, 8, 4);
            System.arraycopy(array, 15, program.colorMatrix, 12, 4);
            float[] matrix = program.colorMatrix;
            if (program.colorMatrixLocation == -1) {
                program.colorMatrixLocation = program.getUniformLocation("u_colorMatrix");
            }
            GLES20.glUniformMatrix4fv(program.colorMatrixLocation, 1, false, matrix, 0);
            // The offset column sits at indices 4, 9, 14 and 19 in 0..255 units; dividing by 255
            // maps it to 0..1, so 51 becomes 0.2.
            float offsetRed = array[4] / 255.0F;
            float offsetGreen = array[9] / 255.0F;
            float offsetBlue = array[14] / 255.0F;
            float offsetAlpha = array[19] / 255.0F;
            if (program.colorOffsetLocation == -1) {
                program.colorOffsetLocation = program.getUniformLocation("u_colorOffset");
            }
            GLES20.glUniform4f(program.colorOffsetLocation, offsetRed, offsetGreen, offsetBlue, offsetAlpha);
            rect.draw();
            rect.unbind();
            // Recycled only after drawing, because setRect received it above.
            frameRegion.recycle2();
        }
    }

    /**
     * If this layer is enabled this method dims the area outside of the crop rect in the preview
     * canvas.
     *
     * @param canvas the canvas to draw into
     */
    @Override
    public void onDrawUI(@NotNull Canvas canvas) {
        super.onDrawUI(canvas);
        if (isEnabled) {

            // Translucent dimColor while a gesture runs, so the image outside the crop stays
            // visible; otherwise solidColor covers it fully.
            paint.setColor(isTransforming ? dimColor : solidColor);

            float fullW = canvas.getWidth();
            float fullH = canvas.getHeight();

            MultiRect rect = getShowState().getTransformedRect();

            paint.setStyle(Paint.Style.FILL);

            // Four non-overlapping bands cover everything outside rect: full-width top and bottom
            // bands, plus left and right strips between rect.top and rect.bottom.
            canvas.drawRect(0, 0, fullW, rect.top, paint);
            canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
            canvas.drawRect(
                    rect.right, rect.top, fullW,
                    rect.bottom, paint
            );
            canvas.drawRect(0, rect.bottom, fullW, fullH, paint);
            // Returns the rect obtained from getTransformedRect to its pool.
            rect.recycle2();
        }
    }

    /**
     * If this layer is enabled this method will transform the crop rect by using touch gestures.
     *
     * @param event the touch events
     */
    @Override
    public void onMotionEvent(@NonNull TouchGesture event) {
        super.onMotionEvent(event);
        if (isEnabled) {
            // A fresh copy per event, recycled at the end; changes reach the settings only through
            // applyCropRect or setCropRect.
            MultiRect cropRect = getTransformSettings().obtainCropRect();

            if (event.isActionUp()) {
                // Release transforming at the end of the gesture.
                isTransforming = false;
                // Release commits the current crop rect to the show state.
                getShowState().setCropRect(
                        cropRect, false);
            } else if (event.ready) {
                // Measure start values of transformation.
                startCenterX = cropRect.centerX();
                startCenterY = cropRect.centerY();
                startRotation = getTransformSettings().getTotalRotation();
                // Base for every later move event until release.
                tmpRect.copyFrom(cropRect);
                isTransforming = true;
            } else if (isTransforming) {
                TouchGesture.TransformDiff diff = event.computeDiff();

                cropRect.copyFrom(tmpRect);
                // Dividing by the gesture scale makes a spread shrink the crop rect: scale 2
                // halves width and height around the center.
                cropRect.scaleAroundCenter(1 / diff.scale);
                // The center moves opposite to the drag from the start center: start x 500 with
                // xDiff 100 gives 400, clamped by centerAtConstrained.
                cropRect.centerAtConstrained(
                        -diff.xDiff + startCenterX,
                        -diff.yDiff + startCenterY);

                getTransformSettings().applyCropRect(cropRect);
                // Rotation is set absolutely from the start value, so repeated move events do not
                // accumulate.
                getTransformSettings().setRotation(startRotation + diff.angle);
                diff.recycle2();
                getShowState().applySettingsRect(false);
            }
            cropRect.recycle2();
        }
    }

    @Override
    public void setImageRect(@NonNull Rect rect) {
        this.imageRect.set(rect);

        // Before GL setup only the rect is stored; glSetup performs the first load.
        if (isSetupDone()) {
            loadFrame();
        }

        render();
    }


    @Override
    public void onActivated() {
        super.onActivated();
        // Activation and deactivation both reapply the settings rect to the show state with the
        // same argument.
        getShowState().applySettingsRect(true);
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();
        getShowState().applySettingsRect(true);
    }

    /**
     * No render is requested before GL setup.
     */
    public final void requestRender() {
        if (isSetupDone())
            render();
    }

    public final TransformSettings getTransformSettings() {
        return (TransformSettings) transformSettings.getValue();
    }

    public final void reloadFrame() {
        // Same guard as requestRender; before setup glSetup does the load.
        if (isSetupDone())
            loadFrame();
    }

    @Override
    public int hashCode() {
        // Hash depends only on the class, matching equals: every FrameLayer instance equals every
        // other, while a subclass instance does not.
        return FrameLayer.class.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && FrameLayer.class.equals(obj.getClass());
    }

    /**
     * Returns the texture to draw the frame with.
     */
    public final GlTexture2 getFrameTexture2() {
        return (GlTexture2) frameTexture.getValue(properties[1]);
    }

    /**
     * Black with alpha 0xCC, about 80 percent opaque, used while a gesture runs; solidColor is
     * fully opaque.
     */
    @ColorInt
    public static int dimColor = 0xCC000000;
    @ColorInt
    public static int solidColor = 0xFF000000;
    /**
     * Shared by onDrawUI, which sets color and style on each call.
     */
    public final Paint paint = new Paint();

    /**
     * Supplier behind frameRect; invoke builds a new BitmapSource, and the super call only records
     * Kotlin function-reference metadata.
     */
    private static final class FrameRectFactory extends FunctionReferenceImpl implements Function0 {
        static final FrameLayer.FrameRectFactory INSTANCE = new FrameLayer.FrameRectFactory();

        FrameRectFactory() {
            super(0, BitmapSource.class, "<init>", "<init>()V", 0);
        }

        @Override
        public Object invoke() {
            return new BitmapSource();
        }
    }

    /**
     * Supplier behind frameTexture; each invoke creates a new GlTexture2 with its parameters set
     * before it is returned.
     */
    public final class FrameTextureFactory extends FunctionReferenceImpl implements Function0 {

        public FrameTextureFactory() {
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
     * Supplier behind frameDrawProgram; any Throwable from the program constructor is rethrown
     * unchanged through sneakyThrow.
     */
    private static final class FrameDrawProgramFactory extends FunctionReferenceImpl implements Function0 {
        static final FrameLayer.FrameDrawProgramFactory INSTANCE = new FrameLayer.FrameDrawProgramFactory();

        FrameDrawProgramFactory() {
            super(0, GlProgramFrameOpacity.class, "<init>", "<init>()V", 0);
        }

        @Override
        public Object invoke() {
            try {
                return new GlProgramFrameOpacity();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * The unchecked generic cast lets any Throwable escape without a throws clause; the
         * RuntimeException return type only lets callers write throw.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * Keys passed to LazyValue.getValue, in order frameRect, frameTexture, frameDrawProgram; the
     * indices used above depend on this order.
     */
    public static final KProperty[] properties;


    static {
        KProperty[] referenceArray = {
                new PropertyReference1Impl(FrameLayer.class, "frameRect", "getFrameRect()Lly/img/android/opengl/canvas/GlRect;", 0),
                new PropertyReference1Impl(FrameLayer.class, "frameTexture", "getFrameTexture()Lly/img/android/opengl/textures/GlImageTexture;", 0),
                new PropertyReference1Impl(FrameLayer.class, "frameDrawProgram", "getFrameDrawProgram()Lly/img/android/pesdk/backend/programs/GlProgramFrameOpacity;", 0)};
        properties = referenceArray;
    }

    /**
     * Supplies the transform settings to the lazy value.
     */
    private final class TransformProvider extends Lambda implements Function0 {
        /**
         * The layer itself; its state handler is asked for TransformSettings when the lazy value
         * is first read.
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
}
