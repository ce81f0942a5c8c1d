/*
 * Plain Serializable holder for one video folder in the album list, with public fields and no
 * logic.
 */
package app.state;

import java.io.Serializable;

/**
 * A folder of videos as the album list shows it.
 */
public class AlbumInfo implements Serializable {
    public String name;
    public int itemCount;
    public String coverPath;
    public String folderKey;
    public long date;
    public long totalSize;
}
