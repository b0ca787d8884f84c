package obvatia.bl.applicationaccess;

import obvatia.loadbalancer.IApplicationServer;

/**
 * A registered application server (APPLICATIONSERVER row): its host name and RMI port, the hardware
 * key of its machine and the cluster it belongs to.
 */
public class ApplicationServer extends AppServerClusterContent implements IApplicationServer {

  public final static long serialVersionUID = 1L;

  /** Host name, upper case. */
  private String serverName;
  private int serverPort;
  /** Hardware key of the server's machine, given at registration. */
  private String serverKey;

  public ApplicationServer() {
    super();
  }

  public ApplicationServer(long id) {
    super(id);
  }

  public void fillDefaultValues() {
    serverName = null;
    serverPort = 0;
    serverKey = null;
    setAppServerCluster(null);
  }

  public String getServerName() {
    return serverName;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  public int getServerPort() {
    return serverPort;
  }

  public void setServerPort(int serverPort) {
    this.serverPort = serverPort;
  }

  public String getServerKey() {
    return serverKey;
  }

  public void setServerKey(String serverKey) {
    this.serverKey = serverKey;
  }
}
