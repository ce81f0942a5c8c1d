/*
 * Holds static view helpers: walking a view's children, measuring the on-screen part of a view,
 * finding a view by id among its ancestors' subtrees, and reading a view's screen y without
 * translation. getVisibleRect and getViewY share the static tempLocation array.
 */
package ui.util;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.geometry.RectPool;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ViewUtils {
  public static final ViewUtils INSTANCE = new ViewUtils();
  public static final int[] tempLocation = new int[2];

  public static void forEachChild(ViewUtils utils, View view, boolean deep, Function1 callback, int mask) {
    // Bit 1 of mask forces deep on, and each recursive call passes 1. A deep walk therefore covers
    // every level, calling back on each child before its own children.
    int deepDefault = mask & 1;
    if(deepDefault != 0) {
      deep = true;
    }

    if(view instanceof ViewGroup) {
      for (int index = 0, count = ((ViewGroup)view).getChildCount(); index < count; ++index) {
          View child = ((ViewGroup)view).getChildAt(index);
          Intrinsics.checkNotNullExpressionValue(child, "view");
        callback.invoke(child);
        if (deep) {
          forEachChild(utils, child, false, callback, 1);
        }
      }
      return;
    }
  }



  @SuppressLint("CheckResult")
  public static final Rect getVisibleRect(View view) {
    Intrinsics.checkNotNullParameter(view, "view");
    final int[] location = tempLocation;
    view.getLocationOnScreen(location);

    final int i = location[0];
    final int j = location[1];
    int k = i + view.getWidth();
    final int l = j + view.getHeight();
    // Example: a 50 by 40 view at screen (100, 200) starts as (100, 200, 150, 240), is cut to the
    // window's visible frame, or is emptied if they don't overlap; only the window rect goes back
    // to the pool.
    Rect elemRect = RectPool.obtainRect(i, j, k, l);
    Rect windowRect = RectPool.obtainEmptyRect();
    view.getWindowVisibleDisplayFrame(windowRect);

    if (!elemRect.intersect(windowRect)) {
      elemRect.setEmpty();
    }
    RectPool.recycleRect(windowRect);
    return elemRect;
  }

  public final View findParentById(View view, int id)
  {
    View result = null;
    ViewParent parent = view.getParent();
    if (!(parent instanceof View)) {
      parent = null;
    }
    View parentView = (View)parent;
    if (parentView != null)
    {
      // findViewById searches the parent and its whole subtree, siblings included, before the
      // search moves one ancestor up.
      View found = parentView.findViewById(id);
      if (found != null) {
        result = found;
      } else if (parentView != view) {
        result = findParentById(parentView, id);
      }
    }
    return result;
  }


  public static final float getViewY(View view) {
    float translationY = 0.0f;
    if (view != null) {
      int[] location = tempLocation;
      view.getLocationOnScreen(location);
      translationY = ((float)location[1] - view.getTranslationY());
    }
    return translationY;
  }
}
