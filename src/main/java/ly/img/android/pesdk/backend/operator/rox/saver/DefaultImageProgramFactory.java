/*
 * Zero-argument function that returns a new DefaultImageProgram on every invoke; RoxSaverJPEG uses
 * the shared INSTANCE for shapeDraw, the program that draws each tile into the preview texture.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.render.program.DefaultImageProgram;

public final class DefaultImageProgramFactory extends Lambda implements Function0 {
	public static final DefaultImageProgramFactory INSTANCE = new DefaultImageProgramFactory();

	public DefaultImageProgramFactory() {
		super(0);
	}

	@Override
	public final DefaultImageProgram invoke() {
		return new DefaultImageProgram();
	}
}
