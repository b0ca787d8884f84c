package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

/**
 * A count of the soiled linen that the laundry collected, in lines. A soil count is completed
 * when its lines are; with the batch-job module a completed count is booked on a batch job.
 */
public class SoilCount extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public static final int STATUS_OPEN = 0;
    public static final int STATUS_COMPLETED = 1;

    private int status;
    private ArrayList<SoilCountLine> allSoilLines = new ArrayList<SoilCountLine>();

    public SoilCount() {
        super();
    }

    public SoilCount(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        status = STATUS_OPEN;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the lines that the soil count carries: those that a processing is about, not
     *         necessarily all the lines it has in the database
     */
    public ArrayList<SoilCountLine> getAllSoilLines() {
        return allSoilLines;
    }

    @SuppressWarnings("unchecked")
    public void setAllSoilLines(ArrayList allSoilLines) {
        this.allSoilLines = allSoilLines;
    }
}
