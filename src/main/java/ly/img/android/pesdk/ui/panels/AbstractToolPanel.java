package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Objects;

import editor.ui.BaseEditorActivity;
import editor.ui.EditorContextProvider;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import license.LicenseException;

import ly.img.android.ToolType;

import kotlin.collections.CollectionsKt;

import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.decoder.TaskRunnable;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * DalleBex uses to render and control a specific Settings Element
 * <p>
 * There are default Methods to control the ToolPanel life circle:
 * <ul>
 * <li>They call {@link #onAttached(Context, View)} once to customise the DalleBex View</li>
 * <li>They call {@link #refresh()} before {@link #createShowAnimator(View)} starts.</li>
 * <li>To hide the DalleBex View they use {@link #createExitAnimator(View)} to animate the View</li>
 * <li>To destroy all references we call {@link #onDetached()}</li>
 * </ul>
 */
public abstract class AbstractToolPanel {
    public static final int ANIMATION_DURATION = 300;

    /**
     * Declare, that the parent history level of the parent tool is used
     */
    public static final int USE_PARENT_HISTORY = -1;

    /**
     * Declare, that the history level is higher then this tool
     */
    public static final int HIGHER_THEN_CHILD_HISTORY = -2;

    private final StateHandler2 stateHandler;
    /**
     * The parent View which is controlled by this ToolPanel
     */
    public ToolLayout toolView;
    /**
     * The ParentView of this
     */
    public ViewGroup parentView;

    public float uiDensity;
    /**
     * The history level of this tool, used to customise undo and redo behaviour
     */
    public int toolHistoryLevel = getHistoryLevel();
    private EditorShowState showState;
    private boolean isActivated = false;
    private boolean isInitiated = false;
    private Animator currentAnimator;
    public final Class<? extends Settings>[] historySettings;

    @Keep
    public AbstractToolPanel(StateHandler2 stateHandler) {
        this.stateHandler = stateHandler;
        showState = stateHandler.getStateModel(EditorShowState.class);
        // getHistorySettings() is also called from the constructor, before subclass fields exist.
        // A null result becomes an empty array, so loops over historySettings never need a null
        // check.
        Class[] tempHistorySettings = getHistorySettings();
        if (tempHistorySettings != null) {
            historySettings = tempHistorySettings;
        } else {
            historySettings = new Class[0];
        }
    }

    /**
     * Calculates and return the current history level
     *
     * @return the current history level
     */
    private int calculatedHistoryLevel() {
        // Resolves the special constants into a concrete level. Example: a panel returning -2
        // whose parent resolves to 1 gets level 2. A panel returning -1 gets the parent's own
        // level.
        int historyLevel = getHistoryLevel();
        if (historyLevel == USE_PARENT_HISTORY) {
            historyLevel = parentHistoryLevel();
        } else if (historyLevel == HIGHER_THEN_CHILD_HISTORY) {
            historyLevel = parentHistoryLevel() + 1;
        }
        return historyLevel;
    }

    /**
     * Get ths next history level from parent
     *
     * @return parent history level - or 0
     */
    private int parentHistoryLevel() {
        int index = -1;
        UiStateMenu uiStateMenu = stateHandler.getStateModel(UiStateMenu.class);
        ArrayList<UiStateMenu.ToolStackEntry> toolStack = uiStateMenu.toolStack;
        // Find the current panel in toolStack
        int position = 0;
        for (UiStateMenu.ToolStackEntry entry : toolStack) {
            // equals() compares classes only, so this matches the first stack entry of the same
            // panel class, not necessarily this instance.
            if (Objects.equals(entry.panel, this)) {
                index = position;
                break;
            }
            position++;
        }
        // Try to fetch the panel infront of the current panel
        UiStateMenu.ToolStackEntry parent = CollectionsKt.getOrNull(toolStack, index - 1);
        // If the panel is not in the stack, or is first in it, there is no entry before it and the
        // level falls back to 0.
        int parentLevelIndex = 0;
        if (parent != null) {
            // Recurses toward the bottom of the stack, so every ancestor's level is resolved
            // first.
            parentLevelIndex = parent.panel.calculatedHistoryLevel();
        }
        return parentLevelIndex;
    }

    // ----------------------------------------- Getters ------------------------------------------

    /**
     * This returns the current state of the StateHandler.
     *
     * @return State of the Editor
     */
    public StateHandler2 getStateHandler() {
        return stateHandler;
    }

    public HistoryState getHistoryState() {
        return stateHandler.getStateModel(HistoryState.class);
    }

    /**
     * Return the Settings classes which are tracked in the history of this tool Panel
     *
     * @return Settings classes of this tool Panel
     */
    public Class[] getHistorySettings() {
        return new Class[0];
    }

    /**
     * Return the Asset config. Used to get the user assets.
     *
     * @return the Asset config.
     */
    public AssetConfig getConfig() {
        return stateHandler.getStateModel(AssetConfig.class);
    }

    /**
     * Override this do define the layout resource
     * from which the ToolPanel get initiated
     *
     * @return The layout resource edited with this ToolPanel
     */
    public abstract int getLayoutResource();

    /**
     * Override this to set a history level to customise undo and redo behaviour
     *
     * @return the history level
     */
    public int getHistoryLevel() {
        return HIGHER_THEN_CHILD_HISTORY;
    }

    /**
     * Return the view of this ToolPanel
     *
     * @return said View
     */
    public View getPanelView() {
        return toolView;
    }

    /**
     * This return the current activity.
     *
     * @return the current Activity
     */
    public BaseEditorActivity getActivity() {
        // Assumes the view context is a BaseEditorActivity and that toolView is still set, which
        // it is not after detach.
        return (BaseEditorActivity) toolView.getContext();
    }

    // -------------------------------------- Check Methods ---------------------------------------

    /**
     * Returns <code>true</code> if this view has been initiated and not recycled
     *
     * @return current lv state
     */
    public boolean isInitiated() {
        // Becomes true only after onAttached() and saveInitialState() have run. onBeforeDetach()
        // clears it again.
        return toolView != null && isInitiated;
    }

    /**
     * Returns <code>true</code> if this view has been initiated and not recycled
     *
     * @return current lv state
     * @deprecated use isInitiated()
     */
    @Deprecated
    public boolean isInited() {
        return isInitiated();
    }

    /**
     * Returns <code>true</code> if this view has been attached to a parent
     *
     * @return current parent state
     */
    public boolean isAttached() {
        // Becomes true in attach() and false at the start of detach(), while toolView may still
        // exist during the exit animation.
        return toolView != null && isActivated;
    }

    /**
     * Returns <code>true</code> if this view has been attached to a parent and fully initiated
     *
     * @return current parent state
     */
    public boolean isReady() {
        return isAttached() && isInitiated();
    }

    /**
     * Returns <code>true</code> if this ToolPanel is cancelable
     *
     * @return current state cancelable
     */
    public boolean isCancelable() {
        return true;
    }

    /**
     * Returns <code>true</code> if this view is ready to be attached, or false if not
     *
     * @return true if the ToolPanel is ready for attachment.
     */
    public boolean isAcceptable() {
        return true;
    }

    /**
     * Returns true if this ToolPanel can be detached.
     *
     * @return true if detaches.
     */
    public boolean canDetach() {
        return true;
    }

    public ToolType feature(){
        return null;
    }

    public final boolean allowedByLicense(){
        return feature() == null || stateHandler.hasFeature(feature());
    }

    // ------------------------------------ Basic functions ---------------------------------------

    /**
     * This called when the view of the ToolPanel is detached from the window.
     * <p>
     * We use it to release any resources.
     */
    public abstract void onDetached();

    /**
     * Update the DalleBex view
     */
    public void refresh() {
    }

    /**
     * Set the Settings of this ToolPanel back to the first save point of its History-Level
     * <p>
     * Self::saveLocalState(), Self::undoLocalState() and Self::redoLocalState()
     * operates in the same History-Level scope
     */
    public void revertToInitialState() {
        if (historySettings == null) {
            return;
        }
        // A panel sharing its parent's level owns no save points here, so it has nothing to
        // revert.
        if (toolHistoryLevel != AbstractToolPanel.USE_PARENT_HISTORY) {
            final int historyLevel = calculatedHistoryLevel();
            final HistoryState historyState = getHistoryState();
            // Entry 0 of the level list is the first save point. The stored index for the level is
            // set to 0 even if that entry is null.
            HistoryState.SavePoint initialState = historyState.levels.get(historyLevel).get(0);
            historyState.currentIndex.append(historyLevel, 0);
            if (initialState != null) {
                initialState.revert();
                historyState.notifyStateChange("HistoryState.REDO", false);
            }
        }
    }

    /**
     * Undo every local changes
     * <p>
     * Self::saveLocalState(), Self::undoLocalState() and Self::redoLocalState()
     * operates in the same History-Level scope
     */
    public void undoLocalState() {
        final int historyLevel = calculatedHistoryLevel();
        final HistoryState historyState = getHistoryState();
        // With nothing to undo the undo option shows disabled, and does nothing.
        if (!historyState.canUndo(historyLevel)) {
            return;
        }
        HistoryState.SavePointList levelList = historyState.levels.get(historyLevel);
        // The current state of every tracked Settings class is written into this save point before
        // stepping back, so a later redo can return to it.
        HistoryState.SavePoint savePoint = levelList.current();
        for (Class<? extends Settings> settingsClass : historySettings) {
            Settings.SaveState settingsState = ((Settings) historyState.findState(settingsClass)).createSaveState();
            savePoint.states.put(settingsClass, settingsState);
        }
        historyState.notifyStateChange("HistoryState.HISTORY_CREATED", false);
        // Steps back one entry from w(historyLevel). Example: w = 3 applies entry 2 and stores 2
        // for the level.
        HistoryState.SavePoint previousState = historyState.levels.get(historyLevel)
                .get(historyState.getCurrentIndex(historyLevel) - 1);
        historyState.currentIndex.append(historyLevel, historyState.getCurrentIndex(historyLevel) - 1);
        if (previousState != null) {
            previousState.revert();
            historyState.notifyStateChange("HistoryState.REDO", false);
        }
    }

    /**
     * Redo the next local State
     * <p>
     * Self::saveLocalState(), redoLocalState() and undoLocalState() operate in the same History-Level scope
     */
    public void redoLocalState() {
        final int historyLevel = calculatedHistoryLevel();
        final HistoryState historyState = getHistoryState();
        if (!historyState.canRedo(historyLevel)) {
            return;
        }
        // Mirrors undo and moves one entry forward from w(historyLevel).
        HistoryState.SavePoint nextState = historyState.levels.get(historyLevel).get(historyState.getCurrentIndex(historyLevel) + 1);
        historyState.currentIndex.append(historyLevel, historyState.getCurrentIndex(historyLevel) + 1);
        if (nextState != null) {
            nextState.revert();
            historyState.notifyStateChange("HistoryState.UNDO", false);
        }
    }

    /**
     * Save the initial state, save the current State of the Settings so if we redo/undo we can go back to this point
     * <p>
     * Self::saveLocalState(), Self::undoLocalState() and Self::redoLocalState()
     * operates in the same History-Level scope
     */
    public void saveInitialState() {
        if (toolHistoryLevel != AbstractToolPanel.USE_PARENT_HISTORY) {
            final int parentLevel = calculatedHistoryLevel();
            // A tool on level 0 has no lower level to write into. Level N writes into level N-1,
            // so level 2 fills level 1.
            if (parentLevel >= 1) {
                final HistoryState historyState = getHistoryState();
                HistoryState.SavePointList parentLevelList = historyState.levels.get(parentLevel - 1);
                HistoryState.SavePoint savePoint = parentLevelList.current();
                for (Class<? extends Settings> settingsClass : historySettings) {
                    // Existing entries are kept, so the earliest captured state of each class
                    // wins, and null states are not stored.
                    if (!savePoint.states.containsKey(settingsClass)) {
                        Settings.SaveState settingsState = ((Settings) historyState.findState(settingsClass)).createSaveState();
                        if (settingsState != null) {
                            savePoint.states.put(settingsClass, settingsState);
                        }
                    }
                }
                historyState.notifyStateChange("HistoryState.HISTORY_CREATED", false);
            }
        }
    }

    /**
     * This save the current ToolPanel settings to the history.
     * To make undo {@link #undoLocalState()} and redo {@link #redoLocalState()} possible.
     * <p>
     * Self::saveLocalState(), Self::undoLocalState() and Self::redoLocalState()
     * operates in the same History-Level scope
     */
    public void saveLocalState() {
        // Writes to this tool's own level, while saveEndState() writes one level lower.
        getHistoryState().save(calculatedHistoryLevel(), historySettings);
    }

    /**
     * This save the state of this DalleBex to the parent history level
     * <p>
     * This allow the parent tool to undo every change on this ToolPanel
     */
    public void saveEndState() {
        if (historySettings == null) {
            return;
        }
        if (toolHistoryLevel != AbstractToolPanel.USE_PARENT_HISTORY) {
            final int parentLevel = calculatedHistoryLevel();
            if (parentLevel >= 1) {
                // Same N-1 target as saveInitialState(), so the lower level holds both the start
                // and end state of this tool's session.
                getHistoryState().save(parentLevel - 1, historySettings);
            }
        }
    }

    /**
     * Setup history for this current session
     */
    public final void setupHistory() {
        if (toolHistoryLevel != AbstractToolPanel.USE_PARENT_HISTORY) {
            final int historyLevel = calculatedHistoryLevel();
            final HistoryState historyState = getHistoryState();
            // Each attach starts this level anew, so undo never reaches entries from
            // an earlier session of this tool.
            historyState.levels.get(historyLevel).clear();
            // Its first save point is the state at the start, which cancel and undo go back to.
            historyState.save(historyLevel, historySettings);
            historyState.notifyStateChange("HistoryState.HISTORY_LEVEL_LIST_CREATED", false);
        }
    }

    /**
     * Update the tools canvas space / cancel area
     *
     * @param heightToBottom the overlapping position, or -1 for none
     */
    public void updateStageOverlapping(int heightToBottom) {
        EditorShowState currentShowState = showState;
        if (currentShowState != null) {
            currentShowState.maxBottom = heightToBottom;
            currentShowState.notifyStateChange("EditorShowState.STAGE_OVERLAP", false);
        }
    }

    /**
     * Attach this ToolPanel to a new ViewGroup and add its View to it.
     *
     * @param parentView the parent ViewGroup where this DalleBex must be attached.
     * @return the controlled View Group
     */
    public final View attach(ViewGroup parentView) {
        // Checked before any history or view changes, so a refused panel leaves no state behind.
        if (!allowedByLicense()) {
            throw new LicenseException("Sorry but your licence do not cover the feature: \"" + feature().name() + "\"");
        }
        // Must run before saveInitialState(), which is posted later from callAttached(), or that
        // first save point would be cleared.
        setupHistory();

        // Density is taken from the parent each attach, since a panel can be attached to different
        // parents.
        uiDensity = parentView.getResources().getDisplayMetrics().density;
        isActivated = true;
        this.parentView = parentView;
        // A view that still exists is reused, for example when attach runs again before the
        // delayed detach has cleared it.
        if (toolView == null) {
            ToolLayout newToolView = new ToolLayout(this, parentView.getContext(), getLayoutResource());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            newToolView.setLayoutParams(layoutParams);
            toolView = newToolView;
        }
        // A View can have only one parent; adding it without removing it first throws
        // IllegalStateException.
        if (toolView.getParent() instanceof ViewGroup) {
            ((ViewGroup) toolView.getParent()).removeView(toolView);
        }
        parentView.addView(toolView);
        // INVISIBLE still takes part in layout, so sizes can be measured before the show animation
        // runs.
        toolView.setVisibility(View.INVISIBLE);
        return toolView;
    }

    public static void runCallAttached(AbstractToolPanel panel, View inflatedView, Context context) {
        panel.finishCallAttached(inflatedView, context);
    }

    private void finishCallAttached(View inflatedView, Context context) {
        // Kept hidden until startShowAnimation() sets it VISIBLE together with starting the
        // animator.
        inflatedView.setVisibility(View.INVISIBLE);

        // Order matters: views are bound first, the initial save point is captured before any
        // edit, the panel is marked initiated, then refresh() runs.
        onAttached(context, inflatedView);
        saveInitialState();
        isInitiated = true;
        refresh();

        // Posted so the show animation starts after the layout triggered by refresh() has been
        // done and heights are known.
        inflatedView.post(new TaskRunnable(this, inflatedView));
    }

    /**
     * Do not use this function inside this class. Use post(Runnable) instead
     * if you want to access the view before its attached.
     */
    public final void callAttached(Context context, View inflatedView) {
            // Posted so onAttached() runs on the UI thread after the current message, when the
            // view is already in its parent.
            inflatedView.post(() -> runCallAttached(this, inflatedView, context));
    }

    public static void runShowAnimation(AbstractToolPanel panel, View inflatedView) {
        panel.startShowAnimation(inflatedView);
    }

    private void startShowAnimation(View inflatedView) {
        // Cancels a still running show or exit animator so two animators don't drive the same
        // properties.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        Animator showAnimator = createShowAnimator(inflatedView);
        inflatedView.setVisibility(View.VISIBLE);
        showAnimator.start();
        currentAnimator = showAnimator;

        StateHandler2 pesdkConfig = stateHandler;
        if (pesdkConfig != null) {
            // Events are delivered only while shown. detach() unregisters first thing.
            pesdkConfig.eventRegistry.register(this);
        }
    }

    /**
     * Detaches this ToolPanel from the current ViewGroup.
     * You still can call to attach this instance to a new ViewGroup.
     *
     * @param revert true if the changes should be reverted, false to save them
     */
    public final void detach(boolean revert) {
        if (isAttached()) {
            StateHandler2 pesdkConfig = stateHandler;
            if (pesdkConfig != null) {
                pesdkConfig.eventRegistry.unregister(this);
            }
            // Cleared before posting finishDetach(), which removes the view only while this stays
            // false, so a re-attach in between keeps it in place.
            isActivated = false;
            if (parentView != null) {
                RelativeLayout currentToolView = toolView;
                // onBeforeDetach() runs now, saving or reverting at once. Its return value delays
                // the view removal until the exit animation ends.
                currentToolView.postDelayed(() -> runDetach(this), onBeforeDetach(currentToolView, revert));
            }
            // Runs right away, before the delayed removal of the view.
            onDetach();
        }
    }

    /**
     * The resting screen top of view (its layout top, without any translation), measured from
     * relativeTo, a view beside it in the same parent; both may be translated out of place.
     */
    public static int getRelativeTranslationYTo(View view, View relativeTo) {
        int[] location = new int[2];
        relativeTo.getLocationOnScreen(location);
        return (int) (location[1] - relativeTo.getTranslationY()) - relativeTo.getTop() + view.getTop();
    }

    public static void runDetach(AbstractToolPanel panel){
        panel.finishDetach();
    }

    private void finishDetach(){
        // The panel was attached again while the exit animation ran, so it keeps its view.
        if (isActivated) {
            return;
        }
        // If parent view were not removed
        ViewGroup currentParentView = parentView;
        if (currentParentView != null) {
            currentParentView.removeView(toolView);
        }
        parentView = null;
        toolView = null;
    }

    public void onDetach() {
    }

    @Override
    public boolean equals(Object object) {
        // Any two instances of the same panel class are equal. The tool stack lookup depends on
        // this.
        return object != null && this.getClass() == object.getClass();
    }

    @Override
    public int hashCode() {
        return this.getClass().hashCode();
    }

    @Override
    public String toString() {
        return this.getClass().getName();
    }


    /**
     * Setup external parameter to the environment and gets executed when the view can be accessed.
     *
     * @param context which could be used for inflating
     * @param view    which can be used to setup references.
     */
    public void onAttached(Context context, View view) {
        // Do nothing by default.
    }

    /**
     * Hook which is called before the ToolPanel is attached.
     *
     * @param view which can be used to setup references.
     */
    public void preAttach(Context context, View view) {
        // Do nothing by default.
    }

    /**
     * Hook which is called when a detach of this ToolPanel has been prevented.
     *
     * @param wasCancelPrevented the state of the prevented detach.
     */
    public void onDetachPrevented(Boolean wasCancelPrevented) {
        // Do nothing by default.
    }

    /**
     * This is called before the toView get detached.
     * This called then by {@link #detach(boolean)}
     *
     * @param view   which can used to setup references.
     * @param revert true if the changes should be reverted, false to save them
     * @return the duration in milliseconds in how long this code needs to complete.
     */
    public int onBeforeDetach(View view, boolean revert) {
        int duration = 0;
        // Without a parent view, detach() never calls this, so history is neither saved nor
        // reverted.
        if (!revert) {
            saveEndState();
        } else {
            revertChanges();
        }
        // -1 clears the stage overlap that a panel may have set.
        updateStageOverlapping(-1);
        Animator newAnimator = currentAnimator;
        if (newAnimator != null) {
            newAnimator.cancel();
        }
        // The exit animator is only built after onAttached() has run, since it may use views bound
        // there.
        if (isInitiated) {
            try {
                newAnimator = createExitAnimator(view);
                newAnimator.start();

            } catch (Exception e) {
                // A failing exit animator must not stop the detach. The cancelled previous
                // animator, if any, is then kept and its duration returned.
                e.printStackTrace();
            }
        }
        currentAnimator = newAnimator;
        isInitiated = false;
        // 0 when there is no animator, so finishDetach() runs on the next message.
        duration = newAnimator != null ? (int) newAnimator.getDuration() : 0;

        return duration;
    }

    /**
     * Overwrite this method to specify what the ToolPanel have to do on Cancel
     */
    public void revertChanges() {
        revertToInitialState();
    }

    /**
     * Create Exit animation that later gets used to exit the ToolPanel
     * To exit the ToolPanel we run the animation in {@link #onBeforeDetach(View, boolean)}
     *
     * @param toolLayout parent view which shows the ToolPanel options
     * @return an {@link Animator} that starts the animation
     */
    public abstract Animator createExitAnimator(View toolLayout);

    /**
     * Create Show animation that later gets used to show the ToolPanel
     * To show the ToolPanel we run the animation after {@link #refresh()}  method.
     *
     * @param toolLayout parent view which shows the ToolPanel options
     * @return an {@link Animator} that starts the animation
     */
    public abstract Animator createShowAnimator(View toolLayout);

    /**
     * The ToolPanel subclass of {@link RelativeLayout} which gets attached to the ParentView by {@link #attach(ViewGroup)}.
     */
    @SuppressLint("ViewConstructor")
    public static class ToolLayout extends RelativeLayout implements
            AsyncLayoutInflater.OnInflateFinishedListener {
        public final AbstractToolPanel panel;

        public ToolLayout(AbstractToolPanel panel, Context context, int layoutResource) {
            super(context);
            this.panel = panel;
            Context currentContext = getContext();
            // Theming and inflation need an EditorContextProvider; any other context throws
            // IllegalArgumentException.
            if (!(currentContext instanceof EditorContextProvider)) {
                throw new IllegalArgumentException("Context needs to be an ImgLyContext");
            }
            BaseEditorActivity.EditorThemeContext inflatableContext =
                    ((EditorContextProvider) currentContext).getThemedContext(0);
            AsyncLayoutInflater asyncInflater = new AsyncLayoutInflater(inflatableContext);
            // Enqueue an asynchronous inflate request of the layout into this view
            asyncInflater.inflate(layoutResource, this, this);
        }

        @Override
        public void onInflateFinished(View view, int resid, ViewGroup parent) {
            addView(view);
            panel.preAttach(getContext(), this);
            panel.callAttached(getContext(), this);
        }

        public AbstractToolPanel getPanel() {
            return panel;
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // References are cleared after the callback, so the next attach() builds a fresh
            // ToolLayout.
            panel.onDetached();
            panel.toolView = null;
            panel.parentView = null;
        }
    }
}
