/*
 * A GL layer whose picture texture is produced by a worker task, drawn with a StickerProgram and a
 * QuadDrawer created in glSetup, and whose frame and snapping guides are drawn on a Canvas. The
 * worker and the drawing code share two volatile flags. cacheLoading stops repeated reloads.
 * initialTextureRendered keeps drawing off until a texture exists and forces the next decode after
 * the config changes. One chain of pooled objects turns the relative settings into geometry and is
 * used by drawing, hit testing and gestures alike: a TransformedVector, a rect centred on the
 * origin, and a matrix that places, mirrors and rotates. Gestures are computed in screen units
 * from the start state and written back into the settings.
 */
package tools

import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.Rect
import android.opengl.GLES20
import app.geometry.MultiRect
import app.geometry.PooledMatrix
import app.gl.canvas.QuadDrawer
import app.gltexture.GlTexture2
import app.gltexture.RenderContext
import app.layer.GlDrawLayer
import app.state2.StateChangeListener
import app.state2.StateHandler2
import editor.handles.CornerEdge
import editor.handles.EdgeFrame
import filters.StickerProgram
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TouchGesture
import ly.img.android.pesdk.utils.TransformedVector
import request.DrawLayerRequest
import snapping.SnappingHelper
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The layer of an image sticker. It draws the sticker's picture at the place, size, rotation and
 * mirroring its settings hold, through their color matrix; while the sticker is selected it shows a
 * frame with corner handles, and gestures move it, pinch it and rotate it (a corner handle scales
 * and rotates it around its center), snapped by [snappingHelper]. The picture is decoded at about
 * its size on screen, and again when that size changed by more than CACHE_THRESHOLD pixels.
 *
 * Position and size are relative: x and y to the picture's width and height, the size (the
 * sticker's larger side) to the picture's shorter side.
 */
open class DisplayInfo(
    stateHandler: StateHandler2,
    @JvmField val settings: ImageStickerLayerSettings
) : GlDrawLayer(stateHandler), StateChangeListener {

    /**
     * The identity hash makes the task name differ for each layer, so each sticker layer has a
     * worker task of its own.
     */
    val renderTaskID = "StickerCache" + System.identityHashCode(this)

    /**
     * Runs without force, so a run finding the size change below CACHE_THRESHOLD only clears
     * cacheLoading. refresh schedules it by calling invalidate.
     */
    protected open val loadPictureCacheTask: ThreadUtils.WorkerThreadRunnable =
        object : ThreadUtils.WorkerThreadRunnable(renderTaskID) {
            override fun run() {
                internalLoadBitmapCache(System.nanoTime(), false)
            }
        }

    /**
     * Built from the companion values when the layer is made. Reassigning those fields afterwards
     * affects only layers made later.
     */
    protected open val snappingHelper: SnappingHelper = SnappingHelper(
        SNAP_RANGE_IN_DP,
        SNAP_PADDING_LEFT,
        SNAP_PADDING_TOP,
        SNAP_PADDING_RIGHT,
        SNAP_PADDING_BOTTOM,
        SNAP_TO_HORIZONTAL_CENTER,
        SNAP_TO_VERTICAL_CENTER,
        SORTED_ROTATION_SNAP_POINTS
    )

    /** Pixel size of the picture in [glTexture]. */
    @JvmField
    var spriteWidth = 1
    /**
     * Starts at 1 so the fitted sprite rect has a usable aspect before the first decode.
     */
    @JvmField
    var spriteHeight = 1
    /**
     * Null until the first decode creates a GlTexture2. onDrawLayer draws nothing while it is
     * null.
     */
    @JvmField
    var glTexture: RenderContext? = null

    /**
     * Set by refresh and cleared at the end of each decode run. While it is true, onDrawLayer
     * schedules no further refresh.
     */
    @Volatile
    private var cacheLoading = false
    /**
     * Becomes false again when the sticker config changes. While false, a decode is never skipped
     * as close enough, and nothing is drawn.
     */
    @Volatile
    private var initialTextureRendered = false
    /**
     * The screen size in pixels that the current texture was decoded for. It is 0 before the first
     * decode.
     */
    private var cachedSize = 0
    /**
     * Set by setImageRect. Its width and height turn the relative x, y and size of the settings
     * into picture coordinates.
     */
    private val imageRect = Rect(0, 0, 1, 1)
    private var program: StickerProgram? = null
    private var quad: QuadDrawer? = null
    private val frame = EdgeFrame()
    /**
     * Holds the sticker's state at the start of a gesture, in screen coordinates.
     */
    private val startVector = TransformedVector(false, 1)
    /**
     * Rebuilt from startVector on every move, so no result carries over from one move event to the
     * next.
     */
    private val moveVector = TransformedVector(false, 1)
    /**
     * Set when a gesture starts; it keeps its value for all the moves of that gesture.
     */
    private var handleGesture = false

    init {
        setWillDrawUi(true)
    }

    fun setCacheLoading(loading: Boolean) {
        cacheLoading = loading
    }

    fun setInitialTextureRendered(rendered: Boolean) {
        initialTextureRendered = rendered
        if (rendered) {
            // The layer flags itself incomplete until this point, so it asks for a redraw as soon
            // as the first texture exists.
            render()
        }
    }

    override fun glSetup(): Boolean {
        program = StickerProgram()
        quad = QuadDrawer()
        return true
    }

    override fun afterGlSetupDone() {
        // The first decode is scheduled here. Calls to refresh before GL setup do nothing.
        refresh()
    }

    /** Decodes the picture again on the worker. */
    open fun refresh() {
        if (isSetupDone) {
            // The flag is raised before scheduling so that draws during the wait do not schedule
            // the task again.
            setCacheLoading(true)
            loadPictureCacheTask.invalidate()
        }
    }

    /** Decodes the picture again now. */
    open fun refreshSync(): Boolean = internalLoadBitmapCache(System.nanoTime(), true)

    /**
     * Decodes the picture at its size on screen into the texture, unless it has a picture of about
     * that size and force is not set.
     */
    open fun internalLoadBitmapCache(time: Long, force: Boolean): Boolean {
        // At least 1, so the bitmap request never asks for 0 pixels, for example when screenSize
        // returns 0 for a non-finite radius.
        val size = max(screenSize(), 1)
        // For example, with cachedSize 400 a size of 500 differs by 100, which is below 128, so
        // the texture is kept. A size of 530 differs by 130 and leads to a new decode.
        if (!force && initialTextureRendered && abs(size - cachedSize) < CACHE_THRESHOLD) {
            setCacheLoading(false)
            return false
        }
        // A square bounding size is requested. When the source returns null, the broken-image icon
        // is used instead, so every run ends with a texture.
        val bitmap = settings.getStickerConfig().imageSource.getBitmap(size, size, true)
            ?: BitmapFactoryUtils.missingOrBrokenIcon()
        // The texture is reused once it is a GlTexture2. Otherwise one is made with linear
        // filtering and edge clamping and stored.
        val texture = glTexture as? GlTexture2 ?: GlTexture2().also {
            it.setParameters(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
            glTexture = it
        }
        texture.uploadBitmap(bitmap)
        // Taken from the decoded bitmap, whose aspect can differ from the square request.
        // obtainSpriteRect fits the sticker to this aspect.
        spriteWidth = bitmap.width
        spriteHeight = bitmap.height
        cachedSize = size
        setCacheLoading(false)
        // Called last, after the texture, sprite size and cachedSize are in place, because it
        // triggers a render.
        setInitialTextureRendered(true)
        return true
    }

    /** The sticker's larger side on screen, in pixels. */
    private fun screenSize(): Int {
        val vector = obtainSpriteVector(imageToScreenUITransformation)
        val size = vector.getDestinationRadius()
        vector.recycle2()
        // A non-finite radius counts as 0, which makes the threshold check ask for a decode.
        return if (size.isFinite()) size.roundToInt() else 0
    }

    /** The sticker's place in picture coordinates, mapped by matrix. The caller recycles it. */
    fun obtainSpriteVector(matrix: PooledMatrix?): TransformedVector {
        val vector = TransformedVector.pool.obtain()
        vector.setTransformInt(matrix, imageRect.width(), imageRect.height())
        vector.setSourceScaledRadius(settings.getX(), settings.getY(), settings.getStickerSize(), settings.getRotation())
        return vector
    }

    /** The picture's rect around the origin, in picture coordinates. The caller recycles it. */
    private fun obtainSpriteRect(vector: TransformedVector): MultiRect {
        // The sprite's aspect is fitted into a square of the sticker size. For example, a 200 by
        // 100 picture with size 50 gives a 50 by 25 rect.
        val size = vector.getSourceRadius().toDouble()
        val rect = MultiRect.obtainFitted(spriteWidth.toDouble(), spriteHeight.toDouble(), size, size)
        // Centred on the origin so that the matrix can mirror and rotate around the sticker's
        // centre.
        rect.offset(-rect.centerX(), -rect.centerY())
        return rect
    }

    /** Moves the rect around the origin to the sticker's place, mirrored and rotated. */
    private fun obtainSpriteMatrix(vector: TransformedVector): PooledMatrix {
        val matrix = PooledMatrix.obtain()
        // The rect is first moved to the sticker's centre. The mirror and the rotation then both
        // pivot on that point, mirror first, so a mirrored sticker turns by the same angle as an
        // unmirrored one.
        matrix.postTranslate(vector.getSourceX(), vector.getSourceY())
        if (settings.isHorizontalFlipped()) {
            matrix.postScale(-1f, 1f, vector.getSourceX(), vector.getSourceY())
        }
        matrix.postRotate(vector.getSourceRotation(), vector.getSourceX(), vector.getSourceY())
        return matrix
    }

    override fun onDrawLayer(requested: DrawLayerRequest) {
        val texture = glTexture
        val program = program
        val quad = quad
        // Until setup and the first upload are both done, the layer flags itself incomplete and
        // draws nothing.
        if (!initialTextureRendered || texture == null || program == null || quad == null) {
            flagAsIncomplete()
            return
        }
        // A null matrix keeps the vector in picture coordinates. The request's transformation is
        // appended to the sprite matrix below.
        val vector = obtainSpriteVector(null)
        val rect = obtainSpriteRect(vector)
        val matrix = obtainSpriteMatrix(vector)
        matrix.postConcat(requested.transformation)
        quad.setRectCentered(rect, matrix, requested.rect)
        program.setExternalTexture(texture.isExternalTexture)
        quad.bind(program)
        program.bindImage(texture)
        // When the settings have no colour matrix, the identity ColorMatrix is used and the
        // colours are left as they are.
        program.setColorMatrix(settings.getColorMatrix() ?: ColorMatrix())
        program.setOutsideLineColor(NO_OUTLINE)
        quad.drawQuad()
        quad.unbind()
        matrix.recycle2()
        rect.recycle2()
        vector.recycle2()
        // Only preview draws check whether the on-screen size has moved by the threshold. A
        // pending reload suppresses the check.
        if (requested.isPreview && !cacheLoading && abs(screenSize() - cachedSize) >= CACHE_THRESHOLD) {
            refresh()
        }
    }

    override fun onDrawUI(canvas: Canvas) {
        super.onDrawUI(canvas)
        // Only the active sticker shows its frame and the snapping guides.
        if (settings.isActiveLayer) {
            val screen = imageToScreenUITransformation
            val vector = obtainSpriteVector(screen)
            val rect = obtainSpriteRect(vector)
            val bounds = obtainSpriteScreenBounds()
            val area = showState.transformRect(screen, MultiRect.obtainFromPool())
            snappingHelper.draw(canvas, vector, bounds, bounds, area)
            // The frame is updated from the current settings just before drawing, so it follows
            // every change made by gestures.
            updateFrame(vector, rect)
            frame.draw(canvas)
            area.recycle2()
            bounds.recycle2()
            rect.recycle2()
            vector.recycle2()
        }
    }

    private fun updateFrame(vector: TransformedVector, rect: MultiRect) {
        // The frame keeps picture coordinates plus the screen matrix, so its handles follow zoom
        // and pan.
        frame.setMatrix(imageToScreenUITransformation)
        frame.setPosition(vector.getSourceX(), vector.getSourceY())
        frame.rotation = vector.getSourceRotation()
        frame.setSize(rect.width(), rect.height())
    }

    /** The sticker's bounds on screen, rotated with it. The caller recycles them. */
    private fun obtainSpriteScreenBounds(): MultiRect {
        val vector = obtainSpriteVector(null)
        val rect = obtainSpriteRect(vector)
        val matrix = obtainSpriteMatrix(vector)
        matrix.postConcat(imageToScreenUITransformation)
        matrix.mapRect(rect)
        matrix.recycle2()
        vector.recycle2()
        return rect
    }

    override fun doRespondOnClick(event: TouchGesture): Boolean {
        val vector = obtainSpriteVector(null)
        val rect = obtainSpriteRect(vector)
        // Adds a touch margin of 10 pixels times the screen density, converted into picture units
        // by dividing by the screen scale. The 1e-4 floor avoids dividing by zero. For example,
        // density 2 and scale 0.5 give 40 picture units, which is 20 pixels on screen.
        rect.expandBy(10 * uiDensity / max(imageToScreenUITransformation.mapRadius(1f), 1e-4f))
        val matrix = obtainSpriteMatrix(vector)
        matrix.postConcat(imageToScreenUITransformation)
        // Only the first pointer is tested, against the margin-expanded rect mapped to the screen.
        val hit = event.isPointerInside(0, rect, matrix)
        matrix.recycle2()
        rect.recycle2()
        vector.recycle2()
        return hit
    }

    override fun onMotionEvent(event: TouchGesture) {
        if (!settings.isActiveLayer) {
            return
        }
        val screen = imageToScreenUITransformation
        val root = event.rootGesture
        // Both vectors take the current screen transformation on every event, since zoom or pan
        // can change during a gesture.
        startVector.setTransformInt(screen, imageRect.width(), imageRect.height())
        moveVector.setTransformInt(screen, imageRect.width(), imageRect.height())
        val area = showState.transformRect(screen, MultiRect.obtainFromPool())
        val bounds = obtainSpriteScreenBounds()
        if (event.ready) {
            // At the gesture start, the start state is read from the settings. The gesture start
            // is the only point where the settings are read.
            startVector.setSourceScaledRadius(settings.getX(), settings.getY(), settings.getStickerSize(), settings.getRotation())
            val vector = obtainSpriteVector(null)
            val rect = obtainSpriteRect(vector)
            // The frame is refreshed before findNearest, so the handle test sees the current
            // corners.
            updateFrame(vector, rect)
            rect.recycle2()
            vector.recycle2()
            // A corner handle scales and rotates around the center with one finger.
            handleGesture = frame.findNearest(root.getPointerPosition(0)) is CornerEdge
            if (handleGesture) {
                root.setLocalPoint(startVector.getDestinationX(), startVector.getDestinationY())
            }
            val diff = root.computeDiff()
            // The start position and rotation are snapped once here. The moves below snap again
            // from this snapped start.
            TransformedVector.setDestinationRawRadiusDefault(
                startVector,
                snappingHelper.computeX(startVector.getDestinationX(), area, bounds),
                snappingHelper.computeY(startVector.getDestinationY(), area, bounds),
                0f,
                snappingHelper.computeRotation(startVector.getDestinationRotation(), diff.distance),
                4,
                null
            )
            diff.recycle2()
            // Snapping state from the start is cleared, so each move begins its snapping afresh.
            snappingHelper.finish()
        } else if (event.isActionUp) {
            snappingHelper.finish()
        } else {
            if (handleGesture) {
                root.setLocalPoint(startVector.getDestinationX(), startVector.getDestinationY())
            }
            val diff = root.computeDiff()
            moveVector.setDestinationRawRadius(
                startVector.getDestinationX(),
                startVector.getDestinationY(),
                startVector.getDestinationRadius(),
                startVector.getDestinationRotation()
            )
            // Each move applies this event's diff to the rebuilt start state: translation, then
            // radius times scale, then rotation plus angle.
            moveVector.translateDestination(diff.xDiff, diff.yDiff)
            moveVector.setDestinationRadius(moveVector.getDestinationRadius() * diff.scale)
            moveVector.setDestinationRotation(
                snappingHelper.computeGestureRotation(
                    moveVector.getDestinationRotation() + diff.angle,
                    diff.distance,
                    event.pointerCount > 1 || handleGesture
                )
            )
            // After snapping, the centre is clamped into the visible image area, so the sticker's
            // centre never leaves it.
            moveVector.setDestinationPosition(
                MathUtils.clampFloat(snappingHelper.computeOffsetX(moveVector.getDestinationX(), area, bounds), area.left, area.right),
                MathUtils.clampFloat(snappingHelper.computeOffsetY(moveVector.getDestinationY(), area, bounds), area.top, area.bottom)
            )
            // Converted back to source units: relative x and y, rotation, and a normalized size,
            // which is what the settings hold.
            settings.setPosition(
                moveVector.getSourceXScaled(),
                moveVector.getSourceYScaled(),
                moveVector.getSourceRotation(),
                moveVector.getSourceRadiusNormalized()
            )
            diff.recycle2()
        }
        bounds.recycle2()
        area.recycle2()
        // Renders after every event, including the start and the lift, so the frame and guides
        // follow at once.
        render()
    }

    override fun onStateChangeEvent(event: String) {
        when (event) {
            "ImageStickerLayerSettings.CONFIG" -> {
                // A new config invalidates the texture. Drawing waits, and the next decode cannot
                // be skipped as close enough.
                initialTextureRendered = false
                refresh()
            }
            else -> render()
        }
    }

    override fun onAttachedToUI(stateHandler: StateHandler2) {
        super.onAttachedToUI(stateHandler)
        // The layer listens to its settings only while attached to the UI. onDetachedFromUI
        // removes the callback again.
        settings.addCallback(this)
    }

    override fun onDetachedFromUI(stateHandler: StateHandler2) {
        super.onDetachedFromUI(stateHandler)
        settings.removeCallback(this)
    }

    override fun setImageRect(rect: Rect) {
        // The values are copied into the layer's own Rect, so later changes to the caller's Rect
        // have no effect here.
        imageRect.set(rect)
        render()
    }

    override fun isRelativeToCrop() = false

    companion object {
        /** Pixels the size on screen may change by before the picture is decoded again. */
        @JvmField
        var CACHE_THRESHOLD = 128
        @JvmField
        var SNAP_RANGE_IN_DP = 10f
        @JvmField
        var SNAP_PADDING_TOP = 0.05f
        @JvmField
        var SNAP_PADDING_LEFT = 0.05f
        @JvmField
        var SNAP_PADDING_RIGHT = 0.05f
        @JvmField
        var SNAP_PADDING_BOTTOM = 0.05f
        @JvmField
        var SNAP_TO_VERTICAL_CENTER = true
        @JvmField
        var SNAP_TO_HORIZONTAL_CENTER = true
        /**
         * Ascending from 0 to 360 with both ends, as the name of the active set requires.
         */
        @JvmField
        var SORTED_ROTATION_SNAP_POINTS_90 = floatArrayOf(0f, 90f, 180f, 270f, 360f)
        @JvmField
        var SORTED_ROTATION_SNAP_POINTS_45 = floatArrayOf(0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f, 360f)
        /**
         * The 45-degree set is the default. Assigning another sorted array changes the snap angles
         * of layers made afterwards.
         */
        @JvmField
        var SORTED_ROTATION_SNAP_POINTS = SORTED_ROTATION_SNAP_POINTS_45

        /**
         * All four outline colour components are 0, passed on every draw so that no outline is
         * set.
         */
        private val NO_OUTLINE = floatArrayOf(0f, 0f, 0f, 0f)
    }
}
