/*
 * Kotlin function that loads the left and right selection handle drawables as bitmaps and stores
 * them in the slider view's leftHandleBitmap and rightHandleBitmap fields, returning Unit. Each
 * call creates new image sources and replaces both fields.
 */
package app.editor.ui;

import com.viddy_videoeditor.R;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.widgets.AudioPlayWindowSliderView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SelectHandleLoader extends Lambda implements Function0 {
    public final AudioPlayWindowSliderView waveformView;

    public SelectHandleLoader(AudioPlayWindowSliderView audioPlayWindowSliderView) {
        super(0);
        this.waveformView = audioPlayWindowSliderView;
    }


    @Override
    public Object invoke() {
        AudioPlayWindowSliderView audioPlayWindowSliderView = waveformView;
        ImageSource createImageSource =
                ImageSource.create(R.drawable.imgly_audio_select_left);
        audioPlayWindowSliderView.leftHandleBitmap = createImageSource.getBitmap();
        AudioPlayWindowSliderView audioPlayWindowSliderView2 = waveformView;
        ImageSource createImageSource2 =
                ImageSource.create(R.drawable.imgly_audio_select_right);
        audioPlayWindowSliderView2.rightHandleBitmap = createImageSource2.getBitmap();
        return Unit.INSTANCE;
    }
}
