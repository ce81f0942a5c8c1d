/*
 * Receives mute changes and the app being paused, resumed and stopped; each implementation decides
 * what these do to playback.
 */
package ly.img.android.pesdk.backend.decoder.sound

/**
 * A player of the editor's sound: `$AudioSourceMixPlayer_EventAccessor` hands it the editor's
 * mute, pause, resume and shutdown events.
 */
interface AudioSourceMixPlayer {
    /**
     * Called when the video is muted or unmuted ([ly.img.android.pesdk.backend.model.state.TrimSettings]).
     */
    fun onMuteChange()

    fun onAppPause()

    fun onAppResume()

    fun onAppStop()
}
