package obvatia.proxy;

import obvatia.bl.IHelperMgr;
import obvatia.bl.applicationaccess.IApplicationAccessMgr;
import obvatia.bl.applicationaccess.IConfigurationMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.billing.ISoilCountMgr;
import obvatia.bl.contract.IContractMgr;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.delivery.IDeliveryMgr;
import obvatia.bl.delivery.IStockCountingMgr;
import obvatia.bl.garment.IGarmentMgr;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.IPWBMgr;
import obvatia.bl.scan.IScanMgr;
import obvatia.bl.session.UserSession;
import obvatia.diagnostics.aspectj.AspectUtils;
import obvatia.diagnostics.aspectj.OurLogger;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.IPrintingApiMgr;
import obvatia.util.ABSSettings;
import obvatia.util.ExceptionHandler;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.rmi.registry.LocateRegistry;

import com.healthmarketscience.rmiio.RemoteInputStreamClient;

/**
 * The client's way to the application server: it looks up the server's RemoteBridge over RMI,
 * logs in, and hands out the managers, whose calls travel as RemoteInvocation to the server.
 */
public class ProxyAppServer {

    public static final String CLIENT_VERSION = "1.00.00";

    private static ProxyAppServer instance = null;

    private IRemoteBridge bridge;
    private UserSession userSession;

    private ProxyAppServer() {
    }

    public static synchronized ProxyAppServer getInstance() {
        if (instance == null)
            instance = new ProxyAppServer();
        return instance;
    }

    /**
     * Looks up the application server's RemoteBridge in the RMI registry on host and port.
     */
    public void connect(String host, int port) throws Exception {
        bridge = (IRemoteBridge) LocateRegistry.getRegistry(host, port).lookup("RemoteBridge");
    }

    /**
     * Logs the user in at the workstation; the session's business unit becomes the client's.
     */
    public UserSession login(String userName, String password, String stationNumber) throws Exception {
        userSession = getAppServerMgr().login(userName, password, false, stationNumber,
                InetAddress.getLocalHost().getHostAddress(), 0, CLIENT_VERSION, false);
        ABSSettings.setCurrentBusinessUnit(userSession.getCurrentBusinessUnit());
        return userSession;
    }

    public void logout() {
        if (userSession != null) {
            String uuid = userSession.getSessionUUID();
            userSession = null;
            ABSSettings.setCurrentBusinessUnit(null);
            getAppServerMgr().logout(uuid);
        }
    }

    public UserSession getUserSession() {
        return userSession;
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
            long begin = System.currentTimeMillis();
            try {
                return bridge.invoke(new RemoteInvocation(uuid, managerInterface, method, args)).recreate();
            } finally {
                // the trace of a diagnostics run
                if (AspectUtils.isEnabled())
                    OurLogger.log(managerInterface.getSimpleName() + "." + method.getName() + " "
                            + (System.currentTimeMillis() - begin) + " ms");
            }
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

    public IDeliveryMgr getDeliveryMgr() {
        return getManager(IDeliveryMgr.class);
    }

    public ISoilCountMgr getSoilCountMgr() {
        return getManager(ISoilCountMgr.class);
    }

    public ICustomerMgr getCustomerMgr() {
        return getManager(ICustomerMgr.class);
    }

    public IScanMgr getScanMgr() {
        return getManager(IScanMgr.class);
    }

    public IGarmentMgr getGarmentMgr() {
        return getManager(IGarmentMgr.class);
    }

    public IContractMgr getContractMgr() {
        return getManager(IContractMgr.class);
    }

    public IStockCountingMgr getStockCountingMgr() {
        return getManager(IStockCountingMgr.class);
    }

    public IPlantMgr getPlantMgr() {
        return getManager(IPlantMgr.class);
    }

    public IConfigurationMgr getConfigurationMgr() {
        return getManager(IConfigurationMgr.class);
    }

    public IPWBMgr getPWBMgr() {
        return getManager(IPWBMgr.class);
    }

    public IHelperMgr getHelperMgr() {
        return getManager(IHelperMgr.class);
    }

    public IPrintingApiMgr getPrintingApiMgr() {
        return getManager(IPrintingApiMgr.class);
    }

    private static Plant getCurrentPlant() {
        BusinessUnit businessUnit = ABSSettings.getCurrentBusinessUnit();
        return businessUnit == null ? null : businessUnit.getPlant();
    }

    /**
     * @return whether the module is licensed for the plant of the user's business unit
     */
    public boolean hasModule(String moduleCode) {
        Plant plant = getCurrentPlant();
        return plant != null && hasModuleForPlant(plant.getCode(), moduleCode);
    }

    public boolean hasModuleForPlant(String plantCode, String moduleCode) {
        return getAppServerMgr().hasModuleForPlant(plantCode, moduleCode);
    }

    public String getModuleValue(String moduleCode) {
        Plant plant = getCurrentPlant();
        return plant == null ? null : getModuleValueForPlant(plant.getCode(), moduleCode);
    }

    public String getModuleValueForPlant(String plantCode, String moduleCode) {
        return getAppServerMgr().getModuleValueForPlant(plantCode, moduleCode);
    }

    public Object getSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        return getAppServerMgr().getSettingValue(plant, settingName);
    }

    /**
     * @return the integer setting of the user's plant; -1 when the setting is missing or isn't an
     *         integer, as the server gives it
     */
    public int getIntegerSettingValue(String settingName) {
        try {
            return getAppServerMgr().getIntSettingValue(getCurrentPlant(), settingName);
        } catch (ServerArchipelException ex) {
            ExceptionHandler.handleWithLogOnly(ex, "Setting " + settingName);
            return -1;
        }
    }

    /**
     * @return the boolean setting of the user's plant; false when the server can't give it
     */
    public boolean getBooleanSettingValue(String settingName) {
        try {
            return getAppServerMgr().getBooleanSettingValue(getCurrentPlant(), settingName);
        } catch (ServerArchipelException ex) {
            ExceptionHandler.handleWithLogOnly(ex, "Setting " + settingName);
            return false;
        }
    }

    /**
     * @return the text setting of the user's plant; null when the server can't give it
     */
    public String getStringSettingValue(String settingName) {
        try {
            return getAppServerMgr().getStringSettingValue(getCurrentPlant(), settingName);
        } catch (ServerArchipelException ex) {
            ExceptionHandler.handleWithLogOnly(ex, "Setting " + settingName);
            return null;
        }
    }

    /**
     * @return the number setting of the user's plant; null when the server can't give it
     */
    public Float getFloatSettingValue(String settingName) {
        try {
            return getAppServerMgr().getFloatSettingValue(getCurrentPlant(), settingName);
        } catch (ServerArchipelException ex) {
            ExceptionHandler.handleWithLogOnly(ex, "Setting " + settingName);
            return null;
        }
    }

    /**
     * @return whether the user's plant keeps the setting's default value; false when the server
     *         can't tell
     */
    public boolean isSettingUsedAsDefault(String settingName) {
        try {
            return getAppServerMgr().isSettingUsedAsDefault(getCurrentPlant(), settingName);
        } catch (ServerArchipelException ex) {
            ExceptionHandler.handleWithLogOnly(ex, "Setting " + settingName);
            return false;
        }
    }

    /**
     * @return whether the user's plant invoices through route settlement (setting SETTLEMENTACTIVE)
     */
    public boolean isSettlementActive() {
        return getBooleanSettingValue("SETTLEMENTACTIVE");
    }

    public String getSysUserName(long sysUserID) {
        return getAppServerMgr().getSysUserName(sysUserID);
    }

    public long getCurrentSysUserID() {
        return getSysUserProfile().getID();
    }

    public SysUserProfile getSysUserProfile() {
        return userSession.getSysUserProfile();
    }

    public String getCompanyShortName() {
        return getAppServerMgr().getCompanyShortName();
    }

    public String getDatabaseCode() {
        return getAppServerMgr().getDatabaseCode();
    }

    /**
     * Copies a file of the server to a file of this computer.
     */
    public void getFile(String pathOnServer, String localPath) throws Exception {
        try (InputStream in = RemoteInputStreamClient.wrap(getAppServerMgr().getFile(pathOnServer))) {
            Files.copy(in, Paths.get(localPath), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
