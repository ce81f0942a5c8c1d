/*
 * Extends the edge frame with two bitmap thumbs, centred horizontally above and below the frame.
 * setSize records the last requested size. layout uses it to space the thumbs away from the frame
 * by spacingRatio times the larger side, but never by less than minWidth. The second thumb is
 * turned 180 degrees so it mirrors the first.
 */
package editor.handles;

import java.util.ArrayList;
import java.util.List;

public final class ThumbFrame extends EdgeFrame {
  public static final int firstIndex = ElementGroup.nextIndex++;
  public boolean highlighted;
  public final List<ThumbHandle> thumbs;
  public float lastWidth;
  public float lastHeight;
  public float spacingRatio;

  @Override
  public void setSize(float width, float height) {
    // These are stored before super.setSize because super.setSize calls layout, which reads them.
    this.lastWidth = width;
    this.lastHeight = height;
    super.setSize(width, height);
  }

  @Override
  public void layout(float right, float bottom) {
    super.layout(right, bottom);
    // For example, with width 400, height 300 and ratio 0.1, the spacing is 40, unless minWidth is
    // larger.
    float spacing = Math.max(Math.max(lastWidth, lastHeight) * spacingRatio, minWidth);
    UiElement thumbHandle = thumbs.get(0);
    ((ThumbHandle) thumbHandle).setX(right / 2f);
    thumbHandle.setY(0f - spacing);
    thumbHandle = thumbs.get(1);
    thumbHandle.setX(right / 2f);
    thumbHandle.setY(bottom + spacing);
    thumbHandle.rotation = 180f;
  }

  public ThumbFrame(int res) {
    List<ThumbHandle> b = new ArrayList<>(2);
    for (int i = 0; i < 2; i++) {
      ThumbHandle thumbHandle = new ThumbHandle(ThumbHandle.ThumbAlignment.CENTER,res);
      setWidth(density * 28F);
      // highlighted still has its default false here, so both thumbs start out neither touchable
      // nor visible.
      thumbHandle.touchable = highlighted;
      thumbHandle.visible = thumbHandle.touchable;
      b.add(thumbHandle);
    }

    addAllItems(b, children);
    this.thumbs = b;
    minWidth += density * 28;
    int handleIndex = firstIndex;
    this.thumbs.get(0).order = handleIndex;
    thumbs.get(1).order = handleIndex;
    spacingRatio = 0.1F;
  }
}
