package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.database.DatabaseScript;
import obvatia.bl.plant.Plant;
import obvatia.loadbalancer.IPlantProcess;

import java.sql.Timestamp;

/**
 * A process scheduled for a plant (PLANTPROCESS row): what runs, how often, from when, on which
 * application server (or, under the new scheduling mechanism, in which cluster), and how its last
 * run went.
 */
public class PlantProcess extends PersistentObject implements IPlantProcess {

  public final static long serialVersionUID = 1L;

  /** Status of a run that has started and not ended yet. */
  public final static int STATUS_IN_PROGRESS = 1;
  /** Status of a run that ended without error. */
  public final static int STATUS_RUN_SUCCESSFULLY = 2;
  /** Status of a run whose main process failed, or that was killed or left by a stopped server. */
  public final static int STATUS_FAILED = 3;
  /** Status of a run whose pre-script failed; the main process and the post-script did not run. */
  public final static int STATUS_PRESCRIPT_FAILED = 4;
  /** Status of a run whose main process ended and whose post-script failed. */
  public final static int STATUS_POSTSCRIPT_FAILED = 5;
  /** Status of a run whose main process ended with errors in part of its work. */
  public final static int STATUS_PROCESSED_WITH_ERRORS = 6;
  /** Status of a run that the executor started over one interval late, and that was left out. */
  public final static int STATUS_MISSED_EXECUTION = 99;

  /**
   * Frequency codes below this one repeat within the day (a fixed number of minutes or hours);
   * from this one up the process runs once a day or less often, at its start time of the day.
   */
  public final static int FREQUENCY_DAILY = 20;

  private Plant plant;
  private Process process;
  private int frequency;
  /** Time of the day at which a daily or weekly process runs; null to keep the scheduled time. */
  private Timestamp startTime;
  /** First run of the schedule; the later runs follow it at the frequency's interval. */
  private Timestamp scheduledDateTime;
  private int status;
  /** Start of the last run. */
  private Timestamp lastRun;
  private boolean active;
  /** Database scripts run before the main process, as the main process and after it; null for none. */
  private DatabaseScript preScript;
  private DatabaseScript scheduledScript;
  private DatabaseScript postScript;
  /** The log job of the run in progress, when the plant's log destination keeps one; else null. */
  private AbsLogProcessJob absLogProcessJob;
  /** The application server that runs the process now under the new scheduling mechanism. */
  private ApplicationServer processedByAppSrv;
  private ApplicationServer applicationServer;
  private AppServerCluster appServerCluster;

  public PlantProcess() {
    super();
  }

  public PlantProcess(long id) {
    super(id);
  }

  public void fillDefaultValues() {
    plant = null;
    process = null;
    frequency = FREQUENCY_DAILY;
    startTime = null;
    scheduledDateTime = null;
    status = 0;
    lastRun = null;
    active = true;
    preScript = null;
    scheduledScript = null;
    postScript = null;
    absLogProcessJob = null;
    processedByAppSrv = null;
    applicationServer = null;
    appServerCluster = null;
  }

  public Plant getPlant() {
    return plant;
  }

  public void setPlant(Plant plant) {
    this.plant = plant;
  }

  public Process getProcess() {
    return process;
  }

  public void setProcess(Process process) {
    this.process = process;
  }

  public int getFrequency() {
    return frequency;
  }

  public void setFrequency(int frequency) {
    this.frequency = frequency;
  }

  public Timestamp getStartTime() {
    return startTime;
  }

  public void setStartTime(Timestamp startTime) {
    this.startTime = startTime;
  }

  public Timestamp getScheduledDateTime() {
    return scheduledDateTime;
  }

  public void setScheduledDateTime(Timestamp scheduledDateTime) {
    this.scheduledDateTime = scheduledDateTime;
  }

  /**
   * @return 0 waiting for the next run, 1 in progress, 2 run successfully, 3 main process failed,
   *         4 pre-script failed, 5 post-script failed, 6 processed with errors, 99 missed execution
   */
  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public Timestamp getLastRun() {
    return lastRun;
  }

  public void setLastRun(Timestamp lastRun) {
    this.lastRun = lastRun;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  /**
   * @return the application server that runs the process under the old scheduling mechanism
   */
  public ApplicationServer getApplicationServer() {
    return applicationServer;
  }

  public void setApplicationServer(ApplicationServer applicationServer) {
    this.applicationServer = applicationServer;
  }

  /**
   * @return the cluster whose master runs the process under the new scheduling mechanism
   */
  public AppServerCluster getAppServerCluster() {
    return appServerCluster;
  }

  public void setAppServerCluster(AppServerCluster appServerCluster) {
    this.appServerCluster = appServerCluster;
  }

  public DatabaseScript getPreScript() {
    return preScript;
  }

  public void setPreScript(DatabaseScript preScript) {
    this.preScript = preScript;
  }

  /**
   * @return the script that the database-script process runs as its main process
   */
  public DatabaseScript getScheduledScript() {
    return scheduledScript;
  }

  public void setScheduledScript(DatabaseScript scheduledScript) {
    this.scheduledScript = scheduledScript;
  }

  public DatabaseScript getPostScript() {
    return postScript;
  }

  public void setPostScript(DatabaseScript postScript) {
    this.postScript = postScript;
  }

  public AbsLogProcessJob getAbsLogProcessJob() {
    return absLogProcessJob;
  }

  public void setAbsLogProcessJob(AbsLogProcessJob absLogProcessJob) {
    this.absLogProcessJob = absLogProcessJob;
  }

  public void setProcessedByAppSrv(ApplicationServer processedByAppSrv) {
    this.processedByAppSrv = processedByAppSrv;
  }

  /**
   * The interval between two runs. Frequency codes: 1 every 5 minutes, 2 every 15 minutes,
   * 3 every 30 minutes, 10 every hour, 20 daily, 30 weekly.
   * @return the interval in milliseconds, 0 for an unknown frequency code
   */
  public long getMillisecondsScheduledProcessFrequency() {
    switch (frequency) {
      case 1:
        return 5L * 60L * 1000L;
      case 2:
        return 15L * 60L * 1000L;
      case 3:
        return 30L * 60L * 1000L;
      case 10:
        return 60L * 60L * 1000L;
      case 20:
        return 24L * 60L * 60L * 1000L;
      case 30:
        return 7L * 24L * 60L * 60L * 1000L;
      default:
        return 0L;
    }
  }

  /**
   * @return a one-line summary of the schedule for the log
   */
  public String smallInfo() {
    return "PlantProcessID=" + getID()
        + ", Plant=" + (plant != null ? plant.getCode() : null)
        + ", Process=" + (process != null ? process.getDescription() : null)
        + ", Frequency=" + frequency
        + ", Scheduled=" + scheduledDateTime
        + ", StartTime=" + startTime
        + ", Status=" + status;
  }
}
