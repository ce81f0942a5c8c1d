/*
 * RecyclerView adapter that always reports zero items, so a list using it shows nothing; the
 * VerticalListView argument is not kept.
 */
package app.editor.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ly.img.android.pesdk.ui.widgets.VerticalListView;

public class EmptyListAdapter extends RecyclerView.Adapter {

    public EmptyListAdapter(VerticalListView verticalListView) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A holder is still built on request; it wraps the given parent view itself, and its
        // toString returns the text "null".
        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public String toString() {
                return "null";
            }
        }

        return new ViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
