/*
 * Feeds a Swing table with mobile devices, one MobileDevice per row, in fifteen fixed columns
 * whose headers come from the MobileDevice_Res bundle. The seven licence flags given to the
 * constructor do not change the data. They only answer isColumnSuposeToShow, which marks columns 2
 * to 8, 10 and 14 as hidden when the matching module is not licensed. Columns 0, 1, 9, 11, 12 and
 * 13 are always marked to show.
 */
package obvatia.models.garment;

import obvatia.bl.garment.MobileDevice;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Timestamp;

/**
 * Table of mobile devices: code, description, the assistants each runs (the columns of the
 * assistants whose modules the licence holds), the Route Assistant's version and last load, whether
 * it is active, its plant, who changed it last and when.
 */
public class MobileDeviceTableModel extends ABSPOTableModel {

    /**
     * Localized headers for getColumnName; transient, so the bundle is not written when the model
     * is serialized.
     */
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("MobileDevice_Res");

    /**
     * Licence flags fixed at construction; they are read only by isColumnSuposeToShow and never
     * filter rows or values.
     */
    private final boolean routeAssistant;
    private final boolean linenAssistant;
    private final boolean routeAssistantUS;
    private final boolean packingAssistant;
    private final boolean pickingAssistant;
    private final boolean routeAssistantSoilScan;
    private final boolean pdaPerlInterface;

    /**
     * @param routeAssistant   whether the licence holds a Route Assistant module (EU or US)
     * @param routeAssistantUS whether it holds the US Route Assistant, which reports its version
     */
    public MobileDeviceTableModel(boolean routeAssistant, boolean linenAssistant, boolean routeAssistantUS,
            boolean packingAssistant, boolean pickingAssistant, boolean routeAssistantSoilScan, boolean pdaPerlInterface) {
        this.routeAssistant = routeAssistant;
        this.linenAssistant = linenAssistant;
        this.routeAssistantUS = routeAssistantUS;
        this.packingAssistant = packingAssistant;
        this.pickingAssistant = pickingAssistant;
        this.routeAssistantSoilScan = routeAssistantSoilScan;
        this.pdaPerlInterface = pdaPerlInterface;
    }

    /**
     * The count must cover the indices 0 to 14 used by every switch below. The picking assistant
     * sits at 14, after the timestamp, not beside the other assistant columns, so adding a column
     * means updating all four methods.
     */
    public int getColumnCount() {
        return 15;
    }

    public String getColumnName(int col) {
        // Header keys per column index; an index outside 0 to 14 yields null.
        switch (col) {
            case 0:
                return res.getString("colCode");
            case 1:
                return res.getString("colDescription");
            case 2:
                return res.getString("colRouteAssistant");
            case 3:
                return res.getString("colRouteAssistantVersion");
            case 4:
                return res.getString("colLinenAssistant");
            case 5:
                return res.getString("colPackingAssistant");
            case 6:
                return res.getString("colRouteAssistantSoilScan");
            case 7:
                return res.getString("colPdaPerlInterface");
            case 8:
                return res.getString("colInitialLoadRequired");
            case 9:
                return res.getString("colActive");
            case 10:
                return res.getString("colLastLoadStart");
            case 11:
                return res.getString("lblPlant");
            case 12:
                return res.getString("colSystemUser");
            case 13:
                return res.getString("colTimestamp");
            case 14:
                return res.getString("colPickingAssistant");
            default:
                return null;
        }
    }

    /**
     * The eight flag columns 2, 4 to 9 and 14 render as Boolean, and 10 and 13 as timestamps; the
     * rest, including the version in column 3, are text.
     */
    public Class getColumnClass(int col) {
        switch (col) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
                return Boolean.class;
            case 10:
            case 13:
                return Timestamp.class;
            default:
                return String.class;
        }
    }

    /**
     * Column 2, the initial-load flag in 8 and the last load start in 10 all follow the route
     * assistant licence, while the version in 3 needs the US one. For example, routeAssistant true
     * with routeAssistantUS false shows 2, 8 and 10 but not 3.
     */
    public boolean isColumnSuposeToShow(int col) {
        switch (col) {
            case 2:
            case 8:
            case 10:
                return routeAssistant;
            case 3:
                return routeAssistantUS;
            case 4:
                return linenAssistant;
            case 5:
                return packingAssistant;
            case 6:
                return routeAssistantSoilScan;
            case 7:
                return pdaPerlInterface;
            case 14:
                return pickingAssistant;
            default:
                return true;
        }
    }

    public Object getValueAt(int row, int col) {
        // The row object must be a MobileDevice, or the cast fails with ClassCastException.
        MobileDevice device = (MobileDevice) getObjectAt(row);
        switch (col) {
            case 0:
                return device.getCode();
            case 1:
                return device.getDescription();
            case 2:
                return device.isRouteAssistant();
            case 3:
                return device.getRouteAssistantVersion();
            case 4:
                return device.isLinenAssistant();
            case 5:
                return device.isPackingAssistant();
            case 6:
                return device.isRouteAssistantSoilScan();
            case 7:
                return device.isPdaPerlInterface();
            case 8:
                return device.isInitialLoadRequired();
            case 9:
                return device.isActive();
            case 10:
                return device.getLastLoadStartTimestamp();
            case 11:
                // The plant is that of the current business unit from the settings, not read from
                // the device, so every row shows the same code.
                return ABSSettings.getCurrentBusinessUnit().getPlant().getCode();
            case 12:
                // Resolves the user id to a name through the application server each time this
                // cell is read.
                return ProxyAppServer.getInstance().getSysUserName(device.getSystemUserID());
            case 13:
                return device.getTimestamp();
            case 14:
                return device.isPickingAssistant();
            default:
                return null;
        }
    }
}
