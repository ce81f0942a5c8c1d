/*
 * obtain takes a pooled object or calls the factory, and recycle returns it, dropping it once
 * capacity objects are already pooled; only the deque access is locked, so reset and factory calls
 * run outside the lock. The scoped obtain and recycle keep a singly linked chain through the
 * Recyclable owner links, which recycle follows by calling recycle2 on the next link.
 */
package androidx.appcompat.widget;

import java.util.ArrayDeque;

import app.geometry.Recyclable;
import app.geometry.Resettable;
import kotlin.jvm.functions.Function0;

/**
 * Object pool of the project (not part of AndroidX). Keeps up to capacity released objects and
 * hands them out again; the factory makes new ones when the pool is empty. A Resettable is reset
 * when it is handed out. A Recyclable can be obtained in a scope: it is chained behind the scope's
 * owner link, and recycling the scope recycles the whole chain.
 */
public class m_2<T> {
    public final int capacity;
    public final Function0<? extends T> factory;
    private final ArrayDeque<T> free = new ArrayDeque<>();

    public m_2(int capacity, Function0<? extends T> factory) {
        this.capacity = capacity;
        this.factory = factory;
    }

    public T obtain() {
        T value;
        synchronized (free) {
            value = free.poll();
        }
        if (value == null) {
            value = factory.invoke();
        }
        if (value instanceof Resettable) {
            ((Resettable) value).reset();
        }
        return value;
    }

    /**
     * The object is recycled together with scope; a null scope means no owner.
     */
    public T obtain(Recyclable scope) {
        T value = obtain();
        if (scope == null) {
            return value;
        }
        // A scope requires the pooled type to be Recyclable, or this cast throws
        // ClassCastException. The new object is inserted right after scope: a chain scope→A
        // becomes scope→new→A.
        Recyclable recyclable = (Recyclable) value;
        recyclable.setOwner(scope.getOwner());
        scope.setOwner(recyclable);
        return value;
    }

    public void recycle(T value) {
        if (value instanceof Recyclable) {
            Recyclable recyclable = (Recyclable) value;
            Recyclable chained = recyclable.getOwner();
            recyclable.setOwner(null);
            recyclable.onDetached();
            if (chained != null) {
                chained.recycle2();
            }
        }
        synchronized (free) {
            if (free.size() < capacity) {
                free.push(value);
            }
        }
    }
}
