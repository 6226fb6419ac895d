package ch.belsazo.app;

import ch.belsazo.globeawt.GlobeApplicationAWT102;
import ch.belsazo.globeawt.GlobeIconAWT102;
import ch.belsazo.globeawt.GlobePanelAWT102;
import ch.belsazo.globeawt.GlobePropertyAWT102;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Panel;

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

            public void export() {
            }
            public void print() {
            }
    /**
     * Main is used for testing purposes only.
     */
    public static void main(String[] args) {
        GlobeApplicationAWT102.main(args);
    }
}
