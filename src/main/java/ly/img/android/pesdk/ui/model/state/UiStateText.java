/*
 * Holds the text tool's working values, which stay null until something sets them; config is
 * fetched from the state handler when this state is bound.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Paint;

import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

public class UiStateText extends ImglyState {
    public String text = null;
    public Integer textColor = null;
    public Integer backgroundColor = null;
    public Paint.Align alignment = null;
    public UiConfigText config = null;

    @Override
    public void bindToStateHandler(StateHandler2 settings) {
        // config stays null until this runs. super.bindToStateHandler is not called here.
        config = settings.getStateModel(UiConfigText.class);
    }
}
