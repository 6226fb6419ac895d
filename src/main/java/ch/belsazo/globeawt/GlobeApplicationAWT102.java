package ch.belsazo.globeawt;

import ch.belsazo.app.EarthView;

import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Runs the EarthView applet as a program. The frame does the applet host's part and offers
 * export, print and the about panel in its menu bar.
 */
public class GlobeApplicationAWT102 extends Frame {
    private EarthView earthView_;
    
    public GlobeApplicationAWT102() {
        super("EarthView");
        MenuBar menuBar = new MenuBar();
        Menu fileMenu = new Menu("File");
        fileMenu.add(new MenuItem("Export..."));
        fileMenu.add(new MenuItem("Print..."));
        menuBar.add(fileMenu);
        Menu helpMenu = new Menu("Help");
        helpMenu.add(new MenuItem("About..."));
        menuBar.add(helpMenu);
        setMenuBar(menuBar);
        
        earthView_ = new EarthView();
        add("Center", earthView_);
        earthView_.init();
        earthView_.start();
        // Closing the frame ends the program; a listener, as a focused field's input method stops 1.0 window events.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                System.exit(0);
            }
        });
    }
    /**
     * Menu choices arrive with their label.
     */
    public boolean action(Event evt, Object what) {
        if (what.equals("Export...")) {
            earthView_.export();
        } else if (what.equals("Print...")) {
            earthView_.print();
        } else if (what.equals("About...")) {
            Dialog about = new Dialog(this, "About EarthView", false) {
                public boolean handleEvent(Event evt) {
                    // A window does not hand its events to its owner, so it closes itself.
                    if (evt.id == Event.WINDOW_DESTROY) {
                        dispose();
                        return true;
                    }
                    return super.handleEvent(evt);
                }
            };
            about.add("Center", new GlobeAboutAWT102());
            about.pack();
            about.show();
        } else {
            return super.action(evt, what);
        }
        return true;
    }
    public static void main(String[] args) {
        GlobeApplicationAWT102 frame = new GlobeApplicationAWT102();
        frame.resize(640, 480);
        frame.show();
    }
}
