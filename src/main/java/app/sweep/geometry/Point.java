package app.sweep.geometry;

/**
 * A vertex of a shape, in view pixels.
 */
public class Point implements Cloneable {
    public float x;
    public float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** A copy of the same class. */
    @Override
    public Point clone() throws CloneNotSupportedException {
        return (Point) super.clone();
    }
}
