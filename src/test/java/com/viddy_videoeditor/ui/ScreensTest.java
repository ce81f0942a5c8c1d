package com.viddy_videoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.viddy_videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.state.AlbumInfo;
import app.state.DayKey;
import utils.FileHelper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** Stands in for the device's MediaStore: the file rows the tests insert, queried with SQL. */
    public static class MediaStoreRows extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER, media_type INTEGER,"
                    + " _display_name TEXT, duration INTEGER, bucket_display_name TEXT, parent TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        /** MediaStore.createDeleteRequest: the confirmation the system would show. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static final long DAY = 24 * 3600;
    private final File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    private final File clips = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Clips");

    private MediaStoreRows mediaStore;

    @Before
    public void setUp() {
        mediaStore = Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        mediaStore.db.close();
        utils.LoadingState.sortMode = 0;
    }

    /** A video file and its MediaStore row, modified at the given second. */
    private static String video(File folder, String name, long modified) throws Exception {
        File file = new File(folder, name);
        folder.mkdirs();
        file.createNewFile();
        ContentValues row = new ContentValues();
        row.put(FileColumns.DATA, file.getPath());
        row.put(FileColumns.DATE_MODIFIED, modified);
        row.put(FileColumns.MEDIA_TYPE, FileColumns.MEDIA_TYPE_VIDEO);
        row.put(FileColumns.DISPLAY_NAME, name);
        row.put(FileColumns.BUCKET_DISPLAY_NAME, folder.getName());
        row.put(FileColumns.PARENT, folder.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        return file.getPath();
    }

    private static View itemView(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void permissionGateAsksUntilStorageIsGranted() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_albums).performClick();
        assertEquals(FileHelper.PERMISSION_REQUEST_CODE, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onRequestPermissionsResult(FileHelper.PERMISSION_REQUEST_CODE, new String[0], new int[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.btn_albums).performClick();
        assertEquals(VideoAlbumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_my_videos).performClick();
        assertEquals(CollectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumsListedFromMediaStoreAndSorted() throws Exception {
        video(clips, "b.mp4", 5 * DAY);
        video(camera, "a.mp4", 9 * DAY);
        String oldest = video(clips, "c.mp4", 2 * DAY);
        utils.LoadingState.sortMode = 0x001 | 0x008;
        VideoAlbumActivity albums = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<AlbumInfo> list = albums.albumAdapter.albums;
        assertEquals(Arrays.asList("Clips", "Camera"), Arrays.asList(list.get(0).name, list.get(1).name));
        assertEquals(2, list.get(0).itemCount);
        assertEquals(oldest, list.get(0).coverPath);
        // With 0x008 the album date is its newest video.
        assertEquals(5 * DAY * 1000, list.get(0).date);
        assertEquals(2, ((RecyclerView) albums.findViewById(R.id.list_albums)).getAdapter().getItemCount());
    }

    @Test
    public void albumVideosGroupedUnderDayHeaders() throws Exception {
        String second = video(clips, "b.mp4", 5 * DAY + 600);
        String first = video(clips, "a.mp4", 5 * DAY);
        String later = video(clips, "c.mp4", 8 * DAY);
        VideoAlbumActivity albums = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        itemView(albums.findViewById(R.id.list_albums), 0).performClick();

        VideoMediaActivity media = Robolectric.buildActivity(VideoMediaActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        List<DayKey> items = VideoMediaActivity.items;
        assertEquals(5, items.size());
        assertTrue(items.get(0).isEnabled && items.get(3).isEnabled);
        assertEquals(Arrays.asList(first, second, later), Arrays.asList(items.get(1).value, items.get(2).value, items.get(4).value));
        RecyclerView grid = media.findViewById(R.id.list_media);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        assertEquals(3, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));

        itemView(grid, 4).performClick();
        Intent preview = shadowOf(media).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(later, preview.getStringExtra(PreviewActivity.EXTRA_VIDEO_PATH));
    }

    private static PreviewActivity preview(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra(PreviewActivity.EXTRA_VIDEO_PATH, path);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void previewPlaysAndTogglesPause() throws Exception {
        String path = video(clips, "a.mp4", DAY);
        PreviewActivity activity = preview(path);
        ShadowVideoView videoView = Shadow.extract(activity.binding.videoView);
        assertEquals(path, videoView.getVideoPath());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        videoView.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying() && player.isLooping());
        assertEquals(View.GONE, activity.binding.playPauseIcon.getVisibility());

        // A tap on the video shows the icon.
        long now = SystemClock.uptimeMillis();
        activity.binding.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.binding.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.binding.playPauseIcon.getVisibility());

        // ShadowVideoView does not see the player's start; on a device the view reports playing here.
        activity.binding.videoView.start();
        activity.binding.videoView.seekTo(4000);
        activity.binding.playPauseIcon.performClick();
        assertFalse(activity.binding.videoView.isPlaying());
        assertEquals(4000, activity.playbackPosition);

        player.pause();
        long resumed = SystemClock.uptimeMillis();
        activity.binding.playPauseIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // Threads of other tests may move Robolectric's clock while the player runs.
        int position = player.getCurrentPosition();
        assertTrue(position >= 4000 && position <= 4000 + SystemClock.uptimeMillis() - resumed);
    }

    @Test
    public void shareSendsTheVideosContentUri() throws Exception {
        PreviewActivity activity = preview(video(clips, "a.mp4", DAY));
        activity.binding.btnShare.performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://media/external/video/media/1"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static CollectionActivity deleteSecondVideo() throws Exception {
        File folder = new File(FileHelper.OUTPUT_FOLDER);
        video(folder, "vid_1.mp4", DAY);
        video(folder, "vid_2.mp4", DAY);
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        itemView(activity.findViewById(R.id.list_videos), 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        return activity;
    }

    @Test
    public void deleteAsksMediaStoreThenDropsTheVideo() throws Exception {
        CollectionActivity activity = deleteSecondVideo();
        assertEquals(FileHelper.DELETE_REQUEST_CODE, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals(2, activity.paths.size());

        activity.onActivityResult(FileHelper.DELETE_REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(new File(FileHelper.OUTPUT_FOLDER, "vid_1.mp4").getPath()), activity.paths);
        assertEquals(1, activity.adapter.getItemCount());
    }

    @Test
    public void deleteBeforeAndroid11RemovesTheFile() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            CollectionActivity activity = deleteSecondVideo();
            assertFalse(new File(FileHelper.OUTPUT_FOLDER, "vid_2.mp4").exists());
            assertEquals(1, activity.adapter.getItemCount());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
