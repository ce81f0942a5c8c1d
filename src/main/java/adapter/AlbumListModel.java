/*
 * Binds each AlbumInfo in the public albums list to an item_album row, loading the cover with
 * Glide and showing the name and item count; a tapped row starts VideoMediaActivity with the
 * album's folder key and name as extras. The list is read directly by position and nothing here
 * calls notify, so whoever replaces or edits it must also notify the adapter.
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
import com.viddy_videoeditor.ui.VideoMediaActivity;

import app.state.AlbumInfo;

import java.util.ArrayList;

/**
 * The album list: cover, name and video count of each folder; a tap opens its videos.
 */
public class AlbumListModel extends RecyclerView.Adapter<AlbumListModel.AlbumHolder> {
    public ArrayList<AlbumInfo> albums = new ArrayList<>();

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
        AlbumInfo album = albums.get(position);
        holder.name.setText(album.name);
        // String.valueOf is needed because setText(int) would treat the count as a string resource
        // id.
        holder.count.setText(String.valueOf(album.itemCount));
        // Glide ties the request to the cover view, so a recycled row's pending load is replaced
        // by this one instead of landing on the wrong album.
        Glide.with(holder.cover).load(album.coverPath).into(holder.cover);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), VideoMediaActivity.class);
            intent.putExtra(VideoMediaActivity.EXTRA_FOLDER, album.folderKey);
            intent.putExtra(VideoMediaActivity.EXTRA_NAME, album.name);
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public static class AlbumHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView name;
        public final TextView count;

        public AlbumHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.img_cover);
            name = view.findViewById(R.id.txt_name);
            count = view.findViewById(R.id.txt_count);
        }
    }
}
