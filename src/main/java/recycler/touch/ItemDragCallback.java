/*
 * Declares hooks around dragging a RecyclerView item: two before the drag that take only the
 * holder, and two for the drag itself that also take an animator.
 */
package recycler.touch;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewPropertyAnimatorCompat;

public interface ItemDragCallback {
    void onPreDragStart(RecyclerView.ViewHolder holder);

    void onPreDragEnd(RecyclerView.ViewHolder holder);

    void onDragStart(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animator);

    void onDragEnd(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animator);
}
