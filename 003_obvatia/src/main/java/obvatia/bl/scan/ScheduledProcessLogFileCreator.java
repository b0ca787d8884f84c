/*
 * Builds the log file for a scheduled plant process. The bundle is loaded from the current session
 * language when the bean is constructed. init must run before getProcessingLog returns anything
 * but null, and as a prototype each bean holds a single log.
 */
package obvatia.bl.scan;

import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * This class is to be used when logging a scheduled process. It initializes the log and provides a link to it
 */
@Service
@Scope("prototype")
public class ScheduledProcessLogFileCreator {
    /**
     * Null until init succeeds.
     */
    ScheduledProcessLogFile processingLog;

    private ABSResourceBundle res;

    @PostConstruct
    private void initialize() {
        res = ABSResourceBundle.getBundle("ScheduledProcess_Res", ABSUtil.getLocale(AppServer.getCurrentSession().getCurrentLanguage().getCode()));
    }

    /**
     * @return Returns the processingLog.
     */
    public ScheduledProcessLogFile getProcessingLog() {
        return processingLog;
    }

    /**
     * Create the log file
     * @param plantprocess the plantprocess
     * @throws ServerArchipelException
     */
    public void init(PlantProcess plantprocess) throws ServerArchipelException {
        long absLogProcessJobID = -1;

        if (plantprocess == null) {
            // A null plant process fails before any log is created, so getProcessingLog stays
            // null.
            throw new ServerArchipelException(res.getString("msgCannotCreateLog"));
        }

        int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant());

        // The job ID is attached only when the plant's destination setting is above -1 and not 1.
        // For example, 0 or 2 passes the job ID, while -1 or 1 leaves it at -1.
        if (settingLogDestination > -1 && settingLogDestination != 1) {
            AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
            if (absLogProcessJob != null) {
                absLogProcessJobID = absLogProcessJob.getID();
            }

        }

        processingLog = new ScheduledProcessLogFile(plantprocess.getProcess().getLogFileName(),
                ABSUtil.getTimestampToString(plantprocess
                        .getLastRun()), null, 0, absLogProcessJobID, settingLogDestination);
        // Starts the log with an empty line.
        processingLog.addMessageLinePlusNewLine("");
    }
}
