/*
 * Builds a LutFilter from one of 20 fixed lookup-table presets picked by an int. The public
 * constructor sends the index to LutPreset.forIndex, which returns an id, an ImageSource for a
 * drawable resource, two tile counts and a texture size. The private constructor hands all five to
 * the superclass in that order. Indices 1 to 19 have cases, and any other int falls to the bw
 * preset.
 */
package app.filter.presets;

import com.viddy_videoeditor.R;

import app.filter.base.LutFilter;
import ly.img.android.pesdk.backend.decoder.ImageSource;

public class LutPresetsPartThree extends LutFilter {

  public LutPresetsPartThree( int lutIndex) {
    this(LutPreset.forIndex(lutIndex));
  }

  /**
   * Private, so a preset can only come from forIndex through the public constructor, and the
   * nested LutPreset type stays hidden from callers.
   */
  private LutPresetsPartThree(LutPreset preset) {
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
     * Only the chosen case's expression runs, so a single ImageSource is created per lookup. Most
     * resources carry the _5_5_128 suffix and get 5, 5, 128. Cases 2 and 11 point at unsuffixed
     * resources and get 8, 8, 512, so a new case must pass counts matching its resource.
     */
    static LutPreset forIndex(int lutIndex) {

      switch (lutIndex) {

        case 1:
          return new LutPreset("imgly_lut_blueshadows",  ImageSource.create(R.drawable.imgly_lut_blueshadows_5_5_128),  5, 5, 128);

        case 2:
          return new LutPreset("imgly_lut_celsius", ImageSource.create(R.drawable.imgly_lut_celsius),  8, 8, 512);

        case 3:
          return new LutPreset("imgly_lut_colorful",  ImageSource.create(R.drawable.imgly_lut_colorful_5_5_128),  5, 5, 128);

        case 4:
          return new LutPreset("imgly_lut_creamy",  ImageSource.create(R.drawable.imgly_lut_creamy_5_5_128),  5, 5, 128);

        case 5:
          return new LutPreset("imgly_lut_evening", ImageSource.create(R.drawable.imgly_lut_evening_5_5_128),  5, 5, 128);

        case 6:
          return new LutPreset("imgly_lut_food",  ImageSource.create(R.drawable.imgly_lut_food_5_5_128),  5, 5, 128);

        case 7:
          return new LutPreset("imgly_lut_clam", ImageSource.create(R.drawable.imgly_lut_glam_5_5_128),  5, 5, 128);

        case 8:
          return new LutPreset("imgly_lut_highcontrast", ImageSource.create(R.drawable.imgly_lut_highcontrast_5_5_128),  5, 5, 128);

        case 9:
          return new LutPreset("imgly_lut_k6", ImageSource.create(R.drawable.imgly_lut_k6_5_5_128),  5, 5, 128);

        case 10:
          return new LutPreset("imgly_lut_lenin", ImageSource.create(R.drawable.imgly_lut_lenin_5_5_128),  5, 5, 128);

        case 11:
          return new LutPreset("imgly_lut_lomo",  ImageSource.create(R.drawable.imgly_lut_lomo),  8, 8, 512);

        case 12:
          return new LutPreset("imgly_lut_neat", ImageSource.create(R.drawable.imgly_lut_neat_5_5_128),  5, 5, 128);

        case 13:
          return new LutPreset("imgly_lut_pale",  ImageSource.create(R.drawable.imgly_lut_pale_5_5_128),  5, 5, 128);

        case 14:
          return new LutPreset("imgly_lut_pola669", ImageSource.create(R.drawable.imgly_lut_pola669_5_5_128),  5, 5, 128);

        case 15:
          return new LutPreset("imgly_lut_quozi",  ImageSource.create(R.drawable.imgly_lut_quozi_5_5_128),  5, 5, 128);

        case 16:
          return new LutPreset("imgly_lut_seventies", ImageSource.create(R.drawable.imgly_lut_seventies_5_5_128),  5, 5, 128);

        case 17:
          return new LutPreset("imgly_lut_steel",  ImageSource.create(R.drawable.imgly_lut_steel_5_5_128),  5, 5, 128);

        case 18:
          return new LutPreset("imgly_lut_tender", ImageSource.create(R.drawable.imgly_lut_tender_5_5_128),  5, 5, 128);

        case 19:
          return new LutPreset("imgly_lut_winter",  ImageSource.create(R.drawable.imgly_lut_winter_5_5_128),  5, 5, 128);

        // Taken for 0, negatives and anything above 19; forIndex(20), for example, returns bw, so
        // no index makes construction fail in this switch.
        default:
          return new LutPreset("imgly_lut_bw", ImageSource.create(R.drawable.imgly_lut_bw_5_5_128),  5, 5, 128);
      }
    }
  }
}
