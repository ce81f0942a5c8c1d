/*
 * RecyclerView adapter that always reports zero items, so RecyclerView never binds a row; any
 * holder it creates wraps the parent view and prints as "null".
 */
package listitem;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderAdapter extends RecyclerView.Adapter {
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		return new RecyclerView.ViewHolder(parent) {
			@Override
			public String toString() {
				return "null";
			}
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	public int getItemCount() {
		return 0;
	}
}
