/*
 * Base for typed camera properties: binds a PropertyStorage descriptor and creates an empty
 * storage, but only when the descriptor's declared type matches the type the subclass expects.
 */
package ly.img.android.pesdk.utils;

public abstract class CameraProperty<T> {
    public final PropertyStorage.PropertyDescriptor key;
    public PropertyStorage<T> storage;

    public CameraProperty(PropertyStorage.PropertyDescriptor propertyDescriptor, PropertyStorage.PropertyType propertyType) {
        this.key = propertyDescriptor;
        // On a mismatch the constructor throws a RuntimeException naming the key and its actual
        // type.
        if (propertyDescriptor.type == propertyType) {
            this.storage = new PropertyStorage<>(null);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Wrong Property Type: ");
        sb.append(propertyDescriptor.key);
        sb.append(" is ");
        sb.append(propertyDescriptor.type);
        throw new RuntimeException(sb.toString());
    }
}
