package app.file;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;
import java.util.Objects;

/**
 * Wraps a non-null File. getSize always reports 1, and recycle has nothing to free.
 */
public class FileHolder implements Resource {
    public final Object file;

    public FileHolder(File file) {
        this.file = Objects.requireNonNull(file, "Argument must not be null");
    }

    @Override
    public final Object get() {
        return file;
    }

    @Override
    public Class getResourceClass() {
        return file.getClass();
    }

    @Override
    public void recycle() {

    }

    @Override
    public final int getSize() {
        return 1;
    }

}
