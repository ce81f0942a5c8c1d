/*
 * Exports the edited image as a JPEG to the output URI of EditorSaveState. startExport picks the
 * mode: with both sides at least 64 px it writes a native header merged with the source EXIF,
 * processChunk renders each tile, converts it through the YUV program and has native code append
 * it, and finishingExport writes the trailer. Smaller images become one tile compressed by
 * Bitmap.compress into a temp file, which finishingExport copies out with EXIF merged. The grid,
 * sizes, scale and stream set in startExport are shared state, so it must run before the other
 * two.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Log;

import app.gl.canvas.BitmapSource;

import exif.ExifTags;

import app.geometry.MultiRect;

import app.gltexture.GlTexture;
import app.gltexture.RenderContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;
import kotlin.reflect.KProperty;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.backend.decoder.Decoder;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation;
import ly.img.android.pesdk.utils.ExifUtils;

import utils.ImageUtilsKt;

import metadata.ExifWriter;

import app.render.program.DefaultImageProgram;
import app.render.program.YuvConvertProgram;

import app.temp.TempFiles;

public final class RoxSaverJPEG extends AbstractChunkedExport {

	/**
	 * Used only on the small-image path: startExport creates it and opens outputStream on it,
	 * processChunk compresses into it, and finishingExport copies it to the output URI and deletes
	 * it.
	 */
	public File tempFile;

	/**
	 * Transformed crop rectangle; processChunk places every tile as an offset from its left and
	 * top.
	 */
	public MultiRect cropRect;

	/**
	 * Crop-rect units per output pixel: 1 for a free aspect, otherwise rounded crop width over the
	 * fixed output width, e.g. 3000 / 1500 gives 2, so a 1000-px chunk covers 2000 units.
	 */
	public float scale = 1;
	/**
	 * Tile grid set by startExport; chunkCount is rows × columns and indices run row by row, so
	 * columns alone maps an index to its row and column.
	 */
	public int columns;
	public int chunkWidth;
	public int chunkHeight;
	public int chunkCount;
	public int rows;
	/**
	 * Output size in pixels, taken from a fixed aspect or from the rounded crop size; below 64 on
	 * either side selects bitmap compression.
	 */
	public int imageHeight;
	public int imageWidth;
	public int jpegQuality;
	/**
	 * On the chunked path this is the resolver stream for the output URI, left open from the
	 * header write until finishingExport writes the trailer and closes it; on the bitmap path it
	 * writes the temp file.
	 */
	public OutputStream outputStream;
	public boolean useBitmapCompression;

	/**
	 * Each state is fetched from the state handler on the first getValue and reused after that.
	 */
	public final Lazy transformSettingsLazy = LazyKt.lazy(new TransformSettingsProvider(this));
	public final Lazy photoEditorSaveSettingsLazy = LazyKt.lazy(new PhotoEditorSaveSettingsProvider(this));
	public final Lazy editorSaveStateLazy = LazyKt.lazy(new EditorSaveStateProvider(this));
	public final Lazy progressStateLazy = LazyKt.lazy(new ProgressStateProvider(this));
	public final Lazy editorShowStateLazy = LazyKt.lazy(new EditorShowStateProvider(this));
	public final Lazy loadSettingsLazy = LazyKt.lazy(new LoadSettingsProvider(this));
	/**
	 * GL helpers built by the given factories; each is read with getValue and the PROPERTIES entry
	 * at the same position, 0 to 4 in declaration order.
	 */
	public final AbstractChunkedExport.DeferredSetup prepareTexture = new AbstractChunkedExport.DeferredSetup(NearestTextureFactory.INSTANCE);
	public final AbstractChunkedExport.DeferredSetup previewChunkRect = new AbstractChunkedExport.DeferredSetup(BitmapSourceConstructor.INSTANCE);
	public final AbstractChunkedExport.DeferredSetup previewTexture = new AbstractChunkedExport.DeferredSetup(LinearTextureFactory.INSTANCE);
	public final AbstractChunkedExport.DeferredSetup colorShiftGlProgram = new AbstractChunkedExport.DeferredSetup(YuvConvertProgramFactory.INSTANCE);
	public final AbstractChunkedExport.DeferredSetup shapeDraw = new AbstractChunkedExport.DeferredSetup(DefaultImageProgramFactory.INSTANCE);
	/**
	 * Scratch buffer shared by the native header, chunk and trailer calls.
	 */
	public final byte[] buffer = new byte[8192];

	public RoxSaverJPEG(final RoxSaveOperation roxSaveOperation) {
		super(roxSaveOperation);
	}

	/**
	 * Ends the export in the mode startExport chose. The bitmap path closes the temp stream first
	 * so all compressed bytes are on disk before the copy. Any throwable, checked ones included,
	 * leaves unchanged through sneakyThrow.
	 */
	@Override
	public void finishingExport() {
		try {
			if (this.useBitmapCompression) {
				OutputStream outputStream = this.outputStream;
				if (outputStream == null) {
					Intrinsics.throwUninitializedPropertyAccessException("outputStream");
				}
				outputStream.close();
				PhotoEditorSaveSettings photoEditorSaveSettings = this.getPhotoEditorSaveSettings();
				ExifWriter exifWriter = photoEditorSaveSettings.getExifMode();
				ExifTags.Tag orientationTag = ExifTags.Tag.ORIENTATION;
				// EXIF orientation 1 means no rotation; it is put on the writer's tags before they
				// are written.
				Short orientation = (short) 1;
				exifWriter.getTags().put(orientationTag, orientation);

				EditorSaveState editorSaveState = (EditorSaveState) this.editorSaveStateLazy.getValue();
				Uri outputUri = editorSaveState.getOutputUri();
				// The output URI must be set on EditorSaveState; checkNotNull throws otherwise.
				Intrinsics.checkNotNull(outputUri);
				ContentResolver contentResolver = SdkCore.getContext().getContentResolver();

				// Merges the EXIF data of the source image into the compressed temp file while copying it to the output.
				try (OutputStream exportStream = contentResolver.openOutputStream(outputUri);
					 FileInputStream fileInputStream = new FileInputStream(this.tempFile);
					 InputStream exifSourceStream = Decoder.getInputStream(this.getLoadSettings().getSource())) {
					exifWriter.writeExif(exifSourceStream, fileInputStream, exportStream, true);
				}

				// The GPS check only logs a warning; the export goes on either way.
				if (ExifUtils.hasExifGpsTags(this.getLoadSettings().getSource())) {
					if (!ExifUtils.isMediaLocationGranted()) {
						Log.w("ExifUtils", "To preserve GPS-IFD tags in the exported image, ACCESS_MEDIA_LOCATION permission is required.\nhttps://developer.android.com/training/data-storage/shared/media#media-location-permission");
					}
				}

				// The temp file is removed only after the copy succeeds; a throw above skips this
				// step.
				File tempFile = this.tempFile;
				if (tempFile != null) {
					tempFile.delete();
				}
				return;
			} else {
				OutputStream outputStream = this.outputStream;
				if (outputStream == null) {
					Intrinsics.throwUninitializedPropertyAccessException("outputStream");
				}
				// The native trailer must follow the last readChunkInSwappedOrder call; the stream
				// is then flushed and closed.
				this.writeEOF(outputStream, this.buffer);

				outputStream = this.outputStream;
				if (outputStream == null) {
					Intrinsics.throwUninitializedPropertyAccessException("outputStream");
				}
				outputStream.flush();

				outputStream = this.outputStream;
				if (outputStream == null) {
					Intrinsics.throwUninitializedPropertyAccessException("outputStream");
				}
				outputStream.close();
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Renders and writes the tile at index, returning INIT_PHASE when no tile is ready, PROCESSING
	 * while more remain and DONE after the last. Example with 3 columns: index 7 is row 2, column
	 * 1, so left is cropRect.left + 1 × chunkWidth × scale.
	 */
	@Override
	public ChunkState processChunk(final int index) {
		ChunkState chunkState = ChunkState.DONE;
		int rowOffset = index / this.columns;
		int columnOffset = index % this.columns;
		float chunkWidth = this.chunkWidth * this.scale;
		float chunkHeight = this.chunkHeight * this.scale;
		float left = this.cropRect.left + columnOffset * chunkWidth;
		float top = this.cropRect.top + rowOffset * chunkHeight;

		// Tile rectangle in crop-rect units; obtain takes it from a pool and recycle returns it
		// below, so it must not be used after recycle.
		MultiRect chunkRect = MultiRect.obtain(left, top, left + chunkWidth, top + chunkHeight);

		RenderContext snapshot = this.requestTile(chunkRect, this.scale);

		BitmapSource previewChunkRect = (BitmapSource) this.previewChunkRect.getValue(RoxSaverJPEG.PROPERTIES[1]);

		// The flipped rect places previewChunkRect inside cropRect; this happens before the null
		// check, so the preview rect moves even when no tile is ready.
		chunkRect.flipVertically();
		previewChunkRect.setRect(chunkRect, null, this.cropRect);
		chunkRect.recycle();
		// No tile yet: nothing is written for this index.
		if (snapshot == null) {
			return ChunkState.INIT_PHASE;
		} else {
			// Single-tile path: the whole image is copied out at imageWidth × imageHeight and
			// compressed straight into the temp file, so DONE is returned at once.
			if (this.useBitmapCompression) {
				GlTexture prepareTexture = this.getPrepareTexture();
				prepareTexture.copyFrom(snapshot, this.imageWidth, this.imageHeight);
				Bitmap bitmap = this.getPrepareTexture().toBitmap();
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				int quality = this.jpegQuality;
				OutputStream outputStream = this.outputStream;
				if (outputStream == null) {
					Intrinsics.throwUninitializedPropertyAccessException("outputStream");
				}
				bitmap.compress(format, quality, outputStream);
				return chunkState;
			} else {
				// Chunked path: the tile is drawn through the YUV program into prepareTexture,
				// which the native read uses later.
				GlTexture prepareTexture = this.getPrepareTexture();
				prepareTexture.setSize(this.chunkHeight, this.chunkWidth);

				try {
					prepareTexture.begin(true, 0);
					YuvConvertProgram colorShiftGlProgram = (YuvConvertProgram) this.colorShiftGlProgram.getValue(RoxSaverJPEG.PROPERTIES[3]);
					colorShiftGlProgram.use();
					// -1 marks a uniform location not yet looked up; it is fetched once and kept
					// on the program.
					if (colorShiftGlProgram.imageUniformLocation == -1) {
						colorShiftGlProgram.imageUniformLocation = colorShiftGlProgram.getUniformLocation("u_image");
					}

					snapshot.bindTexture(colorShiftGlProgram.imageUniformLocation, 33984);
					colorShiftGlProgram.draw();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					prepareTexture.end();
				}

				// Second pass for the preview: the same snapshot is drawn into previewTexture,
				// sized to the editor view, at the spot previewChunkRect was set to.
				GlTexture previewTexture = (GlTexture) this.previewTexture.getValue(RoxSaverJPEG.PROPERTIES[2]);
				previewTexture.setSize(((EditorShowState) this.editorShowStateLazy.getValue()).getViewWidth(), ((EditorShowState) this.editorShowStateLazy.getValue()).getViewHeight());

				try {
					previewTexture.begin(false, 0);
					BitmapSource surfaceDrawable = (BitmapSource) this.previewChunkRect.getValue(RoxSaverJPEG.PROPERTIES[1]);
					DefaultImageProgram shapeDraw = (DefaultImageProgram) this.shapeDraw.getValue(RoxSaverJPEG.PROPERTIES[4]);
					surfaceDrawable.bindProgram(shapeDraw);
					shapeDraw.bindTexture(snapshot);
					surfaceDrawable.draw();
					surfaceDrawable.end();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					previewTexture.end();
				}

				((ProgressState) this.progressStateLazy.getValue()).updateExportProgress(0, this.chunkCount, index + 1);
				// Progress is reported as index + 1 of chunkCount before the preview texture is
				// handed on.
				this.updatePreviewTexture((GlTexture) this.previewTexture.getValue(RoxSaverJPEG.PROPERTIES[2]));

				// The framebuffer of prepareTexture and its viewport are bound for the native
				// read; glFinish waits until all queued GL commands are done so the read sees the
				// finished tile.
				GlTexture texture = this.getPrepareTexture();
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, texture.frameBufferHandle);
				texture.viewport.setViewport(texture.getWidth(), texture.getHeight());
				GLES20.glFinish();
				OutputStream outputStream = this.outputStream;
				if (outputStream == null) {
					Intrinsics.throwUninitializedPropertyAccessException("outputStream");
				}

				// Native code appends the tile's bytes to the output after the header written in
				// startExport.
				this.readChunkInSwappedOrder(outputStream, this.buffer);
				// Reading the GL error flag clears any error left pending by the read.
				GLES20.glGetError();
				// Restores the default framebuffer and the viewport for later rendering.
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				texture.viewport.reset();
				// With chunkCount 9, indices 0 to 7 return PROCESSING and index 8 returns DONE.
				return index < this.chunkCount - 1 ? ChunkState.PROCESSING : ChunkState.DONE;
			}
		}
	}

	@Override
	public void startChunkBench() {
	}

	/**
	 * Native trailer, called once from finishingExport.
	 */
	public final void writeEOF(OutputStream outputStream, byte[] buffer) { NativeJpeg.writeEOF(this, outputStream, buffer); }

	/**
	 * Native header for the chunked JPEG; startExport writes it once into a temp file before EXIF
	 * is merged.
	 */
	public final void
	writeHeader(OutputStream outputStream, byte[] buffer, int imageWidth, int imageHeight, int chunkWidth, int chunkHeight, int jpegQuality) { NativeJpeg.writeHeader(this, outputStream, buffer, imageWidth, imageHeight, chunkWidth, chunkHeight, jpegQuality); }

	@Override
	public void interruptChunkBench() {
	}

	/**
	 * Called once per chunk from processChunk, after glFinish, with the framebuffer of
	 * prepareTexture bound.
	 */
	public final void readChunkInSwappedOrder(OutputStream outputStream, byte[] buffer) { NativeJpeg.readChunkInSwappedOrder(this, outputStream, buffer); }

	/**
	 * Picks the export mode and tile grid, then opens the output. Every field that processChunk
	 * and finishingExport read is set here, so it must run first; failures leave through
	 * sneakyThrow.
	 */
	@Override
	public void startExport() {
		try {
			// Forces the one-time library load before any native call below.
			NATIVE_LOADED.getValue();
			this.cropRect = this.getTransformSettings().getTransformedCropRect(this.getTransformSettings().getTransformation());
			// A fifth of available memory is the budget that sets the row count.
			long MAX_MEMORY_USE_ON_EXPORT = ImageUtilsKt.getAvailableMemory() / (long) 5;
			// The maximum texture size is queried from GL only while the cached value is 0;
			// textureSize is then capped by textureSizeCap.
			if (RenderContext.maxTextureSize == 0) {
				int[] model = new int[1];
				GLES20.glGetIntegerv(3379, model, 0);
				RenderContext.maxTextureSize = model[0];
				RenderContext.textureSize = Math.min(model[0], RenderContext.textureSizeCap);
			}

			// Example: a maximum texture size of 4096 gives floor(sqrt(4096 × 4096 / 2)) = 2896,
			// halved to 1448, the largest tile side aimed for.
			double optimalMaxChunkSize = Math.floor(Math.sqrt(RenderContext.maxTextureSize * RenderContext.maxTextureSize / 2.0)) / 2.0;
			this.jpegQuality = this.getPhotoEditorSaveSettings().getJpegQuality();
			float exportScale;
			// A fixed aspect sets the output size; scale then maps output pixels back to crop
			// units.
			if (this.getTransformSettings().resolveAspect().getFixed()) {
				this.imageWidth = this.getTransformSettings().resolveAspect().getWidth();
				this.imageHeight = this.getTransformSettings().resolveAspect().getHeight();
				exportScale = (float) MathKt.roundToInt(this.cropRect.width()) / (float) this.imageWidth;
			} else {
				this.imageWidth = MathKt.roundToInt(this.cropRect.width());
				this.imageHeight = MathKt.roundToInt(this.cropRect.height());
				exportScale = 1.0F;
			}

			this.scale = exportScale;
			boolean useBitmapCompression;
			// Either side under 64 px selects single-bitmap compression, e.g. 50 × 800; 64 × 64
			// and larger take the chunked native path.
			if (this.imageWidth >= 64 && this.imageHeight >= 64) {
				useBitmapCompression = false;
			} else {
				useBitmapCompression = true;
			}

			this.useBitmapCompression = useBitmapCompression;
			if (useBitmapCompression) {
				this.columns = 1;
				this.rows = 1;
				this.chunkWidth = this.imageWidth;
				this.chunkHeight = this.imageHeight;
			} else {
				// Both counts are at least 3. Example 4000 × 3000 with a 100,000,000-byte budget:
				// 4000 / 1448 rounds up to 3 columns, 48,000,000 / 100,000,000 rounds up to 1 and
				// is raised to 3 rows, so chunkHeight is 1000.
				this.columns = Math.max((int) Math.ceil(this.imageWidth / optimalMaxChunkSize), 3);
				this.rows = Math.max((int) Math.ceil(this.imageWidth * this.imageHeight * 4.0 / MAX_MEMORY_USE_ON_EXPORT), 3);
				this.chunkHeight = (int) (float) Math.ceil((float) this.imageHeight / this.rows);
				// 4000 is a multiple of 8, so chunkWidth is ceil(4000 / 3) = 1334 and 1000 stays
				// 1000 after alignment; rows is not recomputed on this branch.
				if (this.imageWidth % 8 == 0) {
					this.chunkWidth = (int) (float) Math.ceil((float) this.imageWidth / this.columns);
					// Align the chunk height to a multiple of 8.
					this.chunkHeight = (8 - this.chunkHeight % 8) % 8 + this.chunkHeight;
				} else {
					// Example 4001 × 3000: chunkWidth is 1334, and a chunkHeight of 1000 rounds up
					// to 1024, which is under 1448 and so stays.
					this.chunkWidth = (int) (float) Math.ceil((float) this.imageWidth / this.columns);
					// Align the chunk height to a multiple of 64, staying below the optimal chunk size.
					int alignedHeight = (64 - this.chunkHeight % 64) % 64 + this.chunkHeight;
					this.chunkHeight = alignedHeight;
					if (alignedHeight > optimalMaxChunkSize) {
						// Subtracting 64 keeps the height a multiple of 64.
						this.chunkHeight = alignedHeight - 64;
					}

					// Tiles of a changed height may need fewer or more rows to cover the image, so
					// the row count is recomputed.
					if (this.rows * this.chunkHeight != this.imageHeight) {
						// For 1024-px tiles, 3 × 1024 is not 3000, so rows becomes ceil(3000 /
						// 1024) = 3.
						this.rows = (int) (float) Math.ceil((float) this.imageHeight / this.chunkHeight);
					}
				}
			}

			this.chunkCount = this.rows * this.columns;
			if (this.useBitmapCompression) {
				// Bitmap path: compressed bytes go to a temp file first, and finishingExport adds
				// EXIF while copying.
				this.tempFile = TempFiles.createTempFile(null, null, null, 7);
				this.outputStream = new FileOutputStream(this.tempFile);
			} else {
				// Chunked path: the native header goes to a temp file and is then copied to the
				// output URI with the source EXIF merged in; the output stream stays open for the
				// chunks.
				File headerFile = TempFiles.createTempFile(null, null, null, 7);

				try (FileOutputStream headerOutput = new FileOutputStream(headerFile)) {
					this.writeHeader(headerOutput, this.buffer, this.imageWidth, this.imageHeight, this.chunkWidth, this.chunkHeight, this.jpegQuality);
				}

				try (FileInputStream headerInput = new FileInputStream(headerFile)) {
					PhotoEditorSaveSettings photoEditorSaveSettings = this.getPhotoEditorSaveSettings();
					ExifWriter exifWriter = photoEditorSaveSettings.getExifMode();
					ExifTags.Tag orientationTag = ExifTags.Tag.ORIENTATION;
					Short orientation = (short) 1;
					exifWriter.getTags().put(orientationTag, orientation);
					EditorSaveState editorSaveState = (EditorSaveState) this.editorSaveStateLazy.getValue();
					Uri outputUri = editorSaveState.getOutputUri();
					Intrinsics.checkNotNull(outputUri);
					Intrinsics.checkNotNullParameter(outputUri, "uri");
					ContentResolver contentResolver = SdkCore.getContext().getContentResolver();
					OutputStream outputStream = contentResolver.openOutputStream(outputUri);
					// A null stream from the resolver ends startExport without assigning
					// outputStream.
					if (outputStream == null) {
						return;
					}
					this.outputStream = outputStream;
					try (InputStream exifSourceStream = Decoder.getInputStream(this.getLoadSettings().getSource())) {
						exifWriter.writeExif(exifSourceStream, headerInput, this.outputStream, false);
					}

					if (ExifUtils.hasExifGpsTags(this.getLoadSettings().getSource())) {
						if (!ExifUtils.isMediaLocationGranted()) {
							Log.w("ExifUtils",
								 "To preserve GPS-IFD tags in the exported image, ACCESS_MEDIA_LOCATION permission is required.\nhttps://developer.android.com/training/data-storage/shared/media#media-location-permission"
							);
						}
					}
				}

				// The header file is no longer needed once its bytes are in the output.
				headerFile.delete();
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public static final Companion COMPANION = new Companion(null);

	/**
	 * One texture is reused for every chunk; processChunk resizes it before each use.
	 */
	public final GlTexture getPrepareTexture() {
		return (GlTexture) this.prepareTexture.getValue(PROPERTIES[0]);
	}

	public final PhotoEditorSaveSettings getPhotoEditorSaveSettings() {
		return (PhotoEditorSaveSettings) this.photoEditorSaveSettingsLazy.getValue();
	}

	public final LoadSettings getLoadSettings() {
		return (LoadSettings) this.loadSettingsLazy.getValue();
	}

	public final TransformSettings getTransformSettings() {
		return (TransformSettings) this.transformSettingsLazy.getValue();
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Property handles for DeferredSetup.getValue: 0 prepareTexture, 1 previewChunkRect, 2
	 * previewTexture, 3 colorShiftGlProgram, 4 shapeDraw.
	 */
	public static final KProperty<Object>[] PROPERTIES = new KProperty[] {
		(KProperty) (Reflection.property1(new PropertyReference1Impl(RoxSaverJPEG.class, "prepareTexture", "getPrepareTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0))),
		(KProperty) (Reflection.property1(new PropertyReference1Impl(RoxSaverJPEG.class, "previewChunkRect", "getPreviewChunkRect()Lly/img/android/opengl/canvas/GlRect;", 0))),
		(KProperty) (Reflection.property1(new PropertyReference1Impl(RoxSaverJPEG.class, "previewTexture", "getPreviewTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0))),
		(KProperty) (Reflection.property1(new PropertyReference1Impl(RoxSaverJPEG.class, "colorShiftGlProgram", "getColorShiftGlProgram()Lly/img/android/opengl/programs/GlProgramShiftOrderAndConvertToYUV;", 0))),
		(KProperty) (Reflection.property1(new PropertyReference1Impl(RoxSaverJPEG.class, "shapeDraw", "getShapeDraw()Lly/img/android/opengl/programs/GlProgramShapeDraw;", 0)))
	};

	public static final class Companion {
		public Companion(DefaultConstructorMarker constructorMarker) {
		}
	}

	/**
	 * A Kotlin lazy is synchronized by default, so the library load runs once however many savers
	 * start.
	 */
	public static final Lazy<Unit> NATIVE_LOADED = LazyKt.lazy(NativeJpegLoader.INSTANCE);

}
