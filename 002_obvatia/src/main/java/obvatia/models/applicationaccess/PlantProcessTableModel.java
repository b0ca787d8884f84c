package obvatia.models.applicationaccess;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Timestamp;

/**
 * The processes of a plant: the process, the application server (or, under the new scheduling
 * mechanism, the cluster) that runs it, how often and from when it runs, the status and start of its
 * last run and whether it is active. The times are shown in the time of the application server.
 */
public class PlantProcessTableModel extends ABSPOTableModel {

    public final static long serialVersionUID = 1L;

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("PlantProcess_Res");

    /**
     * @return how many milliseconds the client's clock is ahead of the application server's; the
     *         times are shown that much earlier, so that they read as the server's time
     */
    protected long getTimezoneDiff() {
        return 0L;
    }

    public int getColumnCount() {
        return 7;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return res.getString("lblProcess");
            case 1:
                return res.getString("lblApplicationServer");
            case 2:
                return res.getString("lblFrequency");
            case 3:
                return res.getString("lblScheduled");
            case 4:
                return res.getString("lblStatus");
            case 5:
                return res.getString("lblLastRun");
            case 6:
                return res.getString("lblActive");
            default:
                return null;
        }
    }

    public Class getColumnClass(int col) {
        switch (col) {
            case 3:
            case 5:
                return Timestamp.class;
            case 4:
                return Integer.class;
            case 6:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    public Object getValueAt(int row, int col) {
        PlantProcess plantProcess = (PlantProcess) getObjectAt(row);
        switch (col) {
            case 0:
                return plantProcess.getProcess().getDescription();
            case 1:
                if (plantProcess.getAppServerCluster() != null) {
                    return plantProcess.getAppServerCluster().getCode();
                }
                return plantProcess.getApplicationServer() == null ? null
                        : plantProcess.getApplicationServer().getServerName() + ":" + plantProcess.getApplicationServer().getServerPort();
            case 2:
                return res.getString("txtFrequency" + plantProcess.getFrequency());
            case 3:
                return toServerTime(plantProcess.getScheduledDateTime());
            case 4:
                return plantProcess.getStatus();
            case 5:
                return toServerTime(plantProcess.getLastRun());
            case 6:
                return plantProcess.isActive();
            default:
                return null;
        }
    }

    private Timestamp toServerTime(Timestamp time) {
        return time == null ? null : new Timestamp(time.getTime() - getTimezoneDiff());
    }
}
