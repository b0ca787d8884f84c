/*
 * Deletes old scans for one plant, one cleanup configuration at a time, and writes a log of what
 * was removed. cleanUpScans reads the configurations for either the garment-scan or the logsheet
 * transaction-type range. It turns each configuration's week count into a cut-off date and calls
 * the delete procedure repeatedly, each call in its own committed transaction, until a call
 * returns fewer than 5000 deletions. The log is opened first and ended in the finally block, so it
 * is closed even after an error.
 */
package obvatia.bl.scan;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.scan.IPDScan;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ScansCleaning implements MethodObject {
    /**
     * Data access used both to read the cleanup configurations and to run the delete procedure and
     * the remaining-scan count.
     */
    private IPDScan pdScan;

    /**
     * Removes scans which are older than a certain number of weeks and assure there will be left a minimum number of tranazctions for the same
     * uniqueitem...
     * 
     * @param plantProcess
     * @param garmentScan true if the process is triggered from garment scans, false if the logsheets are considered
     * @throws ServerArchipelException
     */
    public void cleanUpScans(PlantProcess plantProcess, boolean garmentScan) throws ServerArchipelException {
        Date upToDate;
        long plantID = plantProcess.getPlant().getID();

        AbsLogProcessJob absLogProcessJob = plantProcess.getAbsLogProcessJob();
        // Stays -1 and the destination stays 1 when the plant process has no log job attached.
        long absLogProcessJobID = -1;
        int systemSettingLogDestination = 1;

        ScheduledProcessLogFile logOk = null;
        if (absLogProcessJob != null) {
            absLogProcessJobID = absLogProcessJob.getID();
            // With a log job, the destination becomes 2 when the job also writes to a file,
            // otherwise 0.
            systemSettingLogDestination = absLogProcessJob.isWriteAlsoInFile() ? 2 : 0;
        }

        try {
            // makes the logsheet
            logOk = new ScheduledProcessLogFile(plantProcess.getProcess().getLogFileName(), ABSUtil.getTimestampToString(plantProcess.getLastRun()), null, 3, absLogProcessJobID, systemSettingLogDestination);
            logOk.addMessageLine("");
            // Garment scans use the range 0 to 510 and logsheets use 510 to 600; both bounds go to
            // the configuration query as given.
            int minTransctionTypeID = garmentScan ? 0 : 510; // transaction type range depends on garment scans or logsheets
            int maxTransctionTypeID = garmentScan ? 510 : 600;
            logOk.addMessageLine(ABSUtil.rightPad(getResourceBundle().getString("msgCleanUpScans_1"), 40, ' ') + ": " + plantProcess.getPlant().getCode());
            logOk.addMessageLine("");
            // Only configurations for this plant and the chosen range are processed; an empty list
            // skips the loop and logs a total of 0.
            ArrayList<CleanUpScanConfiguration> configs = pdScan.getCleanUpScanConfigurations(minTransctionTypeID, maxTransctionTypeID, plantID);
            // initialise variables
            int totalDeletedScans = 0;
            int countDeletedScans;
            // for each cleanup configuration, retrieve the relevant transactions from the database
            for (CleanUpScanConfiguration scanConfig : configs) {
                // The cut-off is today minus weeks times 7 days, so a setting of 4 weeks deletes
                // scans older than 28 days ago.
                upToDate = ABSUtil.getDatePlusDays(new Date(System.currentTimeMillis()), -1 * scanConfig.getCleanScansUpToWeek() * 7);
                logOk.addMessageLine(ABSUtil.rightPad(getResourceBundle().getString("msgCleanUpScans_2"), 40, ' ') + ": " + scanConfig.getTransactionType().getID() + " " + scanConfig.getTransactionType().getDescription());
                logOk.addMessageLine(ABSUtil.rightPad(getResourceBundle().getString("msgCleanUpScans_3"), 40, ' ') + ": " + scanConfig.getCleanScansUpToWeek());
                logOk.addMessageLine(ABSUtil.rightPad(getResourceBundle().getString("msgCleanUpScans_4"), 40, ' ') + ": " + scanConfig.getMinNoScansRemaining());
                // The minimum number of remaining scans is enforced by the procedure, not here.
                countDeletedScans = self(this).callCleanUpProcedure(garmentScan, plantID, scanConfig, upToDate);
                totalDeletedScans += countDeletedScans;
                int CLEANUP_COMMIT_TRESHOLD = 5000;
                // A batch of 5000 or more is taken to mean more rows may remain, so the procedure
                // is called again. For example, returns of 5000, 5000 and 1200 give two extra
                // calls and a total of 11200.
                while (countDeletedScans >= CLEANUP_COMMIT_TRESHOLD) {
                    // Logs the batch just finished before fetching the next, so every full batch
                    // gets its own line.
                    logOk.addMessageLine(ABSUtil.rightPad(" ", 80, ' ') + countDeletedScans + " " + getResourceBundle().getString("msgCleanUpScans_5") + ".");
                    logOk.addMessageLine("");
                    countDeletedScans = self(this).callCleanUpProcedure(garmentScan, plantID, scanConfig, upToDate);
                    totalDeletedScans += countDeletedScans;
                }
                // The final short batch is logged here; a final count of 0 adds no line.
                if (countDeletedScans > 0) {
                    logOk.addMessageLine(ABSUtil.rightPad(" ", 80, ' ') + countDeletedScans + " " + getResourceBundle().getString("msgCleanUpScans_5") + ".");
                    logOk.addMessageLine("");
                }
            }
            logOk.addMessageLine(ABSUtil.rightPad(" ", 80, ' ') + ABSUtil.rightPad("-", 30, '-'));
            logOk.addMessageLine(ABSUtil.rightPad(" ", 80, ' ') + totalDeletedScans + " " + getResourceBundle().getString("msgCleanUpScans_5") + " " + getResourceBundle().getString("msgCleanUpScans_6") + ".");
            logOk.addMessageLine("");
            // Counts every scan left in the plant, not only those of the configured transaction
            // types.
            long totalRemainingScans = pdScan.getNrOfScansPerPlant(plantID);
            logOk.addMessageLine(getResourceBundle().getString("msgCleanUpScans_7") + ": " + totalRemainingScans);
        } catch (Exception e) {
            // Errors are handled here and not rethrown, so the caller gets no exception from the
            // cleanup run.
            ExceptionHandlerServer.handle(e);
        } finally { // make sure the log file ends also in case of error
            try {
                if (logOk != null) {
                    logOk.end();
                }
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }

    }

    /**
     * Commits in a new transaction, so each batch is committed apart from the caller's transaction
     * and from the other batches.
     */
    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public int callCleanUpProcedure(boolean garmentScan, long plantID, CleanUpScanConfiguration scanConfig, Date upToDate) throws ServerArchipelException {
        return pdScan.callCleanUpProcedure(garmentScan, plantID, upToDate, scanConfig.getTransactionType().getID(), scanConfig.getMinNoScansRemaining());
    }

    private ABSResourceBundle getResourceBundle() {
        // The bundle uses the server's default locale, not the session language.
        return ABSResourceBundle.getBundle("PersistenceDelegateMessages_Res", Locale.getDefault());
    }
}
