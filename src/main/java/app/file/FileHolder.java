package app.file;

import resource.Reflection;

import java.io.File;
import java.util.Objects;

/**
 * Wraps a non-null File. getKind always reports 1, and release has nothing to free.
 */
public class FileHolder implements Reflection {
    public final Object file;

    public FileHolder(File file) {
        this.file = Objects.requireNonNull(file, "Argument must not be null");
    }

    @Override
    public final Object getFile() {
        return file;
    }

    @Override
    public Class getDataClass() {
        return file.getClass();
    }

    @Override
    public void release() {

    }

    @Override
    public final int getKind() {
        return 1;
    }

}
