package obvatia.forms;

import obvatia.bl.IServerMgr;

/**
 * The main window of the remote server console, which administers an application server that runs
 * in another process. This program's console always runs in the server's own process
 * (FrameServer.isRemoteServer() is false), so no remote server is connected here.
 */
public class MainUI {

  /** The manager of the application server that the remote console is connected to; none here. */
  private static IServerMgr serverManager = null;

  /**
   * @return the manager of the application server that the remote console administers
   */
  public static IServerMgr getServerManager() {
    return serverManager;
  }
}
