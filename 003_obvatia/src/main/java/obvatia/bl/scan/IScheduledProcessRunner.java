package obvatia.bl.scan;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.exceptions.ServerArchipelException;

/**
 * Runs the work of a scheduled process with its log.
 */
public interface IScheduledProcessRunner {

    void runProcess(PlantProcess plantProcess, IScheduledProcessProcessor processor) throws ServerArchipelException;
}
