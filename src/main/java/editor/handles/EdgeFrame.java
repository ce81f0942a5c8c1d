/*
 * Builds a rectangular frame from four CornerEdge marks and four EdgeLine segments that run
 * between them. The static block reserves four consecutive order values from the shared
 * ElementGroup counter, and the constructor gives those values to the corners. layout puts the
 * corners at the rectangle's corners, then fits each line into the space between two corners'
 * bounds. It leaves a 5 dp gap at each end, and the minimum sizes keep corners and gaps from
 * overlapping.
 */
package editor.handles;

import java.util.ArrayList;
import java.util.List;

import app.geometry.MultiRect;

public class EdgeFrame extends ElementGroup {
  public static final int bottomLeftIndex;
  public static final int bottomRightIndex;
  public static final int topRightIndex;
  public static final int topLeftIndex;
	public final List<EdgeLine> edgeLines;
	public final Handle cornerBottomLeft;
	public final Handle cornerBottomRight;
	public final Handle cornerTopRight;
	public final Handle cornerTopLeft;

  static {
    // Each class that draws from nextIndex gets distinct values in the order the classes are
    // initialized.
    topLeftIndex = ElementGroup.nextIndex++;
    topRightIndex = ElementGroup.nextIndex++;
    bottomLeftIndex = ElementGroup.nextIndex++;
    bottomRightIndex = ElementGroup.nextIndex++;
  }

	public EdgeFrame() {
    CornerEdge cornerEdge = new CornerEdge(CornerEdge.Corner.TOP_LEFT);
    cornerEdge.order = topLeftIndex;
    cornerTopLeft = addItem(cornerEdge, children);
    cornerEdge = new CornerEdge(CornerEdge.Corner.TOP_RIGHT);
    cornerEdge.order = topRightIndex;
    cornerTopRight = addItem(cornerEdge, children);
    cornerEdge = new CornerEdge(CornerEdge.Corner.BOTTOM_LEFT);
    cornerEdge.order = bottomLeftIndex;
    cornerBottomLeft = addItem(cornerEdge, children);
    cornerEdge = new CornerEdge(CornerEdge.Corner.BOTTOM_RIGHT);
    cornerEdge.order = bottomRightIndex;
    cornerBottomRight = addItem(cornerEdge, children);
    // Indices 0 to 3 become the top, bottom, left and right lines in layout. Mask 1 takes the
    // theme line color and keeps the 2 dp width.
    List<EdgeLine> b = new ArrayList<>(4);

    for (int index = 0; index < 4; index++) {
        b.add(new EdgeLine(0, 2.0F, 1));
    }

    addAllItems(b, children);
    edgeLines = b;
    // gap and corner length, on both sides
    float size = 5.0F * 2 + 14.0F * 2;
    // This is 38 dp in pixels, for example 76 px at density 2. minRadius floors getScaledWidth and
    // minTouchRadius floors getTouchRadius.
    minRadius = size * density;
    minTouchRadius = size * density;
    anchor[0] = 0.5f;
    anchor[1] = 0.5f;
}

	@Override
	public void layout(float width, float height) {
      // The top-left corner keeps its default position at the origin. Each write is followed by
      // markDirty so getPosition recomputes. The corners must be placed before their bounds are
      // read below.
      cornerTopRight.position[0] = width;
    cornerTopRight.markDirty();
    cornerTopRight.setY(0f);

    cornerBottomRight.position[0] = width;
      cornerBottomRight.markDirty();
    cornerBottomRight.position[1] = height;
      cornerBottomRight.markDirty();

      cornerBottomLeft.setX(0f);
    cornerBottomLeft.position[1] = height;
      cornerBottomLeft.markDirty();

      EdgeLine edge = edgeLines.get(0);
      MultiRect topLeft = cornerTopLeft.getBounds();
      int offset = 5;
      MultiRect topRight = cornerTopRight.getBounds();
      // For example, at density 2 with the top-left bounds ending at x 28 and the top-right bounds
      // starting at x 172, the top line runs from 38 to 162.
      float leftTopLeft = topLeft.right + (float) offset * density;
      float topTopLeft = topLeft.top;
      float rightTopRight = topRight.left - (float) offset * density;
      float topTopRight = topRight.top;
      edge.setLine(leftTopLeft, topTopLeft, rightTopRight, topTopRight, EdgeLine.LineAlignment.TOP);
      // getBounds hands out pooled rects, so each one is recycled once its coordinates have been
      // read and is not touched afterwards.
      topLeft.recycle2();
      topRight.recycle2();
      edge = edgeLines.get(1);
      MultiRect bottomLeft = cornerBottomLeft.getBounds();
      MultiRect bottomRight = cornerBottomRight.getBounds();
    edge.setLine(bottomLeft.right + (float) offset * density, bottomLeft.bottom,
        bottomRight.left - (float) offset * density, bottomRight.bottom, EdgeLine.LineAlignment.TOP);
      bottomLeft.recycle2();
      bottomRight.recycle2();
      edge = edgeLines.get(2);
      topLeft = cornerTopLeft.getBounds();
      bottomLeft = cornerBottomLeft.getBounds();
    edge.setLine(topLeft.left, topLeft.bottom + (float) offset * density, bottomLeft.left,
        bottomLeft.top - (float) offset * density, EdgeLine.LineAlignment.TOP);
      topLeft.recycle2();
      bottomLeft.recycle2();
      edge = edgeLines.get(3);
      topRight = cornerTopRight.getBounds();
      bottomRight = cornerBottomRight.getBounds();
    // The right line is given from bottom to top. setLine derives its angle from that order, so
    // swapping the endpoints turns it by 180 degrees.
    edge.setLine(bottomRight.right, bottomRight.top - (float) offset * density, topRight.right,
        (float) offset * density + topRight.bottom, EdgeLine.LineAlignment.TOP);
      topRight.recycle2();
      bottomRight.recycle2();
  }

	@Override
	public float getScaledWidth() {
      // Adds 8 dp on each side, 16 dp in total, to the width passed to layout.
      return super.getScaledWidth() + 8F * density * 2F;
	}

	@Override
	public float getTouchRadius() {
      // Adds the same 16 dp to the height extent that onChanged and setSize pass to layout.
      float until = super.getTouchRadius();
      return until + 8F * density * 2F;
	}
}
