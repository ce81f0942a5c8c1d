package app.state2;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

import types.ValueType;

/**
 * StateHandler implements this: state model and settings lookup, plus product and feature checks.
 */
public interface StateModelProvider {

  ly.img.android.b_2 getProduct();

  <StateClass extends ly.img.android.pesdk.backend.model.state.manager.a_2<?>> StateClass getStateModel(ValueType<StateClass> valueType);

  <StateClass extends Settings<?>> StateClass getSettings(Class<StateClass> clazz);

  boolean hasFeature(ly.img.android.a_2 toolType);
}
