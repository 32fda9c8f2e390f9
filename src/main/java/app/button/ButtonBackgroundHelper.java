/*
 * Builds and maintains a MaterialButton's background: a RippleDrawable whose content is an
 * InsetDrawable around a two-layer LayerDrawable, with a white ShapedDrawable of the same shape as
 * its mask. In the LayerDrawable, index 0 is a transparent layer that draws only a surface-colored
 * stroke and index 1 is the tinted, stroked background. The public fields are the configuration
 * and must be set before createBackground, which reads them all and replaces the button's
 * background. getShapeLayer and getInnerLayer walk that exact structure. updateTint and
 * setShapeAppearance change existing layers in place and skip any that do not exist yet, while
 * updatePadding rebuilds the whole background.
 */
package app.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import color.ColorResolver;

import com.elbeTec.R;
import com.google.android.material.button.MaterialButton;

import ripple.RippleColors;

import shape.ShapeHolder;
import shape.ShapeModel;
import shape.ShapedDrawable;
import shape.ShapedDrawableState;

public final class ButtonBackgroundHelper {
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    public int strokeWidth;
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    /**
     * Shape mask of the ripple; each createBackground call replaces it.
     */
    public ShapedDrawable maskDrawable;
    public boolean checkable;
    /**
     * The background currently set on the button; null until createBackground runs.
     */
    public RippleDrawable rippleDrawable;
    public int elevation;
    public boolean drawSurfaceStroke = false;
    public boolean compatPadding = false;
    public boolean cornerRadiusSet = false;
    public boolean toggleCheckedStateOnClick = true;
    public final MaterialButton button;
    public ShapeModel shapeAppearance;

    public ButtonBackgroundHelper(MaterialButton materialButton, ShapeModel shapeModel) {
        this.button = materialButton;
        this.shapeAppearance = shapeModel;
    }

    /**
     * Returns the ripple's layer at index 2 when there are more than two layers, otherwise index
     * 1. Returns null when the ripple is missing or has at most one layer. For the ripple that
     * createBackground builds, with one content layer and one mask layer, this is the mask.
     */
    public final ShapeHolder getInnerLayer() {
        RippleDrawable drawable = this.rippleDrawable;
        if (drawable != null && drawable.getNumberOfLayers() > 1) {
            if (this.rippleDrawable.getNumberOfLayers() > 2) {
                return (ShapeHolder) this.rippleDrawable.getDrawable(2);
            }
            return (ShapeHolder) this.rippleDrawable.getDrawable(1);
        }
        return null;
    }

    /**
     * Unwraps ripple layer 0 (the InsetDrawable) to its LayerDrawable. It returns index 0, the
     * surface layer, when surface is true, and index 1, the background layer, otherwise. Returns
     * null before createBackground; the casts assume the structure that method builds.
     */
    public final ShapedDrawable getShapeLayer(boolean surface) {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            return (ShapedDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surface ? 1 : 0);
        }
        return null;
    }

    public final void createBackground() {
        ShapedDrawable backgroundDrawable = new ShapedDrawable(this.shapeAppearance);
        MaterialButton materialButton = this.button;
        backgroundDrawable.initElevationOverlay(materialButton.getContext());
        backgroundDrawable.setTintList(this.backgroundTint);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            backgroundDrawable.setTintMode(mode);
        }
        float width = this.strokeWidth;
        ColorStateList color = this.strokeColor;
        // The stroke width is written straight into the drawable's state, so invalidateSelf is
        // needed to redraw with it.
        backgroundDrawable.drawableState.strokeWidth = width;
        backgroundDrawable.invalidateSelf();
        ShapedDrawableState state = backgroundDrawable.drawableState;
        // The color is compared by reference; on a change, onStateChange resolves it again against
        // the current drawable state.
        if (state.strokeColor != color) {
            state.strokeColor = color;
            backgroundDrawable.onStateChange(backgroundDrawable.getState());
        }
        // Transparent layer under the background that only draws the surface-colored stroke
        ShapedDrawable surfaceDrawable = new ShapedDrawable(this.shapeAppearance);
        surfaceDrawable.setTint(Color.TRANSPARENT);
        float surfaceWidth = this.strokeWidth;
        // Without drawSurfaceStroke the stroke color is 0, fully transparent, so this layer draws
        // nothing visible.
        int surfaceColor = this.drawSurfaceStroke ? ColorResolver.getColor(materialButton, R.attr.colorSurface) : 0;
        surfaceDrawable.drawableState.strokeWidth = surfaceWidth;
        surfaceDrawable.invalidateSelf();
        ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
        ShapedDrawableState surfaceState = surfaceDrawable.drawableState;
        if (surfaceState.strokeColor != surfaceColors) {
            surfaceState.strokeColor = surfaceColors;
            surfaceDrawable.onStateChange(surfaceDrawable.getState());
        }
        ShapedDrawable mask = new ShapedDrawable(this.shapeAppearance);
        this.maskDrawable = mask;
        // An opaque white mask clips the ripple to the full shape outline.
        mask.setTint(Color.WHITE);
        // The surface layer comes first in the array, so it draws under the background. The insets
        // shrink only the content; the mask is outside the InsetDrawable.
        this.rippleDrawable = new RippleDrawable(RippleColors.sanitize(this.rippleColor), new InsetDrawable(new LayerDrawable(new Drawable[]{surfaceDrawable, backgroundDrawable}), this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.maskDrawable);
        materialButton.setInternalBackground(this.rippleDrawable);
        // The new background layer gets the elevation and the button's current drawable state, so
        // it matches pressed or checked state without waiting for the next state change.
        ShapedDrawable shapeLayer = getShapeLayer(false);
        if (shapeLayer != null) {
            shapeLayer.setElevation(this.elevation);
            shapeLayer.setState(materialButton.getDrawableState());
        }
    }

    public final void updateTint() {
        int noColor = 0;
        // Both layers are read from the existing ripple, so nothing changes before
        // createBackground. The surface layer is updated only when the background layer exists.
        ShapedDrawable shapeLayer = getShapeLayer(false);
        ShapedDrawable shapeLayer2 = getShapeLayer(true);
        if (shapeLayer != null) {
            float width = this.strokeWidth;
            ColorStateList color = this.strokeColor;
            shapeLayer.drawableState.strokeWidth = width;
            shapeLayer.invalidateSelf();
            ShapedDrawableState state = shapeLayer.drawableState;
            if (state.strokeColor != color) {
                state.strokeColor = color;
                shapeLayer.onStateChange(shapeLayer.getState());
            }
            if (shapeLayer2 != null) {
                float surfaceWidth = this.strokeWidth;
                // Same rule as in createBackground: the surface color, or 0 (transparent) when
                // drawSurfaceStroke is off.
                int surfaceColor = this.drawSurfaceStroke ? ColorResolver.getColor(this.button, R.attr.colorSurface) : noColor;
                shapeLayer2.drawableState.strokeWidth = surfaceWidth;
                shapeLayer2.invalidateSelf();
                ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
                ShapedDrawableState surfaceState = shapeLayer2.drawableState;
                if (surfaceState.strokeColor != surfaceColors) {
                    surfaceState.strokeColor = surfaceColors;
                    shapeLayer2.onStateChange(shapeLayer2.getState());
                }
            }
        }
    }

    public final void setShapeAppearance(ShapeModel shapeModel) {
        // Stored first so that a later createBackground builds its layers with the new shape.
        this.shapeAppearance = shapeModel;
        if (getShapeLayer(false) != null) {
            getShapeLayer(false).setShapeAppearanceModel(shapeModel);
        }
        if (getShapeLayer(true) != null) {
            getShapeLayer(true).setShapeAppearanceModel(shapeModel);
        }
        // With the layout from createBackground this reaches the ripple mask, which keeps the
        // ripple clipped to the new shape.
        if (getInnerLayer() != null) {
            getInnerLayer().setShapeAppearanceModel(shapeModel);
        }
    }

    /**
     * Changes the top and bottom insets and shifts the padding by the same amounts, so the content
     * keeps its distance from the visible background. Example: paddingTop 10, insetTop 6 and
     * newInsetTop 4 give a top padding of 10 + 4 - 6 = 8.
     */
    public final void updatePadding(int newInsetTop, int newInsetBottom) {
        MaterialButton materialButton = this.button;
        // Padding is read before createBackground, so the values used are the ones from before the
        // new background is installed.
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = materialButton.getPaddingEnd();
        int paddingBottom = materialButton.getPaddingBottom();
        int oldInsetBottom = this.insetBottom;
        int oldInsetTop = this.insetTop;
        this.insetTop = newInsetTop;
        this.insetBottom = newInsetBottom;
        // With compatPadding set, the new insets are only stored and the background is not rebuilt
        // here.
        if (!this.compatPadding) {
            createBackground();
        }
        materialButton.setPaddingRelative(paddingStart, (paddingTop + newInsetTop) - oldInsetTop, paddingEnd, (paddingBottom + newInsetBottom) - oldInsetBottom);
    }
}
