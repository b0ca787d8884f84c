package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * A table's model that stands before the model of its rows (getModel) and sorts them: sorting puts
 * the rows of that model in the new order, so that a row of the table is the same row of both
 * models. Everything else is passed on to the model of the rows.
 */
public class ABSTableSorter extends AbstractTableModel implements IABSTableModel {

    public final static long serialVersionUID = 1L;

    private final IABSTableModel model;

    public ABSTableSorter(IABSTableModel model) {
        this.model = model;
        model.addTableModelListener(e -> fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(),
                e.getType())));
    }

    /**
     * @return the model of the rows
     */
    public IABSTableModel getModel() {
        return model;
    }

    /**
     * Orders the rows by the values of the model column (empty values first when ascending), in
     * place, so that the model keeps what was edited in them.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sortByColumn(int column, boolean ascending) {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int row = 0; row < model.getRowCount(); row++) {
            rows.add(new Object[] {model.getValueAt(row, column), model.getObjectAt(row)});
        }
        Comparator<Object[]> byValue = (a, b) -> {
            if (a[0] == null || b[0] == null) {
                return a[0] == null ? (b[0] == null ? 0 : -1) : 1;
            }
            if (a[0] instanceof Comparable && a[0].getClass().isInstance(b[0])) {
                return ((Comparable) a[0]).compareTo(b[0]);
            }
            return String.valueOf(a[0]).compareToIgnoreCase(String.valueOf(b[0]));
        };
        rows.sort(ascending ? byValue : byValue.reversed());
        List<Object> objects = new ArrayList<Object>();
        for (Object[] row : rows) {
            objects.add(row[1]);
        }
        model.getDataArray().clear();
        model.getDataArray().addAll(objects);
        fireTableDataChanged();
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(row, column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(row, column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, row, column);
    }

    public Object getObjectAt(int row) {
        return model.getObjectAt(row);
    }

    public void setData(Collection data) {
        model.setData(data);
    }

    public boolean isColumnSuposeToShow(int columnIndex) {
        return model.isColumnSuposeToShow(columnIndex);
    }

    public ArrayList getDataArray() {
        return model.getDataArray();
    }

    public void setDataArray(List data) {
        model.setDataArray(data);
    }

    public void removeAllRows() {
        model.removeAllRows();
    }

    public void addObject(Object obj) {
        model.addObject(obj);
    }
}
