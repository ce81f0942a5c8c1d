/*
 * Builds a DuotoneFilter from one of two fixed presets picked by an int: index 1 gives peach and
 * every other value, 0 and negatives included, gives deepblue.
 */
package app.filter.presets;

import app.filter.base.DuotoneFilter;

public class DuotonePresetSetThree extends DuotoneFilter {

  public DuotonePresetSetThree(int duotoneIndex) {
    this(DuotonePreset.forIndex(duotoneIndex));
  }

  private DuotonePresetSetThree(DuotonePreset preset) {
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

    /**
     * Returns a new DuotonePreset on every call; only 1 has its own case, so with an index of 2
     * the switch falls to default and the result is deepblue.
     */
    static DuotonePreset forIndex(int duotoneIndex) {

      switch (duotoneIndex) {

        case 1:
          return new DuotonePreset("imgly_duotone_peach", -1463368, -16760577);

        default:
          return new DuotonePreset("imgly_duotone_deepblue",  -13768213, -11009924);
      }
    }
  }

}
