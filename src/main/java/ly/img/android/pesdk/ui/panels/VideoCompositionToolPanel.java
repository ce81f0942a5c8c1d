/*
 * Drives the composition tool panel, which plays, pauses, undoes and redoes edits of the
 * multi-part video and shows elapsed and total trimmed time. The constructor takes its state
 * models from the state handler. preAttach binds the time labels and trim slider. onAttached fills
 * the shared adapter from the configured quick-option list and maps option ids to actions.
 * updateHistoryOptions and updateTimeLabels only take effect after these binding steps, because
 * each of them skips views or lists that are still null. animateVisibility keeps at most one show
 * or hide animator running, through the currentAnimator field.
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
import java.util.Objects;

import app.state2.StateHandler2;

import listitem.AudioListAdapter;
import listitem.ListItem;

import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.ui.model.state.UiConfigComposition;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.TrimSlider;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ui.util.ViewFadeListener;

import app.crop.items.GenericOption;
import app.crop.items.ToggleOption;

import kotlin.jvm.internal.Reflection;

public class VideoCompositionToolPanel extends AbstractToolPanel {

    public final VideoCompositionSettings compositionSettings;
    public final TrimSettings trimSettings;
    public final VideoState videoState;

    public TextView currentTimeView;
    public TextView durationView;
    /**
     * Stays null until onAttached finds the quick option list view, and updateHistoryOptions does
     * nothing while it is null; it is the same list instance handed to the adapter.
     */
    public ArrayList<GenericOption> quickOptions;
    public final UiConfigComposition uiConfigComposition;
    /**
     * The animator most recently started by animateVisibility, kept so the next call can cancel it
     * before starting another.
     */
    public Animator currentAnimator;
    /**
     * Created once here and reused on every attach, so the items and click listener are replaced
     * on each onAttached.
     */
    public AudioListAdapter quickOptionAdapter;
    public final LoadState loadState;

    @Keep
    public VideoCompositionToolPanel(StateHandler2 stateHandler) {
        super(stateHandler);
        compositionSettings = stateHandler.getStateModel(VideoCompositionSettings.class);
        trimSettings = stateHandler.getStateModel(TrimSettings.class);
        videoState = stateHandler.getStateModel(VideoState.class);
        loadState = stateHandler.getStateModel(LoadState.class);
        uiConfigComposition = stateHandler.getStateModel(UiConfigComposition.class);
        quickOptionAdapter = new AudioListAdapter();
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Reads the part list while holding the read lock, and the finally block releases it even if
     * reading throws. For example, with no parts and a source of type EMPTY the result is false;
     * with no parts and a null source it is true.
     */
    @Override
    public boolean canDetach() {
        compositionSettings.acquirePartListReadLock();
        try {
            // Detaching is only prevented when there are no parts and the loaded source is empty.
            if (compositionSettings.getParts().isEmpty()) {
                VideoSource videoSource = loadState.getVideoSource();
                return !(videoSource != null && videoSource.getSourceType() == VideoSource.SOURCE_TYPE.EMPTY);
            }
            return true;
        } finally {
            compositionSettings.releasePartListReadLock();
        }
    }

    @Override
    public int getHistoryLevel() {
        // Level passed to canUndo and canRedo in updateHistoryOptions, so the undo and redo
        // toggles reflect history at this level.
        return 1;
    }

    @Override
    public Class<? extends ImglySettings>[] getHistorySettings() {
        // Generic arrays cannot be created directly, so a raw Class array is returned through an
        // unchecked conversion.
        return new Class[]{
                TrimSettings.class,
                VideoCompositionSettings.class
        };
    }

    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_video_composition;
    }

    @Override
    public final ly.img.android.ToolType feature() {
        return ly.img.android.ToolType.COMPOSITION;
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void preAttach(Context context, View view) {
        // Views not present in the layout come back null; updateTimeLabels null-checks both labels
        // for that reason.
        super.preAttach(context, view);
        durationView = view.findViewById(R.id.duration);
        currentTimeView = view.findViewById(R.id.currentTime);

        TrimSlider trimSlider = view.findViewById(R.id.trimSlider);
        if (trimSlider != null) trimSlider.setAdvancedInformationMode(true);
    }

    @Override
    public void onAttached(Context context, View panelView) {
        super.onAttached(context, panelView);

        HorizontalListView quickOptionList = panelView.findViewById(R.id.quickOptionList);
        if (quickOptionList != null) {
            // The property value is cast to DataSourceArrayList and stored in the raw-typed
            // quickOptions field, so both the panel and the adapter hold the same option objects.
            DataSourceArrayList optionList = (DataSourceArrayList) uiConfigComposition.quickOptionList.readValue(uiConfigComposition, UiConfigComposition.PROPERTIES[1]);
            quickOptions = optionList;
            quickOptionAdapter.setItems(optionList);
            quickOptionAdapter.itemClickListener = new AudioListAdapter.OnItemClickListener<ListItem>() {
                @Override
                public void onItemClick(ListItem listItem) {
                    // Items that are not a GenericOption map to -1, which matches no case, so the
                    // click does nothing.
                    int action = listItem instanceof GenericOption ? ((GenericOption) listItem).id : -1;
                    // 0: play/pause, 1: undo, 2: redo
                    switch (action) {
                        case 0:
                            if (videoState.isPlaying) {
                                videoState.stopPlayback();
                            } else {
                                videoState.startPlayback();
                            }
                            break;
                        case 1:
                            undoLocalState();
                            break;
                        case 2:
                            redoLocalState();
                            break;
                    }
                }
            };
            quickOptionList.setAdapter(quickOptionAdapter);
        }
    }

    /**
     * Sets enabled on each ToggleOption: id 0 follows isPlaying, ids 1 and 2 follow canUndo and
     * canRedo at history level 1, and any other id is disabled. Each toggle is then refreshed in
     * the adapter, and options that are not toggles are left untouched.
     */
    public void updateHistoryOptions(final HistoryState historyState) {
        if (quickOptions != null) for (GenericOption option : quickOptions) {
            if (option instanceof ToggleOption) {
                final boolean enAbleOption;
                final ToggleOption toggleOption = ((ToggleOption) option);
                switch (toggleOption.id) {
                    case 0:
                        enAbleOption = videoState.isPlaying;
                        break;
                    case 1:
                        enAbleOption = historyState.canUndo(getHistoryLevel());
                        break;
                    case 2:
                        enAbleOption = historyState.canRedo(getHistoryLevel());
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
        // Fades from opaque to transparent while sliding down by the panel height, both over 300
        // ms. The height is read when the animator is built, so before layout it is 0 and only the
        // fade shows.
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f);
        ObjectAnimator translateY1 = ObjectAnimator.ofFloat(panelView, "translationY", 0f,
                panelView.getHeight());
        animatorSet.playTogether(alpha1, translateY1);
        animatorSet.addListener(new ViewFadeListener(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    public Animator createShowAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The reverse of the exit animator: it slides up from the panel height to 0 while fading
        // in.
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f);
        ObjectAnimator translateY1 = ObjectAnimator.ofFloat(panelView, "translationY", panelView.getHeight(),
                0f);
        animatorSet.playTogether(alpha1, translateY1);
        animatorSet.addListener(new ViewFadeListener(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    public final void animateVisibility(UiStateMenu menu) {
        // Cancelling first stops two animators from writing alpha and translationY to toolView at
        // the same time.
        Animator currentAnimator = this.currentAnimator;
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        Animator animator;
        // Show the panel while it is the current menu tool, otherwise hide it slower.
        if (Objects.equals(menu.getCurrentPanel(), this)) {
            animator = createShowAnimator(toolView);
        } else {
            animator = createExitAnimator(toolView);
            // The exit duration of 300 ms becomes 600 ms here.
            animator.setDuration(animator.getDuration() * 2);
        }
        this.currentAnimator = animator;
        animator.start();
    }

    @Override
    public void onDetachPrevented(Boolean preventDetachCalledBefore) {
        // The menu state is looked up by its Kotlin class key and closed once the super call has
        // handled the prevented detach.
        super.onDetachPrevented(preventDetachCalledBefore);
        ((UiStateMenu) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiStateMenu.class))).close();
    }


    /**
     * Times are in nanoseconds and both are clamped at zero. The current time is measured from the
     * trim start limit. The total is the clamped end time, or the full video duration when the
     * clamped end is negative, minus that start.
     */
    public void updateTimeLabels() {
        long endTime = videoState.presentationTime - trimSettings.getStartTimeLimit();
        endTime = endTime < 0 ? 0 : endTime;

        long totalTime = (trimSettings.getClampedEndTime() < 0 ? videoState.getVideoDuration() : trimSettings.getClampedEndTime()) - trimSettings.getStartTimeLimit();
        totalTime = totalTime < 0 ? 0 : totalTime;

        {
            TextView textView = currentTimeView;
            if (textView != null) {
                // The cast to long truncates to whole seconds before the minute split: 125.7e9 ns
                // gives s = 125, m = floor(125 / 60) = 2 and s = 125 - 120 = 5, so the formatted
                // values are 2 and 5.
                float s = (long) (endTime / 1E9);
                long m = (long) Math.floor(s / 60f);
                s = s - m * 60f;
                textView.setText(textView.getResources().getString(R.string.vesdk_trim_current_time, m, (long) s));
            }
        }

        {
            TextView textView = durationView;
            if (textView != null) {
                // Same minute and second split as above, applied to the total trimmed length.
                float s = (long) (totalTime / 1E9);
                long m = (long) Math.floor(s / 60f);
                s = s - m * 60f;
                textView.setText(textView.getResources().getString(R.string.vesdk_trim_duration, m, (long) s));
            }
        }
    }
}
