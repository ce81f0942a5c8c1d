/*
 * Loads the native-jpeg library through NativeJpeg and returns Unit; RoxSaverJPEG.NATIVE_LOADED
 * wraps the shared instance in a lazy, so the load runs once.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NativeJpegLoader extends Lambda implements Function0 {
	public static final NativeJpegLoader INSTANCE = new NativeJpegLoader();

	public NativeJpegLoader() {
		super(0);
	}

	@Override
	public Object invoke() {
		NativeJpeg.loadLibrary("native-jpeg");

		return Unit.INSTANCE;
	}
}
