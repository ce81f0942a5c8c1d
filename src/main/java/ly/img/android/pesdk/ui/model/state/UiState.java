/*
 * Keeps two static, process-wide registries, one of tool titles and one of tool panel entries,
 * which every UiState instance and caller share. addAction and addEvent append to the current
 * registry and return that same instance. Lookup.findEvent looks up a registered panel entry by
 * name.
 */
package ly.img.android.pesdk.ui.model.state;

import lookup.ItemLookup;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

import tools.ToolPanelEntry;
import tools.ToolTitle;

public final class UiState extends ImglyState {
    public static final Lookup Companion = null;

    /**
     * Both registries are static and non-final, so reassigning one replaces it for all later add
     * and find calls.
     */
    public static ItemLookup<ToolTitle> titleLookup = new ItemLookup<>(ToolTitle.class);
    public static ItemLookup<ToolPanelEntry> eventLookup = new ItemLookup<>(ToolPanelEntry.class);

    public String name;

    public static final ItemLookup<ToolPanelEntry> addEvent(
            ToolPanelEntry event
    ) {
        // The event is added to the shared registry, and the same registry is returned so the
        // caller can keep using it.
        ItemLookup<ToolPanelEntry> events = UiState.eventLookup;
        events.add(event);

        return events;
    }

    public static final ItemLookup<ToolTitle> addAction(
            ToolTitle action
    ) {
        ItemLookup<ToolTitle> titles = UiState.titleLookup;
        titles.add(action);

        return titles;
    }

    public static final class Lookup {
        public static final ToolPanelEntry findEvent(String eventName) {
            // The search goes through whatever eventLookup holds at call time, so only entries
            // added before this call can be found.
            return UiState.eventLookup.find(eventName);
        }
    }
}
