/*
 * A form check box that reports each toggle to property change listeners as "selected".
 */
package obvatia.swing;

import javax.swing.JCheckBox;

/**
 * A check box of the forms.
 */
public class JABSCheckBox extends JCheckBox {

    public final static long serialVersionUID = 1L;

    public JABSCheckBox() {
        // The old value is taken as the opposite of the state after the toggle.
        addItemListener(e -> firePropertyChange("selected", !isSelected(), isSelected()));
    }

    public JABSCheckBox(String text) {
        this();
        setText(text);
    }
}
