package obvatia.forms.scan;

import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * A tab of the active stock location's form: a table of the location's rows of one kind, with
 * buttons that add a row (addRow) and delete the chosen one (deleteRow). The rows are kept in the
 * table until the location is saved, unless the subclass stores them itself.
 */
abstract class ActiveStockLocationChildTable extends JPanel {

    public final static long serialVersionUID = 1L;

    protected final transient ABSResourceBundle res = ABSResourceBundle.getBundle("ActiveStockLocation_Res");

    /** The location's form. */
    protected final JActiveStockLocation parent;
    private final ChildTableModel tableModel;
    private final JTable table;

    /**
     * @param columns  the keys of the columns' names in ActiveStockLocation_Res
     * @param values   the value of each column of a row
     * @param editable whether rows can be added and deleted
     */
    protected ActiveStockLocationChildTable(JActiveStockLocation parent, String[] columns, Function<Object, Object>[] values,
            boolean editable) {
        super(new BorderLayout());
        this.parent = parent;
        tableModel = new ChildTableModel(columns, values);
        table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(table), BorderLayout.CENTER);
        if (editable) {
            JButton btnAdd = new JButton(res.getString("btnAdd"));
            btnAdd.addActionListener(e -> actionAdd());
            JButton btnDelete = new JButton(res.getString("btnDelete"));
            btnDelete.addActionListener(e -> actionDelete());
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttons.add(btnAdd);
            buttons.add(btnDelete);
            add(buttons, BorderLayout.SOUTH);
        }
    }

    /**
     * @return a new row the user chose; null when the user chose none
     */
    protected abstract Object addRow() throws Exception;

    /**
     * Deletes the row; by default the table lets go of it.
     */
    protected void deleteRow(Object row) throws Exception {
    }

    public ChildTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Shows the rows.
     */
    public void populate(List rows) {
        tableModel.setData(rows);
    }

    private boolean isChangeable() {
        return parent.getAccessLevel() != JABSPresentationObjectGeneric.ACCESS_READ_ONLY
                && parent.getMode() != JABSPresentationObjectGeneric.MODE_VIEW;
    }

    private void actionAdd() {
        if (!isChangeable()) {
            return;
        }
        try {
            Object row = addRow();
            if (row != null) {
                tableModel.addObject(row);
                parent.setSomethingChanged(true);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage() == null ? ex.toString() : ex.getMessage(), res.getString("msgError"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void actionDelete() {
        int row = table.getSelectedRow();
        if (row < 0 || !isChangeable()) {
            return;
        }
        try {
            deleteRow(tableModel.getObjectAt(row));
            tableModel.getDataArray().remove(row);
            tableModel.fireTableRowsDeleted(row, row);
            parent.setSomethingChanged(true);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage() == null ? ex.toString() : ex.getMessage(), res.getString("msgError"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Lets the user choose one of the options, each shown by its text.
     * @return the option chosen; null when the user chose none
     */
    protected <T> T choose(String title, List<T> options, Function<T, String> text) {
        JComboBox<String> combo = new JComboBox<String>();
        for (T option : options) {
            combo.addItem(text.apply(option));
        }
        if (options.isEmpty() || JOptionPane.showConfirmDialog(this, combo, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
            return null;
        }
        return options.get(combo.getSelectedIndex());
    }

    /**
     * The rows of a tab, their columns' values given by functions.
     */
    class ChildTableModel extends ABSPOTableModel {

        public final static long serialVersionUID = 1L;

        private final String[] columns;
        private final Function<Object, Object>[] values;

        ChildTableModel(String[] columns, Function<Object, Object>[] values) {
            this.columns = columns;
            this.values = values;
        }

        public int getColumnCount() {
            return columns.length;
        }

        public String getColumnName(int col) {
            return res.getString(columns[col]);
        }

        public Object getValueAt(int row, int col) {
            return values[col].apply(getObjectAt(row));
        }
    }
}
