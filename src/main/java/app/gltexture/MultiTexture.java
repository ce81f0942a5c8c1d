/*
 * Manages eight small OpenGL ES 2.0 textures and binds them to consecutive texture units for a
 * shader that samples through an eight-entry sampler array. The constructor creates the textures
 * as 1x1 with linear filtering and edge clamping. bindTextures then binds the first
 * getTextureCount() of them and uploads their unit indices with one glUniform1iv call, so it needs
 * a current GL context and the target program in use. StepInfo is a poolable value holder for a
 * region, a resolution, pixel and relative offsets and a sample factor, with value equality and a
 * reset on detach.
 */
package app.gltexture;

import android.opengl.GLES20;

import app.gl.canvas.BitmapSource;
import app.gl.canvas.GlBuffer;
import app.gl.canvas.GlContextWatcher;
import app.geometry.MultiRect;
import app.geometry.Recyclable;
import app.render.program.DefaultImageProgram;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class MultiTexture extends GlContextWatcher {

  public int width;
  public int height;
  public int layerIndex;
  /**
   * Number of textures bindTextures binds. It is read through getTextureCount(), so 0 or a
   * negative value acts as 1, and it must stay at most 8, the size of both textures and
   * boundUnits.
   */
  public int textureCount;
  public int layerCount;
  /**
   * Border of real neighbour pixels around each level, and the number of downscale levels.
   */
  public int padding;
  public int downscaleLevels;

  public final DefaultImageProgram copyProgram = new DefaultImageProgram();
  /**
   * Holds the eight textures made in the constructor; bindTextures walks them from index 0, so
   * their order decides which unit each one lands on.
   */
  public final List<GlTexture> textures = new ArrayList<>(8);

  public final BitmapSource shape;

  public final int[] textureInfo = new int[32];
  /**
   * Sampler values for the eight-entry uniform array: entry i holds the unit index of texture i,
   * and later entries copy the last one; the whole array is rewritten and uploaded on each
   * bindTextures call.
   */
  public final int[] boundUnits = new int[8];

  public float scaleX = 1f, scaleY = 1f;

  public MultiTexture() {

    // Eight 1x1 textures with linear filtering and edge clamping, one for each of the eight
    // sampler slots that bindTextures fills.
    for (int i = 0; i < 8; i++) {
      GlTexture tex = new GlTexture(1, 1);
      tex.setParameters(
          GLES20.GL_LINEAR,
          GLES20.GL_LINEAR,
          GLES20.GL_CLAMP_TO_EDGE,
          GLES20.GL_CLAMP_TO_EDGE
      );
      textures.add(tex);
    }
    shape = new BitmapSource(GlBuffer.DEFAULT, true);
  }

  /**
   * Binds the first getTextureCount() textures to consecutive units starting at unit, which is a
   * GL_TEXTUREn constant rather than an index. For example, unit GL_TEXTURE2 with three textures
   * fills boundUnits with 2, 3 and 4, then repeats 4 in the five unused slots.
   */
  public final void bindTextures(int texturePos, final int unit) {
    final int count = getTextureCount();
    for (int i = 0; i < count; i++) {
      GlTexture texture = textures.get(i);
      int textureUnit = unit + i;
      // glActiveTexture takes the GL_TEXTUREn enum, and these values are consecutive, so unit + i
      // names the i-th unit after unit.
      GLES20.glActiveTexture(textureUnit);
      GLES20.glBindTexture(texture.textureTarget, texture.getTextureHandle());
      // Reads, and so clears, any pending GL error flag; the returned code is discarded.
      GLES20.glGetError();
      // Sampler uniforms take a plain unit index, not the enum, so GL_TEXTURE0 is subtracted:
      // GL_TEXTURE2 + 1 gives 3.
      boundUnits[i] = textureUnit - GLES20.GL_TEXTURE0;
    }
    // unused sampler slots repeat the last bound unit
    for (int i = getTextureCount(); i < 8; i++) {
      // getTextureCount() is at least 1, so this index is never -1.
      boundUnits[i] = boundUnits[getTextureCount() - 1];
    }
    // Uploads all eight entries to the uniform array at location texturePos; glUniform writes to
    // the program currently in use, so that program must be bound with glUseProgram first.
    GLES20.glUniform1iv(texturePos, 8, boundUnits, 0);
  }

  public final int getTextureCount() {
    // Clamps to a minimum of one: textureCount 0 gives 1 and textureCount 3 gives 3, so at least
    // one texture is always bound.
    return Math.max(textureCount, 1);
  }

  @Override
  public void onRelease() {
  }

  /**
   * Poolable value object: equals and hashCode cover every field except the owner, onDetached puts
   * the offsets and sourceSample back to their default values, and recycle2 hands the instance to
   * the shared POOL.
   */
  public static final class StepInfo implements Recyclable {

    public Recyclable ownBy;
    public MultiRect region;
    public int xRes, yRes;
    public int offsetTop, offsetLeft, offsetRight, offsetBottom;
    public float relativeOffsetTop, relativeOffsetLeft, relativeOffsetRight, relativeOffsetBottom;
    public float sourceSample;

    /**
     * Each set bit of {@code defaultsMask} replaces the matching argument with its default value.
     */
    public StepInfo(
        MultiRect region,
        int xRes,
        int yRes,
        int offsetTop,
        int offsetLeft,
        int offsetRight,
        int offsetBottom,
        float relativeOffsetTop,
        float relativeOffsetLeft,
        float relativeOffsetRight,
        float relativeOffsetBottom,
        float sourceSample,
        int defaultsMask) {
      MultiRect regionValue = (defaultsMask & 1) != 0 ? MultiRect.obtainEmpty() : region;
      Intrinsics.checkNotNullParameter(regionValue, "region");
      this.region = regionValue;
      this.xRes = (defaultsMask & 2) != 0 ? 0 : xRes;
      this.yRes = (defaultsMask & 4) != 0 ? 0 : yRes;
      this.offsetTop = (defaultsMask & 0x8) != 0 ? 0 : offsetTop;
      this.offsetLeft = (defaultsMask & 0x10) != 0 ? 0 : offsetLeft;
      this.offsetRight = (defaultsMask & 0x20) != 0 ? 0 : offsetRight;
      this.offsetBottom = (defaultsMask & 0x40) != 0 ? 0 : offsetBottom;
      this.relativeOffsetTop = (defaultsMask & 0x80) != 0 ? 0f : relativeOffsetTop;
      this.relativeOffsetLeft = (defaultsMask & 0x100) != 0 ? 0f : relativeOffsetLeft;
      this.relativeOffsetRight = (defaultsMask & 0x200) != 0 ? 0f : relativeOffsetRight;
      this.relativeOffsetBottom = (defaultsMask & 0x400) != 0 ? 0f : relativeOffsetBottom;
      this.sourceSample = (defaultsMask & 0x800) != 0 ? 1f : sourceSample;
    }

    public StepInfo() {
      // 4095 has all twelve low bits set, from 1 up to 0x800, so every argument is replaced: the
      // region comes from MultiRect.obtainEmpty(), the ints and relative offsets are 0, and
      // sourceSample is 1.
      this(null, 0, 0, 0, 0, 0, 0, 0f, 0f, 0f, 0f, 0f, 4095);
    }

    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      }
      if (!(other instanceof StepInfo)) {
        return false;
      }
      StepInfo otherOffset = (StepInfo) other;
      // Floats are compared with Float.compare, so NaN equals NaN and 0.0 differs from -0.0, which
      // matches the floatToIntBits values used in hashCode.
      return Intrinsics.areEqual(region, otherOffset.region)
              && xRes == otherOffset.xRes
              && yRes == otherOffset.yRes
              && offsetTop == otherOffset.offsetTop
              && offsetLeft == otherOffset.offsetLeft
              && offsetRight == otherOffset.offsetRight
              && offsetBottom == otherOffset.offsetBottom
              && Float.compare(relativeOffsetTop, otherOffset.relativeOffsetTop) == 0
              && Float.compare(relativeOffsetLeft, otherOffset.relativeOffsetLeft) == 0
              && Float.compare(relativeOffsetRight, otherOffset.relativeOffsetRight) == 0
              && Float.compare(relativeOffsetBottom, otherOffset.relativeOffsetBottom) == 0
              && Float.compare(sourceSample, otherOffset.sourceSample) == 0;
    }

    @Override
    public int hashCode() {
      int result = region != null ? region.hashCode() : 0;
      result = 31 * result + xRes;
      result = 31 * result + yRes;
      result = 31 * result + offsetTop;
      result = 31 * result + offsetLeft;
      result = 31 * result + offsetRight;
      result = 31 * result + offsetBottom;
      result = 31 * result + Float.floatToIntBits(relativeOffsetTop);
      result = 31 * result + Float.floatToIntBits(relativeOffsetLeft);
      result = 31 * result + Float.floatToIntBits(relativeOffsetRight);
      result = 31 * result + Float.floatToIntBits(relativeOffsetBottom);
      result = 31 * result + Float.floatToIntBits(sourceSample);
      return result;
    }

    @Override
    public void onDetached() {

      // Resets the region object and sets the offsets to 0 and sourceSample to 1, as the
      // constructor defaults do; xRes, yRes and the owner keep their values.
      region.reset();
      offsetTop = 0;
      offsetLeft = 0;
      offsetRight = 0;
      offsetBottom = 0;
      relativeOffsetTop = 0;
      relativeOffsetLeft = 0;
      relativeOffsetRight = 0;
      relativeOffsetBottom = 0;
      sourceSample = 1f;
    }

    @Override
    public void setOwner(Recyclable parent) {
      this.ownBy = parent;
    }

    @Override
    public Recyclable getOwner() {
      return ownBy;
    }

    /**
     * Returns this instance to the pool.
     */
    @Override
    public void recycle2() {
      POOL.recycle(this);
    }

    @Override
    public String toString() {
      return "StepInfo(region=" + region + ", xRes=" + xRes + ", yRes=" + yRes +

          ", offsetTop=" + offsetTop + ", offsetLeft=" + offsetLeft + ", offsetRight=" + offsetRight
          +
          ", offsetBottom=" + offsetBottom + ", relativeOffsetTop=" + relativeOffsetTop +
          ", relativeOffsetLeft=" + relativeOffsetLeft +
          ", relativeOffsetRight=" + relativeOffsetRight + ", relativeOffsetBottom=" +
          relativeOffsetBottom +
          ", sourceSample=" + sourceSample + ')';
    }

    // region Pool
    public static final StepInfoPool POOL = new StepInfoPool(null);

    public static final class StepInfoPool extends androidx.appcompat.widget.m_2 {

      public StepInfoPool(DefaultConstructorMarker marker) {
        super(16, StepInfo::new);
      }
    }
    //endregion
  }

  public enum TextureMode {
    NATIVE_MIP_MAP,
    TEXTURE_ARRAY,
    TEXTURE_CHOICE
  }
}
