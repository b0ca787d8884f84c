package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/**
 * A batch of the production workbench; batches of a bulk are added under a bulk master batch.
 */
public class Batch extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Batch bulkMasterBatch;

    public void fillDefaultValues() {
        bulkMasterBatch = null;
    }

    /**
     * @return the bulk master batch under which this batch is added, or null
     */
    public Batch getBulkMasterBatch() {
        return bulkMasterBatch;
    }
}
