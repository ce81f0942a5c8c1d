/*
 * Adds the text design assets and their fonts to the editor's AssetConfig, and finds the accessor
 * class for an object from a static map. registerModelProvider takes the AssetConfig from the
 * provider, adds sixteen design instances in one call, then adds one FontAsset for each of the
 * eighteen FONTS entries. findAccessorClass starts at the object's runtime class and climbs its
 * superclasses until ObviLixAccessorRegistry.accessorMap gives a type.
 */
package ly.img.android.pesdk.backend.text_design;

import androidx.annotation.Keep;

import app.obvilix.MaskedBadgeObviLix;
import app.obvilix.MaskedSpeechBubbleObviLix;
import app.obvilix.MultilineObviLix;
import app.obvilix.ObviLixBase;
import app.obvilix.ObviLixBlocksLight;
import app.obvilix.ObviLixCelebrateSimple;
import app.obvilix.ObviLixEqualWidth;
import app.obvilix.ObviLixEqualWidthFat;
import app.obvilix.ObviLixHandycheera;
import app.obvilix.ParticlesObviLix;
import app.obvilix.RobotoObviLix;
import app.obvilix.RotatedObviLix;
import app.obvilix.TormeRex;
import app.obvilix.WatercolorObviLix;
import app.state2.StateModelProvider;
import app.state2.StateHandler2;

import asset.FontAsset;

import java.util.List;

import kotlin.collections.CollectionsKt;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

import obvilix.SunshineTextStyle;

import ui.obvilix.ObviLixAccessorRegistry;

public class IMGLYEvents extends ImglyEventDispatcher {

  /**
   * Every font a text design or one of its banderoles names; each is the file
   * assets/fonts/ID.ttf.
   */
  public static final List<String> FONTS = CollectionsKt.listOf(
      "imgly_font_abril_fatface_regular", "imgly_font_amberlight", "imgly_font_bungee_inline",
      "imgly_font_campton_bold", "imgly_font_galano_grotesque_bold", "imgly_font_handycheera_regular",
      "imgly_font_montserrat_light", "imgly_font_permanent_marker", "imgly_font_petit_formal_script",
      "imgly_font_rasa_500", "imgly_font_rasa_regular", "imgly_font_roboto_black",
      "imgly_font_roboto_black_italic", "imgly_font_roboto_light", "imgly_font_roboto_light_italic",
      "imgly_font_sue_ellen_francisco", "imgly_font_ultra", "imgly_font_wolesbro");

  @Keep
  public IMGLYEvents(StateHandler2 stateHandler) {
    super(stateHandler);
  }

  @Override
  public void registerModelProvider(StateModelProvider stateModelProvider) {
    // Every asset below goes into this one settings object, which the provider holds.
    AssetConfig assetConfig = stateModelProvider.getSettings(AssetConfig.class);
    // One design for each id the text design tool lists in UiConfigObviLix.
    assetConfig.addAssets(
        new ObviLixBase("imgly_text_design_blocks", ObviLixBase.FONTS, ObviLixBase.DEFAULT_BANDEROLES),
        new RotatedObviLix(),
        new ObviLixBlocksLight(),
        new ObviLixEqualWidth("imgly_text_design_equal_width", ObviLixEqualWidth.FONTS),
        new TormeRex("imgly_text_design_masked", TormeRex.FONTS),
        new ObviLixHandycheera("imgly_text_design_celebrate", ObviLixHandycheera.FONTS, ObviLixHandycheera.defaultBanderoles),
        new SunshineTextStyle(),
        new MaskedBadgeObviLix(),
        new ObviLixBase("imgly_text_design_blocks_condensed", ObviLixBase.CONDENSED_FONTS, ObviLixBase.DEFAULT_BANDEROLES),
        new ObviLixCelebrateSimple(),
        new ObviLixEqualWidthFat(),
        new WatercolorObviLix(),
        new ParticlesObviLix(),
        new RobotoObviLix("imgly_text_design_masked_speech_bubble", RobotoObviLix.FONTS),
        new MaskedSpeechBubbleObviLix(),
        new MultilineObviLix());
    for (String font : FONTS) {
      // The asset id is the bare font name and the path is relative, so imgly_font_ultra becomes
      // fonts/imgly_font_ultra.ttf.
      assetConfig.addAssets(new FontAsset(font, "fonts/" + font + ".ttf"));
    }
  }

  @Override
  public Class<?> findAccessorClass(Object obj) {
    // A null obj throws NullPointerException here.
    Class<?> clazz = obj.getClass();
    // The exact class is tried first, so a subclass entry wins over any entry for its
    // superclasses.
    Class<?> type = ObviLixAccessorRegistry.accessorMap.get(clazz);
    // Get the super class tree
    while (type == null) {
      // Go on with super class
      clazz = clazz.getSuperclass();
      // The lookup runs before the end check, so Object.class itself is tried before the loop
      // stops.
      type = ObviLixAccessorRegistry.accessorMap.get(clazz);
      // Only the superclass chain is walked; interfaces are never looked up.
      if (clazz == null || clazz == Object.class) {
        // reach the end
        break;
      }
    }
    // Returns null when no class in the chain is registered. For C extends B where only B is in
    // the map, C misses, then B hits and B's entry is returned.
    return type;
  }
}
