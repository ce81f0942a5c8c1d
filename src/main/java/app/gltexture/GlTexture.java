/*
 * Serves as both a texture and a render target. bind gives the texture storage of the current
 * size, attaches it to a frame buffer, remembers the frame buffer bound before and activates a
 * viewport of the texture's size. unbind restores the earlier frame buffer and viewport. The copy
 * and draw methods wrap bind and unbind around one quad drawn with a lazily created default
 * program, and toBitmap reads the pixels back. onRelease forgets the frame buffer and storage size
 * so the next bind sets both up again.
 */
package app.gltexture;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.geometry.MultiRect;
import app.gl.canvas.BitmapSource;
import app.gl.canvas.RenderBuffer;
import app.render.program.DefaultImageProgram;

/**
 * A texture drawn into: between bind and unbind it is the frame buffer all drawing goes to.
 */
public class GlTexture extends RenderContext {
    public int width;
    public int height;
    /**
     * 0 means no frame buffer object yet.
     */
    public int frameBufferHandle = 0;
    /**
     * -1 forces storage to be allocated on the first load.
     */
    private int allocatedWidth = -1;
    private int allocatedHeight = -1;
    /**
     * The frame buffer unbind returns to, recorded by bind.
     */
    private int previousFrameBuffer = 0;
    public final RenderBuffer viewport = new RenderBuffer();
    private DefaultImageProgram copyProgram;
    private BitmapSource copyShape;

    public GlTexture(int width, int height) {
        super(GLES20.GL_TEXTURE_2D);
        this.width = width;
        this.height = height;
    }

    public GlTexture() {
        this(0, 0);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Takes the size of another texture.
     */
    public void setSize(RenderContext texture) {
        setSize(texture.getWidth(), texture.getHeight());
    }

    /**
     * Gives the texture object storage of the current size.
     */
    @Override
    public boolean loadTexture() {
        // A zero size still gets 1 by 1 storage, so the frame buffer always has an attachment.
        int storageWidth = Math.max(width, 1);
        int storageHeight = Math.max(height, 1);
        // Storage is reallocated only when the size changed. Reallocation passes null data, so the
        // texture's earlier content is lost.
        if (storageWidth != allocatedWidth || storageHeight != allocatedHeight) {
            GLES20.glBindTexture(textureTarget, textureHandle);
            GLES20.glTexImage2D(textureTarget, 0, GLES20.GL_RGBA, storageWidth, storageHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            allocatedWidth = storageWidth;
            allocatedHeight = storageHeight;
        }
        needsUpload = false;
        return true;
    }

    @Override
    public void bindTexture(int location, int unit) {
        // The content is what was drawn, there is nothing to upload.
        if (textureHandle == -1) {
            GLES20.glActiveTexture(unit);
            prepareTexture();
            loadTexture();
        }
        needsUpload = false;
        super.bindTexture(location, unit);
    }

    /**
     * Makes this texture the target of all drawing, cleared to clearColor when clear is set. The
     * frame buffer bound before comes back with unbind.
     */
    public void bind(boolean clear, int clearColor) {
        // Storage must exist at the current size before it is attached to the frame buffer.
        prepareTexture();
        loadTexture();
        if (frameBufferHandle == 0) {
            int[] handle = new int[1];
            GLES20.glGenFramebuffers(1, handle, 0);
            frameBufferHandle = handle[0];
        }
        int[] bound = new int[1];
        // Recording the current binding lets drawing into this texture happen inside another
        // target and return to it.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
        previousFrameBuffer = bound[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferHandle);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, textureTarget, textureHandle, 0);
        // Same at-least-1 size as the storage, so the viewport covers the whole texture.
        viewport.setSize(0, 0, Math.max(width, 1), Math.max(height, 1));
        viewport.setActive(true);
        if (clear) {
            // Splits the ARGB int into 0..1 channels: 0x80FF0000 clears to red 1, green 0, blue 0
            // and alpha 128 / 255 ≈ 0.5.
            GLES20.glClearColor(Color.red(clearColor) / 255f, Color.green(clearColor) / 255f, Color.blue(clearColor) / 255f, Color.alpha(clearColor) / 255f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    public void begin(boolean clear, int clearColor) {
        bind(clear, clearColor);
    }

    public void end() {
        unbind();
    }

    public void unbind() {
        // The earlier frame buffer is restored first, then the previous viewport.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFrameBuffer);
        viewport.setActive(false);
        onTextureUploaded();
    }

    /**
     * Takes size and content of source.
     */
    public void copyFrom(RenderContext source) {
        // The size is set before bind so the storage matches the source. Clearing to 0 makes the
        // target transparent black before the copy.
        setSize(source.getWidth(), source.getHeight());
        bind(true, 0);
        drawTexture(source, null);
        unbind();
    }

    /**
     * Takes the content of source, scaled to width by height.
     */
    public void copyFrom(RenderContext source, int width, int height) {
        setSize(width, height);
        bind(true, 0);
        drawTexture(source, null);
        unbind();
    }

    /**
     * Reads the content into a new bitmap, the first row on top.
     */
    public Bitmap toBitmap() {
        int bitmapWidth = Math.max(width, 1);
        int bitmapHeight = Math.max(height, 1);
        // 4 bytes per pixel in RGBA order.
        ByteBuffer pixels = ByteBuffer.allocateDirect(bitmapWidth * bitmapHeight * 4).order(ByteOrder.nativeOrder());
        bind(false, 0);
        GLES20.glReadPixels(0, 0, bitmapWidth, bitmapHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        unbind();
        int[] colors = new int[bitmapWidth * bitmapHeight];
        for (int y = 0; y < bitmapHeight; y++) {
            // glReadPixels gives the rows from the bottom up.
            int row = (bitmapHeight - 1 - y) * bitmapWidth;
            for (int x = 0; x < bitmapWidth; x++) {
                int offset = (row + x) * 4;
                // Bytes come as R, G, B, A. Masking with 0xFF turns each signed byte into 0..255
                // before packing it as ARGB.
                colors[y * bitmapWidth + x] = Color.argb(pixels.get(offset + 3) & 0xFF, pixels.get(offset) & 0xFF,
                        pixels.get(offset + 1) & 0xFF, pixels.get(offset + 2) & 0xFF);
            }
        }
        return Bitmap.createBitmap(colors, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Draws the region of source into this texture; region is given in pixels of a source of
     * contextWidth by contextHeight.
     */
    public void draw(RenderContext source, MultiRect region, int contextWidth, int contextHeight, boolean clear, int clearColor) {
        bind(clear, clearColor);
        // Pixel edges become 0..1 coordinates in the corner order of the shape's vertices. Region
        // (100, 50, 300, 150) in a 400 by 200 context gives left 0.25, top 0.25, right 0.75 and
        // bottom 0.75.
        float[] texCoords = {
                region.left / contextWidth, region.top / contextHeight,
                region.left / contextWidth, region.bottom / contextHeight,
                region.right / contextWidth, region.top / contextHeight,
                region.right / contextWidth, region.bottom / contextHeight};
        drawTexture(source, texCoords);
        unbind();
    }

    private void drawTexture(RenderContext source, float[] texCoords) {
        // The program and its quad are created together on the first copy. The quad keeps the
        // full-viewport vertices.
        if (copyProgram == null) {
            copyProgram = new DefaultImageProgram();
            copyShape = new BitmapSource();
        }
        // null texture coordinates mean the whole source.
        copyShape.updateShapeData(null, texCoords == null ? BitmapSource.DEFAULT_TEXTURE_COORDS : texCoords, null);
        // Changing the external-texture flag can force the program to rebuild before use.
        copyProgram.setExternalTexture(source.isExternalTexture());
        copyProgram.use();
        copyShape.bind(copyProgram);
        copyProgram.bindTexture(source);
        copyShape.draw();
        copyShape.unbind();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // After the context is lost the frame buffer is gone. Resetting the allocated size makes
        // the next loadTexture allocate storage again.
        if (frameBufferHandle != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBufferHandle}, 0);
            frameBufferHandle = 0;
        }
        allocatedWidth = -1;
        allocatedHeight = -1;
    }
}
