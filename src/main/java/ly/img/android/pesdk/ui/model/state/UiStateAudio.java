/*
 * Holds the audio tool's UI state: a track index that starts at 0 and a selected audio track item
 * that starts as null. Both fields are public and can be set directly or through the setters.
 */
package ly.img.android.pesdk.ui.model.state;

import app.crop.items.AudioTrackItem;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

public final class UiStateAudio extends ImglyState {
    public int trackIndex;
    public AudioTrackItem audioSource;

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public AudioTrackItem getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(AudioTrackItem audioSource) {
        this.audioSource = audioSource;
    }
}
