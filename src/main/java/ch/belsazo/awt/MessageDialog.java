package ch.belsazo.awt;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * MessageDialog is a modal Dialog with an OK button.
 * It can show a multiple lines of text.
 *
 */
public class MessageDialog extends Dialog {
    /**
     * Constructor
     * @param  frame          parent frame.
     * @param  title          window title.
     * @param  message        message to show.
     */
    public MessageDialog(Frame frame, String title, String message) {
        // The final argument true makes the dialog modal.
        super(frame, title, true);
        Panel textPanel = new Panel();
        // Zero rows with one column gives a single column that grows by one row per line of text.
        textPanel.setLayout(new GridLayout(0, 1));
        // The loop ends after the segment that has no newline after it. A message ending in a
        // newline therefore adds an empty last label. A null message throws NullPointerException.
        for (int pos = 0, newlinepos = 0; newlinepos != -1;) {
            newlinepos = message.indexOf('\n', pos);
            if (newlinepos == -1) {
                textPanel.add(new Label(message.substring(pos, message.length())));
            } else {
                textPanel.add(new Label(message.substring(pos, newlinepos)));
            }
            pos = newlinepos + 1;
        }
        add("Center", textPanel);
        Panel buttonPanel = new Panel();
        buttonPanel.add(new Button("OK"));
        add("South", buttonPanel);
    }
    public boolean handleEvent(Event evt) {
        switch (evt.id) {
            // Without this case, the window's close box would not dismiss the dialog.
            case Event.WINDOW_DESTROY:
            dispose();
            return true;
            default:
            return super.handleEvent(evt);
        }
    }
    public boolean action(Event evt, Object what) {
        // The match is against the button label, so "OK" must be the same here as in the
        // constructor.
        if (what.equals("OK")) {
            dispose();
            return true;
        }
        return super.action(evt, what);
    }
            /**
            * Convenience method to output a message.
            * @param  frame          parent frame.
            * @param  title          window title.
            * @param  message        message to show.
            */
            public static void showMessage(Frame frame, String title, String message) {
                MessageDialog d = new MessageDialog(frame, title, message);
                // pack sizes the dialog to its labels and button before it is shown.
                d.pack();
                d.show();
            }
}
