/*
 * A canvas that shows a globe model, which a low-priority background thread draws into an
 * off-screen image. Any model property change, or a paint that finds the image missing or the
 * wrong size, marks the image stale and starts that thread if none is running. The thread redraws
 * at the canvas size, stores the image and requests a repaint. A click rotates the model to the
 * coordinate under the pointer, or to zero rotation when none is found.
 */
package ch.belsazo.globeawt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class GlobePanelAWT102 extends Canvas implements PropertyChangeListener, Runnable {
    protected GlobeIconAWT102 globe_;
    protected Image bufferImg_;
    /**
     * Cleared by every change and set by the renderer before each pass, so a change arriving
     * mid-pass makes the loop render once more.
     */
    protected volatile boolean bufferIsValid_ = false;
    protected Thread thread_;
    
    public GlobePanelAWT102(GlobeIconAWT102 model) {
        globe_ = model;
        globe_.addPropertyChangeListener(this);
        setBackground(Color.white);
        setForeground(Color.black);
    }
    public boolean mouseDown(Event evt, int x, int y) {
        double[] coord = globe_.coordOfProjectedPoint(x, y);
        if (coord == null)
          globe_.setRotation(0.0, 0.0);
        else
          globe_.setRotation(coord[0], coord[1]);
        return true;
    }
    /**
     * Calls paint directly instead of the default update, which clears the canvas first.
     */
    public void update(Graphics g) {
        paint(g);
    }
    public void paint(Graphics g) {
        Dimension size = size();
        int width = size.width;
        int height = size.height;
        
        // Nothing is drawn here in this case; the render that is started ends with a repaint that
        // shows the new image.
        if (bufferImg_ == null
        || bufferImg_.getWidth(this) != width ||
        bufferImg_.getHeight(this) != height) {
            propertyChange(null);
        } else {
            g.drawImage(bufferImg_, 0, 0, this);
        }
    }
    public GlobeIconAWT102 getModel() {
        return globe_;
    }
    public synchronized void propertyChange(PropertyChangeEvent evt) {
        bufferIsValid_ = false;
        if (thread_ == null){
            thread_ = new Thread(this);
            thread_.setPriority(Thread.MIN_PRIORITY);
            thread_.start();
        }
        
    }
    public void run() {
        while (true) {
            synchronized (this) {
                // The exit check and the clearing of thread_ share this lock, so propertyChange
                // never sees a thread that then quits without rendering its change.
                if (bufferIsValid_) {
                    thread_ = null;
                    return;
                }
                bufferIsValid_ = true;
            }
            
            Image bufferImg = bufferImg_;
            int width = size().width;
            int height = size().height;
            
            if (bufferImg == null
            || bufferImg.getWidth(this) != width ||
            bufferImg.getHeight(this) != height) {
                // There is no image while the canvas is not displayable or has no size; paint then
                // starts a render once it can show one.
                bufferImg = width > 0 && height > 0 ? createImage(width, height) : null;
                if (bufferImg == null) {
                    synchronized (this) {
                        thread_ = null;
                    }
                    return;
                }
            }
            
            Graphics bufferGraphics = bufferImg.getGraphics();
            try {
                bufferGraphics.setColor(getBackground());
                bufferGraphics.fillRect(0, 0, width, height);
                globe_.setIconSize(width, height);
                globe_.paintIcon(this, bufferGraphics, 0, 0);
            } finally {
                bufferGraphics.dispose();
            }
            // Stored only after drawing finishes, so the field holds a complete frame.
            bufferImg_ = bufferImg;
            
            repaint();
        }
    }
}
