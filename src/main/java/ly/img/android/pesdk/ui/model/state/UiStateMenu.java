package ly.img.android.pesdk.ui.model.state;

import android.util.Log;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Objects;

import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

import tools.ToolPanelEntry;

/**
 * Keeps the stack of open tool panels and sends the menu events. Every event here goes out with
 * notifyStateChange(event, false).
 */
public final class UiStateMenu extends ImglyState {

    public final Lazy progressState = LazyKt.lazy(new ProgressStateProvider(this));

    public ToolStack toolStack;

    /**
     * Stack of the open tool panels; the bottom entry is the main menu.
     */
    public static final class ToolStack extends ArrayList<ToolStackEntry> {
        public final StateHandler2 settings;

        public ToolStack(StateHandler2 settings) {
            this.settings = settings;
        }

        /**
         * These overrides give false or -1 for any argument that is not a ToolStackEntry,
         * including null, without searching the list.
         */
        @Override
        public final boolean contains(Object obj) {
            if (obj instanceof ToolStackEntry) {
                return super.contains((ToolStackEntry) obj);
            }
            return false;
        }

        @Override
        public final int indexOf(Object obj) {
            if (obj instanceof ToolStackEntry) {
                return super.indexOf((ToolStackEntry) obj);
            }
            return -1;
        }

        @Override
        public final int lastIndexOf(Object obj) {
            if (obj instanceof ToolStackEntry) {
                return super.lastIndexOf((ToolStackEntry) obj);
            }
            return -1;
        }

        @Override
        public final boolean remove(Object obj) {
            if (obj instanceof ToolStackEntry) {
                return super.remove((ToolStackEntry) obj);
            }
            return false;
        }

        /**
         * Builds the panel through its constructor that takes a StateHandler2. Returns false and
         * adds nothing if the panel class is missing at runtime or the license check fails. Other
         * reflection failures are rethrown as RuntimeException.
         */
        public final boolean addTool(ToolPanelEntry tool) {
            AbstractToolPanel panelInstance = null;
            try {
                //noinspection unchecked
                panelInstance = (AbstractToolPanel) tool.panelClass.getConstructor(StateHandler2.class).newInstance(settings);
                // An unlicensed panel is dropped here, so it never reaches the stack.
                if (!panelInstance.allowedByLicense()) {
                    panelInstance = null;
                    Log.e("IMGLY", "Your license do not cover this feature");
                }
            } catch (NoClassDefFoundError exc) {
                // LOG ERROR do not crash!
                Log.e("IMGLY", "Panel class not found, you may not have included the package", exc);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }

            if (panelInstance != null) {
                return add(new ToolStackEntry(tool, panelInstance));
            }
            Log.e("IMGLY", "Panel class not found, you may not have included the package");
            return false;
        }
    }

    public static final class ToolStackEntry {
        public final ToolPanelEntry tool;
        public final AbstractToolPanel panel;

        public ToolStackEntry(ToolPanelEntry tool, AbstractToolPanel panel) {
            this.tool = tool;
            this.panel = panel;
        }
    }

    @Override
    public void bindToStateHandler(final StateHandler2 stateHandler) {
        super.bindToStateHandler(stateHandler);

        // Each attach starts a new stack and pushes the main menu first, so the bottom entry is
        // the main menu. requireNonNull throws NullPointerException if no main menu entry is
        // found.
        toolStack = new ToolStack(stateHandler);

        ToolPanelEntry mainMenu = UiState.Companion.findEvent("imgly_tool_mainmenu");
        Objects.requireNonNull(mainMenu);
        toolStack.addTool(mainMenu);

        notifyStateChange(TOOL_STACK_CHANGED, false);
        notifyStateChange(ENTER_TOOL, false);
    }

    /**
     * Returns the current open tool panel.
     *
     * @return the current open tool panel.
     */
    public final AbstractToolPanel getCurrentPanel() {
        // The getters below read the top entry. On an empty stack, get(-1) throws
        // IndexOutOfBoundsException.
        return toolStack.get(toolStack.size() - 1).panel;
    }

    /**
     * Returns if the current open panel is the menu panel.
     *
     * @return is the current open tool the main menu
     */
    public final boolean isOnGround() {
        // This is also true for an empty stack.
        return toolStack.size() <= 1;
    }

    /**
     * Returns the current open tool.
     *
     * @return the current open tool.
     */
    public final ToolPanelEntry getCurrentTool() {
        return toolStack.get(toolStack.size() - 1).tool;
    }

    /**
     * Returns the top entry of the tool stack.
     *
     * @return the top entry of the tool stack.
     */
    public final ToolStackEntry getCurrentToolEntry() {
        return toolStack.get(toolStack.size() - 1);
    }

    /**
     * Opens the tool of the selected layer, or returns to the main menu if no layer is selected.
     *
     * @param settings the layer list settings.
     */
    public final void selectLayer(LayerListSettings settings) {
        AbsLayerSettings absLayerSettings = settings.activeLayer;
        if (absLayerSettings != null) {
            String name = absLayerSettings.getLayerName();
            if (name != null) {
                selectTool(name);
            }
        } else {
            resetToGround();
        }
    }

    /**
     * Request to pop all tools and enter the ground tool.
     */
    public final void resetToGround() {
        // Pops every entry above index 0, so the main menu stays. Popped panels get detach(false)
        // but no revertChanges or onDetach.
        if (toolStack.size() > 1) {
            int i = toolStack.size() - 1;
            boolean sameTool = true;
            // Removing from the top keeps the lower indices valid. For example, with size 3 it
            // removes index 2, then index 1.
            for (; i >= 1; i--) {
                // Detached while on the stack, so the panel saves at its own history level.
                toolStack.get(i).panel.detach(false);
                toolStack.remove(i);
                sameTool = false;
            }

            notifyStateChange(TOOL_STACK_CHANGED, false);
            // Because size > 1, the loop runs at least once, so LEAVE_TOOL is the event sent.
            notifyStateChange(sameTool ? ENTER_TOOL : LEAVE_TOOL, false);

            notifyStateChange(ENTER_GROUND, false);
        }
    }

    /**
     * Leaves the current tool if its panel allows it; a canceled leave reverts the panel's changes.
     *
     * @param canceled whether the tool is left by cancel
     */
    public final void leaveTool(boolean canceled) {
        // At ground (one entry or none) this does nothing.
        if (toolStack.size() > 1) {
            ToolStackEntry entry = getCurrentToolEntry();
            if (entry.panel.canDetach()) {
                // Sent before removal, so the leaving panel is still the current entry for
                // listeners.
                notifyStateChange(
                        canceled ? CANCEL_AND_LEAVE : ACCEPT_AND_LEAVE,
                        false);
                // The order is detach, revert on cancel, onDetach, then remove: while on the stack
                // the panel finds its own history level.
                entry.panel.detach(canceled);
                if (canceled) {
                    entry.panel.revertChanges();
                }
                entry.panel.onDetach();
                toolStack.remove(entry);

                notifyStateChange(TOOL_STACK_CHANGED, false);
                notifyStateChange(canceled ? LEAVE_AND_REVERT_TOOL : LEAVE_TOOL, false);
                // ENTER_GROUND is sent only when this pop leaves just the main menu.
                if (toolStack.size() == 1) {
                    notifyStateChange(ENTER_GROUND, false);
                }
            } else {
                // A panel that refuses to detach stays on top and is told why through the canceled
                // flag.
                entry.panel.onDetachPrevented(canceled);
            }
        }
    }

    /**
     * Notifies that accept was clicked.
     */
    public final void accept() {
        notifyStateChange(ACCEPT_CLICKED, false);
    }

    /**
     * Notifies that cancel was clicked.
     */
    public final void cancel() {
        notifyStateChange(CANCEL_CLICKED, false);
    }

    /**
     * Request to close the whole editor, unless an export is running.
     */
    public final void close() {
        // Ignored while an export is running. The provider's value is cast to ProgressState.
        if (!((ProgressState) progressState.getValue()).isExporting()) {
            notifyStateChange(CLOSE_CLICKED, false);
        }
    }

    /**
     * Request to save, unless an export is running.
     */
    public final void save() {
        if (!((ProgressState) progressState.getValue()).isExporting()) {
            notifyStateChange(SAVE_CLICKED, false);
        }
    }

    /**
     * Request to change the current open editor panel.
     *
     * @param toolId the tool id of the requested panel
     */
    public final void selectTool(String toolId) {
        // An unknown id resets to the main menu.
        ToolPanelEntry newTool = UiState.Companion.findEvent(toolId);
        if (newTool != null) {
            ToolStackEntry entry = getCurrentToolEntry();
            // A tool already on top is only refreshed. Otherwise the stack is cut back to the main
            // menu and the new tool is pushed. For example, [main] becomes [main, x] with
            // ENTER_TOOL, and [main, a] becomes [main, x] with LEAVE_TOOL.
            if (!Objects.equals(entry.tool, newTool)) {
                boolean sameTool = true;
                int i = toolStack.size() - 1;
                for (; i >= 1; i--) {
                    // Detached while on the stack, so the panel saves at its own history level.
                    toolStack.get(i).panel.detach(false);
                    toolStack.remove(i);
                    sameTool = false;
                }
                toolStack.addTool(newTool);
                notifyStateChange(TOOL_STACK_CHANGED, false);
                notifyStateChange(sameTool ? ENTER_TOOL : LEAVE_TOOL, false);
            } else {
                entry.panel.refresh();
            }
        } else {
            resetToGround();
        }
    }

    /**
     * Push the tool to the Tool Stack. This will add
     * to the panel to the stack of open panels.
     *
     * @param toolId the tool Id
     */
    public final void pushTool(String toolId) {
        ToolPanelEntry newTool = UiState.Companion.findEvent(toolId);
        if (newTool != null) {
            String action;
            // Unlike selectTool, this keeps the open tools below. The same tool on top gets
            // REFRESH_PANEL and is not pushed again.
            if (!newTool.equals(getCurrentToolEntry().tool)) {
                toolStack.addTool(newTool);
                notifyStateChange(TOOL_STACK_CHANGED, false);
                action = ENTER_TOOL;
            } else {
                action = REFRESH_PANEL;
            }
            notifyStateChange(action, false);
        } else {
            resetToGround();
        }
    }

    /**
     * Event names carry the class prefix so they stay distinct from other states' events.
     */
    public static final String ACCEPT_CLICKED = "UiStateMenu.ACCEPT_CLICKED";
    public static final String CANCEL_CLICKED = "UiStateMenu.CANCEL_CLICKED";
    public static final String SAVE_CLICKED = "UiStateMenu.SAVE_CLICKED";
    public static final String CLOSE_CLICKED = "UiStateMenu.CLOSE_CLICKED";
    public static final String TOOL_STACK_CHANGED = "UiStateMenu.TOOL_STACK_CHANGED";
    public static final String ENTER_TOOL = "UiStateMenu.ENTER_TOOL";
    public static final String REFRESH_PANEL = "UiStateMenu.REFRESH_PANEL";
    public static final String LEAVE_TOOL = "UiStateMenu.LEAVE_TOOL";
    public static final String ENTER_GROUND = "UiStateMenu.ENTER_GROUND";
    public static final String ACCEPT_AND_LEAVE = "UiStateMenu.ACCEPT_AND_LEAVE";
    public static final String CANCEL_AND_LEAVE = "UiStateMenu.CANCEL_AND_LEAVE";
    public static final String LEAVE_AND_REVERT_TOOL = "UiStateMenu.LEAVE_AND_REVERT_TOOL";


}
