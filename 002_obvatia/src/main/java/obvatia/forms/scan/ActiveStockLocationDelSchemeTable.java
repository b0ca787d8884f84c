/*
 * Lists the delivery schemes an active stock location takes, by code and description. On add, it
 * offers every delivery scheme read from the server, less those already in the table.
 */
package obvatia.forms.scan;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.scan.ActiveStockLocationDelScheme;
import obvatia.proxy.ProxyAppServer;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * The delivery schemes whose items an active stock location takes; a scheme is taken once.
 */
public class ActiveStockLocationDelSchemeTable extends ActiveStockLocationChildTable {

    public final static long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    public ActiveStockLocationDelSchemeTable(JActiveStockLocation parent) {
        super(parent, new String[] {"colCode", "colDescription"}, new Function[] {
                row -> ((ActiveStockLocationDelScheme) row).getDeliveryScheme().getCode(),
                row -> ((ActiveStockLocationDelScheme) row).getDeliveryScheme().getDescription()}, true);
    }

    protected Object addRow() throws Exception {
        // The list is read afresh on each add, with no criteria.
        ArrayList<DeliveryScheme> schemes = ProxyAppServer.getInstance().getScanMgr().genericGetAll(null, DeliveryScheme.class);
        for (Object row : getTableModel().getDataArray()) {
            // Removal finds the taken scheme by DeliveryScheme's equals, since the list holds
            // newly read objects and not the rows' own.
            schemes.remove(((ActiveStockLocationDelScheme) row).getDeliveryScheme());
        }
        // Each scheme is offered as its code, a dash and its description.
        DeliveryScheme scheme = choose(res.getString("titleDelivSchemes"), schemes,
                deliveryScheme -> deliveryScheme.getCode() + " - " + deliveryScheme.getDescription());
        // A null choice ends the add without a row.
        if (scheme == null) {
            return null;
        }
        ActiveStockLocationDelScheme row = new ActiveStockLocationDelScheme();
        row.setDeliveryScheme(scheme);
        return row;
    }
}
