package obvatia.proxy;

import obvatia.bl.IHelperMgr;
import obvatia.bl.applicationaccess.IApplicationAccessMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.contract.IContractMgr;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.UserSession;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.IPrintingApiMgr;
import obvatia.x.util.AppClient;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.rmi.registry.LocateRegistry;

/**
 * A web client's way to the application server, one for each web session: like ProxyAppServer it
 * looks up the server's RemoteBridge over RMI, logs in and hands out the managers, whose calls
 * travel as RemoteInvocation to the server in the user's session. As one web host serves many
 * users, each proxy keeps its own session and business unit.
 */
public class WebClientProxyAppServer implements Serializable {

    public final static long serialVersionUID = 1L;

    private IRemoteBridge bridge;
    private UserSession userSession;
    private BusinessUnit currentBusinessUnit;

    /**
     * @param appClient where the application server is
     * @param connect whether the server's RemoteBridge is looked up now
     */
    public WebClientProxyAppServer(AppClient appClient, boolean connect) throws Exception {
        if (connect)
            bridge = (IRemoteBridge) LocateRegistry.getRegistry(appClient.getAppServerHost(), appClient.getAppServerPort())
                    .lookup("RemoteBridge");
    }

    /**
     * Logs the user of a web client in at the workstation, which becomes the user's current
     * workstation (preference CURRENT_WORKSTATION).
     * @param uniqueClient the number of the web client on this host, which tells its session apart
     *        from the other web clients' sessions from the same address
     */
    public UserSession loginABSWeb(String userName, String password, String stationNumber, int uniqueClient) throws Exception {
        userSession = getAppServerMgr().login(userName, password, false, stationNumber,
                InetAddress.getLocalHost().getHostAddress(), uniqueClient, ProxyAppServer.CLIENT_VERSION, false);
        currentBusinessUnit = userSession.getCurrentBusinessUnit();
        getApplicationAccessMgr().saveSystemUserPreference("CURRENT_WORKSTATION", String.valueOf(userSession.getWorkstation().getID()));
        return userSession;
    }

    public void logout() {
        if (userSession != null) {
            String uuid = userSession.getSessionUUID();
            userSession = null;
            currentBusinessUnit = null;
            getAppServerMgr().logout(uuid);
        }
    }

    public UserSession getUserSession() {
        return userSession;
    }

    public SysUserProfile getSysUserProfile() {
        return userSession.getSysUserProfile();
    }

    /**
     * Makes the business unit the one the user works in, here and as the user's preference
     * CURRENT_BU on the server.
     */
    public void setCurrentBusinessUnit(BusinessUnit businessUnit) throws ServerArchipelException {
        currentBusinessUnit = businessUnit;
        getApplicationAccessMgr().saveSystemUserPreference("CURRENT_BU", String.valueOf(businessUnit.getID()));
    }

    /**
     * @return the manager whose calls run on the server in the user's session; calls of the
     *         application server's own interface travel without a session
     */
    @SuppressWarnings("unchecked")
    private <T> T getManager(Class<T> managerInterface) {
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class)
                return method.invoke(this, args);
            if (bridge == null)
                throw new ServerArchipelException("Not connected to the application server");
            String uuid = managerInterface == IAppServerMgr.class || userSession == null ? null
                    : userSession.getSessionUUID();
            return bridge.invoke(new RemoteInvocation(uuid, managerInterface, method, args)).recreate();
        };
        return (T) Proxy.newProxyInstance(managerInterface.getClassLoader(), new Class<?>[] {managerInterface}, handler);
    }

    public IAppServerMgr getAppServerMgr() {
        return getManager(IAppServerMgr.class);
    }

    public IApplicationAccessMgr getApplicationAccessMgr() {
        return getManager(IApplicationAccessMgr.class);
    }

    public IBillingMgr getBillingMgr() {
        return getManager(IBillingMgr.class);
    }

    public IContractMgr getContractMgr() {
        return getManager(IContractMgr.class);
    }

    public IHelperMgr getHelperMgr() {
        return getManager(IHelperMgr.class);
    }

    public IPrintingApiMgr getPrintingApiMgr() {
        return getManager(IPrintingApiMgr.class);
    }

    /**
     * @return whether the module is licensed for the plant of the user's business unit
     */
    public boolean hasModule(String moduleCode) {
        return currentBusinessUnit != null && currentBusinessUnit.getPlant() != null
                && getAppServerMgr().hasModuleForPlant(currentBusinessUnit.getPlant().getCode(), moduleCode);
    }

    /**
     * @return the integer setting of the plant of the user's business unit
     */
    public int getIntegerSettingValue(String settingName) throws ServerArchipelException {
        return getAppServerMgr().getIntSettingValue(currentBusinessUnit.getPlant(), settingName);
    }
}
