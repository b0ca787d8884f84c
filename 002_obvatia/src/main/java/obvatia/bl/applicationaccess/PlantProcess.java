package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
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

  /**
   * Frequency codes below this one repeat within the day (a fixed number of minutes or hours);
   * from this one up the process runs once a day or less often, at its start time of the day.
   */
  public final static int FREQUENCY_DAILY = 20;

  private Process process;
  private int frequency;
  /** Time of the day at which a daily or weekly process runs; null to keep the scheduled time. */
  private Timestamp startTime;
  /** First run of the schedule; the later runs follow it at the frequency's interval. */
  private Timestamp scheduledDateTime;
  private int status;
  private boolean active;
  private ApplicationServer applicationServer;
  private AppServerCluster appServerCluster;

  public PlantProcess(long id) {
    super(id);
  }

  public void fillDefaultValues() {
    process = null;
    frequency = FREQUENCY_DAILY;
    startTime = null;
    scheduledDateTime = null;
    status = 0;
    active = true;
    applicationServer = null;
    appServerCluster = null;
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
        + ", Process=" + (process != null ? process.getDescription() : null)
        + ", Frequency=" + frequency
        + ", Scheduled=" + scheduledDateTime
        + ", StartTime=" + startTime
        + ", Status=" + status;
  }
}
