/*
 * Lists active stock locations in a five-column Swing table, one ActiveStockLocation per row, with
 * headers from the ActiveStockLocation_Res bundle. The columns are section, location, unique ID,
 * priority and an active flag.
 */
package obvatia.models.scan;

import obvatia.bl.scan.ActiveStockLocation;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Table of active stock locations: section, location, scanned ID, priority and whether it is active.
 */
public class ActiveStockLocationTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("ActiveStockLocation_Res");

    public int getColumnCount() {
        return 5;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return res.getString("lblSection");
            case 1:
                return res.getString("lblLocation");
            case 2:
                return res.getString("lblUniqueID");
            case 3:
                return res.getString("lblPriority");
            case 4:
                // The active column uses the bundle's check-box label key cbActive as its header.
                return res.getString("cbActive");
            default:
                return null;
        }
    }

    /**
     * Priority is declared Integer and the active flag Boolean; section, location and unique ID
     * are text.
     */
    public Class getColumnClass(int col) {
        switch (col) {
            case 3:
                return Integer.class;
            case 4:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    public Object getValueAt(int row, int col) {
        // The row object must be an ActiveStockLocation; indices outside 0 to 4 give null.
        ActiveStockLocation location = (ActiveStockLocation) getObjectAt(row);
        switch (col) {
            case 0:
                return location.getSection();
            case 1:
                return location.getLocation();
            case 2:
                return location.getUniqueID();
            case 3:
                return location.getPriority();
            case 4:
                return location.isActive();
            default:
                return null;
        }
    }
}
