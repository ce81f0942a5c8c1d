/*
 * Worker task that builds the slider view's waveform from its PCM audio data while holding the
 * view's sourceLock. It first reads the view width on the main thread, retrying while none is
 * known. It then sizes the waveform from the audio duration and the view's pixel scale. Next it
 * reads blocks of samples and stores their magnitudes, posting a redraw about every 100 ms.
 * Finally it releases the PCM data when reading ends or the view's data or d flag changes.
 */
package app.editor.ui;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.ui.widgets.AudioPlayWindowSliderView;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.PcmAudioData;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;

public final class WaveformLoader extends ThreadUtils.WorkerThreadRunnable {
    public final AudioPlayWindowSliderView waveformView;

    public WaveformLoader(final String threadName, final Object callerInstance, final String taskName,
                          AudioPlayWindowSliderView audioPlayWindowSliderView) {
        super(taskName);
        waveformView = audioPlayWindowSliderView;
    }


    @Override
    public void run() {
        // The lock is held for the whole load and released in the finally block on every return or
        // break path, so a second loader taking the same lock waits until this one ends.
        Lock reentrantLock = waveformView.sourceLock;
        reentrantLock.lock();
        try {
            PcmAudioData pcmAudioData = waveformView.audioSourceWrapper;
            if (pcmAudioData == null || waveformView.getAudioSource() == null) {
                // Without PCM data or an audio source, a one-element waveform replaces any old one
                // and a redraw is requested.
                waveformView.waveform = new short[1];
                waveformView.postInvalidate();
                return;
            }

            // While the view is active but not laid out yet, its width is asked for up to ten more times.
            for (int i = 10; ; ) {
                class widthReader extends Lambda implements Function0 {

                    public widthReader() {
                        super(0);
                    }


                    @Override
                    public Object invoke() {
                        waveformView.requestLayout();
                        return waveformView.getWidth();
                    }
                }

                widthReader runOnUiThread = new widthReader();
                // requestLayout and getWidth are called on the main thread, and this worker waits
                // there for the width.
                int i2 =
                        ((Number) ThreadUtils.Companion.runOnMainThreadAndWait(runOnUiThread)).intValue();
                // There are three outcomes: a positive width starts loading; a width of 0 with d
                // false gives up; a width of 0 with d true retries while i counts down.
                if (!waveformView.d || i2 > 0) {
                    if (i2 > 0) {
                        AudioSource audioSource = waveformView.getAudioSource();
                        if (audioSource == null) {
                            return;
                        }

                        long durationInNanoseconds = audioSource.getDurationInNanoseconds();
                        // A duration of 1 ns or less ends the task without changing the waveform.
                        Long l = durationInNanoseconds > 1 ? durationInNanoseconds : null;
                        if (l == null) {
                            return;
                        }

                        long longValue = l;
                        // Whole seconds, truncated; for example, 12.5 s gives 12.
                        int convert =
                                (int) TimeUnit.SECONDS.convert(longValue - 0,
                                        TimeUnit.NANOSECONDS);
                        // 1000000000 divided by the value that nanosecondsPerPixelOf returns for
                        // the view.
                        float nanosPerPixel =
                                1000000000 / AudioPlayWindowSliderView.nanosecondsPerPixelOf(waveformView);

                        // Samples kept per second, at least 10. For example, a value of 140 with
                        // density 2 gives round(140 / 14) = 10.
                        int max =
                                Math.max(MathKt.roundToInt(nanosPerPixel / (waveformView.density * 7.0f)), 10);
                        // Waveform length is seconds times samples per second, for example 12 × 10
                        // = 120. Audio shorter than 1 s gives an empty array.
                        int max2 = Math.max(convert * max, 0);
                        short[] sArr = new short[max2];
                        // Read buffer of max / 10 samples, at least 2; with max 10, that is 2.
                        int max3 = Math.max(max / 10, 2);
                        short[] sArr2 = new short[max3];
                        AudioPlayWindowSliderView audioPlayWindowSliderView2 = waveformView;
                        // Scale from nanoseconds to waveform index; with max 10, one second maps
                        // to index 10.
                        audioPlayWindowSliderView2.nanosToSampleScale =
                                (double) max / 1000000000;
                        // The new array is set on the view at once, so the view holds a partly
                        // filled array, with zeros beyond the filled part, while loading
                        // continues.
                        audioPlayWindowSliderView2.waveform = sArr;

                        long uptimeMillis = SystemClock.uptimeMillis();
                        waveformView.amplitudeDivisor = 500;
                        // The first intermediate redraw is due 100 ms after reading starts.
                        long nextRedraw = uptimeMillis + 100;
                        long j = 0;
                        int i4 = 0;
                        boolean run = true;

                        while (run) {
                            // Loading ends once j leaves the range from 0 up to the duration; the
                            // final redraw is then posted and the PCM data released.
                            if (!(0 <= j) || !(longValue > j)) {
                                waveformView.postInvalidate();
                                pcmAudioData.release();
                                run = false;
                            } else {
                                // j takes the value readSamples returns and is passed back in as
                                // the start of the next read.
                                j = pcmAudioData.readSamples(sArr2, j, max, 1);
                                int i6 = max2 - 1;
                                // Magnitudes are stored in order, each at least 1, until the write
                                // index passes max2 - 1. Buffers read after that are not stored.
                                if (i4 < i6) {
                                    int i7 = 0;
                                    while (i7 < max3) {
                                        short s = sArr2[i7];
                                        i7++;
                                        int abs = Math.abs(s);
                                        if (i4 > i6) {
                                            break;
                                        }
                                        sArr[i4] = (short) Math.max(abs, 1);
                                        AudioPlayWindowSliderView audioPlayWindowSliderView4 =
                                                waveformView;
                                        audioPlayWindowSliderView4.amplitudeDivisor =
                                                Math.max(abs, audioPlayWindowSliderView4.amplitudeDivisor);
                                        i4++;
                                    }
                                }
                                AudioPlayWindowSliderView audioPlayWindowSliderView5 = waveformView;
                                // The sample with the largest magnitude, or none for an empty waveform.
                                short[] waveform = audioPlayWindowSliderView5.waveform;
                                Short loudestSample;
                                if (waveform.length == 0) {
                                    loudestSample = null;
                                } else {
                                    short candidate = waveform[0];
                                    int lastIndex = waveform.length - 1;
                                    if (lastIndex != 0) {
                                        int maxAbs = Math.abs(candidate);
                                        for (int k = 1; k <= lastIndex; k++) {
                                            short sample = waveform[k];
                                            int sampleAbs = Math.abs(sample);
                                            if (maxAbs < sampleAbs) {
                                                maxAbs = sampleAbs;
                                                candidate = sample;
                                            }
                                        }
                                    }
                                    loudestSample = candidate;
                                }
                                // The divisor becomes the larger of the loudest stored value and
                                // 500, replacing the running maximum kept above; an empty waveform
                                // gives 1000. For example, a loudest value of 320 gives 500, and
                                // one of 9000 gives 9000.
                                audioPlayWindowSliderView5.amplitudeDivisor =
                                        Math.max(loudestSample != null ? (int) loudestSample.shortValue() : 1000, 500);
                                // These checks and the intermediate redraw run at most about once
                                // every 100 ms.
                                if (nextRedraw < SystemClock.uptimeMillis()) {
                                    // Loading stops when Intrinsics.areEqual(pcmAudioData, t) is false or d is
                                    // false; both are checked only when a redraw is due.
                                    if (!Intrinsics.areEqual(pcmAudioData, waveformView.audioSourceWrapper)) {
                                        // Leaves the read loop after releasing the data, so the
                                        // method returns without a final redraw.
                                        pcmAudioData.release();
                                        break;
                                    }
                                    if (!waveformView.d) {
                                        pcmAudioData.release();
                                        break;
                                    }
                                    waveformView.postInvalidate();
                                    nextRedraw = SystemClock.uptimeMillis() + 100;
                                }
                            }
                        }

                        return;
                    }
                    // Reached when the width stayed 0 while d was false: a one-element waveform is
                    // set and the PCM data is released.
                    waveformView.waveform = new short[1];
                    pcmAudioData.release();
                    return;
                } else {
                    int i3 = i - 1;
                    if (i > 0) {
                        i = i3;
                        continue;
                    }
                    // The retries are used up: a one-element waveform is set and no redraw is
                    // posted.
                    waveformView.waveform = new short[1];
                    return;
                }
            }
        } finally {
            reentrantLock.unlock();
        }

    }
}
