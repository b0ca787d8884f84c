/*
 * Supplies Process objects to a combo in one column that shows each process's description; the
 * column header comes from the bundle.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.Process;
import obvatia.swing.table.ABSPOComboModel;
import obvatia.util.ABSResourceBundle;

import java.util.ArrayList;

/**
 * The processes to choose from in a ProcessComboBox, shown by their description.
 */
public class ProcessComboModel extends ABSPOComboModel {

    public final static long serialVersionUID = 1L;

    /**
     * Holds the header text; being transient, it is left out of the serialized model.
     */
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("PlantProcess_Res");

    public ProcessComboModel(ArrayList data) {
        super(data);
    }

    public int getColumnCount() {
        return 1;
    }

    public String getColumnName(int col) {
        // There is only column 0; other indices return null.
        return col == 0 ? res.getString("lblProcess") : null;
    }

    public Object getValueAt(int row, int col) {
        // Every row object must be a Process, or the cast fails.
        return col == 0 ? ((Process) getObjectAt(row)).getDescription() : null;
    }
}
