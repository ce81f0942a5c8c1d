/*
 * Builds a configured MediaCodec encoder for a video export. create() makes the requested size
 * even and checks it against the capabilities of the first encoder listed for the mime type. When
 * that encoder rejects the size, create() either swaps width and height or scales the size down.
 * The format asks for surface input, so the caller must create the input surface before starting
 * the codec. The returned EncoderConfig carries the size actually used, which can differ from the
 * request.
 */
package encoding;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;

import ly.img.android.pesdk.backend.decoder.media.MediaCodecListCompat;

/**
 * Creates and configures the video encoder of an export. The encoder renders from an input
 * surface. Where the encoder does not take the wanted size, and adjusting is allowed, the size is
 * turned to portrait (recorded as orientation, for the muxer's orientation hint) or fitted into the
 * sizes the encoder supports.
 */
public final class VideoEncoderSetup {

  /**
   * The only instance; the constructor is private.
   */
  public static final VideoEncoderSetup DEFAULT = new VideoEncoderSetup();

  private static final String TAG = "VideoEncoderSetup";

  /**
   * The configured, not yet started encoder and the size and orientation it encodes with.
   */
  public static final class EncoderConfig {
    public final MediaCodec codec;
    /**
     * The size actually configured, which may be swapped or scaled from the request.
     */
    public final int width;
    public final int height;
    /**
     * Degrees the frames are turned by before encoding; the video is turned back on playback.
     */
    public final int orientation;

    public EncoderConfig(MediaCodec codec, int width, int height, int orientation) {
      this.codec = codec;
      this.width = width;
      this.height = height;
      this.orientation = orientation;
    }
  }

  private VideoEncoderSetup() {
  }

  public EncoderConfig create(int width, int height, int bitRate, int frameRate, int keyFrameInterval,
                              String mimeType, boolean allowSizeAdjust) {
    int encodeWidth = even(width);
    int encodeHeight = even(height);
    int orientation = 0;

    MediaCodecInfo.VideoCapabilities capabilities = findCapabilities(mimeType);
    // The size changes only when the capabilities are known, adjusting is allowed and the even
    // size is rejected; otherwise the codec gets the even size as it is.
    if (capabilities != null && allowSizeAdjust && !capabilities.isSizeSupported(encodeWidth, encodeHeight)) {
      if (capabilities.isSizeSupported(encodeHeight, encodeWidth)) {
        // e.g. 1920 x 1088 on an encoder that only takes 1088 x 1920
        int swap = encodeWidth;
        encodeWidth = encodeHeight;
        encodeHeight = swap;
        orientation = 90;
      } else {
        // The size is fitted when neither orientation is supported.
        int[] fitted = fitIntoSupported(capabilities, encodeWidth, encodeHeight);
        encodeWidth = fitted[0];
        encodeHeight = fitted[1];
      }
    }

    // With orientation 90 the frames are drawn turned by -90, so they are as high as the source is
    // wide.
    MediaFormat format = MediaFormat.createVideoFormat(mimeType, encodeWidth, encodeHeight);
    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
    format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
    format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);

    MediaCodec codec;
    try {
      codec = MediaCodec.createEncoderByType(mimeType);
    } catch (IOException e) {
      // A missing encoder comes out as an unchecked exception.
      throw new IllegalStateException("No encoder for " + mimeType, e);
    }
    // No output surface and no crypto; the codec is configured but not started.
    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    Log.i(TAG, "Encoder " + mimeType + " " + encodeWidth + "x" + encodeHeight + ", orientation " + orientation);
    return new EncoderConfig(codec, encodeWidth, encodeHeight, orientation);
  }

  /**
   * The video capabilities of the first encoder of the mime type, or null if the codec list knows
   * none.
   */
  private static MediaCodecInfo.VideoCapabilities findCapabilities(String mimeType) {
    MediaCodecListCompat codecs = MediaCodecListCompat.INSTANCE;
    // Codecs are scanned in list order, and decoders are skipped.
    for (int i = 0; i < codecs.getCodecCount(); i++) {
      MediaCodecInfo info = codecs.get(i);
      if (!info.isEncoder()) {
        continue;
      }
      for (String type : info.getSupportedTypes()) {
        // Mime types match regardless of case; a type without video capabilities is passed over.
        if (type.equalsIgnoreCase(mimeType)) {
          MediaCodecInfo.VideoCapabilities capabilities = info.getCapabilitiesForType(type).getVideoCapabilities();
          if (capabilities != null) {
            return capabilities;
          }
        }
      }
    }
    return null;
  }

  /**
   * Scales the size down, keeping its aspect, until it fits the supported widths and heights, and
   * rounds it to the encoder's alignment.
   */
  private static int[] fitIntoSupported(MediaCodecInfo.VideoCapabilities capabilities, int width, int height) {
    int maxWidth = capabilities.getSupportedWidths().getUpper();
    int maxHeight = capabilities.getSupportedHeights().getUpper();
    // Capped at 1, so sizes are only scaled down. For 3840 x 2160 with limits 1920 x 1088, the
    // scale is min(1, 0.5, 0.504) = 0.5.
    float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
    // At least 2, which keeps the fitted sides even.
    int widthAlignment = Math.max(capabilities.getWidthAlignment(), 2);
    int heightAlignment = Math.max(capabilities.getHeightAlignment(), 2);
    // Rounded down to the alignment, but kept at one step or more. With alignment 16, 1920 stays
    // 1920 and 1080 becomes 1072.
    int fittedWidth = Math.max(widthAlignment, (int) (width * scale) / widthAlignment * widthAlignment);
    int fittedHeight = Math.max(heightAlignment, (int) (height * scale) / heightAlignment * heightAlignment);
    return new int[] {fittedWidth, fittedHeight};
  }

  /**
   * Rounds down to an even size, at least 2; encoders of 4:2:0 video need even sides.
   */
  private static int even(int size) {
    // Clears the lowest bit: 1081 becomes 1080, and 1 becomes 0, which is raised to 2.
    return Math.max(size & ~1, 2);
  }
}
