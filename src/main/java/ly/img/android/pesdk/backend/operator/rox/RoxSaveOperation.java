/*
 * Keeps one export alive across many renders: the saver field holds the running export between
 * calls, so each render continues the same saver until it reports finished. The saver is then
 * cleared before finishExport runs, so the next export starts with a new saver for its own format.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

import app.gltexture.RenderContext;
import app.state2.StateHandler2;

import kotlin.Lazy;
import kotlin.LazyKt;

import ly.img.android.pesdk.backend.model.constant.ExportFormat;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.operator.rox.saver.AbstractChunkedExport;
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverJPEG;
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverPNG;
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverVideo;
import ly.img.android.pesdk.utils.ThreadUtils;

import request.DrawLayerRequest;

/**
 * The last operation of the export stack. While the save state exports, each render hands one
 * chunk of work to the saver of the export format (RoxSaverJPEG for a JPEG, RoxSaverVideo for a
 * video, RoxSaverPNG for a PNG), which asks the operations before this one for the picture tile
 * by tile or frame by frame. When the saver is done the export ends: the save state stops
 * exporting and its listener, if the export runs on the editor's ground view, gets the result.
 */
public class RoxSaveOperation extends RoxGlOperation {
  /**
   * The editors on screen (EditorActivity counts them in onResume and onPause). Above 0 a saver
   * does one piece of work per render, so the screen stays responsive.
   */
  public static final AtomicInteger instancedForceLowPriority = new AtomicInteger(0);

  public final Lazy saveState = LazyKt.lazy(new EditorSaveStateFactory(this));
  public final float estimatedMemoryConsumptionFactor = 1.0F;
  public AbstractChunkedExport saver;

  public RoxSaveOperation() {
    // Every render has to run the next chunk of the saver, so a cached result would stop the
    // export from moving on.
    setCanCache(false);
  }

  @Override
  public RenderContext doOperation(DrawLayerRequest requested) {
    EditorSaveState saveState = (EditorSaveState) this.saveState.getValue();
    // When no export is running, nothing is drawn and no chunk is run.
    if (!saveState.getExporting()) {
      return null;
    }
    // The saver is created only on the first render of an export and reused on every render after
    // that.
    if (saver == null) {
      ExportFormat format = saveState.resolveExportFormat();
      // mediaType 2 selects the video saver; any other format that is not IMAGE_PNG falls back to
      // the JPEG saver.
      if (format.mediaType == 2) {
        saver = new RoxSaverVideo(this);
      } else if (format == ExportFormat.IMAGE_PNG) {
        saver = new RoxSaverPNG(this);
      } else {
        saver = new RoxSaverJPEG(this);
      }
    }
    // This is read again on every chunk, so an editor that comes on screen during an export
    // switches the saver to low priority from its next chunk.
    saver.setLowPriority(instancedForceLowPriority.get() > 0);
    RenderContext preview = saver.doAChunkOfWork();
    if (saver.isFinished()) {
      // The saver is cleared before the export is finished, so the next export picks its format
      // anew.
      saver = null;
      finishExport(saveState);
    } else {
      // The next render does the next chunk.
      flagAsDirty();
    }
    return preview;
  }

  /**
   * Ends the export. A headless export waits for exporting to drop and reports by itself; an
   * export on the ground view reports to the listener the save state holds.
   */
  public void finishExport(EditorSaveState saveState) {
    final StateHandler2 stateHandler = getStateHandler();
    final Uri sourceUri = ((LoadSettings) stateHandler.getStateModel(LoadSettings.class)).getSource();
    final Uri outputUri = saveState.getOutputUri();
    final EditorSaveState.ExportListener listener = saveState.getExportListener();
    // The listener is taken and then cleared before exporting drops, so this call reports it only
    // once.
    saveState.setExportListener(null);
    saveState.setExporting(false);
    if (listener != null) {
      // The Uris and the state handler are captured in finals beforehand, so the callback on the
      // main thread reports this export's values.
      ThreadUtils.Companion.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          listener.onExported(stateHandler, sourceUri, outputUri);
        }
      });
    }
  }

  @Override
  public float getEstimatedMemoryConsumptionFactor() {
    return estimatedMemoryConsumptionFactor;
  }
}
