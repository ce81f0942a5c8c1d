/*
 * Lays a RecyclerView out top to bottom. The constructor sets a LinearLayoutManager that is not
 * reversed, and an EmptyListAdapter that stays until a caller sets its own adapter.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.ui.EmptyListAdapter;

/**
 * A list laid out from top to bottom. It shows nothing until its adapter is set.
 */
public class VerticalListView extends RecyclerView {

    public VerticalListView(Context context) {
        // A view created in code gets no XML attributes.
        this(context, null);
    }

    public VerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setAdapter(new EmptyListAdapter(this));
    }
}
