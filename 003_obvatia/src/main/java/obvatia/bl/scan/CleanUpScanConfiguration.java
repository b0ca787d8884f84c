package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * How the scans of a transaction type are cleaned up in a plant (CLEANUPSCANCONFIGURATION row):
 * the scans older than a number of weeks are deleted, but the latest ones of each unique item (of
 * the plant, for log sheets) are kept up to a minimum number.
 */
public class CleanUpScanConfiguration extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private TransactionType transactionType;
    private int cleanScansUpToWeek;
    private int minNoScansRemaining;

    public CleanUpScanConfiguration(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        transactionType = null;
        cleanScansUpToWeek = 0;
        minNoScansRemaining = 0;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * @return the age in weeks from which scans are deleted
     */
    public int getCleanScansUpToWeek() {
        return cleanScansUpToWeek;
    }

    public void setCleanScansUpToWeek(int cleanScansUpToWeek) {
        this.cleanScansUpToWeek = cleanScansUpToWeek;
    }

    /**
     * @return how many of the latest scans of a unique item are kept whatever their age
     */
    public int getMinNoScansRemaining() {
        return minNoScansRemaining;
    }

    public void setMinNoScansRemaining(int minNoScansRemaining) {
        this.minNoScansRemaining = minNoScansRemaining;
    }
}
