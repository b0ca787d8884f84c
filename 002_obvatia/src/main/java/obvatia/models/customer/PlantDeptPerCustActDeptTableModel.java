/*
 * Shows one customer department and the plant department assigned to it on each row. Each side is
 * shown as a single read-only "number - description" or "code - description" string.
 */
package obvatia.models.customer;

import obvatia.bl.customer.PlantDeptPerCustActDept;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Read-only table of the departments of a customer that have a plant department of their own:
 * department (number and description) and plant department.
 */
public class PlantDeptPerCustActDeptTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("PlantDepartmentsDialog_Res");

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int col) {
        // Column 0 uses the key "lblDepartment", and every other index uses "colPlantDepartment".
        return res.getString(col == 0 ? "lblDepartment" : "colPlantDepartment");
    }

    public Class getColumnClass(int col) {
        return String.class;
    }

    public Object getValueAt(int row, int col) {
        PlantDeptPerCustActDept plantDeptPerCustActDept = (PlantDeptPerCustActDept) getObjectAt(row);
        switch (col) {
            case 0:
                // For example, department 12 with description "Kitchen" shows "12 - Kitchen".
                return plantDeptPerCustActDept.getDepartment().getNumber() + " - " + plantDeptPerCustActDept.getDepartment().getDescription();
            case 1:
                // Unlike CustomerActivitiesTableModel.text, the code is always joined with " - ",
                // even when no code is present.
                return plantDeptPerCustActDept.getPlantDepartment().getCode() + " - "
                        + plantDeptPerCustActDept.getPlantDepartment().getDescription();
            default:
                return null;
        }
    }
}
