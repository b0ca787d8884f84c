package obvatia.swing.table;

import obvatia.swing.JABSComboBox;

import javax.swing.DefaultCellEditor;

/**
 * Edits a table cell with a combo box of the forms; the screen may fill the combo for each row when
 * the editing starts (getTableCellEditorComponent).
 */
public class MyComboBoxCellEditor extends DefaultCellEditor {

    public final static long serialVersionUID = 1L;

    public MyComboBoxCellEditor(JABSComboBox comboBox) {
        super(comboBox);
    }
}
