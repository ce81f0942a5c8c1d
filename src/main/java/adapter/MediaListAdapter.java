/*
 * Shows a flat list of DayKey entries in which enabled ones are day headers and the rest are
 * videos. The layout resource id doubles as the view type, so onCreateViewHolder inflates exactly
 * the id getItemViewType returned. A header's key is parsed as epoch milliseconds and formatted as
 * a date, while a video's value is used both as the thumbnail source and as the path sent to
 * PreviewActivity.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.viddy_videoeditor.R;
import com.viddy_videoeditor.ui.PreviewActivity;

import app.state.DayKey;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * An album's videos: a header row (isEnabled) with the day, then a thumbnail per video; a tap
 * on a video opens its preview.
 */
public class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<DayKey> items;

    public MediaListAdapter(List<DayKey> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning a layout id as the view type keeps header rows and video rows in separate
        // recycling pools.
        return items.get(position).isEnabled ? R.layout.item_media_header : R.layout.item_media;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DayKey item = items.get(position);
        if (item.isEnabled) {
            // A header's key is the day's start in epoch milliseconds (DayKey.toDayStart).
            ((TextView) holder.itemView).setText(DateFormat.getDateInstance().format(new Date(Long.parseLong(item.key))));
            return;
        }
        // Video rows must inflate to an ImageView and header rows to a TextView, or these casts
        // fail.
        Glide.with(holder.itemView).load(item.value).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), PreviewActivity.class);
            intent.putExtra(PreviewActivity.EXTRA_VIDEO_PATH, item.value);
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
