package ly.img.android.pesdk.backend.model.state;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.WeightedAverage;

/**
 * This State can be used to get the export progress.
 * <p>
 * Progress changes are dispatched as "ProgressState.EXPORT_PROGRESS".
 */
public class ProgressState extends ImglyState {
  public AtomicBoolean exporting = new AtomicBoolean(false);
  public AtomicBoolean loading = new AtomicBoolean(false);

  public WeightedAverage calculator;

  /**
   * This is the progress listener for export of media.
   * <p>
   * It is called on the main thread with the progress of the current export task.
   */
  public ProgressListener listener;

  public ThreadUtils.MainThreadTask progressRunnable;

  /**
   * Instantiates a new Progress state.
   */
  public ProgressState() {
    new AtomicBoolean(false);
    calculator = new WeightedAverage();
    listener = null;
    progressRunnable = new ThreadUtils.MainThreadTask() {
      @Override
      public void run() {
        ProgressState state = ProgressState.this;
        ProgressListener listener = state.listener;
        if (listener != null) {
          listener.onProgress(state.getProgress());
        }
      }
    };
  }

  /**
   * Finishes the export task and clears the collected progress.
   */
  public synchronized void finishExport() {
    // compareAndSet makes this run only once per export. A second call finds the flag already
    // false, and it neither dispatches the event nor clears the samples again.
    if (exporting.compareAndSet(true, false)) {
      notifyStateChange("ProgressState.EXPORT_FINISH", false);
      WeightedAverage calculator = this.calculator;
      synchronized (calculator) {
        calculator.samples.clear();
      }
    }
  }


  public void finishLoading() {
    // Works like finishExport, but for the loading flag. It clears the same sample set.
    if (loading.compareAndSet(true, false)) {
      notifyStateChange("ProgressState.LOADING_FINISH", false);
      WeightedAverage calculator = this.calculator;
      synchronized (calculator) {
        calculator.samples.clear();
      }
    }
  }

  /**
   * sets the progress for the next task/step for the export listener to be shown.
   * <p>
   * A sample replaces all samples of a higher weight. A sample of an existing weight is only
   * taken if its progress is higher than the one already stored.
   *
   * @param weight  The weight of the next task.
   * @param current The current value
   * @param total   The total value
   */
  public void updateExportProgress(int weight, long total, long current) {
    WeightedAverage calculator = this.calculator;
    synchronized (calculator) {
      WeightedAverage.Sample sample = calculator.new Sample(current, total, weight);
      // The samples are changed on a copy, so a rejected sample leaves the stored set untouched,
      // even if some samples were already marked for removal.
      TreeSet<WeightedAverage.Sample> samples = new TreeSet<>(calculator.samples);
      ArrayList<WeightedAverage.Sample> replaced = new ArrayList<>();
      boolean accepted = true;
      Iterator<WeightedAverage.Sample> iterator = samples.iterator();
      while (iterator.hasNext()) {
        WeightedAverage.Sample existing = iterator.next();
        // Samples with a lower weight are kept. Samples with a higher weight fall through to be
        // replaced, and samples of equal weight are compared by progress.
        if (existing.weight <= weight) {
          if (existing.weight != weight) {
            continue;
          }
          MathContext mathContext = WeightedAverage.precision;
          // A total of 0 makes this division throw an ArithmeticException.
          BigDecimal existingProgress = existing.numerator.divide(existing.denominator, mathContext);
          BigDecimal newProgress = sample.numerator.divide(sample.denominator, mathContext);
          BigDecimal max = existingProgress.max(newProgress);
          // The new sample wins only if its progress is strictly higher. For example, with 3/10
          // stored, 5/10 replaces it, but an equal 3/10 is rejected.
          if (!(max.equals(newProgress) && !max.equals(existingProgress))) {
            accepted = false;
            break;
          }
        }
        replaced.add(existing);
      }
      if (accepted) {
        samples.removeAll(replaced);
        samples.add(sample);
        calculator.samples = samples;
      }
    }
    // The event is dispatched even when the sample was rejected.
    notifyStateChange("ProgressState.EXPORT_PROGRESS", false);

    // run() reads the listener again on the main thread, so a listener cleared in the meantime is
    // not called.
    if (listener != null) {
      ThreadUtils.runOnMainThread(progressRunnable);
    }
  }

  /**
   * Checks if an export task is currently running
   *
   * @return True if an export task is currently running
   */
  public boolean isExporting() {
    return exporting.get();
  }

  /**
   * Returns the export progress in the current running task.
   *
   * @return The exports progress 0f to 1f
   */
  public float getProgress() {
    WeightedAverage calculator = this.calculator;
    float progress;
    synchronized (calculator) {
      // Reads under the same lock that updates use, so the average never sees a half-replaced
      // sample set.
      progress = calculator.average().floatValue();
    }
    return progress;
  }

  /**
   * The interface for listener who want to receive progress of exports.
   *
   * @see #listener
   */
  public interface ProgressListener {
    /**
     * Called when export progress is updated.
     *
     * @param progress is value between 0.0f and 1.0f that indicates the progress of the current
     *                 export call.
     */
    void onProgress(float progress);
  }
}
