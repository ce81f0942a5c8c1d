/*
 * Builds an AAC audio encoder by trying formats until MediaCodec accepts one. Each try takes one
 * value per FallbackRules entry: either the given format's own value or one of the rule's listed
 * values. The tries count through every combination like a mixed-radix number, and the first is
 * the given format unchanged. The MIME type and maximum input size are then forced, and the first
 * configuration that succeeds becomes the codec; if none succeeds, the constructor throws.
 */
package audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import fallback.FallbackRules;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.Reflection;

import kotlin.jvm.internal.Intrinsics;

public final class AacEncoder {

    public final MediaCodec codec;
    public final MediaFormat format;

    public AacEncoder(MediaFormat format) {
        this.format = format;

        // Total number of combinations is the product of (values + 1) over all rules; for example,
        // rules with 2 and 1 values give 3 * 2 = 6 tries.
        int codecSupportedCount = 1;
        for (int i = 0; i < FallbackRules.rules.length; i++) {
            codecSupportedCount *= ((FallbackRules.FallbackRule) FallbackRules.rules[i].getSecond()).values.length + 1;
        }

        boolean supported = false;
        int useRule = 0;
        MediaCodec audioCodec = null;
        // Each combination picks, per rule, either the format's own value (-1) or one of the rule's values.
        while (useRule < codecSupportedCount) {
            try {
                MediaFormat supportedFormat = new MediaFormat();

                for (int i = 0; i < FallbackRules.rules.length; i++) {
                    final String key = (String) FallbackRules.rules[i].getFirst();
                    final FallbackRules.FallbackRule rule = (FallbackRules.FallbackRule) FallbackRules.rules[i].getSecond();

                    final int checkedLength = ((FallbackRules.FallbackRule) FallbackRules.rules[i].getSecond()).values.length + 1;
                    final int index = 1;

                    int skip = 1;
                    for (int j = 0; j < i; j++) {
                        skip *= ((FallbackRules.FallbackRule) FallbackRules.rules[j].getSecond()).values.length + 1;
                    }

                    // Digit i of useRule in the mixed radix, minus 1, so -1 means keep the
                    // format's value. With the 3 and 2 radices above, useRule 4 gives 4 % 3 - 1 =
                    // 0 for rule 0 and 4 / 3 % 2 - 1 = 0 for rule 1.
                    int ruleIndex = useRule / skip % checkedLength - index;

                    if (Intrinsics.areEqual(rule.type, Reflection.getOrCreateKotlinClass(String.class))) {

                        final String fromFormat = ruleIndex == -1 ?
                                this.format.getString(key) : (String) rule.values[ruleIndex];

                        // A string key absent from the format stays unset rather than being set to
                        // null.
                        if (fromFormat != null) {
                            supportedFormat.setString(key, fromFormat);
                        }
                    } else if (Intrinsics.areEqual(rule.type, Reflection.getOrCreateKotlinClass(Integer.TYPE))) {

                        // If the key is missing, MediaFormat.getInteger throws, and the catch
                        // below moves on to the next combination.
                        final Integer fromFormat = ruleIndex == -1 ?
                                Integer.valueOf(this.format.getInteger(key)) : (Integer) rule.values[ruleIndex];

                        if (fromFormat != null) {
                            supportedFormat.setInteger(key, fromFormat);
                        }
                    } else {
                        // NotImplementedError is an Error, not an Exception, so the catch below
                        // does not take it and it leaves the constructor.
                        throw new NotImplementedError("AutoFallbackRule type is not implemented.");
                    }
                }

                // Set after the rule loop, so these two keys override any value a rule gave them.
                supportedFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
                supportedFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 32_768);

                audioCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
                Intrinsics.checkNotNullExpressionValue(audioCodec, "MediaCodec.createEncoderByType(AUDIO_MIME_TYPE)");
                // configure throws when the device rejects the format; the catch then releases the
                // half-made codec before the next try.
                audioCodec.configure(supportedFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                supported = true;
                break;

            } catch (Exception e) {
                if (audioCodec != null) {
                    audioCodec.release();
                    audioCodec = null;
                }
                continue;
            } finally {
                // Runs on success too, but the break has already left the loop by then.
                useRule++;
            }
        }

        // Reached only after every combination has failed.
        if (!supported) {
            throw new IllegalStateException("AudioEncoder not supported");
        }

        this.codec = audioCodec;
    }
}
