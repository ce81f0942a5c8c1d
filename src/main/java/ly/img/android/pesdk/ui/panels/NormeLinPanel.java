/*
 * Shows the frame choices, takes them from UiConfigFrame's frame list filtered by
 * FrameFilterPredicate, and highlights the active frame. A click looks up the asset by key in
 * AssetConfig and passes it to frameSettings.Z. hasFrameSelected, captured when the panel
 * attaches, decides whether a click also passes the asset's scale to a0. On detach,
 * frameSettings.Q(false, true) is called only when the none frame is still active.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import asset.AspectCropItem;
import asset.FrameItem;

import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ui.util.ViewFadeListener;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import app.dallebex.FrameFilterPredicate;


import ui.util.FilteredList;
import ui.util.NamedList;

import listitem.AudioListAdapter;
import listitem.ListItem;

import lookup.ItemLookup;

public class NormeLinPanel extends AbstractToolPanel implements AudioListAdapter.OnItemClickListener {
    public HorizontalListView optionList;
    public AssetConfig assetConfig;
    public FrameSettings frameSettings;
    public boolean hasFrameSelected = false;
    /**
     * A filtered view registered as a callback on its source list. onAttached moves that
     * registration whenever the configured list changes.
     */
    public FilteredList<app.crop.items.FrameItem> frameItems = new FilteredList<>();
    public ItemLookup<FrameItem> frameAssetSource;
    public UiConfigFrame uiConfigFrame;

    @Keep
    public NormeLinPanel(StateHandler2 stateHandler) {
        super(stateHandler);
        frameSettings = stateHandler.get(FrameSettings.class);
        assetConfig = stateHandler.get(AssetConfig.class);
        frameAssetSource = assetConfig.getAssetList(FrameItem.class);
        uiConfigFrame = stateHandler.get(UiConfigFrame.class);
    }

    @Override
    public void onAttached(Context context, View view) {
        super.onAttached(context, view);
        optionList = view.findViewById(R.id.optionList);
        // The resolved aspect is stored in the transformSettings field declared below onAttached.
        transformSettings = getStateHandler().get(TransformSettings.class).resolveAspect();

        // Swap the source of the frame list and move its callback to the new source
        DataSourceArrayList frameSource = (NamedList) uiConfigFrame.frameListValue.getValue(uiConfigFrame, UiConfigFrame.PROPERTIES[0]);
        DataSourceArrayList<app.crop.items.FrameItem> oldSource = frameItems.source;
        // The callback is moved only when the source is a different instance, so attaching again
        // to the same list does not register it twice.
        if (oldSource != frameSource) {
            oldSource.removeCallback(frameItems);
            frameItems.source = frameSource;
            frameSource.addCallback(frameItems);
        }
        frameItems.filter = new FrameFilterPredicate(this, 1);
        // Syncing after the filter is set makes the visible items reflect the new predicate.
        frameItems.syncWithSource();

        AudioListAdapter adapter = new AudioListAdapter();
        adapter.setItems(frameItems);
        // The row is selected by the current frame's versioned id.
        adapter.setSelection(frameItems.getByName(frameSettings.V().getVersionedId()));
        adapter.itemClickListener = this;
        if (optionList != null) {
            optionList.setAdapter(adapter);
        }
        // Captured once per attach. If the panel opened with the none frame, the flag stays false,
        // so every click in this visit also applies the chosen frame's scale.
        hasFrameSelected = !"imgly_frame_none".equals(frameSettings.V().getVersionedId());
    }

    public AspectCropItem transformSettings;

    @Override
    public int getHistoryLevel() {
        return 1;
    }

    @Override
    public void onDetach() {
        // At detach the Q(false, true) call runs only if no real frame was chosen.
        if ("imgly_frame_none".equals(frameSettings.V().getVersionedId())) {
            frameSettings.Q(false, true);
        }
    }

    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{FrameSettings.class, LayerListSettings.class};
    }

    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_frame;
    }

    @Override
    public int onBeforeDetach(View view, boolean animated) {
        return super.onBeforeDetach(view, animated);
    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onItemClick(ListItem item) {
        // The clicked list item's key is looked up in the asset list to get the asset.FrameItem
        // that frameSettings takes.
        FrameItem frameItem = assetConfig.getAssetList(FrameItem.class).find(((app.crop.items.FrameItem) item).getKey());
        frameSettings.Z(frameItem);

        if (!hasFrameSelected) {
            // Replacing a frame that was already set keeps its current scale.
            frameSettings.a0(frameItem.scale);
        }
    }

    @Override
    public Animator createExitAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // A missing optionList gives no slide, only the fade.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0, optionList != null ? optionList.getHeight() : 0)
        );
        animatorSet.addListener(new ViewFadeListener(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    public Animator createShowAnimator(View panelView) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(panelView, "translationY", optionList != null ? optionList.getHeight() : 0, 0)
        );
        set.addListener(new ViewFadeListener(panelView));
        set.setDuration(300);
        return set;
    }
}
