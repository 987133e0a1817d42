package app.sweep.geometry;

/**
 * A center point with a radius.
 */
public class Circle extends Point {
    public float radius;

    public Circle(float x, float y, float radius) {
        super(x, y);
        this.radius = radius;
    }
}
