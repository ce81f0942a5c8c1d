/*
 * Returns the input context itself, so the next step gets the same texture and nothing is drawn.
 */
package ly.img.android.pesdk.backend.operator.preview;

import app.gltexture.RenderContext;

/**
 * The filter step of the camera preview. The camera screen offers no filter choice, so the frame
 * goes on as it is.
 */
public class GlFilterOperation extends n5.b_2 {
    @Override
    public RenderContext render(RenderContext input) {
        return input;
    }
}
