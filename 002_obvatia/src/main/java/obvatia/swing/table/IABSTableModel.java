package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * A table model whose rows are objects (mostly persistent objects) and some of whose columns are
 * shown only when the licence or the settings call for them.
 */
public interface IABSTableModel extends TableModel {

    /**
     * @return the object of the model row
     */
    public Object getObjectAt(int row);

    /**
     * Replaces the rows with the objects.
     */
    public void setData(Collection data);

    /**
     * @return whether the model column is shown
     */
    public boolean isColumnSuposeToShow(int columnIndex);

    /**
     * @return the rows' objects, in the order of the rows
     */
    public ArrayList getDataArray();

    /**
     * Replaces the rows with the objects (as setData).
     */
    public void setDataArray(List data);

    /**
     * Removes all rows.
     */
    public void removeAllRows();

    /**
     * Adds a row of the object at the end.
     */
    public void addObject(Object obj);
}
