package obvatia.swing;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.table.TableModel;

import obvatia.swing.table.IABSTableModel;

/**
 * A combo box of the forms: it may be required to have a choice, its listeners can be held back
 * while the form fills it, and it tells its property change listeners of each new choice
 * ("selectedItem").
 */
public class JABSComboBox extends JComboBox implements IABSNotNullField {

    public final static long serialVersionUID = 1L;

    private boolean notNull;
    /** Whether a new choice is told to the action and item listeners. */
    private boolean autoFireListeners = true;
    /** Whether the list is kept as loaded between choices rather than read again. */
    private boolean optimiseCombo = true;
    /** The text shown for no choice while a choice is required. */
    private String notNullText = "";

    public JABSComboBox() {
        super();
        initialize();
    }

    public JABSComboBox(ComboBoxModel model) {
        super(model);
        initialize();
    }

    private void initialize() {
        addItemListener(e -> firePropertyChange("selectedItem", e.getStateChange() == java.awt.event.ItemEvent.DESELECTED
                ? e.getItem() : null, getSelectedItem()));
        setRenderer(new DefaultListCellRenderer() {
            public final static long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, JABSComboBox.this.getText(value), index, isSelected, cellHasFocus);
            }
        });
    }

    /**
     * @return the text the combo shows for the object: when its model is a table, the values of the
     *         object's row joined by " - ", else the object's own text; for no choice a blank, or the
     *         not-null text while a choice is required
     */
    protected String getText(Object value) {
        if (value == null) {
            return notNull && notNullText != null && !notNullText.isEmpty() ? notNullText : " ";
        }
        if (getModel() instanceof TableModel) {
            TableModel table = (TableModel) getModel();
            for (int row = 0; row < getModel().getSize(); row++) {
                if (value.equals(getModel().getElementAt(row))) {
                    StringBuilder text = new StringBuilder();
                    for (int col = 0; col < table.getColumnCount(); col++) {
                        Object cell = table.getValueAt(row, col);
                        if (cell != null && !String.valueOf(cell).isEmpty()) {
                            text.append(text.length() > 0 ? " - " : "").append(cell);
                        }
                    }
                    return text.toString();
                }
            }
        }
        return value.toString();
    }

    /**
     * Sets the tool tip, which is the box's accessible name too.
     */
    public void setABSToolTipText(String text) {
        setToolTipText(text);
        getAccessibleContext().setAccessibleName(text);
    }

    public boolean isNotNull() {
        return notNull;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    public boolean isFilled() {
        return getSelectedItem() != null;
    }

    public void setNotNullText(String notNullText) {
        this.notNullText = notNullText;
    }

    /**
     * @param autoFireListeners false to hold back the action and item listeners while the form sets
     *                          the choice itself
     */
    public void setAutoFireListeners(boolean autoFireListeners) {
        this.autoFireListeners = autoFireListeners;
    }

    public void setOptimiseCombo(boolean optimiseCombo) {
        this.optimiseCombo = optimiseCombo;
    }

    /**
     * Empties the list; a list read from the objects of a table model empties that model.
     */
    public void removeAllItems() {
        if (getModel() instanceof IABSTableModel) {
            ((IABSTableModel) getModel()).removeAllRows();
            setSelectedItem(null);
        } else {
            super.removeAllItems();
        }
    }

    protected void fireActionEvent() {
        if (autoFireListeners) {
            super.fireActionEvent();
        }
    }

    protected void selectedItemChanged() {
        if (autoFireListeners) {
            super.selectedItemChanged();
        } else {
            selectedItemReminder = dataModel.getSelectedItem();
        }
    }
}
