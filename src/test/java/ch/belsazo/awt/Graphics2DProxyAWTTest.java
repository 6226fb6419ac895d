/*
 * Checks that Graphics2DProxyAWT strokes and fills a path of two subpaths on a plain AWT Graphics.
 * paint clears an 80x40 RGB image to white, wraps its Graphics in the proxy and draws or fills
 * twoSquares in black; each test then samples single pixels on edges, inside the squares and
 * between them.
 */
package ch.belsazo.awt;

import static org.junit.Assert.*;

import ch.belsazo.awt.geom.GeneralPath;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class Graphics2DProxyAWTTest {
    static final int WHITE = 0xffffff, BLACK = 0x000000;

    /** Two squares, the first closed and the second left open. */
    static GeneralPath twoSquares() {
        // Both squares span y 10 to 30, the first x 10 to 30 and the second x 50 to 70; the second
        // has no closePath, so its left edge from (50,30) to (50,10) is never part of the path.
        GeneralPath path = new GeneralPath();
        path.moveTo(10, 10);
        path.lineTo(30, 10);
        path.lineTo(30, 30);
        path.lineTo(10, 30);
        path.closePath();
        path.moveTo(50, 10);
        path.lineTo(70, 10);
        path.lineTo(70, 30);
        path.lineTo(50, 30);
        return path;
    }

    static BufferedImage paint(boolean fill) {
        BufferedImage img = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 80, 40);
        Graphics2DProxyAWT proxy = new Graphics2DProxyAWT(g);
        proxy.setColor(Color.black);
        if (fill) {
            proxy.fill(twoSquares());
        } else {
            proxy.draw(twoSquares());
        }
        return img;
    }

    /**
     * getRGB also returns the alpha byte, so it is masked off before comparing with WHITE or
     * BLACK.
     */
    static int rgb(BufferedImage img, int x, int y) {
        return img.getRGB(x, y) & 0xffffff;
    }

    @Test
    public void drawStrokesEachSubpathAndClosesOnlyClosedOnes() {
        BufferedImage img = paint(false);
        assertEquals(BLACK, rgb(img, 20, 10));
        assertEquals(BLACK, rgb(img, 10, 20));
        // The inside stays white because draw only strokes.
        assertEquals(WHITE, rgb(img, 20, 20));
        assertEquals(BLACK, rgb(img, 60, 30));
        // A point on the open square's missing left edge stays white, so nothing closes that
        // subpath.
        assertEquals(WHITE, rgb(img, 50, 20));
        // The gap between the squares stays white, so the moveto to (50,10) draws no line from the
        // first subpath.
        assertEquals(WHITE, rgb(img, 40, 10));
    }

    @Test
    public void fillFillsEachSubpathOnItsOwn() {
        BufferedImage img = paint(true);
        assertEquals(BLACK, rgb(img, 20, 20));
        assertEquals(BLACK, rgb(img, 60, 20));
        // The gap between the squares stays white, so fill does not join the two subpaths into one
        // shape.
        assertEquals(WHITE, rgb(img, 40, 20));
        assertEquals(WHITE, rgb(img, 5, 5));
    }
}
