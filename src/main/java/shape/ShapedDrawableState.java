/*
 * Stroke settings that ShapedDrawable reads at each draw; a width of zero or less draws no stroke.
 */
package shape;

import android.content.res.ColorStateList;

public final class ShapedDrawableState {
    public float strokeWidth;
    public ColorStateList strokeColor;
}
