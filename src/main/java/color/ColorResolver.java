/*
 * Resolves a colour attribute against the theme of the view's own context.
 */
package color;

import android.util.TypedValue;
import android.view.View;

public final class ColorResolver {
    /** The colour that the view's theme gives the attribute. */
    public static int getColor(View view, int attr) {
        TypedValue value = new TypedValue();
        // Passing true follows attribute references through to the final value.
        if (!view.getContext().getTheme().resolveAttribute(attr, value, true)) {
            throw new IllegalArgumentException("The theme sets no colour for attribute " + Integer.toHexString(attr));
        }
        // A value that came from a colour resource has resourceId set and is loaded through the
        // context; an inline colour arrives directly in data.
        return value.resourceId != 0 ? view.getContext().getColor(value.resourceId) : value.data;
    }
}
