package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * A process that can be scheduled for a plant (PROCESS row), e.g. an export or a clean-up job.
 */
public class Process extends PersistentObjectDesc {

  public final static long serialVersionUID = 1L;

  /** Name of the process's log files, without folder, time stamp or extension. */
  private String logFileName;

  public Process(long id) {
    super(id);
  }

  public String getLogFileName() {
    return logFileName;
  }

  public void setLogFileName(String logFileName) {
    this.logFileName = logFileName;
  }
}
