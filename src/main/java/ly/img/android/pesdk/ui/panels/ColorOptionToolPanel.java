/*
 * Shared machinery of the colour pickers. Subclasses supply the colour list and read and write the
 * colour. This class builds the list adapter on attach, selects the entry that matches the current
 * colour after a post, and sends taps to setColor. It subscribes to the ColorPipetteState notifier
 * on attach and, on detach, unsubscribes under the listener set's lock and turns the pipette off.
 * Between the two, each pipette event writes the picked colour into the selected pipette entry.
 * Both animations fade the panel while moving it vertically by its own height.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.viddy_videoeditor.R;

import java.util.ArrayList;

import app.crop.items.ColorItem;
import app.crop.items.ColorPipetteItem;
import app.state2.StateHandler2;

import listitem.AudioListAdapter;
import listitem.ListItem;

import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.DelayedEnumDispatcher;

import ui.util.ViewFadeListener;

/**
 * Base of the colour pickers: lists the colours of getColorList(), shows the current one selected
 * and hands a chosen one to setColor(). The pipette entry turns on the colour pipette on the image;
 * each colour it picks goes to setColor() while the entry stays chosen.
 */
public abstract class ColorOptionToolPanel extends AbstractToolPanel
        implements AudioListAdapter.OnItemClickListener, DelayedEnumDispatcher.EnumListener {

    public HorizontalListView optionList;
    public AudioListAdapter colorListAdapter;
    /**
     * Fetched once in the constructor; the click handler, the event path and onDetached all read
     * or switch it.
     */
    public final ColorPipetteState colorPipetteState;

    public ColorOptionToolPanel(StateHandler2 stateHandler) {
        super(stateHandler);
        colorPipetteState = stateHandler.getStateModel(ColorPipetteState.class);
    }

    public abstract ArrayList<ColorItem> getColorList();

    public abstract void setColor(int color);

    public abstract int getColor();

    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_color;
    }

    @Override
    public void onAttached(Context context, View panelView) {
        super.onAttached(context, panelView);
        optionList = panelView.findViewById(R.id.optionList);
        colorListAdapter = new AudioListAdapter();
        colorListAdapter.setItems(getColorList());
        colorListAdapter.itemClickListener = this;
        optionList.setAdapter(colorListAdapter);

        // The subclasses find their layer after this returns, so the current colour is read then.
        optionList.post(() -> {
            // findColorItem returns null when no listed colour equals the current one, and that
            // null is what then reaches setSelection and scrollItemToVisibleArea.
            ColorItem current = findColorItem(getColor());
            colorListAdapter.setSelection(current);
            optionList.scrollItemToVisibleArea(current);
        });
        // Added after the adapter exists; onDetached takes this same listener out again.
        colorPipetteState.notifier.listeners.add(this);
    }

    /**
     * The listed colour equal to the given one; the pipette entry is never a match.
     */
    public ColorItem findColorItem(int color) {
        for (ColorItem item : getColorList()) {
            // Colours are compared as packed ints, so the first exact match is returned and later
            // duplicates are never reached.
            if (!(item instanceof ColorPipetteItem) && item.getColorValue().getColor() == color) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(ListItem item) {
        ColorItem colorItem = (ColorItem) item;
        // Tapping the pipette entry turns the pipette on and tapping any other entry turns it off;
        // in both cases the tapped entry's colour is applied right away.
        colorPipetteState.setActive(colorItem instanceof ColorPipetteItem, true);
        setColor(colorItem.getColorValue().getColor());
    }

    /**
     * A colour the pipette picked: it becomes the pipette entry's colour and, while that entry is
     * chosen, the current colour.
     */
    @Override
    public void onEvent(Enum what) {
        // The event kind is ignored. Before onAttached the adapter is null, so the event does
        // nothing.
        ListItem selected = colorListAdapter != null ? colorListAdapter.getSelection() : null;
        if (selected instanceof ColorPipetteItem) {
            ((ColorPipetteItem) selected).pickColor.argb = colorPipetteState.lastIndex;
            colorListAdapter.refreshItem(selected);
            setColor(colorPipetteState.lastIndex);
        }
    }

    @Override
    public void onDetached() {
        DelayedEnumDispatcher.EnumListenerSet listeners = colorPipetteState.notifier.listeners;
        // Removal happens while the set's lock is held, and the finally block releases the lock
        // even if remove throws.
        listeners.lock.lock();
        try {
            listeners.callbacks.remove(this);
        } finally {
            listeners.lock.unlock();
        }
        // Leaving the panel always switches the pipette off, whatever entry was chosen.
        colorPipetteState.setActive(false, true);
    }

    @Override
    public Animator createShowAnimator(View panelView) {
        // Fades in while rising from one panel height below its place, over ANIMATION_DURATION.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(panelView, "translationY", panelView.getHeight(), 0f));
        animatorSet.addListener(new ViewFadeListener(panelView));
        animatorSet.setDuration(ANIMATION_DURATION);
        return animatorSet;
    }

    @Override
    public Animator createExitAnimator(View panelView) {
        // Mirror of the show animation: fades out while sinking by the panel's height.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, panelView.getHeight()));
        animatorSet.addListener(new ViewFadeListener(panelView));
        animatorSet.setDuration(ANIMATION_DURATION);
        return animatorSet;
    }
}
