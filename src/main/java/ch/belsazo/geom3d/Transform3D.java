package ch.belsazo.geom3d;

/**
 * A 4x4 transformation matrix for points given as row vectors:
 * x' = x*m[0][0] + y*m[1][0] + z*m[2][0] + m[3][0], so row 3 holds the translation.
 * It starts as the identity, and every step is applied after the steps already made.
 */
public class Transform3D {
    private double[][] m_ = {
        { 1, 0, 0, 0 },
        { 0, 1, 0, 0 },
        { 0, 0, 1, 0 },
        { 0, 0, 0, 1 }
    };
    
    public Transform3D() {
    }
    
    /**
     * Rotates about the x axis: y' = y*cos(a) + z*sin(a), z' = z*cos(a) - y*sin(a).
     */
    public void rotateX(double a) {
        double c = Math.cos(a), s = Math.sin(a);
        append(new double[][] {
            { 1, 0, 0, 0 },
            { 0, c, -s, 0 },
            { 0, s, c, 0 },
            { 0, 0, 0, 1 }
        });
    }
    
    /**
     * Rotates about the y axis: x' = x*cos(a) - z*sin(a), z' = z*cos(a) + x*sin(a).
     */
    public void rotateY(double a) {
        double c = Math.cos(a), s = Math.sin(a);
        append(new double[][] {
            { c, 0, s, 0 },
            { 0, 1, 0, 0 },
            { -s, 0, c, 0 },
            { 0, 0, 0, 1 }
        });
    }
    
    /**
     * Rotates about the z axis: x' = x*cos(a) + y*sin(a), y' = y*cos(a) - x*sin(a).
     */
    public void rotateZ(double a) {
        double c = Math.cos(a), s = Math.sin(a);
        append(new double[][] {
            { c, -s, 0, 0 },
            { s, c, 0, 0 },
            { 0, 0, 1, 0 },
            { 0, 0, 0, 1 }
        });
    }
    
    public void scale(double x, double y, double z) {
        append(new double[][] {
            { x, 0, 0, 0 },
            { 0, y, 0, 0 },
            { 0, 0, z, 0 },
            { 0, 0, 0, 1 }
        });
    }
    
    public void translate(double x, double y, double z) {
        append(new double[][] {
            { 1, 0, 0, 0 },
            { 0, 1, 0, 0 },
            { 0, 0, 1, 0 },
            { x, y, z, 1 }
        });
    }
    
    /**
     * Maps the point in place.
     */
    public void transform(Point3D p) {
        double x = p.x * m_[0][0] + p.y * m_[1][0] + p.z * m_[2][0] + m_[3][0];
        double y = p.x * m_[0][1] + p.y * m_[1][1] + p.z * m_[2][1] + m_[3][1];
        double z = p.x * m_[0][2] + p.y * m_[1][2] + p.z * m_[2][2] + m_[3][2];
        p.x = x;
        p.y = y;
        p.z = z;
    }
    
    /**
     * Returns the matrix itself, not a copy.
     */
    public double[][] getMatrix() {
        return m_;
    }
    
    /**
     * With row vectors the later step multiplies from the right.
     */
    private void append(double[][] step) {
        double[][] r = new double[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 4; k++) {
                    r[i][j] += m_[i][k] * step[k][j];
                }
            }
        }
        m_ = r;
    }
}
