/*
 * Reads the mask switches, colour and corner radius from the transform settings. Any request that
 * should not be masked gets the source back. Otherwise the crop rect is mapped into the source
 * texture's pixels. The source is then drawn with the crop mask program into the frame buffer
 * texture. The program and target come from setup blocks, and the settings come from a lazy
 * lookup.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.editor.operationsync.Operation;
import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.gltexture.GlTexture;
import app.gltexture.RenderContext;
import app.render.program.CropMaskProgram;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.state.TransformSettings;

import request.DrawLayerRequest;

/**
 * Masks the cropped picture when the crop aspect asks for it: its corners are rounded by the
 * aspect's corner radius (a fraction of the crop's shorter side; a half makes a circle) and the
 * area outside takes the aspect's mask colour. An export is masked only when the aspect exports
 * with its mask. Any other picture passes through unchanged.
 */
public class RoxCropMaskOperation extends RoxGlOperation {
  /**
   * Index 0 is maskProgram and 1 is frameBufferTexture, matching how doOperation reads them.
   */
  public static final KProperty[] delegatedProperties = new KProperty[] {
    new PropertyReference1Impl(RoxCropMaskOperation.class, "maskProgram", "getMaskProgram()Lapp/render/program/CropMaskProgram;", 0),
    new PropertyReference1Impl(RoxCropMaskOperation.class, "frameBufferTexture", "getFrameBufferTexture()Lapp/gltexture/GlTexture;", 0)
  };

  public final Operation.SetupBlock maskProgram = new Operation.SetupBlock<>(CropMaskProgram::new);
  public final Operation.SetupBlock frameBufferTexture = new Operation.SetupBlock<>(FrameBufferTextureFactory.INSTANCE);
  public final Lazy transformSettings = LazyKt.lazy(new TransformSettingsProvider(this));

  public final float estimatedMemoryConsumptionFactor = 1.0F;

  @Override
  public RenderContext doOperation(DrawLayerRequest requested) {
    RenderContext sourceTexture = sourceTextureAsRequested(requested);
    TransformSettings settings = (TransformSettings) transformSettings.getValue();
    // The settings values are read by their index into TransformSettings.properties8, 9 to 12
    // here.
    boolean maskEnabled = (Boolean) settings.isCropMaskEnabled.getValue(settings, TransformSettings.properties8[9]);
    boolean exportMask = (Boolean) settings.shouldExportWithCropMask.getValue(settings, TransformSettings.properties8[10]);
    // E.g. a preview crop request with the mask on is masked, while the same request as an export
    // passes through when shouldExportWithCropMask is false.
    if (!maskEnabled || !requested.isCropRequest() || !(requested.isPreview() || exportMask)) {
      return sourceTexture;
    }
    int color = (Integer) settings.cropMaskColor.getValue(settings, TransformSettings.properties8[11]);
    float cornerRadius = (Float) settings.cropMaskCornerRadius.getValue(settings, TransformSettings.properties8[12]);

    // The crop in the requested rect's coordinates, then in pixels of the source texture.
    PooledMatrix transformation = settings.getTransformation();
    MultiRect cropRect = settings.getTransformedCropRect(transformation);
    // The pooled matrix is returned once the crop rect is built and is not used after.
    transformation.recycle2();
    MultiRect region = requested.getRect();
    // E.g. a region 500 wide drawn into a 1000 pixel texture gives scaleX 2, so a crop edge 100 to
    // the right of the region's left lands at pixel 200.
    float scaleX = sourceTexture.getWidth() / region.width();
    float scaleY = sourceTexture.getHeight() / region.height();
    float left = (cropRect.left - region.left) * scaleX;
    float top = (cropRect.top - region.top) * scaleY;
    float right = (cropRect.right - region.left) * scaleX;
    float bottom = (cropRect.bottom - region.top) * scaleY;
    // Recycled once its four edges are copied out.
    cropRect.recycle2();

    GlTexture frameBuffer = (GlTexture) frameBufferTexture.getValue(this, delegatedProperties[1]);
    frameBuffer.setSize(sourceTexture);
    // Bound before the try; finally unbinds it whether or not drawing throws, and any exception
    // then goes on to the caller.
    frameBuffer.bind(true, 0);
    try {
      CropMaskProgram program = (CropMaskProgram) maskProgram.getValue(this, delegatedProperties[0]);
      program.setExternalTexture(sourceTexture.isExternalTexture());
      program.use();
      program.bindTexture(sourceTexture);
      program.setSize(sourceTexture.getWidth(), sourceTexture.getHeight());
      program.setMaskRect(left, top, right, bottom);
      // The fraction times the crop's shorter side in pixels: 0.25 on a 400 by 300 crop gives 75.
      program.setCornerRadius(cornerRadius * Math.min(right - left, bottom - top));
      program.setBackgroundColor(color);
      program.draw();
    } finally {
      frameBuffer.unbind();
    }
    return frameBuffer;
  }

  @Override
  public float getEstimatedMemoryConsumptionFactor() {
    return estimatedMemoryConsumptionFactor;
  }
}
