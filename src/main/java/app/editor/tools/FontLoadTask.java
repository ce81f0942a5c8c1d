/*
 * Worker task that asks the renderer's text config font for its typeface. It then posts a
 * main-thread job that calls TextLayerRenderer.requestRender with flags 1, so the text is laid out
 * again after that call returns.
 */
package app.editor.tools;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class FontLoadTask extends ThreadUtils.WorkerThreadRunnable {
  public final TextLayerRenderer textRenderer;

  public FontLoadTask(final String name, final Object any, final String identifier, final TextLayerRenderer textRenderer) {
    super(identifier);
    this.textRenderer = textRenderer;
  }

  @Override
  public void run() {
    textRenderer.textSettings.X().font.getTypeface();
    ThreadUtils.MainThreadTask runnable = new ThreadUtils.MainThreadTask() {
      @Override
      public void run() {
        TextLayerRenderer.requestRender(FontLoadTask.this.textRenderer, false, 1, null);
      }
    };
    ThreadUtils.Companion.postToMainThread(runnable);
  }
}
