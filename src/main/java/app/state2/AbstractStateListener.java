/*
 * Base for listeners that also act as an event store: add, remove, get and both lock calls go
 * straight to one WeakCallSet, with add and remove passing false. setHandler must run before
 * getStateModel, which reads models through the stored StateHandler2 and would dereference a null
 * handler otherwise.
 */
package app.state2;

import app.lazylist.EventStore;

import java.util.HashSet;

import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.utils.WeakCallSet;

public abstract class AbstractStateListener implements EventStore {

    private StateHandler2 handler;
    private WeakCallSet<Object> weakSet = new WeakCallSet<Object>();

    /**
     * Public and replaced on each setHandler call; stays null until then.
     */
    public HashSet<String> initStates;

    @Override
    public void add(Object event) {
        weakSet.add(event, false);
    }

    @Override
    public void readUnlock() {
        weakSet.readUnlock();
    }

    @Override
    public boolean remove(Object event) {
        return weakSet.remove(event, false);
    }

    @Override
    public Object get(int i) {
        return weakSet.get(i);
    }

    @Override
    public boolean readLock() {
        return weakSet.readLock();
    }

    public <StateClass extends StateHolder<?>> StateClass getStateModel(Class<StateClass> clazz) {
        return this.handler.getStateModel(clazz);
    }

    @Override
    public void setHandler(StateHandler2 handler, HashSet<String> initStates) {
        this.handler = handler;
        this.initStates = initStates;
    }
}
