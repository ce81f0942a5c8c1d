/*
 * Exposes the device's regular codec list as one shared instance with indexed access and a count.
 * Three lazy values form a chain: the count reads the info array, which reads the MediaCodecList,
 * so the list is first built by whichever call comes first.
 */
package ly.img.android.pesdk.backend.decoder.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MediaCodecListCompat {
    public static final MediaCodecListCompat INSTANCE =
      new MediaCodecListCompat();

    private static final Lazy<MediaCodecList> mediaCodecListDelegate =
        LazyKt.lazy(() -> new MediaCodecList(MediaCodecList.REGULAR_CODECS));
    private static final Lazy<MediaCodecInfo[]> mediaCodecCacheDelegate =
        LazyKt.lazy(() -> INSTANCE.getMediaCodecList().getCodecInfos());
    private static final Lazy<Integer> codecCountDelegate =
        LazyKt.lazy(() -> INSTANCE.getMediaCodecCache().length);

    private MediaCodecListCompat() {}

    final MediaCodecInfo[] getMediaCodecCache() {
        return (MediaCodecInfo[]) mediaCodecCacheDelegate.getValue();
    }

    final MediaCodecList getMediaCodecList() {
        return (MediaCodecList) mediaCodecListDelegate.getValue();
    }

    public final MediaCodecInfo get(int index) {
        // No bounds check; an index outside 0 to getCodecCount() - 1 throws
        // ArrayIndexOutOfBoundsException.
        MediaCodecInfo mediaCodecInfo = INSTANCE.getMediaCodecCache()[index];
        return mediaCodecInfo;
    }

    public final int getCodecCount() {
        return ((Number) codecCountDelegate.getValue()).intValue();
    }
}
