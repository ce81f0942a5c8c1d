/*
 * Camera property for an enum value, kept as its constant name in the shared preferences and
 * checked to be of ENUM type.
 */
package ly.img.android.pesdk.utils;

import ly.img.android.pesdk.backend.model.state.CameraState;

public class EnumCameraProperty<T extends Enum> extends CameraProperty<String> {
    public EnumCameraProperty(PropertyStorage.PropertyKey propertyKey) {
        super(((CameraState.CameraStateKey) propertyKey).property, PropertyStorage.PropertyType.ENUM);
    }

    public void setValue(T t) {
        PropertyStorage.PropertyDescriptor key = this.key;
        // The value is stored as name() under the descriptor's key; apply() writes asynchronously.
        PropertyStorage.preferences.edit().putString(key.key, ((Enum) t).name()).apply();
    }

    public T getValue() {
        Class cls = this.key.defaultValue.getClass();
        try {
            // The enum class comes from the default value; a stored name that is no constant of
            // that class falls back to the default.
            return (T) Enum.valueOf(cls, (String) PropertyStorage.read(this.storage, this.key));
        } catch (IllegalArgumentException unused) {
            return (T) this.key.defaultValue;
        }
    }
}
