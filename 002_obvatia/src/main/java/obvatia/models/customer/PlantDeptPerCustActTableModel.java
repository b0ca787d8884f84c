/*
 * Shows, for one customer activity, each internal processing business unit next to its plant
 * department, as two read-only text columns.
 */
package obvatia.models.customer;

import obvatia.bl.customer.PlantDeptPerCustAct;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Read-only table of the plant departments of a customer's activity: internal processing business
 * unit and plant department, each by code and description.
 */
public class PlantDeptPerCustActTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("PlantDepartmentsDialog_Res");

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int col) {
        return res.getString(col == 0 ? "colInternalProcessBU" : "colPlantDepartment");
    }

    public Class getColumnClass(int col) {
        return String.class;
    }

    public Object getValueAt(int row, int col) {
        PlantDeptPerCustAct plantDeptPerCustAct = (PlantDeptPerCustAct) getObjectAt(row);
        switch (col) {
            case 0:
                // Reuses the shared helper, so a missing business unit gives an empty cell and a
                // unit without a code shows only its description.
                return CustomerActivitiesTableModel.text(plantDeptPerCustAct.getInternalBusinessUnit());
            case 1:
                // The plant department's code and description are joined as, for example, "3 -
                // Pressing".
                return plantDeptPerCustAct.getPlantDepartment().getCode() + " - " + plantDeptPerCustAct.getPlantDepartment().getDescription();
            default:
                return null;
        }
    }
}
