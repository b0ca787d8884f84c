/*
 * Shows the fixed wearers of a product-list line in six read-only columns. COLUMNS gives the
 * header keys and CLASSES the column types. Both arrays are indexed by the same column number as
 * the cases in getValueAt.
 */
package obvatia.models.customer;

import obvatia.bl.customer.PlpcFixedWearers;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;

/**
 * Read-only table of the fixed wearers of a product-list line: cost centre, wearers, changes per
 * week, start and end date.
 */
public class PlpcFixedWearersTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("FixedWearers_Res");

    /**
     * COLUMNS and CLASSES must stay the same length and order. getColumnCount uses COLUMNS.length,
     * and getColumnClass indexes CLASSES with the same column.
     */
    private static final String[] COLUMNS = {"colCostCenter", "colCostCenterDescription", "colWearers", "colChanges", "colStartDate",
            "colEndDate"};
    private static final Class[] CLASSES = {String.class, String.class, Integer.class, Integer.class, Date.class, Date.class};

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int col) {
        return res.getString(COLUMNS[col]);
    }

    public Class getColumnClass(int col) {
        // The index must be between 0 and 5, because it is used directly on the array.
        return CLASSES[col];
    }

    public Object getValueAt(int row, int col) {
        PlpcFixedWearers fixedWearers = (PlpcFixedWearers) getObjectAt(row);
        switch (col) {
            case 0:
                return fixedWearers.getCostCenter().getCode();
            case 1:
                return fixedWearers.getCostCenter().getDescription();
            case 2:
                // The counts are boxed to Integer to match CLASSES[2] and CLASSES[3].
                return Integer.valueOf(fixedWearers.getNrOfWearers());
            case 3:
                return Integer.valueOf(fixedWearers.getNrOfChanges());
            case 4:
                // The start and end dates are returned as they are, which fits the java.sql.Date
                // entries in CLASSES.
                return fixedWearers.getStartDate();
            case 5:
                return fixedWearers.getEndDate();
            default:
                // Any index past 5 gives an empty cell.
                return null;
        }
    }
}
