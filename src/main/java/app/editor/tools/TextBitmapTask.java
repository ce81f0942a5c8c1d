/*
 * Worker-thread pass that rasterizes the renderer's text into its canvas-backed GL texture. It
 * holds renderLock for the whole run. It prepares the worker-side text state and sizes the texture
 * from textureSize, with each side clamped to 1..2048. It then draws the text scaled to fill that
 * texture. Whatever happens, it clears isRendering and posts renderDoneCallback to the main
 * thread, which redraws and replays any update requested during the pass.
 */
package app.editor.tools;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

import java.util.concurrent.locks.ReentrantLock;

import app.geometry.MultiRect;
import app.gltexture.render.GlCanvasTexture;
import app.text.TextState;
import kotlin.ranges.RangesKt;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class TextBitmapTask extends ThreadUtils.WorkerThreadRunnable {
  public final TextLayerRenderer textRenderer;

  public TextBitmapTask(final String name, final Object any, final String identifier, final TextLayerRenderer textRenderer) {
    super(identifier);
    this.textRenderer = textRenderer;
  }

  @Override
  public void run() {
    final ReentrantLock lock = this.textRenderer.renderLock;
    lock.lock();
    try {
      // Before GL setup there is no texture to draw into, so only the flag reset and callback in
      // the finally block run.
      if (this.textRenderer.isSetupDone()) {
        final TextState.WorkerSafe textState = this.textRenderer.textState.worker;
        textState.prepare();
        final MultiRect textBounds = textState.obtainBounds();
        final int width = RangesKt.coerceIn(this.textRenderer.textureSize[0], 1, 2048);
        final int height = RangesKt.coerceIn(this.textRenderer.textureSize[1], 1, 2048);
        if (width >= 1 && height >= 1) {
          final GlCanvasTexture texture = TextLayerRenderer.getGlTexture2(this.textRenderer);
          texture.setSize(width, height);
          final Canvas canvas = texture.lockCanvas();
          if (canvas != null) {
            try {
              // Clears to transparent so that glyphs from the previous text do not remain in the
              // texture.
              canvas.drawColor(0, PorterDuff.Mode.CLEAR);
              // Maps the text bounds onto the whole texture: 400×100 bounds in an 800×200 texture
              // scale by 2 on both axes.
              canvas.scale(width / textBounds.width(), height / textBounds.height());
              this.textRenderer.drawText(canvas, this.textRenderer.textSettings.X(), textState);
            } finally {
              texture.unlockCanvas();
            }
          }
          this.textRenderer.spriteDrawn = true;
        }
        textBounds.recycle2();
      }
    } finally {
      // The nested finally releases the lock even if posting the callback throws.
      try {
        this.textRenderer.isRendering = false;
        final ThreadUtils.MainThreadTask runnable = this.textRenderer.renderDoneCallback;
        ThreadUtils.Companion.postToMainThread(runnable);
      } finally {
        lock.unlock();
      }
    }
  }
}
