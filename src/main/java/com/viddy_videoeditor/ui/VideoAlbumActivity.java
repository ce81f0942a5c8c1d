/*
 * onCreate wires the back button, attaches an empty AlbumListModel to the list, and then starts
 * MediaLoadTask with a LoadCallback for this activity.
 */
package com.viddy_videoeditor.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.viddy_videoeditor.R;

import adapter.AlbumListModel;
import app.media.MediaLoadTask;
import handlers.AlbumBackListener;
import loader.LoadListener;

/**
 * The device's video folders as albums, loaded from MediaStore by MediaLoadTask.
 */
public class VideoAlbumActivity extends AppCompatActivity {
    public static int sortType;
    public AlbumListModel albumAdapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_album);
        findViewById(R.id.btn_back).setOnClickListener(new AlbumBackListener(this));
        RecyclerView albumList = findViewById(R.id.list_albums);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new AlbumListModel();
        albumList.setAdapter(albumAdapter);
        // Started after the adapter is attached, so loaded albums have somewhere to go; a new task
        // runs on each onCreate.
        new MediaLoadTask(this, new LoadCallback(this)).execute();
    }

    /**
     * Hands the loaded albums to this activity's adapter.
     */
    public static class LoadCallback implements LoadListener {
        /**
         * Holds the activity strongly for as long as the callback lives.
         */
        public final VideoAlbumActivity activity;

        public LoadCallback(VideoAlbumActivity activity) {
            this.activity = activity;
        }
    }
}
