package ch.belsazo.app;

import ch.belsazo.awt.MessageDialog;
import ch.belsazo.globeawt.GlobeApplicationAWT102;
import ch.belsazo.globeawt.GlobeIconAWT102;
import ch.belsazo.globeawt.GlobePanelAWT102;
import ch.belsazo.globeawt.GlobePropertyAWT102;
import ch.belsazo.postscript.EPS88Graphics2DAWT;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.PrintJob;
import java.io.File;
import java.io.IOException;

/**
 * The main class of the globe applet.
 * This is an applet with a globe panel in the center and a property
 * panel on the right side.
 * main is just for test purposes.
 *
 */
public class EarthView extends Applet {
    /**
     * Both panels built in init share this one model instance.
     */
    private GlobeIconAWT102 model_;
    private boolean isInitialized_ = false;
    /**
     * Init is called by the applet framework. It builds the user interface
     * only once.
     */
    public void init() {
        // The flag keeps a repeated init call from adding a second set of panels to the applet.
        if (isInitialized_) { return; }
        else { isInitialized_ = true; }
        setLayout(new BorderLayout());
        
        model_ = new GlobeIconAWT102();
        add("Center", new GlobePanelAWT102(model_));
        Panel p = new Panel();
        p.setLayout(new BorderLayout());
        // In the North slot of a BorderLayout the property panel keeps its preferred height and
        // does not stretch over the full east side.
        p.add("North", new GlobePropertyAWT102(model_));
        add("East",p);
    }

            /**
             * Writes the globe, at the size last rendered, to an EPS file chosen by the user.
             */
            public void export() {
                FileDialog fd = new FileDialog(getFrame(), "Export", FileDialog.SAVE);
                fd.setFile("earth.eps");
                fd.show();
                // A cancelled dialog leaves no file.
                if (fd.getFile() == null) { return; }
                try {
                    EPS88Graphics2DAWT g = new EPS88Graphics2DAWT(new File(fd.getDirectory(), fd.getFile()).getPath());
                    model_.paintIcon(this, g, 0, 0);
                    // dispose writes the trailer.
                    g.dispose();
                } catch (IOException e) {
                    MessageDialog.showMessage(getFrame(), "Export", "Can not write file\n" + e);
                }
            }
            /**
             * Prints the globe, at the size last rendered, on one page.
             */
            public void print() {
                PrintJob job = getToolkit().getPrintJob(getFrame(), "EarthView", null);
                // No job when the print dialog is cancelled.
                if (job == null) { return; }
                Graphics g = job.getGraphics();
                model_.paintIcon(this, g, 0, 0);
                g.dispose();
                job.end();
            }
            /**
             * The frame that holds the applet, as parent of the dialogs.
             */
            private Frame getFrame() {
                Component c = this;
                while (!(c instanceof Frame)) { c = c.getParent(); }
                return (Frame) c;
            }
    /**
     * Main is used for testing purposes only.
     */
    public static void main(String[] args) {
        GlobeApplicationAWT102.main(args);
    }
}
