/*
 * The unit is picked once, at construction, from the default locale's country: US gives
 * FAHRENHEIT, every other country CELSIUS, and this class never picks KELVIN. update, apply and
 * reset do nothing here.
 */
package text.drawable;

import java.util.Locale;

/**
 * The weather provider of the weather stickers and the unit they show the temperature in. This
 * default provider has no weather source; its unit follows the device's country.
 */
public class TemperatureScale {

    public enum Unit {
        FAHRENHEIT,
        CELSIUS,
        KELVIN
    }

    private Unit unit;

    public TemperatureScale() {
        // Equality on the literal, so an empty country gives CELSIUS.
        unit = "US".equals(Locale.getDefault().getCountry()) ? Unit.FAHRENHEIT : Unit.CELSIUS;
    }

    public Unit getUnit() {
        return unit;
    }

    /**
     * Fetches the current weather.
     */
    public void update() {
    }

    /**
     * Called when the editor pauses.
     */
    public void apply() {
    }

    /**
     * Called when the editor resumes.
     */
    public void reset() {
    }
}
