package audio;

import ly.img.android.pesdk.utils.i0_2;

import q3.a_2;

import r3.i_2;

public final class MixerThreadStarter extends i_2 implements a_2 {

    public final AudioMixer mixer;

    public MixerThreadStarter(AudioMixer mixer) {
        super(0);
        this.mixer = mixer;
    }


    @Override
    public Object invoke() {
        // The track starts playing before the thread, because MixLoop writes only while the track
        // is in the playing state.
        Thread thread = new i0_2("audio mixer", mixer.loop);
        mixer.track.play();

        thread.start();

        return thread;
    }
}
