package obvatia.swing;

/**
 * A combo box of the options of a radio-button group model: it shows the options' texts and is set
 * and read by the options' values.
 */
public class JABSOptionsComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    /** What the combo's list holds for an option. */
    private static class Option {
        final int value;
        final String text;

        Option(int value, String text) {
            this.value = value;
            this.text = text;
        }

        public String toString() {
            return text;
        }
    }

    /**
     * @param emptyOption whether the list starts with an empty entry (no option)
     */
    public JABSOptionsComboBox(ABSRBBtnGroupModel model, boolean emptyOption) {
        if (emptyOption) {
            addItem(null);
        }
        for (int i = 0; i < model.getOptionCount(); i++) {
            addItem(new Option(model.getOptionValue(i), model.getOptionText(i)));
        }
        setSelectedIndex(-1);
    }

    /**
     * Chooses the option with the value; a value that no option has leaves none chosen.
     */
    public void setSelectedOption(int value) {
        setSelectedIndex(-1);
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItemAt(i);
            if (item != null && ((Option) item).value == value) {
                setSelectedIndex(i);
            }
        }
    }

    /**
     * @return the value of the chosen option; -1 when none is chosen
     */
    public int getSelectedOption() {
        Object item = getSelectedItem();
        return item == null ? -1 : ((Option) item).value;
    }

    /**
     * @return the chosen option; null when none is chosen
     */
    public Object getObjectSelected() {
        return getSelectedItem();
    }

    /**
     * Chooses no option.
     */
    public void clearField() {
        setSelectedIndex(-1);
    }
}
