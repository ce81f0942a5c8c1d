package ly.img.android.pesdk.utils

import android.graphics.Bitmap

/** Images drawn in place of a source that could not be decoded. */
object DefaultImages {

  /** A new 1×1 transparent bitmap on every read, so the caller may recycle it after drawing. */
  @JvmStatic
  val emptyBitmap: Bitmap
    get() = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
}
