/*
 * Shows one album's videos as a grid of day sections. onCreate takes from
 * MediaLoadTask.cachedItems each item that ShownMediaFilter passes and whose note equals the
 * folder extra. It sorts them with MediaDateComparator under LoadingState.sortFlags and puts a
 * header DayKey before each new day. The result replaces the static items list, which goes to the
 * adapter, while MediaSpanSizeLookup decides each row's span in the 3-column grid.
 */
package com.viddy_videoeditor.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.viddy_videoeditor.R;

import adapter.MediaListAdapter;
import app.media.MediaLoadTask;
import app.state.DayKey;
import handlers.MediaBackListener;
import handlers.MediaDateComparator;
import handlers.MediaSpanSizeLookup;
import handlers.ShownMediaFilter;
import utils.LoadingState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The videos of one album (a folder of MediaLoadTask's last load), grouped by day in a 3-column
 * grid.
 */
public class VideoMediaActivity extends AppCompatActivity {
    public static final String EXTRA_FOLDER = "folderKey";
    public static final String EXTRA_NAME = "albumName";
    /**
     * Rows of the last created instance, in display order: header DayKeys and videos.
     */
    public static List<DayKey> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_media);
        findViewById(R.id.btn_back).setOnClickListener(new MediaBackListener(this));
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra(EXTRA_NAME));

        String folderKey = getIntent().getStringExtra(EXTRA_FOLDER);
        ArrayList<DayKey> videos = new ArrayList<>();
        for (DayKey item : MediaLoadTask.cachedItems) {
            if (ShownMediaFilter.INSTANCE.test(item) && folderKey.equals(item.note)) {
                videos.add(item);
            }
        }
        Collections.sort(videos, new MediaDateComparator(null, LoadingState.sortFlags));
        // A header row opens each day
        items = new ArrayList<>();
        String day = null;
        // A header is added only when the day differs from the previous video's day, so one day's
        // videos must sit together after the sort. Days A, A, B give header A, two videos, header
        // B, one video.
        for (DayKey video : videos) {
            String start = video.toDayStart(video.startTime, false);
            if (!start.equals(day)) {
                day = start;
                items.add(new DayKey(day));
            }
            items.add(video);
        }

        RecyclerView mediaList = findViewById(R.id.list_media);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new MediaSpanSizeLookup(this));
        mediaList.setLayoutManager(layoutManager);
        mediaList.setAdapter(new MediaListAdapter(items));
    }
}
