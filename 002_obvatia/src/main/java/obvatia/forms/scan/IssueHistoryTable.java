package obvatia.forms.scan;

import obvatia.bl.scan.IssueHistory;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSTablePanel;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The garments issued to wearers with their charges, as the garment charges review lists them (the
 * subclass gives the table model). Nothing is listed without criteria.
 */
public abstract class IssueHistoryTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    public IssueHistoryTable(JMaintainGarmentCharges parentDataEntryForm) {
        super(false, JABSPresentationObjectGeneric.ACCESS_READ_ONLY);
        // the whole table takes the focus that makes the review read it
        getTable().setFillsViewportHeight(true);
        getTable().setDefaultRenderer(Double.class, parentDataEntryForm.priceRendererNullable);
    }

    /**
     * Reads the rows again with the criteria they were read with last.
     */
    public void actionRefreshGrid() {
        populateLastSelectionCriteria();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        return conditions.getNoConditions() == 0 ? new ArrayList<IssueHistory>()
                : ProxyAppServer.getInstance().getScanMgr().genericGetAll(conditions, IssueHistory.class);
    }

    /**
     * Issues are not deleted here.
     */
    public void deleteRecord(long id) throws Exception {
    }

    /**
     * @return null: the issues are only listed here
     */
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        return null;
    }
}
