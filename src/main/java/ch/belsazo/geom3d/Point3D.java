package ch.belsazo.geom3d;

/**
 * A point in three dimensional space.
 */
public class Point3D {
    public double x;
    public double y;
    public double z;
    
    /**
     * Constructs the point (0, 0, 0).
     */
    public Point3D() {
    }
}
