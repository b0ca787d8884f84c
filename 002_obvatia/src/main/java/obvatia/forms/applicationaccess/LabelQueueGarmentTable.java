package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.LabelQueue;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSTablePanel;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The garment labels of the label queue with their charges (the subclass gives the table model).
 * Nothing is listed without criteria.
 */
public abstract class LabelQueueGarmentTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    protected LabelQueueGarmentTable() {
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
        return conditions.getNoConditions() == 0 ? new ArrayList<LabelQueue>()
                : ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(conditions, LabelQueue.class);
    }

    /**
     * Labels are not deleted here.
     */
    public void deleteRecord(long id) throws Exception {
    }

    /**
     * @return null: the labels are only listed here
     */
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        return null;
    }
}
