package obvatia.bl.scan;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.exceptions.ServerArchipelException;

/**
 * The work of a scheduled process that an IScheduledProcessRunner runs: the runner opens the log,
 * asks the process to check its settings and, when they hold, to do its work.
 */
public interface IScheduledProcessProcessor {

    /**
     * @return true when the process can run; false leaves it out of this run, with the reason in
     *         the log
     */
    boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException;

    void execute(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException;
}
