package loader;

/**
 * Receiver of a MediaLoadTask's albums.
 */
public interface LoadListener {
}
