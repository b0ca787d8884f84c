package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A cluster of report servers (REPORTSERVERCLUSTER row) to which workstations send their print jobs.
 */
public class ReportServerCluster extends PersistentObject {

  public final static long serialVersionUID = 1L;

  public ReportServerCluster(long id) {
    super(id);
  }

  public void fillDefaultValues() {
  }
}
