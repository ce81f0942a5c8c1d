package ly.img.android.pesdk.backend.operator.rox.saver;

import app.gltexture.GlTexture;
import app.gltexture.RenderContext;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the preview texture, using the filter given at 651, which differs from the tile
 * texture's.
 */
public final class LinearTextureFactory extends Lambda implements Function0 {
	public static final LinearTextureFactory INSTANCE = new LinearTextureFactory();

	public LinearTextureFactory() {
		super(0);
	}

	@Override
	public final GlTexture invoke() {
		GlTexture texture = new GlTexture(0, 0, 3);

		RenderContext.setTextureFilter(texture, 9729, 0, 2, null);
		return texture;
	}
}
