/*
 * Builds a LutFilter from one of 20 fixed lookup-table presets picked by an int.
 * LutPreset.forIndex turns the index into an id, an ImageSource for a drawable resource,
 * horizontal and vertical tile counts and a texture size. The private constructor forwards those
 * five values to the superclass. Cases cover 1 to 19, and every other int yields the ancient
 * preset.
 */
package app.filter.presets;

import com.viddy_videoeditor.R;

import app.filter.base.LutFilter;
import ly.img.android.pesdk.backend.decoder.ImageSource;

public class LutPresetsPartTwo extends LutFilter {

  public LutPresetsPartTwo(int lutIndex) {
    this(LutPreset.forIndex(lutIndex));
  }

  /**
   * The public constructor delegates here because super(...) must come first; passing the whole
   * preset takes all five arguments from one lookup instead of calling forIndex five times.
   */
  private LutPresetsPartTwo(LutPreset preset) {
    super(preset.id, preset.source, preset.horizontalTileCount, preset.verticalTileCount, preset.textureSize);
  }

  /** Constructor arguments of the preset picked by index; any other index picks the default preset. */
  private static final class LutPreset {
    final String id;
    final ImageSource source;
    final int horizontalTileCount;
    final int verticalTileCount;
    final int textureSize;

    LutPreset(String id, ImageSource source, int horizontalTileCount, int verticalTileCount, int textureSize) {
      this.id = id;
      this.source = source;
      this.horizontalTileCount = horizontalTileCount;
      this.verticalTileCount = verticalTileCount;
      this.textureSize = textureSize;
    }

    /**
     * Evaluates ImageSource.create only in the taken case, once per call. Cases 6, 7, 9 and 12
     * name resources without the _5_5_128 suffix and pass 8, 8, 512. The rest pass 5, 5, 128 to
     * match the suffix, so a changed resource needs its counts changed with it.
     */
    static LutPreset forIndex(int lutIndex) {

      switch (lutIndex) {

        case 1:
          return new LutPreset("imgly_lut_bleachedblue", ImageSource.create(R.drawable.imgly_lut_bleachedblue_5_5_128),  5, 5, 128);

        case 2:
          return new LutPreset("imgly_lut_breeze", ImageSource.create(R.drawable.imgly_lut_breeze_5_5_128),  5, 5, 128);

        case 3:
          return new LutPreset("imgly_lut_classic", ImageSource.create(R.drawable.imgly_lut_classic_5_5_128),  5, 5, 128);

        case 4:
          return new LutPreset("imgly_lut_cottoncandy", ImageSource.create(R.drawable.imgly_lut_cottoncandy_5_5_128),  5, 5, 128);

        case 5:
          return new LutPreset("imgly_lut_elder", ImageSource.create(R.drawable.imgly_lut_elder_5_5_128),  5, 5, 128);

        case 6:
          return new LutPreset("imgly_lut_fixie", ImageSource.create(R.drawable.imgly_lut_fixie),  8, 8, 512);

        case 7:
          return new LutPreset("imgly_lut_front", ImageSource.create(R.drawable.imgly_lut_front),  8, 8, 512);

        case 8:
          return new LutPreset("imgly_lut_highcarb", ImageSource.create(R.drawable.imgly_lut_highcarb_5_5_128),  5, 5, 128);

        case 9:
          return new LutPreset("imgly_lut_k2", ImageSource.create(R.drawable.imgly_lut_k2),  8, 8, 512);

        case 10:
          return new LutPreset("imgly_lut_keen", ImageSource.create(R.drawable.imgly_lut_keen_5_5_128),  5, 5, 128);

        case 11:
          return new LutPreset("imgly_lut_lomo100", ImageSource.create(R.drawable.imgly_lut_lomo100_5_5_128),  5, 5, 128);

        case 12:
          return new LutPreset("imgly_lut_mellow", ImageSource.create(R.drawable.imgly_lut_mellow),  8, 8, 512);

        case 13:
          return new LutPreset("imgly_lut_orchid", ImageSource.create(R.drawable.imgly_lut_orchid_5_5_128),  5, 5, 128);

        case 14:
          return new LutPreset("imgly_lut_plate", ImageSource.create(R.drawable.imgly_lut_plate_5_5_128),  5, 5, 128);

        case 15:
          return new LutPreset("imgly_lut_pro400", ImageSource.create(R.drawable.imgly_lut_pro400_5_5_128),  5, 5, 128);

        case 16:
          return new LutPreset("imgly_lut_settled", ImageSource.create(R.drawable.imgly_lut_settled_5_5_128),  5, 5, 128);

        case 17:
          return new LutPreset("imgly_lut_soft", ImageSource.create(R.drawable.imgly_lut_soft_5_5_128),  5, 5, 128);

        case 18:
          return new LutPreset("imgly_lut_sunset", ImageSource.create(R.drawable.imgly_lut_sunset_5_5_128),  5, 5, 128);

        case 19:
          return new LutPreset("imgly_lut_twilight", ImageSource.create(R.drawable.imgly_lut_twilight_5_5_128),  5, 5, 128);

        // Any index without a case lands here, for example 0, -3 or 20, so forIndex always returns
        // a preset and never throws for a bad index.
        default:
          return new LutPreset("imgly_lut_ancient", ImageSource.create(R.drawable.imgly_lut_ancient_5_5_128),  5, 5, 128);
      }
    }
  }
}
