/*
 * Builds a DuotoneFilter from one of three fixed presets picked by an int: index 1 gives desert, 2
 * gives plum, and any other value, such as 0 or -1, gives breezy.
 */
package app.filter.presets;

import app.filter.base.DuotoneFilter;

public class DuotonePresetSetOne extends DuotoneFilter {

  public DuotonePresetSetOne( int duotoneIndex) {
    this(DuotonePreset.forIndex(duotoneIndex));
  }

  /**
   * Delegating through this(...) lets forIndex run once before super, which must be the first
   * statement, so all three arguments come from that one preset.
   */
  private DuotonePresetSetOne(DuotonePreset preset) {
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
          return new DuotonePreset("imgly_duotone_desert",  -1974630, -3464919);

        case 2:
          return new DuotonePreset("imgly_duotone_plum",  -9119745, -14483332);

        default:
          return new DuotonePreset("imgly_duotone_breezy", -9896449, -4063232);
      }
    }
  }
}
