/**
 * A point or velocity in world units.
 */
public class Vector2D {

    public double x, y;

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Euclidean distance between the two points.
     */
    public double dist(Vector2D o) {
        return Math.hypot(x - o.x, y - o.y);
    }

}
