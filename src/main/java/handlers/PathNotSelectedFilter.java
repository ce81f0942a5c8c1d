/*
 * Keeps the paths that are not in the activity's selectedPaths. The set is read at test time, so
 * it must still hold the selection while filtering runs.
 */
package handlers;

import com.viddy_videoeditor.ui.CollectionActivity;

import java.util.function.Predicate;

public final class PathNotSelectedFilter implements Predicate {
    public final CollectionActivity activity;

    public PathNotSelectedFilter(CollectionActivity activityCompanion) {
        this.activity = activityCompanion;
    }

    @Override
    public final boolean test(Object obj) {
        CollectionActivity collectionActivity = this.activity;
        String path = (String) obj;
        return !collectionActivity.selectedPaths.contains(path);
    }
}
