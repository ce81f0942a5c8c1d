package ly.img.android.pesdk.backend.operator.rox;

import android.opengl.GLES20;

import app.gl.canvas.BitmapSource;

import filters.BlurProgram;
import filters.LineGradientBlurProgram;
import filters.LinearGradientBlurProgram;
import filters.RadialGradientBlurProgram;

import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.geometry.Recyclable;


import app.gltexture.GlTexture;
import app.gltexture.MultiTexture;
import app.gltexture.RenderContext;
import app.render.program.DefaultImageProgram;

import kotlin.math.MathKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.TransformedVector;

import app.editor.operationsync.Operation;

import request.DrawLayerRequest;
import request.RenderRequest;

/**
 * Focus effect with five modes: a source pass-through and four two-pass blurs. Each blur renders
 * the source into a padded multi-level texture, blurs it into a pre-step texture, then blurs that
 * into a frame buffer texture sized to the source.
 */
public class RoxFocusOperation extends RoxGlOperation {
    public final Lazy editorShowStateHolder;
    public final Lazy focusSettingsHolder;
    public final Lazy transformSettingsHolder;
    /**
     * Indices match the holders: 0 radial, 1 linear, 2 mirrored, 3 gaussian program, 4 source, 5
     * pre-step, 6 frame buffer texture. Each getter must pass the index of its own holder.
     */
    public static final KProperty[] PROPERTIES;

    static {
        // The array length is seven, one entry per SetupBlock holder below.
        final KProperty[] properties = new KProperty[7];
        properties[0] = Reflection.property1(new PropertyReference1Impl(RoxFocusOperation.class, "radialBlurProgram", "getRadialBlurProgram()Lly/img/android/pesdk/backend/opengl/programs/RadialGradientBlurProgram;", 0));
        properties[1] = Reflection.property1(new PropertyReference1Impl(RoxFocusOperation.class, "linearBlurProgram", "getLinearBlurProgram()Lly/img/android/pesdk/backend/opengl/programs/LinearGradientBlurProgram;", 0));
        properties[2] = Reflection.property1(new PropertyReference1Impl(RoxFocusOperation.class, "mirroredBlurProgram", "getMirroredBlurProgram()Lly/img/android/pesdk/backend/opengl/programs/LineGradientBlurProgram;", 0));
        properties[3] = Reflection.property1(new PropertyReference1Impl(RoxFocusOperation.class, "gaussianBlurProgram", "getGaussianBlurProgram()Lly/img/android/pesdk/backend/opengl/programs/BlurProgram;", 0));
        properties[4] = Reflection.property1(new PropertyReference1Impl(RoxFocusOperation.class, "sourceVirtualMipMapTexture", "getSourceVirtualMipMapTexture()Lly/img/android/opengl/textures/GlVirtualMipMapTexture;", 0));
        properties[5] = Reflection
                .property1(new PropertyReference1Impl(RoxFocusOperation.class, "preStepVirtualMipMapTexture", "getPreStepVirtualMipMapTexture()Lly/img/android/opengl/textures/GlVirtualMipMapTexture;", 0));
        properties[6] = Reflection.property1(new PropertyReference1Impl(RoxFocusOperation.class, "frameBufferTexture", "getFrameBufferTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0));
        PROPERTIES = properties;
    }

    /**
     * The source and the pre-step texture are each as large as the source plus padding, hence the
     * factor of 2.
     */
    @Override
    public float getEstimatedMemoryConsumptionFactor() {
        return memoryConsumptionFactor;
    }

    public final Operation.SetupBlock radialBlurProgramHolder;
    public final Operation.SetupBlock linearBlurProgramHolder;
    public final Operation.SetupBlock mirroredBlurProgramHolder;
    public final Operation.SetupBlock gaussianBlurProgramHolder;
    public final Operation.SetupBlock sourceTextureHolder;
    public final Operation.SetupBlock preStepTextureHolder;
    public final Operation.SetupBlock frameBufferTextureHolder;
    public final float memoryConsumptionFactor;
    /**
     * Scratch buffer for two points (x0, y0, x1, y1), reused by the mirrored and linear blurs.
     */
    public final float[] tmpPoints;
    public final MultiRect tmpRect;

    public RoxFocusOperation() {
        // Matches the two full-size intermediate textures kept per render.
        memoryConsumptionFactor = 2.0f;
        radialBlurProgramHolder = new Operation.SetupBlock<>(RadialBlurProgramFactory.INSTANCE);
        linearBlurProgramHolder = new Operation.SetupBlock<>(LinearBlurProgramFactory.INSTANCE);
        mirroredBlurProgramHolder = new Operation.SetupBlock<>(MirroredBlurProgramFactory.INSTANCE);
        gaussianBlurProgramHolder = new Operation.SetupBlock<>(GaussianBlurProgramFactory.INSTANCE);
        sourceTextureHolder = new Operation.SetupBlock<>(SourceTextureFactory.INSTANCE);
        preStepTextureHolder = new Operation.SetupBlock<>(PreStepTextureFactory.INSTANCE);
        frameBufferTextureHolder = new Operation.SetupBlock<>(FrameBufferTextureFactory.INSTANCE);
        // kotlin's lazy() runs each provider at most once, so each state object is looked up on
        // first use and then kept.
        editorShowStateHolder = LazyKt.lazy(new EditorShowStateProvider(this));
        focusSettingsHolder = LazyKt.lazy(new FocusSettingsProvider(this));
        transformSettingsHolder = LazyKt.lazy(new TransformSettingsProvider(this));
        // Four floats: a start and an end point that get mapped through a rotation matrix.
        tmpPoints = new float[] {0.0F, 0.0F, 0.0F, 0.0F};
        tmpRect = MultiRect.obtainEmpty();
    }

    public final FocusSettings getFocusSettings() {
        return (FocusSettings) focusSettingsHolder.getValue();
    }

    @Override
    public void flagAsDirty() {
        super.flagAsDirty();
    }

    public final GlTexture getFrameBufferTexture2() {
        return (GlTexture) frameBufferTextureHolder.getValue(this, PROPERTIES[6]);
    }

    public final MultiTexture getPreStepTexture() {
        return (MultiTexture) preStepTextureHolder.getValue(this, PROPERTIES[5]);
    }

    public final MultiTexture getSourceTexture() {
        return (MultiTexture) sourceTextureHolder.getValue(this, PROPERTIES[4]);
    }

    /**
     * Returns the source unchanged in NO_FOCUS mode. Otherwise it returns the shared frame buffer
     * texture, which the next call overwrites.
     */
    @Override
    public RenderContext doOperation(DrawLayerRequest renderData) {
        FocusSettings.FocusMode mode = getFocusSettings().getFocusMode();
        if (mode == FocusSettings.FocusMode.NO_FOCUS) {
            // The pooled request is recycled right after use. The returned context comes straight
            // from the source request, so no focus texture is touched.
            RenderRequest tmpRequest = RenderRequest.obtain(renderData);
            RenderContext sourceTexture = requestSourceAsTexture(tmpRequest);
            tmpRequest.recycle2();
            return sourceTexture;
        }

        RenderRequest request = RenderRequest.obtain(renderData);
        tmpRect.set(((EditorShowState) editorShowStateHolder.getValue()).getImageRect());
        float minRadius = Math.min(tmpRect.width(), tmpRect.height()) / renderData.getSourceSample();
        float radiusOffset = 20;
        int powOffset = 5;
        // Number of downscale levels, ceil(log2(minRadius / 100)). For example, minRadius 800
        // gives log2(8) = 3, so 3 levels. A minRadius below 100 gives zero or a negative count.
        int maxTextures = (int) (float) Math.ceil((float) (Math.log(minRadius / radiusOffset / 5) / Math.log(2.0)));
        getSourceTexture().scaleX = 1.0F;
        getSourceTexture().scaleY = 1.0F;

        MultiTexture output = getSourceTexture();
        int outputWidth = renderData.getWidth();
        int outputHeight = renderData.getHeight();
        MultiRect outputRegion = renderData.getRect();
        // Preview always uses a single level with no padding, so the requested resolution below
        // reduces to max(width, height).
        if (renderData.isPreview()) {
            maxTextures = 1;
        }
        if (renderData.isPreview()) {
            powOffset = 0;
        }
        output.padding = powOffset;
        output.downscaleLevels = maxTextures;

        // The source size plus the padding needed by the deepest level. For example, 4000x3000
        // with 3 levels and padding 5 gives 4000 + 8 * 5 = 4040.
        double totalRequestedResolution = Math.max(outputWidth, outputHeight) + (1 << maxTextures) * powOffset;

        // The maximum texture size is queried from GL only once
        if (RenderContext.maxTextureSize == 0) {
            int[] max = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
            RenderContext.textureSize = Math.min(RenderContext.maxTextureSize = max[0], RenderContext.textureSizeCap);
        }

        // Splits into more textures only when the resolution exceeds half the GL maximum. The
        // ratio is clamped to at least 1, so the count is at least the value for 1.0 plus 1, and
        // never more than 8, the number of textureInfo slots.
        output.textureCount = Math.min(8, (int) Math.ceil(MathKt.log2(Math.max(totalRequestedResolution / (RenderContext.maxTextureSize / 2.0), 1.0))) + 1);
        output.width = outputWidth;
        output.height = outputHeight;

        // True when more downscale levels are requested than textures exist. The last texture then
        // has to carry the padding of the deeper levels.
        boolean maximizePow = maxTextures > output.getTextureCount();
        // Region units per source pixel, for example a region 2000 wide over a 1000 pixel source
        // gives 2. The padding expansion below uses it to convert source pixels into region units.
        output.scaleX = outputRegion.width() / outputWidth;
        output.scaleY = outputRegion.height() / outputHeight;
        int outputCount = output.getTextureCount();

        // Level i is rendered at 1/2^i of the source size, with a padding border on every side.
        for (int i = 0; i < outputCount; ++i) {
            int resReduce = 1 << i;
            boolean lastTexture = maximizePow && i == output.getTextureCount() - 1;
            // The last texture's padding grows by a factor of 2 per level it stands in for. With 3
            // levels, padding 5 and i = 1 this is (1 << 2) * 5 = 20 instead of 5.
            int paddingSize = lastTexture ? (1 << maxTextures - i) * powOffset : powOffset;
            int doublePadding = paddingSize * 2;
            // For example, a width of 4000 at i = 1 with padding 20 gives 2000 + 40 = 2040. The
            // minimum of 1 keeps a tiny source from producing a zero-sized texture.
            int visualWidth = Math.max(outputWidth / resReduce + doublePadding, 1);
            int visualHeight = Math.max(outputHeight / resReduce + doublePadding, 1);
            // textureInfo stores four ints per level (width, height, padding, double padding), 8
            // levels, 32 ints.
            int infoOffset = i * 4;
            int[] textureInfo = output.textureInfo;
            textureInfo[infoOffset + 0] = visualWidth;
            textureInfo[infoOffset + 1] = visualHeight;
            textureInfo[infoOffset + 2] = paddingSize;
            textureInfo[infoOffset + 3] = doublePadding;
            GlTexture clearFrameBuffer = output.textures.get(i);
            // A single texture samples with trilinear mipmaps. In a multi-texture set only the
            // last one stands in for extra levels, so only it uses mipmap-nearest, and all others
            // use plain linear.
            clearFrameBuffer.setParameters(output.getTextureCount() == 1 ? GLES20.GL_LINEAR_MIPMAP_LINEAR : (lastTexture ? GLES20.GL_LINEAR_MIPMAP_NEAREST : GLES20.GL_LINEAR), GLES20.GL_CLAMP_TO_EDGE);
            clearFrameBuffer = output.textures.get(i);
            clearFrameBuffer.setSize(visualWidth, visualHeight);
            // A failing level is only logged. The finally block still unbinds the frame buffer and
            // the loop carries on with the next level.
            try {
                clearFrameBuffer.bind(true, 0);
                Recyclable recyclable = (Recyclable) MultiTexture.StepInfo.POOL.obtain();
                MultiTexture.StepInfo info = (MultiTexture.StepInfo) recyclable;
                info.xRes = visualWidth;
                info.yRes = visualHeight;
                // Padding is counted in level pixels. Multiplying by resReduce converts it to
                // source pixels, for example 20 at i = 1 gives 40.
                int offsetPixels = paddingSize * resReduce;
                info.offsetTop = offsetPixels;
                info.offsetLeft = offsetPixels;
                info.offsetRight = offsetPixels;
                info.offsetBottom = offsetPixels;
                info.sourceSample = resReduce;
                float paddingValue = paddingSize;
                // Padding as a fraction of the padded texture size, for example 5 / 4010
                // horizontally for 4000 + 10.
                float relativeVertical = info.relativeOffsetTop = paddingValue / visualHeight;
                info.relativeOffsetRight = info.relativeOffsetLeft = paddingValue / visualWidth;
                info.relativeOffsetBottom = relativeVertical;

                MultiRect region = info.region;
                region.copyFrom(outputRegion);
                float scaleX = output.scaleX;
                float scaleY = output.scaleY;
                // The requested region is widened by the padding, so the border holds real
                // neighbouring pixels instead of an edge clamp.
                region.expandBySides(info.offsetLeft * scaleX, info.offsetTop * scaleY, info.offsetRight * scaleX, info.offsetBottom * scaleY);
                request.setRect(info.region);
                // Asks the source for pixels already reduced by 2^i, matching the size of this
                // level.
                request.setSourceSample(info.sourceSample);

                RenderContext result = requestSourceAsTexture(request);
                BitmapSource shape = output.shape;
                DefaultImageProgram copyProgram = output.copyProgram;
                shape.bind(copyProgram);
                copyProgram.bindTexture(result);
                shape.draw();
                shape.unbind();
                // Recycled only on success. On an exception the StepInfo is not returned to the
                // pool.
                recyclable.recycle2();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                clearFrameBuffer.unbind();
            }
        }

        // Unused texture slots repeat the values of the last level
        for (int position = output.getTextureCount(); position < 8; ++position) {
            int target = position * 4;
            int source = (output.getTextureCount() - 1) * 4;
            int[] textureInfo = output.textureInfo;
            textureInfo[target + 0] = textureInfo[source + 0];
            textureInfo[target + 1] = textureInfo[source + 1];
            textureInfo[target + 2] = textureInfo[source + 2];
            textureInfo[target + 3] = textureInfo[source + 3];
        }
        // One request is reused for every level and returned to the pool only after the loop.
        request.recycle();

        // The final output has no padding, so the frame buffer is exactly the source size. The
        // zero offset in each second pass relies on this.
        getFrameBufferTexture2().setSize(getSourceTexture().width, getSourceTexture().height);
        getSourceTexture();
        // tmpRect is refreshed here and then used both by the blur radius and by every program's
        // setup call.
        tmpRect.set(((EditorShowState) editorShowStateHolder.getValue()).getImageRect());
        TransformedVector scaleContext = TransformedVector.pool.obtain();
        PooledMatrix values = ((TransformSettings) transformSettingsHolder.getValue()).getTransformation();
        scaleContext.setTransform(values, tmpRect.width(), tmpRect.height());
        // The matrix goes back to the pool as soon as scaleContext has taken the transform.
        // scaleContext itself is recycled after the switch.
        values.recycle2();
        // Maps the focus point, both radii and the angle from settings space into source
        // coordinates.
        scaleContext.setSourceScaled(getFocusSettings().getFocusX(), getFocusSettings().getFocusY(), getFocusSettings().getInnerRadius(), getFocusSettings().getOuterRadius(), getFocusSettings().getFocusAngle());

        // Blur radius is 1/20 of the shorter image side, scaled by intensity, plus 1. For example,
        // 1000x800 at intensity 0.5 gives 40 * 0.5 + 1 = 21, and intensity 0 still gives 1.
        float currentBlurRadius = Math.min(tmpRect.width(), tmpRect.height()) / radiusOffset;
        currentBlurRadius = getFocusSettings().getIntensity() * currentBlurRadius + 1;
        // Dispatch uses the FocusMode ordinal, so reordering that enum changes which blur runs.
        // Ordinal 0 throws.
        switch (mode.ordinal()) {
            case 0:
                throw new IllegalStateException();
            case 1: {
                MultiRect regionRect = renderData.getRect();
                float centerX = scaleContext.getSourceX();
                float centerY = scaleContext.getSourceY();
                float sizeRadius = scaleContext.getSourceRadius();
                float gradientSize = scaleContext.getSourceRadiusAlt() - scaleContext.getSourceRadius();

                // Receives the source's current texture count, so it must run after the source
                // levels above have been filled.
                ((RadialGradientBlurProgram) radialBlurProgramHolder.getValue(this, PROPERTIES[0])).prepare(false, MultiTexture.TextureMode.TEXTURE_CHOICE, getSourceTexture().getTextureCount());
                RadialGradientBlurProgram target = (RadialGradientBlurProgram) radialBlurProgramHolder.getValue(this, PROPERTIES[0]);
                target.use();
                target.setup(regionRect, tmpRect, getSourceTexture().width, getSourceTexture().height);
                float u_texSize_x = getSourceTexture().width;
                float u_texSize_y = getSourceTexture().height;
                // -1 means not looked up yet. GL also returns -1 for a uniform the shader lacks,
                // so that lookup repeats on every call.
                if (target.texSizeLocation == -1) {
                    target.texSizeLocation = target.getUniformLocation("u_texSize");
                }
                GLES20.glUniform2f(target.texSizeLocation, u_texSize_x, u_texSize_y);

                float scaled = target.scaleRadius(currentBlurRadius);
                if (target.blurRadiusLocation == -1) {
                    target.blurRadiusLocation = target.getUniformLocation("u_blurRadius");
                }
                GLES20.glUniform1f(target.blurRadiusLocation, scaled);

                float u_size = target.scaleValue(sizeRadius);
                if (target.sizeLocation == -1) {
                    target.sizeLocation = target.getUniformLocation("u_size");
                }
                GLES20.glUniform1f(target.sizeLocation, u_size);

                float u_gradientSize = target.scaleValue(gradientSize);
                if (target.gradientSizeLocation == -1) {
                    target.gradientSizeLocation = target.getUniformLocation("u_gradientSize");
                }
                GLES20.glUniform1f(target.gradientSizeLocation, u_gradientSize);

                float[] u_startPosition = target.getPositionArray(centerX, centerY);
                if (target.startPositionLocation == -1) {
                    target.startPositionLocation = target.getUniformLocation("u_startPosition");
                }
                GLES20.glUniform2fv(target.startPositionLocation, 1, u_startPosition, 0);

                MultiTexture preStepTexture = getPreStepTexture();
                int sourceWidth = getSourceTexture().width;
                int sourceHeight = getSourceTexture().height;
                int sourcePadding = getSourceTexture().padding;
                int levels = getSourceTexture().downscaleLevels;
                // The pre-step texture copies padding and level count from the source, so both
                // sets have the same layout.
                preStepTexture.padding = sourcePadding;
                preStepTexture.downscaleLevels = levels;
                double requestedResolution = Math.max(sourceWidth, sourceHeight) + (1 << levels) * sourcePadding;
                if (RenderContext.maxTextureSize == 0) {
                    int[] max = new int[1];
                    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
                    RenderContext.textureSize = Math.min(RenderContext.maxTextureSize = max[0], RenderContext.textureSizeCap);
                }
                preStepTexture.textureCount = Math.min(8, (int) Math.ceil(MathKt.log2(Math.max(requestedResolution / (RenderContext.maxTextureSize / 2.0), 1.0))) + 1);
                preStepTexture.width = sourceWidth;
                preStepTexture.height = sourceHeight;
                boolean highSample = levels > preStepTexture.getTextureCount();
                int num = preStepTexture.getTextureCount();

                for (int i = 0; i < num; ++i) {
                    int resReduce = 1 << i;
                    boolean lastTexture = highSample && i == preStepTexture.getTextureCount() - 1;
                    int paddingSize = lastTexture ? (1 << levels - i) * sourcePadding : sourcePadding;
                    int doublePadding = paddingSize * 2;
                    int visualWidth = Math.max(sourceWidth / resReduce + doublePadding, 1);
                    int visualHeight = Math.max(sourceHeight / resReduce + doublePadding, 1);
                    int infoOffset = i * 4;
                    int[] textureInfo = preStepTexture.textureInfo;
                    textureInfo[infoOffset + 0] = visualWidth;
                    textureInfo[infoOffset + 1] = visualHeight;
                    textureInfo[infoOffset + 2] = paddingSize;
                    textureInfo[infoOffset + 3] = doublePadding;
                    GlTexture clearFrameBuffer = preStepTexture.textures.get(i);
                    clearFrameBuffer.setParameters(preStepTexture.getTextureCount() == 1 ? GLES20.GL_LINEAR_MIPMAP_LINEAR : (lastTexture ? GLES20.GL_LINEAR_MIPMAP_NEAREST : GLES20.GL_LINEAR), GLES20.GL_CLAMP_TO_EDGE);
                    clearFrameBuffer = preStepTexture.textures.get(i);
                    clearFrameBuffer.setSize(visualWidth, visualHeight);
                    try {
                        clearFrameBuffer.bind(true, 0);
                        Recyclable recyclable = (Recyclable) MultiTexture.StepInfo.POOL.obtain();
                        MultiTexture.StepInfo info = (MultiTexture.StepInfo) recyclable;
                        info.xRes = visualWidth;
                        info.yRes = visualHeight;
                        int offsetPixels = paddingSize * resReduce;
                        info.offsetTop = offsetPixels;
                        info.offsetLeft = offsetPixels;
                        info.offsetRight = offsetPixels;
                        info.offsetBottom = offsetPixels;
                        info.sourceSample = resReduce;
                        float paddingValue = paddingSize;
                        float relativeVertical = paddingValue / visualHeight;
                        info.relativeOffsetTop = relativeVertical;
                        float relativeHorizontal = paddingValue / visualWidth;
                        info.relativeOffsetLeft = relativeHorizontal;
                        info.relativeOffsetRight = relativeHorizontal;
                        info.relativeOffsetBottom = relativeVertical;

                        if (target.offsetLocation == -1) {
                            target.offsetLocation = target.getUniformLocation("offset");
                        }
                        // First pass: reads the padded source and writes one padded pre-step
                        // level, so the offset strips that level's border.
                        GLES20.glUniform4f(target.offsetLocation, relativeHorizontal, relativeVertical, relativeHorizontal, relativeVertical);

                        target.bindInputImage(getSourceTexture());

                        if (target.deltaLocation == -1) {
                            target.deltaLocation = target.getUniformLocation("u_delta");
                        }
                        // Delta (0.5, 0.5) here, then (-0.5, 0.5) in the second pass, so the two
                        // passes sample along different directions.
                        GLES20.glUniform2f(target.deltaLocation, 0.5f, 0.5f);

                        target.draw();
                        recyclable.recycle2();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        clearFrameBuffer.unbind();
                    }
                }

                for (int position = preStepTexture.getTextureCount(); position < 8; ++position) {
                    int targetIndex = position * 4;
                    int sourceIndex = (preStepTexture.getTextureCount() - 1) * 4;
                    int[] textureInfo = preStepTexture.textureInfo;
                    textureInfo[targetIndex + 0] = textureInfo[sourceIndex + 0];
                    textureInfo[targetIndex + 1] = textureInfo[sourceIndex + 1];
                    textureInfo[targetIndex + 2] = textureInfo[sourceIndex + 2];
                    textureInfo[targetIndex + 3] = textureInfo[sourceIndex + 3];
                }
                // Second pass: pre-step into the unpadded frame buffer, so the offset is zero.
                GlTexture clearFrameBuffer = getFrameBufferTexture2();

                try {
                    clearFrameBuffer.bind(true, 0);

                    if (target.offsetLocation == -1) {
                        target.offsetLocation = target.getUniformLocation("offset");
                    }
                    GLES20.glUniform4f(target.offsetLocation, 0.0F, 0.0F, 0.0F, 0.0F);

                    target.bindInputImage(getPreStepTexture());

                    if (target.deltaLocation == -1) {
                        target.deltaLocation = target.getUniformLocation("u_delta");
                    }
                    GLES20.glUniform2f(target.deltaLocation, -0.5F, 0.5F);

                    target.draw();
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    clearFrameBuffer.unbind();
                }
                break;
            }
            case 2:
                applyMirroredBlur(currentBlurRadius, renderData.getRect(), scaleContext);
                break;
            case 3:
                applyLinearBlur(currentBlurRadius, renderData.getRect(), scaleContext);
                break;
            case 4:
                applyGaussianBlur(currentBlurRadius, renderData.getRect());
                break;
        }
        TransformedVector.pool.recycle(scaleContext);
        return getFrameBufferTexture2();
    }

    /**
     * Two-pass Gaussian blur over the whole image. The radius is in image units and regionRect is
     * the requested output region.
     */
    public final void applyGaussianBlur(float blurRadius, MultiRect regionRect) {
        ((BlurProgram) gaussianBlurProgramHolder.getValue(this, PROPERTIES[3])).prepare(false, MultiTexture.TextureMode.TEXTURE_CHOICE, getSourceTexture().getTextureCount());
        BlurProgram program = (BlurProgram) gaussianBlurProgramHolder.getValue(this, PROPERTIES[3]);
        program.use();
        program.setup(regionRect, tmpRect, getSourceTexture().width, getSourceTexture().height);
        float u_texSize_x = getSourceTexture().width;
        float u_texSize_y = getSourceTexture().height;

        if (program.texSizeLocation == -1) {
            program.texSizeLocation = program.getUniformLocation("u_texSize");
        }

        GLES20.glUniform2f(program.texSizeLocation, u_texSize_x, u_texSize_y);

        float scaled = program.scaleRadius(blurRadius);
        if (program.blurRadiusLocation == -1) {
            program.blurRadiusLocation = program.getUniformLocation("u_blurRadius");
        }

        GLES20.glUniform1f(program.blurRadiusLocation, scaled);

        // Same level layout as the source. Padding and downscale levels are copied, and the
        // texture count is recomputed with the same formula.
        MultiTexture preStepTexture = getPreStepTexture();
        int sourceWidth = getSourceTexture().width;
        int sourceHeight = getSourceTexture().height;
        int sourcePadding = getSourceTexture().padding;
        int levels = getSourceTexture().downscaleLevels;
        preStepTexture.padding = sourcePadding;
        preStepTexture.downscaleLevels = levels;
        double requestedResolution = Math.max(sourceWidth, sourceHeight) + (1 << levels) * sourcePadding;
        if (RenderContext.maxTextureSize == 0) {
            int[] max = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
            RenderContext.textureSize = Math.min(RenderContext.maxTextureSize = max[0], RenderContext.textureSizeCap);
        }
        preStepTexture.textureCount = Math.min(8, (int) Math.ceil(MathKt.log2(Math.max(requestedResolution / (RenderContext.maxTextureSize / 2.0), 1.0))) + 1);
        preStepTexture.width = sourceWidth;
        preStepTexture.height = sourceHeight;
        boolean highSample = levels > preStepTexture.getTextureCount();
        int num = preStepTexture.getTextureCount();

        for (int i = 0; i < num; ++i) {
            int resReduce = 1 << i;
            boolean lastTexture = highSample && i == preStepTexture.getTextureCount() - 1;
            int paddingSize = lastTexture ? (1 << levels - i) * sourcePadding : sourcePadding;
            int doublePadding = paddingSize * 2;
            int visualWidth = Math.max(sourceWidth / resReduce + doublePadding, 1);
            int visualHeight = Math.max(sourceHeight / resReduce + doublePadding, 1);
            int infoOffset = i * 4;
            int[] textureInfo = preStepTexture.textureInfo;
            textureInfo[infoOffset + 0] = visualWidth;
            textureInfo[infoOffset + 1] = visualHeight;
            textureInfo[infoOffset + 2] = paddingSize;
            textureInfo[infoOffset + 3] = doublePadding;
            preStepTexture.textures.get(i).setParameters(preStepTexture.getTextureCount() == 1 ? GLES20.GL_LINEAR_MIPMAP_LINEAR : (lastTexture ? GLES20.GL_LINEAR_MIPMAP_NEAREST : GLES20.GL_LINEAR), GLES20.GL_CLAMP_TO_EDGE);
            GlTexture clearFrameBuffer = preStepTexture.textures.get(i);
            clearFrameBuffer.setSize(visualWidth, visualHeight);
            try {
                clearFrameBuffer.bind(true, 0);
                Recyclable recyclable = (Recyclable) MultiTexture.StepInfo.POOL.obtain();
                MultiTexture.StepInfo info = (MultiTexture.StepInfo) recyclable;
                info.xRes = visualWidth;
                info.yRes = visualHeight;
                int offsetPixels = paddingSize * resReduce;
                info.offsetTop = offsetPixels;
                info.offsetLeft = offsetPixels;
                info.offsetRight = offsetPixels;
                info.offsetBottom = offsetPixels;
                info.sourceSample = resReduce;
                float paddingValue = paddingSize;
                float relativeVertical = paddingValue / visualHeight;
                info.relativeOffsetTop = relativeVertical;
                float relativeHorizontal = paddingValue / visualWidth;
                info.relativeOffsetLeft = relativeHorizontal;
                info.relativeOffsetRight = relativeHorizontal;
                info.relativeOffsetBottom = relativeVertical;

                if (program.offsetLocation == -1) {
                    program.offsetLocation = program.getUniformLocation("offset");
                }
                GLES20.glUniform4f(program.offsetLocation, relativeHorizontal, relativeVertical, relativeHorizontal, relativeVertical);

                if (program.deltaLocation == -1) {
                    program.deltaLocation = program.getUniformLocation("u_delta");
                }
                GLES20.glUniform2f(program.deltaLocation, 0.5f, 0.5f);

                // Input is bound after the uniforms. Only the draw call depends on the order.
                program.bindInputImage(getSourceTexture());
                program.draw();
                recyclable.recycle2();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                clearFrameBuffer.unbind();
            }
        }

        for (int position = preStepTexture.getTextureCount(); position < 8; ++position) {
            int targetIndex = position * 4;
            int sourceIndex = (preStepTexture.getTextureCount() - 1) * 4;
            int[] textureInfo = preStepTexture.textureInfo;
            textureInfo[targetIndex + 0] = textureInfo[sourceIndex + 0];
            textureInfo[targetIndex + 1] = textureInfo[sourceIndex + 1];
            textureInfo[targetIndex + 2] = textureInfo[sourceIndex + 2];
            textureInfo[targetIndex + 3] = textureInfo[sourceIndex + 3];
        }
        GlTexture clearFrameBuffer = getFrameBufferTexture2();

        try {
            clearFrameBuffer.bind(true, 0);

            if (program.offsetLocation == -1) {
                program.offsetLocation = program.getUniformLocation("offset");
            }
            GLES20.glUniform4f(program.offsetLocation, 0.0F, 0.0F, 0.0F, 0.0F);

            program.bindInputImage(getPreStepTexture());

            if (program.deltaLocation == -1) {
                program.deltaLocation = program.getUniformLocation("u_delta");
            }
            GLES20.glUniform2f(program.deltaLocation, -0.5F, 0.5F);

            program.draw();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            clearFrameBuffer.unbind();
        }
    }

    /**
     * Blur that is sharp along a band through the focus point and grows on both sides, following
     * the focus angle.
     */
    public final void applyMirroredBlur(
            float blurRadius,
            MultiRect regionRect,
            TransformedVector scaleContext) {
        float centerX = scaleContext.getSourceX();
        float centerY = scaleContext.getSourceY();
        float rotation = scaleContext.getSourceRotation();
        float outerRadius = scaleContext.getSourceRadius();
        float sizeRadius = scaleContext.getSourceRadiusAlt() - scaleContext.getSourceRadius();

        // A horizontal line through the center, rotated by the focus angle
        float[] pos = tmpPoints;
        // Half-length 1000 makes the segment long enough to act as an infinite line through the
        // center once rotated.
        float lineExtent = 1000;
        pos[0] = centerX - lineExtent;
        pos[1] = centerY;
        pos[2] = lineExtent + centerX;
        pos[3] = centerY;

        PooledMatrix m = PooledMatrix.obtain();
        // Rotates both end points about the center, so the line turns with the focus angle.
        m.setRotate(rotation, centerX, centerY);
        m.mapPoints(pos);
        m.recycle2();

        ((LineGradientBlurProgram) mirroredBlurProgramHolder.getValue(this, PROPERTIES[2])).prepare(false, MultiTexture.TextureMode.TEXTURE_CHOICE, getSourceTexture().getTextureCount());
        LineGradientBlurProgram firstBlurProgram = (LineGradientBlurProgram) mirroredBlurProgramHolder.getValue(this, PROPERTIES[2]);

        firstBlurProgram.use();
        firstBlurProgram.setup(regionRect, tmpRect, getSourceTexture().width, getSourceTexture().height);
        float u_texSize_x = getSourceTexture().width;
        float u_texSize_y = getSourceTexture().height;

        if (firstBlurProgram.texSizeLocation == -1) {
            firstBlurProgram.texSizeLocation = firstBlurProgram.getUniformLocation("u_texSize");
        }

        GLES20.glUniform2f(firstBlurProgram.texSizeLocation, u_texSize_x, u_texSize_y);

        float scaled = firstBlurProgram.scaleRadius(blurRadius);

        if (firstBlurProgram.blurRadiusLocation == -1) {
            firstBlurProgram.blurRadiusLocation = firstBlurProgram.getUniformLocation("u_blurRadius");
        }

        GLES20.glUniform1f(firstBlurProgram.blurRadiusLocation, scaled);

        // u_size comes from the inner source radius, and u_gradientSize from the difference
        // between the two radii.
        float u_size = firstBlurProgram.scaleValue(outerRadius);
        if (firstBlurProgram.sizeLocation == -1) {
            firstBlurProgram.sizeLocation = firstBlurProgram.getUniformLocation("u_size");
        }

        GLES20.glUniform1f(firstBlurProgram.sizeLocation, u_size);

        float u_gradientSize = firstBlurProgram.scaleValue(sizeRadius);
        if (firstBlurProgram.gradientSizeLocation == -1) {
            firstBlurProgram.gradientSizeLocation = firstBlurProgram.getUniformLocation("u_gradientSize");
        }

        GLES20.glUniform1f(firstBlurProgram.gradientSizeLocation, u_gradientSize);

        float[] u_startPosition = firstBlurProgram.getPositionArray(pos[0], pos[1]);
        if (firstBlurProgram.startPositionLocation == -1) {
            firstBlurProgram.startPositionLocation = firstBlurProgram.getUniformLocation("u_startPosition");
        }

        GLES20.glUniform2fv(firstBlurProgram.startPositionLocation, 1, u_startPosition, 0);

        float[] u_endPosition = firstBlurProgram.getPositionArray(pos[2], pos[3]);
        if (firstBlurProgram.endPositionLocation == -1) {
            firstBlurProgram.endPositionLocation = firstBlurProgram.getUniformLocation("u_endPosition");
        }

        GLES20.glUniform2fv(firstBlurProgram.endPositionLocation, 1, u_endPosition, 0);

        MultiTexture preStepTexture = getPreStepTexture();
        int sourceWidth = getSourceTexture().width;
        int sourceHeight = getSourceTexture().height;
        int sourcePadding = getSourceTexture().padding;
        int levels = getSourceTexture().downscaleLevels;
        preStepTexture.padding = sourcePadding;
        preStepTexture.downscaleLevels = levels;
        double requestedResolution = Math.max(sourceWidth, sourceHeight) + (1 << levels) * sourcePadding;
        if (RenderContext.maxTextureSize == 0) {
            int[] max = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
            RenderContext.textureSize = Math.min(RenderContext.maxTextureSize = max[0], RenderContext.textureSizeCap);
        }
        preStepTexture.textureCount = Math.min(8, (int) Math.ceil(MathKt.log2(Math.max(requestedResolution / (RenderContext.maxTextureSize / 2.0), 1.0))) + 1);
        preStepTexture.width = sourceWidth;
        preStepTexture.height = sourceHeight;
        boolean highSample = levels > preStepTexture.getTextureCount();
        int num = preStepTexture.getTextureCount();

        for (int i = 0; i < num; ++i) {
            int resReduce = 1 << i;
            boolean lastTexture = highSample && i == preStepTexture.getTextureCount() - 1;
            int paddingSize = lastTexture ? (1 << levels - i) * sourcePadding : sourcePadding;
            int doublePadding = paddingSize * 2;
            int visualWidth = Math.max(sourceWidth / resReduce + doublePadding, 1);
            int visualHeight = Math.max(sourceHeight / resReduce + doublePadding, 1);
            int infoOffset = i * 4;
            int[] textureInfo = preStepTexture.textureInfo;
            textureInfo[infoOffset + 0] = visualWidth;
            textureInfo[infoOffset + 1] = visualHeight;
            textureInfo[infoOffset + 2] = paddingSize;
            textureInfo[infoOffset + 3] = doublePadding;
            GlTexture clearFrameBuffer = preStepTexture.textures.get(i);
            clearFrameBuffer.setParameters(preStepTexture.getTextureCount() == 1 ? GLES20.GL_LINEAR_MIPMAP_LINEAR : (lastTexture ? GLES20.GL_LINEAR_MIPMAP_NEAREST : GLES20.GL_LINEAR), GLES20.GL_CLAMP_TO_EDGE);
            clearFrameBuffer = preStepTexture.textures.get(i);
            clearFrameBuffer.setSize(visualWidth, visualHeight);
            try {
                clearFrameBuffer.bind(true, 0);
                Recyclable recyclable = (Recyclable) MultiTexture.StepInfo.POOL.obtain();
                MultiTexture.StepInfo info = (MultiTexture.StepInfo) recyclable;
                info.xRes = visualWidth;
                info.yRes = visualHeight;
                int offsetPixels = paddingSize * resReduce;
                info.offsetTop = offsetPixels;
                info.offsetLeft = offsetPixels;
                info.offsetRight = offsetPixels;
                info.offsetBottom = offsetPixels;
                info.sourceSample = resReduce;
                float paddingValue = paddingSize;
                float relativeVertical = paddingValue / visualHeight;
                info.relativeOffsetTop = relativeVertical;
                float relativeHorizontal = paddingValue / visualWidth;
                info.relativeOffsetLeft = relativeHorizontal;
                info.relativeOffsetRight = relativeHorizontal;
                info.relativeOffsetBottom = relativeVertical;

                LineGradientBlurProgram note = firstBlurProgram;
                if (note.offsetLocation == -1) {
                    note.offsetLocation = note.getUniformLocation("offset");
                }
                GLES20.glUniform4f(note.offsetLocation, relativeHorizontal, relativeVertical, relativeHorizontal, relativeVertical);

                if (note.deltaLocation == -1) {
                    note.deltaLocation = note.getUniformLocation("u_delta");
                }
                GLES20.glUniform2f(note.deltaLocation, 0.5F, 0.5F);

                note.bindInputImage(getSourceTexture());
                note.draw();
                recyclable.recycle2();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                clearFrameBuffer.unbind();
            }
        }

        for (int position = preStepTexture.getTextureCount(); position < 8; ++position) {
            int targetIndex = position * 4;
            int sourceIndex = (preStepTexture.getTextureCount() - 1) * 4;
            int[] textureInfo = preStepTexture.textureInfo;
            textureInfo[targetIndex + 0] = textureInfo[sourceIndex + 0];
            textureInfo[targetIndex + 1] = textureInfo[sourceIndex + 1];
            textureInfo[targetIndex + 2] = textureInfo[sourceIndex + 2];
            textureInfo[targetIndex + 3] = textureInfo[sourceIndex + 3];
        }
        // The second pass writes into the frame buffer that doOperation returns.
        GlTexture clearFrameBuffer = getFrameBufferTexture2();

        try {
            clearFrameBuffer.bind(true, 0);

            LineGradientBlurProgram note = firstBlurProgram;
            if (note.offsetLocation == -1) {
                note.offsetLocation = note.getUniformLocation("offset");
            }
            GLES20.glUniform4f(note.offsetLocation, 0.0F, 0.0F, 0.0F, 0.0F);

            if (note.deltaLocation == -1) {
                note.deltaLocation = note.getUniformLocation("u_delta");
            }
            GLES20.glUniform2f(note.deltaLocation, -0.5F, 0.5F);

            note.bindInputImage(getPreStepTexture());
            note.draw();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            clearFrameBuffer.unbind();
        }
    }

    /**
     * Blur that grows away from a line through the focus point, with the gradient length taken
     * from the radius difference.
     */
    public final void applyLinearBlur(
            float blurRadius,
            MultiRect regionRect,
            TransformedVector scaleContext) {
        float centerX = scaleContext.getSourceX();
        float centerY = scaleContext.getSourceY();
        float rotation = scaleContext.getSourceRotation();
        float gradientSize = scaleContext.getSourceRadiusAlt() - scaleContext.getSourceRadius();

        float[] pos = tmpPoints;
        pos[0] = centerX;
        pos[1] = centerY;
        pos[2] = centerX;
        // The end point lies gradientSize above the center before rotation, so the distance from
        // start to end is the gradient length.
        pos[3] = centerY - gradientSize;

        PooledMatrix m = PooledMatrix.obtain();
        m.setRotate(rotation, centerX, centerY);
        m.mapPoints(pos);
        m.recycle2();

        ((LinearGradientBlurProgram) linearBlurProgramHolder.getValue(this, PROPERTIES[1])).prepare(false, MultiTexture.TextureMode.TEXTURE_CHOICE, getSourceTexture().getTextureCount());
        LinearGradientBlurProgram firstBlurProgram = (LinearGradientBlurProgram) linearBlurProgramHolder.getValue(this, PROPERTIES[1]);

        firstBlurProgram.use();
        firstBlurProgram.setup(regionRect, tmpRect, getSourceTexture().width, getSourceTexture().height);
        float u_texSize_x = getSourceTexture().width;
        float u_texSize_y = getSourceTexture().height;

        if (firstBlurProgram.texSizeLocation == -1) {
            firstBlurProgram.texSizeLocation = firstBlurProgram.getUniformLocation("u_texSize");
        }

        GLES20.glUniform2f(firstBlurProgram.texSizeLocation, u_texSize_x, u_texSize_y);

        float scaled = firstBlurProgram.scaleRadius(blurRadius);
        if (firstBlurProgram.blurRadiusLocation == -1) {
            firstBlurProgram.blurRadiusLocation = firstBlurProgram.getUniformLocation("u_blurRadius");
        }

        GLES20.glUniform1f(firstBlurProgram.blurRadiusLocation, scaled);

        float[] u_startPosition = firstBlurProgram.getPositionArray(pos[0], pos[1]);
        if (firstBlurProgram.startPositionLocation == -1) {
            firstBlurProgram.startPositionLocation = firstBlurProgram.getUniformLocation("u_startPosition");
        }

        GLES20.glUniform2fv(firstBlurProgram.startPositionLocation, 1, u_startPosition, 0);

        float[] u_endPosition = firstBlurProgram.getPositionArray(pos[2], pos[3]);
        if (firstBlurProgram.endPositionLocation == -1) {
            firstBlurProgram.endPositionLocation = firstBlurProgram.getUniformLocation("u_endPosition");
        }

        GLES20.glUniform2fv(firstBlurProgram.endPositionLocation, 1, u_endPosition, 0);

        MultiTexture preStepTexture = getPreStepTexture();
        int sourceWidth = getSourceTexture().width;
        int sourceHeight = getSourceTexture().height;
        int sourcePadding = getSourceTexture().padding;
        // The level count is the source's downscaleLevels, as in the other modes.
        // Padding and highSample follow from that value.
        int levels = getSourceTexture().downscaleLevels;
        preStepTexture.padding = sourcePadding;
        preStepTexture.downscaleLevels = levels;
        double requestedResolution = Math.max(sourceWidth, sourceHeight) + (1 << levels) * sourcePadding;
        if (RenderContext.maxTextureSize == 0) {
            int[] max = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
            RenderContext.textureSize = Math.min(RenderContext.maxTextureSize = max[0], RenderContext.textureSizeCap);
        }
        preStepTexture.textureCount = Math.min(8, (int) Math.ceil(MathKt.log2(Math.max(requestedResolution / (RenderContext.maxTextureSize / 2.0), 1.0))) + 1);
        preStepTexture.width = sourceWidth;
        preStepTexture.height = sourceHeight;
        boolean highSample = levels > preStepTexture.getTextureCount();
        int num = preStepTexture.getTextureCount();

        for (int i = 0; i < num; ++i) {
            int resReduce = 1 << i;
            boolean lastTexture = highSample && i == preStepTexture.getTextureCount() - 1;
            int paddingSize = lastTexture ? (1 << levels - i) * sourcePadding : sourcePadding;
            int doublePadding = paddingSize * 2;
            int visualWidth = Math.max(sourceWidth / resReduce + doublePadding, 1);
            int visualHeight = Math.max(sourceHeight / resReduce + doublePadding, 1);
            int infoOffset = i * 4;
            int[] textureInfo = preStepTexture.textureInfo;
            textureInfo[infoOffset + 0] = visualWidth;
            textureInfo[infoOffset + 1] = visualHeight;
            textureInfo[infoOffset + 2] = paddingSize;
            textureInfo[infoOffset + 3] = doublePadding;
            GlTexture clearFrameBuffer = preStepTexture.textures.get(i);
            clearFrameBuffer.setParameters(preStepTexture.getTextureCount() == 1 ? GLES20.GL_LINEAR_MIPMAP_LINEAR : (lastTexture ? GLES20.GL_LINEAR_MIPMAP_NEAREST : GLES20.GL_LINEAR), GLES20.GL_CLAMP_TO_EDGE);
            clearFrameBuffer = preStepTexture.textures.get(i);
            clearFrameBuffer.setSize(visualWidth, visualHeight);
            try {
                clearFrameBuffer.bind(true, 0);
                Recyclable recyclable = (Recyclable) MultiTexture.StepInfo.POOL.obtain();
                MultiTexture.StepInfo info = (MultiTexture.StepInfo) recyclable;
                info.xRes = visualWidth;
                info.yRes = visualHeight;
                int offsetPixels = paddingSize * resReduce;
                info.offsetTop = offsetPixels;
                info.offsetLeft = offsetPixels;
                info.offsetRight = offsetPixels;
                info.offsetBottom = offsetPixels;
                info.sourceSample = resReduce;
                float paddingValue = paddingSize;
                float relativeVertical = paddingValue / visualHeight;
                info.relativeOffsetTop = relativeVertical;
                float relativeHorizontal = paddingValue / visualWidth;
                info.relativeOffsetLeft = relativeHorizontal;
                info.relativeOffsetRight = relativeHorizontal;
                info.relativeOffsetBottom = relativeVertical;

                LinearGradientBlurProgram stepTarget = firstBlurProgram;
                if (stepTarget.offsetLocation == -1) {
                    stepTarget.offsetLocation = stepTarget.getUniformLocation("offset");
                }
                GLES20.glUniform4f(stepTarget.offsetLocation, relativeHorizontal, relativeVertical, relativeHorizontal, relativeVertical);

                if (stepTarget.deltaLocation == -1) {
                    stepTarget.deltaLocation = stepTarget.getUniformLocation("u_delta");
                }
                GLES20.glUniform2f(stepTarget.deltaLocation, 0.5F, 0.5F);

                stepTarget.bindInputImage(getSourceTexture());
                stepTarget.draw();
                recyclable.recycle2();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                clearFrameBuffer.unbind();
            }
        }

        for (int position = preStepTexture.getTextureCount(); position < 8; ++position) {
            int targetIndex = position * 4;
            int sourceIndex = (preStepTexture.getTextureCount() - 1) * 4;
            int[] textureInfo = preStepTexture.textureInfo;
            textureInfo[targetIndex + 0] = textureInfo[sourceIndex + 0];
            textureInfo[targetIndex + 1] = textureInfo[sourceIndex + 1];
            textureInfo[targetIndex + 2] = textureInfo[sourceIndex + 2];
            textureInfo[targetIndex + 3] = textureInfo[sourceIndex + 3];
        }
        GlTexture clearFrameBuffer = getFrameBufferTexture2();

        try {
            clearFrameBuffer.bind(true, 0);

            LinearGradientBlurProgram note = firstBlurProgram;
            if (note.offsetLocation == -1) {
                note.offsetLocation = note.getUniformLocation("offset");
            }
            GLES20.glUniform4f(note.offsetLocation, 0.0F, 0.0F, 0.0F, 0.0F);

            if (note.deltaLocation == -1) {
                note.deltaLocation = note.getUniformLocation("u_delta");
            }
            GLES20.glUniform2f(note.deltaLocation, -0.5F, 0.5F);

            note.bindInputImage(getPreStepTexture());
            note.draw();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            clearFrameBuffer.unbind();
        }
    }
}
