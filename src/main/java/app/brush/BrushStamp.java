/*
 * Prepares the stamp that draws one brush along a stroke. The constructor works out a scaled size
 * and a per-stamp alpha from the brush and relativeContext.c. createHardnessTexture then renders a
 * white radial hardness texture once and creates the BrushProgram. prepareProgram binds that
 * texture and sets the step alpha and brush size uniforms before each draw. prepareProgram throws
 * until createHardnessTexture has run, so the two must be called in that order with a GL context
 * current. hardnessBitmap gives the same radial falloff, drawn lazily on a Canvas.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.opengl.GLES20;

import app.gl.canvas.GlProgram;
import app.gltexture.GlTexture;
import app.gltexture.RenderContext;

import filters.BrushProgram;
import filters.RadialBrushProgram;

import kotlin.Lazy;
import kotlin.LazyKt;

import ly.img.android.pesdk.utils.b0_2;

import models.Brush;

public final class BrushStamp {
    public final Brush brush;
    public final b0_2 relativeContext;
    public final double scaledSpacing;
    public final double scaledSize;
    public final int alpha;
    public final Lazy hardnessBitmap;
    /**
     * Both texture and program stay null until createHardnessTexture runs.
     */
    public RenderContext texture;
    public BrushProgram program;
    /**
     * Cleared before rendering starts, so the GL texture is built at most once per stamp.
     */
    public boolean hardnessPending;
    public final Paint paint;

    public BrushStamp(Brush brush, b0_2 relativeContext) {
        this.brush = brush;
        this.relativeContext = relativeContext;

        // The brush size is multiplied by relativeContext.c, and spacing starts out equal to that
        // scaled size.
        scaledSize = brush.size * relativeContext.c;
        scaledSpacing = scaledSize;

        hardnessBitmap = LazyKt.lazy(() -> {
            // The radius is the scaled size capped at 2048, and the bitmap side is ceil(2 *
            // radius): a scaled size of 10.3 gives a 21 by 21 bitmap centred at (10.3, 10.3).
            final float radius = Math.min((float) (brush.size * relativeContext.c), 2048);
            final Bitmap bitmap = Bitmap.createBitmap(
                    (int) Math.ceil(radius * 2.0),
                    (int) Math.ceil(radius * 2.0),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint();

            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            // The gradient stays fully white from the centre out to brush.hardness of the radius,
            // then fades to transparent at the edge; with hardness 0.75 and radius 40 the core is
            // solid out to 30 pixels.
            paint.setShader(new RadialGradient(
                    radius,
                    radius,
                    radius,
                    // opaque white fading to fully transparent white
                    new int[]{0xffffffff, 0xffffff},
                    new float[]{(float) brush.hardness, 1f},
                    Shader.TileMode.CLAMP));

            canvas.drawCircle(radius, radius, radius, paint);

            return bitmap;
        });

        hardnessPending = true;

        // The spacing is at least 1 / relativeContext.c, so denote counts how many spacings fit in
        // half the brush size. More overlap and softer hardness give a lower alpha: with size 20,
        // spacing 2, c 1 and hardness 0.5, denote is 20 / 4 = 5 and alpha is ceil(255 / (0.5 * 5 +
        // 1)) = 73. Hardness 1 keeps alpha at 255.
        double denote = brush.size / (Math.max(brush.spacing, 1.0 / relativeContext.c) * 2.0);
        alpha = (int) Math.ceil(0xFF / ((1.0 - brush.hardness) * denote + 1.0));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(alpha);
    }

    /**
     * Each uniform location is looked up once and cached in a spare field, where -1 means it has
     * not been looked up yet.
     */
    public final GlProgram prepareProgram() {
        BrushProgram program = this.program;
        if (program == null) {
            throw new RuntimeException("Call setupForGlIfNeeded()");
        }
        program.use();
        // Maps the 0..255 alpha to 0..1, so 73 becomes about 0.286.
        final float stepAlpha = this.alpha / 255.0f;
        // The uniform gets the diameter, which is twice the scaled size.
        final float size = (float) (brush.size * 2 * this.relativeContext.c);
        final RenderContext source = this.texture;

        if (program.spareLocation3 == -1) {
            program.spareLocation3 = program.getUniformLocation("u_image");
        }
        // The hardness texture from createHardnessTexture is bound to u_image.
        source.bindTexture(program.spareLocation3, 33984);

        if (program.spareLocation2 == -1) {
            program.spareLocation2 = program.getUniformLocation("u_stepAlpha");
        }
        GLES20.glUniform1f(program.spareLocation2, stepAlpha);

        if (program.spareLocation1 == -1) {
            program.spareLocation1 = program.getUniformLocation("u_brushSize");
        }
        GLES20.glUniform1f(program.spareLocation1, size);

        return program;
    }

    /**
     * Only the first call does any work. Later calls return at once and keep the texture and
     * program built here.
     */
    public final void createHardnessTexture() {
        if (hardnessPending) {
            hardnessPending = false;

            final GlTexture imageSource = new GlTexture();
            imageSource.setParameters(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);


            // Capped at 4096, and the texture side is ceil(radius).
            final float radius = Math.min((float) (brush.size * relativeContext.c), 4096);

            final RadialBrushProgram program = new RadialBrushProgram();
            imageSource.setSize((int) Math.ceil(radius), (int) Math.ceil(radius));

            // The draw runs while imageSource is bound, and the finally block unbinds it whether
            // or not the draw throws.
            try {
                imageSource.bind(true, 0);

                program.use();

                if (program.spareLocation2 == -1) {
                    program.spareLocation2 = program.getUniformLocation("u_hardness");
                }
                GLES20.glUniform1f(program.spareLocation2, (float) brush.hardness);

                if (program.spareLocation1 == -1) {
                    program.spareLocation1 = program.getUniformLocation("u_color");
                }
                // Renders the falloff in opaque white, with hardness setting where the fade
                // begins.
                GLES20.glUniform4f(program.spareLocation1, 1, 1, 1, 1);

                program.draw();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                imageSource.unbind();
            }
            // Runs after the try block, so texture and program are assigned even when the draw
            // threw and was only printed.
            texture = imageSource;
            this.program = new BrushProgram();
        }
    }
}
