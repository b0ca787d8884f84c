package obvatia.bl.session;
import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.Batch;
import obvatia.bl.scan.BatchJob;
import obvatia.callback.CallbackManager;
import obvatia.callback.ICallbackManager;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.DatabaseLogging;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ImportShuttleProcessException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.IHeartBeat;
import obvatia.loadbalancer.ILoadBalancerSlave;
import obvatia.loadbalancer.IPlantProcess;
import obvatia.proxy.IAppServerMgr;
import obvatia.proxy.IRemoteBridge;
import obvatia.rmi.ABSUnicastRemoteObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.Holder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.naming.Context;

import org.apache.log4j.Logger;

public class AppServer extends ABSUnicastRemoteObject
        implements IAppServer, IAppServerCommon, IRemoteBridge, IAppServerMgr {
    
    private static final Logger log = Logger.getLogger(AppServer.class);    

    private int serverLogLevel;
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    private transient Context context = null;
    private transient List<Session> allSessions = Collections.synchronizedList(new ArrayList<>());

    private static transient Session serverSession = null;

    private String hostName;
    private int serverPort;

    private ApplicationServer registeredDBObject;

    private transient IServerMgr serverManager;
    
    private transient Transaction transactionForDBLogging;
    private transient ILoadBalancerSlave loadBalancer;
    
    private Timestamp serverShutDownTime = null;
    
    private String databaseSettingsCode  = null;
    private String databaseSettingsServerLanCode = null;
    private String databaseSettingsMenuLanCode = null;
    private int databaseSettingsReferenceYear = 0;
    private int databaseSettingsReferenceWeek = 0;
    private String databaseSettingsABSHomePage = "www.homepage.example";
    private boolean databaseSettingsOverAllUniqueGarmentID = false;
    private String databaseSettingsLocale = null;
    private String databaseSettingsTimeZone = null;
    private String databaseSettingsEnvironmentName = null;
    private String databaseSettingsTablespaceName = null;
    private String databaseSettingsDataTblspaceName = null;
    private String databaseSettingsEnvironmentStage = null;
    
    private boolean scansLoggingEnabled = false;
    private Locale customerLocale = null;
    
    private static final ThreadLocal<LinkedList<Holder<Session>>> CURRENT_SESSION=new ThreadLocal<LinkedList<Holder<Session>>>()
            {
                @Override
                protected LinkedList<Holder<Session>> initialValue() {
                    return new LinkedList<Holder<Session>>();
                }
            };

    public boolean hasOneOfModules(String... modules) {
        try {
            String plantCode = getCurrentSession().getCurrentBusinessUnit().getPlant().getCode();
            switch (serverManager.checkOneOfTheModulesAvailability(plantCode, modules)) {
                case 1:
                    ExceptionHandlerServer.addToLogOnly(
                            "Modules " + Arrays.toString(modules) + " for plant " + plantCode + " is expired!");
                    break;
                case 0:

                    return true;
                default:
                    return false;
            }
        }catch (Exception ex){
            ExceptionHandlerServer.handleWithLogOnly(ex,"");
        }
        return false;
    }

    public int isExpiredModule(String plantCode, String moduleCode) throws ServerArchipelException {
        int result = serverManager.checkForModuleAvailability(plantCode, moduleCode);
        if (result >= 0){
            return result;
        }
        return -1;
    }

    public String getModuleValue(String moduleCode) {
        try {
            BusinessUnit businessUnit = getCurrentSession().getCurrentBusinessUnit();
            if (businessUnit == null){
                return "";
            }
            return serverManager.getModuleValue(businessUnit.getPlant().getCode(), moduleCode);
        }catch (Exception ex){
            ExceptionHandlerServer.handleWithLogOnly(ex,"");
        }
        return "";
    }

    public String getModuleValueForPlant(String plantCode, String moduleCode) {
        try {
            return serverManager.getModuleValue(plantCode, moduleCode);
        }catch (Exception ex){
            ExceptionHandlerServer.handleWithLogOnly(ex,"");
        }
        return "";
    }
    
    public SoundConfiguration getSoundConfiguration(long id) throws ServerArchipelException {
        doCheck();
        return callInServerSession(
                mgr -> _lambda$getSoundConfiguration$23(id, mgr));
    }
    
    public void storeFixedInfoPredefinedReport() throws ServerArchipelException {
        runInServerSession(
                mgr -> _lambda$storeFixedInfoPredefinedReport$24(mgr));
    }
    
    public long getResultSqlCount(String sqlCountStatement) throws ServerArchipelException {
        doCheck();
        return callInServerSession(mgr -> _lambda$getResultSqlCount$25(sqlCountStatement, mgr));
    }

    public ArrayList<String> getDatabaseSettingsLocaleAndTimezone() {
        ArrayList<String> result = new ArrayList<String>(2);
        result.add(databaseSettingsLocale);
        result.add(databaseSettingsTimeZone);
        return result;
    }

    public void fillTimezoneInPlantTable(String timezone) throws ServerArchipelException {
        runInServerSession(mgr -> _lambda$fillTimezoneInPlantTable$26(timezone, mgr));
    }
    
    public void loadDatabaseSettings() throws ServerArchipelException {
        try {
            DatabaseSettings databaseSettings = callInServerSession(
                    mgr -> _lambda$loadDatabaseSettings$27(mgr));
            databaseSettingsCode = databaseSettings.getDatabaseSettingsCode();
            databaseSettingsServerLanCode = databaseSettings.getDatabaseSettingsServerLanCode();
            databaseSettingsMenuLanCode = databaseSettings.getDatabaseSettingsMenuLanCode();
            databaseSettingsReferenceYear = databaseSettings.getDatabaseSettingsReferenceYear();
            databaseSettingsReferenceWeek = databaseSettings.getDatabaseSettingsReferenceWeek();
            databaseSettingsABSHomePage = databaseSettings.getDatabaseSettingsABSHomePage();
            databaseSettingsOverAllUniqueGarmentID = databaseSettings.isDatabaseSettingsOverAllUniqueGarmentID();
            databaseSettingsLocale = databaseSettings.getDatabaseSettingsLocale();
            databaseSettingsTimeZone = databaseSettings.getDatabaseSettingsTimeZone();
            databaseSettingsEnvironmentName = databaseSettings.getDatabaseSettingsEnvironmentName();
            databaseSettingsTablespaceName = databaseSettings.getDatabaseSettingsTablespaceName();
            databaseSettingsDataTblspaceName = databaseSettings.getDatabaseSettingsDataTblspaceName();
            databaseSettingsEnvironmentStage = databaseSettings.getDatabaseSettingsEnvironmentStage();
            scansLoggingEnabled = databaseSettings.isScansLoggingEnabled();
            customerLocale = databaseSettings.getCustomerLocale();
        } catch (ServerArchipelException ex) {
            ExceptionHandlerServer.handle(ex, " ");
        }
    }

    public void updateDBLoggingSettings() {
        log.info("UpdateDBLoggingSettings started");
        DatabaseSettingsLoggingInfo dsli = retrieveDatabaseLoggingSettings();
        DatabaseLogging dli = Main.getBean(DatabaseLogging.class);
        dli.setDatabaseSettingsLoggingInfo(dsli);
        log.info("UpdateDBLoggingSettings completed");
    }

    public DatabaseSettingsLoggingInfo retrieveDatabaseLoggingSettings() {
        DatabaseSettingsLoggingInfo dli = null;
        try {
            dli = callInServerSession(
                    mgr -> _lambda$retrieveDatabaseLoggingSettings$28(mgr));
        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Error reading Database(Logging)Settings!");
        }
        return dli;
    }

    public void updateDatabaseLoggingSettings(DatabaseSettingsLoggingInfo dsli) {
        try {
            runInServerSession(mgr -> _lambda$updateDatabaseLoggingSettings$29(dsli, mgr));
        } catch (ServerArchipelException ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error updating Database(Logging)Settings!");
        }
        DatabaseLogging databaseLogging = Main.getBean(DatabaseLogging.class);
        databaseLogging.setDatabaseSettingsLoggingInfo(dsli);
    }
    
    
    public int getServerSelfTestStatus() {
        return ServerMgr.getInstance().getSelfTestStatus();
    }
    
    public void testDatabaseConnection() throws Exception {
        ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
        try {
            startNestedSession(serverSession);
            applicationAccessMgr.testDatabaseConnection();
        }
        finally {
            endNestedSession();
        }
    }
    
    public String getCompanyShortName() {
        return databaseSettingsCode;
    }

    public String getCompanyCodeAndLanguage(){
        return databaseSettingsCode + databaseSettingsMenuLanCode;
    }
    
    private Session createServerSession() throws ServerArchipelException {

        SysUserProfile serverSysUserProfile = new SysUserProfile();
        serverSysUserProfile.fillDefaultValues();
        serverSysUserProfile.setSingleTaskSysUser(false);
        // temporary ID, replaced below by the first system user's ID
        serverSysUserProfile.setID(0L);
        serverSysUserProfile.setName("Server");
        serverSysUserProfile.setServerSession(true);
        Session session = new Session(10001L, serverSysUserProfile, false, new Workstation(), "127.0.0.1", 0);
        if (CURRENT_SESSION.get().isEmpty())
            startSession(session);

        ApplicationAccessMgr mgr = Main.getBean(ApplicationAccessMgr.class);
        serverSysUserProfile.setID(((ApplicationAccessMgr) mgr).getFirstSysUserID().getID());
        session.setCurrentLanguage(mgr.getLanguageFromHiddenTable(databaseSettingsServerLanCode));

        session.setType(SessionType.FULL_TASK);
        return session;
    }

    public Session createSessionForLogin(
            long sessionID,
            SysUserProfile userProfile,
            boolean conversion,
            Workstation workstation,
            String ipAddress,
            int portClient) {
        return new Session(sessionID, userProfile, conversion, workstation, ipAddress, portClient);
    }

    private void doCheck() {
        if (context == null) {
            throw new AppServerStoppedException();
        }
    }

    public void setTransactionForDBLogging(Transaction transactionForDBLogging) {
        this.transactionForDBLogging = transactionForDBLogging;
    }

    public Transaction getTransactionForDBLogging() {
        return transactionForDBLogging;
    }

    @Override
    public IHeartBeat startProcess(Timestamp startedTime, IPlantProcess pp, boolean startedFromClient) throws ServerArchipelException {
        if (!isNewSchedulingMechanism()) {
            return null;
        }
        return loadBalancer != null ? loadBalancer.startProcess(startedTime,pp,startedFromClient) : null;
    }

    @Override
    public IHeartBeat killProcess(long plantProcessId) {
        if (!isNewSchedulingMechanism()) {
            return null;
        }
        IHeartBeat hb = loadBalancer != null ? loadBalancer.killProcess(plantProcessId) : null;
        try {
            startNestedSession(serverSession);

            PlantProcess plantProcess = callInServerSession(
                    mgr -> _lambda$killProcess$30(plantProcessId, mgr));
            refreshServerProcess(plantProcess, 'U');
        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        } finally {
            endNestedSession();
        }
        return hb;
    }

    @Override
    public IHeartBeat retrieveSlaveHeartBeat(IHeartBeat masterHeartBeat) {
        if (!isNewSchedulingMechanism()) {
            return null;
        }
        return loadBalancer != null ? loadBalancer.getSlaveHeartBeat(masterHeartBeat) : null;
    }

    private void refreshAppicationServerInfo() {
        try {

            ApplicationServer as = callInServerSession(
                    mgr -> _lambda$refreshAppicationServerInfo$31(mgr));

            as.setServerName(hostName.toUpperCase());
            as.setServerPort(serverPort);
            as.setServerKey(registeredDBObject.getServerKey());
            registeredDBObject = as;
        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        }
    }

    public boolean tryToBecomeMaster(long clusterId) {
        try {

            return callInServerSession(
                    mgr -> _lambda$tryToBecomeMaster$32(clusterId, mgr));
        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
            return Boolean.FALSE;
        }
    }

    public ILoadBalancerSlave getLoadBalancer() {
        return loadBalancer;
    }

    public Timestamp getServerShutDownTime() {
        try {
            serverShutDownTime = callInServerSession(
                    mgr -> _lambda$getServerShutDownTime$33(mgr));
            
        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        }
        return serverShutDownTime;
    }

    public void checkIfBatchJobIsLockedByAnotherSession(
            BatchJob bj, Session excludeSession) throws ServerArchipelException {

        Iterator<Session> it = allSessions.iterator();

        while (it.hasNext()) {
            Session session = (Session) it.next();
            if (session.getObjectID() != excludeSession.getObjectID()) {
                if (session.getCurrentBatchJob() != null) {
                    if (session.getCurrentBatchJob().getID() == bj.getID() && !session.getWorkstationCode().equals(bj.getUseAtWorkstation())) {
                        throw new ServerArchipelException(res.getString("msgBatchJobLocked") + " " + session.getObjectID() + " " + res.getString("msgErrUser") + session.getSysUserProfile().getName());
                    }
                }
            }
        }
    }

    public boolean isBatchJobLockedByAnotherSession(BatchJob bj, Session excludeSession) {
        Iterator<Session> it = allSessions.iterator();

        while (it.hasNext()) {
            Session session = (Session) it.next();
            if (session.getObjectID() != excludeSession.getObjectID()) {
                if (session.getCurrentBatchJob() != null) {
                    if (session.getCurrentBatchJob().getID() == bj.getID()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public ArrayList<BatchJob> getBatchJobLockedByAnotherSession(Session excludeSession) {
        Iterator<Session> it = allSessions.iterator();
        ArrayList<BatchJob> batches = new ArrayList<BatchJob>();

        while (it.hasNext()) {
            Session session = (Session) it.next();
            if (session.getObjectID() != excludeSession.getObjectID()) {
                if (session.getCurrentBatchJob() != null) {
                    batches.add(session.getCurrentBatchJob());
                }
            }
        }
        return batches;
    }

    public boolean isDatabaseSettingsOverAllUniqueGarmentID() {
        return databaseSettingsOverAllUniqueGarmentID;
    }

    public boolean checkForInternalProcessingBU(String currentPlant) throws ServerArchipelException {
        if (!isDatabaseSettingsOverAllUniqueGarmentID() || !getInstance().hasModuleForPlant(currentPlant, "INTERNALCALC")) {
            return false;
        }

        return true;
    }
    
    public void setServerLogLevel(int serverLogLevelx) {
        this.serverLogLevel = serverLogLevelx;
    }
    
    public int getServerLogLevel() {
        return this.serverLogLevel;
    }
    
    public boolean isBatchAddLocked(Session excludeSession) {
        Iterator<Session> it = allSessions.iterator();
        while (it.hasNext()) {
            Session session = (Session) it.next();
            if (session.getObjectID() != excludeSession.getObjectID()) {
                if (session.isLockedAddBatch() && session.getCurrentBusinessUnit().getID() == excludeSession.getCurrentBusinessUnit().getID()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public void setBatchAddLocked(Session session, Batch masterBatch, boolean lock) throws ServerArchipelException {
        session.setLockedAddBatch(masterBatch, lock);
    }

    public void setAddedBatch(Session session, Batch b, Batch mb) throws ServerArchipelException {
        session.setAddedBatch(b, mb);
    }

    public Batch getAddedBatchByAnotherSession(Session excludeSession) {
        return getAddedBatchByAnotherSession(excludeSession, null);
    }

    public Batch getAddedBatchByAnotherSession(Session excludeSession, Batch forBulkMaster) {
        Iterator<Session> it = allSessions.iterator();
        while (it.hasNext()) {
            Session session = (Session) it.next();
            if (session.getObjectID() != excludeSession.getObjectID()) {
                if (session.getAddedBatch() != null
                        && (forBulkMaster == null
                        || (session.getAddedBatch().getBulkMasterBatch() != null
                        && session.getAddedBatch().getBulkMasterBatch().getID() == forBulkMaster.getID()))) {
                    return session.getAddedBatch();
                }
            }
        }
        return null;
    }
    
    public void setRptSoilLocked(Session session, boolean lockRpt) throws ServerArchipelException {
        session.setLockedRptSoil(lockRpt);
    }
    
    public boolean isRptSoilLocked(Session excludeSession) {
        Iterator<Session> it = allSessions.iterator();
        while (it.hasNext()) {
            Session session = (Session) it.next();
            if (session.getObjectID() != excludeSession.getObjectID()) {
                if (session.isLockedRptSoil()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public ICallbackManager getCallbackManager() {
        return CallbackManager.getInstance();
    }
    
    public boolean hasInvoiceSubscriptions(String plantCode) throws ServerArchipelException {
        return hasModuleForPlant(plantCode, "BDE") || hasModuleForPlant(plantCode, "CORRECTIONSINVOICESINADVANCE");
    }

    public Session getSessionByWorkStation(String code) {
        for (Session session : allSessions) {
            Workstation wks = session.getWorkstation();
            if (wks != null && wks.getCode().equals(code)) {
                return session;
            }
        }
        return null;
    }

    public boolean isUseWebServices() {
       if (databaseSettingsCode != null && ("BNL".equals(databaseSettingsCode) || "BDE".equals(databaseSettingsCode))) {
            return true;
        }
        else {
            return false;
        }
    }

    public void registerImportProcessForBusinessUnit(Session userSession, long businessUnitID) throws ServerArchipelException {
        if (allSessions == null) {
            return;
        }
        Iterator<Session> it = allSessions.iterator();
        while (it.hasNext()) {
            Session session = (Session) it.next();
            if (session.getLockedImportBusinessUnitID() == businessUnitID) {
                throw new ImportShuttleProcessException("");
            }
        }
        userSession.setLockedImportBusinessUnitID(businessUnitID);
    }
    
    public boolean isBUCodeFromLST(String buCode) {
        if ("2430".equals(buCode) || "2440".equals(buCode)
                || "3210".equals(buCode) || "3610".equals(buCode)
                || "3910".equals(buCode) || "8600".equals(buCode)
                || "8700".equals(buCode) || "8900".equals(buCode)
                || "8400".equals(buCode) || "8300".equals(buCode)
                || "7410".equals(buCode) || "2630".equals(buCode)
                || "3440".equals(buCode) || "7440".equals(buCode)
                || "7450".equals(buCode)) {
            return true;
        } 
        else return false;
    }

    public HashMap<Long,ReportServerCluster> buildListOfReportServers() throws ServerArchipelException {
        return callInServerSession(
                mgr -> _lambda$buildListOfReportServers$34(mgr));
    }
    
    public long testOverhead() {
        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        return endTime-startTime;
    }
    
    
    public boolean isSnmpAgentEnabled() {
        boolean bool = false;
        try {
            bool = ServerMgr.getInstance().isSnmpAgentEnabled();
        }
        catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
            bool = false;
        }
        return bool;
    }


    public boolean isEnterpriseModeEnabled() {
        boolean bool = false;
        try {
            bool = ServerMgr.getInstance().isEnterpriseModuleEnabled();
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
            bool = false;
        }
        return bool;
    }
}
