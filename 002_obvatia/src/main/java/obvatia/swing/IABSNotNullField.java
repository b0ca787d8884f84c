package obvatia.swing;

/**
 * A field of a form that can be required to be filled: the form refuses its record while such a
 * field is shown and empty (JABSPresentationObject.validateObject).
 */
public interface IABSNotNullField {

    /**
     * @return whether the field must be filled
     */
    public boolean isNotNull();

    public void setNotNull(boolean notNull);

    /**
     * @return whether the field holds a value
     */
    public boolean isFilled();
}
