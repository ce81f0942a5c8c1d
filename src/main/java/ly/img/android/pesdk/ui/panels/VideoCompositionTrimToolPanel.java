/*
 * Drives the trim panel for one part of a video composition, namely the part held as the
 * composition's first part. preAttach hands that part to the trim slider, and onAttached builds a
 * fresh adapter whose options either toggle playback or remove the part. Removing the part swaps
 * any read locks for the write lock, then sends change notifications, recomputes start times and
 * accepts the menu. onDetach clears the selected part and announces it. updateTimeLabels shows
 * times relative to that part's trim range and skips everything when no part is selected.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.state2.StateHandler2;

import listitem.AudioListAdapter;
import listitem.ListItem;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigComposition;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.TrimSlider;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ui.util.ViewFadeListener;

import app.crop.items.GenericOption;
import app.crop.items.ToggleOption;

public class VideoCompositionTrimToolPanel extends AbstractToolPanel {

    public final VideoCompositionSettings compositionSettings;
    public final TrimSettings trimSettings;
    public final VideoState videoState;
    public final UiConfigComposition uiConfigComposition;

    public TextView currentTimeView;
    public TextView durationView;
    public ArrayList<GenericOption> quickOptions;
    public AudioListAdapter quickOptionAdapter;
    /**
     * Used to accept the menu after the remove option runs, whether or not a part was removed.
     */
    public final UiStateMenu uiStateMenu;

    @Keep
    public VideoCompositionTrimToolPanel(StateHandler2 stateHandler) {
        super(stateHandler);
        compositionSettings = stateHandler.getStateModel(VideoCompositionSettings.class);
        trimSettings = stateHandler.getStateModel(TrimSettings.class);
        videoState = stateHandler.getStateModel(VideoState.class);
        uiStateMenu = stateHandler.getStateModel(UiStateMenu.class);
        uiConfigComposition = stateHandler.getStateModel(UiConfigComposition.class);
        quickOptionAdapter = new AudioListAdapter();
    }

    @Override
    public boolean isCancelable() {
        return false;
    }


    @Override
    public Class<? extends Settings<?>>[] getHistorySettings() {
        // An empty array, so this panel reports no settings classes for history.
        return new Class[0];
    }


    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_video_composition_trim;
    }

    @Override
    public final ly.img.android.ToolType feature() {
        return ly.img.android.ToolType.TRIM;
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void onDetach() {
        // The selection is cleared and announced before the super call, so listeners see no
        // selected video by the time detaching proceeds.
        compositionSettings.setFirstPart(null);
        compositionSettings.notifyStateChange("VideoCompositionSettings.VIDEO_SELECTED", false);
        super.onDetach();
    }

    @Override
    public void preAttach(Context context, View view) {
        super.preAttach(context, view);
        TrimSlider trimSlider = view.findViewById(R.id.trimSlider);
        if (trimSlider != null) trimSlider.setAdvancedInformationMode(true);
        // The slider receives the current first part, which may be null.
        if (trimSlider != null) trimSlider.setSelectedVideo(compositionSettings.getFirstPart());
        durationView = view.findViewById(R.id.duration);
        currentTimeView = view.findViewById(R.id.currentTime);
    }

    @Override
    public void onAttached(Context context, View panelView) {
        super.onAttached(context, panelView);

        HorizontalListView quickOptionList = panelView.findViewById(R.id.quickOptionList);
        if (quickOptionList != null) {
            // A new adapter replaces the one made in the constructor on every attach, and the
            // field is updated so that updateHistoryItems refreshes the adapter actually set on
            // the list.
            AudioListAdapter listAdapter = quickOptionAdapter = new AudioListAdapter();
            DataSourceArrayList optionList = (DataSourceArrayList) uiConfigComposition.quickOptionListTrimView.readValue(uiConfigComposition, UiConfigComposition.PROPERTIES[2]);
            quickOptions = optionList;
            listAdapter.setItems(optionList);
            listAdapter.itemClickListener = new AudioListAdapter.OnItemClickListener<ListItem>() {
                @Override
                public void onItemClick(ListItem listItem) {
                    int action = listItem instanceof GenericOption ? ((GenericOption) listItem).id : -1;
                    // 2: play/pause, 3: remove the selected video
                    switch (action) {
                        case 2:
                            if (videoState.isPlaying) {
                                videoState.stopPlayback();
                            } else {
                                videoState.startPlayback();
                            }
                            break;
                        case 3:
                            VideoCompositionSettings settings = compositionSettings;
                            VideoCompositionSettings.VideoPartNode selectedVideo = settings.getFirstPart();
                            if (selectedVideo != null) {
                                ReentrantReadWriteLock lock = settings.getPartListLock();
                                ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
                                // Release held read locks before taking the write lock, restore them afterwards.
                                int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
                                for (int i = 0; i < readHoldCount; i++) {
                                    readLock.unlock();
                                }
                                ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
                                writeLock.lock();
                                try {
                                    settings.getParts().remove(selectedVideo);
                                } finally {
                                    // The read holds are taken back before the write lock is
                                    // released, which the lock allows as a downgrade, so the
                                    // caller ends holding exactly the read locks it started with.
                                    for (int i = 0; i < readHoldCount; i++) {
                                        readLock.lock();
                                    }
                                    writeLock.unlock();
                                }
                                // Listeners are notified only after the write lock is released,
                                // and removal is announced before the list change.
                                settings.notifyStateChange("VideoCompositionSettings.VIDEO_REMOVED", false);
                                settings.notifyStateChange("VideoCompositionSettings.VIDEO_LIST_CHANGED", false);
                                // Start times are recomputed once the part is gone from the list.
                                settings.updateVideoStartTime();
                            }
                            uiStateMenu.accept();
                            break;
                    }
                }
            };
            quickOptionList.setAdapter(listAdapter);
        }
    }

    /**
     * Only the option with id 2 can be enabled, following isPlaying; every other toggle is
     * disabled and each toggle is refreshed in the adapter.
     */
    public void updateHistoryItems(final HistoryState historyState) {
        if (quickOptions != null) for (GenericOption option : quickOptions) {
            if (option instanceof ToggleOption) {
                final boolean enAbleOption;
                final ToggleOption toggleOption = ((ToggleOption) option);
                switch (toggleOption.id) {
                    case 2:
                        enAbleOption = videoState.isPlaying;
                        break;
                    default:
                        enAbleOption = false;
                }
                toggleOption.enabled = enAbleOption;
                quickOptionAdapter.refreshItem(option);
            }
        }
    }

    @Override
    public Animator createExitAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f);
        ObjectAnimator translateY1 = ObjectAnimator.ofFloat(panelView, "translationY", 0f,
                panelView.getHeight());
        animatorSet.playTogether(alpha1, translateY1);
        animatorSet.addListener(new ViewFadeListener(panelView));
        // Hiding takes 600 ms, twice the 300 ms used for showing.
        animatorSet.setDuration(600);
        return animatorSet;
    }

    @Override
    public Animator createShowAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f);
        ObjectAnimator translateY1 = ObjectAnimator.ofFloat(panelView, "translationY", panelView.getHeight(),
                0f);
        animatorSet.playTogether(alpha1, translateY1);
        animatorSet.addListener(new ViewFadeListener(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    public void updateTimeLabels() {
        final VideoCompositionSettings.VideoPartNode part = compositionSettings.getFirstPart();
        if (part != null) {
            // The elapsed time is the presentation time mapped into the part's source time, minus
            // the part's trim start. It is clamped at 0, so before the trim start it reads 0.
            long endTime = VideoCompositionSettings.VideoPartNode.toSourceTime(part, videoState.presentationTime, false) - part.getTrimStart();
            endTime = endTime < 0 ? 0 : endTime;

            // The part's trim end minus the global trim start limit, clamped at 0 and in
            // nanoseconds.
            long totalTime =  part.getTrimEnd() - trimSettings.getStartTimeLimit();
            totalTime = totalTime < 0 ? 0 : totalTime;

            {
                TextView textView = currentTimeView;
                if (textView != null) {
                    // Truncated to whole seconds, then split: 61.9e9 ns gives s = 61, m = 1 and s
                    // = 1.
                    float s = (long) (endTime / 1E9);
                    long m = (long) Math.floor(s / 60f);
                    s = s - m * 60f;
                    textView.setText(textView.getResources().getString(R.string.vesdk_trim_current_time, m, (long) s));
                }
            }

            {
                TextView textView = durationView;
                if (textView != null) {
                    float s = (long) (totalTime / 1E9);
                    long m = (long) Math.floor(s / 60f);
                    s = s - m * 60f;
                    textView.setText(textView.getResources().getString(R.string.vesdk_trim_duration, m, (long) s));
                }
            }
        }
    }
}
