/*
 * Holds packed int pixels in row-major order and converts them into an ARGB_8888 Bitmap through a
 * fresh array, so the source pixels are left unchanged.
 */
package app.bitmap;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import kotlin.jvm.internal.Intrinsics;

public class PixelBuffer {

    public final int[] pixels;

    /**
     * IntBuffer view over the pixels array.
     */
    public IntBuffer pixelView;
    public final int width;
    public final int height;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        // The pixel at (x, y) sits at index y * width + x, so a 3x2 buffer holds 6 ints.
        pixels = new int[width * height];
        // IntBuffer.wrap shares this array, so writes through pixelView land in pixels.
        IntBuffer buffer = IntBuffer.wrap(pixels);
        Intrinsics.checkNotNullExpressionValue(buffer, "IntBuffer.wrap(data)");
        pixelView = buffer;
    }

    /**
     * Flips the rows vertically and swaps the red and blue channels.
     */
    public void copyArgbTo(int[] bitmapFormat) {
        Intrinsics.checkNotNullParameter(bitmapFormat, "bitmapFormat");
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                int pixelColor = this.pixels[(y * this.width) + x];
                // Row y goes to row height - y - 1. For example, 0xFF112233 becomes 0xFF332211:
                // the alpha and green bytes are kept and the low and third bytes are swapped.
                // bitmapFormat needs at least width * height entries.
                bitmapFormat[((this.height - y - 1) * this.width) + x] = (pixelColor & -16711936) | ((pixelColor << 16) & 16711680) | ((pixelColor >> 16) & 255);
            }
        }
    }

    public static /* synthetic */ Bitmap toBitmap$default(PixelBuffer pixelBuffer, boolean copyData, int defaultMask, Object marker) {
        // Bit 0 of defaultMask forces copyData to true. With copyData false, the bitmap is built
        // from the zero-filled array.
        if ((defaultMask & 1) != 0) {
            copyData = true;
        }
        int[] bitmapData = new int[pixelBuffer.pixels.length];
        if (copyData) {
            pixelBuffer.copyArgbTo(bitmapData);
        }
        Bitmap bitmapFromPixels = Bitmap.createBitmap(bitmapData, pixelBuffer.width, pixelBuffer.height, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmapFromPixels, "Bitmap.createBitmap(bitm\u2026 Bitmap.Config.ARGB_8888)");
        return bitmapFromPixels;
    }
}
