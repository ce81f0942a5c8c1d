/*
 * Orders DayKey items by startTime, oldest first, or newest first when bit 0x400 of
 * LoadingState.sortFlags is set. The constructor arguments are ignored.
 */
package handlers;

import com.viddy_videoeditor.ui.VideoAlbumActivity;

import app.state.DayKey;
import utils.LoadingState;

import java.util.Comparator;

public class MediaDateComparator implements Comparator {


    public MediaDateComparator(VideoAlbumActivity activity, int sortMode) {

    }

    @Override
    public int compare(Object obj, Object obj2) {
        DayKey lhs =(DayKey) obj;
        DayKey rhs = (DayKey) obj2;

       int compare =  Long.compare(lhs.startTime,rhs.startTime);
        // The flag is read on every call, so it must not change while a sort is running.
        boolean reverseOrder = ((LoadingState.sortFlags & 0x400) !=0);
        if(reverseOrder){
            compare*=-1;
        }
        return compare;
    }
}
