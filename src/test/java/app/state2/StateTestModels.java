package app.state2;

import android.graphics.Rect;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_LoadState_SOURCE_INFO;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

/**
 * A settings model with one property for each revert strategy, which also listens to history
 * and load events through its accessor.
 */
public final class StateTestModels {

    public static class ListeningSettings extends ImglySettings {
        static final KProperty[] PROPERTIES = {
                new MutablePropertyReference1Impl(ListeningSettings.class, "count", "getCount()I", 0),
                new MutablePropertyReference1Impl(ListeningSettings.class, "ignored", "getIgnored()I", 0),
                new MutablePropertyReference1Impl(ListeningSettings.class, "rect", "getRect()Landroid/graphics/Rect;", 0),
                new MutablePropertyReference1Impl(ListeningSettings.class, "layers", "getLayers()Ljava/util/List;", 0),
        };
        public final ManagedProperty count = new ValueProperty<>(0, Integer.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        public final ManagedProperty ignored = new ValueProperty<>(0, Integer.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
        public final ManagedProperty rect = new ValueProperty<>(new Rect(), Rect.class, RevertStrategy.CLONE_REVERT, true, new String[0], null, null, null, null, null);
        public final ManagedProperty layers = new ValueProperty<List<ImglySettings>>(new ArrayList<>(), List.class, RevertStrategy.SETTINGS_LIST_REVERT, true, new String[0], null, null, null, null, null);

        /** Event name and thread of each delivery. */
        public final List<String> received = new CopyOnWriteArrayList<>();

        public ListeningSettings() {
        }

        public ListeningSettings(Parcel parcel) {
            super(parcel);
        }

        public Object get(int index) {
            return new ManagedProperty[]{count, ignored, rect, layers}[index].getValue(this, PROPERTIES[index]);
        }

        public void set(int index, Object value) {
            new ManagedProperty[]{count, ignored, rect, layers}[index].setValue(this, PROPERTIES[index], value);
        }

        void receive(String event) {
            received.add(event + "@" + Thread.currentThread().getName());
        }
    }

    public static class Accessor extends AbstractStateListener implements
            $EventCall_HistoryState_HISTORY_CREATED.Synchrony,
            $EventCall_HistoryState_HISTORY_CREATED.MainThread,
            $EventCall_LoadState_SOURCE_INFO.WorkerThread {

        @Override
        public void L0(Object model, boolean forced) {
            ((ListeningSettings) model).receive("HISTORY_CREATED");
        }

        @Override
        public void S(Object model, boolean forced) {
            ((ListeningSettings) model).receive("HISTORY_CREATED");
        }

        @Override
        public void Y(Object model, boolean forced) {
            ((ListeningSettings) model).receive("SOURCE_INFO");
        }

        @Override
        public synchronized void add(Object model) {
            super.add(model);
            if (initStates.contains("HistoryState.HISTORY_CREATED")) {
                ((ListeningSettings) model).receive("replay HISTORY_CREATED");
            }
        }

        @Override
        public String[] getMainThreadEventNames() {
            return new String[]{"HistoryState.HISTORY_CREATED"};
        }

        @Override
        public String[] getWorkerThreadEventNames() {
            return new String[]{"LoadState.SOURCE_INFO"};
        }

        @Override
        public String[] getSynchronyEventNames() {
            return new String[]{"HistoryState.HISTORY_CREATED"};
        }
    }
}
