/*
 * A StateHandler created for one editor mode, which the constructor hands on to StateHandler.
 */
package editorsettings;

import app.state2.StateHandler;

import ly.img.android.EditorMode;

/**
 * The settings list an app fills before it starts an editor with it.
 */
public class EditorSettingsList extends StateHandler {
    public EditorSettingsList(EditorMode product) {
        super(product);
    }
}
