package ch.belsazo.awt.geom;

/**
 * The GeneralPath class provides a geometrical path construction primitive.
 * It can be used to construct arbitrary shapes from straight line segments.
 * The segments are specified with floating point coordinates.
 */
public final class GeneralPath {
            
            /**
             * The even-odd winding rule specifies that the region enclosed by a path
             * will be determined by drawing a ray in any direction from a point
             * known to be outside the path and counting the number of path segments
             * the ray crosses.  If this number is odd, the point is inside;
             * if even, the point is outside the path.
             */
            public static final byte  EVEN_ODD = 0;
            
            /**
             * Each segment has a direction around the path.  The non-zero 
             * winding rule draws a ray from an outside point and sums the
             * direction of every segment that the ray crosses.  The summation
             * starts at zero and each crossing adds 1 or subtracts 1 depending
             * on the direction of the segment.  If the result is 0, the point
             * is outside the path; otherwise, it is inside.
             */
            public static final byte  NON_ZERO = 1;
            
            public static final byte SEG_MOVETO = 0;
            public static final byte SEG_LINETO = 1;
            public static final byte SEG_CLOSE = 4;
            
            /**
             * pointTypes has one entry per segment. pointCoords has two floats per moveto or
             * lineto and none for close.
             */
            byte[] pointTypes;
            float[] pointCoords;
            int numTypes;
            int numCoords;
            int windingRule = NON_ZERO;
            
            /**
             * With the default capacity of 10, the path holds 10 types and 20 coordinates before
             * it first has to grow.
             */
            static final int INIT_SIZE = 10;
            static final int EXPAND_SIZE = 10;
            
            
            
            /**
             * Constructs a new, empty path.
             */
            public GeneralPath() {
                this(INIT_SIZE);
            }
            
            /**
             * Construct a new GeneralPath object with the specified initial
             * capacity to store path segments.
             * The capacity will be increased as needed.
             * @param capacity
             */
            public GeneralPath(int capacity) {
                this.pointTypes = new byte[capacity];
                // Each point needs an x and a y, so the coordinate array is twice the capacity. A
                // negative capacity throws NegativeArraySizeException.
                this.pointCoords = new float[capacity * 2];
            }
            
            
            /**
             * Grows each array to the current count plus the larger of the request and twice the
             * old length. For example, with 20 of 20 coordinates used and 2 more needed, the new
             * length is 20 + max(2, 40) = 60. With capacity 0, the first moveTo grows the arrays
             * to 1 type and 2 coordinates.
             */
            private void needRoom(int maxTypes, int maxCoords, boolean needMove) {
                // lineTo and closePath need a prior segment and throw InternalError on an empty
                // path. moveTo passes false and may start the path.
                if (needMove && numTypes == 0) {
                    throw new InternalError("missing initial moveto "+
                    "in path definition");
                }
                if (numCoords+maxCoords > pointCoords.length) {
                    float[] newCoords =
                             new float[numCoords+Math.max(maxCoords,
                                        pointCoords.length*2)];
                    System.arraycopy(pointCoords, 0, newCoords, 0, numCoords);
                    pointCoords = newCoords;
                }
                if (numTypes+maxTypes > pointTypes.length) {
                    byte[] newTypes =
                            new byte[numTypes+Math.max(maxTypes,
                                       pointTypes.length*2)];
                    System.arraycopy(pointTypes, 0, newTypes, 0, numTypes);
                    pointTypes = newTypes;
                }
            }
            
            /**
             * Adds a point to the path by moving to the specified
             * coordinates specified in float precision.
             */
            public synchronized void moveTo(float x, float y) {
                // Two movetos in a row collapse into one. The later point overwrites the earlier
                // one, so no empty subpath is recorded.
                if (numTypes > 0 && pointTypes[numTypes-1] == SEG_MOVETO) {
                    pointCoords[numCoords-2] = x;
                    pointCoords[numCoords-1] = y;
                } else {
                    needRoom(1, 2, false);
                    pointTypes[numTypes++] = SEG_MOVETO;
                    pointCoords[numCoords++] = x;
                    pointCoords[numCoords++] = y;
                }
            }
            
            /**
             * Adds a point to the path by drawing a straight line from the
             * current coordinates to the new specified coordinates
             * specified in float precision.
             */
            public synchronized void lineTo(float x, float y) {
                needRoom(1, 2, true);
                pointTypes[numTypes++] = SEG_LINETO;
                pointCoords[numCoords++] = x;
                pointCoords[numCoords++] = y;
            }
            
            /**
             * Closes the current subpath by drawing a straight line back to
             * the coordinates of the last <CODE>moveTo</CODE>. If the path is already
             * closed then this method has no effect.
             */
            public synchronized void closePath() {
                // A second close right after the first adds nothing. A close on an empty path
                // reaches needRoom and throws.
                if (numTypes == 0 || pointTypes[numTypes-1] != SEG_CLOSE) {
                    needRoom(1, 0, true);
                    pointTypes[numTypes++] = SEG_CLOSE;
                }
            }
            
            /**
             * Returns the fill style winding rule.
             * @see #EVEN_ODD
             * @see #NON_ZERO
             * @see #setWindingRule
             */
            public synchronized int getWindingRule() {
                return windingRule;
            }
            
            /**
             * Sets the winding rule of this <CODE>GeneralPath</CODE>.
             * @param windingRule   The winding rule, either EVEN_ODD or NON_ZERO.
             * @see #EVEN_ODD
             * @see #NON_ZERO
             * @see #getWindingRule
             */
            public void setWindingRule(int windingRule) {
                // Only 0 and 1 are accepted. Any other value throws, and the current rule is kept.
                if (windingRule != EVEN_ODD && windingRule != NON_ZERO) {
                    throw new IllegalArgumentException(
                    "winding rule must be EVEN_ODD or NON_ZERO");
                }
                this.windingRule = windingRule;
            }
            
            /**
             * Resets the GeneralPath.
             */
            public synchronized void reset() {
                // The arrays keep their grown length. Only the counts are cleared, so reuse does
                // not reallocate.
                numCoords = numTypes = 0;
            }
            
            /**
             * Returns an iterator over the segments of this path.
             */
            public GeneralPathIterator getPathIterator() {
                // The iterator is handed this path itself rather than a snapshot of its segments.
                return new GeneralPathIterator(this);
            }
        }
