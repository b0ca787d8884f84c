package obvatia.forms;

import obvatia.swing.JABSScrollableToolBar;
import obvatia.swing.button.JABSButton;
import obvatia.swing.button.JABSCancelButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * A dialog with a tool bar of buttons above what the subclass shows.
 */
public abstract class ABSSimpleDialog extends JDialog {

    public final static long serialVersionUID = 1L;

    /** The tool bar's button that closes the dialog without more ado (actionClose). */
    protected final JABSButton btnExit = new JABSCancelButton(true);

    public ABSSimpleDialog() {
        super();
    }

    public ABSSimpleDialog(Frame owner) {
        super(owner);
    }

    /**
     * Builds the dialog: its tool bar on top; the subclass adds the rest.
     */
    public void jbInit() throws Exception {
        btnExit.addActionListener(e -> actionClose());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buildToolBar(), BorderLayout.NORTH);
    }

    /**
     * @return the dialog's tool bar, with buttons the subclass has made
     */
    protected abstract JABSScrollableToolBar buildToolBar();

    /**
     * @return whether the dialog may close
     */
    public abstract boolean actionsBeforeClosing();

    /**
     * Closes the dialog when it may close.
     */
    public void actionClose() {
        if (actionsBeforeClosing()) {
            dispose();
        }
    }

    public void setTitleDialog(String title) {
        setTitle(title);
    }

    /**
     * Puts the dialog in the middle of the screen.
     */
    public void centerDialog() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        setLocation(Math.max(0, (screenSize.width - size.width) / 2), Math.max(0, (screenSize.height - size.height) / 2));
    }
}
