package obvatia.diagnostics;

import obvatia.bl.applicationaccess.TransactionDebugParameters;

import java.io.Serializable;

/**
 * What the application server is to gather during a diagnostics session.
 */
public class ApplicationServerDiagnosticsConfiguration implements Serializable {

    public final static long serialVersionUID = 1L;

    private final boolean threadDump;
    private final boolean heapDump;
    private final boolean transactionLog;
    private final boolean scansLog;
    private final boolean exportSystemSettings;
    private final TransactionDebugParameters transactionDebugParameters;

    /**
     * @param threadDump           a thread dump of the server at the start and at the end
     * @param heapDump             a heap dump of the server at the start and at the end
     * @param transactionLog       the server's log of the calls it runs
     * @param scansLog             the extra logging of scans
     * @param exportSystemSettings the system settings of every plant, exported
     */
    public ApplicationServerDiagnosticsConfiguration(boolean threadDump, boolean heapDump, boolean transactionLog,
            boolean scansLog, boolean exportSystemSettings, TransactionDebugParameters transactionDebugParameters) {
        this.threadDump = threadDump;
        this.heapDump = heapDump;
        this.transactionLog = transactionLog;
        this.scansLog = scansLog;
        this.exportSystemSettings = exportSystemSettings;
        this.transactionDebugParameters = transactionDebugParameters;
    }

    public boolean isThreadDump() {
        return threadDump;
    }

    public boolean isHeapDump() {
        return heapDump;
    }

    public boolean isTransactionLog() {
        return transactionLog;
    }

    public boolean isScansLog() {
        return scansLog;
    }

    public boolean isExportSystemSettings() {
        return exportSystemSettings;
    }

    public TransactionDebugParameters getTransactionDebugParameters() {
        return transactionDebugParameters;
    }
}
