package recycler.touch;

import androidx.recyclerview.widget.RecyclerView;

import i0.z_2;

/**
 * The pre-drag hooks get no animator; the drag start and end hooks receive one.
 */
public interface ItemDragCallback {
    void onPreDragStart(RecyclerView.b0_2 holder);

    void onPreDragEnd(RecyclerView.b0_2 holder);

    void onDragStart(RecyclerView.b0_2 holder, z_2 animator);

    void onDragEnd(RecyclerView.b0_2 holder, z_2 animator);
}
