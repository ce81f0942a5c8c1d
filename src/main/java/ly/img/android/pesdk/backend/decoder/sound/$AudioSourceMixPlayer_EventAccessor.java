/*
 * Routes four editor state events to an AudioSourceMixPlayer: trim mute state changes, and editor
 * resume, pause and shutdown. The event names are listed only in the synchrony array, while the
 * main-thread and worker-thread arrays stay empty. Each $callEvent method forwards to one player
 * callback. Registration goes through add, which narrows every listener to AudioSourceMixPlayer.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import app.state2.AbstractStateListener;

import ly.img.android.events.$EventCall_EditorShowState_PAUSE;
import ly.img.android.events.$EventCall_EditorShowState_RESUME;
import ly.img.android.events.$EventCall_EditorShowState_SHUTDOWN;
import ly.img.android.events.$EventCall_TrimSettings_MUTE_STATE;

@Deprecated
public class $AudioSourceMixPlayer_EventAccessor extends AbstractStateListener
    implements $EventCall_TrimSettings_MUTE_STATE.Synchrony<AudioSourceMixPlayer>,
    $EventCall_EditorShowState_RESUME.Synchrony<AudioSourceMixPlayer>,
    $EventCall_EditorShowState_PAUSE.Synchrony<AudioSourceMixPlayer>,
    $EventCall_EditorShowState_SHUTDOWN.Synchrony<AudioSourceMixPlayer> {
  /**
   * Names follow the type.EVENT form of the Synchrony interfaces this class implements, one per
   * handler below.
   */
  private static final String[] synchronyEventNames = new String[]{
    "TrimSettings.MUTE_STATE",
    "EditorShowState.RESUME",
    "EditorShowState.PAUSE",
    "EditorShowState.SHUTDOWN",
  };

  private static final String[] mainThreadEventNames = new String[]{
  };

  private static final String[] workerThreadEventNames = new String[]{
  };

  public $AudioSourceMixPlayer_EventAccessor() {
  }

  @Override
  public synchronized void add(Object listener) {
    // The cast throws ClassCastException for any listener that is not an AudioSourceMixPlayer.
    super.add((AudioSourceMixPlayer) listener);
  }

  @Override
  public void $callEvent_TrimSettings_MUTE_STATE(AudioSourceMixPlayer listener,
      boolean isProcessingState) {
    // isProcessingState is ignored here and in the other three handlers; the player callbacks take
    // no arguments.
    listener.onMuteChange();
  }

  @Override
  public void $callEvent_EditorShowState_RESUME(AudioSourceMixPlayer listener,
      boolean isProcessingState) {
    listener.onAppResume();
  }

  @Override
  public void $callEvent_EditorShowState_PAUSE(AudioSourceMixPlayer listener,
      boolean isProcessingState) {
    listener.onAppPause();
  }

  @Override
  public void $callEvent_EditorShowState_SHUTDOWN(AudioSourceMixPlayer listener,
      boolean isProcessingState) {
    listener.onAppStop();
  }

  @Override
  public String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }
}
