/*
 * Records drawing calls as Encapsulated PostScript text in the Illustrator 88 operator dialect,
 * written straight to a file. The constructor opens the file and writes the prolog, and each
 * drawing method then appends path operators through writeMoveTo, writeLineTo and writeCurveTo.
 * These helpers negate y, turning y-down screen space into PostScript's y-up space, and widen a
 * running min/max box. Colors are written as CMYK only when they change, with fill and stroke
 * tracked apart. dispose must come last: it writes the trailer with the collected bounding box and
 * closes the writer.
 */
package ch.belsazo.postscript;

import ch.belsazo.awt.Graphics2DAWT;
import ch.belsazo.awt.geom.GeneralPath;
import ch.belsazo.awt.geom.GeneralPathIterator;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.AttributedCharacterIterator;
import java.util.Date;

/**
 * EPS88Graphics2DAWT generates Adobe EPS Postscript file.
 */
public class EPS88Graphics2DAWT
extends Graphics2DAWT {
    private final static int PAINT_MODE = 0;
    private final static int XOR_MODE = 1;
    
    /**
     * Set by the first dispose so the trailer is written and the stream closed only once.
     */
    private boolean isDisposed_;
    private Writer  out_;
    private Color  foreground_ = Color.black;
    private int     mode_ = PAINT_MODE;
    private Color  xorColor_;
    /**
     * Its name goes into the font operator as "/_" plus the name, so the default yields
     * "/_Times-Roman 24 24 0 0 z".
     */
    private Font   font_ = new Font("Times-Roman", Font.PLAIN, 24);
    /**
     * Starts null and holds only Rectangle instances; no drawing method reads it, so it affects
     * only the clip getters.
     */
    private Shape clip_;
    private Color  background_ = Color.white;
    
    public EPS88Graphics2DAWT(String filename) throws IOException {
        // Buffered, so text reaches the file only when the writer is flushed or closed, which
        // dispose does.
        out_ = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename)));
        // The header and setup must come before any drawing operator, so they are written here,
        // once per file.
        writeProlog();
    }
    
    public Graphics create() {
        System.out.println(this +"#create not supported");
        return null;
    }
    
    public Color getColor() {
        return foreground_;
    }
    public void setColor(Color c) {
        // Only stored; the color is written lazily by the next drawing call through writeColor.
        foreground_ = c;
    }
    public void setPaintMode() {
        mode_ = PAINT_MODE;
    }
    public void setXORMode(Color c1) {
        mode_ = XOR_MODE;
        xorColor_  = c1;
    }
    
    public Font getFont() {
        return font_;
    }
    public void setFont(Font font) {
        font_ = font;
    }
    public FontMetrics getFontMetrics(Font f) {
        System.out.println(this +"#getFontMetrics not supported");
        return null;
    }
    
    public Rectangle getClipRect() {
        return getClipBounds();
    }
    public Rectangle getClipBounds() {
        return getClip().getBounds();
    }
    public void setClip(int x, int y, int width, int height) {
        clip_ = new Rectangle(x, y, width, height);
    }
    /**
     * A null or any other Shape fails the instanceof test and leaves the previous clip in place.
     */
    public void setClip(Shape clip) {
        // only rectangular clips are supported
        if (clip instanceof Rectangle) {
            clip_ = clip;
        }
    }
    public Shape getClip() {
        return clip_;
    }
    public void clipRect(int x, int y, int width, int height) {
        // Sets the clip to exactly this rectangle through setClip, whatever clip was there before.
        setClip(new Rectangle(x,y,width,height));
    }
    
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        System.out.println(this +"#copyArea not supported");
        return;
    }
    
    /**
     * Starts a text block: the font, then the text matrix that places the block at x, y. T ends
     * the block, so each string writes both.
     */
    private void writeFont(double x, double y) {
        try {
            Font font = getFont();
            // The size is written twice; Times-Roman at 24 gives "/_Times-Roman 24 24 0 0 z".
            out_.write("/_" + font.getName() + " " + font.getSize() + " " + font.getSize() + " 0 0 z\n");
            // Only the anchor point widens the bounding box, not the extent of the glyphs.
            extend(x, y);
            // The matrix only translates; x=10, y=20 gives "[1 0 0 1 10.0 -20.0 ] e".
            out_.write("[1 0 0 1 " + toString(x) + " " + toString(-y) + " ] e\n");
            
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    
    private void writeStroke() {
        try {
            // Passes true so the color goes out as the stroke color, K, which is cached apart from
            // the fill color.
            writeColor(getColor(), true);
            // Written on each stroke, so strokes are 0.3 wide even though the prolog sets 1 w.
            out_.write("0.3 w\n");
            out_.write("3.863693 M\n"); // miterlimit
            out_.write("0 J\n"); // Linienende BUTT, ROUND, SQUARE
            out_.write("0 j\n"); // Linienverbindung BEVEL, ROUND, MITER
            out_.write("[] 0 d\n"); // dash pattern
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    private void writeFill() {
        // Fill color, written with the lowercase k operator.
        writeColor(getColor(), false);
    }
    private Color lastWriteColor_ = Color.black;
    private Color lastWriteStrokeColor_ = Color.black;
    /**
     * Writes the color only when it differs from the last fill or stroke color written. The start
     * values, black, match the colors the prolog sets. The color must not be null.
     */
    private void writeColor(Color color, boolean asOutline) {
        // Color.equals compares the packed RGB and alpha, so a fresh new Color(0,0,0) after black
        // writes nothing.
        if (color.equals(asOutline ? lastWriteStrokeColor_ : lastWriteColor_)) return;
        
        // Each cache is updated only by its own kind, so a fill in red followed by a stroke in red
        // writes red twice, once per operator.
        if (asOutline) lastWriteStrokeColor_ = color;
        else lastWriteColor_ = color;
        double c,m,y,k;
        
        // Grays use only the black channel; Color(128,128,128) gives k = (255-128)/255 = 0.498.
        if (color.getRed() == color.getGreen() && color.getRed() == color.getBlue()) {
            c = 0;
            m = 0;
            y = 0;
            k = (255 - color.getRed()) / 255d;
        } else {
            // Other colors use C, M and Y with no black; pure red (255,0,0) gives c=0, m=1, y=1,
            // k=0.
            c = (255 - color.getRed()) / 255d;
            m = (255 - color.getGreen()) / 255d;
            y = (255 - color.getBlue()) / 255d;
            k = 0;
        }
        
        try {
            // Red as a fill is written as "0.0 1.0 1.0 0.0 k"; gray 128 as a stroke as "0.0 0.0
            // 0.0 0.498 K".
            out_.write(""+toString(c)+" "+toString(m)+" "+toString(y)+" "+toString(k)+
            (asOutline ? " K\n" : " k\n"));
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    /**
     * The extent of all points written, in Java2D coordinates, for the bounding box in the
     * trailer.
     */
    private double minX_ = Double.MAX_VALUE, minY_ = Double.MAX_VALUE;
    /**
     * Starting at opposite extremes makes the first extend set all four to that point; minX_ above
     * maxX_ means no point was written yet.
     */
    private double maxX_ = -Double.MAX_VALUE, maxY_ = -Double.MAX_VALUE;
    /**
     * Takes the unflipped Java2D coordinates, so the y sign is dealt with only in writeEpilog.
     */
    private void extend(double x, double y) {
        minX_ = Math.min(minX_, x);
        minY_ = Math.min(minY_, y);
        maxX_ = Math.max(maxX_, x);
        maxY_ = Math.max(maxY_, y);
    }
    private void writeMoveTo(double x, double y) {
        try {
            extend(x, y);
            // The point (10,20) becomes "10.0 -20.0 m".
            out_.write(toString(x) + " " + toString(-y) + " m\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    /**
     * Formats a coordinate with at most three decimals by cutting the text of Double.toString,
     * which truncates rather than rounds.
     */
    private static String toString(double d) {
        String s = Double.toString(d);
        // Double.toString uses E notation for magnitudes below 10^-3 and from 10^7 up; both are
        // written as "0", so -0.0005 becomes "0".
        if (s.indexOf('E') != -1) return "0"; // avoid scientific notation
        int i = s.indexOf('.');
        if (i == -1) return s;
        // 0.123456 becomes "0.123", -3.14159 becomes "-3.141", and 2.5 stays "2.5" because the
        // length caps the cut.
        return s.substring(0, Math.min(s.length(), i+4));
    }
    /**
     * Escapes backslashes and parentheses for use in a PostScript string literal.
     */
    private static String escapePostScript(String s) {
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // For example f(x)\ becomes f\(x\)\\, keeping the literal balanced and the backslash
            // literal.
            if (ch == '\\' || ch == '(' || ch == ')') {
                buf.append('\\');
            }
            buf.append(ch);
        }
        return buf.toString();
    }
    private void writeLineTo(double x, double y) {
        try {
            extend(x, y);
            out_.write(toString(x) + " " + toString(-y) + " L\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    private void writeCurveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        try {
            // Control points widen the box too, so it can reach past the curve itself.
            extend(x1, y1);
            extend(x2, y2);
            extend(x3, y3);
            out_.write(toString(x1) + " " + toString(-y1) + " "+
            toString(x2) + " " + toString(-y2) + " "+
            toString(x3) + " " + toString(-y3) + " c\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    
    public void drawLine(int x1, int y1, int x2, int y2) {
        try {
            // Stroke setup precedes the path so the color and line style apply to it.
            writeStroke();
            writeMoveTo(x1, y1);
            writeLineTo(x2, y2);
            out_.write("S\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    
    public void fillRect(int x, int y, int width, int height) {
        try {
            // The four corners go clockwise in screen space from (x,y); F ends the path, which the
            // writer leaves open after the fourth corner.
            writeColor(getColor(), false);
            writeMoveTo(x, y);
            writeLineTo(x+width, y);
            writeLineTo(x+width, y+height);
            writeLineTo(x, y+height);
            out_.write("F\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    public void clearRect(int x, int y, int width, int height) {
        try {
            // Writes the background as the fill color, which updates the fill cache, so the next
            // fill writes its own color again.
            writeColor(getBackground(), false);
            writeMoveTo(x, y);
            writeLineTo(x+width, y);
            writeLineTo(x+width, y+height);
            writeLineTo(x, y+height);
            out_.write("F\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        try {
            // Each corner is one cubic with both control points on the corner; x=0, y=0, width
            // 100, height 50, arcs 10 starts at (0,10), curves to (10,0), runs to (90,0) and
            // curves to (100,10).
            writeStroke();
            writeMoveTo(x, y+arcHeight);
            writeCurveTo(x, y, x, y, x+arcWidth, y);
            writeLineTo(x+width-arcWidth, y);
            writeCurveTo(x+width, y, x+width, y, x+width, y+arcHeight);
            writeLineTo(x+width, y+height-arcHeight);
            writeCurveTo(x+width, y+height, x+width, y+height, x+width-arcWidth, y+height);
            writeLineTo(x+arcWidth, y+height);
            writeCurveTo(x, y+height, x, y+height, x, y+height-arcHeight);
            out_.write("s\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        try {
            // Same outline as drawRoundRect, filled instead of stroked.
            writeColor(getColor(), false);
            writeMoveTo(x, y+arcHeight);
            writeCurveTo(x, y, x, y, x+arcWidth, y);
            writeLineTo(x+width-arcWidth, y);
            writeCurveTo(x+width, y, x+width, y, x+width, y+arcHeight);
            writeLineTo(x+width, y+height-arcHeight);
            writeCurveTo(x+width, y+height, x+width, y+height, x+width-arcWidth, y+height);
            writeLineTo(x+arcWidth, y+height);
            writeCurveTo(x, y+height, x, y+height, x, y+height-arcHeight);
            out_.write("F\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    
    public void drawOval(int x, int y, int width, int height) {
        try {
            // Four cubics join the midpoints of the sides; 0.776 and 0.223 put control points
            // about 0.276 of the size from each midpoint, so width 100 gives x control values 22.3
            // and 77.6.
            writeStroke();
            writeMoveTo(x,y+height*0.5);
            writeCurveTo(x,y+height*0.776,x+width*0.223,y+height,x+width*0.5,y+height);
            writeCurveTo(x+width*0.776,y+height,x+width,y+height*0.776,x+width,y+height*0.5);
            writeCurveTo(x+width,y+height*0.223,x+width*0.776,y,x+width*0.5,y);
            writeCurveTo(x+width*0.223,y,x,y+height*0.223,x,y+height*0.5);
            out_.write("s\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    public void fillOval(int x, int y, int width, int height) {
        try {
            // Same four cubics as drawOval, ended with f instead of s.
            writeColor(getColor(), false);
            writeMoveTo(x,y+height*0.5);
            writeCurveTo(x,y+height*0.776,x+width*0.223,y+height,x+width*0.5,y+height);
            writeCurveTo(x+width*0.776,y+height,x+width,y+height*0.776,x+width,y+height*0.5);
            writeCurveTo(x+width,y+height*0.223,x+width*0.776,y,x+width*0.5,y);
            writeCurveTo(x+width*0.223,y,x,y+height*0.223,x,y+height*0.5);
            out_.write("f\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    public void drawArc(int x,int y, int width, int height, int startAngle, int arcAngle) {
        System.out.println(this +"#drawArc not supported");
    }
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        System.out.println(this +"#fillArc not supported");
    }
    
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        try {
            // A count of zero or less writes nothing; otherwise both arrays must hold at least
            // nPoints entries.
            if (nPoints <= 0) return;
            writeStroke();
            writeMoveTo(xPoints[0], yPoints[0]);
            for (int i=0; i < nPoints; i++) {
                writeLineTo(xPoints[i], yPoints[i]);
            }
            // The extra line back to the first point closes the outline before stroking.
            writeLineTo(xPoints[0], yPoints[0]);
            out_.write("S\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        try {
            if (nPoints <= 0) return;
            writeStroke();
            writeMoveTo(xPoints[0], yPoints[0]);
            for (int i=0; i < nPoints; i++) {
                writeLineTo(xPoints[i], yPoints[i]);
            }
            // Unlike drawPolygon, no line back to the first point is added, so the path stays
            // open.
            out_.write("S\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        try {
            if (nPoints <= 0) return;
            writeColor(getColor(), false);
            writeMoveTo(xPoints[0], yPoints[0]);
            for (int i=0; i < nPoints; i++) {
                writeLineTo(xPoints[i], yPoints[i]);
            }
            writeLineTo(xPoints[0], yPoints[0]);
            out_.write("F\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    
    public void drawString(String str, int x, int y) {
        // Both the int and float overloads widen to the private double version, so all text goes
        // through one writer.
        drawString(str, (double) x, (double) y);
    }
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        System.out.println(this +"#drawString not supported");
    }
    
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        System.out.println(this +"#drawImage not supported");
        return false;
    }
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        System.out.println(this +"#drawImage not supported");
        return false;
    }
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        System.out.println(this +"#drawImage not supported");
        return false;
    }
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        System.out.println(this +"#drawImage not supported");
        return false;
    }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        System.out.println(this +"#drawImage not supported");
        return false;
    }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        System.out.println(this +"#drawImage not supported");
        return false;
    }
    
    public void dispose() {
        // A second call does nothing, so the trailer appears only once.
        if (! isDisposed_) {
            isDisposed_ = true;
            try {
                writeEpilog();
                out_.close();
            } catch (IOException e) {
                System.out.println(e);
            }
        }
    }
    public void setBackground(Color color) {
        background_ = color;
    }
    public Color getBackground() {
        return background_;
    }
    
    public void drawString(String str, float x, float y) {
        drawString(str, (double) x, (double) y);
    }
    
    private void drawString(String str, double x, double y) {
        try {
            // Order matters: the fill color, then the font and matrix, then the string, and T last
            // to end the text block.
            out_.write("1 O\n");
            writeFill();
            writeFont(x, y);
            // The prefix is the length before escaping, so "(a)" is written as 3(\(a\))t.
            out_.write(str.length() + "("+escapePostScript(str)+")t\n");
            out_.write("T\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    public void draw(GeneralPath s) {
        try {
            double moveTo_x=0,moveTo_y=0;
            double[] coords = new double[6];
            
            GeneralPathIterator iterator = s.getPathIterator();
            // An empty path writes nothing, not even the group or stroke setup.
            if (iterator.isDone()) return;
            
            // Each path is wrapped in its own u ... U group.
            out_.write("u\n");
            int i = 0;
            writeStroke();
            
            // other segment types are ignored
            while (! iterator.isDone()) {
                switch (iterator.currentSegment(coords)) {
                    case GeneralPath.SEG_LINETO :
                        writeLineTo(coords[0], coords[1]);
                        break;
                    case GeneralPath.SEG_MOVETO :
                        // A moveto after the first segment strokes the previous subpath first; i
                        // is never reset, so every later moveto does this.
                        if (i != 0) {
                            out_.write("S\n");
                        }
                        moveTo_x = coords[0];
                        moveTo_y = coords[1];
                        writeMoveTo(coords[0], coords[1]);
                        break;
                    case GeneralPath.SEG_CLOSE :
                        // Closing draws a line back to the last moveto point, or to (0,0) if none
                        // came yet.
                        writeLineTo(moveTo_x, moveTo_y);
                        break;
                }
                iterator.next();
                i++;
            }
            // Strokes the last subpath, which no later moveto has ended.
            out_.write("S\n");
            
            out_.write("U\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    public void setRenderingHints(int x, int y) {
    }
    public int getRenderingHints(int x) {
        return 0;
    }
    public void translate(int x, int y) {
        System.out.println(getClass()+"translate(int,int) not supported");
    }
    
    public void fill(GeneralPath s) {
        try {
            double[] coords = new double[6];
            double moveTo_x=0,moveTo_y=0;
            
            GeneralPathIterator iterator = s.getPathIterator();
            if (iterator.isDone()) return;
            
            out_.write("u\n");
            writeColor(getColor(), false);
            int i = 0;
            // other segment types are ignored
            while (! iterator.isDone()) {
                switch (iterator.currentSegment(coords)) {
                    case GeneralPath.SEG_LINETO :
                        writeLineTo(coords[0], coords[1]);
                        break;
                    case GeneralPath.SEG_MOVETO :
                        // A moveto after drawn segments fills the subpath so far; resetting i
                        // means the moveto itself counts as the new subpath's first segment.
                        if (i != 0) {
                            out_.write("f\n");
                            i = 0;
                        }
                        moveTo_x = coords[0];
                        moveTo_y = coords[1];
                        writeMoveTo(coords[0], coords[1]);
                        break;
                    case GeneralPath.SEG_CLOSE :
                        writeLineTo(moveTo_x, moveTo_y);
                        break;
                }
                iterator.next();
                i++;
            }
            // i is at least 1 here because the loop ran at least once, so the last subpath is
            // always filled.
            if (i != 0) {
                out_.write("f\n");
            }
            
            out_.write("U\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    /**
     * Always reports no hit.
     */
    public boolean hit(Rectangle rect, GeneralPath s, boolean onStroke) {
        return false;
    }
    
    /**
     * Write the PostScript prolog
     */
    public void writeProlog() {
        try {
            // The bounding box is deferred with "(atend)" and written by writeEpilog; the setup
            // initializes the procsets whose operators the drawing methods use, then sets black
            // fill and stroke to match the color caches' start values, and leaves a "u" group open
            // for all drawing.
            out_.write("%!PS-Adobe-2.0 EPSF-1.2\n"+
            "%%Creator: EPS88 by Jane Doe, Example Street 1, 0000 Exampletown\n"+
            "%%Title: (unnamed)\n"+
            "%%CreationDate: ("+new Date(System.currentTimeMillis())+")\n"+
            "%%DocumentProcessColors: Black\n"+
            "%%DocumentProcSets: Adobe_packedarray 1.0 0\n"+
            "%%DocumentProcSets: Adobe_cmykcolor 1.1 0\n"+
            "%%DocumentProcSets: Adobe_cshow 1.1 0\n"+
            "%%DocumentProcSets: Adobe_customcolor 1.0 0\n"+
            "%%DocumentProcSets: Adobe_Illustrator881 1.19 0\n"+
            "%%BoundingBox: (atend)\n"+
            "%%TemplateBox:298 421 298 421\n"+
            "%%TileBox:30 31 565 811\n"+
            "%%DocumentPreview: None\n"+
            "%%PageOrigin:0 0\n"+
            "%%ColorUsage: Color\n"+
            "%%DocumentProcessColors: Cyan Magenta Yellow Black\n"+
            "%%DocumentFonts: Symbol\n"+
            "%%DocumentNeededFonts: Symbol\n"+
            "%%EndComments\n"+
            "%%EndProlog\n"+
            "%%BeginSetup\n"+
            "Adobe_packedarray /initialize get exec\n"+
            "Adobe_cmykcolor /initialize get exec\n"+
            "Adobe_cshow /initialize get exec\n"+
            "Adobe_customcolor /initialize get exec\n"+
            "Adobe_Illustrator881 /initialize get exec\n"+
            "%%EndSetup\n"+
            "[] 0 d\n"+
            "3.863708 M\n"+
            "1 w\n"+
            "0 j\n"+
            "0 J\n"+
            "0 i\n"+
            "0 0 0 1 k\n"+
            "0 0 0 1 K\n"+
            "0 A 0 O 0 R\n"+
            "%%FH3_Note: (Hilfslinien) FL\n"+
            "u\n"+
            "U\n"+
            "%%FH3_Note: (Vordergrund) FL\n"+
            "u\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
    
    /**
     * Write the PostScript trailer
     */
    public void writeEpilog() {
        try {
            // An empty drawing gets an empty box at the origin.
            if (minX_ > maxX_) extend(0, 0);
            // The leading U closes the group the prolog left open; y is flipped, so points with y
            // from 10 to 50 give a lower y of -50 and an upper y of -10.
            out_.write("U\n"+
            "%%PageTrailer\n"+
            "%%Trailer\n"+
            "%%BoundingBox: " + (int) Math.floor(minX_) + " " + (int) Math.floor(-maxY_) + " " +
            (int) Math.ceil(maxX_) + " " + (int) Math.ceil(-minY_) + "\n"+
            "Adobe_Illustrator881 /terminate get exec\n"+
            "Adobe_customcolor /terminate get exec\n"+
            "Adobe_cshow /terminate get exec\n"+
            "Adobe_cmykcolor /terminate get exec\n"+
            "Adobe_packedarray /terminate get exec\n"+
            "%%EOF\n");
        } catch (IOException e) {
            System.out.println(e);
        }
    }
}
