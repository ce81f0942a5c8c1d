/*
 * Keeps an ordered list of strokes plus the stroke being drawn, and reports each change to
 * listeners through changeListener. A stroke goes through startChunk, then addPoint for each touch
 * point, then finishChunk. Changes to the list happen under its lock, while listeners are called
 * after the lock is released. setValue replaces every stroke and forgets the open one. The Parcel
 * constructor and writeToParcel store each stroke's brush, points and closed flag in one fixed
 * order.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import app.state2.ValueHolder;
import ly.img.android.pesdk.utils.FloatList;
import ly.img.android.pesdk.utils.ObservableCallbacks;

/**
 * The brush strokes of the brush tool. The chunk list is read while drawing on the GL thread and
 * written from touches, so both go through its lock. As a reverted value it hands out a copy of
 * its chunk list and takes one back.
 */
public class Painting implements Parcelable, ValueHolder<List<PaintChunk>> {
    /**
     * A shared instance whose dispatchChange sends onPaintingChanged; setValue uses it.
     */
    public static final Companion Companion = new Companion();

    public final PaintChunks paintChunks = new PaintChunks();
    public final ObservableCallbacks<PaintingListener> callbacks = new ObservableCallbacks<>();
    /**
     * Tells every registered listener.
     */
    public final PaintingListener changeListener = new PaintingListener() {
        @Override
        public void onPaintingChanged(Painting painting) {
            for (PaintingListener listener : callbacks) {
                listener.onPaintingChanged(painting);
            }
        }

        @Override
        public void onPaintingUpdated(Painting painting) {
            for (PaintingListener listener : callbacks) {
                listener.onPaintingUpdated(painting);
            }
        }

        @Override
        public void onChunkAdded(Painting painting, PaintChunk newChunk) {
            for (PaintingListener listener : callbacks) {
                listener.onChunkAdded(painting, newChunk);
            }
        }

        @Override
        public void onChunkRemoved(Painting painting, PaintChunk removedChunk) {
            for (PaintingListener listener : callbacks) {
                listener.onChunkRemoved(painting, removedChunk);
            }
        }
    };

    /**
     * The open stroke: startChunk sets it, finishChunk and setValue clear it, and readers copy it
     * into a local first so the null check and the use see the same chunk.
     */
    private PaintChunk currentChunk;

    public Painting() {
    }

    /**
     * Closes a chunk a stroke left open (its end never arrived).
     */
    public void resetStroke() {
        finishChunk();
    }

    /**
     * Starts a new stroke painted with brush.
     */
    public void startChunk(Brush brush) {
        PaintChunk chunk = new PaintChunk(brush);
        paintChunks.lock.lock();
        try {
            // The chunk joins the list at once, so readers see an open stroke with no points yet.
            paintChunks.add(chunk);
            currentChunk = chunk;
        } finally {
            paintChunks.lock.unlock();
        }
        // Called after the unlock, so listeners run without the list lock held.
        changeListener.onChunkAdded(this, chunk);
    }

    /**
     * Adds a point, relative to the image, to the open stroke; without one it does nothing.
     */
    public void addPoint(float x, float y) {
        PaintChunk chunk = currentChunk;
        if (chunk == null) {
            return;
        }
        paintChunks.lock.lock();
        try {
            chunk.points.add(new float[]{x, y});
        } finally {
            paintChunks.lock.unlock();
        }
        // Each point fires onPaintingUpdated, not onChunkAdded.
        changeListener.onPaintingUpdated(this);
    }

    /**
     * Closes the open stroke.
     *
     * @return true if there was one.
     */
    public boolean finishChunk() {
        PaintChunk chunk = currentChunk;
        if (chunk == null) {
            return false;
        }
        // The chunk stays in the list; closing only clears the open stroke and marks it, without
        // taking the lock.
        currentChunk = null;
        chunk.closed = true;
        changeListener.onPaintingUpdated(this);
        return true;
    }

    /**
     * True when the painting holds any stroke.
     */
    public boolean hasChanges() {
        paintChunks.lock.lock();
        try {
            return !paintChunks.isEmpty();
        } finally {
            paintChunks.lock.unlock();
        }
    }

    @Override
    public List<PaintChunk> getValue() {
        paintChunks.lock.lock();
        try {
            // Copies the list, not the chunks: the caller gets the same PaintChunk objects and can
            // walk them without the lock.
            return new ArrayList<>(paintChunks);
        } finally {
            paintChunks.lock.unlock();
        }
    }

    @Override
    public void setValue(List<PaintChunk> chunks) {
        paintChunks.lock.lock();
        try {
            // Dropping the open stroke means later addPoint calls do nothing until startChunk.
            currentChunk = null;
            paintChunks.clear();
            // Null clears every stroke.
            if (chunks != null) {
                paintChunks.addAll(chunks);
            }
        } finally {
            paintChunks.lock.unlock();
        }
        Companion.dispatchChange(changeListener, this);
    }

    protected Painting(Parcel in) {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // Read in the order writeToParcel wrote them; spacing is not stored, since Brush
            // recomputes it from size.
            Brush brush = new Brush(in.readDouble(), in.readDouble(), in.readInt());
            FloatList points = new FloatList(in.createFloatArray());
            paintChunks.add(new PaintChunk(brush, points, in.readInt() != 0));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A snapshot taken under the lock, so the count matches the chunks written after it.
        List<PaintChunk> chunks = getValue();
        dest.writeInt(chunks.size());
        for (PaintChunk chunk : chunks) {
            dest.writeDouble(chunk.brush.size);
            dest.writeDouble(chunk.brush.hardness);
            dest.writeInt(chunk.brush.color);
            dest.writeFloatArray(chunk.points.toArray());
            dest.writeInt(chunk.closed ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Painting> CREATOR = new Creator<Painting>() {
        @Override
        public Painting createFromParcel(Parcel in) {
            return new Painting(in);
        }

        @Override
        public Painting[] newArray(int size) {
            return new Painting[size];
        }
    };

    /**
     * The strokes, guarded by lock.
     */
    public static class PaintChunks extends ArrayList<PaintChunk> {
        public final ReentrantLock lock = new ReentrantLock();
    }

    public interface PaintingListener {
        /**
         * The strokes were replaced or removed.
         */
        void onPaintingChanged(Painting painting);

        /**
         * The open stroke got a point or was closed.
         */
        void onPaintingUpdated(Painting painting);

        void onChunkAdded(Painting painting, PaintChunk newChunk);

        void onChunkRemoved(Painting painting, PaintChunk removedChunk);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Sends only onPaintingChanged, to the given listener.
         */
        public void dispatchChange(PaintingListener listener, Painting painting) {
            listener.onPaintingChanged(painting);
        }
    }
}
