package obvatia.swing;

/**
 * The options of a group of radio buttons: the value that each option stands for and its text.
 * As the class of a table column it shows the stored value as its option's text.
 */
public abstract class ABSRBBtnGroupModel {

    protected int[] optionValues = new int[0];
    protected String[] optionText = new String[0];

    /**
     * Gives the options the texts, with the values 1, 2, 3 ... or, when startAtOne is false,
     * 0, 1, 2 ...
     */
    protected void configureABSRBBtnGroup(boolean startAtOne, String[] texts) {
        optionText = texts;
        optionValues = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            optionValues[i] = startAtOne ? i + 1 : i;
        }
    }

    public int getOptionCount() {
        return optionValues.length;
    }

    public int getOptionValue(int index) {
        return optionValues[index];
    }

    public String getOptionText(int index) {
        return optionText[index];
    }

    /**
     * @return the text of the option with the value, or null when no option has it
     */
    public String getText(int value) {
        for (int i = 0; i < optionValues.length; i++) {
            if (optionValues[i] == value) {
                return optionText[i];
            }
        }
        return null;
    }

    /**
     * Gives the options the texts, with the values 1, 2, 3 ...
     */
    protected void configureABSRBBtnGroup(String[] texts) {
        configureABSRBBtnGroup(true, texts);
    }

    /**
     * @return a new group of radio buttons with these options
     */
    public ABSRBBtnGroup createABSRBBtnGroup() {
        return new ABSRBBtnGroup(this);
    }

    /**
     * @return a new combo box of these options
     */
    public JABSOptionsComboBox createComboBox() {
        return createComboBox(false);
    }

    /**
     * @param emptyOption whether the list starts with an empty entry (no option)
     * @return a new combo box of these options
     */
    public JABSOptionsComboBox createComboBox(boolean emptyOption) {
        return new JABSOptionsComboBox(this, emptyOption);
    }
}
