package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.AnnotatedSettingsReader;
import obvatia.util.ExceptionHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The form of one record: it loads the record from the server and shows it, and creates or stores
 * what the user entered. A form that builds its fields in jbInit has them built by this constructor;
 * the object that the record belongs to (an invoice for its line) is the parent object, the dialog
 * that holds the form its parent data entry form and the screen that opened that dialog its parent
 * presentation object.
 */
public abstract class JABSPresentationObject extends JABSPresentationObjectGeneric<PersistentObject> {

    public final static long serialVersionUID = 1L;

    private PersistentObject parentObject;
    private DataEntryFormIC parentDataEntryForm;
    private JABSPresentationObject parentPresObj;

    /**
     * Sets the fields marked with the licence modules and settings they stand for, then builds the
     * form (jbInit).
     */
    public JABSPresentationObject() {
        AnnotatedSettingsReader.readFields(this);
        jbInit();
        listenToFields(this);
    }

    /**
     * Makes the form hear of the changes of its check boxes (propertyChange).
     */
    private void listenToFields(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JABSCheckBox) {
                child.addPropertyChangeListener("selected", this::propertyChange);
            }
            if (child instanceof Container) {
                listenToFields((Container) child);
            }
        }
    }

    /**
     * Builds the form's fields; called by the constructor. By default the subclass builds them
     * itself.
     */
    protected void jbInit() {
    }

    /**
     * Loads the record with the id from the server, makes it the current object and shows it; a
     * form that keeps a record says how.
     */
    public PersistentObject load(long oID) throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " loads no record");
    }

    /**
     * Creates a new record on the server from what the form shows; a form that keeps a record says
     * how.
     */
    public void create() throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " creates no record");
    }

    /**
     * Stores the current object, changed as the form shows it, on the server; a form that keeps a
     * record says how.
     */
    public void store() throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " stores no record");
    }

    /**
     * Empties the form's fields; by default there is nothing to empty.
     */
    public void clearAllFields() {
    }

    /**
     * Fills the form's fields with their default values; by default there are none.
     */
    public void fillDefaultValues() {
    }

    /**
     * Removes the current object on the server; a form that can remove its record says how.
     */
    public void remove() throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " removes no record");
    }

    protected abstract void mapObjectToScreen(PersistentObject po);

    protected abstract void mapScreenToObject(PersistentObject po);

    /**
     * @return the current object
     */
    public PersistentObject getObject() {
        return getCurrentObject();
    }

    /**
     * @return the object the record belongs to (e.g. the invoice of an invoice line); null for none
     */
    public PersistentObject getParentObject() {
        return parentObject;
    }

    public void setParentObject(PersistentObject parentObject) {
        this.parentObject = parentObject;
    }

    /**
     * @return the dialog that holds the form; null when it stands elsewhere
     */
    public DataEntryFormIC getParentDataEntryForm() {
        return parentDataEntryForm;
    }

    public void setParentDataEntryForm(DataEntryFormIC parentDataEntryForm) {
        this.parentDataEntryForm = parentDataEntryForm;
    }

    /**
     * @return the form of the screen from which the record's dialog was opened; null for none
     */
    public JABSPresentationObject getParentPresObj() {
        return parentPresObj;
    }

    public void setParentPresObj(JABSPresentationObject parentPresObj) {
        this.parentPresObj = parentPresObj;
    }

    /**
     * Lets go of what the form holds open when it closes; by default nothing.
     */
    public void actionDestroy() {
    }

    /**
     * Checks the record before it is created or stored: each field that is shown and must be filled
     * (IABSNotNullField) is. The first that is empty is named to the user and gets the focus.
     * @return whether the record may be saved
     */
    protected boolean validateObject() {
        IABSNotNullField empty = findEmptyNotNullField(this);
        if (empty == null) {
            return true;
        }
        JComponent field = (JComponent) empty;
        Object label = field.getClientProperty("labeledBy");
        String name = label instanceof JLabel ? ((JLabel) label).getText() : field.getName();
        ABSResourceBundle res = ABSResourceBundle.getBundle("ABSSwing_Res");
        String message = res.getString("msgFieldRequired") + (name == null ? "" : " " + name);
        ExceptionHandler.addToLog(message);
        if (!GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(this, message, res.getString("msgFieldRequiredTitle"), JOptionPane.ERROR_MESSAGE);
        }
        field.requestFocus();
        return false;
    }

    /**
     * @return the first shown field of the container that must be filled and is empty, or null
     */
    private static IABSNotNullField findEmptyNotNullField(Container container) {
        for (Component child : container.getComponents()) {
            if (!child.isVisible()) {
                continue;
            }
            if (child instanceof IABSNotNullField && ((IABSNotNullField) child).isNotNull()
                    && !((IABSNotNullField) child).isFilled()) {
                return (IABSNotNullField) child;
            }
            if (child instanceof Container) {
                IABSNotNullField found = findEmptyNotNullField((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gives the focus to the form's first field that can take it.
     */
    public void setFocusOnFirstField() {
        Component first = findFirstField(this);
        if (first != null) {
            first.requestFocus();
        }
    }

    /**
     * @return the first field (IABSNotNullField) of the container that is shown and enabled, or null
     */
    private static Component findFirstField(Container container) {
        for (Component child : container.getComponents()) {
            if (!child.isVisible()) {
                continue;
            }
            if (child instanceof IABSNotNullField && child.isEnabled() && child.isFocusable()) {
                return child;
            }
            if (child instanceof Container) {
                Component found = findFirstField((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the user changed something on the form since it was shown. */
    private boolean somethingChanged;

    public boolean isSomethingChanged() {
        return somethingChanged;
    }

    public void setSomethingChanged(boolean somethingChanged) {
        this.somethingChanged = somethingChanged;
    }

    /**
     * A field of the form changed: the form has something changed.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        setSomethingChanged(true);
    }
}
