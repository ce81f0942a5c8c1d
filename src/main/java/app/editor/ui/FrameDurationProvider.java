/*
 * Kotlin function that returns a frame duration in nanoseconds, boxed as a Long, for the trim
 * slider. The duration comes from the slider's video source when getVideoSource returns one, and
 * from a fixed fallback otherwise.
 */
package app.editor.ui;

import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.ui.widgets.TrimSlider;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FrameDurationProvider extends Lambda implements Function0 {
    public final TrimSlider trimSlider;

    public FrameDurationProvider(TrimSlider trimSlider) {
        super(0);
        this.trimSlider = trimSlider;
    }


    @Override
    public Object invoke() {
        VideoSource source = TrimSlider.e(trimSlider).getVideoSource();
        Long frameDurationInNanoseconds;

        // framesDurationInNanoseconds is called with a step of 1. Without a source, the fallback
        // uses long division: 1000000000 / 30 = 33333333 ns, truncated.
        if (source != null) {
            int framesPerStep = 1;
            frameDurationInNanoseconds = source.framesDurationInNanoseconds(framesPerStep);
        } else {
            // One frame at 30 fps.
            frameDurationInNanoseconds = 1000000000 / 30L;
        }

        return frameDurationInNanoseconds;
    }
}
