/*
 * Creates the mixer's lazily made thread: a loop thread running the mixer's loop. The track is set
 * playing before the thread starts, because MixLoop only writes samples while the track is in the
 * playing state.
 */
package audio;

import ly.img.android.pesdk.utils.LoopThread;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class MixerThreadStarter extends Lambda implements Function0 {

    public final AudioMixer mixer;

    public MixerThreadStarter(AudioMixer mixer) {
        super(0);
        this.mixer = mixer;
    }


    @Override
    public Object invoke() {
        Thread thread = new LoopThread("audio mixer", mixer.loop);
        mixer.track.play();

        thread.start();

        return thread;
    }
}
