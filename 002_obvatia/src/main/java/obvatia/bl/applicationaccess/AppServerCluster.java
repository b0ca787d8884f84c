package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A cluster of application servers (APPSERVERCLUSTER row): its servers share the plant processes
 * assigned to the cluster, and the one marked as master runs them.
 */
public class AppServerCluster extends PersistentObject {

  public final static long serialVersionUID = 1L;

  /** The code by which the screens show the cluster. */
  private String code;

  public AppServerCluster(long id) {
    super(id);
  }

  public void fillDefaultValues() {
    code = null;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }
}
