/*
 * Renders a CanvasDecoderDrawable subclass, created by reflection on first use, into ARGB_8888
 * bitmaps at a given downscale factor. Every getBitmap variant ends in drawAsBitmap, which sizes
 * the bitmap from either a slice or the full decoded size and draws the instance scaled by the
 * inverse of the sample. When the class can't be instantiated, a built-in 1024x1024 error drawable
 * is used instead. invalidate drops the instance and the cached size so the next call rebuilds
 * both.
 */
package ly.img.android.pesdk.backend.decoder.vector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.Log
import androidx.annotation.Keep
import diagnostics.Diagnostics
import app.geometry.MultiRect
import ly.img.android.SdkCore
import ly.img.android.pesdk.backend.decoder.Decoder
import app.lazylist.ImageSize
import ly.img.android.pesdk.utils.LazyValue
import ly.img.android.pesdk.utils.DefaultImages
import ly.img.android.pesdk.utils.ThreadUtils
import render.RenderOptions
import java.lang.ref.WeakReference
import kotlin.concurrent.thread
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Decoder that renders a [CanvasDecoderDrawable] into bitmaps.
 */
@Keep
open class CanvasDecoder(context: Context, private var drawClass: Class<out CanvasDecoderDrawable>) : Decoder() {
    /**
     * Held weakly, so a dropped context reaches the constructor as null instead of being kept
     * alive by this decoder.
     */
    private val contextValue = WeakReference(context)

    /**
     * Lazily created instance of [drawClass], falls back to [brokenDrawable] if it can't be created.
     */
    private val drawInstance = LazyValue<CanvasDecoderDrawable>(
        inject = {
            var errorText = "Can't create CanvasDecoder.Drawable instance, because"
            var error: Exception? = null

            // Trying to get a new instance of this drawable with context or without
            try {
                // A constructor taking only a Context is tried first; the no-argument constructor
                // is tried only when that one doesn't exist.
                return@LazyValue drawClass.getConstructor(Context::class.java).newInstance(contextValue.get())
            } catch (ignore: NoSuchMethodException) { // Now we try an empty constructor
                try {
                    return@LazyValue drawClass.newInstance()
                } catch (ignore: InstantiationException) {
                    // The detailed message replaces the generic prefix and is logged with this
                    // exception before falling back to brokenDrawable.
                    error = ignore
                    errorText = "\n" + """
                    Can't create new ${drawClass.name}(context),
                    because you need a constructor with the context parameter only OR without any parameter.
                    If you have this constructor this could be a proguard issue.
                 """.trimIndent()
                }
            } catch (ignore: Exception) {
                error = ignore
            }
            Log.e("FATAL EXCEPTION", errorText, error)

            // Return at least a fallback
            brokenDrawable
        }
    )

    override fun decodeSize(): ImageSize {
        // On the main thread the size is still computed, but on a separate thread, and the caller
        // blocks in await until that thread marks the job done.
        if (ThreadUtils.isMainThread()) {
            Log.e("CanvasDrawable", "DecodeSize in mainThread not allowed\n${Diagnostics.describe()}")
            try {
                return ThreadUtils.Job<ImageSize>().apply {
                    isDone.set(false)
                    thread {
                        result = drawInstance.value?.size ?: ImageSize.EMPTY
                        isDone.set(true)
                    }
                }.await() as ImageSize
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
            // Reached only when waiting for the background size lookup threw.
            return ImageSize.EMPTY
        }
        return drawInstance.value?.size ?: ImageSize.EMPTY
    }

    override fun getDrawable(): Drawable {
        Log.w("PhotoEditor", "getDrawable is not implemented for CanvasDecoder.")
        return BitmapDrawable(SdkCore.getResources(), DefaultImages.emptyBitmap)
    }

    /**
     * The sample is a downscale factor: a slice 400 units wide with scale 2 gives a bitmap 200
     * pixels wide, and each side is at least 1 pixel.
     */
    private fun drawAsBitmap(slice: MultiRect?, scale: Float): Bitmap {
        val bitmap: Bitmap
        val canvas: Canvas
        if (slice != null) {
            bitmap = Bitmap.createBitmap(
                max(slice.width().div(scale).roundToInt(), 1),
                max(slice.height().div(scale).roundToInt(), 1),
                Bitmap.Config.ARGB_8888
            )
            canvas = Canvas(bitmap)
            // The translation is set before the scale, so the source offset is converted to output pixels here.
            canvas.translate(-slice.left / scale, -slice.top / scale)
        } else {
            bitmap = Bitmap.createBitmap(
                max(size.width.div(scale).roundToInt(), 1),
                max(size.height.div(scale).roundToInt(), 1),
                Bitmap.Config.ARGB_8888
            )
            canvas = Canvas(bitmap)
        }
        canvas.save()
        // Scaling by 1/scale maps source units to output pixels; with scale 2 and slice.left 100,
        // source x 100 becomes 100 * 0.5 - 50 = 0, the bitmap's left edge.
        val drawScale = 1f / scale
        try {
            canvas.scale(drawScale, drawScale)
            drawInstance.value?.draw(canvas)
        } finally {
            canvas.restore()
        }
        // Detaches the bitmap from the canvas before handing it out.
        canvas.setBitmap(null)
        return bitmap
    }

    /**
     * Calculates the [MultiRect] slice used by [getBitmap]
     */
    fun calculateImageSlice(bounds: RectF, region: RectF): MultiRect {
        // The slice is built from the region relative to the bounds' top-left corner, then scaled
        // by the sample computed from the bounds' size.
        val exactSample = calculateExactSample(bounds.width(), bounds.height(), true)
        return MultiRect.obtainFromRectF(region).apply {
            offset(-bounds.left, -bounds.top)
            scaleBy(exactSample)
        }
    }

    override fun getBitmap(width: Int, height: Int, flag: Boolean, options: RenderOptions?): Bitmap? {
        // Renders the whole drawable; the requested size only chooses the sample.
        return drawAsBitmap(null, calculateExactSample(width, height, true))
    }

    override fun getBitmap(bounds: RectF, region: RectF): Bitmap {
        val slice = calculateImageSlice(bounds, region)
        val sample = calculateExactSample(bounds.width(), bounds.height(), true)
        // The temporary slice is passed to recycle2 only after drawing, since drawAsBitmap still
        // reads it.
        return drawAsBitmap(slice, sample).also { slice.recycle2() }
    }

    override fun getBitmap(slice: MultiRect, sample: Int): Bitmap {
        // The integer sample is used directly as the downscale factor, so slice coordinates are in
        // source units.
        return drawAsBitmap(slice, sample.toFloat())
    }

    override fun isVector(): Boolean {
        return true
    }

    /**
     * Let the decoder re-initialize decode process on new call
     */
    open fun invalidate() {
        // Releasing the instance makes the next use of drawInstance run the reflective creation
        // again.
        drawInstance.release()
        invalidateSize()
    }

    /**
     * The broken drawable for the case the drawable class can't be instantiated
     */
    private val brokenDrawable: CanvasDecoderDrawable = object : CanvasDecoderDrawable() {
        // The fixed 1024x1024 size matches the coordinates hard-coded in draw below.
        override fun calculateSize(): ImageSize = ImageSize(1024, 1024)

        override fun draw(canvas: Canvas) {
            TextPaint().apply {
                // background
                color = Color.BLACK
                textSize = 100f
                canvas.drawRect(0f, 0f, 1024f, 1024f, this)
                // Text over
                textAlign = Paint.Align.CENTER
                color = Color.WHITE
                val fontMetrics = fontMetrics
                val textHeight = (fontMetrics.bottom - fontMetrics.top)
                // Three lines are stacked from 1.5 text heights above the vertical center, so the
                // block sits roughly centered around y = 512.
                var baseLineCenter = 512f - 1.5f * textHeight
                canvas.drawText("Can't create Class", 512f, baseLineCenter, this)
                baseLineCenter += textHeight
                canvas.drawText("this could be a", 512f, baseLineCenter, this)
                baseLineCenter += textHeight
                canvas.drawText("Proguard/R8 Issue", 512f, baseLineCenter, this)
            }
        }
    }

    companion object {
        /**
         * Read once when the companion is initialized, from the SDK resources rather than the
         * decoder's context.
         */
        private val density = SdkCore.getResources().displayMetrics.density

        // 16384 scaled by the squared display density
        private val maxCacheSize = ceil((16384 * density).toDouble() * density).toInt()
    }
}
