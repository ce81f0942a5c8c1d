package waveform;

import kotlin.jvm.internal.Intrinsics;

public final class WaveformSmoother {
    public int channelCount;
    public int channelOffset;
    public final int frameCount;
    public short[] samples;
    public float[] tangents;

    public WaveformSmoother(short[] samples, int channelOffset, int channelCount, float[] tangents) {
        Intrinsics.checkNotNullParameter(samples, "samples");
        Intrinsics.checkNotNullParameter(tangents, "monotonicBuffer");
        this.samples = samples;
        this.channelOffset = channelOffset;
        this.channelCount = channelCount;
        // channelCount must be nonzero.
        this.frameCount = samples.length / channelCount;
        // The given buffer is reused only when it already has one slot per frame.
        float[] reusableTangents = (tangents.length == this.frameCount) ? tangents : null;
        // Callers must read the tangents field, since a buffer of the wrong length is replaced,
        // not filled.
        this.tangents = reusableTangents == null ? new float[this.frameCount] : reusableTangents;
        this.smooth();
    }

    // Computes per-frame slopes for a monotone cubic curve through the channel's samples.
    public final void smooth() {
        int count = this.frameCount;

        if (count < 2) {
            return;
        }
        final int last = count - 1;
        float firstDifference = this.sampleDifference(0);
        this.tangents[0] = firstDifference;

        for (int j = 1; j < last; ++j) {
            // An interior slope is the mean of the two neighbouring differences, or zero where
            // they differ in sign, e.g. samples 0, 4, 10 give slopes 4, 5, 6.
            float average = (this.sampleDifference(j) * this.sampleDifference(j - 1) < 0.0f) ? 0.0f
                    : (this.sampleDifference(j) + this.sampleDifference(j - 1)) * 0.5f;
            this.tangents[j] = average;
        }

        final float[] tangents = this.tangents;
        tangents[last] = this.sampleDifference(last - 1);

        for (int k = 0; k < last; ++k) {
            final float difference = this.sampleDifference(k);
            if (difference == 0.0f) {
                tangents[k] = 0.0f;
                // Zeroing k + 1 here is read as tangents[k] on the next pass, so the loop must run
                // forward.
                this.tangents[k + 1] = 0.0f;
            }
            else {
                final float current = tangents[k];
                final float alpha = current / difference;
                final float beta = this.tangents[k + 1] / difference;
                final float hypot = (float)Math.hypot(alpha, beta);
                // When (alpha, beta) is longer than 3, both slopes are scaled so its length
                // becomes 3, e.g. alpha 12, beta 5 become 36/13 and 15/13.
                if (hypot > 3.0f) {
                    final float scale = 3.0f / hypot;
                    final float[] scaledTangents = this.tangents;
                    scaledTangents[k] = alpha * scale * difference;
                    scaledTangents[k + 1] = beta * scale * difference;
                }
            }
        }
    }

    public final float sampleDifference(int frame) {
        final short[] samples = this.samples;
        final int channelOffset = this.channelOffset;
        final int channelCount = this.channelCount;
        return samples[channelOffset + (frame + 1) * channelCount] - samples[channelOffset + frame * channelCount];
    }
}
