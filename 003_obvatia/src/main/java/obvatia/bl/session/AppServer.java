package obvatia.bl.session;
import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.VersionDto;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.DialogUseLogKey;
import obvatia.bl.applicationaccess.DialogUseLogValue;
import obvatia.bl.applicationaccess.SystemSettingMin;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.uhf.IUhfMgr;
import obvatia.bl.webservices.mua.IMyUniformAssistantMgr;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionHelper;
import obvatia.dal.applicationaccess.IPDSystemSetting;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.scan.IPDAutomaticFlag;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.IApplicationServer;
import obvatia.loadbalancer.ILoadBalancerSlave;
import obvatia.loadbalancer.IPlantProcess;
import obvatia.loadbalancer.LoadBalancerMaster;
import obvatia.loadbalancer.LoadBalancerSlave;
import obvatia.loadbalancer.UpdateFailoverProcesses;
import obvatia.proxy.IAppServerMgr;
import obvatia.proxy.IRemoteBridge;
import obvatia.proxy.RemoteInvocation;
import obvatia.proxy.RemoteInvocationResult;
import obvatia.rmi.ABSUnicastRemoteObject;
import obvatia.spring.DependencyInjector;
import obvatia.util.ABSResourceBundle;
import obvatia.util.AbsThreadFactory;
import obvatia.util.Holder;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

public class AppServer extends ABSUnicastRemoteObject implements IAppServer, IAppServerCommon, IRemoteBridge,
        IAppServerMgr {

    private class TaskCleanUpReportParam extends TimerTask {
        @Override
        public void run() {
            try {
                AppServer.this.runInServerSession(mgr -> mgr.cleanUpReportParam());
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, null);
            }
        }
    }

    private class TaskUpdateDatabaseLoggingInfo extends TimerTask {
        @Override
        public void run() {
            try {
                startSession(serverSession);
                updateDBLoggingSettings();
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, null);
            } finally {
                endSession();
            }
        }
    }

    private static class ScheduledProcess {
        private TaskScheduledProcess process;
        private ScheduledExecutorService executor;

        public ScheduledProcess(TaskScheduledProcess process, ScheduledExecutorService executor) {
            this.process = process;
            this.executor = executor;
        }

        public ScheduledExecutorService getScheduledExecutorService() {
            return executor;
        }

        public TaskScheduledProcess getTaskScheduledProcess() {
            return process;
        }
    }

    private static final Logger log = Logger.getLogger(AppServer.class);

    private int serverLogLevel;
    private static final String SPACE = " ";
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
    private static AppServer appServer = null;

    private static final long MAX_SESSION_NUMBER = 10000;

    private transient Context context = null;

    private transient List<Session> allSessions = Collections.synchronizedList(new ArrayList<Session>());
    private static transient Session serverSession = null;

    private String hostName;
    private int serverPort;
    private int appConnTimeoutMin;
    private ApplicationServer registeredDBObject;

    private transient Timer timerServer = null;
    private transient TaskUpdateServerCache timerUpdateServerCache = null;
    private transient TaskCleanUpReportParam timerCleanUpReportParam = null;
    private transient TaskUpdateDatabaseLoggingInfo timerUpdateDatabaseLoggingInfo = null;
    private transient HashMap<Long, ScheduledProcess> scheduledProcesses = null;

    private transient IServerMgr serverManager;
    private transient Transaction transactionForDBLogging;
    private transient ILoadBalancerSlave loadBalancer;
    private long previousMasterApplicationServerId;
    private transient UpdateFailoverProcesses updateFailoverProcesses;
    private transient Thread updateFailoverProcessesThread;

    private Timestamp serverShutDownTime = null;

    private VersionDto dbVersion = null;
    private VersionDto serverApiVersion = null;
    private VersionDto patchServerApiVersion = null;
    private VersionDto serverCommonVersion = null;
    private VersionDto patchServerCommonVersion = null;
    private VersionDto serverImplVersion = null;
    private VersionDto patchServerImplVersion = null;
    private VersionDto resourcesVersion = null;
    private ArrayList<VersionDto> snmpVersion;
    private ArrayList<VersionDto> faxApiVersion;
    private ArrayList<VersionDto> mailApiVersion;
    private ArrayList<VersionDto> toolsVersion;
    private VersionDto oracleVersion = null;

    private int referenceYear = -1;
    private int referenceWeek = -1;
    private transient Hashtable<Long, String> sysUsersInfo = null;
    private static Hashtable<Plant, Hashtable<String, SystemSettingMin>> systemSettingsHT = null;
    private transient Hashtable<String, Hashtable<String, Long>> statusesHT = null;
    private transient Hashtable<Integer, Hashtable<Integer, Long>> staysHT = null;
    private transient Map<Long, ModificationGroup> modificationGroupsHT = null;
    private Flag[] automticFlags = null;

    private final transient Object flagSynchronizedSysUsersInfo = new Object();
    private final transient Object flagSynchronizedSystemSettingsHT = new Object();
    private final transient Object flagSynchronizedAutomticFlags = new Object();
    private final transient Object flagSynchronizedScheduledProcesses = new Object();

    private String databaseSettingsCode = null;
    private String databaseSettingsServerLanCode = null;
    private String databaseSettingsMenuLanCode = null;
    private int databaseSettingsReferenceYear = 0;
    private int databaseSettingsReferenceWeek = 0;
    private String databaseSettingsABSHomePage = "www.vendor-homepage.example";
    private boolean databaseSettingsOverAllUniqueGarmentID = false;
    private String databaseSettingsLocale = null;
    private String databaseSettingsTimeZone = null;
    private String databaseSettingsEnvironmentName = null;
    private String databaseSettingsTablespaceName = null;
    private String databaseSettingsDataTblspaceName = null;
    private String databaseSettingsEnvironmentStage = null;
    /** flag indicates whether for current environment logging of scans is enabled */
    private boolean scansLoggingEnabled = false;

    private Locale customerLocale = null;

    private transient IPDAutomaticFlag pdAutomaticFlag;
    private transient IPDLanguage pdLanguage;
    private transient IPDSystemSetting pdSystemSetting;

    private transient HashMap<Long, Long> packingNoteLineProcessedBySession = new HashMap<Long, Long>();

    private HashMap<Long, Integer> invalidLoginCounter;
    private final ReentrantReadWriteLock invalidLoginCounterLock = new ReentrantReadWriteLock();

    private Boolean isDaylightSavingTimePeriod;
    private int daylightSavingTimeHourOffset;

    private boolean isSystemClockDrifting = false;
    private static final ThreadLocal<LinkedList<Holder<Session>>> CURRENT_SESSION =
            new ThreadLocal<LinkedList<Holder<Session>>>() {
                @Override
                protected LinkedList<Holder<Session>> initialValue() {
                    return new LinkedList<Holder<Session>>();
                }
            };

    private static final ThreadLocal<LinkedList<Holder<Transaction>>> TRANS_MGR =
            new ThreadLocal<LinkedList<Holder<Transaction>>>() {
                @Override
                protected LinkedList<Holder<Transaction>> initialValue() {
                    return new LinkedList<Holder<Transaction>>();
                }
            };

    private transient Map<DialogUseLogKey, LinkedList<DialogUseLogValue>> dialogUse =
            Collections.synchronizedMap(new HashMap<DialogUseLogKey, LinkedList<DialogUseLogValue>>());

    // Reset the thread local common session / Transaction Mgr
    static {
        CURRENT_SESSION.set(new LinkedList<Holder<Session>>());
        TRANS_MGR.set(new LinkedList<Holder<Transaction>>());
    }

    public AppServer(String hostName, int serverport, int appConnTimeoutMin, IServerMgr serverManager,
            boolean dataSourceCreated) throws RemoteException, ServerArchipelException {
        super();
        try {
            // Application Server must be created first time
            appServer = this;

            this.hostName = hostName;
            serverPort = serverport;
            this.appConnTimeoutMin = appConnTimeoutMin;

            this.serverManager = serverManager;

            if (!dataSourceCreated) {
                return;
            }

            DependencyInjector.injectDependencies(this);
            // create Server Session
            synchronized (AppServer.class) {
                serverSession = createServerSession();
            }
            allSessions.add(serverSession);

            try {
                loadDatabaseSettings();
                updateDBLoggingSettings();
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }

            try {
                if (ServerMgr.databaseLogging) {
                    transactionForDBLogging = Main.getBean(TransactionHelper.class).getTransMgrInstance()
                            .getTransactionForDBLogging(serverSession.getSysUserProfile().getID(),
                                    this.getClass().getSimpleName(), "init");
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "", SPACE, false, true);
        }
    }

    public static Session getCurrentSession() {
        return CURRENT_SESSION.get().getFirst().value;
    }
    public static long getCurrentSysUserID() {
        return CURRENT_SESSION.get().getFirst().value.getSysUserProfile().getID();
    }
    public static void startSession(Session session) {
        if (!CURRENT_SESSION.get().isEmpty()) {
            throw new IllegalStateException("Session already bound to current thread");
        }
        CURRENT_SESSION.get().push(new Holder<Session>(session));
    }
    public static void endSession() {
        if (CURRENT_SESSION.get().size() == 1) {
            CURRENT_SESSION.get().pop();
        } else {
            throw new IllegalStateException("No unique session bound to current thread");
        }
    }
    public static void startNestedSession(Session session) {
        CURRENT_SESSION.get().push(new Holder<Session>(session));
    }
    public static void endNestedSession() {
        CURRENT_SESSION.get().pop();
    }

    public static void startNestedTransaction() {
        TRANS_MGR.get().push(new Holder<Transaction>());
    }
    public static void startNestedTransaction(Transaction trans) {
        TRANS_MGR.get().push(new Holder<Transaction>(trans));
    }
    public static void endNestedTransaction() {
        TRANS_MGR.get().pop();
    }
    public static Transaction getCurrentTransaction() {
        return TRANS_MGR.get().getFirst().value;
    }

    public static long getTransactionsNumber() {
        return TRANS_MGR.get().size();
    }

    public Session createDummySession(Plant plant) {
        try {
            Session dummy = new Session(-1L, serverSession.getSysUserProfile(), false, serverSession.getWorkstation(),
                    serverSession.getIPAddress(), serverSession.getPortClient());
            dummy.setBusinessUnit(new BusinessUnit());
            dummy.setCurrentLanguage(serverSession.getCurrentLanguage());
            dummy.getCurrentBusinessUnit().setPlant(plant);
            return dummy;
        } catch (SessionLockedException e) {
            throw new RuntimeException(e);
        }
    }

    public Session createNewDummySessionFromSession(Session session) throws SessionLockedException {
        Session dummy = new Session(-1L, session.getSysUserProfile(), false, session.getWorkstation(),
                session.getIPAddress(), session.getPortClient());
        dummy.setBusinessUnit(session.getCurrentBusinessUnit());
        dummy.setCurrentLanguage(session.getCurrentLanguage());
        return dummy;
    }

    public static Session createTestSession() {
        return new Session();
    }

    public String getHostName() {
        return hostName.toUpperCase();
    }

    public int getPortNumber() {
        return serverPort;
    }

    public String getApplicationServerName() {
        return hostName;
    }

    public int getApplicationServerPort() {
        return serverPort;
    }

    public ApplicationServer getRegisteredDBObject() {
        return registeredDBObject;
    }

    public static AppServer getInstance() {
        if (appServer == null) {
            throw new NullPointerException("AppServer not created");
        }
        return appServer;
    }

    @Override
    public RemoteInvocationResult invoke(RemoteInvocation remoteInvocation) throws Exception {
        Session session = null;

        if (remoteInvocation.getSessionUUID() != null) {
            session = getSessionByUUID(remoteInvocation.getSessionUUID());
        } else {
            session = serverSession;
        }
        if (log.isDebugEnabled())
            log.debug(String.format(Thread.currentThread().getName()
                    + " - invoking %s.%s [client sessionId: %s, matched sessionId: %s] with arguments: %s",
                    remoteInvocation.getLocalMethod().getDeclaringClass().getSimpleName(),
                    remoteInvocation.getLocalMethod().getName(),
                    remoteInvocation.getSessionUUID(),
                    session == null ? -123L : session.getObjectID(),
                    getArguementsAsString(remoteInvocation.getArguments())));

        Object target;
        if (remoteInvocation.getSessionUUID() != null) {
            target = getTarget(remoteInvocation.getTargetInterface(), session);
        } else {
            target = getTarget(remoteInvocation.getTargetInterface());
        }

        // bind a fresh session stack holding the resolved session to this thread for the call
        CURRENT_SESSION.set(new LinkedList<Holder<Session>>());
        CURRENT_SESSION.get().push(new Holder<Session>(session));
        try {
            return tryInvokeTargetMethod(target, remoteInvocation.getLocalMethod(), remoteInvocation.getArguments());
        } finally {
            CURRENT_SESSION.remove();
        }

    }
    public static String getArguementsAsString(List<Object> args) {
        if (args == null)
            return "!NULL!";
        if (args.isEmpty())
            return "!EMPTY LIST!";
        StringBuilder sb = new StringBuilder();
        sb.append(args);
        return sb.toString();
    }
    public static RemoteInvocationResult tryInvokeTargetMethod(Object beanInstance, Method localMethod,
            List<Object> arguments) throws Exception {
        try {
            Object returnValue = localMethod.invoke(beanInstance, arguments.toArray());
            return new RemoteInvocationResult(returnValue);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                if (log.isDebugEnabled()) {
                    log.debug("Call ended with exception: " + cause);
                }
                return new RemoteInvocationResult(cause);
            } else { // cause is an Error or another Throwable
                throw new RuntimeException("Could not invoke target backend method: " + localMethod, e);
            }
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Could not invoke target backend method: " + localMethod, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Could not invoke target backend method: " + localMethod, e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getTarget(Class<T> targetClass) {
        if (IAppServerMgr.class.equals(targetClass)) {
            return (T) this;
        }
        if (IAppServer.class.equals(targetClass)) {
            return (T) this;
        }
        if (IServerMgr.class.equals(targetClass)) {
            return (T) ServerMgr.getInstance();
        }

        if (IUhfMgr.class.equals(targetClass) || IMyUniformAssistantMgr.class.equals(targetClass)) {
            return Main.getBean(targetClass);
        }

        throw new UserDisconnectedException("Could not locate target instance! Your Mgr/class should not be available to external calls. " + targetClass);
    }
    public <T> T getTarget(Class<T> targetClass, Session session) {
        try {
            if(log.isDebugEnabled())
            {
                log.debug("Get target4session; " + targetClass);
            }
            session.checkLogin();

            return Main.getBean(targetClass);
        } catch (NoSuchBeanDefinitionException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void setContext(Context context) throws NamingException {
        if (context != null) {
            this.context = context;
            context.rebind("RemoteBridge", this);
        } else if (this.context != null) {
            this.context.unbind("RemoteBridge");
            this.context = null;
        }
    }

    private Session getSessionByUUID(String uuid) {
        if (uuid == null) {
            return null;
        }
        for (Session session : allSessions) {
            if (uuid.equals(session.getSessionUUID())) {
                return session;
            }
        }
        throw new UserDisconnectedException("No Session found for UUID: " + uuid);
    }

    private void stopLoadBalancer() {
        if (isNewSchedulingMechanism()) {
            if (loadBalancer != null) {
                loadBalancer.killAllRunningProcesses();
                loadBalancer.stopService();
                loadBalancer = null;
            }
            if (updateFailoverProcesses != null)
                updateFailoverProcesses.setLoadBalancer(null);
            previousMasterApplicationServerId = -1;
        }
    }

    private void refreshLoadBalancerService() {
        if (isNewSchedulingMechanism()) {
            long clusterId = getAppServerClusterID();
            if (clusterId > 0) {
                if (loadBalancer != null) {
                    if (loadBalancer.getAppServerClusterId() != clusterId) {
                        stopLoadBalancer();
                        reStartLoadBalancerService(true);
                    }
                } else {
                    // cluster is defined, but no load balancer service active => start service;
                    reStartLoadBalancerService(true);
                }
            } else {
                stopLoadBalancer();
            }
        }
    }

    public void reStartLoadBalancerService(boolean asSlave) {
        if (isNewSchedulingMechanism()) {
            getServerShutDownTime();
            if (serverShutDownTime != null) {
                return;
            }
            refreshAppicationServerInfo();
            long clusterId = getAppServerClusterID();
            if (loadBalancer != null) {
                loadBalancer.stopService();
                loadBalancer = null;
            } else if (clusterId > 0) {
                // if load balancer was & still is null => activate update service
                startUpdateFailoverProcesses();
            }

            if (clusterId > 0) {
                if (!asSlave && tryToBecomeMaster(clusterId)) {
                    loadBalancer = Main.getBean(LoadBalancerMaster.class);
                    loadBalancer.initialize(clusterId);
                    if (log.isDebugEnabled())
                        log.debug("\n\t Application server ID " + loadBalancer.getActualApplicationServerId() + "  restart as master");
                    loadBalancer.startService();
                    previousMasterApplicationServerId = -1;
                } else {
                    loadBalancer = Main.getBean(LoadBalancerSlave.class);
                    loadBalancer.initialize(clusterId);
                    if (log.isDebugEnabled())
                        log.debug("\n\t Application server ID " + loadBalancer.getActualApplicationServerId() + "  restart as slave");
                    loadBalancer.startService();
                    IApplicationServer applicationServer = loadBalancer.getMasterInMyCluster();
                    previousMasterApplicationServerId = applicationServer == null ? -1 : applicationServer.getID();
                }
            } else {
                stopLoadBalancer();
            }
            if (updateFailoverProcesses != null)
                updateFailoverProcesses.setLoadBalancer(loadBalancer);
        }
    }

    private void startUpdateFailoverProcesses() {
        updateFailoverProcesses = Main.getBean(UpdateFailoverProcesses.class);
        updateFailoverProcessesThread = AbsThreadFactory.getInstance()
                .newThread(updateFailoverProcesses, "LoadBalancer-UpdateFailoverProcesses");
        updateFailoverProcessesThread.start();
    }

    private void stopUpdateFailoverProcesses() {
        if (updateFailoverProcesses != null) {
            updateFailoverProcesses.stopUpdate();
            try {
                updateFailoverProcessesThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                updateFailoverProcessesThread = null;
            }
        }
    }

    public void addProcessForUpdateFailover(IPlantProcess pp) {
        updateFailoverProcesses.addService(pp);
    }

    public void removeProcessForUpdateFailover(IPlantProcess pp) {
        updateFailoverProcesses.removeService(pp);
    }

    public synchronized void startUp() throws ServerArchipelException {
        log.info("AppServer startup started");

        setToFailedProcessesInProgress();

        buildAppServerLists();
        reStartLoadBalancerService(true);

        storeFixedInfoPredefinedReport();
        startTimers();
        setPlantsTimezoneHrsDiff();
        log.info("AppServer startup completed");
    }
}
