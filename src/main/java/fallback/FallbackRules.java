/*
 * A table of MediaFormat keys, each with the values an AAC encoder format may be retried with, in
 * order of preference.
 */
package fallback;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import kotlin.Pair;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Values an audio encoder format may fall back to, key by key, when a codec refuses the format as
 * it is. AacEncoder tries the combinations one after the other.
 */
public final class FallbackRules {

  /**
   * The values of one format key to try, in order, and the type they are stored as.
   */
  public static final class FallbackRule {
    /**
     * The Kotlin class of the values' type; in the table below it is always Int.
     */
    public final KClass<?> type;
    public final Object[] values;

    public FallbackRule(KClass<?> type, Object... values) {
      this.type = type;
      this.values = values;
    }
  }

  /**
   * Generic arrays cannot be created directly, hence the raw array and the suppressed warning. The
   * profile has one choice, AAC LC. Sample rate 44100 comes before 48000, stereo before mono, and
   * 128000 bit/s before 96000.
   */
  @SuppressWarnings("unchecked")
  public static final Pair<String, FallbackRule>[] rules = new Pair[] {
      new Pair<>(MediaFormat.KEY_AAC_PROFILE, new FallbackRule(Reflection.getOrCreateKotlinClass(Integer.TYPE),
          MediaCodecInfo.CodecProfileLevel.AACObjectLC)),
      new Pair<>(MediaFormat.KEY_SAMPLE_RATE, new FallbackRule(Reflection.getOrCreateKotlinClass(Integer.TYPE),
          44100, 48000)),
      new Pair<>(MediaFormat.KEY_CHANNEL_COUNT, new FallbackRule(Reflection.getOrCreateKotlinClass(Integer.TYPE),
          2, 1)),
      new Pair<>(MediaFormat.KEY_BIT_RATE, new FallbackRule(Reflection.getOrCreateKotlinClass(Integer.TYPE),
          128000, 96000))
  };

  private FallbackRules() {
  }
}
