/*
 * Runs the main menu: a tool list that selects a tool through UiStateMenu, and an optional
 * quick-option row for undo, redo, play/pause and mute. Tool clicks go to onItemClick, and clicks
 * in the quick row go to the inner MenuItemClickListener. updateItemStates sets the toggle flags
 * from history, playback and mute state. onAttached calls it once after the lists are built, and
 * it only acts when the layout contains a quick list.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.viddy_videoeditor.R;

import java.util.ArrayList;

import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ui.util.ViewFadeListener;

import app.crop.items.ToggleOption;
import app.crop.items.ToolItem;
import app.crop.items.GenericOption;

import listitem.ListItem;
import listitem.AudioListAdapter;

public class MenuToolPanel extends AbstractToolPanel implements AudioListAdapter.OnItemClickListener {
    public final UiStateMenu uiStateMenu;
    public final UiConfigMainMenu uiConfigMainMenu;
    public final VideoState videoState;
    public final TrimSettings trimSettings;
    public final HistoryState historyState;
    /**
     * Despite its name, this adapter holds the quick options; the tool list adapter is a local
     * variable in onAttached.
     */
    public AudioListAdapter mainAdapter;
    public RecyclerView quickOptionList;
    public ArrayList<GenericOption> currentItems;

    @Keep
    public MenuToolPanel(StateHandler2 stateHandler) {
        super(stateHandler);
        uiStateMenu = stateHandler.get(UiStateMenu.class);
        uiConfigMainMenu = stateHandler.get(UiConfigMainMenu.class);
        videoState = stateHandler.get(VideoState.class);
        trimSettings = stateHandler.get(TrimSettings.class);
        historyState = stateHandler.get(HistoryState.class);
    }

    @Override
    public void onAttached(Context context, View view) {
        super.onAttached(context, view);

        UiConfigMainMenu mainMenuSettings = getStateHandler().get(UiConfigMainMenu.class);

        HorizontalListView optionList = view.findViewById(R.id.optionList);

        AudioListAdapter adapter = new AudioListAdapter();
        adapter.setItems(mainMenuSettings.getToolList());
        adapter.itemClickListener = MenuToolPanel.this;
        optionList.setAdapter(adapter);

        // The quick row is optional. Without it, mainAdapter and currentItems stay null and
        // updateItemStates does nothing.
        quickOptionList = (HorizontalListView) view.findViewById(R.id.quickOptionList);
        if (quickOptionList != null) {
            mainAdapter = new AudioListAdapter();
            currentItems = uiConfigMainMenu.getQuickOptionsList();
            mainAdapter.setItems(currentItems);
            mainAdapter.itemClickListener = new MenuItemClickListener();
            quickOptionList.setAdapter(mainAdapter);
        }

        updateItemStates();
    }

    @Override
    public int getHistoryLevel() {
        // Level 0 is the history level that updateItemStates checks with canUndo(0) and
        // canRedo(0).
        return 0;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_menu;
    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onItemClick(ListItem item) {
        ToolItem option = (ToolItem) item;
        // The cast expects only ToolItem entries in the tool list; a null item is skipped.
        if (option != null) uiStateMenu.selectTool(option.key);
    }

    @Override
    public Animator createExitAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0, panelView.getHeight())
        );
        animatorSet.addListener(new ViewFadeListener(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    public Animator createShowAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(panelView, "translationY", panelView.getHeight(), 0)
        );
        animatorSet.addListener(new ViewFadeListener(panelView));
        // A duration of 0 makes the menu appear at once, while the exit takes 300 ms.
        animatorSet.setDuration(0);
        return animatorSet;
    }

    /**
     * Undo (0) uses canUndo(0), redo (1) uses canRedo(0), 2 follows videoState.isPlaying and 3
     * follows trimSettings.isMuted(). For 2 and 3 the flag mirrors the state the click flips.
     */
    public void updateItemStates() {
        if (currentItems != null) {
            for (GenericOption item : currentItems) {
                if (item instanceof ToggleOption) {
                    // Option ids as handled in MenuItemClickListener
                    ((ToggleOption) item).enabled =
                            ((item.id == 1
                                    && historyState.canRedo(0)) ||
                                    (((ToggleOption) item).id == 0
                                            && historyState.canUndo(0)) ||
                                    (((ToggleOption) item).id == 3
                                            && trimSettings.isMuted()) ||
                                    (((ToggleOption) item).id == 2
                                            && videoState.isPlaying));
                    // Every toggle is recomputed and redrawn, so a ToggleOption with an id outside
                    // 0 to 3 always ends up disabled.
                    mainAdapter.refreshItem(((ToggleOption) item));
                }
            }
        }
    }

    /**
     * A separate listener keeps quick-row clicks apart from tool-list clicks, since both adapters
     * call onItemClick. It does not call updateItemStates itself.
     */
    public class MenuItemClickListener implements AudioListAdapter.OnItemClickListener {

        @Override
        public void onItemClick(ListItem item) {
            // Ids other than 0 to 3 are ignored.
            int optionId = ((GenericOption) item).id;
            switch (optionId) {
                case 0:
                    MenuToolPanel.this.undoLocalState();
                    break;
                case 1:
                    MenuToolPanel.this.redoLocalState();
                    break;
                case 2:
                    if (videoState.isPlaying) {
                        // Flips playback: stop while playing, start otherwise.
                        videoState.stopPlayback();
                    } else {
                        videoState.startPlayback();
                    }
                    break;
                case 3:
                    // Flips the mute flag, for example from muted to unmuted.
                    trimSettings.setMuted(!trimSettings.isMuted());
                    break;
            }
        }
    }
}
