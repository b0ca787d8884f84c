package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * The log of one run of a process in the database (ABSLOGPROCESSJOB row): its lines go to
 * ABSLOGPROCESSJOBLINE, and, when the plant's log destination says so, to the run's log file as
 * well.
 */
public class AbsLogProcessJob extends PersistentObject {

  public final static long serialVersionUID = 1L;

  /** True when the run's log file is written besides the log lines in the database. */
  private boolean writeAlsoInFile;
  /** The workstation that started the run; null for a run of the server. */
  private Workstation workstation;
  /** The plant process of a scheduled run; null for a run started from a dialog. */
  private PlantProcess plantProcess;

  public AbsLogProcessJob(long id) {
    super(id);
  }

  public void fillDefaultValues() {
    writeAlsoInFile = false;
    workstation = null;
    plantProcess = null;
  }

  public boolean isWriteAlsoInFile() {
    return writeAlsoInFile;
  }

  public void setWriteAlsoInFile(boolean writeAlsoInFile) {
    this.writeAlsoInFile = writeAlsoInFile;
  }

  public void setWorkstation(Workstation workstation) {
    this.workstation = workstation;
  }

  public void setPlantProcess(PlantProcess plantProcess) {
    this.plantProcess = plantProcess;
  }
}
