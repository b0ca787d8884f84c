package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A part of a log job (ABSLOGPROCESSJOBPART row): one process or step that a run logs under its
 * log job, by its name.
 */
public class AbsLogProcessJobPart extends PersistentObject {

  public final static long serialVersionUID = 1L;

  private AbsLogProcessJob absLogProcessJob;
  private String processName;

  public AbsLogProcessJobPart() {
    super();
  }

  public AbsLogProcessJob getAbsLogProcessJob() {
    return absLogProcessJob;
  }

  public void setAbsLogProcessJob(AbsLogProcessJob absLogProcessJob) {
    this.absLogProcessJob = absLogProcessJob;
  }

  public String getProcessName() {
    return processName;
  }

  public void setProcessName(String processName) {
    this.processName = processName;
  }

  public void fillDefaultValues() {
    absLogProcessJob = null;
    processName = null;
  }
}
