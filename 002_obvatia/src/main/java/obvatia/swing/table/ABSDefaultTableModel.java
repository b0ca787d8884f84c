package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model whose columns are declared one by one (addColumn) and whose rows are lists of values
 * that the subclass maps from each object, in the order of the columns.
 */
public abstract class ABSDefaultTableModel extends AbstractTableModel implements IABSTableModel {

    /**
     * A declared column: its identifier, header, class, whether the record's form lets the user
     * change it, and the object's property it shows (null when it shows none).
     */
    private static class Column {
        final String identifier;
        final String name;
        final Class columnClass;
        final boolean editable;
        final String property;

        Column(String identifier, String name, Class columnClass, boolean editable, String property) {
            this.identifier = identifier;
            this.name = name;
            this.columnClass = columnClass;
            this.editable = editable;
            this.property = property;
        }
    }

    private final ArrayList<Column> columns = new ArrayList<Column>();
    private ArrayList objects = new ArrayList();
    private ArrayList<ArrayList> rows = new ArrayList<ArrayList>();

    protected void addColumn(String identifier, String name, Class columnClass, boolean editable, String property) {
        columns.add(new Column(identifier, name, columnClass, editable, property));
        fireTableStructureChanged();
    }

    /**
     * @return the row's values, one per column in the order of the columns
     */
    protected abstract ArrayList mapObjectToRow(Object obj);

    public void setData(Collection data) {
        objects = data == null ? new ArrayList() : new ArrayList(data);
        rows = new ArrayList<ArrayList>();
        for (Object obj : objects) {
            rows.add(mapObjectToRow(obj));
        }
        fireTableDataChanged();
    }

    public Object getObjectAt(int row) {
        return objects.get(row);
    }

    public ArrayList getDataArray() {
        return objects;
    }

    public void setDataArray(List data) {
        setData(data);
    }

    public void removeAllRows() {
        setData(null);
    }

    public void addObject(Object obj) {
        objects.add(obj);
        rows.add(mapObjectToRow(obj));
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int col) {
        return columns.get(col).name;
    }

    public Class getColumnClass(int col) {
        return columns.get(col).columnClass;
    }

    public Object getValueAt(int row, int col) {
        return rows.get(row).get(col);
    }

    public boolean isColumnSuposeToShow(int columnIndex) {
        return true;
    }
}
