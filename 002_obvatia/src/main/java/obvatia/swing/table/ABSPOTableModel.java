package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Collection;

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
        fireTableDataChanged();
    }

    /**
     * Every column is shown unless the subclass says otherwise.
     */
    public boolean isColumnSuposeToShow(int columnIndex) {
        return true;
    }
}
