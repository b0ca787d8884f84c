package obvatia.swing.table;

import obvatia.bl.IPOChild;

/**
 * Table model over the child records of a persistent object (the rows of a tab of its screen).
 */
public abstract class ABSPOChildTableModel extends ABSPOTableModel {

    public Object getValueAt(int row, int col) {
        return getValueAtColumn((IPOChild) getObjectAt(row), col);
    }

    /**
     * @return the value of the column for the child record
     */
    protected abstract Object getValueAtColumn(IPOChild poChild, int col);
}
