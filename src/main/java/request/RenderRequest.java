/*
 * A request that serves both sides of an exchange: the previous operation reads it as a
 * DrawLayerRequest, and the next operation shapes it through the SourceRequest setters. Instances
 * come from POOL; obtain(dependOn) copies another request's rect, matrix, sample and flags, so
 * only the differences need to be set. rect and matrix are final, allocated once per instance, and
 * only ever written into. recycle goes through recycle2 back to POOL, and reset restores the field
 * defaults.
 */
package request;

import androidx.appcompat.widget.m_2;

import java.util.Objects;

import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.geometry.Recyclable;
import app.geometry.Resettable;
import kotlin.math.MathKt;

/**
 * A pooled request. Obtained from another request it starts as a copy of it, to be changed into
 * the request for the source.
 */
public class RenderRequest implements DrawLayerRequest, SourceRequest, Recyclable, Resettable {
    /**
     * All instances come from here; obtain and recycle2 are the only ways in and out.
     */
    public static final m_2<RenderRequest> POOL = new m_2<>(100, RenderRequest::new);

    /**
     * Final, so setRect and assign write into this object and never store the caller's rect as the
     * field.
     */
    public final MultiRect rect = MultiRect.obtainPermanent();
    public final PooledMatrix matrix = PooledMatrix.obtainPermanent();
    public float sourceSample = 1.0f;
    public boolean isPreview = true;
    public boolean isCropRequest = true;
    /**
     * Kept apart from the request's content: assign, reset, equals and hashCode leave it out.
     */
    private Recyclable owner;

    public static RenderRequest obtain() {
        return POOL.obtain();
    }

    /**
     * The copy takes every value except the owner, which keeps whatever the pooled instance last
     * held.
     */
    public static RenderRequest obtain(DrawLayerRequest dependOn) {
        RenderRequest request = POOL.obtain();
        request.assign(dependOn);
        return request;
    }

    /**
     * Writes into the existing rect and matrix, so references a caller holds from getRect or
     * getTransformation see the new values.
     */
    public void assign(DrawLayerRequest other) {
        rect.set(other.getRect());
        matrix.set(other.getTransformation());
        sourceSample = other.getSourceSample();
        isPreview = other.isPreview();
        isCropRequest = other.isCropRequest();
    }

    /**
     * As a SourceRequest, the request it stands for is itself; the setters change exactly what
     * getRequest returns.
     */
    @Override
    public DrawLayerRequest getRequest() {
        return this;
    }

    @Override
    public boolean isPreview() {
        return isPreview;
    }

    @Override
    public void setPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    @Override
    public MultiRect getRect() {
        return rect;
    }

    @Override
    public void setRect(MultiRect rect) {
        this.rect.set(rect);
    }

    @Override
    public float getSourceSample() {
        return sourceSample;
    }

    @Override
    public void setSourceSample(float sourceSample) {
        this.sourceSample = sourceSample;
    }

    /**
     * The rect width in output pixels, e.g. 4000 image pixels at sample 4 give 1000.
     */
    @Override
    public int getWidth() {
        return MathKt.roundToInt(rect.width() / sourceSample);
    }

    @Override
    public int getHeight() {
        // Rounded like the width, with halves rounded up: a 1001-pixel rect at sample 2 gives
        // 500.5, rounded to 501.
        return MathKt.roundToInt(rect.height() / sourceSample);
    }

    @Override
    public boolean isCropRequest() {
        return isCropRequest;
    }

    public void setCropRequest(boolean isCropRequest) {
        this.isCropRequest = isCropRequest;
    }

    @Override
    public PooledMatrix getTransformation() {
        return matrix;
    }

    /**
     * Both recycle names end in the same pool hand-back.
     */
    public void recycle() {
        recycle2();
    }

    @Override
    public void recycle2() {
        POOL.recycle(this);
    }

    @Override
    public Recyclable getOwner() {
        return owner;
    }

    @Override
    public void setOwner(Recyclable owner) {
        this.owner = owner;
    }

    @Override
    public void onDetached() {
    }

    /**
     * Same values as the field initializers, so a pooled instance looks like a fresh one: empty
     * rect, sample 1, preview and crop both true.
     */
    @Override
    public void reset() {
        rect.set(0, 0, 0, 0);
        matrix.reset();
        sourceSample = 1.0f;
        isPreview = true;
        isCropRequest = true;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Any DrawLayerRequest can be equal to this one, not only a RenderRequest; equality
        // depends on values alone.
        if (!(other instanceof DrawLayerRequest)) {
            return false;
        }
        DrawLayerRequest request = (DrawLayerRequest) other;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which == would
        // not.
        return isPreview == request.isPreview() && isCropRequest == request.isCropRequest()
                && Float.compare(sourceSample, request.getSourceSample()) == 0
                && rect.equals(request.getRect()) && matrix.equals(request.getTransformation());
    }

    @Override
    public int hashCode() {
        // Built from the same five fields as equals, so two equal RenderRequests always hash
        // alike.
        return Objects.hash(isPreview, isCropRequest, sourceSample, rect, matrix);
    }
}
