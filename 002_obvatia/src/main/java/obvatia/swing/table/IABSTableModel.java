package obvatia.swing.table;

import java.util.Collection;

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
}
