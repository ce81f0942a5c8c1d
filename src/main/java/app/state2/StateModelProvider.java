/*
 * Read access to state models: the editor product, models looked up by Kotlin class, settings by
 * Java class, and a feature check by tool type; StateHandler implements it.
 */
package app.state2;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

import kotlin.reflect.KClass;

public interface StateModelProvider {

  ly.img.android.EditorMode getProduct();

  <StateClass extends ly.img.android.pesdk.backend.model.state.manager.StateHolder<?>> StateClass getStateModel(KClass<StateClass> valueType);

  <StateClass extends Settings<?>> StateClass getSettings(Class<StateClass> clazz);

  boolean hasFeature(ly.img.android.ToolType toolType);
}
