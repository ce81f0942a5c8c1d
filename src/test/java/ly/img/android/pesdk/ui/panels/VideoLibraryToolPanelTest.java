/*
 * Opens a VideoLibraryToolPanel in a video-mode PanelEditor and checks its visibility, its tool
 * registration and how choosing a pack fills its clip list. setUp idles the main looper after
 * opening so posted attach work has run before a test reads the panel. Pack and clip items are
 * built from hand-written Parcels, because their constructors read from one. The order of the
 * writes in each parcel must match the order of the reads. The static VESDK licence is reset after
 * each test.
 */
package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.crop.items.AddVideoClipItem;
import app.crop.items.PackItem;
import app.crop.items.VideoClipItem;
import app.state2.StateHandler2;

import com.viddy_videoeditor.R;

import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * The video library panel as the tool container attaches it: it is shown once attached, and a
 * chosen pack lists its clips at the expand view's resting height.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryToolPanelTest {
    private VideoLibraryToolPanel panel;
    private StateHandler2 handler;

    @Before
    public void setUp() throws Exception {
        // The editor stays local; only its handler and the opened panel are kept.
        PanelEditor editor = new PanelEditor(EditorMode.VESDK);
        handler = editor.handler;

        panel = editor.open(new VideoLibraryToolPanel(handler));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void restoreLicence() {
        // vesdkActive is static, so it is reset to keep one test's licence out of the next.
        LicenseManager.vesdkActive = LicenseManager.vesdkLicense;
    }

    @Test
    public void attachedPanelIsShown() {
        assertEquals(View.VISIBLE, panel.getPanelView().getVisibility());
    }

    @Test
    public void theComposersLibraryToolOpensThePanel() {
        UiStateMenu menu = handler.getStateModel(UiStateMenu.class);
        // Pushing by id looks up the registered tool; the test checks the panel class of the tool
        // that ends up current.
        menu.pushTool("imgly_tool_video_library");
        assertEquals(VideoLibraryToolPanel.class, menu.getCurrentTool().panelClass);
    }

    @Test
    public void choosingAPackListsItsClipsAtTheRestingHeight() {
        Parcel clipParcel = Parcel.obtain();
        // The clip parcel holds an AddVideoClipItem's fields followed by a VideoSource, which is
        // what VideoClipItem reads.
        new AddVideoClipItem().writeToParcel(clipParcel, 0);
        clipParcel.writeParcelable(VideoSource.create(Uri.parse("file:///clip.mp4")), 0);
        // Rewinding to 0 is needed; without it the constructor would start reading after the
        // written data.
        clipParcel.setDataPosition(0);
        DataSourceArrayList<VideoClipItem> clips = new DataSourceArrayList<>();
        clips.add(new VideoClipItem(clipParcel));

        Parcel packParcel = Parcel.obtain();
        // The pack parcel holds the same item fields, then the clip list, then a layout resource
        // id.
        new AddVideoClipItem().writeToParcel(packParcel, 0);
        packParcel.writeParcelable(clips, 0);
        packParcel.writeInt(R.layout.imgly_list_item_video_clip_category_icon);
        packParcel.setDataPosition(0);

        // The expand view was dragged open by 50 pixels over its resting height.
        panel.f.restingHeight = 100;
        panel.f.extraHeight = 50;
        panel.onItemClick(new PackItem(packParcel));
        // Idling for a second also runs main-looper work posted with a delay, before the asserts
        // read the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The pack's single clip is the only item listed.
        assertEquals(1, panel.packClipAdapter.getItemCount());
        assertEquals(View.VISIBLE, panel.f.getVisibility());
        // The extra 50 pixels are expected to be gone, with the extra height back at 0.
        assertEquals(0, panel.f.extraHeight);
    }
}
