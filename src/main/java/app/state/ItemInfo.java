/*
 * Serializable holder of an item's title, path, MIME type, byte size, timestamp and rotation.
 */
package app.state;

import java.io.Serializable;

public class ItemInfo implements Serializable {
    public String title;
    public String path;
    public String mimeType;
    public long sizeBytes;
    public long timestamp;
    public int rotation;
}
