/*
 * Lists saved video paths as plain TextView rows that show only the file name, and hands a tapped
 * path and its current position to the owning CollectionActivity.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.viddy_videoeditor.R;
import com.viddy_videoeditor.ui.CollectionActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved videos by file name; a tap opens the share/delete dialog.
 */
public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final CollectionActivity activity;
    public ArrayList<String> items = new ArrayList<>();

    public CollectionAdapter(CollectionActivity activity) {
        this.activity = activity;
    }

    public void setItems(ArrayList<String> items) {
        // Keeps the caller's list object itself, then redraws every row because no finer change is
        // known.
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String path = items.get(position);
        ((TextView) holder.itemView).setText(new File(path).getName());
        // getAdapterPosition is read at tap time, not bind time, so the activity gets the row's
        // position after any moves; it is RecyclerView.NO_POSITION if the row is being removed.
        holder.itemView.setOnClickListener(v -> activity.showVideoOptions(path, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
