package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * How a diagnostics run that logs the server's transactions is to run.
 */
public class TransactionDebugParameters implements Serializable {

    public final static long serialVersionUID = 1L;

    /** The longest the run lasts, in minutes. */
    private int timeToRun;

    public TransactionDebugParameters(int timeToRun) {
        this.timeToRun = timeToRun;
    }

    public int getTimeToRun() {
        return timeToRun;
    }
}
