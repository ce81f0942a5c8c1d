/*
 * Contract for objects that hand out the editor's state handler, asset settings, themed contexts
 * and inflaters; BaseEditorActivity and its EditorThemeContext implement it.
 */
package editor.ui;

import android.view.LayoutInflater;

import app.state2.HasStateHandler;
import app.state2.StateHandler2;
import ly.img.android.pesdk.backend.model.state.AssetConfig;

public interface EditorContextProvider extends HasStateHandler {

  AssetConfig getAssetConfig();

  BaseEditorActivity.EditorThemeContext getThemedContext(int themeId);

  LayoutInflater getLayoutInflater(int themeId);

  StateHandler2 getStateHandler();

  LayoutInflater getDefaultInflater();

  BaseEditorActivity getEditorActivity();
}
