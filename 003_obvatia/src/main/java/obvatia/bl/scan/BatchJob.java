package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A batch job that is worked on at one workstation at a time.
 */
public class BatchJob extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** Code of the workstation that uses the batch job; null when it is free. */
    private String useAtWorkstation;

    public void fillDefaultValues() {
        useAtWorkstation = null;
    }

    public String getUseAtWorkstation() {
        return useAtWorkstation;
    }
}
