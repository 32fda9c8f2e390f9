/*
 * Runs under Robolectric with native graphics, so pixels are really drawn, and checks how
 * ButtonBackgroundHelper builds a MaterialButton's background. It covers the layer structure and
 * pixel colours, how stroke, tint and shape updates reach layers already built, and how padding
 * and the ripple follow inset changes. Every test starts from the same button: 6 px insets at top
 * and bottom, a blue fill, a 2 px red stroke and 4 px corners.
 */
package app.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.ContextThemeWrapper;

import com.elbeTec.R;
import com.google.android.material.button.MaterialButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import shape.ShapeModel;
import shape.ShapedDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonBackgroundHelperTest {
    private MaterialButton button;
    private ButtonBackgroundHelper helper;

    @Before
    public void build() {
        // AppTheme is applied so that theme attributes such as colorSurface resolve.
        button = new MaterialButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        helper = new ButtonBackgroundHelper(button, new ShapeModel(4));
        helper.insetTop = 6;
        helper.insetBottom = 6;
        helper.backgroundTint = ColorStateList.valueOf(Color.BLUE);
        helper.strokeWidth = 2;
        helper.strokeColor = ColorStateList.valueOf(Color.RED);
        // Turns on the surface shape layer, which the first test finds at index 0, under the
        // background layer.
        helper.drawSurfaceStroke = true;
        // The background is built once here; the tests then inspect or change it.
        helper.createBackground();
    }

    @Test
    public void theBackgroundIsAnInsetLayerPairUnderARippleMaskedByTheShape() {
        RippleDrawable ripple = (RippleDrawable) button.getBackground();
        assertSame(helper.rippleDrawable, ripple);
        // The ripple's content is an InsetDrawable that wraps a LayerDrawable, with the surface
        // layer first and the background layer second.
        LayerDrawable layers = (LayerDrawable) ((InsetDrawable) ripple.getDrawable(0)).getDrawable();
        assertSame(helper.getShapeLayer(true), layers.getDrawable(0));
        assertSame(helper.getShapeLayer(false), layers.getDrawable(1));
        // The same drawable serves as the ripple's mask and as the helper's inner layer.
        assertSame(helper.maskDrawable, ripple.findDrawableByLayerId(android.R.id.mask));
        assertSame(helper.maskDrawable, helper.getInnerLayer());

        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ripple.setBounds(0, 0, 40, 40);
        ripple.draw(new Canvas(bitmap));
        // The centre gets the blue fill.
        assertEquals(Color.BLUE, bitmap.getPixel(20, 20));
        // The inset layers start at y = 6, and the 2 px stroke is centred on y = 7, so it covers
        // rows 6 and 7 and pixel (20, 6) is red.
        assertEquals(Color.RED, bitmap.getPixel(20, 6));
        // Row 2 lies inside the 6 px top inset, where nothing is drawn.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(20, 2));
    }

    @Test
    public void tintAndShapeReachTheExistingLayers() {
        helper.strokeWidth = 5;
        helper.strokeColor = ColorStateList.valueOf(Color.GREEN);
        // updateTint is what carries the new width and colour into the layers that already exist.
        helper.updateTint();
        ShapedDrawable background = helper.getShapeLayer(false);
        ShapedDrawable surface = helper.getShapeLayer(true);
        assertEquals(5, background.drawableState.strokeWidth, 0);
        assertSame(helper.strokeColor, background.drawableState.strokeColor);
        // The surface layer takes the same width but keeps its own colour rather than strokeColor.
        assertEquals(5, surface.drawableState.strokeWidth, 0);
        // colorSurface of the app's theme
        assertEquals(Color.WHITE, surface.drawableState.strokeColor.getDefaultColor());

        ShapeModel rounder = new ShapeModel(12);
        // One call reshapes the background, the surface and the mask alike.
        helper.setShapeAppearance(rounder);
        assertSame(rounder, background.shapeModel);
        assertSame(rounder, surface.shapeModel);
        assertSame(rounder, helper.maskDrawable.shapeModel);
    }

    @Test
    public void paddingFollowsTheInsets() {
        // This padding of 10 at top and bottom includes the current insets.
        button.setPaddingRelative(0, 10, 0, 10);
        helper.insetTop = 4;
        RippleDrawable before = helper.rippleDrawable;
        // The arguments are the new insets and the fields hold the current ones, so padding moves
        // by the difference: top 10 + (6 − 4) = 12 and bottom 10 + (6 − 6) = 10, and a new ripple
        // is built.
        helper.updatePadding(6, 6);
        assertEquals(12, button.getPaddingTop());
        assertEquals(10, button.getPaddingBottom());
        assertNotSame(before, helper.rippleDrawable);

        // With compatPadding on, an inset change moves only the padding and the ripple is kept:
        // top 12 + (8 − 6) = 14.
        helper.compatPadding = true;
        before = helper.rippleDrawable;
        helper.updatePadding(8, 6);
        assertEquals(14, button.getPaddingTop());
        assertSame(before, helper.rippleDrawable);
    }
}
