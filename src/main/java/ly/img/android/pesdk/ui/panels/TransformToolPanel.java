package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import asset.AbstractAsset;
import asset.CropAspectAsset;

import com.viddy_videoeditor.R;

import app.geometry.RelativeRect;

import asset.AspectCropItem;
import app.crop.items.KeyedItem;
import app.crop.items.SelectionSource;

import kotlin.reflect.KProperty;

import listitem.AudioListAdapter;
import listitem.ListItem;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.widgets.AdjustSlider;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;
import ly.img.android.pesdk.utils.d0_2;

import state.StateHandler;

/**
 * Panel for rotation, horizontal flip and aspect selection. It works on TransformSettings.
 */
public class TransformToolPanel extends AbstractToolPanel
        implements AudioListAdapter.ItemClickListener, View.OnClickListener, AdjustSlider.a_2 {
    public AudioListAdapter optionAdapter;
    public HorizontalListView optionList;

    public ImageSourceView flipButton;
    public ImageSourceView rotateButton;
    public TransformSettings transformSettings;

    public AssetConfig assetConfig;
    public AdjustSlider slider;

    public UiConfigAspect aspectConfig;

    @Keep
    public TransformToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        this.assetConfig = stateHandler.getSettingsModel(AssetConfig.class);
        this.aspectConfig = stateHandler.getSettingsModel(UiConfigAspect.class);
        this.transformSettings = stateHandler.getSettingsModel(TransformSettings.class);
    }

    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{TransformSettings.class};
    }

    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_transform;
    }

    public void updateAspectOptions() {
        AbstractAsset currentAspect = transformSettings.W();
        AudioListAdapter audioListAdapter = optionAdapter;
        AspectCropItem fromList = aspectConfig.p_3.B(currentAspect.getVersionedId());
        if (fromList instanceof SelectionSource) {
            ((SelectionSource) fromList).select(currentAspect.getVersionedId());
            audioListAdapter.setSelectedItem(fromList);
        }
        audioListAdapter.selectItem(fromList);
        // Keeps two items in view before the selected one, never going below 0. Example: selected
        // 5 scrolls to 3; selected 1 scrolls to 0.
        optionList.scrollToPosition(Math.max(optionAdapter.getSelectedPosition() - 2, 0));
    }

    public void updateRotationSlider() {
        AdjustSlider adjustSlider = slider;
        // The sign of the shown angle follows j0(), the same flag the rotate button and the flip
        // button use.
        if (transformSettings.j0()) {
            adjustSlider.setValue(-transformSettings.e0());
        } else {
            adjustSlider.setValue(transformSettings.e0());
        }
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void onAttached(Context context, View view) {
        super.onAttached(context, view);
        // Paired with Q(false, true) in onBeforeDetach.
        transformSettings.Q(true, true);
        slider = view.findViewById(R.id.slider);
        optionList = view.findViewById(R.id.optionList);
        flipButton = view.findViewById(R.id.buttonHorizontalFlip);
        rotateButton = view.findViewById(R.id.buttonRotateCCW);

        // Each widget is checked for null, so the layout may leave any of them out.
        if (flipButton != null) {
            flipButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_horizontal_flip_transform));
            flipButton.setOnClickListener(this);
        }
        if (rotateButton != null) {
            rotateButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_rotate));
            rotateButton.setOnClickListener(this);
        }
        if (slider != null) {
            // The slider only covers fine rotation from -45 to 45. Quarter turns come from the
            // rotate button.
            slider.setMin(-45.0f);
            slider.setMax(45.0f);
            updateRotationSlider();
            slider.setChangeListener(this);
        }
        if (optionList != null) {
            optionAdapter = new AudioListAdapter();
            AudioListAdapter audioListAdapter = optionAdapter;
            audioListAdapter.setItemSource(aspectConfig.p_3);
            AudioListAdapter audioListAdapter2 = optionAdapter;
            AbstractAsset currentAspect = transformSettings.W();
            audioListAdapter2.selectItem(
                    aspectConfig.p_3.B(currentAspect.getVersionedId())
            );
            optionAdapter.itemClickListener = this;
            optionList.setAdapter(optionAdapter);
        }

        // Runs after the list is set up, using the slider's top on screen.
        if (slider != null) {
            int[] xy = new int[2];
            slider.getLocationOnScreen(xy);
            updateStageOverlapping(xy[1]);
        }
    }

    @Override
    public int onBeforeDetach(View view, boolean isCancel) {
        transformSettings.Q(false, true);
        return super.onBeforeDetach(view, isCancel);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonRotateCCW) {
            TransformSettings transformSettings = this.transformSettings;
            final int currentOrientation = transformSettings.f0();

            // Orientation steps through 0, 90, 180 and 270. One branch turns +90 and the other
            // -90, depending on j0(). Example: 0 goes to 90 in the first branch and to 270 in the
            // second. Any value not listed becomes 0, which is also how 270 wraps in the first
            // branch.
            int newOrientation = 0;
            if (transformSettings.j0()) {
                if (currentOrientation == 0)
                    newOrientation = 90;
                else if (currentOrientation == 90)
                    newOrientation = 180;
                else if (currentOrientation == 180)
                    newOrientation = 270;
            } else {
                if (currentOrientation == 0)
                    newOrientation = 270;
                else if (currentOrientation == 90)
                    newOrientation = 0;
                else if (currentOrientation == 180)
                    newOrientation = 90;
                else if (currentOrientation == 270)
                    newOrientation = 180;
            }

            transformSettings.v0(newOrientation);
        } else if (view.getId() == R.id.buttonHorizontalFlip) {
            TransformSettings transformSettings = this.transformSettings;
            // XOR with true toggles the flag.
            transformSettings.t0(true ^ transformSettings.j0());
        }
    }

    @Override
    public void onItemClick(ListItem item) {
        KeyedItem keyedItem = ((KeyedItem) item);

        // Items that resolve to a CropAspectAsset set the aspect. Of the rest, only the reset key
        // does anything; other keys are ignored.
        CropAspectAsset itemFromList = keyedItem.resolve(assetConfig.K(CropAspectAsset.class));

        if (itemFromList != null) {
            transformSettings.o0(itemFromList);
        } else if ("imgly_crop_reset".equals(keyedItem.getKey())) {
            // Reset every transformation to its default state
            TransformSettings transformSettings = this.transformSettings;
            KProperty[] properties = TransformSettings.T;
            transformSettings.P.h(transformSettings, properties[9], Boolean.FALSE);
            transformSettings.Q.h(transformSettings, properties[10], Boolean.FALSE);
            transformSettings.y0(0.0f);
            transformSettings.t0(false);
            transformSettings.v0(0);

            transformSettings.p0(null);
            transformSettings.q0(-1.0);
            transformSettings.s0(false);

            // The crop rectangle goes back to the whole image, from 0,0 to 1,1.
            transformSettings.D.h(transformSettings, properties[6],
                    new RelativeRect(0.0d, 0.0d, 1.0d, 1.0d, 1.0d));
            transformSettings.F.set(false);

            transformSettings.b("TransformSettings.ASPECT", false);
            transformSettings.b("TransformSettings.CROP_RECT", false);

        }
    }

    @Override
    public Animator createExitAnimator(View view) {
        // Fades out while sliding down by the view's height over 300 ms. createShowAnimator is the
        // exact reverse.
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, view.getHeight())
        );

        animatorSet.addListener(new d0_2(view));
        animatorSet.setDuration(300L);
        return animatorSet;
    }


    @Override
    public Animator createShowAnimator(View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getHeight(), 0f)
        );

        animatorSet.addListener(new d0_2(view));
        animatorSet.setDuration(300L);

        return animatorSet;
    }
}
