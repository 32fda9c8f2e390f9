/*
 * Paints a rounded rectangle in two passes: first a fill in the tint colour for the current state.
 * Then, when the shared state's stroke width is positive, it draws an outline inset by half that
 * width, so the whole line stays inside the bounds. Setters store their value and invalidate, and
 * draw reads everything fresh, so changes show on the next frame. Writes made straight to
 * drawableState do not invalidate, so code that makes them must call invalidateSelf itself.
 */
package shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** Fills its shape with the tint for the current state and draws its stroke over the edge. */
public final class ShapedDrawable extends Drawable implements ShapeHolder {
    /**
     * Holds the stroke width and colour; other code writes it directly, and draw reads it every
     * time.
     */
    public final ShapedDrawableState drawableState = new ShapedDrawableState();
    public ShapeModel shapeModel;
    public ColorStateList tint;
    public int elevation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapedDrawable(ShapeModel shapeModel) {
        this.shapeModel = shapeModel;
    }

    /** The app's theme is light, where surfaces get no elevation overlay. */
    public void initElevationOverlay(Context context) {
    }

    public void setElevation(int elevation) {
        this.elevation = elevation;
        invalidateSelf();
    }

    @Override
    public void setShapeAppearanceModel(ShapeModel shapeModel) {
        this.shapeModel = shapeModel;
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = new RectF(getBounds());
        // With no shape, the corners are drawn square.
        float radius = this.shapeModel == null ? 0 : this.shapeModel.cornerRadius;
        this.paint.setStyle(Paint.Style.FILL);
        // colorFor picks the tint for the drawable's current state, so states such as pressed or
        // disabled change the fill.
        this.paint.setColor(colorFor(this.tint));
        canvas.drawRoundRect(bounds, radius, radius, this.paint);
        float strokeWidth = this.drawableState.strokeWidth;
        if (strokeWidth > 0) {
            // Strokes are centred on the path, so insetting by half the width keeps the line's
            // outer edge on the bounds. For example, width 2 in 40×40 bounds puts the path at 1 to
            // 39, and the line covers 0 to 40.
            bounds.inset(strokeWidth / 2, strokeWidth / 2);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(strokeWidth);
            this.paint.setColor(colorFor(this.drawableState.strokeColor));
            canvas.drawRoundRect(bounds, radius, radius, this.paint);
        }
    }

    private int colorFor(ColorStateList colors) {
        // No list paints transparent; a state with no entry of its own falls back to the list's
        // default colour.
        return colors == null ? Color.TRANSPARENT : colors.getColorForState(getState(), colors.getDefaultColor());
    }

    @Override
    public boolean isStateful() {
        // The drawable counts as stateful only if one of its colour lists varies with state, so
        // state changes reach it only when they can change the picture.
        return (this.tint != null && this.tint.isStateful())
                || (this.drawableState.strokeColor != null && this.drawableState.strokeColor.isStateful());
    }

    @Override
    public boolean onStateChange(int[] state) {
        invalidateSelf();
        // Returns whether the change can alter the drawable's look, which the framework uses to
        // decide whether to redraw.
        return isStateful();
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter lives on the single Paint, so it applies to both the fill and the stroke.
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners and the transparent defaults leave
        // pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
