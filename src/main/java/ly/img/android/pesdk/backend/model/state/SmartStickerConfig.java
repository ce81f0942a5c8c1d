/*
 * Holds the class that supplies weather data for smart stickers, builds an instance of it by
 * reflection through a LazyValue initializer, and can push a config-change notice to every image
 * sticker layer whose image source has a "WeatherProvider". The provider class is a
 * ManagedProperty read through PROPERTIES[0], and getWeatherProvider reads its instance from the
 * LazyValue.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.utils.LazyValue;
import ly.img.android.pesdk.utils.ThreadUtils;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

import text.drawable.TemperatureScale;

import kotlin.reflect.KProperty;

/**
 * Settings to configure smart stickers.
 */
public class SmartStickerConfig extends ImglySettings {
  /**
   * Property references of the delegated values, in declaration order.
   */
  public static final KProperty[] PROPERTIES = new KProperty[] {
      new MutablePropertyReference1Impl(SmartStickerConfig.class, "weatherProviderClassValue",
          "getWeatherProviderClassValue()Ljava/lang/Class;", 0)
  };

  public static final Parcelable.Creator<SmartStickerConfig> CREATOR =
      new Parcelable.Creator<SmartStickerConfig>() {
        @Override
        public SmartStickerConfig createFromParcel(Parcel source) {
          return new SmartStickerConfig(source);
        }

        @Override
        public SmartStickerConfig[] newArray(int size) {
          return new SmartStickerConfig[size];
        }
      };

  /**
   * Notifies every image sticker layer that uses a weather provider about a config change.
   */
  public final void updateWeatherStickers() {

    StateHolder stateModel = findState(LayerListSettings.class);
    LayerListSettings layerListSettings = (LayerListSettings) stateModel;
    // The layer list lock is held for the whole loop and released in the finally block, even if a
    // lookup throws.
    layerListSettings.lock.lock();
    try {
      for (AbsLayerSettings layerSettings : layerListSettings.layerSettingsList) {
        ImageStickerLayerSettings imageStickerLayerSettings = layerSettings instanceof ImageStickerLayerSettings
            ?
            (ImageStickerLayerSettings) layerSettings
            : null;
        if (imageStickerLayerSettings != null) {
          if (imageStickerLayerSettings.getStickerConfig().imageSource.hasProvider("WeatherProvider")) {
            // The notice is posted to the main thread through ConfigNotifier instead of being sent
            // here while the lock is held.
            ThreadUtils.Companion.runOnMainThread(new ConfigNotifier(layerSettings));
          }
        }
      }
    } finally {
      layerListSettings.lock.unlock();
    }
  }


  public final TemperatureScale getWeatherProvider() {
    return (TemperatureScale) weatherProvider.getValue();
  }

  public final ManagedProperty weatherProviderClass;

  /**
   * Instance of the configured provider class, created on first access.
   */
  public final LazyValue weatherProvider;

  public SmartStickerConfig() {
    // A null parcel is passed on to the superclass to build a fresh instance.
    this(null);
  }


  public SmartStickerConfig(final Parcel in) {
    super(in);
    // The default provider class is TemperatureScale itself.
    weatherProviderClass = new ValueProperty<>(TemperatureScale.class, Class.class,
        RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    weatherProvider = new LazyValue<>(null, null, () -> {
      try {
        Class providerClass = (Class) weatherProviderClass.getValue(this, PROPERTIES[0]);
        if (providerClass != null) {
          // Creating the instance by reflection needs an accessible no-argument constructor; a
          // null class yields null instead of an instance.
          TemperatureScale providerInstance = (TemperatureScale) providerClass.newInstance();
          if (providerInstance != null) {
            getSettings();
            return providerInstance;
          }
        }
        return null;
      } catch (Throwable throwable) {
        // Any failure, including checked reflection exceptions, propagates unwrapped from the
        // initializer.
        throw sneakyThrow(throwable);
      }
    });
  }

  // Rethrows checked exceptions of the reflective instantiation without wrapping them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to an erased type parameter is unchecked, so the original throwable is thrown as
    // is; the RuntimeException return type only lets callers write throw in front of the call.
    throw (T) thrown;
  }

}
