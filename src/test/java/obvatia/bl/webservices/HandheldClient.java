package obvatia.bl.webservices;

import java.lang.reflect.Method;
import java.rmi.registry.LocateRegistry;
import obvatia.bl.TestServer;
import obvatia.bl.session.UserSession;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.MobileRequestDTO;
import obvatia.forms.billing.RouteStatusControlTable;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.IAppServerMgr;
import obvatia.proxy.IRemoteBridge;
import obvatia.proxy.RemoteInvocation;
import obvatia.swing.table.IABSTableModel;

/**
 * Stands in for a handheld app: logs its user in through the application server's bridge and sends
 * the app's requests to a service, each a RemoteInvocation in the user's session.
 */
final class HandheldClient {

  private final IRemoteBridge bridge;
  private String sessionUUID;

  HandheldClient(int port) throws Exception {
    bridge = (IRemoteBridge) LocateRegistry.getRegistry("localhost", port).lookup("RemoteBridge");
  }

  /**
   * @return the device of user ADMIN (password admin) at workstation HH26, with the app's version
   *         and plant
   */
  static DTOMobileDeviceInfo device(String appVersion, String plantCode) {
    DTOMobileDeviceInfo device = new DTOMobileDeviceInfo();
    device.setSystemUser("ADMIN");
    device.setPassword("admin");
    device.setDeviceId("HH26");
    device.setAppVersion(appVersion);
    device.setPlantCode(plantCode);
    device.setUuid("3f2a9c1e-5b7d-4e21-9a0c-26b1a7c4d9e8");
    return device;
  }

  UserSession login(DTOMobileDeviceInfo device) throws Throwable {
    Method login = IAppServerMgr.class.getMethod("loginMobileUser", DTOMobileDeviceInfo.class);
    UserSession session = (UserSession) bridge.invoke(new RemoteInvocation(null, IAppServerMgr.class, login, new Object[] {device}))
        .recreate();
    sessionUUID = session.getSessionUUID();
    return session;
  }

  void logout() throws Throwable {
    Method logout = IAppServerMgr.class.getMethod("logout", String.class);
    bridge.invoke(new RemoteInvocation(null, IAppServerMgr.class, logout, new Object[] {sessionUUID})).recreate();
  }

  /**
   * Sends a request to the service's operation of that name, as the app does.
   */
  @SuppressWarnings("unchecked")
  <T> T call(Class<?> service, String operation, MobileRequestDTO request) throws Throwable {
    Method method = service.getMethod(operation, request.getClass());
    return (T) bridge.invoke(new RemoteInvocation(sessionUUID, service, method, new Object[] {request})).recreate();
  }

  /**
   * Sends a call with the arguments to the service's operation of that name and parameter types.
   */
  @SuppressWarnings("unchecked")
  <T> T call(Class<?> service, String operation, Class<?>[] parameterTypes, Object... arguments) throws Throwable {
    Method method = service.getMethod(operation, parameterTypes);
    return (T) bridge.invoke(new RemoteInvocation(sessionUUID, service, method, arguments)).recreate();
  }

  /**
   * @return the values of these columns in the route's row of today's route status control, as the
   *         administrator logged in to the server on this port sees them
   */
  static Object[] routeStatusControlColumns(int port, int routeNumber, int... columns) throws Exception {
    TestServer.login(port);
    try {
      IABSTableModel routes = new RouteStatusControlTable(0).getTableModel();
      int row = 0;
      while (!Integer.valueOf(routeNumber).equals(routes.getValueAt(row, 2)))
        row++;
      Object[] values = new Object[columns.length];
      for (int i = 0; i < columns.length; i++)
        values[i] = routes.getValueAt(row, columns[i]);
      return values;
    } finally {
      ProxyAppServer.getInstance().logout();
    }
  }
}
