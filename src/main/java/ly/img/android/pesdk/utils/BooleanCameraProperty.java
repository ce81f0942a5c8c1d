/*
 * Camera property of type BOOLEAN, built from a CameraState key's descriptor.
 */
package ly.img.android.pesdk.utils;

import ly.img.android.pesdk.backend.model.state.CameraState;

public class BooleanCameraProperty extends CameraProperty<Boolean> {
    public BooleanCameraProperty(PropertyStorage.PropertyKey propertyKey) {
        // Any key that is not a CameraStateKey fails this cast.
        super(((CameraState.CameraStateKey) propertyKey).property, PropertyStorage.PropertyType.BOOLEAN);
    }
}
