/*
 * Contract for mapping a RectF, given with an int, and a PointF to new values.
 */
package app.geometry;

import android.graphics.PointF;
import android.graphics.RectF;

public interface RectPointTransform {
  Object mapRect(RectF rectF, int i);

  PointF mapPoint(PointF pointF);
}
