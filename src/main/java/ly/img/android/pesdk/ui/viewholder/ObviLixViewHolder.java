/*
 * Shows an item's thumbnail in a list row. The image is drawn through a paint whose color filter
 * first turns it grey and then tints it with the theme's icon color. The constructor reads that
 * color from the UI theme once and builds the filter. bindData then sets the thumbnail and
 * installs the paint on the image view's hardware layer. A tap reports the selection before the
 * item click, and the selected state is mirrored onto the content holder.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.Keep;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

import app.crop.items.ObviLixItem;

import listitem.AudioListAdapter;

@Keep
public class ObviLixViewHolder extends AudioListAdapter.ViewHolder<ObviLixItem, Void> implements
    View.OnClickListener {
  public final ImageSourceView imageView;
  public final View contentHolder;
  private Paint paint = new Paint();

  @Keep
  public ObviLixViewHolder(View itemView) {
    super(itemView);
    imageView = (ImageSourceView) itemView.findViewById(R.id.image);
    contentHolder = itemView.findViewById(R.id.contentHolder);
    contentHolder.setOnClickListener(this);

    // Reads imgly_icon_color from the editor's UI theme, falling back to white when the attribute
    // is unset. The TypedArray is recycled right after this single read.
    UiConfigTheme uiConfigTheme = (UiConfigTheme) getStateHandler().getStateModel(UiConfigTheme.class);
    TypedArray attr = itemView.getContext().obtainStyledAttributes(uiConfigTheme.getTheme(), new int[]{R.attr.imgly_icon_color});
    int color = attr.getColor(0, Color.WHITE);
    attr.recycle();
    ColorMatrix cm = new ColorMatrix();

    // Desaturate, then tint with the theme's icon color
    ColorMatrix colorMatrix = new ColorMatrix();
    colorMatrix.setSaturation(0);
    // This is a diagonal matrix that multiplies each channel by the matching icon channel scaled
    // to 0..1. For example, icon color 0x80FF0000 keeps red at full strength, zeroes green and
    // blue, and halves alpha (128/255 ≈ 0.5).
    ColorMatrix colorScale = new ColorMatrix(new float[]{
        Color.red(color) / 255f, 0, 0, 0, 0,
        0, Color.green(color) / 255f, 0, 0, 0,
        0, 0, Color.blue(color) / 255f, 0, 0,
        0, 0, 0, Color.alpha(color) / 255f, 0,
    });
    // postConcat runs the tint after the desaturation, so the grey level of each pixel is what
    // gets scaled by the icon color.
    colorMatrix.postConcat(colorScale);
    colorMatrix.postConcat(cm);

    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
  }

  @Override
  public void bindData(ObviLixItem item) {
    ImageSource imageSource = item.getThumbnailSource();
    if (imageView != null) {
      imageView.setImageSource(imageSource);
      // The layer paint's color filter is applied when the hardware layer is composited, so the
      // tint covers everything the image view draws, not just one bitmap.
      imageView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
  }


  @Override
  public void onClick(View v) {
    dispatchSelection();
    dispatchOnItemClick();
  }

  @Override
  public void setSelectedState(boolean isSelected) {
    contentHolder.setSelected(isSelected);
  }
}
