package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a list of persistent objects, one per row; the subclass gives the columns.
 */
public abstract class ABSPOTableModel extends AbstractTableModel implements IABSTableModel {

    /**
     * The placeholder row (the "none" entry of a list to choose from); it equals no persistent
     * object, and the models show its cells empty.
     */
    protected static final Object nullValue = new Object();

    private ArrayList data;

    /** Whether a cell of a row was changed in the table since the rows were set. */
    protected boolean isAnythingEdited = false;

    public ABSPOTableModel() {
        this(new ArrayList());
    }

    public ABSPOTableModel(ArrayList data) {
        this.data = data == null ? new ArrayList() : data;
    }

    public int getRowCount() {
        return data.size();
    }

    public Object getObjectAt(int row) {
        return data.get(row);
    }

    public void setData(Collection data) {
        this.data = data == null ? new ArrayList() : new ArrayList(data);
        isAnythingEdited = false;
        fireTableDataChanged();
    }

    public ArrayList getDataArray() {
        return data;
    }

    public void setDataArray(List data) {
        setData(data);
    }

    public void removeAllRows() {
        setData(null);
    }

    public void addObject(Object obj) {
        data.add(obj);
        fireTableRowsInserted(data.size() - 1, data.size() - 1);
    }

    /**
     * @return whether a cell of a row was changed in the table since the rows were set
     */
    public boolean isAnythingEdited() {
        return isAnythingEdited;
    }

    /**
     * @return the property of the rows' objects that the column shows; null when it names none
     */
    public String getColumnProperty(int col) {
        return null;
    }

    /**
     * Every column is shown unless the subclass says otherwise.
     */
    public boolean isColumnSuposeToShow(int columnIndex) {
        return true;
    }
}
