/*
 * Bridges a dialog's annotated Swing fields to a tree-level listener. processAnnotations walks the
 * dialog's class hierarchy by reflection. It records each ChangeAwareComponent field's component
 * under its annotation name and attaches one shared property change listener. Later text or
 * selection changes become ComponentValueChangedEvent objects sent to the parent listener.
 * fireIniialValues repeats the same walk to push each annotated component's current value as a
 * temporary event. processAnnotations must run first, because it stores the parent listener that
 * every fired event is delivered to.
 */
package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.util.ExceptionHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public abstract class JAbsTreeDialogPresentationObject<T extends PersistentObject> {

    private int dialogID;
    private int parentID;
    private String dialogName;
    private JABSPresentationObjectGeneric<T> dialog;
    private boolean hasSaveButton;
    private TreeComponentChangeAwareListener parentTreeComponentChangeAwareListener;
    /**
     * Filled by processAnnotations and read by the shared listener to turn an event source back
     * into its annotation name; a component registered twice keeps the last name.
     */
    private Map<JComponent, String> componentNames = new HashMap<>();
    /**
     * One listener instance serves all annotated components, so the name comes from componentNames
     * rather than being captured per field.
     */
    private PropertyChangeListener propertyChangeListener;
    private boolean hasSpecialEnablementFlag;

    protected JAbsTreeDialogPresentationObject(int dialogID, int parentID, String dialogName, JABSPresentationObjectGeneric<T> dialog, boolean hasSaveButton, boolean enabled) {
        this.dialogID = dialogID;
        this.parentID = parentID;
        this.dialogName = dialogName;
        this.dialog = dialog;
        this.hasSaveButton = hasSaveButton;
        this.hasSpecialEnablementFlag = enabled;
    }

    public boolean isHasSpecialEnablementFlag() {
        return hasSpecialEnablementFlag;
    }

    public void setHasSpecialEnablementFlag(boolean hasSpecialEnablementFlag) {
        this.hasSpecialEnablementFlag = hasSpecialEnablementFlag;
    }

    /**
     * Fire values for initially existing values in dialog.
     */
    public void fireIniialValues() {
        // Without a dialog there are no fields to inspect, so the call only prints the wrapper
        // class and returns.
        if (dialog == null) {
            System.out.println("NULL dialog " + getClass());
            return;
        }

        Class<?> cClass = dialog.getClass();
        // getDeclaredFields returns only the fields one class declares, so the loop climbs from
        // the runtime class through each superclass while it is still a
        // JABSPresentationObjectGeneric, that class included, to reach inherited annotated fields.
        while (JABSPresentationObjectGeneric.class.isAssignableFrom(cClass)) {
            Field[] fields = cClass.getDeclaredFields();
            if (fields != null) {
                for (Field field : fields) {
                    if (JComponent.class.isAssignableFrom(field.getType()) && field.isAnnotationPresent(ChangeAwareComponent.class)) {
                        // The previous accessibility is remembered so the finally block can
                        // restore it after a private field was opened for reading.
                        boolean accessible = field.isAccessible();
                        try {
                            field.setAccessible(true);
                            JComponent uiComponent = (JComponent) field.get(dialog);
                            ChangeAwareComponent annotation = field.getAnnotation(ChangeAwareComponent.class);
                            String componentName = annotation.componentName();

                            // The temporary flag marks these as initial values, unlike the events
                            // raised by edits in processAnnotations, which pass false.
                            fireValueChangedEvent(componentName, getComponentValue(uiComponent), true);
                        } catch (IllegalAccessException | IllegalArgumentException ex) {
                            ExceptionHandler.handleWithLogOnly(ex, "");
                        } finally {
                            field.setAccessible(accessible);
                        }
                    }
                }
            }
            
            cClass = cClass.getSuperclass();
        }
    }

    /**
     * Inspect fields of the dialog which have been
     * annotated with ChangeAwareComponent and add ui components to registered prop change
     * listener.
     *
     * @param parentListener
     */
    public void processAnnotations(TreeComponentChangeAwareListener parentListener) {
        if (dialog == null) {
            System.out.println("NULL dialog " + getClass());
            return;
        }

        // fireValueChangedEvent delivers to this listener without a check, so it has to be set
        // before any value is fired.
        this.parentTreeComponentChangeAwareListener = parentListener;

        propertyChangeListener = evt -> {
            if (evt.getSource() instanceof JComponent) {
                JComponent uiComponent = (JComponent) evt.getSource();
                String componentName = componentNames.get(uiComponent);
                // Only text, selectedItem and selectedValue changes are forwarded; other bound
                // properties such as enabled or font still reach the listener but are ignored.
                if (valueChanged(uiComponent, evt)) {
                    fireValueChangedEvent(componentName, getComponentValue(uiComponent), false);
                }
            }
        };

        Class<?> cClass = dialog.getClass();
        while (JABSPresentationObjectGeneric.class.isAssignableFrom(cClass)) {
            Field[] fields = cClass.getDeclaredFields();
            if (fields != null) {
                for (Field field : fields) {
                    if (JComponent.class.isAssignableFrom(field.getType()) && field.isAnnotationPresent(ChangeAwareComponent.class)) {
                        boolean accessible = field.isAccessible();
                        try {
                            field.setAccessible(true);
                            JComponent uiComponent = (JComponent) field.get(dialog);
                            ChangeAwareComponent annotation = field.getAnnotation(ChangeAwareComponent.class);
                            String componentName = annotation.componentName();

                            componentNames.put(uiComponent, componentName);
                            uiComponent.addPropertyChangeListener(propertyChangeListener);
                        } catch (IllegalAccessException | IllegalArgumentException ex) {
                            ExceptionHandler.handleWithLogOnly(ex, "");
                        } finally {
                            field.setAccessible(accessible);
                        }
                    }
                }
            }
            cClass = cClass.getSuperclass();
        }
    }

    /**
     * Fire value change event to listener.
     *
     * @param componentName
     * @param componentValue
     * @param temporary
     */
    private void fireValueChangedEvent(String componentName, Object componentValue, boolean temporary) {
        ComponentValueChangedEvent evt = new ComponentValueChangedEvent();
        evt.setComponentName(componentName);
        evt.setNewValue(componentValue);
        evt.setTemporary(temporary);
        parentTreeComponentChangeAwareListener.componentValueChanged(evt);
    }

    private boolean valueChanged(JComponent uiComponent, PropertyChangeEvent evt) {
        return "text".equals(evt.getPropertyName()) || "selectedItem".equals(evt.getPropertyName()) || "selectedValue".equals(evt.getPropertyName());
    }

    /*
     * Retrieve current ui component value.
     */
    private Object getComponentValue(JComponent uiComponent) {
        // JABSOptionsComboBox is tested before the generic JComboBox branch, so a component
        // matching both yields its selected option rather than its selected item. Radio buttons
        // yield a Boolean, and any other component type yields null.
        if (uiComponent instanceof JABSOptionsComboBox) {
            Object value = ((JABSOptionsComboBox) uiComponent).getSelectedOption();
            return value;
        } else if (uiComponent instanceof JComboBox) {
            Object value = ((JComboBox) uiComponent).getSelectedItem();
            return value;
        } else if (uiComponent instanceof ABSRBBtnGroup) {
            Object value = ((ABSRBBtnGroup) uiComponent).getSelectedValue();
            return value;
        } else if (uiComponent instanceof JABSRadioButton) {
            Object value = ((JABSRadioButton) uiComponent).isSelected();
            return value;
        } 
        return null;
    }

    public int getDialogID() {
        return dialogID;
    }

    public int getParentID() {
        return parentID;
    }

    public String getDialogName() {
        return dialogName;
    }

    public JABSPresentationObjectGeneric<T> getDialog() {
        return dialog;
    }

    public void setDialogID(int dialogID) {
        this.dialogID = dialogID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public void setDialogName(String dialogName) {
        this.dialogName = dialogName;
    }

    /**
     * The parameter type is narrower than the field's, so only a
     * JAbsPresentationObjectForCompliency can be set here, while the getter returns the general
     * type.
     */
    public void setDialog(JAbsPresentationObjectForCompliency<T> dialog) {
        this.dialog = dialog;
    }

    public boolean isHasSaveButton() {
        return hasSaveButton;
    }

    public void setHasSaveButton(boolean hasSaveButton) {
        this.hasSaveButton = hasSaveButton;
    }

    @Override
    public String toString() {
        return dialogName;
    }
}
