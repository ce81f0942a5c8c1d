package ly.img.android.pesdk.utils;

import android.graphics.Typeface;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The typefaces loaded so far, by font file name.
 */
public final class i1_2 {
    public static final ConcurrentHashMap<String, Typeface> a = new ConcurrentHashMap<>();
}
