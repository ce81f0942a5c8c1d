/*
 * Builds a new 0 × 0 GlTexture with two parameters set, differing from NearestTextureFactory only
 * in the first value; RoxSaverJPEG uses it for previewTexture, which processChunk resizes before
 * drawing.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import app.gltexture.GlTexture;
import app.gltexture.RenderContext;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LinearTextureFactory extends Lambda implements Function0 {
	public static final LinearTextureFactory INSTANCE = new LinearTextureFactory();

	public LinearTextureFactory() {
		super(0);
	}

	@Override
	public final GlTexture invoke() {
		GlTexture texture = new GlTexture(0, 0);

		texture.setParameters(9729, 33071);
		return texture;
	}
}
