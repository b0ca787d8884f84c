/*
 * addRow offers the other active stock locations of the business unit, leaves out those already in
 * the table, and wraps the one chosen in a new ActiveStockLocationAdjacent. The inherited buttons
 * add that row or delete rows.
 */
package obvatia.forms.scan;

import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.ActiveStockLocationAdjacent;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * The locations of the same business unit next to an active stock location, where its items go
 * when it is full; a location is next to it once, and not to itself.
 */
public class ActiveStockLocationAdjacentTable extends ActiveStockLocationChildTable {

    public final static long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    public ActiveStockLocationAdjacentTable(JActiveStockLocation parent) {
        // The functions show the adjacent location's section and location; true makes rows addable
        // and deletable.
        super(parent, new String[] {"lblSection", "lblLocation"}, new Function[] {
                row -> ((ActiveStockLocationAdjacent) row).getAdjacentLocation().getSection(),
                row -> ((ActiveStockLocationAdjacent) row).getAdjacentLocation().getLocation()}, true);
    }

    protected Object addRow() throws Exception {
        SelectionCriteria sc = new SelectionCriteria();
        // Only locations of the business unit that is the form's parent object are fetched.
        sc.addCondition("businessUnit", 1, Long.valueOf(((BusinessUnit) parent.getParentObject()).getID()), 9);
        ArrayList<ActiveStockLocation> locations = ProxyAppServer.getInstance().getScanMgr().genericGetAll(sc, ActiveStockLocation.class);
        // The current location and those already listed are removed, which relies on the
        // locations' equals. For a unit with A, B and C where A is edited and B is listed, only C
        // is offered.
        locations.remove(parent.getObject());
        for (Object row : getTableModel().getDataArray()) {
            locations.remove(((ActiveStockLocationAdjacent) row).getAdjacentLocation());
        }
        ActiveStockLocation location = choose(res.getString("titleAdjacentLocations"), locations,
                adjacent -> adjacent.getSection() + " / " + adjacent.getLocation());
        // choose returns null on cancel or when no location is left, and then no row is added.
        if (location == null) {
            return null;
        }
        ActiveStockLocationAdjacent row = new ActiveStockLocationAdjacent();
        row.setAdjacentLocation(location);
        return row;
    }
}
