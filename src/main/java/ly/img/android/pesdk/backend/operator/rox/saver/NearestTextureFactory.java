/*
 * Builds a new 0 × 0 GlTexture with two parameters set, differing from LinearTextureFactory only
 * in the first value; RoxSaverJPEG uses it for prepareTexture, which is resized per chunk.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import app.gltexture.GlTexture;
import app.gltexture.RenderContext;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NearestTextureFactory extends Lambda implements Function0 {
	public static final NearestTextureFactory INSTANCE = new NearestTextureFactory();

	public NearestTextureFactory() {
		super(0);
	}

	@Override
	public final GlTexture invoke() {
		GlTexture texture = new GlTexture(0, 0);
		texture.setParameters(9728, 33071);
		return texture;
	}
}
