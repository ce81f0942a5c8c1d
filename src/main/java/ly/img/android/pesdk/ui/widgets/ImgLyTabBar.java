/*
 * A widget that inflates the action-bar tab layout. Once it is given a TabBar, it fills its
 * horizontal list with that bar's page titles. Clicking an item selects the matching page through
 * a PageSelectionListener, and the first title starts out selected.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.viddy_videoeditor.R;

import kotlin.collections.CollectionsKt;

import app.editor.ui.NamedTab;
import app.editor.ui.PageSelectionListener;
import app.editor.ui.TabBar;

import editor.ui.EditorContextProvider;

import listitem.AudioListAdapter;

import ly.img.android.pesdk.utils.DataSourceArrayList;

import base.BaseWidget;

public class ImgLyTabBar extends BaseWidget {
  public TabBar tabContentHolder;
  public final HorizontalListView tabList;

  public ImgLyTabBar(final Context context, final AttributeSet attrs) {
    super(context, attrs, 0);

    final EditorContextProvider editorContextProvider;
    // Only an EditorContextProvider context is accepted, and any other context fails at
    // construction.
    if (context instanceof EditorContextProvider) {
      editorContextProvider = (EditorContextProvider) context;
    } else {
      throw new IllegalArgumentException("Context needs to be an ImgLyContext");
    }
    editorContextProvider.getLayoutInflater(0)
        .inflate(R.layout.imgly_widget_actionbar_tabs, this);

    View findViewById = findViewById(R.id.tabList);
    tabList = (HorizontalListView) findViewById;
  }

  public final TabBar getTabContentHolder() {
    return this.tabContentHolder;
  }

  public final void setTabContentHolder(final TabBar value) {
    this.tabContentHolder = value;
    // A null holder is stored but leaves the list's current adapter in place.
    if (this.tabContentHolder != null) {
      final AudioListAdapter adapter = new AudioListAdapter();
      adapter.setItems(
          new DataSourceArrayList<NamedTab>(value.getPageTitles(), false, 2));
      adapter.itemClickListener = new PageSelectionListener<NamedTab>(adapter, this.tabContentHolder);
      AudioListAdapter adapter1 = adapter;
      // getOrNull gives null for an empty title list, so no item is preselected then.
      NamedTab category = CollectionsKt.getOrNull(value.getPageTitles(), 0);
      adapter1.setSelection(category);
      this.tabList.setAdapter(adapter1);
    }
  }
}
