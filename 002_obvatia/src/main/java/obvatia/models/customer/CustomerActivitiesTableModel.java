/*
 * Shows a customer's activities in four read-only text columns, with headers taken from the keys
 * in COLUMNS. The two business-unit columns go through the static helper text, which is
 * package-private and also used by PlantDeptPerCustActTableModel, so both tables show business
 * units the same way.
 */
package obvatia.models.customer;

import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.plant.BusinessUnit;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Read-only table of a customer's activities: activity code and description, processing business
 * unit and internal processing business unit.
 */
public class CustomerActivitiesTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("PlantDepartmentsDialog_Res");

    /**
     * The order of the keys here must match the cases in getValueAt.
     */
    private static final String[] COLUMNS = {"colActivity", "colActivityDescription", "colProcessingBusinessUnit",
            "colInternalProcessBU"};

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int col) {
        return res.getString(COLUMNS[col]);
    }

    public Class getColumnClass(int col) {
        return String.class;
    }

    public Object getValueAt(int row, int col) {
        CustomerActivities customerActivities = (CustomerActivities) getObjectAt(row);
        switch (col) {
            case 0:
                return customerActivities.getActivity().getCode();
            case 1:
                return customerActivities.getActivity().getDescription();
            case 2:
                // The processing and internal processing business units are each turned into one
                // string by text.
                return text(customerActivities.getProcessBusinessUnit());
            case 3:
                return text(customerActivities.getInternalProcessingBU());
            default:
                return null;
        }
    }

    /**
     * @return "code - description" of the business unit; its description alone when it has no code
     */
    static String text(BusinessUnit businessUnit) {
        // A missing business unit gives an empty cell, both here and in
        // PlantDeptPerCustActTableModel.
        if (businessUnit == null)
            return null;
        // For example, code "10" with description "North" gives "10 - North". A null code gives
        // just "North".
        return businessUnit.getCode() == null ? businessUnit.getDescription() : businessUnit.getCode() + " - " + businessUnit.getDescription();
    }
}
