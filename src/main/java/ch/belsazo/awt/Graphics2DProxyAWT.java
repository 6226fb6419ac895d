/*
 * Adapts a plain AWT Graphics to the Graphics2DAWT interface by forwarding almost every call
 * unchanged to the wrapped Graphics. Paths are flattened into integer Polygons, one per subpath:
 * draw outlines each one as a polyline, while fill fills each one. The target is given at
 * construction or later through setGraphics and must be set before any drawing call, since every
 * forwarding method dereferences it. dispose and the background methods never touch the wrapped
 * Graphics.
 */
package ch.belsazo.awt;

import ch.belsazo.awt.geom.GeneralPath;
import ch.belsazo.awt.geom.GeneralPathIterator;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/**
 * Graphics2DAWT that delegates all drawing to a wrapped Graphics.
 */
public class Graphics2DProxyAWT
        extends Graphics2DAWT {
    /**
     * This is the Graphics implementation which we will use to draw.
     */
    private Graphics g_;
    
    /**
     * Initializes the graphics instance.
     */
    public Graphics2DProxyAWT() {
        // With no target yet, setGraphics must be called before drawing, or the forwarding calls
        // throw NullPointerException.
        g_ = null;
    }
    public Graphics2DProxyAWT(Graphics g) {
        g_ = g;
    }
    /**
     * Swapping the target lets one proxy serve several Graphics in turn; color, font or
     * translation set earlier went to the previous target and do not carry over.
     */
    public void setGraphics(Graphics g) {
        g_ = g;
    }
    
    public void translate(int x, int y) {
        g_.translate(x, y);
    }
    public Graphics create() {
        return g_.create();
    }
    public Color getColor() {
        return g_.getColor();
    }
    public void setColor(Color c) {
        g_.setColor(c);
    }
    public void setPaintMode() {
        g_.setPaintMode();
    }
    public void setXORMode(Color c1) {
        g_.setXORMode(c1);
    }
    public Font getFont() {
        return g_.getFont();
    }
    public void setFont(Font font) {
        g_.setFont(font);
    }
    public FontMetrics getFontMetrics(Font f) {
        return g_.getFontMetrics(f);
    }
    public Rectangle getClipRect() {
        return g_.getClipRect();
    }
    public Rectangle getClipBounds() {
        return g_.getClipBounds();
    }
    public void setClip(int x, int y, int width, int height) {
        g_.setClip(x, y, width, height);
    }
    public void setClip(Shape clip) {
        g_.setClip(clip);
    }
    public Shape getClip() {
        return g_.getClip();
    }
    public void clipRect(int x, int y, int width, int height) {
        g_.clipRect(x, y, width, height);
    }
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        g_.copyArea(x, y, width, height, dx, dy);
    }
    public void drawLine(int x1, int y1, int x2, int y2) {
        g_.drawLine(x1, y1, x2, y2);
    }
    public void fillRect(int x, int y, int width, int height) {
        g_.fillRect(x, y, width, height);
    }
    public void clearRect(int x, int y, int width, int height) {
        g_.clearRect(x, y, width, height);
    }
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g_.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g_.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }
    public void drawOval(int x, int y, int width, int height) {
        g_.drawOval(x, y, width, height);
    }
    public void fillOval(int x, int y, int width, int height) {
        g_.fillOval(x, y, width, height);
    }
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        g_.drawArc(x, y, width, height, startAngle, arcAngle);
    }
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        g_.fillArc(x, y, width, height, startAngle, arcAngle);
    }
    public void drawPolygon(int xPoints[], int yPoints[], int nPoints) {
        g_.drawPolygon(xPoints, yPoints, nPoints);
    }
    /**
     * Static, so once any proxy sees the failure the flag stays true for every proxy; it only
     * decides whether drawPolygon also runs after the drawPolyline attempt.
     */
    private static boolean noPolyline_;
    public void drawPolyline(int xPoints[], int yPoints[], int nPoints) {
        try {
            g_.drawPolyline(xPoints, yPoints, nPoints);
        } catch (NoSuchMethodError e) {
            // Old AWT implementations lack drawPolyline; fall back to drawPolygon.
            noPolyline_ = true;
        }
        // drawPolygon closes the outline, so on this route an open polyline gains an edge from its
        // last point back to its first.
        if (noPolyline_) {
            g_.drawPolygon(xPoints, yPoints, nPoints);
        }
    }
    public void fillPolygon(int xPoints[], int yPoints[], int nPoints) {
        g_.fillPolygon(xPoints, yPoints, nPoints);
    }
    public void drawString(String str, int x, int y) {
        g_.drawString(str, x, y);
    }
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        g_.drawString(iterator, x, y);
    }
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return g_.drawImage(img,  x,  y,  observer);
    }
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return g_.drawImage(img, x, y, width, height, observer);
    }
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return g_.drawImage(img, x, y, bgcolor, observer);
    }
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        return g_.drawImage(img, x, y, width, height, bgcolor, observer);
    }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return g_.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,Color bgcolor, ImageObserver observer) {
        return g_.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }
    /**
     * Leaves the wrapped Graphics open; whoever supplied it stays responsible for disposing it.
     */
    public void dispose() {
    }
    /**
     * The color is not stored, so getBackground below returns null whatever was set.
     */
    public void setBackground(Color c) {
    }
    public Color getBackground() {
        return null;
    }
    /**
     * The casts truncate toward zero, e.g. x = 3.9 draws at 3 and x = -0.5 at 0.
     */
    public void drawString(String s, float x, float y) {
        g_.drawString(s, (int) x, (int) y);
    }
    /**
     * Only buf[0] and buf[1] are read, because GeneralPath produces only moveto, lineto and close
     * segments, and close carries no coordinates.
     */
    public void draw(GeneralPath path) {
        double buf[] = new double[6];
        GeneralPathIterator hPathIt = path.getPathIterator();
        Polygon polyline = new Polygon();
        int type;
        while (! hPathIt.isDone()) {
            type = hPathIt.currentSegment(buf);
            switch (type) {
                // Appending the first point returns the outline to its start: (0,0),(10,0),(10,10)
                // becomes four points ending at (0,0). A close with nothing pending, such as a
                // second close, draws nothing.
                case GeneralPath.SEG_CLOSE:
                if (polyline.npoints > 0) {
                    polyline.addPoint(polyline.xpoints[0], polyline.ypoints[0]);
                    drawPolyline(polyline.xpoints, polyline.ypoints, polyline.npoints);
                    polyline = new Polygon();
                }
                    break;
                // A new moveto ends the current subpath: pending points are drawn open, without a
                // closing edge, and a fresh polygon starts at the new point.
                case GeneralPath.SEG_MOVETO:
                if (polyline.npoints > 0) {
                    drawPolyline(polyline.xpoints, polyline.ypoints, polyline.npoints);
                    polyline = new Polygon();
                }

                polyline.addPoint((int) buf[0], (int) buf[1]);
                    break;
                case GeneralPath.SEG_LINETO:
                // Coordinates are truncated to int pixels; GeneralPath.lineTo refuses to run
                // before a first moveto, so a polygon here already has a starting point.
                polyline.addPoint((int) buf[0], (int) buf[1]);
                    break;
            }
            hPathIt.next();
        }
        // Draws a trailing subpath that was never closed; a path ending in close has already been
        // drawn and left nothing pending.
        if (polyline.npoints > 0) {
                drawPolyline(polyline.xpoints, polyline.ypoints, polyline.npoints);
        }
    }
    
    
    /**
     * Walks the path exactly as draw does, but fills each subpath with the wrapped Graphics'
     * fillPolygon; the path's winding rule is never read, and AWT fillPolygon fills by the
     * even-odd rule.
     */
    public void fill(GeneralPath path) {
        double buf[] = new double[6];
        GeneralPathIterator hPathIt = path.getPathIterator();
        Polygon polyline = new Polygon();
        int type;
        // The subpath start is kept separately for the close case; since each moveto adds it as
        // the polygon's first point, this matches polyline.xpoints[0] and ypoints[0].
        int moveToX = 0, moveToY = 0;
        while (! hPathIt.isDone()) {
            type = hPathIt.currentSegment(buf);
            switch (type) {
                case GeneralPath.SEG_CLOSE:
                // fillPolygon closes the shape by itself, so the appended start point only repeats
                // the first vertex and does not change the filled area.
                if (polyline.npoints > 0) {
                    polyline.addPoint(moveToX, moveToY);
                    g_.fillPolygon(polyline);
                    polyline = new Polygon();
                }
                    break;
                case GeneralPath.SEG_MOVETO:
                if (polyline.npoints > 0) {
                    g_.fillPolygon(polyline);
                    polyline = new Polygon();
                }

                polyline.addPoint((int) buf[0], (int) buf[1]);
                moveToX = (int) buf[0];
                moveToY = (int) buf[1];
                    break;
                case GeneralPath.SEG_LINETO:
                polyline.addPoint((int) buf[0], (int) buf[1]);
                    break;
            }
            hPathIt.next();
        }
        // A trailing open subpath is filled just like a closed one, because AWT joins the last
        // vertex back to the first.
        if (polyline.npoints > 0) {
                g_.fillPolygon(polyline);
        }
    }
}
