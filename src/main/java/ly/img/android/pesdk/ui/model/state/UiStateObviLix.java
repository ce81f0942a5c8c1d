package ly.img.android.pesdk.ui.model.state;

import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

public class UiStateObviLix extends ImglyState {
    public Integer designIndex = null;
    public String designId = null;
    public UiConfigObviLix config = null;

    @Override
    public void bindToStateHandler(StateHandler2 settings) {
        // config stays null until this runs. super.bindToStateHandler is not called here.
        config = settings.getStateModel(UiConfigObviLix.class);
    }
}
