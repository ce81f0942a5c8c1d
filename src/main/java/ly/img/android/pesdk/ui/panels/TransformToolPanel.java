/*
 * Panel for rotating, flipping, straightening and choosing a crop aspect, all written straight
 * into TransformSettings. onAttached marks the settings active and wires the flip and rotate
 * buttons. It also sets up a slider limited to ±45 showing the orientation offset, and an aspect
 * list built from UiConfigAspect with the current aspect selected. onBeforeDetach marks the
 * settings inactive again. List taps either apply an aspect asset or, for the reset item, restore
 * all transform defaults and announce aspect and crop rect changes.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import asset.AssetItem;
import app.crop.items.CropItem;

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
import ui.util.ViewFadeListener;

import app.state2.StateHandler2;

public class TransformToolPanel extends AbstractToolPanel
        implements AudioListAdapter.OnItemClickListener, View.OnClickListener, AdjustSlider.ChangeListener {
    public AudioListAdapter optionAdapter;
    public HorizontalListView optionList;

    public ImageSourceView flipButton;
    public ImageSourceView rotateButton;
    public TransformSettings transformSettings;

    public AssetConfig assetConfig;
    public AdjustSlider slider;

    public UiConfigAspect aspectConfig;

    @Keep
    public TransformToolPanel(StateHandler2 stateHandler) {
        super(stateHandler);
        this.assetConfig = stateHandler.getStateModel(AssetConfig.class);
        this.aspectConfig = stateHandler.getStateModel(UiConfigAspect.class);
        this.transformSettings = stateHandler.getStateModel(TransformSettings.class);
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
        // Finds the list entry by the resolved aspect's versioned id. An entry that is a
        // SelectionSource also selects that id inside itself and is redrawn.
        AssetItem currentAspect = transformSettings.resolveAspect();
        AudioListAdapter audioListAdapter = optionAdapter;
        CropItem fromList = aspectConfig.cropOptions.getByName(currentAspect.getVersionedId());
        if (fromList instanceof SelectionSource) {
            ((SelectionSource) fromList).select(currentAspect.getVersionedId());
            audioListAdapter.refreshItem(fromList);
        }
        audioListAdapter.setSelection(fromList);
        // Scrolls so two items before the selection stay visible. For example, selection 5 scrolls
        // to 3, while 0, 1 or no selection (-1) scroll to 0.
        optionList.scrollToPosition(Math.max(optionAdapter.getSelectedPosition() - 2, 0));
    }

    public void updateRotationSlider() {
        AdjustSlider adjustSlider = slider;
        // The offset is negated while flipped, so the slider direction follows the mirrored image.
        if (transformSettings.isHorizontalFlipped()) {
            adjustSlider.setValue(-transformSettings.getOrientationOffset());
        } else {
            adjustSlider.setValue(transformSettings.getOrientationOffset());
        }
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void onAttached(Context context, View view) {
        super.onAttached(context, view);
        // Marks the transform settings active while this panel is open. onBeforeDetach sets them
        // back to false.
        transformSettings.setActive(true, true);
        slider = view.findViewById(R.id.slider);
        optionList = view.findViewById(R.id.optionList);
        flipButton = view.findViewById(R.id.buttonHorizontalFlip);
        rotateButton = view.findViewById(R.id.buttonRotateCCW);

        if (flipButton != null) {
            flipButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_horizontal_flip_transform));
            flipButton.setOnClickListener(this);
        }
        if (rotateButton != null) {
            rotateButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_rotate));
            rotateButton.setOnClickListener(this);
        }
        if (slider != null) {
            // Straightening is limited to 45 degrees either way. Larger turns go through the 90
            // degree rotate button.
            slider.setMin(-45.0f);
            slider.setMax(45.0f);
            updateRotationSlider();
            slider.setChangeListener(this);
        }
        if (optionList != null) {
            optionAdapter = new AudioListAdapter();
            AudioListAdapter audioListAdapter = optionAdapter;
            audioListAdapter.setItems(aspectConfig.cropOptions);
            AudioListAdapter audioListAdapter2 = optionAdapter;
            AssetItem currentAspect = transformSettings.resolveAspect();
            // Preselects the list entry matching the current aspect, looked up by versioned id as
            // in updateAspectOptions.
            audioListAdapter2.setSelection(
                    aspectConfig.cropOptions.getByName(currentAspect.getVersionedId())
            );
            optionAdapter.itemClickListener = this;
            optionList.setAdapter(optionAdapter);
        }

        if (slider != null) {
            int[] xy = new int[2];
            slider.getLocationOnScreen(xy);
            // Passes the slider's on-screen top to updateStageOverlapping.
            updateStageOverlapping(xy[1]);
        }
    }

    @Override
    public int onBeforeDetach(View view, boolean isCancel) {
        transformSettings.setActive(false, true);
        return super.onBeforeDetach(view, isCancel);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonRotateCCW) {
            TransformSettings transformSettings = this.transformSettings;
            final int currentOrientation = transformSettings.getOrientationRotationValue();

            // Unflipped, each press subtracts 90 modulo 360: 0 becomes 270, and 90 becomes 0.
            // Flipped, it adds 90: 0 becomes 90, and 180 becomes 270. A flipped 270, or any value
            // outside these cases, falls through to 0.
            int newOrientation = 0;
            if (transformSettings.isHorizontalFlipped()) {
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

            transformSettings.setOrientation(newOrientation);
        } else if (view.getId() == R.id.buttonHorizontalFlip) {
            TransformSettings transformSettings = this.transformSettings;
            // XOR with true toggles the flip.
            transformSettings.setHorizontalFlipped(true ^ transformSettings.isHorizontalFlipped());
        }
    }

    @Override
    public void onItemClick(ListItem item) {
        KeyedItem keyedItem = ((KeyedItem) item);

        // Resolves the tapped key against the aspect crop assets. Keys with no asset fall through
        // to the reset check, and any other key does nothing.
        AspectCropItem itemFromList = keyedItem.resolve(assetConfig.getAssetList(AspectCropItem.class));

        if (itemFromList != null) {
            transformSettings.setAspect(itemFromList);
        } else if ("imgly_crop_reset".equals(keyedItem.getKey())) {
            // Reset every transformation to its default state
            TransformSettings transformSettings = this.transformSettings;
            KProperty[] properties = TransformSettings.properties8;
            // Reset turns off the crop mask and its export. It then zeroes rotation, flip and
            // orientation, clears the aspect, and sets the crop to the full image, 0 to 1 on both
            // axes.
            transformSettings.isCropMaskEnabled.writeValue(transformSettings, properties[9], Boolean.FALSE);
            transformSettings.shouldExportWithCropMask.writeValue(transformSettings, properties[10], Boolean.FALSE);
            transformSettings.setRotation(0.0f);
            transformSettings.setHorizontalFlipped(false);
            transformSettings.setOrientation(0);

            transformSettings.clearAspect(null);
            transformSettings.setAspectRatioValue(-1.0);
            transformSettings.setHasFixedAspect(false);

            transformSettings.currentRelativeCropRect.writeValue(transformSettings, properties[6],
                    new RelativeRect(0.0d, 0.0d, 1.0d, 1.0d, 1.0d));
            // Invalidates the cache after the direct property writes, and notifies aspect and crop
            // rect listeners, because the values were set through writeValue.
            transformSettings.cacheValid.set(false);

            transformSettings.notifyStateChange("TransformSettings.ASPECT", false);
            transformSettings.notifyStateChange("TransformSettings.CROP_RECT", false);

        }
    }

    @Override
    public Animator createExitAnimator(View view) {
        // The panel fades out while sliding down by its own height over 300 ms.
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, view.getHeight())
        );

        animatorSet.addListener(new ViewFadeListener(view));
        animatorSet.setDuration(300L);
        return animatorSet;
    }


    @Override
    public Animator createShowAnimator(View view) {
        // The mirror of the exit animation: fade in while rising from its own height to 0.
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getHeight(), 0f)
        );

        animatorSet.addListener(new ViewFadeListener(view));
        animatorSet.setDuration(300L);

        return animatorSet;
    }
}
