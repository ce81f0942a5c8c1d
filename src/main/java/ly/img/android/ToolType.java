/*
 * Feature keys a license can enable, each with the lowercase label stored in label.
 * SdkCore.trackEdit checks NO_EXPORT_TRACKING to skip edit reporting.
 */
package ly.img.android;

public enum ToolType {
    TRIM("trim"),

    TEXT("text"),

    AUDIO("audio"),

    BRUSH("brush"),

    FOCUS("focus"),

    FRAME("frame"),

    MAGIC("magic"),

    EXPORT("export"),

    CAMERA("camera"),

    FILTER("filter"),

    STICKER("sticker"),

    LIBRARY("library"),

    OVERLAY("overlay"),

    TRANSFORM("transform"),

    WHITE_LABEL("whitelabel"),

    ADJUSTMENTS("adjustment"),

    TEXT_DESIGN("obvilix"),

    COMPOSITION("composition"),

    VIDEO_LIBRARY("videolibrary"),

    ALLOW_CUSTOM_ASSET("customassets"),

    NO_EXPORT_TRACKING("noexporttracking");


    public String label;

    ToolType(String label) {
        this.label = label;
    }
}
