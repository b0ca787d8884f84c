package obvatia.swing;

import obvatia.bl.PersistentObject;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JPanel;

/**
 * The panel of a screen or of a record's form, which shows one object (the current object) of
 * type T in a mode (adding, changing, viewing) and at an access level.
 * @param <T> the class of the objects it shows
 */
public abstract class JABSPresentationObjectGeneric<T extends PersistentObject> extends JPanel {

    public final static long serialVersionUID = 1L;

    /** Access level at which nothing can be changed. */
    public static final int ACCESS_READ_ONLY = 1;

    public static final int MODE_ADD = 1;
    public static final int MODE_MODIFY = 2;
    public static final int MODE_VIEW = 3;

    private Frame parentFrame;
    /** The screen (or form) that holds this panel. */
    private Component parentPresentationObject;
    private int accessLevel;
    private int mode = MODE_VIEW;
    protected T currentObject;

    public Frame getParentFrame() {
        return parentFrame;
    }

    public void setParentFrame(Frame parentFrame) {
        this.parentFrame = parentFrame;
    }

    public void setParentPresentationObject(Component parentPresentationObject) {
        this.parentPresentationObject = parentPresentationObject;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    /**
     * @return whether the access level lets the user change nothing
     */
    public boolean isReadOnly() {
        return accessLevel == ACCESS_READ_ONLY;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isAddMode() {
        return mode == MODE_ADD;
    }

    public boolean isModifyMode() {
        return mode == MODE_MODIFY;
    }

    public T getCurrentObject() {
        return currentObject;
    }

    public void setCurrentObject(T currentObject) {
        this.currentObject = currentObject;
    }

    /** Whether the user changed something on the panel since it was shown. */
    private boolean somethingChanged;

    /**
     * Marks that the user changed something on the panel, or that nothing is changed since it was
     * shown.
     */
    public void setSomethingChanged(boolean somethingChanged) {
        this.somethingChanged = somethingChanged;
    }
}
