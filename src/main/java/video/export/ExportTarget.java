package video.export;

import app.gltexture.RenderContext;

/**
 * Where a video export goes: an encoder the rendered frames are drawn into, or, for a fast trim,
 * a copy of the source's encoded samples.
 */
public interface ExportTarget {

  /**
   * Makes the encoder's surface the one GL draws into; called before frames are drawn.
   */
  void prepareRendering();

  /**
   * Copies the next samples of the source; returns the time in nanoseconds reached since the
   * start, or a negative value once all samples are copied.
   */
  long fastTrim();

  /**
   * Ends the encoding and completes the output file.
   */
  void finishEncoding();

  /**
   * Gives the GL context back after a run of frames.
   */
  void releaseGlResources();

  /**
   * Draws the texture as the next frame; a negative time derives it from the frame rate.
   */
  void encodeFrame(RenderContext texture, long presentationTimeNs);

  /**
   * True if this target copies samples (see {@link #fastTrim()}) instead of taking frames.
   */
  boolean supportsFastTrim();
}
