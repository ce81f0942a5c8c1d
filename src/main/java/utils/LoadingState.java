/*
 * Static flags that the album loader and its comparators read and write, so every caller shares
 * one sort order and one reload state.
 */
package utils;

/**
 * State of the video album load and its sort order, shared by MediaLoadTask and the comparators.
 */
public class LoadingState {
    // Order of an album's videos: by date, bit 0x400 reverses it (MediaDateComparator).
    public static int sortFlags;
    // Order of the albums: 0x001 name, 0x002 count, 0x004 size, 0x010 date; 0x008 reverses it
    // (MediaSortComparator).
    public static int sortMode;
    // Set while the cached videos are stale; a finished load clears both.
    public static boolean needsReload = true;
    /**
     * Both flags start true, so the first load always runs.
     */
    public static boolean needsRefresh = true;
}
