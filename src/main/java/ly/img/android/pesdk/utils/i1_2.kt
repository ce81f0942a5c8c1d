/*
 * A single shared map caching loaded typefaces; values may be null.
 */
package ly.img.android.pesdk.utils

import android.graphics.Typeface

/** The typefaces FontAsset has loaded, by font file name. */
object i1_2 {
    @JvmField
    val a = HashMap<String, Typeface?>()
}
