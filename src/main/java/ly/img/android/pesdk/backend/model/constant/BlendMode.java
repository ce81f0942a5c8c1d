/*
 * Lists nine blend modes, each with a lower-case display name. getName switches on the ordinal:
 * HARD_LIGHT has ordinal 2 and returns "hard light", so reordering the constants changes which
 * names come back.
 */
package ly.img.android.pesdk.backend.model.constant;

public enum BlendMode {
    NORMAL,
    OVERLAY,
    HARD_LIGHT,
    SOFT_LIGHT,
    MULTIPLY,
    DARKEN,
    LIGHTEN,
    SCREEN,
    COLOR_BURN;

    public String getName() {
        switch (ordinal()) {
            case 0:
                return "normal";
            case 1:
                return "overlay";
            case 2:
                return "hard light";
            case 3:
                return "soft light";
            case 4:
                return "multiply";
            case 5:
                return "darken";
            case 6:
                return "lighten";
            case 7:
                return "screen";
            case 8:
                return "color burn";
            default:
                return "";
        }
    }
}
