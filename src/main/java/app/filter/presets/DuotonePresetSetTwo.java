/*
 * Builds a DuotoneFilter from one of three fixed presets picked by an int: index 1 gives frog, 2
 * gives sunset, and any other value gives clash.
 */
package app.filter.presets;

import app.filter.base.DuotoneFilter;

public class DuotonePresetSetTwo extends DuotoneFilter {

  public DuotonePresetSetTwo(int duotoneIndex) {
    this(DuotonePreset.forIndex(duotoneIndex));
  }

  /**
   * The public constructor cannot compute a local before super(...), so it passes the looked-up
   * preset here, and the id and both colour ints reach the superclass together.
   */
  private DuotonePresetSetTwo(DuotonePreset preset) {
    super(preset.id, preset.lightColor, preset.darkColor);
  }

  /** Constructor arguments of the preset picked by index; any other index picks the default preset. */
  private static final class DuotonePreset {
    final String id;
    final int lightColor;
    final int darkColor;

    DuotonePreset(String id, int lightColor, int darkColor) {
      this.id = id;
      this.lightColor = lightColor;
      this.darkColor = darkColor;
    }

    static DuotonePreset forIndex(int duotoneIndex) {

      switch (duotoneIndex) {

        case 1:
          return new DuotonePreset("imgly_duotone_frog", -10748064, -8445015);

        case 2:
          return new DuotonePreset("imgly_duotone_sunset", -464314, -3931970);

        default:
          return new DuotonePreset("imgly_duotone_clash",  -779761, -14483332);
      }
    }
  }
}
