/*
 * Maps each Workstation to six columns by index, with only the last column typed Timestamp.
 * Business unit and plant both come from the workstation's business unit. The name of the last
 * changer is resolved through ProxyAppServer from the system user ID stored on the workstation,
 * each time that cell's value is requested.
 */
package obvatia.models.applicationaccess;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Timestamp;

/**
 * Read-only table of workstations: code, description, business unit and plant, who changed them
 * last and when.
 */
public class WorkstationTableModel extends ABSPOTableModel {

    /**
     * Headers come from the Workstation_Res bundle.
     */
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("Workstation_Res");

    public int getColumnCount() {
        return 6;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return res.getString("lblCode");
            case 1:
                return res.getString("lblDescription");
            case 2:
                return res.getString("lblBusinessUnit");
            case 3:
                return res.getString("lblPlant");
            case 4:
                return res.getString("lblSystem_user");
            case 5:
                return res.getString("lblTimestamp");
            default:
                return null;
        }
    }

    public Class getColumnClass(int col) {
        // Only column 5, the change time, is not a String.
        return col == 5 ? Timestamp.class : String.class;
    }

    public Object getValueAt(int row, int col) {
        Workstation workstation = (Workstation) getObjectAt(row);
        switch (col) {
            case 0:
                return workstation.getCode();
            case 1:
                return workstation.getDescription();
            case 2:
                return workstation.getBusinessUnit() == null ? null : workstation.getBusinessUnit().getDescription();
            case 3:
                // The plant is read from the business unit, so a workstation with no business unit
                // leaves both columns 2 and 3 null.
                return workstation.getBusinessUnit() == null ? null : workstation.getBusinessUnit().getPlant().getCode();
            case 4:
                // The stored system user ID is turned into a name through ProxyAppServer on each
                // call for this column.
                return ProxyAppServer.getInstance().getSysUserName(workstation.getSystemUserID());
            case 5:
                return workstation.getTimestamp();
            default:
                return null;
        }
    }
}
