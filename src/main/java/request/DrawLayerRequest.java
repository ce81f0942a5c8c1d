/*
 * Read by whatever draws a layer; RenderRequest is the implementation shown.
 */
package request;

import app.geometry.MultiRect;
import app.geometry.PooledMatrix;

/**
 * What an operation or layer is asked to draw: a rect of the image, at a size in pixels.
 */
public interface DrawLayerRequest {
    /**
     * Preview requests are for the screen; the others are for the export.
     */
    boolean isPreview();

    /**
     * The part of the image to draw, in image pixels.
     */
    MultiRect getRect();

    /**
     * Image pixels per output pixel.
     */
    float getSourceSample();

    /**
     * Output width in pixels; RenderRequest derives it as the rect's width divided by the source
     * sample, rounded.
     */
    int getWidth();

    /**
     * Output height in pixels, derived like the width from the rect's height.
     */
    int getHeight();

    /**
     * True when the request is for the cropped image.
     */
    boolean isCropRequest();

    /**
     * The transformation from image to output coordinates that layers draw with.
     */
    PooledMatrix getTransformation();
}
