package app.gltexture;

/**
 * A texture whose content changes over time, like an animation.
 */
public interface Texture {
    /**
     * Shows the content at the given time.
     */
    void setFrame(int millis);
}
