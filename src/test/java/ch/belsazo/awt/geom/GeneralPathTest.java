/*
 * Tests GeneralPath's storage and segment rules: how its type and coordinate arrays grow from zero
 * capacity, that a moveto straight after another replaces it, that lineTo and closePath need a
 * preceding moveto, and which winding rules it takes. Each test reads the path back through
 * GeneralPathIterator with segments.
 */
package ch.belsazo.awt.geom;

import static org.junit.Assert.*;

import org.junit.Test;

public class GeneralPathTest {
    /** Lists the segments as "type x y" for movetos and linetos, and "4" for a close. */
    static String segments(GeneralPath path) {
        StringBuffer buf = new StringBuffer();
        // Six entries are allocated, but the iterator only writes the first two.
        double[] coords = new double[6];
        for (GeneralPathIterator it = path.getPathIterator(); !it.isDone(); it.next()) {
            int type = it.currentSegment(coords);
            buf.append(type == 4 ? "4;" : type + " " + (int) coords[0] + " " + (int) coords[1] + ";");
        }
        return buf.toString();
    }

    @Test
    public void growsFromZeroCapacityAndKeepsItsSegments() {
        GeneralPath path = new GeneralPath(0);
        path.moveTo(1, 2);
        // Starting from zero capacity, the first moveto leaves room for exactly one type and two
        // coordinates.
        assertEquals(1, path.pointTypes.length);
        assertEquals(2, path.pointCoords.length);
        path.lineTo(0, 0);
        assertEquals(1 + Math.max(1, 2), path.pointTypes.length);
        assertEquals(2 + Math.max(2, 4), path.pointCoords.length);
        // The 24 further linetos force several more grows, and the asserts below check that none
        // of the earlier segments is lost in the copying.
        for (int i = 1; i < 25; i++) {
            path.lineTo(i, -i);
        }
        path.closePath();
        path.closePath();
        // 1 moveto + 25 linetos + 1 close gives 27 types, so the second closePath adds nothing; 26
        // points at two coordinates each give 52.
        assertEquals(27, path.numTypes);
        assertEquals(52, path.numCoords);
        String s = segments(path);
        assertTrue(s.startsWith("0 1 2;1 0 0;1 1 -1;"));
        assertTrue(s.endsWith("1 24 -24;4;"));

        path.reset();
        assertEquals("", segments(path));
        // reset empties the path but keeps the grown arrays.
        assertTrue(path.pointTypes.length >= 27);
    }

    @Test
    public void twoMovetosCollapseIntoOne() {
        GeneralPath path = new GeneralPath();
        path.moveTo(1, 1);
        path.moveTo(5, 6);
        path.lineTo(7, 8);
        path.closePath();
        path.moveTo(9, 9);
        // The moveto to (1,1) disappears, while the moveto after the close is kept as a segment of
        // its own.
        assertEquals("0 5 6;1 7 8;4;0 9 9;", segments(path));
    }

    @Test
    public void lineToOrCloseOnEmptyPathThrows() {
        GeneralPath path = new GeneralPath();
        try {
            path.lineTo(1, 1);
            fail("lineTo without moveTo");
        } catch (InternalError e) {
        }
        try {
            path.closePath();
            fail("closePath without moveTo");
        } catch (InternalError e) {
        }
        // Both refused calls leave the path empty.
        assertEquals("", segments(path));
    }

    @Test
    public void windingRuleTakesOnlyEvenOddAndNonZero() {
        GeneralPath path = new GeneralPath();
        assertEquals(GeneralPath.NON_ZERO, path.getWindingRule());
        path.setWindingRule(GeneralPath.EVEN_ODD);
        try {
            path.setWindingRule(2);
            fail("winding rule 2");
        } catch (IllegalArgumentException e) {
        }
        // The rejected value 2 leaves the previous rule in place.
        assertEquals(GeneralPath.EVEN_ODD, path.getWindingRule());
    }
}
