/*
 * The setters let the next operation shape what it asks for; RenderRequest writes each one into
 * its own fields.
 */
package request;

import app.geometry.MultiRect;

/**
 * A request an operation sends to the operation before it for its source.
 */
public interface SourceRequest {
    /**
     * The request the previous operation renders.
     */
    DrawLayerRequest getRequest();

    void setRect(MultiRect rect);

    void setSourceSample(float sourceSample);

    void setPreview(boolean isPreview);
}
