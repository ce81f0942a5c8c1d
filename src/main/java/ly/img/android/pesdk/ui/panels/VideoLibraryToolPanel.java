/*
 * Builds the library panel from state models fetched through the state handler, and sends taps
 * from both of its lists to one handler. onAttached fills the main list with a gallery pick entry
 * followed by the configured clip lists. It also wires a second list, empty at first, for a pack's
 * clips. onItemClick branches on the tapped item's type: the pick entry launches the system picker
 * with its result going to a listener, a clip goes to a VideoSourceUpdater, and a pack fills the
 * second list and reveals the expand view. The show and exit animators fade and slide the whole
 * panel.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import java.util.ArrayList;
import java.util.List;

import app.crop.items.AddVideoClipItem;
import app.crop.items.KeyedItem;
import app.crop.items.PackItem;
import app.crop.items.VideoClipItem;
import app.dallebex.ExpandViewCollapser;
import app.dallebex.VideoLibraryResultListener;
import app.dallebex.VideoSourceUpdater;
import app.state2.StateHandler2;

import listitem.AudioListAdapter;
import listitem.ListItem;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.VerticalListView;

import ui.util.ViewFadeListener;

/**
 * The video library: the clips and clip packs of UiConfigVideoLibrary and an item that picks videos
 * from the gallery. A chosen pack shows its clips in the expand view above; a chosen clip is added
 * to the composition and the tool is left.
 */
public class VideoLibraryToolPanel extends AbstractToolPanel implements AudioListAdapter.OnItemClickListener<ListItem> {

    public final UiStateMenu c;
    public final VideoCompositionSettings d;
    public final UiConfigVideoLibrary uiConfigVideoLibrary;
    public AudioListAdapter clipAdapter;
    public DraggableExpandView f;
    public AudioListAdapter packClipAdapter;

    @Keep
    public VideoLibraryToolPanel(StateHandler2 stateHandler) {
        super(stateHandler);
        c = stateHandler.getStateModel(UiStateMenu.class);
        d = stateHandler.getStateModel(VideoCompositionSettings.class);
        // The config supplies the clip lists that onAttached places after the pick entry.
        uiConfigVideoLibrary = stateHandler.getStateModel(UiConfigVideoLibrary.class);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.imgly_panel_tool_video_library;
    }

    @Override
    public ToolType feature() {
        return ToolType.VIDEO_LIBRARY;
    }

    @Override
    public void onAttached(Context context, View panelView) {
        super.onAttached(context, panelView);
        // Each list is set up only if the layout contains it, so a layout without one leaves the
        // matching adapter null; onItemClick checks packClipAdapter for that reason.
        HorizontalListView clipList = panelView.findViewById(R.id.optionList);
        if (clipList != null) {
            List<ListItem> items = new ArrayList<>();
            // The pick entry is added first, so it sits at the start of the list ahead of every
            // configured clip list.
            items.add(new AddVideoClipItem());
            items.addAll(uiConfigVideoLibrary.getVideoClipLists());
            clipAdapter = new AudioListAdapter();
            clipAdapter.setItems(items);
            // Both adapters report to this panel, so onItemClick receives taps from the main list
            // and from a pack's clip list alike.
            clipAdapter.itemClickListener = this;
            clipList.setAdapter(clipAdapter);
        }
        // The expand view and its list of a pack's clips may be absent from the layout.
        f = panelView.findViewById(R.id.expandView);
        VerticalListView packClipList = panelView.findViewById(R.id.packClipList);
        if (packClipList != null) {
            // This adapter starts with no items; tapping a pack fills it.
            packClipAdapter = new AudioListAdapter();
            packClipAdapter.itemClickListener = this;
            packClipList.setAdapter(packClipAdapter);
        }
    }

    @Override
    public void onItemClick(ListItem item) {
        if (item instanceof AddVideoClipItem) {
            // ACTION_PICK over the external video store, limited to video types and allowing
            // several picks; the choice is delivered to the VideoLibraryResultListener built with
            // this panel.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*"});
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            try {
                getActivity().startActivityWithCallback(intent, new VideoLibraryResultListener(this));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.imgly_no_gallery_found, Toast.LENGTH_LONG).show();
            }
        } else if (item instanceof VideoClipItem) {
            // The clip's uri may need resolving first, which is done on the worker.
            new VideoSourceUpdater(null, null, "VideoSourceUpdater", this, (KeyedItem) item).invalidate();
        } else if (item instanceof PackItem) {
            if (packClipAdapter != null) {
                // Replaces whatever an earlier pack put in the list with this pack's clips.
                packClipAdapter.setItems(((PackItem) item).clips);
            }
            // A new pack is shown at the expand view's resting height.
            if (f != null) {
                f.setVisibility(View.VISIBLE);
                // Posted rather than run directly, so the collapse runs in a later pass of the UI
                // thread instead of inside this click.
                f.post(new ExpandViewCollapser(this));
            }
        }
    }

    @Override
    public void onDetached() {
    }

    @Override
    public Animator createShowAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Fades in while sliding up from one panel height below its place; for a panel 400 px
        // tall, translationY runs from 400 to 0.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(panelView, "translationY", panelView.getHeight(), 0f));
        animatorSet.addListener(new ViewFadeListener(panelView));
        animatorSet.setDuration(ANIMATION_DURATION);
        return animatorSet;
    }

    @Override
    public Animator createExitAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Mirrors the show animator: fades out while sliding down by the panel's height.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, panelView.getHeight()));
        animatorSet.addListener(new ViewFadeListener(panelView));
        animatorSet.setDuration(ANIMATION_DURATION);
        return animatorSet;
    }
}
