/*
 * InputStream decorator that forwards each call to wrapped. read and skip also store any
 * IOException in exception before rethrowing it, so the failure can be checked on the instance
 * later. Other calls, such as close, available and reset, pass exceptions through without
 * recording them. release clears both fields and puts the instance in the shared static pool.
 */
package app.util2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Wraps an input stream and remembers the last IOException thrown while reading from it.
 */
public final class ExceptionCatchingInputStream extends InputStream {
    public InputStream wrapped;
    public IOException exception;
    public static final Queue<ExceptionCatchingInputStream> pool;

    /**
     * After release, wrapped is null, so any stream call throws NullPointerException until a new
     * stream is assigned.
     */
    public void release() {
        this.exception = null;
        this.wrapped = null;
        Queue<ExceptionCatchingInputStream> queue = pool;
        synchronized (queue) {
            queue.offer(this);
        }
    }

    @Override
    public int available() throws IOException {
        return this.wrapped.available();
    }

    @Override
    public void close() throws IOException {
        this.wrapped.close();
    }

    @Override
    public void mark(int readLimit) {
        this.wrapped.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            return this.wrapped.read();
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return this.wrapped.read(buffer);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            return this.wrapped.read(buffer, offset, length);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        this.wrapped.reset();
    }

    @Override
    public long skip(long count) throws IOException {
        try {
            return this.wrapped.skip(count);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    static {
        // ArrayDeque is not thread-safe, which is why release offers into it only inside
        // synchronized (pool).
        pool = new ArrayDeque(0);
    }
}
