/*
 * Extends the edge frame with two short bars centred on the left and right edges. Both bars share
 * one order value from the shared counter, so they count as a single kind of handle. layout lets
 * the parent place the corners and lines first, then positions the bars.
 */
package editor.handles;

import java.util.ArrayList;
import java.util.List;

public final class SideHandleFrame extends EdgeFrame {
  public static final int firstIndex = ElementGroup.nextIndex++;
  public final List<EdgeLine> handles;

  public SideHandleFrame() {
    List<EdgeLine> b = new ArrayList<>(2);

    for (int index = 0; index < 2; index++) {
      // Each bar is 4 dp thick and 28 dp long. The 90-degree rotation makes it run vertically.
      EdgeLine edge = new EdgeLine(CornerEdge.handleColor, 4);
      edge.setWidth(density * 28);
      edge.touchable = true;

      edge.visible = true;
      anchor[0] = 0.5f;
      anchor[1] = 0.5f;
      edge.rotation = 90f;

      b.add(edge);
    }

    addAllItems(b, children);
    handles = b;
    // Raises minWidth by 28 dp, which raises the floor used by getSize.
    minWidth += density * 28;

    int handleIndex = firstIndex;
    handles.get(0).order = handleIndex;
    handles.get(1).order = handleIndex;
  }

  @Override
  public void layout(float right, float bottom) {
    super.layout(right, bottom);

    EdgeLine horizontalHandle = handles.get(0);
    horizontalHandle.setX(1f);
    // Centres the 28 dp bar vertically. For example, with bottom 200 and a bar length of 56 px, y
    // is 100 - 28 = 72.
    horizontalHandle.setY((bottom / 2f) - (horizontalHandle.getWidth() / 2f));

    horizontalHandle = handles.get(1);
    horizontalHandle.setX(1f + right);
    horizontalHandle.setY((bottom / 2f) - (horizontalHandle.getWidth() / 2f));
  }
}
