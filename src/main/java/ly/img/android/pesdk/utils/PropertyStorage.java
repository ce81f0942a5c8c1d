/*
 * Keeps camera settings in one SharedPreferences file shared by all instances. Each constructor
 * refreshes the static preferences, and read looks up a descriptor's key there and copies the
 * result into the given storage's value. Each descriptor takes its type from its default value,
 * either boolean or enum.
 */
package ly.img.android.pesdk.utils;

import android.content.SharedPreferences;

import ly.img.android.SdkCore;

/**
 * A value kept in the shared preferences, so it outlives the screen that set it (the camera's
 * facing, flash mode and HDR switch). Each property holds the value it read last.
 */
public class PropertyStorage<T> {
    public static final String PREFERENCES_NAME = "imgly_camera_properties";

    /**
     * The preferences every property reads and writes; each new storage takes them from the
     * current application context.
     */
    public static SharedPreferences preferences;

    public T value;

    public PropertyStorage(T value) {
        this.value = value;
        // read uses this static, so at least one storage must be constructed before any read.
        preferences = SdkCore.getPreferences(PREFERENCES_NAME, 0);
    }

    public enum PropertyType {
        BOOLEAN,
        ENUM
    }

    /**
     * A key of a stored property; it names its descriptor.
     */
    public interface PropertyKey {
    }

    /**
     * Name, type and default value of a stored property. The type follows the default value.
     */
    public static class PropertyDescriptor {
        public final String key;
        public final Object defaultValue;
        public final PropertyType type;

        public PropertyDescriptor(String key, Object defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
            // Any default that is not an Enum counts as BOOLEAN, and read then casts it to
            // Boolean.
            this.type = defaultValue instanceof Enum ? PropertyType.ENUM : PropertyType.BOOLEAN;
        }
    }

    /**
     * Reads the stored value, or the default when none is stored: booleans as they are, enums by
     * constant name.
     */
    public static Object read(PropertyStorage storage, PropertyDescriptor descriptor) {
        Object value;
        if (descriptor.type == PropertyType.ENUM) {
            // An enum comes back as its constant name, a String, not as the constant itself;
            // converting it is up to the caller.
            value = preferences.getString(descriptor.key, ((Enum) descriptor.defaultValue).name());
        } else {
            value = preferences.getBoolean(descriptor.key, (Boolean) descriptor.defaultValue);
        }
        storage.value = value;
        return value;
    }
}
