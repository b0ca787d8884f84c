package obvatia.swing;

import obvatia.swing.table.ABSTableSorter;
import obvatia.swing.table.IABSTableModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The table of the screens: its columns are given by a column model (model columns may be left
 * out), and its rows can be sorted by criteria given in code.
 */
public class JABSTable extends JTable {

    public final static long serialVersionUID = 1L;

    private final TableRowSorter<TableModel> sorter;
    private final List<RowSorter.SortKey> sortCriteria = new ArrayList<RowSorter.SortKey>();
    /** The columns of model columns that the table doesn't show, by model column, once asked for. */
    private final HashMap<Integer, TableColumn> hiddenColumns = new HashMap<Integer, TableColumn>();

    public JABSTable(TableModel model, TableColumnModel columnModel) {
        super(withSorter(model), columnModel);
        setAutoCreateColumnsFromModel(false);
        sorter = new TableRowSorter<TableModel>(getModel());
        setRowSorter(sorter);
    }

    /**
     * @return the model, a model of rows (IABSTableModel) behind an ABSTableSorter, which the
     *         table's getModel gives
     */
    private static TableModel withSorter(TableModel model) {
        return model instanceof IABSTableModel && !(model instanceof ABSTableSorter) ? new ABSTableSorter((IABSTableModel) model)
                : model;
    }

    /**
     * Shows the model's rows; a model of rows (IABSTableModel) stands behind an ABSTableSorter.
     */
    public void setModel(TableModel model) {
        super.setModel(withSorter(model));
        if (sorter != null) {
            sorter.setModel(getModel());
        }
    }

    /**
     * Renders the cells of the model column with the renderer; nothing happens when the table
     * doesn't show the column.
     */
    public void setCellRenderer(int modelColumn, TableCellRenderer renderer) {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            if (column.getModelIndex() == modelColumn) {
                column.setCellRenderer(renderer);
            }
        }
    }

    /**
     * @return the model row of the table's row (view order), or -1 for -1
     */
    public int convertViewRowToModelRow(int viewRow) {
        return viewRow < 0 ? -1 : convertRowIndexToModel(viewRow);
    }

    /**
     * Adds a criterion by which sort() orders the rows, after those added before.
     * @param modelColumn the model column to sort by
     * @param ascending   whether the smallest value comes first
     * @param ignoreCase  whether texts are compared without regard to case
     */
    public void addSortCriteria(int modelColumn, boolean ascending, boolean ignoreCase) {
        sortCriteria.add(new RowSorter.SortKey(modelColumn, ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING));
        if (ignoreCase) {
            sorter.setComparator(modelColumn, Comparator.comparing(String::valueOf, String.CASE_INSENSITIVE_ORDER));
        }
    }

    /**
     * Orders the rows by the criteria given.
     */
    public void sort() {
        sorter.setSortKeys(new ArrayList<RowSorter.SortKey>(sortCriteria));
        sorter.sort();
    }

    /**
     * @return the column of the model column: the one the table shows, or else one kept for it, which
     *         showDataModelColumn shows with its renderer and editor; null when the model has no such
     *         column
     */
    public TableColumn getDataModelColumn(int modelColumn) {
        if (modelColumn < 0 || modelColumn >= getModel().getColumnCount()) {
            return null;
        }
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            if (getColumnModel().getColumn(i).getModelIndex() == modelColumn) {
                return getColumnModel().getColumn(i);
            }
        }
        TableColumn column = hiddenColumns.get(Integer.valueOf(modelColumn));
        if (column == null) {
            column = new TableColumn(modelColumn, 100);
            column.setHeaderValue(getModel().getColumnName(modelColumn));
            hiddenColumns.put(Integer.valueOf(modelColumn), column);
        }
        return column;
    }

    /**
     * Shows the model column as the table's last column, unless it is shown already.
     */
    public void showDataModelColumn(int modelColumn) {
        TableColumn column = getDataModelColumn(modelColumn);
        if (column != null && hiddenColumns.remove(Integer.valueOf(modelColumn)) != null) {
            addColumn(column);
        }
    }
}
