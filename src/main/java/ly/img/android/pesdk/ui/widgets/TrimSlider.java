/*
 * Draws the trim strip and turns touches into trim and seek changes on the editor state. timeToX
 * and xToTime map nanoseconds linearly onto the strip between two handle-wide margins. onDraw
 * looks each thumbnail cell up in cache m under the read lock. A missing cell starts one
 * ThumbnailLoadTask tagged with token o, and u bumps that token and clears the cache under the
 * write lock. A touch grabs a handle or the play line on down and moves it on each move event. On
 * up it ends the seek, and after a part was trimmed it has the composition recompute the part
 * start times.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.collection.LruCache;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.editor.ui.FrameDurationProvider;
import app.editor.ui.ThumbnailLoadTask;
import app.editor.ui.TrimSettingsGetter;
import app.editor.ui.TrimSliderPaintFactory;
import app.editor.ui.VideoCompositionSettingsGetter;
import app.editor.ui.VideoStateGetter;
import app.state2.HasStateHandler;
import app.state2.StateHandler2;
import app.text2.TextMeasure;

import kotlin.Lazy;
import kotlin.LazyKt;

import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.utils.MathUtils;

/**
 * The time line of the video: a strip of frame thumbnails with a handle at each end of the trim
 * range and a line at the time that plays. Dragging a handle trims, dragging elsewhere seeks. With a
 * selected part of the composition the strip shows that part's whole source, and the handles trim
 * the part.
 */
public class TrimSlider extends View implements HasStateHandler {

    /**
     * Thumbnails are cached at this size.
     */
    public static final int THUMBNAIL_SIZE = 64;

    /**
     * What a touch holds from down to up: nothing, the start handle, the end handle or the play
     * time.
     */
    private static final int GRAB_NONE = 0;
    private static final int GRAB_START = 1;
    private static final int GRAB_END = 2;
    private static final int GRAB_TIME = 3;

    /**
     * Scales the handle width and the paint sizes from dp to pixels.
     */
    public final float density;
    /**
     * Each value is filled on first access rather than in the constructor; the typed getters below
     * cast it.
     */
    public final Lazy trimSettings = LazyKt.lazy(new TrimSettingsGetter(this));
    public final Lazy videoState = LazyKt.lazy(new VideoStateGetter(this));
    public final Lazy compositionSettings = LazyKt.lazy(new VideoCompositionSettingsGetter(this));
    public final Lazy frameDuration = LazyKt.lazy(new FrameDurationProvider(this));
    /**
     * Its paint draws the time labels at the handles in advanced mode.
     */
    public final Lazy textMeasure = LazyKt.lazy(new TrimSliderPaintFactory(this));

    /**
     * Guards the thumbnail cache m, which the loading tasks fill.
     */
    public final ReentrantReadWriteLock l = new ReentrantReadWriteLock(true);
    /**
     * With LruCache's default entry size of one, the cache holds up to 200 thumbnails, keyed by
     * cell position.
     */
    public final LruCache<Integer, Bitmap> m = new LruCache<>(200);
    /**
     * The thumbnail positions that are loading.
     */
    public final HashSet<Integer> n = new HashSet<>();
    /**
     * Changes whenever the thumbnails shown become invalid; a task of an older token stores nothing.
     */
    public volatile int o;
    /**
     * The paint of the time labels.
     */
    public final Paint G = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint dimPaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final Paint timePaint = new Paint();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * One rectangle is reused for every thumbnail cell in onDraw, so drawing allocates no
     * rectangle per cell.
     */
    private final RectF cell = new RectF();

    /**
     * When set, the strip length, the trim ends and the current time all refer to this part's
     * source instead of the whole video.
     */
    private VideoCompositionSettings.VideoPartNode selectedVideo;
    private boolean advancedInformationMode;
    private int grabbed = GRAB_NONE;

    public TrimSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        G.setColor(0xffffffff);
        G.setTextSize(10 * density);
        dimPaint.setColor(0xb0000000);
        handlePaint.setColor(0xffffffff);
        timePaint.setColor(0xff2677fd);
        timePaint.setStrokeWidth(2 * density);
    }

    /**
     * Thumbnails a second.
     */
    public static long d(TrimSlider slider) {
        // Computed as thumbnail count times 1e9 over the duration in nanoseconds, rounded, and at
        // least 1. Example: 10 thumbnails over a 5 s video give 2 a second. Over 100 s the 0.1
        // rounds to 0 and becomes 1, so the strip then gets 100 narrower cells.
        return Math.max(Math.round(slider.getThumbnailCount() * 1e9 / Math.max(slider.getDuration(), 1)), 1);
    }

    /**
     * The load state of the editor.
     */
    public static LoadState e(TrimSlider slider) {
        return slider.getStateHandler().getStateModel(LoadState.class);
    }

    /**
     * The part that plays at the time of the strip: the selected part, or the part of the
     * composition at that time.
     */
    public static VideoCompositionSettings.VideoPartNode o(TrimSlider slider, long time, int offset, int mask, Object marker) {
        if (slider.selectedVideo != null) {
            return slider.selectedVideo;
        }
        // A set selection always wins over the time. With bit 2 of mask set, 0 is passed on
        // instead of offset.
        return VideoCompositionSettings.Companion.findPart(slider.getCompositionSettings(), time, (mask & 2) != 0 ? 0 : offset, false, false);
    }

    @Override
    public StateHandler2 getStateHandler() {
        return StateHandler2.fromContext(getContext());
    }

    public TrimSettings getTrimSettings() {
        return (TrimSettings) trimSettings.getValue();
    }

    public VideoState getVideoState() {
        return (VideoState) videoState.getValue();
    }

    public VideoCompositionSettings getCompositionSettings() {
        return (VideoCompositionSettings) compositionSettings.getValue();
    }

    public VideoCompositionSettings.VideoPartNode getSelectedVideo() {
        return selectedVideo;
    }

    public void setSelectedVideo(VideoCompositionSettings.VideoPartNode selectedVideo) {
        this.selectedVideo = selectedVideo;
        u();
    }

    /**
     * Shows the part borders and the times at the handles.
     */
    public void setAdvancedInformationMode(boolean advancedInformationMode) {
        this.advancedInformationMode = advancedInformationMode;
        invalidate();
    }

    /**
     * The length the strip shows: the selected part's source, or the whole video.
     */
    public long getDuration() {
        VideoCompositionSettings.VideoPartNode part = selectedVideo;
        // Like every time in this class this is in nanoseconds; d and formatTime convert with 1e9.
        return part != null ? part.getSourceDuration() : getVideoState().getVideoDuration();
    }

    public long getTrimStart() {
        VideoCompositionSettings.VideoPartNode part = selectedVideo;
        return part != null ? part.getTrimStart() : getTrimSettings().getStartTimeLimit();
    }

    public long getTrimEnd() {
        VideoCompositionSettings.VideoPartNode part = selectedVideo;
        return part != null ? part.getTrimEnd() : getTrimSettings().getClampedEndTime();
    }

    /**
     * The time that plays, on the strip's scale.
     */
    public long getCurrentTime() {
        long time = getVideoState().presentationTime;
        VideoCompositionSettings.VideoPartNode part = selectedVideo;
        // The global presentation time is mapped into the part's source time, so the play line
        // lines up with the part's frames.
        return part != null ? VideoCompositionSettings.VideoPartNode.toSourceTime(part, time, true) : time;
    }

    /**
     * The thumbnails become invalid: the parts, their order or the selection changed.
     */
    public void u() {
        l.writeLock().lock();
        try {
            // Tasks still running carry the old token and so store nothing.
            o++;
            m.evictAll();
            // Clearing the loading set lets onDraw start new tasks for every position.
            n.clear();
        } finally {
            l.writeLock().unlock();
        }
        invalidate();
    }

    private float getHandleWidth() {
        return 16 * density;
    }

    private float getStripWidth() {
        // At least 1, so xToTime never divides by zero, even before layout.
        return Math.max(getWidth() - 2 * getHandleWidth(), 1);
    }

    private int getThumbnailCount() {
        // Cells are square: the strip width divided by the view height, rounded up. Example: a 936
        // px strip that is 64 px tall needs 15 thumbnails.
        return Math.max((int) Math.ceil(getStripWidth() / Math.max(getHeight(), 1)), 1);
    }

    public float timeToX(long time) {
        // Example: a 1000 px wide view at density 2 has 32 px handles and a 936 px strip, so 5 s
        // of a 10 s video maps to 32 + 468 = 500.
        return getHandleWidth() + getStripWidth() * time / Math.max(getDuration(), 1);
    }

    public long xToTime(float x) {
        // This inverts timeToX; the clamp makes touches on the handles or outside the strip give 0
        // or the full duration.
        float relative = MathUtils.clampFloat((x - getHandleWidth()) / getStripWidth(), 0f, 1f);
        return (long) (relative * (double) getDuration());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            getStateHandler().eventRegistry.register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (!isInEditMode()) {
            getStateHandler().eventRegistry.unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long duration = getDuration();
        if (duration <= 0) {
            return;
        }
        float top = 0;
        float bottom = getHeight();
        long perSecond = d(this);
        // Example: at 2 a second over 5 s this gives 10 cells; the last cell is cut short at the
        // duration.
        int count = (int) Math.ceil(duration * perSecond / 1e9);
        // The token is read once, so every task started in this pass carries the same token even
        // if u runs in the meantime.
        int token = o;
        for (int position = 0; position < count; position++) {
            // Cell i spans from i/perSecond to (i+1)/perSecond seconds, in nanoseconds.
            long time = TimeUnit.NANOSECONDS.convert(position, TimeUnit.SECONDS) / perSecond;
            long nextTime = TimeUnit.NANOSECONDS.convert(position + 1, TimeUnit.SECONDS) / perSecond;
            cell.set(timeToX(time), top, timeToX(Math.min(nextTime, duration)), bottom);
            Bitmap thumbnail;
            l.readLock().lock();
            try {
                // Only the cache read is locked; the bitmap is drawn after the lock is released.
                thumbnail = m.get(position);
            } finally {
                l.readLock().unlock();
            }
            if (thumbnail != null) {
                canvas.drawBitmap(thumbnail, null, cell, bitmapPaint);
            } else if (n.add(position)) {
                new ThumbnailLoadTask("TrimSlider", this, "TrimSliderThumbnail_" + token + "_" + position, this, position, token).invalidate();
            }
        }

        float startX = timeToX(getTrimStart());
        float endX = timeToX(getTrimEnd());
        // The parts of the strip outside the trim range are dimmed, between the handle margins.
        canvas.drawRect(getHandleWidth(), top, startX, bottom, dimPaint);
        canvas.drawRect(endX, top, getWidth() - getHandleWidth(), bottom, dimPaint);
        // The start handle sits left of its trim time and the end handle right of its own, so
        // neither one covers the kept range.
        canvas.drawRect(startX - getHandleWidth(), top, startX, bottom, handlePaint);
        canvas.drawRect(endX, top, endX + getHandleWidth(), bottom, handlePaint);

        if (advancedInformationMode) {
            // Part borders are drawn only over the whole video. The loop starts at the second
            // part, so there is no line at the first part's start.
            if (selectedVideo == null) {
                List<VideoCompositionSettings.VideoPartNode> parts = getCompositionSettings().getParts();
                for (int i = 1; i < parts.size(); i++) {
                    float x = timeToX(parts.get(i).getStartTime());
                    canvas.drawLine(x, top, x, bottom, handlePaint);
                }
            }
            TextMeasure measure = (TextMeasure) textMeasure.getValue();
            Paint labelPaint = measure.getPaint();
            canvas.drawText(formatTime(getTrimStart()), startX, bottom - labelPaint.getTextSize() / 2, labelPaint);
            // The end label is right-aligned to the end time by subtracting its measured width.
            canvas.drawText(formatTime(getTrimEnd()), endX - labelPaint.measureText(formatTime(getTrimEnd())), bottom - labelPaint.getTextSize() / 2, labelPaint);
        }

        float timeX = timeToX(getCurrentTime());
        canvas.drawLine(timeX, top, timeX, bottom, timePaint);
    }

    private static String formatTime(long nanoseconds) {
        long seconds = TimeUnit.SECONDS.convert(nanoseconds, TimeUnit.NANOSECONDS);
        // Example: 125 s gives "2:05"; minutes are not rolled over into hours.
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A handle catches touches within 1.5 handle widths of its center.
                float reach = getHandleWidth() * 1.5f;
                float startX = timeToX(getTrimStart());
                float endX = timeToX(getTrimEnd());
                // The end handle is tested first, but only right of the start time. So when the
                // two handles overlap, a touch left of the start takes the start handle.
                if (Math.abs(x - (endX + getHandleWidth() / 2)) < reach && x >= startX) {
                    grabbed = GRAB_END;
                } else if (Math.abs(x - (startX - getHandleWidth() / 2)) < reach) {
                    grabbed = GRAB_START;
                } else {
                    grabbed = GRAB_TIME;
                }
                // Every gesture is wrapped in SEEK_START and SEEK_STOP on the video state, even
                // one that only trims.
                getVideoState().notifyStateChange("VideoState.SEEK_START", false);
                moveGrabbedTo(x);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                moveGrabbedTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The final position is applied before the grab is released.
                moveGrabbedTo(x);
                if (selectedVideo != null && (grabbed == GRAB_START || grabbed == GRAB_END)) {
                    // The part's new length moves the parts behind it.
                    getCompositionSettings().updateVideoStartTime();
                }
                grabbed = GRAB_NONE;
                getVideoState().notifyStateChange("VideoState.SEEK_STOP", false);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets what the finger holds to the time at x: a trim handle, clamped to the minimal length, or
     * the time that plays.
     */
    private void moveGrabbedTo(float x) {
        // Half a handle width is added or taken off, so a finger on a handle's center maps to the
        // trim edge.
        long time = xToTime(grabbed == GRAB_START ? x + getHandleWidth() / 2 : grabbed == GRAB_END ? x - getHandleWidth() / 2 : x);
        VideoCompositionSettings.VideoPartNode part = selectedVideo;
        long minimalLength = getTrimSettings().getMinimalVideoLength();
        switch (grabbed) {
            case GRAB_START:
                if (part != null) {
                    // The start stays at least minimalLength before the end, and the upper bound
                    // becomes 0 for a part shorter than that. Example: an end at 10 s with a 1 s
                    // minimum allows 0 to 9 s.
                    part.setTrimStart(MathUtils.clampLong(time, 0, Math.max(part.getTrimEnd() - minimalLength, 0)));
                    getVideoState().requestSeek(part.toGlobalTime(part.getTrimStart()));
                } else {
                    getTrimSettings().setTrimStartTime(time);
                    // The seek goes to the start limit that TrimSettings reports after the set,
                    // not to the raw touch time.
                    getVideoState().requestSeek(getTrimSettings().getStartTimeLimit());
                }
                break;
            case GRAB_END:
                if (part != null) {
                    // The end stays at least minimalLength after the start but never goes past the
                    // source duration.
                    part.setTrimEnd(MathUtils.clampLong(time, Math.min(part.getTrimStart() + minimalLength, part.getSourceDuration()), part.getSourceDuration()));
                    getVideoState().requestSeek(part.toGlobalTime(part.getTrimEnd()));
                } else {
                    getTrimSettings().setTrimEndTime(time);
                    getVideoState().requestSeek(getTrimSettings().getClampedEndTime());
                }
                break;
            case GRAB_TIME:
                if (part != null) {
                    // A seek by touch stays within the trimmed range, and for a selected part it
                    // is mapped from source time to global time.
                    getVideoState().requestSeek(part.toGlobalTime(MathUtils.clampLong(time, part.getTrimStart(), part.getTrimEnd())));
                } else {
                    getVideoState().requestSeek(MathUtils.clampLong(time, getTrimSettings().getStartTimeLimit(), getTrimSettings().getClampedEndTime()));
                }
                break;
        }
        invalidate();
    }
}
