package ch.belsazo.awt;

import ch.belsazo.awt.geom.GeneralPath;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Graphics with additional methods for drawing and filling paths.
 */
public abstract class Graphics2DAWT
        extends Graphics{
    protected Graphics2DAWT() {
    }
            /**
             * GeneralPath is this package's own class from ch.belsazo.awt.geom, not
             * the java.awt.geom one.
             */
            public abstract void draw(GeneralPath path);
            public abstract void drawString(String s, int x, int y);
            public abstract void drawString(String s, float x, float y);
            public abstract void fill(GeneralPath path);
            public abstract void setBackground(Color c);
            public abstract Color getBackground();
            public abstract void translate(int x, int y);
}
