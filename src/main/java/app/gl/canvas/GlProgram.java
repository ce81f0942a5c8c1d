/*
 * Builds, caches and runs a shader program. prepare and setExternalTexture forward to the fragment
 * source and set needsBuild only when the source really changed. use builds the program when
 * needed and puts it in use. Building deletes the old handles, compiles both shaders, links, and
 * then calls resetLocations because the old uniform locations belong to the deleted program. setup
 * stores the region and texture size that the scale helpers use to turn image units into uniform
 * values. draw renders the whole viewport through one quad shared by all programs.
 */
package app.gl.canvas;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;

import app.gltexture.MultiTexture;

/**
 * A GL program made of a vertex and a fragment shader. It is built on the first use(), and again
 * after the GL context was lost or one of the sources changed (external texture, texture mode);
 * subclasses then forget their uniform locations in resetLocations.
 */
public abstract class GlProgram extends GlContextWatcher {
    /**
     * The quad that draw() renders: the whole viewport.
     */
    private static GlBuffer viewportShape;

    public final VertexShaderSource vertexShader;
    public final FragmentShaderSource fragmentShader;
    /**
     * 0 means no linked program exists.
     */
    public int programHandle = 0;
    private int vertexShaderHandle = 0;
    private int fragmentShaderHandle = 0;
    /**
     * Starts true so the first use builds.
     */
    private boolean needsBuild = true;

    /**
     * Region of the image the output covers and the texture size it is drawn at, set by setup;
     * the scale methods map image values to #ABSOLUTE and #RELATIVE uniforms with them.
     */
    private final RectF region = new RectF(0, 0, 1, 1);
    /**
     * Both rects default to the unit rect, so the scale helpers do not divide by zero before
     * setup.
     */
    private final RectF imageRect = new RectF(0, 0, 1, 1);
    private int textureWidth = 1;
    private int textureHeight = 1;
    private final float[] position = new float[2];

    public GlProgram(VertexShaderSource vertexShader, FragmentShaderSource fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Forgets every cached uniform location.
     */
    public abstract void resetLocations();

    public final void setExternalTexture(boolean isExternalTexture) {
        // A rebuild is marked only when the fragment source reports a change, so calling this
        // every frame costs nothing.
        if (fragmentShader.setExternalTexture(isExternalTexture)) {
            needsBuild = true;
        }
    }

    /**
     * Sets whether u_image is an external texture and how the fragment shader's virtual mip map
     * images are read; textureCount is the number of textures the bound MultiTexture holds.
     */
    public final void prepare(boolean isExternalTexture, MultiTexture.TextureMode textureMode, int textureCount) {
        setExternalTexture(isExternalTexture);
        if (fragmentShader.setTextureMode(textureMode, textureCount)) {
            needsBuild = true;
        }
    }

    public final void use() {
        // programHandle 0 also forces a build, which covers an earlier build that threw.
        if (needsBuild || programHandle == 0) {
            build();
        }
        GLES20.glUseProgram(programHandle);
    }

    public final int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(programHandle, name);
    }

    public final int getAttributeLocation(String name) {
        return GLES20.glGetAttribLocation(programHandle, name);
    }

    /**
     * Draws the whole viewport with this program, which has to be in use.
     */
    public final void draw() {
        if (viewportShape == null) {
            viewportShape = new GlBuffer(GlBuffer.DEFAULT, true);
        }
        // bind calls use itself, so this works even if the program is not yet in use.
        viewportShape.bind(this);
        viewportShape.draw();
        viewportShape.unbind();
    }

    /**
     * Stores the image region the output covers, the whole image rect and the texture size.
     */
    public final void setup(RectF region, RectF imageRect, int textureWidth, int textureHeight) {
        this.region.set(region);
        this.imageRect.set(imageRect);
        // Sizes are kept at least 1.
        this.textureWidth = Math.max(textureWidth, 1);
        this.textureHeight = Math.max(textureHeight, 1);
    }

    /**
     * An image length in texture pixels.
     */
    public final float scaleRadius(float value) {
        // Uses the width ratio for both axes. For example, a region 2000 image pixels wide drawn
        // into a 1000-pixel texture turns a radius of 10 into 5 texture pixels.
        return value * textureWidth / region.width();
    }

    /**
     * An image length relative to the region width.
     */
    public final float scaleValue(float value) {
        // For example, 500 over a region 2000 wide gives 0.25. A region of zero width gives an
        // infinite or NaN result, not an exception.
        return value / region.width();
    }

    /**
     * An image point relative to the region, 0..1 on both axes inside it. The array is reused.
     */
    public final float[] getPositionArray(float x, float y) {
        // Region (100, 100, 300, 200) maps (200, 150) to (0.5, 0.5). The same array is returned
        // every time, so the next call overwrites it.
        position[0] = (x - region.left) / region.width();
        position[1] = (y - region.top) / region.height();
        return position;
    }

    private void build() {
        // Frees the previous program and shaders before building new ones.
        deleteHandles();
        // If compile or link throws, programHandle is still 0, so the next use tries to build
        // again.
        needsBuild = false;
        vertexShaderHandle = compile(GLES20.GL_VERTEX_SHADER, vertexShader.getSource());
        fragmentShaderHandle = compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader.getSource());
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShaderHandle);
        GLES20.glAttachShader(program, fragmentShaderHandle);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            // The shader handles stay set after a failed link and are freed by the next
            // deleteHandles.
            GLES20.glDeleteProgram(program);
            throw new IllegalStateException(getClass().getSimpleName() + " does not link: " + log);
        }
        programHandle = program;
        // Uniform locations from the old program are invalid for the new one.
        resetLocations();
    }

    private int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            // The full generated source is logged, since getSource may differ from the raw
            // resource.
            Log.e("GlProgram", source);
            throw new IllegalStateException(getClass().getSimpleName() + " shader does not compile: " + log);
        }
        return shader;
    }

    private void deleteHandles() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
        if (vertexShaderHandle != 0) {
            GLES20.glDeleteShader(vertexShaderHandle);
            vertexShaderHandle = 0;
        }
        if (fragmentShaderHandle != 0) {
            GLES20.glDeleteShader(fragmentShaderHandle);
            fragmentShaderHandle = 0;
        }
    }

    @Override
    public void onRelease() {
        // Clearing the handles and setting needsBuild makes the next use rebuild in the new
        // context.
        deleteHandles();
        needsBuild = true;
        resetLocations();
    }
}
