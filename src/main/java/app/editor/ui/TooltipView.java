/*
 * A speech-bubble tooltip: a padded text view that fills a rectangle with a downward arrow behind
 * its text. It places itself so the arrow tip sits on a point inside an anchor view.
 * Companion.attachTo creates it, adds it to the window's content container through setHangIn and
 * records the anchor. pointTo then turns an anchor-local point into translations, keeping the
 * bubble on screen and storing the leftover horizontal shift in offsetThumbX, which updatePath
 * uses to move the arrow. onSizeChanged also rebuilds the path, and deAttach removes the view and
 * drops the anchor.
 */
package app.editor.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viddy_videoeditor.R;

import app.state2.StateHandler2;
import app.state2.StateHandlerAware;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import text.drawable.PaintFactory;
import ly.img.android.pesdk.utils.MathUtils;

public final class TooltipView extends TextView implements StateHandlerAware {

  public static final class Companion {
    public Companion(DefaultConstructorMarker defaultMarker) {
    }

    /**
     * A null label becomes empty text. The host is the root's android.R.id.content container, so
     * the tooltip overlays the whole content. anchorView is set here, and pointTo needs it to
     * convert coordinates.
     */
    public final TooltipView attachTo(View view, String label) {
      Intrinsics.checkNotNullParameter(view, "view");
      ViewGroup hang_in = (ViewGroup) view.getRootView().findViewById(android.R.id.content);
      Context context = view.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "view.context");
      // The flags value 6 has the 4 bit set, so the superclass gets style attribute 0.
      TooltipView tooltipView = new TooltipView(context, null, 0, 6);
      if (label == null) {
        label = "";
      }
      tooltipView.setText(label);
      TooltipView.attach(tooltipView, hang_in);
      tooltipView.anchorView = view;
      return tooltipView;
    }
  }

  public static final Companion companion = new Companion(null);

  /**
   * The display density.
   */
  public float density;
  public StateHandler2 stateHandler;
  /**
   * The paint for drawing the background.
   */
  public Paint paint;
  /**
   * The path we actually want to draw.
   */
  public final Path path;
  public View anchorView;
  public ViewGroup hostContainer;
  /**
   * The thumb center x position inside view.
   */
  public float thumbX;
  public float thumbY;
  /**
   * Distance between the requested x and the clamped thumbX. updatePath moves the arrow tip this
   * far from the bubble centre, so the arrow still points at x when the body had to shift.
   */
  public float offsetThumbX;
  /**
   * The three arrays are reused on every pointTo call instead of being allocated each time.
   */
  public final int[] viewLocation;
  public final int[] parentLocation;
  public final int[] screenSize;

  @Override
  public StateHandler2 getStateHandler() {
    return this.stateHandler;
  }

  @Override // app.state2.StateHandlerAware
  public void setStateHandler(StateHandler2 stateHandler) {
    Intrinsics.checkNotNullParameter(stateHandler, "<set-?>");
    this.stateHandler = stateHandler;
  }

  public TooltipView(Context context, AttributeSet attributeSet, int defStyleAttr, int flags) {
    // bit 4 of flags selects the default style attribute
    super(context, null, (flags & 4) != 0 ? 0 : defStyleAttr);
    Resources resources = context.getResources();
    Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
    this.density = resources.getDisplayMetrics().density;
    StateHandler2 stateHandler;
    // Outside the layout editor the handler comes from the context. In edit mode a new
    // StateHandler2 is built instead.
    if (!isInEditMode()) {
      stateHandler = StateHandler2.fromContext(context);
      Intrinsics.checkNotNullExpressionValue(stateHandler, "StateHandler.findInViewContext(context)");
    } else {
      stateHandler = new StateHandler2(context);
    }
    this.stateHandler = stateHandler;
    this.path = new Path();
    Paint backgroundPaint = PaintFactory.create(true);
    backgroundPaint.setColor(getResources().getColor(R.color.imgly_tooltip_background_color));
    this.paint = backgroundPaint;
    this.viewLocation = new int[]{0, 0};
    this.parentLocation = new int[]{0, 0};
    this.screenSize = new int[]{0, 0};
    // Makes sure onDraw runs, so the bubble path gets filled.
    setWillNotDraw(false);
    // The 15dp bottom padding is the 10dp arrow plus 5dp, matching the 5dp top. At density 2 the
    // padding is 20, 10, 20, 30 px.
    setPadding(MathKt.roundToInt(this.density * 10), MathKt.roundToInt(5 * this.density), MathKt.roundToInt(10 * this.density), MathKt.roundToInt(15 * this.density));
  }

  /**
   * The path is rebuilt only when the offset actually changes.
   */
  private final void setOffsetThumbX(float offset) {
    if (offset != this.offsetThumbX) {
      this.offsetThumbX = offset;
      updatePath();
    }
  }

  /**
   * The view is removed from its previous host first, because Android refuses to add a view that
   * already has a parent. Passing null only detaches it.
   */
  private final void setHangIn(ViewGroup viewGroup) {
    ViewGroup previous = this.hostContainer;
    if (previous != null) {
      previous.removeView(this);
    }
    this.hostContainer = viewGroup;
    if (viewGroup != null) {
      viewGroup.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
  }

  public static final void attach(TooltipView tooltipView, ViewGroup viewGroup) {
    tooltipView.setHangIn(viewGroup);
  }

  public final void deAttach() {
    setHangIn(null);
    this.anchorView = null;
  }

  /**
   * Overwrites and returns the shared screenSize array, so callers must read it before the next
   * call.
   */
  private final int[] getScreenMaxPos() {
    int[] size = this.screenSize;
    Context context = getContext();
    Intrinsics.checkNotNullExpressionValue(context, "context");
    Resources resources = context.getResources();
    Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    size[0] = displayMetrics.widthPixels;
    size[1] = displayMetrics.heightPixels;
    return size;
  }

  /**
   * x and y are in the anchor's local coordinates. The clamp keeps the bubble centre between
   * width/2 and screenWidth - width/2 on screen. For example, width 200, anchor at screen x 0 and
   * x = 50 give thumbX 100 and offset -50, so the arrow sits 50px left of centre.
   */
  public final void pointTo(float x, float y) {
    View view = this.anchorView;
    if (view != null) {
      view.getLocationOnScreen(this.viewLocation);
    }
    getLocationOnScreen(this.parentLocation);
    this.thumbX = MathUtils.clampFloat(x, (getWidth() / 2.0f) + (0.0f - this.viewLocation[0]), getScreenMaxPos()[0] - (getWidth() / 2.0f) - this.viewLocation[0]);
    this.thumbY = y;
    setOffsetThumbX(x - this.thumbX);
    // Subtracting the tooltip's own screen position from getX() cancels the translation it already
    // has. Repeated calls therefore set the position again instead of adding up.
    float x_position = (getX() - this.parentLocation[0]) + this.viewLocation[0];
    float y_position = (getY() - this.parentLocation[1]) + this.viewLocation[1];
    setTranslationX((x_position + this.thumbX) - (getWidth() / 2.0f));
    // Subtracting the height puts the bottom edge, where the arrow tip is, exactly at y.
    setTranslationY(y_position + y - getHeight());
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updatePath();
  }

  @Override
  public void onDraw(Canvas canvas) {
    Intrinsics.checkNotNullParameter(canvas, "canvas");
    // The background is drawn before super.onDraw, so the text lands on top of it.
    canvas.drawPath(this.path, this.paint);
    super.onDraw(canvas);
  }

  /**
   * The arrow is 10dp tall with a 20dp base, and its tip sits at width/2 + offsetThumbX. The base
   * corners are clamped to [0, width]. Example: width 200, density 2 and offset -50 put the tip at
   * x 50 and the base from 30 to 70, 20px above the bottom.
   */
  public final synchronized void updatePath() {
    float arrowHeight = this.density * 10;
    float width = (((float) getWidth()) / 2.0f) + this.offsetThumbX;
    this.path.reset();
    this.path.moveTo(0.0f, 0.0f);
    this.path.lineTo((float) getWidth(), 0.0f);
    this.path.lineTo((float) getWidth(), ((float) getHeight()) - arrowHeight);
    this.path.lineTo(MathUtils.clampFloat((this.density * 20.0f / 2.0f) + width, 0.0f, (float) getWidth()), ((float) getHeight()) - arrowHeight);
    this.path.lineTo(width, (float) getHeight());
    this.path.lineTo(MathUtils.clampFloat(width - ((this.density * 20.0f) / 2.0f), 0.0f, (float) getWidth()), ((float) getHeight()) - arrowHeight);
    this.path.lineTo(0.0f, ((float) getHeight()) - arrowHeight);
    this.path.lineTo(0.0f, 0.0f);
    this.path.close();
  }
}
