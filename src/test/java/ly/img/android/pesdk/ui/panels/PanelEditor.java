package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.crop.items.GenericOption;
import app.state2.StateHandler;
import app.state2.StateHandler2;
import editor.ui.BaseEditorActivity;
import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;
import ly.img.android.ToolType;

/**
 * The panel tests' editor: a bare editor activity of the mode, behind a test-made licence with
 * every tool, whose container the panels attach to as the tool container attaches them. The tests
 * restore the licence after.
 */
final class PanelEditor {
    final BaseEditorActivity activity;
    final StateHandler2 handler;
    final RelativeLayout container;

    PanelEditor(EditorMode mode) throws Exception {
        // The main menu is the bottom of every tool stack.
        Class.forName("ui.maintool.MainMenuToolRegistrar");
        Class.forName("ui.maintool.ToolPanelRegistrar");
        PartListUtils licence = new PartListUtils(mode);
        licence.licensed = true;
        for (ToolType tool : ToolType.values()) {
            licence.features.add(tool.name());
        }
        if (mode == EditorMode.PESDK) {
            LicenseManager.pesdkActive = licence;
        } else {
            LicenseManager.vesdkActive = licence;
        }

        Bundle settings = new Bundle();
        settings.putParcelable("BUNDLE", new StateHandler(mode));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseEditorActivity.class)
                .putExtra("SETTINGS_LIST", settings);
        activity = Robolectric.buildActivity(BaseEditorActivity.class, intent).setup().get();
        handler = activity.getStateHandler();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Attaches the panel and waits until it is initiated.
     */
    <T extends AbstractToolPanel> T open(T panel) throws InterruptedException {
        panel.attach(container);
        return initiated(panel);
    }

    /**
     * Waits until the panel is initiated.
     */
    static <T extends AbstractToolPanel> T initiated(T panel) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!panel.isInitiated()) {
            if (System.currentTimeMillis() > deadline) {
                fail("panel not attached");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return panel;
    }

    /**
     * The option of the list with the id.
     */
    static GenericOption option(Iterable<? extends GenericOption> options, int id) {
        for (GenericOption option : options) {
            if (option.id == id) {
                return option;
            }
        }
        throw new AssertionError("no option " + id);
    }
}
