/*
 * Zero-argument function returning a new YuvConvertProgram on every invoke; RoxSaverJPEG uses the
 * shared INSTANCE for colorShiftGlProgram, which converts each tile before the native read.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.render.program.YuvConvertProgram;

public final class YuvConvertProgramFactory extends Lambda implements Function0 {
	public static final YuvConvertProgramFactory INSTANCE = new YuvConvertProgramFactory();

	public YuvConvertProgramFactory() {
		super(0);
	}

	@Override
	public final YuvConvertProgram invoke() {
		return new YuvConvertProgram();
	}
}
