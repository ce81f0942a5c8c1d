/*
 * Each mode carries a fixed set of ToolTypes that it offers. UNKNOWN offers none, one mode offers
 * every tool, and another offers all but TRIM, AUDIO, COMPOSITION and VIDEO_LIBRARY. supports
 * answers from that set alone.
 */
package ly.img.android;

import java.util.EnumSet;

/**
 * The product an editor runs as. hasFeature asks the product's licence; supports tells whether the
 * product offers a tool at all.
 */
public enum EditorMode {
    UNKNOWN(EnumSet.noneOf(ToolType.class)),
    /**
     * complementOf means a ToolType constant added later is offered here automatically.
     */
    PESDK(EnumSet.complementOf(EnumSet.of(ToolType.TRIM, ToolType.AUDIO, ToolType.COMPOSITION, ToolType.VIDEO_LIBRARY))),
    VESDK(EnumSet.allOf(ToolType.class));

    private final EnumSet<ToolType> tools;

    EditorMode(EnumSet<ToolType> tools) {
        this.tools = tools;
    }

    public boolean supports(ToolType toolType) {
        return tools.contains(toolType);
    }

    public boolean hasFeature(ToolType toolType) {
        // UNKNOWN answers false without consulting LicenseManager. supports is not checked here,
        // so callers that need both must ask both.
        return this != UNKNOWN && LicenseManager.getInstance().getLicense(this).isFeatureEnabled(toolType);
    }
}
