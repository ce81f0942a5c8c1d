/*
 * Turns a PaintChunk's points into a smoothed Path and stamps the chunk's brush along it with GL.
 * setChunk binds a chunk and relativeContext; for a new chunk it also resets the path and builds a
 * new BrushStamp. buildPath appends cubic segments only for points added since its last call,
 * tracked by pointIndex. drawSegment samples the path every spacing step from a given distance,
 * maps the samples through a Matrix, uploads them to vertexBuffer and draws them with the stamp's
 * program. It returns the distance at which the next call resumes. bindTextureAndColor separately
 * prepares ChunkProgram with a chunk texture and the brush colour premultiplied by its alpha.
 */
package app.brush;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.opengl.GLES20;

import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexBuffer;

import app.gltexture.RenderContext;

import filters.ChunkProgram;

import ly.img.android.pesdk.utils.b0_2;
import ly.img.android.pesdk.utils.FloatList;

import models.Brush;
import models.PaintChunk;

public final class StrokeRenderer {
    public BrushStamp stamp;
    public PaintChunk chunk;
    /**
     * Set from outside; drawSegment skips the upload and draw while it is null.
     */
    public VertexBuffer vertexBuffer;

    public ChunkProgram program;
    /**
     * Reused slot for each sampled position. The closed-chunk case in drawSegment replaces it with
     * a fresh array.
     */
    public float[] position = new float[]{
            0.0f,
            0.0f
    };
    public final float[] tangent = new float[]{
            0.0f,
            0.0f
    };
    public Path path = new Path();
    public PathMeasure pathMeasure = new PathMeasure();
    /**
     * Number of chunk points already turned into path segments; 0 means the path has not been
     * started.
     */
    public int pointIndex;
    /**
     * Stamp positions for one drawSegment call, stored as x,y pairs and cleared at the start of
     * each call.
     */
    public final FloatList points = new FloatList();
    /**
     * The four point buffers are scratch space reused by buildPath, so adding a segment allocates
     * nothing.
     */
    public final float[] pointBeforePrev = new float[]{
            0.0f,
            0.0f
    };
    public final float[] prevPoint = new float[]{
            0.0f,
            0.0f
    };
    public final float[] currentPoint = new float[]{
            0.0f,
            0.0f
    };
    public final float[] nextPoint = new float[]{
            0.0f,
            0.0f
    };
    /**
     * Null until setChunk runs; each method that draws or builds the path checks it.
     */
    public b0_2 relativeContext;

    public StrokeRenderer() {
    }

    public StrokeRenderer(PaintChunk chunk, b0_2 relativeContext) {
        setChunk(chunk, relativeContext);
    }

    /**
     * The context is always replaced. When the chunk is the same, the path, pointIndex and stamp
     * are kept so drawing resumes where it stopped.
     */
    public final void setChunk(PaintChunk chunk, b0_2 relativeContext) {
        this.relativeContext = relativeContext;
        if (chunk != this.chunk) {
            this.chunk = chunk;
            this.path.reset();
            Brush brush = chunk.brush;
            this.stamp = new BrushStamp(brush, relativeContext);
            this.pointIndex = 0;
        }
    }

    /**
     * Stamps the brush along the built path and draws the stamps with the current GL program.
     *
     * @param matrix   Transformation applied to the stamp positions.
     * @param point    Distance along the path to start at.
     * @param countRef Remaining stamp budget; set to -1 when the path end was not reached.
     * @return The distance to continue from on the next call.
     */
    public final synchronized float drawSegment(Matrix matrix, float point, int[] countRef) {
        // Runs first so that points added since the last call are part of the measured length.
        buildPath();
        b0_2 ctx = this.relativeContext;
        if (ctx == null) {
            throw new RuntimeException("call setChunk(...) before use");
        }
        BrushStamp stamp = this.stamp;
        if (stamp == null) {
            throw new RuntimeException("call setChunk(...) before use");
        }

        PaintChunk chunk = this.chunk;
        if (chunk == null) {
            throw new RuntimeException("call setChunk(...) before use");
        }

        stamp.createHardnessTexture();
        float length = this.pathMeasure.getLength();
        // Scales the spacing but never goes below 1 for a positive c: spacing 0.2 with c 2 gives
        // max(0.2, 0.5) * 2 = 1.
        double step = Math.max(chunk.brush.spacing, 1.0 / ctx.c) * ctx.c;

        FloatList points = this.points;

        // Empties the reused list by zeroing its size and bumping modCount, without reallocating.
        points.modCount = points.modCount + 1;
        points.size = 0;

        // A closed chunk whose path is shorter than one step gets ten copies of its first point,
        // and this case does not use the budget. Moving point on by one step stops a later call
        // with the returned distance from repeating it.
        if (chunk.closed && length < step && point < step && chunk.points.size > 0) {
            float[] arr = new float[2];
            chunk.points.getPoint(0, arr);
            position = arr;
            int i = 0;
            do {
                points.add(position);
                i++;
            } while (i < 10);
            point += (float) step;
        } else {
            // Each sample uses one unit of countRef. With a budget of 3, three samples are taken
            // and the fourth check reads 0, breaks and leaves countRef at -1.
            while (point < length) {
                int i2 = countRef[0];
                countRef[0] = i2 - 1;
                if (i2 <= 0) break;
                this.pathMeasure.getPosTan(point, position, tangent);
                float[] fArr = position;
                position = fArr;
                FloatList floatList = this.points;
                // Each sample passes through ctx.b before it is stored.
                ctx.b(fArr);
                floatList.add(fArr);
                point += (float) step;
            }
        }
        // -1 tells the caller the path end was not reached, even when the budget was not the
        // reason the loop stopped.
        if (point < length) {
            countRef[0] = -1;
        }
        // Transforms in place; size >> 1 is the number of x,y pairs.
        matrix.mapPoints(this.points.elements, 0, this.points.elements, 0, this.points.size >> 1);
        FloatList floatList2 = this.points;
        VertexBuffer vertexBuffer = this.vertexBuffer;
        if (floatList2.size > 0 && vertexBuffer != null) {
            vertexBuffer.upload(floatList2);
            vertexBuffer.bindProgram(stamp.prepareProgram());
            GLES20.glDrawArrays(0, 0, vertexBuffer.vertexCount / 2);
            int bufferHandle = vertexBuffer.bufferHandle;
            if (bufferHandle != -1) {
                // release the vertex attribute and the array buffer binding
                GLES20.glBindBuffer(34962, bufferHandle);
                int attributeLocation = vertexBuffer.attributeLocation;
                if (attributeLocation >= 0) {
                    GLES20.glDisableVertexAttribArray(attributeLocation);
                }
                GLES20.glBindBuffer(34962, 0);
                // Reading the GL error flag here clears any error left by the unbind steps.
                GLES20.glGetError();
            }
        }
        // Detaches the path from the measure; the next buildPath attaches it again with any new
        // segments.
        this.pathMeasure.setPath(null, false);
        return point;
    }

    /**
     * Throws unless both program and a chunk are set.
     */
    public final GlProgram bindTextureAndColor(RenderContext chunkTexture) {
        ChunkProgram program = this.program;
        if (program == null) {
            throw new RuntimeException("call setupForGl()");
        }

        program.use();

        if (program.spareLocation2 == -1) {
            program.spareLocation2 = program.getUniformLocation("u_image");
        }
        chunkTexture.bindTexture(program.spareLocation2, 33984);
        PaintChunk chunk = this.chunk;
        if (chunk == null) {
            throw new RuntimeException("call setChunk(...) before use");
        }
        final Brush brush = chunk.brush;

        // The colour channels are premultiplied by alpha, but alpha itself is passed straight:
        // colour alpha 128 with red 200 gives alpha 0.502 and red 200 * 0.502 / 255 = 0.394.
        float alpha1 = ((float) Color.alpha(brush.color)) / 255.0f;

        float red = (((float) Color.red(brush.color)) * alpha1) / 255.0f;
        float green = (((float) Color.green(brush.color)) * alpha1) / 255.0f;
        float blue = (((float) Color.blue(brush.color)) * alpha1) / 255.0f;
        float alpha = ((float) Color.alpha(brush.color)) / 255.0f;

        if (program.spareLocation1 == -1) {
            program.spareLocation1 = program.getUniformLocation("u_color");
        }
        GLES20.glUniform4f(program.spareLocation1, red, green, blue, alpha);
        return program;
    }

    /**
     * Appends to the same Path across calls, so each call only costs as much as the points added
     * since the last one.
     */
    public final synchronized void buildPath() {
        b0_2 ctx = this.relativeContext;
        if (ctx == null) {
            throw new RuntimeException("call setChunk(...) before use");
        }
        PaintChunk chunk = this.chunk;
        if (chunk == null) {
            throw new RuntimeException("call setChunk(...) before use");
        }
        int index = this.pointIndex;
        // points.size counts floats, so this is the index of the last point: 5 points give 10
        // floats and indicesCount 4.
        int indicesCount = (chunk.points.size >> 1) - 1;
        // On the first call the path starts at the first point, and segments begin from index 1.
        if (index == 0) {
            float[] arr = this.pointBeforePrev;
            chunk.points.getPoint(index, arr);
            ctx.a(arr);
            this.path.moveTo(arr[0], arr[1]);
            index++;
            this.pointIndex = 1;
        }
        while (index <= indicesCount) {
            FloatList floatList = chunk.points;
            float[] fArr = this.currentPoint;
            floatList.getPoint(index, fArr);
            ctx.a(fArr);
            FloatList floatList2 = chunk.points;
            float[] fArr2 = this.prevPoint;
            floatList2.getPoint(index - 1, fArr2);
            ctx.a(fArr2);
            float[] fArr3 = null;
            // A next point exists only before the last point. The final segment uses current minus
            // previous as its end tangent instead.
            if (index < indicesCount) {
                FloatList floatList3 = chunk.points;
                fArr3 = this.nextPoint;
                floatList3.getPoint(index + 1, fArr3);
                ctx.a(fArr3);
            }
            float[] fArr4 = fArr2;
            // Before index 2 there is no earlier point, so the previous point stands in for it.
            if (index >= 2) {
                FloatList floatList4 = chunk.points;
                float[] fArr5 = this.pointBeforePrev;
                floatList4.getPoint(index - 2, fArr5);
                ctx.a(fArr5);
                fArr4 = fArr5;
            }
            // Control points sit a third of a neighbour difference away from each end. With ctx.a
            // results (0,0), (3,0), (6,3) at index 1, dx2 = 1, dy2 = 0, dx1 = 2 and dy1 = 1, so
            // the segment is cubicTo(1, 0, 1, -1, 3, 0).
            float f = 3;
            float dx1;
            float dy1;
            if (fArr3 == null) {
                dx1 = (fArr[0] - fArr2[0]) / f;
                dy1 = (fArr[1] - fArr2[1]) / f;
            } else {
                dx1 = (fArr3[0] - fArr2[0]) / f;
                dy1 = (fArr3[1] - fArr2[1]) / f;
            }
            float dx2 = (fArr[0] - fArr4[0]) / f;
            float dy2 = (fArr[1] - fArr4[1]) / f;
            path.cubicTo(fArr2[0] + dx2, fArr2[1] + dy2, fArr[0] - dx1, fArr[1] - dy1, fArr[0], fArr[1]);
            index++;
            this.pointIndex = index;
        }
        // Re-measures the whole path, so getLength includes the segments just added.
        this.pathMeasure.setPath(this.path, false);
    }
}
