/*
 * Renders a sticker layer whose content is a text layout drawn into a canvas-backed GL texture,
 * and handles its on-screen editing. A worker-thread RenderTask builds the layout from the
 * settings and paints it into the texture. onDrawLayer then draws that texture as a transformed
 * quad, and when settings.k0() is true it first draws a colored cut-out backdrop. All geometry
 * helpers start from one pooled TransformedVector read from the settings, and they return rects or
 * matrices in sprite, image or screen space. Touch events move, scale and rotate the sticker, or
 * change a value through the first thumb handle, and write the result back to the settings, whose
 * change events trigger render() or a fresh layout. The rendering, fullRedraw and
 * lastRequestedSize fields are shared between the draw thread and the render task, and
 * scheduleRender skips work while a render is running or when the requested area barely changed.
 */
package app.editor.tools;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import com.viddy_videoeditor.R;

import app.gl.canvas.QuadDrawer;
import app.gl.canvas.ScissorClear;
import app.gltexture.render.GlCanvasTexture;
import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.geometry.PooledNode;
import app.layer.GlDrawLayer;
import random.Seedable;
import app.state2.StateChangeListener;
import app.state2.StateHandler2;
import app.obvilix.ObviLix;
import snapping.SnappingHelper;
import kotlin.math.MathKt;
import editor.handles.CornerEdge;
import editor.handles.Handle;
import editor.handles.ThumbFrame;
import editor.handles.ThumbHandle;
import filters.RectColorCutProgram;
import filters.StickerProgram;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.MathUtils;
import ly.img.android.pesdk.utils.TouchGesture;
import ly.img.android.pesdk.utils.TransformUtilsKt;
import ly.img.android.pesdk.utils.TransformedVector;
import render2.LayoutRenderer;
import request.DrawLayerRequest;

@SuppressLint("ViewConstructor")
public class StickerRenderer extends GlDrawLayer implements StateChangeListener {
    /**
     * RGBA components already normalised to 0..1, where 24/255 is about 0.094; passed to the
     * sticker program as its outside-line color.
     */
    public static float[] tintColor = new float[]{24 / 255f, 24 / 255f, 24 / 255f, 1f};
    /**
     * Angles in degrees, 45 apart from 0 through 360, handed to the SnappingHelper below.
     */
    public static float[] rotationSteps = new float[]{0, 45, 90, 135, 180, 225, 270, 315, 360};
    public final ObviLixLayerSettings settings;
    /**
     * The identity hash makes the tag differ per instance; it also names the RenderTask worker.
     */
    public final String logTag = "StickerRenderer" + System.identityHashCode(this);
    public final RenderTask renderTask = new RenderTask();

    /**
     * Filled in setImageRect; while either side is zero, scheduleRenderIfBounds refuses to
     * schedule anything.
     */
    public final Rect spriteBounds = new Rect();
    /**
     * Size of the last rendered texture, written by updateSize; the obtain*Rect helpers use it as
     * the aspect for obtainFitted.
     */
    public int spriteWidth, spriteHeight;

    public Paint paint = new Paint();
    public QuadDrawer glLayerRect, glInvertCutRect;
    public RectColorCutProgram glProgramInvertCut;
    public StickerProgram glProgramSticker;
    public ScissorClear glClearScissor;
    public GlCanvasTexture texture;

    /**
     * Multiplies requestedSize in renderTexture; at 1 it leaves the area unchanged.
     */
    public final float areaScale = 1f;
    /**
     * True from the moment scheduleRender starts a render until onRenderFinished; volatile because
     * the GL, UI and worker threads all read it.
     */
    public volatile boolean rendering;
    /**
     * Makes renderTexture rebuild the layout once, after which it is cleared.
     */
    public volatile boolean fullRedraw;
    /**
     * -1 means nothing has been requested yet, so the next scheduleRender passes its change-size
     * test unconditionally.
     */
    public long lastRequestedSize = -1;
    public long requestedSize = -1;
    /**
     * Long.MAX_VALUE, so the last clamp in scheduleRender never lowers the size.
     */
    public final long maxSize = Long.MAX_VALUE;
    /**
     * Zero until setImageRect reads the display metrics, so until then scheduleRender clamps every
     * request to zero area.
     */
    public int screenWidth, screenHeight;

    public DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    /**
     * These three vectors are reused on every touch event: current holds the sticker as it was at
     * gesture start, temp is the working copy, and initial is the reference for rotate mode.
     */
    public TransformedVector currentVector = new TransformedVector(false, 1);
    public TransformedVector tempVector = new TransformedVector(false, 1);
    public TransformedVector initialVector = new TransformedVector(false, 1);

    /**
     * Snapping state shared by the drawing of guides and by touch handling; finish() is called at
     * gesture start and on action up.
     */
    public final SnappingHelper transformHandler = new SnappingHelper(
            10f,
            .05f,
            .05f,
            .05f,
            .05f,
            true,
            true,
            rotationSteps
    );

    /**
     * Handle frame that onDrawUI draws and onMotionEvent hit-tests; updateUIElements repositions
     * it from the settings.
     */
    public final ThumbFrame stickerControl = new ThumbFrame(R.drawable.imgly_icon_text_design_padding_thumb);
    /**
     * Recomputed in setImageRect as twice the long side over the short side, using int arithmetic;
     * 1000x500 gives 4, and 1000x600 gives 3 rather than 3.33.
     */
    public float scaleFactor = 2f;

    /**
     * Screen center of the sticker at gesture start, reapplied as the gesture's local point on
     * each move so the scaling and rotation pivot there.
     */
    public float savedPosX, savedPosY;
    /**
     * gestureStarted is true when the touch began on a handle; rotateMode is true only for the
     * handle at ThumbFrame.firstIndex.
     */
    public boolean gestureStarted, rotateMode;

    public final LayoutRenderer textRenderer;
    public final TransformSettings transformSettings;
    /**
     * Set by the render task once the texture has been sized and drawn; cleared by onRebound, or
     * when onDrawLayer finds the texture not ready.
     */
    public volatile boolean textureReady;


    /**
     * The layout renderer shares the state handler, transformSettings is looked up once from the
     * layer settings, and setWillDrawUi(true) makes onDrawUI run.
     */
    public StickerRenderer(StateHandler2 stateHandler, ObviLixLayerSettings settings) {
        super(stateHandler);
        this.settings = settings;
        this.textRenderer = new LayoutRenderer(stateHandler);
        this.transformSettings = (TransformSettings) settings.findState(TransformSettings.class);
        setWillDrawUi(true);
    }

    /**
     * Static helper called by renderTexture while the texture canvas is locked. It records the new
     * texture size. When settings.M is negative and the layout scale is below 1, it divides
     * settings.d0() by that scale, so 0.5 at scale 0.5 becomes 1.0. It writes the result through
     * settings.A at N[3] and dispatches POSITION and PLACEMENT_INVALID, both of which call
     * render() in onStateChangeEvent. Storing the scale into M afterwards stops the branch from
     * repeating until M is negative again.
     */
    public static final void updateSize(StickerRenderer stickerRenderer, int width, int height) {
        stickerRenderer.spriteWidth = width;
        stickerRenderer.spriteHeight = height;

        float scale = stickerRenderer.textRenderer.getScale();
        ObviLixLayerSettings settings = stickerRenderer.settings;

        boolean nowMuchSmaller = settings.M < 0;
        if (nowMuchSmaller && scale < 1) {
            double positionScale = settings.d0() / scale;
            settings.A.setValue(settings, ObviLixLayerSettings.N[3], positionScale);
            settings.y("ObviLixLayerSettings.POSITION");
            settings.y("ObviLixLayerSettings.PLACEMENT_INVALID");
        }
        stickerRenderer.settings.M = scale;
        stickerRenderer.render();
    }

    /**
     * Runs on the GL thread and creates every GL object that onDrawLayer uses. The texture starts
     * at 1x1 and is resized by renderTexture. The result comes from requestFullRedraw, so it is
     * true only when no render is running and spriteBounds is non-empty.
     */
    @Override
    public boolean glSetup() {
        glLayerRect = new QuadDrawer();
        glInvertCutRect = new QuadDrawer();

        texture = new GlCanvasTexture(1, 1);
        texture.setParameters(
                GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE
        );

        glProgramSticker = new StickerProgram();
        // The sticker texture is a regular 2D texture, not an external one.
        glProgramSticker.setExternalTexture(false);

        glProgramInvertCut = new RectColorCutProgram();

        glClearScissor = new ScissorClear();

        return requestFullRedraw(true);
    }


    /**
     * Hit test for taps. The on-screen destination rect is centered at the origin and grown by 10
     * density-scaled units. The touch point is mapped through the inverse of the sprite matrix,
     * which undoes translation, mirroring and rotation, so the point lands in the same
     * origin-centered space before the containment check.
     */
    @Override
    public boolean doRespondOnClick(@NonNull TouchGesture event) {
        MultiRect destinationRect = obtainSpriteDestinationRect(getImageToScreenUITransformation());
        destinationRect.expandBy(10 * uiDensity);
        // mapPoints below overwrites this array in place.
        float[] point = event.getPointerPosition(0);

        PooledMatrix pooledMatrix = obtainSpriteMatrix();
        PooledMatrix invertedMatrix = pooledMatrix.invertedCopy();
        invertedMatrix.mapPoints(point);
        invertedMatrix.recycle2();

        boolean contains = destinationRect.contains(point[0], point[1]);
        destinationRect.recycle2();
        return contains;
    }

    /**
     * The area is in square pixels. It is raised to at least 128*128 = 16384, then capped at the
     * screen area and maxSize, so a 100x100 request becomes 16384. The screen cap comes after the
     * floor, so a screen area below 16384 still wins.
     */
    public final void scheduleRender(long size, boolean now) {
        long desiredSize = size;
        desiredSize = Math.max(desiredSize, 128 * 128); /* Min size */
        desiredSize = Math.min(desiredSize, screenHeight * screenWidth);
        desiredSize = Math.min(desiredSize, maxSize);

        // No render starts while one is in flight or before glSetup has created the texture; these
        // requests are dropped, not queued.
        if (rendering || texture == null) {
            return;
        }

        // The threshold is the pixel growth from a 2px border, (w+2)(h+2) - w*h = 2w + 2h + 4. A
        // 500x300 texture gives 1604, which the floor then raises to 16384. Since renderTexture
        // keeps both sides at 2048 or less, the border term stays at or below 8196 and the floor
        // decides.
        int width = texture.width + 2; // 2px border
        int height = texture.height + 2;
        int requiredMinChangeSize = width * height - texture.width * texture.height;
        requiredMinChangeSize = Math.max(requiredMinChangeSize, 128 * 128);


        // A new render starts only on the first request or when the area moved by at least the
        // threshold; going from 20000 to 30000 differs by 10000 and is skipped.
        if (lastRequestedSize < 0 || Math.abs(desiredSize - lastRequestedSize) >= requiredMinChangeSize) {
            // rendering is set before the task starts, so a nested call from the draw path cannot
            // start a second render.
            rendering = true;
            requestedSize = desiredSize;
            lastRequestedSize = desiredSize;

            // With now set, the task runs synchronously on the calling thread, such as the GL
            // thread from glSetup or a preview frame; otherwise invalidate() hands it to the
            // worker.
            if (now) {
                renderTask.run();
            } else {
                renderTask.invalidate();
            }
        }
    }

    /**
     * Draws the sticker into the layer. Until the texture is ready it only flags the frame as
     * incomplete. Otherwise it builds the sprite matrix in layer space and the crop, draw, effect
     * and render rects, each attached to renderNodes, which is recycled once at the end.
     */
    @Override
    public void onDrawLayer(@NonNull DrawLayerRequest request) {
        PooledNode renderNodes = (PooledNode) PooledNode.POOL.obtain();

        if (!textureReady) {
            flagAsIncomplete();
        } else {
            PooledMatrix spriteMatrix = obtainSpriteMatrix();
            // The sprite's own placement is applied first and the request's transformation after
            // it.
            spriteMatrix.postConcat(request.getTransformation());

            MultiRect layerRect = request.getRect();
            MultiRect cropRect = transformSettings.getTransformedCropRect(request.getTransformation());
            renderNodes.root.setOwner(cropRect);
            renderNodes.setRoot(cropRect);
            MultiRect drawRect = obtainSpriteDestinationRect(request.getTransformation());
            // The draw rect is shrunk by one unit and used as the cut-out inside the backdrop
            // quad.
            drawRect.expandBy(-1);
            renderNodes.root.setOwner(drawRect);
            renderNodes.setRoot(drawRect);
            MultiRect effectRect = obtainSpriteBounds(request.getTransformation());
            renderNodes.root.setOwner(effectRect);
            renderNodes.setRoot(effectRect);
            MultiRect renderRect = obtainSpriteDestinationRect(request.getTransformation());
            renderNodes.root.setOwner(renderRect);
            renderNodes.setRoot(renderRect);

            glLayerRect.setRectCentered(renderRect, spriteMatrix, request.getRect());
            glLayerRect.setRectRelative(renderRect, spriteMatrix, cropRect);

            glInvertCutRect.setRectCentered(effectRect, spriteMatrix, request.getRect());
            glInvertCutRect.setRectRelative(effectRect, null, drawRect);

            // These values express the crop rect as fractions of the layer rect. For a 1000x800
            // layer with a 600x400 crop centered at (500, 400), the offsets are 0.5, 0.5, the
            // scales are 0.6, 0.5 and ratio is 1.25.
            float offsetX = cropRect.centerX() / layerRect.width();
            float offsetY = cropRect.centerY() / layerRect.height();
            float scaleX = cropRect.width() / layerRect.width();
            float scaleY = cropRect.height() / layerRect.height();

            float ratio = layerRect.width() / layerRect.height();


            // The backdrop is limited to the crop area by the scissor, colored with settings.X()
            // and cut around drawRect; restore() resets the scissor before the sticker itself is
            // drawn.
            if (settings.k0()) {
                glClearScissor.withCrop(cropRect, layerRect);
                glClearScissor.apply();

                int backgroundColor = settings.X();
                glInvertCutRect.bind(glProgramInvertCut);
                // Each 0..255 channel is divided to get the 0..1 range the uniform expects, so a
                // channel of 51 becomes 0.2.
                float red = Color.red(backgroundColor) / 255f;
                float green = Color.green(backgroundColor) / 255f;
                float blue = Color.blue(backgroundColor) / 255f;
                float alpha = Color.alpha(backgroundColor) / 255f;
                // look up the uniform location once
                if (glProgramInvertCut.backgroundColorLocation == -1) {
                    glProgramInvertCut.backgroundColorLocation = glProgramInvertCut.getUniformLocation("u_background_color");
                }
                GLES20.glUniform4f(glProgramInvertCut.backgroundColorLocation, red, green, blue, alpha);
                glInvertCutRect.drawQuad();
                glInvertCutRect.unbind();
                glClearScissor.restore();
            }

            // The double negation leaves the value unchanged, so this runs for preview frames and
            // renders synchronously at the on-screen destination area.
            if (!!request.isPreview()) {
                MultiRect destinationRect = obtainSpriteDestinationRect(request.getTransformation());

                scheduleRender(
                        MathKt.roundToLong(destinationRect.width() * destinationRect.height()),
                        true
                );

                destinationRect.recycle2();
            }

            // After a rebound the texture can lack content; clearing textureReady makes later
            // frames skip drawing until the render task sets it again.
            if (!texture.isReady()) {
                flagAsIncomplete();
                textureReady = false;
            } else {
                // The sticker program samples the texture through the settings.Y() color matrix
                // and uses the crop fractions and aspect for its outside-range rect and line.
                this.glLayerRect.bind(glProgramSticker);
                this.glProgramSticker.bindImage(texture);
                this.glProgramSticker.setColorMatrix(settings.Y());
                this.glProgramSticker.setOutsideLineColor(tintColor);

                this.glProgramSticker.setOutsideLineAspect(ratio);
                this.glProgramSticker.setOutsideRangeRect(offsetX, offsetY, scaleX, scaleY);
                this.glLayerRect.drawQuad();
                glLayerRect.unbind();

            }
        }
        renderNodes.recycle2();

        // Non-preview frames schedule a deferred render sized from the expanded sprite bounds, so
        // export-sized requests go to the worker.
        if (!request.isPreview()) {
            scheduleRenderIfBounds(false);
        }
    }

    /**
     * Only the active layer draws UI: snapping guides from the center vector, the unrotated and
     * rotated screen bounds and a screen-mapped edge rect, then the handle frame, which
     * updateUIElements refreshes first so it matches the current settings.
     */
    @Override
    public void onDrawUI(@NonNull Canvas canvas) {
        super.onDrawUI(canvas);
        if (settings.isActiveLayer()) {
            PooledNode renderNodes = (PooledNode) PooledNode.POOL.obtain();

            final SnappingHelper transformHandler = this.transformHandler;
            final MultiRect spriteRect = obtainSpriteScreenBounds(false);
            renderNodes.root.setOwner(spriteRect);
            renderNodes.setRoot(spriteRect);

            TransformedVector centerVector = obtainSpriteVector(getImageToScreenUITransformation());
            renderNodes.root.setOwner(centerVector);
            renderNodes.setRoot(centerVector);

            MultiRect rotatedSpriteBounds = obtainSpriteScreenBounds(true);
            renderNodes.root.setOwner(rotatedSpriteBounds);
            renderNodes.setRoot(rotatedSpriteBounds);


            MultiRect touchBoundsEdge = MultiRect.obtainEdgeRect(renderNodes);
            getShowState().transformRect(getImageToScreenUITransformation(), touchBoundsEdge);

            transformHandler.draw(
                    canvas,
                    centerVector,
                    spriteRect,
                    rotatedSpriteBounds,
                    touchBoundsEdge
            );

            renderNodes.recycle2();

            updateUIElements();
            stickerControl.draw(canvas);
        }
    }

    /**
     * Touch handling for the active layer. Each event gives all three vectors the same UI
     * transform and sprite size, then builds the rotated screen bounds and the screen-space touch
     * area used for snapping and clamping.
     */
    @Override
    @UiThread
    public void onMotionEvent(@NonNull TouchGesture event) {
        PooledNode renderNodes = (PooledNode) PooledNode.POOL.obtain();

        if (settings.isActiveLayer()) {
            float x;
            float y;
            float rotation;

            updateUIElements();

            SnappingHelper transformHandler = this.transformHandler;

            currentVector.setTransformInt(getImageToScreenUITransformation(), spriteBounds.width(), spriteBounds.height());
            tempVector.setTransformInt(getImageToScreenUITransformation(), spriteBounds.width(), spriteBounds.height());
            initialVector.setTransformInt(getImageToScreenUITransformation(), spriteBounds.width(), spriteBounds.height());


            MultiRect rotatedSpriteBounds = obtainSpriteScreenBounds(true);
            renderNodes.root.setOwner(rotatedSpriteBounds);
            renderNodes.setRoot(rotatedSpriteBounds);

            MultiRect touchAreaRect = MultiRect.obtainEdgeRect(renderNodes);
            getShowState().transformRect(getImageToScreenUITransformation(), touchAreaRect);

            // Gesture start: load the current placement from the settings, then decide the mode
            // from the nearest handle of the control frame.
            if (event.ready) {
                currentVector.setSourceScaledRadius(settings.f0(),
                        settings.g0(),
                        settings.d0(),
                        settings.c0());

                // check touch points from stickerControl
                Handle touchHandle = stickerControl.findNearest(event.rootGesture.getPointerPosition(0));
                // A touch on the first handle enters rotate mode. initialVector's destination
                // becomes the handle's screen position, its source radius is scaled by e0 * a0 /
                // scaleFactor, and the sticker's current radius is added to its destination
                // radius, which the move branch subtracts again.
                if (touchHandle != null && touchHandle.order == ThumbFrame.firstIndex) {
                    gestureStarted = true;
                    rotateMode = true;
                    TransformedVector touchVector = stickerControl.getTransformedRect();
                    TransformedVector.setSourceRawDefault(touchVector, touchHandle.getX(), touchHandle.getY(), 0.0F, 4, null);
                    TransformedVector.setDestinationRawRadiusDefault(initialVector, touchVector.getDestinationX(), touchVector.getDestinationY(), 0.0F, 0.0F, 12, null);
                    TransformedVector.pool.recycle(touchVector);
                    double layerScale = settings.a0();
                    double radiusScale = settings.e0() * layerScale / scaleFactor;
                    initialVector.setSourceRadius((float) (initialVector.getSourceScale() * radiusScale));
                    initialVector.setDestinationRadius(initialVector.getDestinationRadius() + currentVector.getDestinationRadius());
                } else {
                    rotateMode = false;
                    // Any other handle starts a pivoted gesture only when it is a CornerEdge; a
                    // touch on the body moves freely.
                    gestureStarted = touchHandle instanceof CornerEdge;
                }

                // Pivoting the gesture on the sticker center makes the later scale and angle diffs
                // measure around that center.
                if (gestureStarted) {
                    savedPosX = currentVector.getDestinationX();
                    savedPosY = currentVector.getDestinationY();
                    event.rootGesture.setLocalPoint(savedPosX, savedPosY);
                }

                TouchGesture.TransformDiff transformDiff = event.rootGesture.computeDiff();
                renderNodes.root.setOwner(transformDiff);
                renderNodes.setRoot(transformDiff);

                // Snapping computes the starting position and rotation into currentVector, and
                // finish() ends this snapping step before moves begin.
                x = transformHandler.computeX(currentVector.getDestinationX(), touchAreaRect, rotatedSpriteBounds);
                y = transformHandler.computeY(currentVector.getDestinationY(), touchAreaRect, rotatedSpriteBounds);
                rotation = transformHandler.computeRotation(currentVector.getDestinationRotation(), transformDiff.distance);
                TransformedVector.setDestinationRawRadiusDefault(currentVector, x, y, 0.0F, rotation, 4, null);
                transformHandler.finish();
            } else if (!event.isActionUp()) {
                if (gestureStarted) {
                    event.rootGesture.setLocalPoint(savedPosX, savedPosY);
                }
                // Rotate mode changes only a value through n0. The new half width is the stored
                // initial radius plus the rotated width of the diff, minus the current radius,
                // floored at zero. For example, 150 + 30 - 100 gives 80, which is normalised and
                // multiplied by scaleFactor.
                if (rotateMode) {
                    TouchGesture.TransformDiff transformDiff = event.rootGesture.computeDiff();
                    float halfRotatedWidth = initialVector.getDestinationRadius() +
                            TransformUtilsKt.getRotatedWidth(transformDiff, initialVector.getDestinationX(), initialVector.getDestinationY());
                    tempVector.setDestinationRadius(Math.max(
                            halfRotatedWidth - currentVector.getDestinationRadius(),
                            0
                    ));
                    settings.n0(tempVector.getSourceRadiusNormalized() * scaleFactor);
                    transformDiff.recycle2();
                } else {
                    // Each move restarts from the placement captured at gesture start, so diffs
                    // are absolute for the gesture rather than cumulative per event.
                    tempVector.setDestinationRawRadius(currentVector.getDestinationX(), currentVector.getDestinationY(), currentVector.getDestinationRadius(), currentVector.getDestinationRotation());
                    TouchGesture.TransformDiff transformDiff = event.rootGesture.computeDiff();
                    renderNodes.root.setOwner(transformDiff);
                    renderNodes.setRoot(transformDiff);
                    tempVector.translateDestination(transformDiff.xDiff, transformDiff.yDiff);

                    tempVector.setDestinationRadius(tempVector.getDestinationRadius() * transformDiff.scale);
                    // Rotation snapping applies with more than one pointer or when the gesture
                    // began on a handle.
                    tempVector.setDestinationRotation(transformHandler.computeGestureRotation(tempVector.getDestinationRotation() + transformDiff.angle, transformDiff.distance, event.getPointerCount() > 1 || gestureStarted));

                    x = transformHandler.computeOffsetX(tempVector.getDestinationX(), touchAreaRect, rotatedSpriteBounds);
                    y = transformHandler.computeOffsetY(tempVector.getDestinationY(), touchAreaRect, rotatedSpriteBounds);

                    // Snapped offsets are applied first, then clamped into the touch area so the
                    // center cannot leave it.
                    tempVector.setDestinationPosition(x, y);
                    tempVector.setDestinationPosition(
                            MathUtils.clampFloat(tempVector.getDestinationX(), touchAreaRect.left, touchAreaRect.right),
                            MathUtils.clampFloat(tempVector.getDestinationY(), touchAreaRect.top, touchAreaRect.bottom)
                    );

                    // and set settings
                    settings.o0(
                            tempVector.getSourceXScaled(),
                            tempVector.getSourceYScaled(),
                            tempVector.getSourceRotation(),
                            tempVector.getSourceRadiusNormalized()
                    );
                }
            } else {
                transformHandler.finish();
            }
        }
        // The nodes are recycled and render() is requested on every event, even when the layer is
        // inactive.
        renderNodes.recycle2();
        render();
    }

    @Override
    public void onActivated() {
        super.onActivated();
        render();
    }

    @Override
    public void onAttachedToUI(@NonNull StateHandler2 stateHandler) {
        super.onAttachedToUI(stateHandler);
        settings.addCallback(this);
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();
        render();
    }

    @Override
    public void onDetachedFromUI(@NonNull StateHandler2 stateHandler) {
        super.onDetachedFromUI(stateHandler);
        settings.removeCallback(this);
    }

    @Override
    public void onRebound() {
        super.onRebound();
        textureReady = false;
        rendering = false;
        lastRequestedSize = -1;
        render();
    }

    @Override
    public void onStateChangeEvent(@NonNull String event) {
        switch (event) {
            case "ObviLixLayerSettings.COLOR_FILTER":
            case "ObviLixLayerSettings.PLACEMENT_INVALID":
            case "ObviLixLayerSettings.PADDING":
            case "ObviLixLayerSettings.POSITION":
                render();
                break;
            case "ObviLixLayerSettings.CONFIG":
            case "ObviLixLayerSettings.SEED":
            case "ObviLixLayerSettings.TEXT":
            case "ObviLixLayerSettings.INVERT":
            case "ObviLixLayerSettings.COLOR":
                requestFullRedraw(true);
                break;
            case "ObviLixLayerSettings.EDIT_MODE":
                render();
                break;
            case "ObviLixLayerSettings.STATE_REVERTED":
                requestFullRedraw(true);
                render();
                break;
        }
    }

    @Override
    public void onWorldTransformationChanged(@NonNull EditorShowState showState) {
        super.onWorldTransformationChanged(showState);
    }

    @Override
    public boolean isRelativeToCrop() {
        return false;
    }

    @Override
    public void setImageRect(Rect imageRect) {
        spriteBounds.set(imageRect);
        scaleFactor = Math.max(spriteBounds.width(), spriteBounds.height()) * 2 / Math.min(spriteBounds.width(), spriteBounds.height());

        paint.setAlpha(255);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // When the value read through settings.L at N[14] is false, the sticker is centered on the
        // transformed image with a radius of 0.75 times its shorter side and zero rotation. A
        // 1080x720 rect gives a radius of 540. The result is written through o0, and W() is called
        // when the flip states differ.
        if (!(Boolean) settings.L.getValue(settings, ObviLixLayerSettings.N[14])) {
            PooledNode renderNodes = (PooledNode) PooledNode.POOL.obtain();
            TransformedVector centerVector = obtainSpriteVector(getImageToScreenUITransformation());
            renderNodes.root.setOwner(centerVector);
            renderNodes.setRoot(centerVector);

            MultiRect imageRect1 = getShowState().getTransformedRect();
            renderNodes.root.setOwner(imageRect1);
            renderNodes.setRoot(imageRect1);

            centerVector.setDestinationRawRadius(imageRect1.centerX(), imageRect1.centerY(),
                    Math.min(imageRect1.width(), imageRect1.height()) * .75f, 0);

            settings.o0(
                    centerVector.getSourceXScaled(),
                    centerVector.getSourceYScaled(),
                    centerVector.getSourceRotation(),
                    centerVector.getSourceRadiusNormalized()
            );
            if (transformSettings.isHorizontalFlipped() != settings.j0()) {
                settings.W();
            }

            renderNodes.recycle2();
        }
        render();
    }

    /**
     * Syncs the handle frame with the settings. It uses source coordinates plus the UI matrix, so
     * the frame maps itself to the screen. It sizes the frame from the destination rect and
     * highlights it with settings.X() when k0() is true.
     */
    public final void updateUIElements() {
        TransformedVector centerVector = TransformedVector.pool.obtain();
        centerVector.setTransformInt(getImageToScreenUITransformation(), spriteBounds.width(), spriteBounds.height());
        centerVector.setSourceScaledRadius(
                settings.f0(),
                settings.g0(),
                settings.d0(),
                settings.c0());

        stickerControl.setMatrix(getImageToScreenUITransformation());
        stickerControl.setPosition(centerVector.getSourceX(), centerVector.getSourceY());
        stickerControl.rotation = centerVector.getSourceRotation();

        ThumbFrame thumbFrame = stickerControl;
        boolean inverted = settings.k0();
        // Thumb visibility and touchability change only when k0() differs from the stored
        // highlighted flag, so per-thumb flags are otherwise left alone.
        if (thumbFrame.highlighted != inverted) {
            for (ThumbHandle element : thumbFrame.thumbs) {
                element.touchable = inverted;
                element.visible = inverted;
            }
        }
        thumbFrame.highlighted = inverted;
        stickerControl.spacingRatio = (float) settings.a0() / scaleFactor;

        if (settings.k0()) {
            stickerControl.setHighlight(settings.X());
        } else {
            stickerControl.clearHighlight();
        }

        MultiRect destinationRect = obtainSpriteDestinationRect(getImageToScreenUITransformation());
        stickerControl.setSize(destinationRect.width(), destinationRect.height());

        destinationRect.recycle2();
        centerVector.recycle2();
    }

    /**
     * Renders the layout into the texture. It runs either synchronously from scheduleRender or on
     * the worker named by logTag.
     */
    public final class RenderTask extends ThreadUtils.WorkerThreadRunnable {
        public final ReentrantLock renderLock = new ReentrantLock();
        public ObviLix obviLix;
        public String text;

        public RenderTask() {
            super(StickerRenderer.this.logTag);
        }

        @Override
        synchronized public void run() {
            renderLock.lock();
            try {
                text = settings.h0();
                obviLix = settings.b0();
                renderTexture();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                onRenderFinished();
            }
            renderLock.unlock();
        }

        public final void onRenderFinished() {
            // Clearing the flag lets scheduleRender start the next render; render() requests a
            // frame that shows the new texture.
            rendering = false;
            render();
        }

        public final void renderTexture() {
            // Math.rint rounds the requested area to the nearest whole pixel count.
            double needSize = (float) Math.rint(requestedSize * areaScale);

            // Rebuilding the layout sets every Seedable of the ObviLix and the renderer to the
            // seed read through settings.J at N[12], so the same seed gives the same layout. The
            // layout is created at width 1000.
            if (fullRedraw || textRenderer.layout == null) {
                long seed = ((Number) settings.J.getValue(settings, ObviLixLayerSettings.N[12])).longValue();
                textRenderer.seed = seed;
                obviLix.stateHandler = textRenderer.stateHandler;
                Iterator<Seedable> iterator = obviLix.randoms.iterator();
                while (iterator.hasNext()) {
                    iterator.next().setSeed(seed);
                }
                textRenderer.layout = obviLix.createLayout(text, 1000f);
                fullRedraw = false;
            }

            boolean drawSuccess = false;
            float layoutScale = textRenderer.getScale();

            // The layout scale acts as width over height, so width is sqrt(area * scale). For area
            // 90000 and scale 2, sqrt(180000) rounds to 424 and the height is 212.
            int textureWidth = Math.max(MathKt.roundToInt(Math.sqrt(needSize * layoutScale)), 1);
            int textureHeight = (int) Math.floor(textureWidth / layoutScale);

            // limit the texture to 2048 px per side
            if (textureWidth > 2048) {
                textureWidth = 2048;
                textureHeight = (int) Math.floor(2048 / layoutScale);
            }
            if (textureHeight > 2048) {
                textureHeight = 2048;
                textureWidth = (int) Math.floor(2048 * layoutScale);
            }


            if (textureWidth >= 1 && textureHeight >= 1) {
                // The texture is resized before locking its canvas. updateSize runs while the
                // canvas is locked, and unlockCanvas runs even if drawing throws.
                texture.setSize(textureWidth, textureHeight);
                Canvas canvas = texture.lockCanvas();
                if (canvas != null) {
                    try {
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        updateSize(StickerRenderer.this, textureWidth, textureHeight);
                        textRenderer.draw(canvas, textureWidth, settings.X(), settings.k0());
                    } finally {
                        texture.unlockCanvas();
                    }
                    drawSuccess = true;
                }
                if (!drawSuccess) {
                    flagAsIncomplete();
                }
                // textureReady is set once the texture has been sized, even when no canvas was
                // obtained; that case has already been flagged as incomplete.
                textureReady = true;
            } else {
                flagAsIncomplete();
            }
        }
    }

    @NonNull
    public final TransformedVector obtainSpriteVector(@Nullable PooledMatrix matrix) {
        TransformedVector transformedVector = TransformedVector.pool.obtain();
        transformedVector.setTransformInt(matrix, spriteBounds.width(), spriteBounds.height());
        transformedVector.setSourceScaledRadius(settings.f0(), settings.g0(), settings.d0(), settings.c0());
        return transformedVector;
    }

    @NonNull
    public final MultiRect obtainSpriteBounds(@NonNull PooledMatrix transformation) {
        TransformedVector transformedVector = obtainSpriteVector(transformation);
        MultiRect fittedRect = MultiRect.obtainFitted(spriteWidth,
                spriteHeight, transformedVector.getSourceRadius(),
                transformedVector.getSourceRadius());

        // Offset the rect to their centered position
        // This does not affect their extent
        fittedRect.offset(-fittedRect.centerX(), -fittedRect.centerY());

        fittedRect.expandBy((float) (settings.a0() * transformedVector.getSourceRadius()));

        transformedVector.recycle2();

        return fittedRect;
    }

    /**
     * force skips the in-flight check. Setting fullRedraw and clearing lastRequestedSize makes the
     * next render rebuild the layout and pass the size test. The return value comes from
     * scheduleRenderIfBounds.
     */
    public final boolean requestFullRedraw(boolean force) {
        if (rendering && !force) {
            return false;
        }
        fullRedraw = true;
        lastRequestedSize = -1;
        return scheduleRenderIfBounds(true);
    }

    /**
     * Returns true whenever the bounds test passes, even if scheduleRender then drops the request
     * for a missing texture or a small change.
     */
    public final boolean scheduleRenderIfBounds(boolean now) {
        if (!rendering && spriteBounds.width() > 0 && spriteBounds.height() > 0) {
            MultiRect spriteRect = obtainSpriteBounds(getImageToScreenUITransformation());
            scheduleRender(MathKt.roundToLong(spriteRect.width() * spriteRect.height()), now);
            spriteRect.recycle2();
            return true;
        }
        return false;
    }

    @NonNull
    public final MultiRect obtainSpriteDestinationRect(@NonNull PooledMatrix transformation) {
        TransformedVector transformedVector = obtainSpriteVector(transformation);
        MultiRect fittedRect = MultiRect.obtainFitted(spriteWidth,
                spriteHeight, transformedVector.getSourceRadius(),
                transformedVector.getSourceRadius());

        fittedRect.offset(-fittedRect.centerX(), -fittedRect.centerY());

        transformedVector.recycle2();
        return fittedRect;
    }

    @NonNull
    public final MultiRect obtainSpriteScreenBounds(boolean forceRotate) {
        TransformedVector transformedVector = obtainSpriteVector(getImageToScreenUITransformation());
        MultiRect fittedRect = MultiRect.obtainFitted(spriteWidth,
                spriteHeight, transformedVector.getDestinationRadius(),
                transformedVector.getDestinationRadius());

        fittedRect.offset(-fittedRect.centerX(), -fittedRect.centerY());

        PooledMatrix spriteMatrix = PooledMatrix.obtain();

        spriteMatrix.postTranslate(transformedVector.getDestinationX(), transformedVector.getDestinationY());
        if (settings.j0()) {
            spriteMatrix.postScale(-1, 1, transformedVector.getDestinationX(), transformedVector.getDestinationY());
        }
        if (forceRotate) {
            spriteMatrix.postRotate(transformedVector.getDestinationRotation(), transformedVector.getDestinationX(), transformedVector.getDestinationY());
        }

        spriteMatrix.mapRect(fittedRect);


        spriteMatrix.recycle2();
        transformedVector.recycle2();
        return fittedRect;
    }

    @NonNull
    public final PooledMatrix obtainSpriteMatrix() {
        TransformedVector transformedVector = obtainSpriteVector(null);

        PooledMatrix pooledMatrix = PooledMatrix.obtain();

        pooledMatrix.postTranslate(transformedVector.getSourceX(), transformedVector.getSourceY());
        if (settings.j0()) {
            pooledMatrix.postScale(-1, 1, transformedVector.getSourceX(), transformedVector.getSourceY());
        }
        pooledMatrix.postRotate(transformedVector.getSourceRotation(), transformedVector.getSourceX(), transformedVector.getSourceY());

        transformedVector.recycle2();
        return pooledMatrix;
    }

    /**
     * Calls V() when the transform flip and the layer flip disagree; setImageRect makes the same
     * check but calls W().
     */
    public final void syncFlip(@NonNull TransformSettings transformSettings) {
        if (transformSettings.isHorizontalFlipped() != settings.j0()) {
            settings.V();
        }
    }
}
