/*
 * Reacts to a list item click by casting the item to ColorItem and writing
 * getColorValue().getColor() into field m of the ObviLixToolPanel given at construction; any other
 * item type throws ClassCastException.
 */
package app.dallebex;

import app.crop.items.ColorItem;
import listitem.AudioListAdapter;
import listitem.ListItem;
import ly.img.android.pesdk.ui.panels.ObviLixToolPanel;

public final class ObviLixItemClickListener implements AudioListAdapter.OnItemClickListener {

    public final ObviLixToolPanel obviLixPanel;

    @Override
    public void onItemClick(ListItem listItem) {
        obviLixPanel.m = ((ColorItem) listItem).getColorValue().getColor();
    }

    public ObviLixItemClickListener(ObviLixToolPanel obviLixPanel) {
        this.obviLixPanel = obviLixPanel;
    }
}
