/*
 * Builds a LutFilter from one of 21 fixed lookup-table presets picked by an int. The public
 * constructor hands the index to LutPreset.forIndex, which returns an id, an ImageSource for a
 * drawable resource, two tile counts and a texture size. The private constructor then passes those
 * five values unchanged to the superclass. Indices 1 to 20 each have a case, and any other value,
 * including 0 and negatives, gives the ad1920 preset.
 */
package app.filter.presets;

import com.viddy_videoeditor.R;

import app.filter.base.LutFilter;
import ly.img.android.pesdk.backend.decoder.ImageSource;

public class LutPresetsPartOne extends LutFilter {

  public LutPresetsPartOne(int lutIndex) {
    this(LutPreset.forIndex(lutIndex));
  }

  /**
   * Reached only through the public constructor, so the preset is always the non-null object that
   * forIndex has just created.
   */
  private LutPresetsPartOne(LutPreset preset) {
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
     * Only the matching case is evaluated, so ImageSource.create runs once per lookup, for the
     * chosen drawable alone. Resources whose names end in _5_5_128 are passed 5, 5, 128. Cases 3,
     * 7, 17 and 19 use resources without that suffix and pass 8, 8, 512 instead, so a new case
     * must pair its resource with the counts that match it.
     */
    static LutPreset forIndex(int lutIndex) {

      switch (lutIndex) {

        case 1:
          return new LutPreset("imgly_lut_bleached", ImageSource.create(R.drawable.imgly_lut_bleached_5_5_128),  5, 5, 128);

        case 2:
          return new LutPreset("imgly_lut_blues", ImageSource.create(R.drawable.imgly_lut_blues_5_5_128),  5, 5, 128);

        case 3:
          return new LutPreset("imgly_lut_chest", ImageSource.create(R.drawable.imgly_lut_chest),  8, 8, 512);

        case 4:
          return new LutPreset("imgly_lut_cool", ImageSource.create(R.drawable.imgly_lut_cool_5_5_128),  5, 5, 128);

        case 5:
          return new LutPreset("imgly_lut_eighties", ImageSource.create(R.drawable.imgly_lut_eighties_5_5_128),  5, 5, 128);

        case 6:
          return new LutPreset("imgly_lut_fall", ImageSource.create(R.drawable.imgly_lut_fall_5_5_128),  5, 5, 128);

        case 7:
          return new LutPreset("imgly_lut_fridge", ImageSource.create(R.drawable.imgly_lut_fridge),  8, 8, 512);

        case 8:
          return new LutPreset("imgly_lut_gobblin", ImageSource.create(R.drawable.imgly_lut_gobblin_5_5_128),  5, 5, 128);

        case 9:
          return new LutPreset("imgly_lut_k1", ImageSource.create(R.drawable.imgly_lut_k1_5_5_128),  5, 5, 128);

        case 10:
          return new LutPreset("imgly_lut_kdynamic", ImageSource.create(R.drawable.imgly_lut_kdynamic_5_5_128),  5, 5, 128);

        case 11:
          return new LutPreset("imgly_lut_litho", ImageSource.create(R.drawable.imgly_lut_litho_5_5_128),  5, 5, 128);

        case 12:
          return new LutPreset("imgly_lut_lucid", ImageSource.create(R.drawable.imgly_lut_lucid_5_5_128),  5, 5, 128);

        case 13:
          return new LutPreset("imgly_lut_nogreen", ImageSource.create(R.drawable.imgly_lut_nogreen_5_5_128),  5, 5, 128);

        case 14:
          return new LutPreset("imgly_lut_pitched", ImageSource.create(R.drawable.imgly_lut_pitched_5_5_128),  5, 5, 128);

        case 15:
          return new LutPreset("imgly_lut_polasx", ImageSource.create(R.drawable.imgly_lut_polasx_5_5_128),  5, 5, 128);

        case 16:
          return new LutPreset("imgly_lut_sepiahigh", ImageSource.create(R.drawable.imgly_lut_sepiahigh_5_5_128),  5, 5, 128);

        case 17:
          return new LutPreset("imgly_lut_sin", ImageSource.create(R.drawable.imgly_lut_sin),  8, 8, 512);

        case 18:
          return new LutPreset("imgly_lut_summer", ImageSource.create(R.drawable.imgly_lut_summer_5_5_128),  5, 5, 128);

        case 19:
          return new LutPreset("imgly_lut_texas", ImageSource.create(R.drawable.imgly_lut_texas),  8, 8, 512);

        case 20:
          return new LutPreset("imgly_lut_x400", ImageSource.create(R.drawable.imgly_lut_x400_5_5_128),  5, 5, 128);

        // Reached for every index outside 1 to 20; for example forIndex(21) and forIndex(0) both
        // return ad1920, so an out-of-range index never throws here.
        default:
          return new LutPreset("imgly_lut_ad1920", ImageSource.create(R.drawable.imgly_lut_ad1920_5_5_128),  5, 5, 128);
      }
    }
  }
}
