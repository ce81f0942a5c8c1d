/*
 * Loads video rows from the external MediaStore files collection on a background thread, newest
 * modification first, as DayKey items. On the main thread it then groups them by parent folder
 * into AlbumInfo entries that replace the album adapter's list. doInBackground collects rows into
 * loadedItems and returns null. onPostExecute copies loadedItems into the static cachedItems,
 * builds and sorts the albums, and notifies the adapter. A completed load clears both LoadingState
 * flags, and a cancel sets them again.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import adapter.AlbumListModel;

import app.state.AlbumInfo;
import app.state.DayKey;

import com.viddy_videoeditor.ui.VideoAlbumActivity;

import handlers.MediaDateComparator;
import handlers.MediaSortComparator;

import loader.LoadListener;
import utils.LoadingState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class MediaLoadTask extends AsyncTask<Integer, Void, ArrayList<DayKey>> {

        /**
         * Shared by all tasks. onPostExecute empties it and refills it with the latest result, so
         * it keeps the previous load until a task completes.
         */
        public static ArrayList<DayKey> cachedItems = new ArrayList<>();
        public Context context;
        public LoadListener listener;
        /**
         * Filled by loadItems on the background thread, then read and cleared by onPostExecute on
         * the main thread.
         */
        public ArrayList<DayKey> loadedItems = new ArrayList<>();

        public MediaLoadTask(Context context, LoadListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public ArrayList<DayKey> doInBackground(Integer... integers) {
            // On Android Q and later the VOLUME_EXTERNAL constant names the volume; older versions
            // pass the literal name.
            Uri collection = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
                    : MediaStore.Files.getContentUri("external"));
            String[] projection = new String[]{
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DURATION,
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Files.FileColumns.PARENT
            };
            // Restricts rows to videos, so the MEDIA_TYPE_VIDEO branch in loadItems matches every
            // row returned.
            String selection =  MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            // Newest first. This order carries into loadedItems and into each folder list until
            // that folder is sorted.
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";

            // Any failure in the query or in reading rows is only printed. The task still
            // completes with the items read so far, and onPostExecute handles them as usual.
            try {
                Cursor cursor = context.getContentResolver().query(collection, projection,
                        selection, null, sortOrder);
                loadItems(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onPostExecute reads loadedItems rather than this return value.
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadedItems.clear();
            Log.d("aj12", "onPreExecute: ");

        }

        @SuppressLint("Recycle")
        public void loadItems(Cursor queryCursor) {

            // When moveToFirst returns false the result is empty, so the cursor is closed and
            // nothing is added.
            if (queryCursor != null && queryCursor.moveToFirst()) {
                int fileIndex = queryCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                int typeIndex = queryCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE);
                int timeIndex = queryCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
                int titleIndex = queryCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
                int durationIndex = queryCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
                int idIndex = queryCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                int parentIndex = queryCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.PARENT);
                int bucketName = queryCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
                do {
                    String filePath = queryCursor.getString(fileIndex);
                    int mediaType = queryCursor.getInt(typeIndex);
                    long modifiedDate = queryCursor.getLong(timeIndex);

                    // DATE_MODIFIED is in seconds, so multiplying by 1000 gives milliseconds; for
                    // example, 1,600,000,000 becomes 1,600,000,000,000.
                    long modifiedDateInMs = modifiedDate * 1000;

                    DayKey item = new DayKey();
                    item.value = filePath;
                    item.startTime = modifiedDateInMs;
                    item.key = queryCursor.getString(titleIndex);
                    item.index = queryCursor.getInt(idIndex);
                    // PARENT goes into note, which onPostExecute uses as the folder key for
                    // grouping.
                    item.note = queryCursor.getString(parentIndex);
                    item.tag = queryCursor.getString(bucketName);
                    if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        queryCursor.getLong(durationIndex);
                        item.isLocked = true;
                        Boolean isMins = LoadingState.needsReload;
                        item.count = 2;
                    }

                    // Every row gets isEnabled false, so the later filter on !isEnabled keeps
                    // every item of a folder.
                    item.isEnabled = false;
                    loadedItems.add(item);
                }while (!isCancelled() && queryCursor.moveToNext());
                queryCursor.close();
            } else if (queryCursor != null) {
                queryCursor.close();
            }
        }


    @Override
    public void onPostExecute(ArrayList<DayKey> items) {
        super.onPostExecute(items);
        LoadingState.needsReload = LoadingState.needsRefresh = false;
        // The shared list is emptied and refilled in place, so any code holding the cachedItems
        // reference sees the new contents.
        cachedItems.clear();
        cachedItems.addAll(loadedItems);
        Log.d("aj12", "onPostExecute: "+loadedItems.size());
        loadedItems.clear();
        LoadListener listener=this.listener;
        if (listener!=null){
            // The listener must be a VideoAlbumActivity.LoadCallback. Any other LoadListener
            // throws ClassCastException here.
            VideoAlbumActivity activity = ((VideoAlbumActivity.LoadCallback) listener).activity;
            // Grouping and sorting work on a shallow clone, so cachedItems keeps its order, though
            // the DayKey objects are shared.
            ArrayList<DayKey> allItems = (ArrayList<DayKey>) cachedItems.clone();
            int sortType = VideoAlbumActivity.sortType;

            // Group the loaded videos into albums by their parent folder
            LinkedHashMap<String, ArrayList<DayKey>> folders = new LinkedHashMap<>();
            // LinkedHashMap keeps folders in first-seen order, which follows the newest-first
            // query order. A null PARENT forms its own group under the null key.
            for (DayKey item : allItems) {
                String parent = item.note;
                if (!folders.containsKey(parent)) {
                    folders.put(parent, new ArrayList<>());
                }
                folders.get(parent).add(item);
            }
            int mediaSortOrder = LoadingState.sortFlags;
            ArrayList<AlbumInfo> albums = new ArrayList<>();
            for (Map.Entry<String, ArrayList<DayKey>> entry : folders.entrySet()) {
                String folderKey = entry.getKey();
                ArrayList<DayKey> folderItems = entry.getValue();
                // Each folder is sorted with the comparator built from LoadingState.sortFlags
                // before its first, last and cover items are taken.
                Collections.sort(folderItems, new MediaDateComparator(activity, mediaSortOrder));
                // Counts every item in the folder, before the visibility filter.
                int itemCount = folderItems.size();
                ArrayList<DayKey> visibleItems = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= 24) {
                    visibleItems = (ArrayList<DayKey>) folderItems.stream().filter(item -> !item.isEnabled).collect(Collectors.toList());
                } else {
                    visibleItems = new ArrayList<>();
                    for (int i = 0; i < folderItems.size(); i++) {
                        if (!folderItems.get(i).isEnabled) {
                            visibleItems.add(folderItems.get(i));
                        }
                    }
                }
                String albumName = "";
                String coverPath;
                // The cover path and album name come from the first visible item after the folder
                // sort. With none, the cover path and the name stay empty.
                if (visibleItems.size() != 0) {
                    coverPath = visibleItems.get(0).value;
                    int coverCount = visibleItems.get(0).count;
                    albumName = visibleItems.get(0).tag;
                } else {
                    coverPath = "";
                }
                // A placeholder with empty strings and zero times, replaced whenever the folder
                // has items. Every folder here has at least one, because a folder is created when
                // its first item is seen.
                DayKey first = new DayKey("", "", false, false, false, 0L, 0L, 0L, "", 0L, 0, "", "");
                DayKey last;
                if (folderItems.size() != 0) {
                    first = folderItems.get(0);
                    last = folderItems.get(folderItems.size() - 1);
                } else {
                    last = first;
                }
                int albumSortOrder = LoadingState.sortMode;
                Boolean isMins = LoadingState.needsReload;
                long albumDate;
                // The 8 bit of sortMode chooses the album date. When it is clear, the date is the
                // earlier of the first and last startTime; when it is set, the later. For example,
                // sortMode 9 gives 9 & 8 = 8, so the maximum is taken.
                if ((albumSortOrder & 8) == 0) {
                    albumDate = Math.min(first.startTime, last.startTime);
                    Math.min(first.endTime, last.endTime);
                } else {
                    albumDate = Math.max(first.startTime, last.startTime);
                    Math.max(first.endTime, last.endTime);
                }
                long totalSize = 0L;
                for (DayKey item : folderItems) {
                    // File.length() returns 0 for a path that does not exist, so a missing file
                    // adds nothing to the total.
                    totalSize += new File(item.value).length();
                }
                AlbumInfo album = new AlbumInfo();
                album.name = albumName;
                album.itemCount = itemCount;
                album.coverPath = coverPath;
                album.folderKey = folderKey;
                album.date = albumDate;
                album.totalSize = totalSize;
                albums.add(album);
            }
            int sortTypeAfter = VideoAlbumActivity.sortType;
            int albumSortOrder = LoadingState.sortMode;
            // The adapter's list is swapped only after the albums are sorted, and then the adapter is
            // notified.
            Collections.sort(albums, new MediaSortComparator(activity, albumSortOrder));
            AlbumListModel albumAdapter = activity.albumAdapter;
            albumAdapter.albums = albums;
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Sets both flags back to true, the reverse of onPostExecute. A cancelled AsyncTask does
        // not run onPostExecute, so cachedItems and the adapter keep their previous contents.
        LoadingState.needsReload = LoadingState.needsRefresh = true;

    }
}
