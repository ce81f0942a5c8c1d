/*
 * Kotlin function reference to the no-argument constructor of BitmapSource, so each invoke builds
 * a new BitmapSource; RoxSaverJPEG passes the shared INSTANCE to the DeferredSetup behind its
 * previewChunkRect field.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import app.gl.canvas.BitmapSource;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class BitmapSourceConstructor extends FunctionReferenceImpl implements Function0 {
	public static final BitmapSourceConstructor INSTANCE = new BitmapSourceConstructor();

	public BitmapSourceConstructor() {
		super(0, BitmapSource.class, "<init>", "<init>()V", 0);
	}

	@Override
	public final BitmapSource invoke() {
		return new BitmapSource();
	}
}
