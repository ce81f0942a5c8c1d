/*
 * Computes texture coordinates that keep the centre of the frame at the surface's aspect. It then
 * draws the frame with them into the default framebuffer over a viewport of a by b. The program
 * and shape are built on the first render and reused for later frames.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.opengl.GLES20;

import app.gl.canvas.BitmapSource;
import app.gltexture.RenderContext;
import app.render.program.DefaultImageProgram;

/**
 * Draws the frame onto the preview's surface, filling it: the frame is centred and what stands
 * out of the surface is cut off.
 */
public class GlCameraDrawOperation extends n5.b_2 {
    private DefaultImageProgram program;
    private BitmapSource shape;
    private final float[] textureCoords = new float[8];

    @Override
    public RenderContext render(RenderContext input) {
        if (program == null) {
            program = new DefaultImageProgram();
            shape = new BitmapSource();
        }
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        // With a zero size or an empty frame both scales stay 1, and the whole frame is stretched
        // over the surface.
        if (a > 0 && b > 0 && !input.isEmpty()) {
            float frameAspect = input.getWidth() / (float) input.getHeight();
            float surfaceAspect = a / (float) b;
            // E.g. a 1920x1080 frame on a 1080x1080 surface gives scaleX 0.5625, so s runs from
            // 0.21875 to 0.78125 and the sides are cut off.
            if (frameAspect > surfaceAspect) {
                scaleX = surfaceAspect / frameAspect;
            } else {
                scaleY = frameAspect / surfaceAspect;
            }
        }
        float left = 0.5f - scaleX / 2.0f;
        float right = 0.5f + scaleX / 2.0f;
        float bottom = 0.5f - scaleY / 2.0f;
        float top = 0.5f + scaleY / 2.0f;
        // Corners in the order of BitmapSource's vertices: top left, bottom left, top right,
        // bottom right; t counts from the bottom, as the frame was drawn.
        textureCoords[0] = left;
        textureCoords[1] = top;
        textureCoords[2] = left;
        textureCoords[3] = bottom;
        textureCoords[4] = right;
        textureCoords[5] = top;
        textureCoords[6] = right;
        textureCoords[7] = bottom;
        // Framebuffer 0 is the default one, so this draws onto the surface rather than into a
        // texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, a, b);
        program.setExternalTexture(input.isExternalTexture());
        shape.updateShapeData(null, textureCoords, null);
        shape.bind(program);
        program.bindTexture(input);
        shape.draw();
        shape.unbind();
        // The input is returned, so later steps get the same frame.
        return input;
    }
}
