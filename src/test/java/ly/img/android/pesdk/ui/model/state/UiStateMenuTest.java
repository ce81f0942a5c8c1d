package ly.img.android.pesdk.ui.model.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.state2.StateHandler;
import app.state2.StateHandler2;
import ly.img.android.EditorMode;
import ly.img.android.LicenseManager;
import ly.img.android.PartListUtils;
import ly.img.android.ToolType;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import tools.ToolPanelEntry;

@RunWith(RobolectricTestRunner.class)
public class UiStateMenuTest {

    /** A tool of the tests; it may be told to refuse to leave. */
    public static class FirstTool extends AbstractToolPanel {
        public boolean detachAllowed = true;
        public Boolean preventedCancel;

        public FirstTool(StateHandler2 stateHandler) {
            super(stateHandler);
        }

        @Override
        public boolean canDetach() {
            return detachAllowed;
        }

        @Override
        public void onDetachPrevented(Boolean wasCancelPrevented) {
            preventedCancel = wasCancelPrevented;
        }

        @Override
        public int getLayoutResource() {
            return 0;
        }

        @Override
        public void onDetached() {
        }

        @Override
        public Animator createExitAnimator(View view) {
            return ValueAnimator.ofFloat(0f, 1f);
        }

        @Override
        public Animator createShowAnimator(View view) {
            return ValueAnimator.ofFloat(0f, 1f);
        }
    }

    public static class SecondTool extends FirstTool {
        public SecondTool(StateHandler2 stateHandler) {
            super(stateHandler);
        }
    }

    /** A tool the licence has to cover. */
    public static class FilterTool extends FirstTool {
        public FilterTool(StateHandler2 stateHandler) {
            super(stateHandler);
        }

        @Override
        public ToolType feature() {
            return ToolType.FILTER;
        }
    }

    private UiStateMenu menu;

    @Before
    public void setUp() throws Exception {
        // The ui module's events class loads the registrars; the main menu's is the one needed here.
        Class.forName("ui.maintool.MainMenuToolRegistrar");
        UiState.addEvent(new ToolPanelEntry("test_first", FirstTool.class));
        UiState.addEvent(new ToolPanelEntry("test_second", SecondTool.class));
        UiState.addEvent(new ToolPanelEntry("test_filter", FilterTool.class));
        StateHandler2 handler = new StateHandler2(RuntimeEnvironment.getApplication(), EditorMode.PESDK,
                new StateHandler(EditorMode.PESDK));
        menu = handler.getStateModel(UiStateMenu.class);
    }

    @After
    public void restoreLicence() {
        LicenseManager.pesdkActive = LicenseManager.pesdkLicense;
    }

    @Test
    public void theMainMenuStaysAtTheBottomOfTheToolStack() {
        assertTrue(menu.isOnGround());
        assertTrue(menu.getCurrentPanel() instanceof MenuToolPanel);

        menu.pushTool("test_first");
        menu.pushTool("test_second");
        // The tool on top is pushed only once.
        menu.pushTool("test_second");
        assertEquals(3, menu.toolStack.size());

        // Selecting cuts the stack back to the menu before the tool is added.
        menu.selectTool("test_first");
        assertEquals(2, menu.toolStack.size());
        assertTrue(menu.getCurrentPanel() instanceof FirstTool);

        // A tool that refuses to leave stays and hears why.
        FirstTool first = (FirstTool) menu.getCurrentPanel();
        first.detachAllowed = false;
        menu.leaveTool(true);
        assertEquals(2, menu.toolStack.size());
        assertEquals(Boolean.TRUE, first.preventedCancel);
        first.detachAllowed = true;
        menu.leaveTool(false);
        assertTrue(menu.isOnGround());

        // Leaving at the ground changes nothing; an unknown tool leads back to the ground.
        menu.leaveTool(false);
        menu.pushTool("test_first");
        menu.pushTool("test_second");
        menu.selectTool("no_such_tool");
        assertTrue(menu.isOnGround());
        assertEquals("imgly_tool_mainmenu", menu.getCurrentTool().id);
    }

    @Test
    public void withoutItsLicenceALicensedToolIsRefused() {
        menu.selectTool("test_filter");
        assertTrue(menu.isOnGround());

        PartListUtils licence = new PartListUtils(EditorMode.PESDK);
        licence.licensed = true;
        licence.features.add(ToolType.FILTER.name());
        LicenseManager.pesdkActive = licence;
        menu.selectTool("test_filter");
        assertTrue(menu.getCurrentPanel() instanceof FilterTool);
    }
}
