package app.state.listeners;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_SmartStickerConfig_WEATHER_PROVIDER_UPDATE;
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;

/**
 * This {@link AbstractStateListener} forwards the weather provider updates of the {@link SmartStickerConfig}
 * to the {@link SmartStickerConfig}.
 */
@Deprecated
public class WeatherProviderListener
        extends AbstractStateListener
        implements $EventCall_SmartStickerConfig_WEATHER_PROVIDER_UPDATE.Synchrony {


  public static final String[] synchronyEvents = {
          "SmartStickerConfig.WEATHER_PROVIDER_UPDATE",
  };

  public static final String[] mainThreadEvents = {
  };

  public static final String[] workerThreadEvents = {
  };

  /**
   * updateWeatherStickers takes no argument, and the immediate flag is ignored here as in every handler of this
   * listener.
   */
  @Override
  public void N(Object stateModel, boolean immediate) {
    ((SmartStickerConfig) stateModel).updateWeatherStickers();
  }

  /**
   * Replays synchronously for a config registered late.
   */
  @Override
  public synchronized void add(Object stateModel) {
    SmartStickerConfig state = (SmartStickerConfig) stateModel;
    super.add(state);

    // A config registered after the update was recorded gets updateWeatherStickers once, on the calling thread.
    if (initStates.contains("SmartStickerConfig.WEATHER_PROVIDER_UPDATE")) {
      state.updateWeatherStickers();
    }
  }


  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEvents;
  }

  @Override
  public String[] getSynchronyEventNames() {
    return synchronyEvents;
  }

  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEvents;
  }

}
