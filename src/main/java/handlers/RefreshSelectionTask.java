/*
 * Drops the selected paths from the collection list, clears the selection and pushes the new list
 * to the adapter. The filter reads selectedPaths, so filtering must finish before the clear.
 */
package handlers;

import android.os.Build;

import com.viddy_videoeditor.ui.CollectionActivity;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class RefreshSelectionTask implements Runnable {
    public final CollectionActivity activity;

    public RefreshSelectionTask(CollectionActivity activityCompanion) {
        this.activity = activityCompanion;
    }

    @Override
    public void run() {
        CollectionActivity collectionActivity = this.activity;
        ArrayList<String> paths = collectionActivity.paths;

        ArrayList<String> remaining = new ArrayList<String>();
        // On API 24 and later a stream with PathNotSelectedFilter is used; older versions use a
        // loop with the same test. Both keep the original order and any duplicates.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){


            remaining = (ArrayList<String>) paths.stream()
                    .filter(new PathNotSelectedFilter(collectionActivity))
                    .collect(Collectors.toList());

        }
        else{
            for (int i = 0;i<paths.size();i++){
                if (!collectionActivity.selectedPaths.contains(paths.get(i)))
                    remaining.add(paths.get(i));
            }

        }

        // The clear must come after filtering, because the filter reads this set.
        collectionActivity.selectedPaths.clear();
        collectionActivity.selectedPath = "" ;
        // The activity gets a new list object rather than a changed old one, so any holder of the
        // old list keeps the old items.
        collectionActivity.paths = remaining;
        collectionActivity.adapter.setItems(collectionActivity.paths);
    }
}
