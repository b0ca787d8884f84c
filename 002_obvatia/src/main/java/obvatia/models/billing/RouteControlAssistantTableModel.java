/*
 * Shows the route controls held by the base model as four read-only columns, with headers looked
 * up by the keys in COLUMNS. The status column turns the control's status code into a text by
 * using it as an index into STATUSES and then into the bundle.
 */
package obvatia.models.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Read-only table of the route controls exchanged with the Route Assistant handheld: route number
 * and description, driving date and the exchange's status.
 */
public class RouteControlAssistantTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("RouteAssistantTransaction_Res");

    /**
     * The position of each key is the column index that getValueAt answers for it, so a new column
     * needs both a key here and a case there.
     */
    private static final String[] COLUMNS = {"colRoute", "colDescription", "colDrivingDate", "colStatus"};

    /** The status texts by POCKETPCSTATUS: 0 not exported, 1 exported, 2 imported. */
    private static final String[] STATUSES = {"lblNot_Exported", "lblExported", "lblImported"};

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int col) {
        return res.getString(COLUMNS[col]);
    }

    public Class getColumnClass(int col) {
        switch (col) {
            case 0:
                return Integer.class;
            case 2:
                // The driving date column is typed java.sql.Date, so JTable formats it as a date
                // and not as text.
                return java.sql.Date.class;
            default:
                return String.class;
        }
    }

    public Object getValueAt(int row, int col) {
        RouteControl routeControl = (RouteControl) getObjectAt(row);
        switch (col) {
            case 0:
                // The route number and description both come from the route DTO attached to the
                // control.
                return routeControl.getDTORoute().getRouteNumber();
            case 1:
                return routeControl.getDTORoute().getDescription();
            case 2:
                return routeControl.getDrivingDate();
            case 3:
                // For example, status 1 picks "lblExported", whose text is then read from the
                // bundle. The code must be 0, 1 or 2, which are the indexes of STATUSES.
                return res.getString(STATUSES[routeControl.getPocketPCStatus()]);
            default:
                // Any index past 3 gives an empty cell.
                return null;
        }
    }
}
