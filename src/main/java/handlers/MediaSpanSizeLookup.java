/*
 * Gives grid span sizes from the static VideoMediaActivity.items list. Items with isEnabled set
 * take 3 spans and all others take 1. The constructor argument is ignored.
 */
package handlers;

import androidx.recyclerview.widget.GridLayoutManager;

import com.viddy_videoeditor.ui.VideoMediaActivity;

public class MediaSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public MediaSpanSizeLookup(VideoMediaActivity activity) {

    }

    @Override
    public int getSpanSize(int position) {

        if (VideoMediaActivity.items.size()>position) {

            if (VideoMediaActivity.items.get(position).isEnabled)
                return 3;
            else
                return 1;

        }


        // A position past the end of the static list gets 0, so that list must stay in step with
        // the adapter.
        return 0;
    }

}
