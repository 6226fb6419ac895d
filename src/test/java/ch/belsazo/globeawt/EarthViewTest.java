/*
 * Starts the whole program through its main method and drives it from outside with posted AWT
 * events, much as a user would. start finds the frame, the EarthView, the globe panel and the
 * property panel once, and every test shares them, so reset puts the model back to the same view,
 * scale and switches before each test; the property page chosen is not reset. fire posts an event
 * and waits for the queue to handle it, and rendered waits for the globe panel's buffer, so pixel
 * checks see the finished image. The export and print tests answer the real file and print
 * dialogs.
 */
package ch.belsazo.globeawt;

import static org.junit.Assert.*;

import ch.belsazo.app.EarthView;
import ch.belsazo.awt.MessageDialog;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the program as it is started, through its own events.
 */
public class EarthViewTest {
    /**
     * The colours the globe renders with reset's settings; they are compared with the alpha byte
     * masked off.
     */
    static final int SEA = 0x0000ff, LAND = 0x00ff00, GRID = 0x8080ff;
    static Frame frame;
    static EarthView earthView;
    static GlobePanelAWT102 globe;
    static GlobeIconAWT102 model;
    static GlobePropertyAWT102 property;

    /**
     * A fresh folder for each test keeps exported files from one test out of the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        // main builds and shows the frame, and the frame is polled for until it is showing before
        // anything is looked up.
        GlobeApplicationAWT102.main(new String[0]);
        waitFor(() -> findFrame() != null, "the EarthView frame");
        frame = findFrame();
        // The constructor adds the EarthView as the frame's only component, so it sits at index 0.
        earthView = (EarthView) frame.getComponent(0);
        globe = (GlobePanelAWT102) find(earthView, GlobePanelAWT102.class);
        property = (GlobePropertyAWT102) find(earthView, GlobePropertyAWT102.class);
        model = globe.getModel();
    }

    @Before
    public void reset() throws Exception {
        // The model is changed on the event dispatch thread, so the changes do not run alongside
        // the program's own event handling.
        EventQueue.invokeAndWait(() -> {
            model.setRotation(0, 0, 0);
            model.setTranslation(0, 0);
            // 0.95 is also the factor at() and the tests use to work out the globe's radius.
            model.setScaleFactor(0.95);
            model.setFilled(true);
            model.setOutlined(false);
            model.setDrawGrid(true);
        });
    }

    static Frame findFrame() {
        for (Frame f : Frame.getFrames()) {
            // Frames are matched by title and by being shown, as other frames, such as the one a
            // test creates, may exist.
            if (f.isShowing() && "EarthView".equals(f.getTitle())) {
                return f;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition, String what) throws Exception {
        // Polls every 20 ms and fails after 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
        }
    }

    /** Finds the first component of the given class below c, depth first. */
    static Component find(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The component that follows the label with this text. */
    static Component afterLabel(Container c, String text) {
        // Returns the label's next sibling in its parent's order; a label that is last in its
        // parent gives nothing, and the search goes on.
        for (Component child : c.getComponents()) {
            if (child instanceof Label && text.equals(((Label) child).getText())) {
                Container parent = child.getParent();
                for (int i = 0; i < parent.getComponentCount() - 1; i++) {
                    if (parent.getComponent(i) == child) {
                        return parent.getComponent(i + 1);
                    }
                }
            }
            if (child instanceof Container) {
                Component found = afterLabel((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Posts the event as the toolkit would and waits until it has been handled. */
    static void fire(AWTEvent e) throws Exception {
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
        // The empty task runs only after every event posted before it has been dispatched, so the
        // handler for e has finished when this returns.
        EventQueue.invokeAndWait(() -> { });
    }

    static BufferedImage rendered() throws Exception {
        // Flushes the queue first so a change just made has already started its rendering before
        // the wait begins.
        EventQueue.invokeAndWait(() -> { });
        waitFor(() -> {
            // The three fields are read together while holding the panel's monitor: no render
            // thread running, a valid buffer and an image to show.
            synchronized (globe) {
                return globe.thread_ == null && globe.bufferIsValid_ && globe.bufferImg_ != null;
            }
        }, "the globe to render");
        return (BufferedImage) globe.bufferImg_;
    }

    static int pixel(int x, int y) throws Exception {
        return rendered().getRGB(x, y) & 0xffffff;
    }

    static void click(int x, int y) throws Exception {
        // A button 1 press with click count 1 at panel coordinates.
        fire(new MouseEvent(globe, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false,
            MouseEvent.BUTTON1));
    }

    static void enter(String label, String text) throws Exception {
        TextField field = (TextField) afterLabel(property, label);
        // setText alone fires no action, so the ActionEvent that Enter would cause is posted as
        // well.
        field.setText(text);
        fire(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
    }

    static void choose(String page) throws Exception {
        Choice choice = (Choice) find(property, Choice.class);
        // select does not notify item listeners, so the ItemEvent a user's choice would cause is
        // posted.
        choice.select(page);
        fire(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, page, ItemEvent.SELECTED));
    }

    static void check(String label, boolean state) throws Exception {
        // Every component beside the first checkbox is cast to Checkbox, so the page's switches
        // must share one parent with nothing else in it.
        for (Component c : find(property, Checkbox.class).getParent().getComponents()) {
            Checkbox box = (Checkbox) c;
            if (label.equals(box.getLabel())) {
                box.setState(state);
                fire(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, label,
                    state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
            }
        }
    }

    static MenuItem menuItem(String label) {
        for (int i = 0; i < frame.getMenuBar().getMenuCount(); i++) {
            Menu menu = frame.getMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (label.equals(menu.getItem(j).getLabel())) {
                    return menu.getItem(j);
                }
            }
        }
        // fail throws, so the return is never reached.
        fail("no menu item " + label);
        return null;
    }

    static void choose(MenuItem item) {
        // Unlike fire this does not wait, as the chosen item may open a modal dialog whose handler
        // does not return until the dialog is closed.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
            new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
    }

    /** The pixel of a point given in degrees on the unturned globe. */
    int[] at(double lat, double lon) {
        // Half the smaller side times the reset scale 0.95; the halving is integer division, so a
        // 400 by 300 panel gives 150 * 0.95 = 142.5.
        double r = Math.min(globe.getSize().width, globe.getSize().height) / 2 * 0.95;
        lat = Math.toRadians(lat);
        lon = Math.toRadians(lon);
        // An orthographic view with latitude 0, longitude 0 at the centre and north up; screen y
        // grows downwards, so the latitude term is subtracted: lat 0, lon 90 lands r pixels right
        // of the centre.
        return new int[] { centreX() + (int) (r * Math.cos(lat) * Math.sin(lon)), centreY() - (int) (r * Math.sin(lat)) };
    }

    int blackPixels() throws Exception {
        BufferedImage img = rendered();
        int count = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                count += (img.getRGB(x, y) & 0xffffff) == 0 ? 1 : 0;
            }
        }
        return count;
    }

    int centreX() {
        return globe.getSize().width / 2;
    }

    int centreY() {
        return globe.getSize().height / 2;
    }

    @Test
    public void startShowsGlobeBesidePropertiesAndInitOnce() throws Exception {
        assertTrue(property.isShowing());
        // The globe's x within the frame is left of the property panel's.
        assertTrue(globe.getLocation().x < property.getLocationOnScreen().x - frame.getLocationOnScreen().x);
        // The corner lies outside the disk and shows the black background.
        assertEquals(0x000000, pixel(1, 1));
        // Lat -30, lon 0 in the South Atlantic; the centre lies on the equator and the meridian.
        int r = (int) (Math.min(globe.getSize().width, globe.getSize().height) / 2 * 0.95);
        // centreY() + r / 2 is the row of latitude -30, since sin(30°) = 0.5.
        assertEquals(SEA, pixel(centreX() + 3, centreY() + r / 2 + 3));
        // The exact centre lies on the grid lines of the equator and the meridian.
        assertEquals(GRID, pixel(centreX(), centreY()));
        // Africa at the centre, Antarctica filled when turned to latitude -90.
        assertEquals(LAND, pixel(at(10, 20)[0], at(10, 20)[1]));
        assertEquals(LAND, pixel(at(-10, 25)[0], at(-10, 25)[1]));
        assertEquals(SEA, pixel(at(10, -40)[0], at(10, -40)[1]));
        // Latitude -90 turns the south pole to the centre.
        enter("Latitude", "-90");
        assertEquals(LAND, pixel(centreX() + 2, centreY() + 2));
        int count = earthView.getComponentCount();
        EventQueue.invokeAndWait(() -> earthView.init());
        // Calling init a second time adds no further components.
        assertEquals(count, earthView.getComponentCount());
    }

    @Test
    public void clickTurnsClickedPointToCentre() throws Exception {
        int[] chad = at(10, 20);
        // Before the click the centre, latitude 0 and longitude 0, shows sea.
        assertEquals(SEA, pixel(centreX() + 1, centreY() + 1));
        // coordOfProjectedPoint gives longitude in element 0 and latitude in element 1, in
        // radians, as the field checks below bear out.
        double[] clicked = model.coordOfProjectedPoint(chad[0], chad[1]);
        click(chad[0], chad[1]);
        assertEquals(LAND, pixel(centreX() + 1, centreY() + 1));
        double[] centre = model.coordOfProjectedPoint(centreX(), centreY());
        assertEquals(clicked[0], centre[0], 1e-6);
        assertEquals(clicked[1], centre[1], 1e-6);
        // Both are positive: the clicked point is north and east of the centre.
        assertTrue(clicked[0] > 0 && clicked[1] > 0);
        TextField latitude = (TextField) afterLabel(property, "Latitude");
        TextField longitude = (TextField) afterLabel(property, "Longitude");
        assertEquals(Math.toDegrees(clicked[1]), Double.parseDouble(latitude.getText()), 0.01);
        assertEquals(Math.toDegrees(clicked[0]), Double.parseDouble(longitude.getText()), 0.01);

        // A click outside the disk turns the globe back to no rotation and resets the latitude
        // field.
        click(1, 1);
        assertEquals(0.0, model.getRotationX(), 0.0);
        assertEquals(0.0, model.getRotationY(), 0.0);
        assertEquals("0", latitude.getText());
    }

    @Test
    public void viewingPositionTurnsGlobeAndIgnoresBadText() throws Exception {
        enter("Latitude", "45");
        enter("Longitude", "-30");
        // rotationX holds the latitude and rotationY the longitude, both in radians.
        assertEquals(Math.toRadians(45), model.getRotationX(), 1e-9);
        assertEquals(Math.toRadians(-30), model.getRotationY(), 1e-9);
        double[] centre = model.coordOfProjectedPoint(centreX(), centreY());
        assertEquals(Math.toRadians(-30), centre[0], 1e-2);
        assertEquals(Math.toRadians(45), centre[1], 1e-2);

        // Text that is not a number leaves the rotation as it was.
        enter("Latitude", "north");
        assertEquals(Math.toRadians(45), model.getRotationX(), 1e-9);
        assertEquals(Math.toRadians(-30), model.getRotationY(), 1e-9);
    }

    @Test
    public void imagePageShiftsAndMagnifies() throws Exception {
        choose("Image");
        // Choosing the Image page shows its fields and hides those of the viewing position page.
        assertTrue(afterLabel(property, "Shift X").isShowing());
        assertFalse(afterLabel(property, "Latitude").isShowing());
        enter("Shift X", "40");
        enter("Shift Y", "-30");
        enter("Magnification", "0.5");
        assertEquals(40, model.getTranslationX());
        assertEquals(-30, model.getTranslationY());
        assertEquals(0.5, model.getScaleFactor(), 0.0);
        // Here r is taken without the 0.95 factor.
        int r = Math.min(globe.getSize().width, globe.getSize().height) / 2;
        // Shift X moves the centre right and Shift Y -30 moves it 30 pixels up.
        assertEquals(GRID, pixel(centreX() + 40, centreY() - 30));
        // At magnification 0.5 the disk's radius is about 0.475 r, so a point 0.6 r below the
        // shifted centre lies outside it: black, with no coordinate.
        assertEquals(0x000000, pixel(centreX() + 40, centreY() - 30 + r * 6 / 10));
        assertNull(model.coordOfProjectedPoint(centreX() + 40, centreY() - 30 + r * 6 / 10));
        // Switched back, as reset does not restore the page for later tests.
        choose("Viewing position");
        assertTrue(afterLabel(property, "Latitude").isShowing());
    }

    @Test
    public void earthPageSwitchesFillOutlineAndGrid() throws Exception {
        choose("Earth");
        check("Grid", false);
        assertFalse(model.isDrawGrid());
        // With the grid off the centre shows sea.
        assertEquals(SEA, pixel(centreX(), centreY()));
        check("Fill", false);
        assertFalse(model.isFilled());
        // With fill off as well the centre shows the panel's background.
        assertEquals(globe.getBackground().getRGB() & 0xffffff, pixel(centreX(), centreY()));
        int circleOnly = blackPixels();
        check("Outline", true);
        assertTrue(model.isOutlined());
        // The outline adds more than 1000 black pixels to those of the circle alone.
        assertTrue(blackPixels() > circleOnly + 1000);
        // Switched back, as reset does not restore the page for later tests.
        choose("Viewing position");
    }

    @Test
    public void changesReportTheOldValueAsOldAndTheNewAsNew() {
        // A fresh icon, not connected to the running program.
        GlobeIconAWT102 icon = new GlobeIconAWT102();
        List<PropertyChangeEvent> events = new ArrayList<>();
        icon.addPropertyChangeListener(events::add);
        icon.setFilled(false);
        icon.setOutlined(true);
        icon.setScaleFactor(0.5);
        icon.setDrawGrid(false);
        icon.setTranslation(3, 4);
        // The events arrive in the order of the setters, each pair being the old and the new
        // value.
        Object[][] expected = { { true, false }, { false, true }, { 0.95, 0.5 }, { true, false } };
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], events.get(i).getOldValue());
            assertEquals(expected[i][1], events.get(i).getNewValue());
        }
        // The translation is reported as int[] pairs of x and y.
        assertArrayEquals(new int[] { 0, 0 }, (int[]) events.get(4).getOldValue());
        assertArrayEquals(new int[] { 3, 4 }, (int[]) events.get(4).getNewValue());
    }

    @Test
    public void panelChangedBeforeItIsShownRendersOnceShown() throws Exception {
        GlobePanelAWT102 panel = new GlobePanelAWT102(new GlobeIconAWT102());
        panel.getModel().setDrawGrid(false);
        // A render thread started by the change is joined, so the panel is idle before it is
        // shown.
        Thread render = panel.thread_;
        if (render != null) {
            render.join();
        }
        Frame f = new Frame();
        // It takes no focus from the program's frame.
        f.setFocusableWindowState(false);
        f.add(panel);
        f.setSize(200, 200);
        f.setVisible(true);
        try {
            // Once shown, the panel renders the change it got while hidden.
            waitFor(() -> panel.bufferImg_ != null, "the new panel to render");
        } finally {
            // The frame is disposed even when the wait fails.
            f.dispose();
        }
    }

    @Test
    public void aboutShowsCreditsAndClosesByCloseBox() throws Exception {
        choose(menuItem("About..."));
        // Waits for the About dialog to appear.
        Window about = showing(Dialog.class);
        GlobeAboutAWT102 credits = (GlobeAboutAWT102) find(about, GlobeAboutAWT102.class);
        assertEquals("EarthView Version 0.2.1", ((Label) credits.getComponent(0)).getText());
        // The about dialog disposes itself on the close box, which leaves it no longer
        // displayable.
        fire(new WindowEvent(about, WindowEvent.WINDOW_CLOSING));
        assertFalse(about.isDisplayable());
    }

    @Test
    public void closeBoxEndsProgramAfterAFieldHadTheFocus() throws Exception {
        TextField latitude = (TextField) afterLabel(property, "Latitude");
        EventQueue.invokeAndWait(latitude::requestFocus);
        // The input method's own listener on the frame keeps 1.0 window events from it.
        waitFor(() -> {
            // Any window listener not from this program's package counts as the input method's.
            for (WindowListener l : frame.getWindowListeners()) {
                if (!l.getClass().getName().startsWith("ch.belsazo.")) {
                    return true;
                }
            }
            return false;
        }, "a window listener of the input method");
        Integer[] status = new Integer[1];
        // The security manager records the exit code and throws, so the test's JVM keeps running;
        // the empty checkPermission lets every other action through.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            fire(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        } finally {
            // The manager is removed even if the close fails.
            System.setSecurityManager(null);
        }
        // The close box led to exit status 0.
        assertEquals(Integer.valueOf(0), status[0]);
    }

    static Window showing(Class<?> type) throws Exception {
        Window[] found = new Window[1];
        // When several windows match, the last one found is returned.
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && type.isInstance(w)) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        }, "a " + type.getName());
        return found[0];
    }

    /** Chooses File > Export... and answers the file dialog; a null name cancels it. */
    static void export(File dir, String name) throws Exception {
        choose(menuItem("Export..."));
        FileDialog fd = (FileDialog) showing(FileDialog.class);
        // Hidden before show() has entered its modal loop, the dialog would leave the frame blocked.
        EventQueue.invokeAndWait(() -> { });
        // The dialog offers earth.eps as its file name.
        assertEquals("earth.eps", fd.getFile());
        fd.setDirectory(dir.getPath());
        fd.setFile(name);
        // Hiding the dialog returns from its show() with the file and folder set here.
        fd.setVisible(false);
    }

    @Test
    public void exportWritesTheGlobeAsEps() throws Exception {
        // Exports only after the first rendering has finished.
        rendered();
        File dir = folder.getRoot();
        export(dir, null);
        EventQueue.invokeAndWait(() -> { });
        // Cancelling wrote no file.
        assertEquals(0, dir.list().length);
        for (String name : new String[] { "earth.eps", "second.eps" }) {
            export(dir, name);
            File file = new File(dir, name);
            // The file can exist before it is complete, so the wait lasts until it ends with the
            // %%EOF line.
            waitFor(() -> file.exists() && read(file).endsWith("%%EOF\n"), name);
            String eps = read(file);
            assertTrue(eps.startsWith("%!PS-Adobe-2.0 EPSF-1.2\n"));
            // The colours appear as CMYK: sea 0000ff gives 1 1 0 0, land 00ff00 gives 1 0 1 0, and
            // the grid's 0x80 channels give 1 - 128/255 = 0.498; lower case k sets the fill and
            // upper case K the stroke.
            assertTrue("sea fill", eps.contains("\n1.0 1.0 0.0 0.0 k\n"));
            assertTrue("land fill", eps.contains("\n1.0 0.0 1.0 0.0 k\n"));
            assertTrue("grid stroke", eps.contains("\n0.498 0.498 0.0 0.0 K\n"));
            assertTrue(eps.contains("\nf\n") && eps.contains("\nS\n"));
            // The box in the trailer is the black rectangle under the globe, y turned upwards.
            Dimension size = globe.getSize();
            assertTrue(eps.contains("%%Trailer\n%%BoundingBox: 0 -" + size.height + " " + size.width + " 0\n"));
        }
        // Exactly one file per chosen name was written.
        assertEquals(2, dir.list().length);
    }

    static String read(File file) {
        try {
            // ISO-8859-1 turns each byte into one character; any failure gives "", so waitFor
            // keeps polling.
            return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void exportToMissingFolderShowsMessage() throws Exception {
        // The folder does not exist, so writing the file fails.
        export(new File(folder.getRoot(), "missing"), "earth.eps");
        Window message = showing(MessageDialog.class);
        Component[] lines = find(message, Label.class).getParent().getComponents();
        // Pressing OK closes the message.
        fire(new ActionEvent(find(message, Button.class), ActionEvent.ACTION_PERFORMED, "OK"));
        waitFor(() -> !message.isDisplayable(), "the message to close");
        // The message has two lines: a heading and the exception's text.
        assertEquals(2, lines.length);
        assertEquals("Can not write file", ((Label) lines[0]).getText());
        assertTrue(((Label) lines[1]).getText().startsWith("java.io.FileNotFoundException: "));
    }

    /** Chooses File > Print... and presses the print dialog's button. */
    static void print(String button) throws Exception {
        choose(menuItem("Print..."));
        JDialog dialog = (JDialog) showing(JDialog.class);
        // The press runs later on the event thread, because the print dialog is a modal Swing
        // dialog that would block a waiting call.
        EventQueue.invokeLater(button(dialog.getRootPane(), button)::doClick);
        waitFor(() -> !dialog.isShowing(), "the print dialog to close");
        // Flushes whatever the dialog's closing posted.
        EventQueue.invokeAndWait(() -> { });
    }

    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            // Depth first through the root pane; null when no button has this text.
            AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void printGivesAPdfPageWithTheGlobe() throws Exception {
        rendered();
        // The PDFs are expected in a PDF folder under the user's home, where the printer in use
        // puts its output.
        File pdfs = new File(System.getProperty("user.home"), "PDF");
        int before = pdfs.exists() ? pdfs.list().length : 0;
        // Cancel first, then Print, which should add one file.
        print("Cancel");
        print("Print");
        waitFor(() -> pdfs.exists() && pdfs.list().length > before, "the printed PDF");
        // The extra pause lets a late file from the cancelled print show up, so the count checks
        // that only one was added.
        Thread.sleep(2000);
        assertEquals(before + 1, pdfs.list().length);
        File pdf = null;
        for (File f : pdfs.listFiles()) {
            // The newest file by modification time is the page just printed.
            pdf = pdf == null || f.lastModified() > pdf.lastModified() ? f : pdf;
        }
        // The page, rasterised, holds the sea and the land in their colours.
        File png = new File(folder.getRoot(), "page.png");
        // pdftoppm renders the page at 36 dpi and appends .png itself, so the suffix is removed
        // from the name given.
        Process p = new ProcessBuilder("pdftoppm", "-r", "36", "-png", "-singlefile", pdf.getPath(),
            png.getPath().replace(".png", "")).inheritIO().start();
        assertEquals(0, p.waitFor());
        BufferedImage page = ImageIO.read(png);
        int sea = 0, land = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
                int rgb = page.getRGB(x, y);
                // Only the top three bits of each channel are compared, so shades from
                // rasterisation still count as sea or land.
                sea += (rgb & 0xe0e0e0) == (SEA & 0xe0e0e0) ? 1 : 0;
                land += (rgb & 0xe0e0e0) == (LAND & 0xe0e0e0) ? 1 : 0;
            }
        }
        assertTrue("sea " + sea, sea > 5000);
        assertTrue("land " + land, land > 2000);
    }
}
