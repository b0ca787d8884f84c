package obvatia.bl.scan;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * This class is to be used when implementing scheduled plant processes. The process gets created, the parameters are obtained, the log
 * file is created and the job is ended. The user only has to provide the filename, the process code and the interface where the
 * parameters are provided.
 */
@Service
@Scope("prototype")
public class ScheduledProcessRunnerWithLog implements MethodObject, IScheduledProcessRunner {
    private ABSResourceBundle res;

    @PostConstruct
    private void initialize() {
        res = ABSResourceBundle.getBundle("ScheduledProcess_Res", ABSUtil.getLocale(AppServer.getCurrentSession().getCurrentLanguage().getCode()));
    }

    @Override
    public void runProcess(PlantProcess plantProcess, IScheduledProcessProcessor processor) throws ServerArchipelException {

        // A new prototype instance per run, so each run gets its own log.
        ScheduledProcessLogFileCreator logCreator = Main.getBean(ScheduledProcessLogFileCreator.class);

        try {
            if (plantProcess == null) {
                throw new ServerArchipelException(res.getString("msgNoPlantProcess"));
            }
            
            if (processor == null) {
                throw new ServerArchipelException(res.getString("msgDefineOperation"));
            }

            // Check for parameters. If some arenot present, put a meaningful message in the log file.
            logCreator.init(plantProcess);

            // If the settings fail validation the process is not executed; the log is still ended
            // below.
            if (!processor.validateSettings(plantProcess, logCreator.getProcessingLog())) {
                return;
            }

            processor.execute(plantProcess, logCreator.getProcessingLog());

        } catch (ServerArchipelException e) {
            if (logCreator.getProcessingLog() != null) {
                logCreator.getProcessingLog().addMessageLinePlusNewLine(res.getString("msgError") + " " + e.getMessage(), 3);
            }
            ExceptionHandlerServer.handle(e, res.getString("msgError"));
        } finally {
            if (logCreator.getProcessingLog() != null) {
                logCreator.getProcessingLog().end(true);
            }
        }
    }
}
