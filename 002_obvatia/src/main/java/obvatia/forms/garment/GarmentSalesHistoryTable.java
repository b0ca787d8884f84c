package obvatia.forms.garment;

import obvatia.bl.garment.GarmentSalesHistory;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSTablePanel;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The garments sold to customers with their charges (the subclass gives the table model). Nothing is
 * listed without criteria.
 */
public abstract class GarmentSalesHistoryTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    protected GarmentSalesHistoryTable() {
        super(false, JABSPresentationObjectGeneric.ACCESS_READ_ONLY);
        // the whole table takes the focus that makes the review read it
        getTable().setFillsViewportHeight(true);
    }

    /**
     * Reads the rows again with the criteria they were read with last.
     */
    public void actionRefreshGrid() {
        populateLastSelectionCriteria();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        return conditions.getNoConditions() == 0 ? new ArrayList<GarmentSalesHistory>()
                : ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(conditions, GarmentSalesHistory.class);
    }

    /**
     * Sales are not deleted here.
     */
    public void deleteRecord(long id) throws Exception {
    }

    /**
     * @return null: the sales are only listed here
     */
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        return null;
    }
}
