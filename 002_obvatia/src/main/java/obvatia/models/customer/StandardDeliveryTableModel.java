/*
 * Shows a customer's standard deliveries in four read-only text columns. The department,
 * distribution point and route are each joined as "number - description". The weekday number is
 * turned into its text through ABSUtil.getDayOfTheWeek.
 */
package obvatia.models.customer;

import obvatia.bl.customer.StandardDelivery;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

/**
 * Read-only table of a customer's standard deliveries: department, distribution point, route and
 * weekday.
 */
public class StandardDeliveryTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("StandardDelivery_Res");

    /**
     * The keys are used exactly as written, and their order must match the cases in getValueAt.
     */
    private static final String[] COLUMNS = {"Department1", "Consumption_Point3", "colRoute", "colWeekday"};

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
        StandardDelivery standardDelivery = (StandardDelivery) getObjectAt(row);
        switch (col) {
            case 0:
                // The department is reached through the delivery's distribution point, not read
                // from the delivery directly.
                return standardDelivery.getDistributionPoint().getDepartment().getNumber() + " - "
                        + standardDelivery.getDistributionPoint().getDepartment().getDescription();
            case 1:
                // For example, distribution point 4 with description "Ward B" shows "4 - Ward B".
                return standardDelivery.getDistributionPoint().getDistributionPointNumber() + " - "
                        + standardDelivery.getDistributionPoint().getDescription();
            case 2:
                return standardDelivery.getRoute().getRouteNumber() + " - " + standardDelivery.getRoute().getDescription();
            case 3:
                // The stored day-of-week number is passed to ABSUtil.getDayOfTheWeek to get the
                // text shown.
                return ABSUtil.getDayOfTheWeek(standardDelivery.getDayOfWeek());
            default:
                return null;
        }
    }
}
