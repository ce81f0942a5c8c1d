/*
 * Orders AlbumInfo items by the first set bit of LoadingState.sortMode, tested in this order:
 * 0x001 name ignoring case, 0x002 item count, 0x004 total size, 0x010 date. Bit 0x008 reverses the
 * result. With none of the four key bits set, every pair compares equal. For example, sortMode
 * 0x009 sorts names Z to A. The constructor arguments are ignored.
 */
package handlers;

import com.viddy_videoeditor.ui.VideoAlbumActivity;

import app.state.AlbumInfo;
import utils.LoadingState;

import java.util.Comparator;

public class MediaSortComparator implements Comparator {
    public MediaSortComparator(VideoAlbumActivity activity, int sortMode) {

    }

    @Override
    public int compare(Object obj, Object obj2) {
        int compare = 0;
        AlbumInfo rhs = (AlbumInfo) obj2;
        AlbumInfo lhs = (AlbumInfo) obj;

        if((LoadingState.sortMode & 0x001) !=0 ){
            compare = lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase());
        } else if ((LoadingState.sortMode & 0x002) != 0) {
            // Only the sign of the difference is kept, so the result is -1, 0 or 1.
            compare = Long.signum(lhs.itemCount - rhs.itemCount);
        }else if ((LoadingState.sortMode & 0x004) != 0) {
            compare = Long.compare(lhs.totalSize , rhs.totalSize);
        }
        else if ((LoadingState.sortMode & 0x010) != 0) {
            compare = Long.compare(lhs.date , rhs.date);
        }

        // Reversal is applied after any key, so 0x008 on its own still gives 0.
        if((LoadingState.sortMode & 0x008)  !=0){
            compare *= -1;
        }
        return compare;
    }
}
