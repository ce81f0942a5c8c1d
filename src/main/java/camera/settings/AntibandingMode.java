/*
 * Maps each antibanding setting to the lowercase string label stored in its public label field.
 */
package camera.settings;

public enum AntibandingMode {
    AUTO("auto"),
    RATE_50HZ("50hz"),
    RATE_60HZ("60hz"),
    OFF("off");

    final public String label;
    private AntibandingMode(String text) {
        this.label = text;
    }

    public static final String[] antibandingValues = { "60hz", "auto", "50hz", "auto", "off" };
}
