package ch.belsazo.awt.geom;

/**
 * Iterates over the segments of a GeneralPath: moveto (0), lineto (1) and close (4).
 */
public class GeneralPathIterator {
    private GeneralPath path_;
    private int typeIndex_;
    private int coordIndex_;
    
    GeneralPathIterator(GeneralPath path) {
        path_ = path;
    }
    
    public boolean isDone() {
        return typeIndex_ >= path_.numTypes;
    }
    
    public void next() {
        // A close has no coordinates; moveto and lineto have two.
        if (path_.pointTypes[typeIndex_++] != GeneralPath.SEG_CLOSE) {
            coordIndex_ += 2;
        }
    }
    
    /**
     * Returns the type of the current segment and copies a moveto's or lineto's point into the
     * first two entries of coords.
     */
    public int currentSegment(double[] coords) {
        int type = path_.pointTypes[typeIndex_];
        if (type != GeneralPath.SEG_CLOSE) {
            coords[0] = path_.pointCoords[coordIndex_];
            coords[1] = path_.pointCoords[coordIndex_ + 1];
        }
        return type;
    }
}
