package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A server that can belong to an application server cluster; the cluster is null while it belongs
 * to none.
 */
public abstract class AppServerClusterContent extends PersistentObject {

  public final static long serialVersionUID = 1L;

  private AppServerCluster appServerCluster;

  public AppServerClusterContent() {
    super();
  }

  public AppServerClusterContent(long id) {
    super(id);
  }

  public AppServerCluster getAppServerCluster() {
    return appServerCluster;
  }

  public void setAppServerCluster(AppServerCluster appServerCluster) {
    this.appServerCluster = appServerCluster;
  }
}
