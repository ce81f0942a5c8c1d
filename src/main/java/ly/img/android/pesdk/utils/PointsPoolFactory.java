/*
 * A shared factory whose invoke call creates a new TransformedVector(false, 1) each time, for
 * filling a pool of such vectors.
 */
package ly.img.android.pesdk.utils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/* Creates new vectors for the vector pool. */
public final class PointsPoolFactory
extends Lambda implements Function0
{
  public static final PointsPoolFactory INSTANCE = new PointsPoolFactory();
  
  @Override
  public Object invoke() {
    return new TransformedVector(false, 1);
  }
  
  public PointsPoolFactory() {
    super(0);
  }
}
