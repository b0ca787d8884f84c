package obvatia.models.customer;

import obvatia.bl.billing.Stop;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Read-only table of the visits of a standard delivery (the route stops that carried it out):
 * driving date and weekday, route, stop number, arrival and departure with the minutes between,
 * status, the stop's and its route control's ids (8, 9: not shown by the visits' table), the
 * driver's remark and when the visit was last changed.
 */
public class VisitsTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("StandardDelivery_Res");

    private static final String[] COLUMNS = {"colDrivingDate", "colWeekday", "colRoute", "colStopNumber", "colArrival", "colDeparture",
            "colMinutes", "colStatus", "colStopID", "colRouteControlID", "colRemark", "colChanged"};
    private static final Class[] CLASSES = {Date.class, String.class, String.class, Integer.class, Timestamp.class, Timestamp.class,
            Long.class, String.class, Long.class, Long.class, String.class, Timestamp.class};

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int col) {
        return res.getString(COLUMNS[col]);
    }

    public Class getColumnClass(int col) {
        return CLASSES[col];
    }

    public Object getValueAt(int row, int col) {
        Stop stop = (Stop) getObjectAt(row);
        switch (col) {
            case 0:
                return stop.getRouteControl().getDrivingDate();
            case 1:
                return stop.getRouteControl().getDrivingDate() == null ? null
                        : ABSUtil.getDayOfTheWeek(ABSUtil.getABSDayOfWeek(stop.getRouteControl().getDrivingDate()));
            case 2:
                return stop.getRouteControl().getRoute().getRouteNumber() + " - " + stop.getRouteControl().getRoute().getDescription();
            case 3:
                return Integer.valueOf(stop.getStopNumber());
            case 4:
                return stop.getArrivalTime();
            case 5:
                return stop.getDepartureTime();
            case 6:
                return stop.getArrivalTime() == null || stop.getDepartureTime() == null ? null
                        : Long.valueOf((stop.getDepartureTime().getTime() - stop.getArrivalTime().getTime()) / 60000);
            case 7:
                return getStatusText(stop.getStatus());
            case 8:
                return Long.valueOf(stop.getID());
            case 9:
                return Long.valueOf(stop.getRouteControl().getID());
            case 10:
                return stop.getRemark();
            case 11:
                return stop.getTimestamp();
            default:
                return null;
        }
    }

    /**
     * @return the text of the visit's status (Stop.STATUS_*)
     */
    public String getStatusText(int status) {
        return res.getString("status" + status);
    }
}
