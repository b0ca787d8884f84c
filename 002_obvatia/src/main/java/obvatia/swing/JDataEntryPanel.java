package obvatia.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * A screen of the main window's menu that works on one presentation object (createPresentationObject)
 * under a title; Enter runs the screen's own action (actionEnterPressed).
 */
public abstract class JDataEntryPanel extends JScrollPane {

    public final static long serialVersionUID = 1L;

    /** The screen's content: what jbInit puts in the view port. */
    protected JPanel panel;
    protected final JABSFaddingLabel titleLabel = new JABSFaddingLabel();
    /** The panel that holds the presentation object. */
    protected final JPanel centerPanel2 = new JPanel();
    protected JABSPresentationObjectGeneric absPresentationObject;

    private final Frame parentFrame;
    private final boolean modal;
    private String title;
    private int accessLevel;

    /**
     * Builds the screen (jbInit), then gives it the access level.
     * @param accessType the access level of the user on the screen
     * @param f          the window the screen opens from
     * @param title      the screen's title
     * @param modal      whether the screen's window keeps the user from the other windows while open
     */
    public JDataEntryPanel(int accessType, Frame f, String title, boolean modal) {
        this.parentFrame = f;
        this.title = title;
        this.modal = modal;
        jbInit();
        setAccessLevel(accessType);
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        getActionMap().put("enter", new AbstractAction() {
            public final static long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                actionEnterPressed();
            }
        });
    }

    /**
     * Builds the screen: the title above the presentation object.
     */
    protected void jbInit() {
        panel = new JPanel(new BorderLayout());
        titleLabel.setText(getTitle());
        titleLabel.setFont(UIManager.getFont("ABSTitleLabel.font"));
        panel.add(titleLabel, BorderLayout.NORTH);
        centerPanel2.setLayout(new BorderLayout());
        absPresentationObject = createPresentationObject();
        absPresentationObject.setParentFrame(getParentFrame());
        centerPanel2.add(absPresentationObject, BorderLayout.CENTER);
        panel.add(centerPanel2, BorderLayout.CENTER);
        getViewport().setView(panel);
    }

    /**
     * @return the screen's presentation object; called by jbInit
     */
    protected abstract JABSPresentationObjectGeneric createPresentationObject();

    /**
     * What Enter does on the screen.
     */
    protected abstract void actionEnterPressed();

    public JABSPresentationObjectGeneric getPresentationObject() {
        return absPresentationObject;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    /**
     * Gives the screen and its presentation object the access level.
     */
    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
        if (absPresentationObject != null) {
            absPresentationObject.setAccessLevel(accessLevel);
        }
    }

    public Frame getParentFrame() {
        return parentFrame;
    }

    public boolean isModal() {
        return modal;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleLabel.setText(title);
    }

    /**
     * Empties the fields of the presentation object and lets its object go.
     */
    public void clearAllFields() {
        clearFields(absPresentationObject);
        absPresentationObject.setCurrentObject(null);
    }

    private static void clearFields(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextComponent) {
                ((JTextComponent) component).setText("");
            } else if (component instanceof Container) {
                clearFields((Container) component);
            }
        }
    }

    /**
     * Enables the fields of the presentation object.
     */
    public void enableAllFields() {
        enableFields(absPresentationObject);
    }

    private static void enableFields(Container container) {
        for (Component component : container.getComponents()) {
            component.setEnabled(true);
            if (component instanceof Container) {
                enableFields((Container) component);
            }
        }
    }

    /**
     * What follows the load of the screen's object; nothing unless the screen says so.
     */
    public void actionAfterLoad() {
    }

    /**
     * Cancels what is on the screen: its fields empty.
     */
    public void actionCancel() {
        clearAllFields();
    }

    /**
     * Lets the screen go when its window closes.
     * @return whether the screen may go
     */
    public boolean actionDestroy() {
        return true;
    }
}
