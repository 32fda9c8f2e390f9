/*
 * The field is final, so a new corner radius means building a new ShapeModel and passing it to
 * setShapeAppearanceModel.
 */
package shape;

/** A button's shape: a rectangle with rounded corners. */
public final class ShapeModel {
    public final float cornerRadius;

    public ShapeModel(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
