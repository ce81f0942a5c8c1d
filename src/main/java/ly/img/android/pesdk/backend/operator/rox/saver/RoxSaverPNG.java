/*
 * startExport must run before processChunk. It fixes the output size and scale from the crop,
 * creates the GL texture and the program, and opens the output stream. processChunk then asks for
 * the whole crop in one tile; it reports INIT_PHASE, and is called again, until the tile is ready.
 * When the tile arrives, the image is drawn, previewed, compressed and reported as complete.
 * finishingExport closes the stream and frees the GL objects.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.OutputStream;

import app.geometry.MultiRect;
import app.gltexture.GlTexture;
import app.gltexture.RenderContext;
import app.render.program.PngPrepareProgram;

import asset.AspectCropItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.math.MathKt;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation;

/**
 * Exports the rendered image as PNG. The crop is asked for in one piece, turned into the straight
 * alpha PNG stores by the PNG program, read into a bitmap and compressed into the output.
 */
public final class RoxSaverPNG extends AbstractChunkedExport {

	/**
	 * This is the crop in transformed image coordinates, which is the area requested from the
	 * earlier operations.
	 */
	public MultiRect cropRect;

	/**
	 * Factor from output pixels to crop-rect units, as in RoxSaverJPEG.
	 */
	public float scale = 1;
	public int imageWidth;
	public int imageHeight;
	public OutputStream outputStream;
	public GlTexture prepareTexture;
	public PngPrepareProgram pngProgram;

	public final Lazy transformSettingsLazy = LazyKt.lazy(new TransformSettingsProvider(this));
	public final Lazy editorSaveStateLazy = LazyKt.lazy(new EditorSaveStateProvider(this));
	public final Lazy progressStateLazy = LazyKt.lazy(new ProgressStateProvider(this));

	public RoxSaverPNG(final RoxSaveOperation roxSaveOperation) {
		super(roxSaveOperation);
	}

	/**
	 * Works out the output size like RoxSaverJPEG and opens the output.
	 */
	@Override
	public void startExport() {
		TransformSettings transformSettings = (TransformSettings) this.transformSettingsLazy.getValue();
		this.cropRect = transformSettings.getTransformedCropRect(transformSettings.getTransformation());
		AspectCropItem aspect = transformSettings.resolveAspect();
		if (aspect.fixed) {
			this.imageWidth = aspect.width;
			this.imageHeight = aspect.height;
			// With a fixed aspect, the output takes the aspect's pixel size, and scale is the crop
			// width over the output width. For example, a 4000 wide crop written 1000 wide gives
			// 4.
			this.scale = (float) MathKt.roundToInt(this.cropRect.width()) / (float) this.imageWidth;
		} else {
			// With a free aspect, the output is the crop size rounded to whole pixels, at a scale
			// of 1.
			this.imageWidth = MathKt.roundToInt(this.cropRect.width());
			this.imageHeight = MathKt.roundToInt(this.cropRect.height());
			this.scale = 1.0F;
		}
		this.prepareTexture = new GlTexture(this.imageWidth, this.imageHeight);
		this.pngProgram = new PngPrepareProgram();

		Uri outputUri = ((EditorSaveState) this.editorSaveStateLazy.getValue()).getOutputUri();
		if (outputUri == null) {
			throw new IllegalStateException("SaveState outputUri must be set");
		}
		try {
			// Any IOException from opening the output is rethrown as an IllegalStateException.
			this.outputStream = SdkCore.getContext().getContentResolver().openOutputStream(outputUri);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * INIT_PHASE while the crop is not rendered yet, then DONE once it is written.
	 */
	@Override
	public ChunkState processChunk(final int index) {
		// This is one tile covering the whole crop. A null result means the earlier operations
		// have not finished rendering it yet.
		RenderContext snapshot = this.requestTile(this.cropRect, this.scale);
		if (snapshot == null) {
			return ChunkState.INIT_PHASE;
		}
		GlTexture texture = this.prepareTexture;
		texture.setSize(this.imageWidth, this.imageHeight);
		texture.begin(true, 0);
		try {
			PngPrepareProgram program = this.pngProgram;
			program.use();
			// -1 means the location has not been found yet, so the lookup is repeated until it
			// succeeds.
			if (program.location0 == -1) {
				program.location0 = program.getUniformLocation("u_image");
			}
			snapshot.bindTexture(program.location0, GLES20.GL_TEXTURE0);
			program.draw();
		} finally {
			// end runs in finally, so the texture's framebuffer is released even when drawing
			// throws.
			texture.end();
		}
		this.updatePreviewTexture(texture);

		Bitmap bitmap = texture.toBitmap();
		// PNG is lossless, so Bitmap.compress ignores the quality of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, this.outputStream);
		bitmap.recycle();
		((ProgressState) this.progressStateLazy.getValue()).updateExportProgress(0, 1, 1);
		return ChunkState.DONE;
	}

	@Override
	public void finishingExport() {
		try {
			// Closing flushes the PNG into the output, and a failure is rethrown as an
			// IllegalStateException.
			this.outputStream.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		this.prepareTexture.releaseGlContext();
		this.pngProgram.releaseGlContext();
	}

	@Override
	public void startChunkBench() {
	}

	@Override
	public void interruptChunkBench() {
	}
}
