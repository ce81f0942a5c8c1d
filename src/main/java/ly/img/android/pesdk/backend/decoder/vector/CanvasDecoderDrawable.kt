package ly.img.android.pesdk.backend.decoder.vector

import android.graphics.Canvas
import app.lazylist.ImageSize

/**
 * Something a [CanvasDecoder] draws on a canvas instead of decoding it from a file. Subclasses need
 * a constructor taking a Context, or none.
 */
abstract class CanvasDecoderDrawable {

    /**
     * The size of the drawing in pixels, calculated once by [calculateSize].
     */
    val size: ImageSize by lazy { calculateSize() }

    /**
     * Calculates the size of the drawing in pixels.
     */
    abstract fun calculateSize(): ImageSize

    /**
     * Draws the drawing at its [size] on the canvas.
     */
    abstract fun draw(canvas: Canvas)
}
