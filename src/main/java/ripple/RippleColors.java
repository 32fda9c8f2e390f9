/*
 * Turns a ripple colour that may be null into one that RippleDrawable accepts, so callers can pass
 * the button's colour through without checking it.
 */
package ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;

public final class RippleColors {
    /** RippleDrawable takes no null colour: no ripple colour is a transparent one. */
    public static ColorStateList sanitize(ColorStateList rippleColor) {
        return rippleColor != null ? rippleColor : ColorStateList.valueOf(Color.TRANSPARENT);
    }
}
