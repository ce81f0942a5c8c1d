/*
 * Holds a list panel's toolbar, container and recycler together with an int kind tag. The divider
 * argument is not kept, and both constructor paths store the same three views.
 */
package app.ui.holder;

import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class ListPanelHolder {

    public final LinearLayoutCompat toolbar;
    public final LinearLayoutCompat container;
    public final RecyclerView recycler;

    public final int kind;

    public ListPanelHolder(LinearLayoutCompat toolbar, LinearLayout toolbarDivider, LinearLayoutCompat container, RecyclerView recycler, int kind) {
        this.kind = kind;
        if (kind != 1) {
            this.toolbar = toolbar;
            this.container = container;
            this.recycler = recycler;
            return;
        }
        this.toolbar = toolbar;

        this.container = container;
        this.recycler = recycler;
    }
}
