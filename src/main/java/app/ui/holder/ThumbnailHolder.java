/*
 * Bundles the views of one thumbnail item, built by one of two constructors that take different
 * view types. kind records which constructor ran: 0 for the one taking ImageViews, and 1 for the
 * one taking a RecyclerView and a TextView. It therefore tells which types the Object fields
 * thumbnail, icon and label hold.
 */
package app.ui.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class ThumbnailHolder {

    public final LinearLayoutCompat root;

    public final Object thumbnail;
    public final Object icon;
    public final Object label;
    public final LinearLayoutCompat frame;

    public final int kind;

    public ThumbnailHolder(LinearLayoutCompat root, ImageView thumbnail, ImageView icon, ImageView label, LinearLayoutCompat frame) {
        this.kind = 0;
        this.root = root;

        this.thumbnail = thumbnail;
        this.icon = icon;
        this.label = label;
        this.frame = frame;
    }

    public ThumbnailHolder(LinearLayoutCompat root, LinearLayout thumbnail, LinearLayoutCompat frame, RecyclerView icon, TextView label) {
        this.kind = 1;
        this.root = root;

        this.thumbnail = thumbnail;
        this.frame = frame;
        this.icon = icon;
        this.label = label;
    }
}
