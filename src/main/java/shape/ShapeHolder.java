/*
 * Lets code hand a new shape to any drawable that implements it, such as ShapedDrawable, which
 * redraws when it gets one.
 */
package shape;

public interface ShapeHolder {
    void setShapeAppearanceModel(ShapeModel shapeModel);
}
