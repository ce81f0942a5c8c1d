/*
 * onCreate lists the output folder once, sorted, into paths and hands them to the adapter.
 * showVideoOptions opens a dialog whose share and delete buttons get listeners bound to that path
 * and position. When the system confirms a delete for DELETE_REQUEST_CODE, selectedPath joins
 * selectedPaths and RefreshSelectionTask runs.
 */
package com.viddy_videoeditor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.viddy_videoeditor.R;

import adapter.CollectionAdapter;
import handlers.DeleteVideoListener;
import handlers.RefreshSelectionTask;
import handlers.ShareVideoListener;
import utils.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * My videos: the files in the output folder; each can be shared or deleted.
 */
public class CollectionActivity extends AppCompatActivity {
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public String selectedPath = "";
    public CollectionAdapter adapter;
    public Dialog dialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_collection);
        RecyclerView videoList = findViewById(R.id.list_videos);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CollectionAdapter(this);
        videoList.setAdapter(adapter);

        // listFiles returns null when the folder is missing or can't be read, and the list then
        // stays empty. Arrays.sort orders File objects by pathname, so the videos appear in name
        // order.
        File[] files = new File(FileHelper.OUTPUT_FOLDER).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        adapter.setItems(paths);
    }

    public void showVideoOptions(String path, int position) {
        // A new dialog is made on each call; the field holds only the latest one.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_video_options);
        dialog.findViewById(R.id.btn_share).setOnClickListener(new ShareVideoListener(this, path));
        dialog.findViewById(R.id.btn_delete).setOnClickListener(new DeleteVideoListener(this, path, position));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The system deleted the video DeleteVideoListener asked for: drop it from the list.
        if (requestCode == FileHelper.DELETE_REQUEST_CODE && resultCode == RESULT_OK) {
            selectedPaths.add(selectedPath);
            // run() is called directly, so the refresh happens on this thread before
            // onActivityResult returns.
            new RefreshSelectionTask(this).run();
        }
    }
}
