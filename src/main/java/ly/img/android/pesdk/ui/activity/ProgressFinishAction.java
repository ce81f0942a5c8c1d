package ly.img.android.pesdk.ui.activity;

import j3.k_2;

import ly.img.android.pesdk.backend.model.state.ProgressState;

import r3.v_2;

import app.lazylist.EditorResult;

public final class ProgressFinishAction extends r3.i_2 implements q3.a_2 {
  public final EditorResult.Builder builder;
  public final ResultSaveTask resultSaveTask;

  /**
   * saveAsNewImage is not stored.
   */
  public ProgressFinishAction(boolean saveAsNewImage, EditorResult.Builder builder, ResultSaveTask resultSaveTask) {
    super(0);
    this.builder = builder;
    this.resultSaveTask = resultSaveTask;
  }

  @Override
  public Object invoke() {
    ((ProgressState) resultSaveTask.activity.getStateHandler().get(v_2.a(ProgressState.class)))
        .finishExport();
    resultSaveTask.activity.deliverResult(builder);
    resultSaveTask.activity.finish();
    return k_2.a;
  }
}
