/*
 * Multiplies three matrices of the render settings for each frame. The quad's corners go through
 * the result, and the texture coordinates go through the texture's transform. It then draws into a
 * texture sized to the turned frame. The program, shape, target texture and scratch arrays are
 * made once and reused, so no arrays are allocated per frame.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.opengl.Matrix;

import app.gl.canvas.BitmapSource;
import app.gl.canvas.GlBuffer;
import app.gltexture.GlTexture;
import app.gltexture.RenderContext;
import app.render.program.DefaultImageProgram;

/**
 * Draws the camera's external texture upright into a plain texture: the frame is rotated by the
 * render settings' matrices and sampled through the SurfaceTexture's transform.
 */
public class GlCameraInputCorrectionOperation extends n5.b_2 {
    /**
     * Texture coordinates of the quad's corners with t = 0 at the bottom, as GL and the
     * SurfaceTexture transform count them.
     */
    public static final float[] GL_TEXTURE_COORDS = {0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f};

    private DefaultImageProgram program;
    private BitmapSource shape;
    private GlTexture frame;
    private final float[] matrix = new float[16];
    private final float[] product = new float[16];
    private final float[] point = new float[4];
    private final float[] result = new float[4];
    private final float[] vertices = new float[8];
    private final float[] textureCoords = new float[8];

    @Override
    public RenderContext render(RenderContext input) {
        // The input must be a b4.a_2, or the cast throws.
        b4.a_2 cameraTexture = (b4.a_2) input;
        a4.b_2 renderSettings = cameraTexture.o;
        if (program == null) {
            program = new DefaultImageProgram();
            shape = new BitmapSource();
            frame = new GlTexture();
        }
        // multiplyMM puts its left matrix first, so matrix is c times b times a, and a point is
        // moved by a, then b, then c.
        Matrix.multiplyMM(product, 0, renderSettings.c, 0, renderSettings.b, 0);
        Matrix.multiplyMM(matrix, 0, product, 0, renderSettings.a, 0);
        for (int i = 0; i < 4; i++) {
            transform(matrix, GlBuffer.DEFAULT[i * 2], GlBuffer.DEFAULT[i * 2 + 1], vertices, i);
            transform(cameraTexture.transform, GL_TEXTURE_COORDS[i * 2], GL_TEXTURE_COORDS[i * 2 + 1], textureCoords, i);
        }
        // A quarter turn shows the frame's width as its height.
        boolean quarterTurn = Math.abs(matrix[0]) < 0.5f;
        frame.setSize(quarterTurn ? cameraTexture.q : cameraTexture.p, quarterTurn ? cameraTexture.p : cameraTexture.q);
        frame.bind(true, 0);
        program.setExternalTexture(true);
        shape.updateShapeData(vertices, textureCoords, null);
        shape.bind(program);
        program.bindTexture(cameraTexture);
        shape.draw();
        shape.unbind();
        frame.unbind();
        // The target texture is returned, so later steps read a plain texture and not the external
        // one.
        return frame;
    }

    /**
     * Multiplies the point (x, y, 0, 1) by the matrix and stores x and y at the corner's index,
     * dropping w; the identity leaves the point as it is.
     */
    private void transform(float[] transform, float x, float y, float[] target, int index) {
        point[0] = x;
        point[1] = y;
        point[2] = 0.0f;
        point[3] = 1.0f;
        Matrix.multiplyMV(result, 0, transform, 0, point, 0);
        target[index * 2] = result[0];
        target[index * 2 + 1] = result[1];
    }
}
