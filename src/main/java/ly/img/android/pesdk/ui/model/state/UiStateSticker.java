/*
 * Holds a sticker selection index, which starts at zero.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

public class UiStateSticker extends ImglyState {
    public int selectedIndex = 0;
}
