package app.state2;

import app.lazylist.EventStore;

import java.util.HashSet;

import ly.img.android.pesdk.backend.model.state.manager.a_2;
import ly.img.android.pesdk.utils.n1_2;

public abstract class AbstractStateListener implements EventStore {

    private StateHandler2 handler;
    private n1_2<Object> weakSet = new n1_2<Object>();

    public HashSet<String> initStates;

    @Override
    public void add(Object event) {
        weakSet.a(event, false);
    }

    @Override
    public void readUnlock() {
        // Releases the lock taken by a successful readLock(). Call it only after readLock() has
        // returned true.
        weakSet.b.unlock();
    }

    @Override
    public boolean remove(Object event) {
        return weakSet.d(event, false);
    }

    @Override
    public Object get(int i) {
        // Returns null past the last element. Callers loop until they get null.
        return weakSet.b(i);
    }

    @Override
    public boolean readLock() {
        return weakSet.c();
    }

    public <StateClass extends a_2<?>> StateClass getStateModel(Class<StateClass> clazz) {
        return this.handler.getStateModel(clazz);
    }

    @Override
    public void setHandler(StateHandler2 handler, HashSet<String> initStates) {
        // initStates is stored as given, not copied.
        this.handler = handler;
        this.initStates = initStates;
    }
}
