package obvatia.swing;

/**
 * Hears of the new values of the marked components of a tree's dialogs (ChangeAwareComponent).
 */
public interface TreeComponentChangeAwareListener {

    public void componentValueChanged(ComponentValueChangedEvent evt);
}
