/*
 * Lets the user pick a filter from a list and set its intensity on a slider, with both values
 * stored in the shared FilterSettings state. When attached, the panel fills the list from the
 * UiConfigFilter items. It selects the current filter, opens the folder that holds it, and sets up
 * the 0-to-1 slider. A click on a filter item resolves it to an asset from AssetConfig. The click
 * may reset the intensity to that asset's default and animate the slider's value and neutral start
 * point. It stores the filter, then slides the slider away for the "none" filter or back in for
 * any other. Undo history for this panel covers FilterSettings only.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import app.crop.items.FilterItem;
import app.crop.items.FolderItem;
import app.crop.items.KeyedItem;
import app.crop.items.ThumbnailItem;

import app.state2.StateHandler2;

import com.viddy_videoeditor.R;

import listitem.AudioListAdapter;
import listitem.ListItem;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;

import ui.util.NamedList;
import ui.util.ViewFadeListener;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class FilterToolPanel extends AbstractToolPanel implements AudioListAdapter.OnItemClickListener, SeekSlider.SeekListener {

    public AudioListAdapter adapter;
    public HorizontalListView optionList;
    public SeekSlider seekBar;
    public AssetConfig assetConfig;

    public FilterSettings filterSettings;


    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        // Only FilterSettings is recorded in history for this panel, so filter and intensity
        // changes are undone together.
        return new Class[]{FilterSettings.class};
    }

    @Keep
    public FilterToolPanel(StateHandler2 stateHandler2) {
        super(stateHandler2);
        // Both state models are fetched once here and shared by onAttached and onItemClick.
        this.filterSettings = stateHandler2.getStateModel(FilterSettings.class);
        this.assetConfig = stateHandler2.getStateModel(AssetConfig.class);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_filter;
    }


    @Override
    public void onAttached(Context context, View panelLayout) {
        super.onAttached(context, panelLayout);

        seekBar = panelLayout.findViewById(R.id.seekBar);
        optionList = panelLayout.findViewById(R.id.optionList);

        UiConfigFilter optionConfig = getStateHandler().getStateModel(UiConfigFilter.class);
        NamedList<KeyedItem> stickers = optionConfig.items;
        adapter = new AudioListAdapter();
        adapter.setItems(stickers);
        adapter.itemClickListener = this;
        // The current filter's id is looked up among the configured items; when no item matches,
        // the result is null, the folder search is skipped and nothing is selected.
        KeyedItem _selectedItem = (KeyedItem) stickers.findByName(filterSettings.getFilter().id, true);
        AudioListAdapter adapter = this.adapter;
        if (adapter.dataSource != null) {
            // The old selection is refreshed before selectedItem changes and the new one after, so
            // both rows redraw their selected state.
            adapter.refreshItem(adapter.getSelection(), new Object());
            if (_selectedItem instanceof KeyedItem) {
                // Only the first folder whose items contain the selected key is opened; the
                // labelled break stops the search there.
                int h = adapter.dataSource.getCount();

                // Open the folder that contains the selected item.
                foundRootFolderLoop:
                for (int i = 0; i < h; i++) {
                    // Every entry in the data source is cast to ThumbnailItem, so a
                    // non-ThumbnailItem entry throws ClassCastException here.
                    ThumbnailItem b = (ThumbnailItem) adapter.dataSource.getItem(i);
                    if (b instanceof FolderItem) {
                        FolderItem fi = (FolderItem) b;
                        if ((fi.items.getByName(_selectedItem.getKey())) != null) {
                            adapter.dataSource.openFolder(fi);
                            break foundRootFolderLoop;
                        }
                    }
                }
            }

            adapter.selectedItem = _selectedItem;
            adapter.refreshItem(adapter.getSelection(), new Object());
        }
        optionList.setAdapter(this.adapter);
        // The selection is applied again after setAdapter, and the list then scrolls so the
        // selected item sits at the start with zero offset.
        adapter.setSelection(_selectedItem);

        optionList.scrollItemToPositionWithOffset(_selectedItem, 0);
        if (seekBar != null) {
            // A 0-to-1 range in 255 steps gives a step of 1/255, about 0.0039, per slider notch.
            seekBar.min = 0.0F;
            seekBar.max = 1.0F;
            seekBar.setSteps(255);
            seekBar.setValue(filterSettings.getFilterIntensity());
            seekBar.setOnSeekBarChangeListener(this);
            // The slider starts pushed down by its own height when no filter is applied;
            // onItemClick animates it back into place.
            if (FilterAsset.NONE.equals(filterSettings.getFilter())) {
                seekBar.setTranslationY(seekBar.getHeight());
            }
        }

    }


    @Override
    public void onDetached() {
    }

    @Override
    public void onProgressChanged(SeekSlider seekSlider, float v) {
        // Each slider movement writes the intensity straight into FilterSettings.
        filterSettings.setFilterIntensity(v);
    }

    @Override
    public void onStopTrackingTouch(SeekSlider seekSlider, float v) {

    }

    @Override
    public void onItemClick(ListItem itemInterface) {

        // The cast assumes every list item is a KeyedItem; only FilterItems act, so clicks on
        // other item kinds, such as folders, change nothing here.
        KeyedItem keyedItem = (KeyedItem) itemInterface;

        if (keyedItem instanceof FilterItem) {
            // Resolving against AssetConfig's filter assets can give null, and then the click does
            // nothing.
            FilterAsset filter = keyedItem.resolve(assetConfig.getAssetList(FilterAsset.class));

            if (filter != null) {
                FilterAsset currentFilter = filterSettings.getFilter();
                float newStart = filter.getDefaultIntensity();
                if (seekBar != null) {
                    seekBar.setSnapValue(newStart);
                    float oldStart = currentFilter.getDefaultIntensity();

                    // The intensity is reset only when the two filters' default intensities differ
                    // and a slider exists. For example, going from a filter with default 0.75 to
                    // one with default 0.5 sets the intensity to 0.5 and animates the slider value
                    // to it. Two filters that both default to 0.75 keep the user's current value,
                    // and only the neutral start point changes, without animation.
                    if (newStart != oldStart) {
                        seekBar.setSnapValue(newStart);
                        filterSettings.setFilterIntensity(newStart);
                        float end = filter.getNeutralStartPoint();

                        if (seekBar != null) {
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(new Animator[]{
                                    ObjectAnimator.ofFloat(seekBar,
                                            "neutralStartPoint",
                                            new float[]{seekBar.getNeutralStartPoint(), end}),
                                    ObjectAnimator.ofFloat(seekBar,
                                            "value",
                                            new float[]{seekBar.getValue(), newStart})});
                            animatorSet.start();
                        }
                    } else {
                        seekBar.setNeutralStartPoint(filter.getNeutralStartPoint());
                    }
                }
                // The filter is stored after any intensity reset above.
                filterSettings.setFilter(filter);
                optionList.scrollItemToVisibleArea(keyedItem);
                // The "none" filter fades the slider out and moves it down by its own height; any
                // other filter fades it in and moves it back to zero translation.
                boolean isNoFilter = FilterAsset.NONE.equals(filter);
                if (seekBar != null) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(new Animator[]{
                            ObjectAnimator.ofFloat(seekBar, "alpha",
                                    new float[]{seekBar.getAlpha(), isNoFilter ? 0F : 1F}),
                            ObjectAnimator.ofFloat(seekBar, "translationY",
                                    new float[]{seekBar.getTranslationY(), isNoFilter ? seekBar.getHeight() : 0F})});
                    int yOverLap = -1;
                    if (!isNoFilter) {
                        int[] location = new int[2];
                        seekBar.getLocationOnScreen(location);
                        // The translation is subtracted to get the slider's top at zero
                        // translation. For example, a slider drawn at screen y 1800 with
                        // translationY 120 gives 1680. A hidden slider passes -1 instead.
                        yOverLap = (int) (location[1] - seekBar.getTranslationY());
                    }

                    updateStageOverlapping(yOverLap);

                    animatorSet.addListener(new ViewFadeListener(seekBar));
                    animatorSet.start();
                }
            }
        }
    }


    @Override
    public Animator createExitAnimator(View rootView) {
        // The exit animation slides the panel down by the option list's height while fading it out
        // over 300 ms; createShowAnimator plays the same motion in reverse.
        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 0, optionList.getHeight());
        ObjectAnimator exitAlphaAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(exitAlphaAnimator, exitAnimator);
        animatorSet.addListener(new ViewFadeListener(rootView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    public Animator createShowAnimator(View rootView) {
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(rootView, "translationY", optionList.getHeight(), 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, translationYAnimator);
        animatorSet.addListener(new ViewFadeListener(rootView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

}
