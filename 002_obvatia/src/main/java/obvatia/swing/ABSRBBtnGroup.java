package obvatia.swing;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A group of radio buttons, one per option of its model, of which one is chosen.
 */
public class ABSRBBtnGroup extends JPanel {

    public final static long serialVersionUID = 1L;

    private final ABSRBBtnGroupModel model;
    private final JRadioButton[] buttons;
    private final ButtonGroup group = new ButtonGroup();
    /** The value last told to the property change listeners ("selectedValue"). */
    private int lastValue = -1;
    /** Whether setSelectedValue is changing the buttons (it tells the listeners once, at its end). */
    private boolean adjusting = false;

    public ABSRBBtnGroup(ABSRBBtnGroupModel model) {
        this.model = model;
        // more than six options stand in two columns
        setLayout(new GridLayout(0, model.getOptionCount() > 6 ? 2 : 1));
        buttons = new JRadioButton[model.getOptionCount()];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new JRadioButton(model.getOptionText(i));
            buttons[i].addItemListener(e -> fireSelectedValueChange());
            group.add(buttons[i]);
            add(buttons[i]);
        }
    }

    /**
     * @return the value of the chosen option, or -1 when none is chosen
     */
    public int getSelectedValue() {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                return model.getOptionValue(i);
            }
        }
        return -1;
    }

    /**
     * Chooses the option with the value; a value that no option has leaves none chosen. The property
     * change listeners are told of the choice even when it was chosen already (the old value is then
     * null), so that a form setting its choice again applies it again.
     */
    public void setSelectedValue(int value) {
        adjusting = true;
        group.clearSelection();
        for (int i = 0; i < buttons.length; i++) {
            if (model.getOptionValue(i) == value) {
                buttons[i].setSelected(true);
            }
        }
        adjusting = false;
        int selected = getSelectedValue();
        Integer old = selected == lastValue ? null : Integer.valueOf(lastValue);
        lastValue = selected;
        firePropertyChange("selectedValue", old, Integer.valueOf(selected));
    }

    /**
     * @return the button of the option with the value; null when no option has it
     */
    public JRadioButton getRBButton(int value) {
        for (int i = 0; i < buttons.length; i++) {
            if (model.getOptionValue(i) == value) {
                return buttons[i];
            }
        }
        return null;
    }

    /**
     * Tells the property change listeners of a new choice ("selectedValue").
     */
    private void fireSelectedValueChange() {
        int value = getSelectedValue();
        if (!adjusting && value != lastValue) {
            int old = lastValue;
            lastValue = value;
            firePropertyChange("selectedValue", old, value);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JRadioButton button : buttons) {
            button.setEnabled(enabled);
        }
    }
}
