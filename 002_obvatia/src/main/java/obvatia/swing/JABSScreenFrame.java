package obvatia.swing;

import obvatia.forms.MainFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The window in which a screen opened from the main window's menu stands.
 */
public class JABSScreenFrame extends JFrame {

    public final static long serialVersionUID = 1L;

    private JABSScreenFrame(String title, Component screen) {
        super(title);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(screen);
        setSize(new Dimension(900, 560));
        setLocation(MainFrame.getCenterPoint(this, MainFrame.getInstance()));
    }

    /**
     * Opens a table screen in a window of its own; closing the window lets the screen go
     * (actionDestroy), and the window stays while the screen refuses.
     */
    public static JABSScreenFrame open(JABSTablePanel screen) {
        JABSScreenFrame frame = open(screen.getTitle(), screen);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (screen.actionDestroy()) {
                    frame.dispose();
                }
            }
        });
        return frame;
    }

    /**
     * Opens a data-entry screen in a window of its own; a modal screen in a dialog that returns
     * when it is closed. Closing the window lets the screen go (actionDestroy), and the window stays
     * while the screen refuses.
     */
    public static void open(JDataEntryPanel screen) {
        if (!screen.isModal()) {
            JABSScreenFrame frame = open(screen.getTitle(), screen);
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    if (screen.actionDestroy()) {
                        frame.dispose();
                    }
                }
            });
            return;
        }
        JDialog dialog = new JDialog(MainFrame.getInstance(), screen.getTitle(), true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (screen.actionDestroy()) {
                    dialog.dispose();
                }
            }
        });
        dialog.getContentPane().add(screen);
        dialog.setSize(new Dimension(900, 560));
        dialog.setLocation(MainFrame.getCenterPoint(dialog, MainFrame.getInstance()));
        dialog.setVisible(true);
    }

    private static JABSScreenFrame open(String title, Component screen) {
        JABSScreenFrame frame = new JABSScreenFrame(title, screen);
        frame.setVisible(true);
        return frame;
    }
}
