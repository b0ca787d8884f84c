package obvatia.swing;

/**
 * A component of a tree's dialog got a new value: the component's name, the value and whether it is
 * only the value the dialog started with (temporary) rather than one the user chose.
 */
public class ComponentValueChangedEvent {

    private String componentName;
    private Object newValue;
    private boolean temporary;

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public Object getNewValue() {
        return newValue;
    }

    public void setNewValue(Object newValue) {
        this.newValue = newValue;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }
}
