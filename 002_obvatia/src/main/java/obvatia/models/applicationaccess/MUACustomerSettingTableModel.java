/*
 * Shows MUA settings as three read-only String columns (name, value and description), read from
 * each MUASettings row object. getValueAt and getColumnName share the column numbers 0 to 2,
 * matching getColumnCount.
 */
package obvatia.models.applicationaccess;

import obvatia.bl.garment.mua.MUASettings;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

public class MUACustomerSettingTableModel extends ABSPOTableModel{
    /**
     * Transient, so the bundle is not written if the model is serialized.
     */
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("MUACustomerSetting_Res");

    public Object getValueAt(int row, int col) {
        MUASettings muaCustomerSettings = (MUASettings)getObjectAt(row);
        switch (col) {
            case 0: return muaCustomerSettings.getDisplayName();
            case 1: return muaCustomerSettings.getValue();
            case 2: return muaCustomerSettings.getDescription();
            default: return null;
        }
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int col) {
        switch (col){
            case 0: return res.getString("colName");
            case 1: return res.getString("colValue");
            case 2: return res.getString("colDescription");
            default: return "";
        }
    }

    public Class getColumnClass(int col) {
        return String.class;
    }

    /**
     * No column has a property name; null is returned for every index.
     */
    public String getColumnProperty(int col) {
        return null;
    }
}
