/*
 * Holds a video library selection index, which starts at -1, outside any list position.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

public final class UiStateVideoLibrary extends ImglyState {
    public int selectedIndex = -1;

}
