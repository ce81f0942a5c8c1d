/*
 * writeHeader opens a bitmap of the whole image for each owner and writes the start marker, each
 * readChunkInSwappedOrder converts one frame-buffer chunk from YCbCr to RGB into the next grid
 * cell, left to right and then top to bottom, and writeEOF compresses the bitmap and forgets the
 * owner; the buffer arguments are never used.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the native JPEG writer, the library "native-jpeg" (libnative-jpeg.so) that
 * RoxSaverJPEG loads and whose writeHeader, readChunkInSwappedOrder and writeEOF it calls. The
 * library is not to be had, so this class encodes through the platform instead: the header is the
 * JPEG start marker only, each chunk read from the bound frame buffer is put into a bitmap of the
 * whole image, and at the end Bitmap.compress encodes that bitmap and everything after its start
 * marker is appended.
 *
 * A chunk is read as the YUV program leaves it in the frame buffer RoxSaverJPEG sizes chunkHeight
 * wide and chunkWidth high: the chunk drawn over the whole buffer, rows from the bottom up as
 * glReadPixels gives them, each texel holding Y, Cb and Cr (full range, as in JFIF) in red, green
 * and blue.
 */
public final class NativeJpeg {

  private static final class Encoder {
    final Bitmap image;
    final int chunkWidth;
    final int chunkHeight;
    final int quality;
    int chunkIndex;

    Encoder(int imageWidth, int imageHeight, int chunkWidth, int chunkHeight, int quality) {
      this.image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
      this.chunkWidth = chunkWidth;
      this.chunkHeight = chunkHeight;
      this.quality = quality;
    }
  }

  private static final Map<Object, Encoder> encoders = new WeakHashMap<>();

  private NativeJpeg() {
  }

  /**
   * Takes the place of System.loadLibrary for the native JPEG writer; there is nothing to load.
   */
  public static void loadLibrary(String name) {
    // Only the name native-jpeg loads nothing; every other name goes on to System.loadLibrary.
    if (!"native-jpeg".equals(name)) {
      System.loadLibrary(name);
    }
  }

  public static synchronized void writeHeader(Object owner, OutputStream out, byte[] buffer, int imageWidth, int imageHeight,
                                              int chunkWidth, int chunkHeight, int jpegQuality) {
    encoders.put(owner, new Encoder(imageWidth, imageHeight, chunkWidth, chunkHeight, jpegQuality));
    write(out, new byte[] {(byte) 0xFF, (byte) 0xD8}, 0, 2);
  }

  /**
   * Reads the next chunk, counted row by row, from the bound frame buffer.
   */
  public static synchronized void readChunkInSwappedOrder(Object owner, OutputStream out, byte[] buffer) {
    Encoder encoder = encoders.get(owner);
    if (encoder == null) {
      throw new IllegalStateException("writeHeader was not called");
    }
    int texelsWide = encoder.chunkHeight;
    int texelsHigh = encoder.chunkWidth;
    ByteBuffer pixels = ByteBuffer.allocateDirect(texelsWide * texelsHigh * 4).order(ByteOrder.nativeOrder());
    GLES20.glReadPixels(0, 0, texelsWide, texelsHigh, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);

    int columns = (encoder.image.getWidth() + encoder.chunkWidth - 1) / encoder.chunkWidth;
    int left = (encoder.chunkIndex % columns) * encoder.chunkWidth;
    int top = (encoder.chunkIndex / columns) * encoder.chunkHeight;
    encoder.chunkIndex++;
    for (int cx = 0; cx < encoder.chunkWidth; cx++) {
      for (int cy = 0; cy < encoder.chunkHeight; cy++) {
        int x = left + cx;
        int y = top + cy;
        if (x >= encoder.image.getWidth() || y >= encoder.image.getHeight()) {
          continue;
        }
        int tx = cx * texelsWide / encoder.chunkWidth;
        int ty = texelsHigh - 1 - cy * texelsHigh / encoder.chunkHeight;
        int offset = (ty * texelsWide + tx) * 4;
        float luma = pixels.get(offset) & 0xFF;
        float cb = (pixels.get(offset + 1) & 0xFF) - 128f;
        float cr = (pixels.get(offset + 2) & 0xFF) - 128f;
        encoder.image.setPixel(x, y, Color.rgb(
            clamp(luma + 1.402f * cr),
            clamp(luma - 0.344136f * cb - 0.714136f * cr),
            clamp(luma + 1.772f * cb)));
      }
    }
  }

  /**
   * Encodes the collected image and appends it, without its start marker, to out.
   */
  public static synchronized void writeEOF(Object owner, OutputStream out, byte[] buffer) {
    Encoder encoder = encoders.remove(owner);
    if (encoder == null) {
      throw new IllegalStateException("writeHeader was not called");
    }
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    encoder.image.compress(Bitmap.CompressFormat.JPEG, encoder.quality, jpeg);
    encoder.image.recycle();
    byte[] data = jpeg.toByteArray();
    write(out, data, 2, data.length - 2);
  }

  private static int clamp(float value) {
    return Math.max(0, Math.min(255, Math.round(value)));
  }

  private static void write(OutputStream out, byte[] data, int offset, int length) {
    try {
      out.write(data, offset, length);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
