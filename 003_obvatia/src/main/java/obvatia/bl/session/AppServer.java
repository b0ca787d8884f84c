/*
 * Serves as the remote entry point and shared hub of the application server. It holds the single
 * AppServer instance, the list of live sessions and in-memory caches of system settings, statuses,
 * stays, modification groups, user names and automatic flags. Server-side work runs with a session
 * bound to the calling thread through the per-thread CURRENT_SESSION stack; runInServerSession,
 * callInServerSession and the startNestedSession/endNestedSession pairs push the internal server
 * session around each call into ApplicationAccessMgr. When a data source exists, the constructor
 * builds the server session and loads the database settings; startUp then fills the caches, starts
 * the load balancer and the timers, and shutDown undoes these steps. Daemon timer tasks refresh
 * the caches, the server timestamp, the logging settings and the scheduled plant processes every
 * five minutes, while login, logout and the idle-session cleanup keep allSessions current.
 */
package obvatia.bl.session;
import obvatia.api.ManifestApiDummy;
import obvatia.bl.HelperMgr;
import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.PlantInfo;
import obvatia.bl.ServerMgr;
import obvatia.bl.Version;
import obvatia.bl.VersionDto;
import obvatia.bl.VersionEnum;
import obvatia.bl.applicationaccess.AppServerClusterContent;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.DialogUseLogKey;
import obvatia.bl.applicationaccess.DialogUseLogValue;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.SystemSetting;
import obvatia.bl.applicationaccess.SystemSettingDebugProcessing;
import obvatia.bl.applicationaccess.SystemSettingMin;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.webX.SystemUserPreference;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.MUAWearerProfile;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.bl.ldap.LDAPSettings;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.pwb.Batch;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.bl.scan.BatchJob;
import obvatia.bl.tls.SecurityCertificate;
import obvatia.bl.uhf.IUhfMgr;
import obvatia.bl.webservice.IDeliveryWebMgr;
import obvatia.bl.webservices.mua.IMyUniformAssistantMgr;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackProgress;
import obvatia.callback.ICallbackManager;
import obvatia.common.ManifestCommonDummy;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionHelper;
import obvatia.dal.applicationaccess.DatabaseLogging;
import obvatia.dal.applicationaccess.IPDSystemSetting;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.scan.IPDAutomaticFlag;
import obvatia.diagnostics.ApplicationServerDiagnosticsConfiguration;
import obvatia.diagnostics.ServerDiagnostics;
import obvatia.dto.DTOCode;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ImportShuttleProcessException;
import obvatia.exceptions.InactiveSysUserException;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.InvalidWorkstationException;
import obvatia.exceptions.JarNotFoundException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;
import obvatia.license.LicInfo;
import obvatia.loadbalancer.IApplicationServer;
import obvatia.loadbalancer.IHeartBeat;
import obvatia.loadbalancer.ILoadBalancerSlave;
import obvatia.loadbalancer.IMasterAppServer;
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
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ABSVersions;
import obvatia.util.AbsThreadFactory;
import obvatia.util.Holder;
import obvatia.util.InternalImage;
import obvatia.util.SelectionCriteria;

import com.healthmarketscience.rmiio.GZIPRemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStreamServer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * Extends ABSUnicastRemoteObject so one instance can be exported and bound under the name
 * RemoteBridge by setContext. getTarget(Class) resolves the IAppServerMgr and IAppServer
 * interfaces to this very object.
 */
public class AppServer extends ABSUnicastRemoteObject implements IAppServer, IAppServerCommon, IRemoteBridge,
        IAppServerMgr {

	/*
	 * Clean up the information from reports parameter as specific users - once a day
	 */
	private class TaskCleanUpReportParam extends TimerTask {

		@Override
		public void run() {
			// Failures are logged and swallowed. An exception escaping a TimerTask would end the
			// shared timerServer thread and with it every other task scheduled there.
			try {
				// runInServerSession pushes the server session as a nested entry, so the report
				// cleanup runs as the server user even though the timer thread binds no session of
				// its own.
				runInServerSession(mgr -> mgr.cleanUpReportParam());
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, null);
			}
		}
	}

	/**
	 * Timer task that re-reads the database logging settings every five minutes, as scheduled in
	 * startTimers, and hands them to the DatabaseLogging bean through updateDBLoggingSettings.
	 */
	private class TaskUpdateDatabaseLoggingInfo extends TimerTask {
		@Override
		public void run() {
			try {
				// startSession needs an empty session stack on the timer thread. endSession in the
				// finally block pops it again even when the update fails, so the next run of any
				// task on this timer finds the stack empty.
				startSession(serverSession);
				updateDBLoggingSettings();
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, null);
			} finally {
				endSession();
			}
		}
	}

	/**
	 * Pairs a scheduled plant-process task with the executor that runs it, so that executor can be
	 * shut down when the process is rescheduled, deleted, or when all processes stop.
	 * createAndScheduleProcess gives each process its own pool of one thread.
	 */
	private static class ScheduledProcess {
		
		private TaskScheduledProcess process;
		private ScheduledExecutorService executor;
		
		public ScheduledProcess(TaskScheduledProcess process, ScheduledExecutorService executor) {
			super();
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

    /**
     * When this is 1, logout and the web and REST logins print time and memory usage through
     * displayTimeAndMemory; other values print nothing.
     */
    private int serverLogLevel;
    private static final String SPACE = " ";
    /**
     * Bundle in the default locale, used for the error texts built here. getStatusID, getStayID
     * and getSSNextVal instead load a copy for the caller's locale.
     */
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
    /**
     * The one instance. It is set as the first step of the constructor and cleared at the end of
     * shutDown; getInstance throws while it is null.
     */
    private static AppServer appServer = null;

    private static final long MAX_SESSION_NUMBER = 10000;

    /**
     * Naming context this object is bound in. doCheck treats null as a stopped server, so every
     * guarded method throws AppServerStoppedException until setContext receives a context.
     */
    private transient Context context = null;

    /**
     * Every live session, the server session included. The synchronized wrapper makes single calls
     * atomic, but iterating it needs the list's own lock, as getSessionByUUID and the two
     * connection counters take.
     */
    private transient List<Session> allSessions = Collections.synchronizedList(new ArrayList<>());

    /**
     * Internal session that carries the server's own system user. It is static so that static
     * helpers and the inner tasks can reach it, and it is pushed around each manager call made on
     * the server's behalf.
     */
    private static transient Session serverSession = null;

    /**
     * Host name as given. getHostName and the registration methods use it upper-cased.
     */
    private String hostName;
    private int serverPort;
    /**
     * Idle limit in minutes used by cleanUpSessions; 0 turns the cleanup off.
     */
    private int appConnTimeoutMin;
    /**
     * This server's database row, set by registerApplicationServer or registerApplicationServerNew
     * and reloaded by refreshAppicationServerInfo. Its ID drives the timestamp, shutdown-time and
     * cluster lookups.
     */
    private ApplicationServer registeredDBObject;

    /**
     * Daemon timer that runs all periodic tasks on one thread. startTimers creates it and
     * stopTimers cancels it.
     */
    private transient Timer timerServer = null;
    private transient TaskUpdateServerCache timerUpdateServerCache = null;
    private transient TaskCleanUpReportParam timerCleanUpReportParam = null;
    private transient TaskUpdateDatabaseLoggingInfo timerUpdateDatabaseLoggingInfo = null;

  /**
   * @see "ScheduledProcess"
   */
  private transient HashMap<Long,ScheduledProcess> scheduledProcesses = null;

    /**
     * Server manager given to the constructor. It keeps the user list that sessions are added to,
     * updated in and removed from, and it answers the module checks.
     */
    private transient IServerMgr serverManager;
    /**
     * Transaction obtained in the constructor when ServerMgr.databaseLogging is on. shutDown
     * releases it.
     */
    private transient Transaction transactionForDBLogging;
    /**
     * Null when the new scheduling mechanism is off or the server is in no cluster; otherwise a
     * LoadBalancerMaster or LoadBalancerSlave bean. Code checks instanceof IMasterAppServer to
     * decide whether this server runs scheduled processes itself.
     */
    private transient ILoadBalancerSlave loadBalancer;
    /**
     * ID of the master found when this server last started as a slave. It is -1 after starting as
     * master, when no master was found, or after the balancer stops.
     */
    private long previousMasterApplicationServerId;
    /**
     * Runnable that startUpdateFailoverProcesses runs on its own thread. It is handed the current
     * load balancer after each restart.
     */
    private transient UpdateFailoverProcesses updateFailoverProcesses;
    private transient Thread updateFailoverProcessesThread;

    /**
     * Shutdown time read from the database for this server. Once it is non-null,
     * reStartLoadBalancerService does nothing and the shutdown-time task stops the balancer.
     */
    private Timestamp serverShutDownTime = null;

    /**
     * Filled by retrieveDBVersions; the other VersionDto fields are filled by retrieveVersions.
     * All of them are compared in checkVersion, and the patch fields stay null when a manifest
     * yields a single entry.
     */
    private VersionDto dbVersion = null;
    private VersionDto serverApiVersion = null;
    private VersionDto patchServerApiVersion = null;
    private VersionDto serverCommonVersion = null;
    private VersionDto patchServerCommonVersion = null;
    private VersionDto serverImplVersion = null;
    private VersionDto patchServerImplVersion = null;
    private VersionDto resourcesVersion = null;
    /**
     * Each list holds a base entry and, when present, a patch entry at index 1. The fax and mail
     * lists are filled lazily on first use.
     */
    private ArrayList<VersionDto> snmpVersion;
    private ArrayList<VersionDto> faxApiVersion;
    private ArrayList<VersionDto> mailApiVersion;
    private ArrayList<VersionDto> toolsVersion;
    /**
     * Database engine version. It stays null until retrieveDBVersions runs, and
     * isOracleVersionGreaterOrEqualWith answers false in that case.
     */
    private VersionDto oracleVersion = null;

  /**
   * If set (greater than 0) it is used instead of the reference year from the database settings.
   */
  private int referenceYear = -1;

  /**
   * If set (greater than 0) it is used instead of the reference week from the database settings.
   */  
  private int referenceWeek = -1;
    /**
     * User ID to name cache. buildSysUsersInfoList replaces it whole and updateSysUsersInfo edits
     * it in place, both under flagSynchronizedSysUsersInfo.
     */
    private transient Hashtable<Long, String> sysUsersInfo = null;
    /**
     * Setting name to value, per plant. It is static, replaced whole on each rebuild, null after
     * resetAppServerLists, and guarded by flagSynchronizedSystemSettingsHT.
     */
    private static Hashtable<Plant, Hashtable<String, SystemSettingMin>> systemSettingsHT = null;
    /**
     * Status ID by status type, then by status code. It is loaded only at startUp.
     */
    private transient Hashtable<String, Hashtable<String, Long>> statusesHT = null;
    /**
     * Stay ID by stay type, then by stay number. It is an empty table when loading failed.
     */
    private transient Hashtable<Integer, Hashtable<Integer, Long>> staysHT = null;
    /**
     * Modification groups by ID, loaded only at startUp. The map is empty when loading failed and
     * null after a reset.
     */
    private transient Map<Long, ModificationGroup> modificationGroupsHT = null;
    /**
     * Array of 38 slots, where slot i holds the flag for automatic flag ID i+1. It is null before
     * the first build and after a reset.
     */
    private Flag[] automticFlags = null;

    /**
     * Lock for reading and replacing sysUsersInfo.
     */
    private final transient Object flagSynchronizedSysUsersInfo = new Object();

  /**
   * Synchronization object for system settings access (to enable access from other threads).
   */
  private final transient Object flagSynchronizedSystemSettingsHT = new Object();
    /**
     * Lock for reading and writing automticFlags.
     */
    private final transient Object flagSynchronizedAutomticFlags = new Object();

  /**
   * Accessor synchronization object to scheduledProcesses field (to enable access from other threads).
   */
  private final transient Object flagSynchronizedScheduledProcesses = new Object();

    /**
     * The databaseSettings fields are copied by loadDatabaseSettings from one read of the database
     * settings. Each keeps its initial value until a load succeeds.
     */
    private String databaseSettingsCode = null;
    private String databaseSettingsServerLanCode = null;
    private String databaseSettingsMenuLanCode = null;
    private int databaseSettingsReferenceYear = 0;
    private int databaseSettingsReferenceWeek = 0;
    /**
     * Default kept when loadDatabaseSettings fails or never runs.
     */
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

    /**
     * Locale from the database settings. getCustomerLocale falls back to the JVM default and
     * stores it when this is null.
     */
    private Locale customerLocale = null;

    /**
     * No code in this class assigns these fields. The constructor hands the instance to
     * DependencyInjector.injectDependencies before any of them is used.
     */
    private transient IPDAutomaticFlag pdAutomaticFlag;
    private transient IPDLanguage pdLanguage;
    private transient IPDSystemSetting pdSystemSetting;

	/**
	 * Touched only by the three synchronized packing-note methods, so the instance monitor guards
	 * it. Each session has at most one entry, and a later register replaces the earlier one.
	 */
	private transient HashMap<Long,Long> packingNoteLineProcessedBySession = new HashMap<>(); //packingNoteLineId processed by sessionId

    /**
     * Failed-login count per user ID. It is created on the first increment and guarded by
     * invalidLoginCounterLock; a missing entry counts as zero.
     */
    private HashMap<Long, Integer> invalidLoginCounter;
    private final ReentrantReadWriteLock invalidLoginCounterLock = new ReentrantReadWriteLock();

  /**
   * Keeps whether the daylight saving time period is current. null value = not evaluated.
   */
  private Boolean isDaylightSavingTimePeriod;

  /**
   * Hour offset of the last detected daylight saving time transition, used for
   * scheduled processes adjustments.
   * 0 = no transition [no adjustments needed!]
   * 1 = transition to Summer Time
   * -1 = transition to Normal Time
   */
  private int daylightSavingTimeHourOffset;  

  /**
   * Flag for computers system clock drift during process running:
   * like local clock adjustment
   * or via regular or force resync with remote time server etc...
   */  
  private boolean isSystemClockDrifting = false;
    /**
     * Per-thread stack of bound sessions, whose head is the current session. startSession and
     * endSession need an empty stack and exactly one entry, while nested calls push and pop
     * freely. On an empty stack getFirst throws NoSuchElementException.
     */
    private static final ThreadLocal<LinkedList<Holder<Session>>> CURRENT_SESSION =
            new ThreadLocal<LinkedList<Holder<Session>>>() {
                @Override
                protected LinkedList<Holder<Session>> initialValue() {
                    return new LinkedList<Holder<Session>>();
                }
            };

    /**
     * Per-thread stack of transactions, following the same head-is-current rule as the session
     * stack.
     */
    private static final ThreadLocal<LinkedList<Holder<Transaction>>> TRANS_MGR =
            new ThreadLocal<LinkedList<Holder<Transaction>>>() {
                @Override
                protected LinkedList<Holder<Transaction>> initialValue() {
                    return new LinkedList<Holder<Transaction>>();
                }
            };

	/**
	 * Dialog use log; setDialogUse replaces it whole.
	 */
	private transient Map<DialogUseLogKey, LinkedList<DialogUseLogValue>> dialogUse = Collections.synchronizedMap(new HashMap<>());

    // Reset the thread local common session / Transaction Mgr
    static {
        // Runs only on the thread that loads the class. Every other thread gets fresh empty stacks
        // from initialValue on first access.
        CURRENT_SESSION.set(new LinkedList<Holder<Session>>());
        TRANS_MGR.set(new LinkedList<Holder<Transaction>>());
    }

    /**
     * Stores the connection values and the instance first, then returns early when no data source
     * exists. In that case there is no server session, no injected data access objects and no
     * loaded settings. With a data source it injects dependencies, builds the server session, adds
     * it to allSessions and loads the database and logging settings. Failures in those loads are
     * only logged so construction still succeeds; any other failure goes to
     * ExceptionHandlerServer.handle.
     */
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
                // createServerSession binds the new session to this thread with startSession when
                // the stack is empty. It stays bound there after the constructor returns.
                serverSession = createServerSession();
            }
            allSessions.add(serverSession);

            try {
                // These loads come after the server session exists because both go through the
                // manager inside the server session.
                loadDatabaseSettings();
                updateDBLoggingSettings();
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }

            try {
                // A separate logging transaction is taken only when database logging is switched
                // on. It is tagged with the server user's ID, this class name and "init".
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

    /**
     * Returns the most recently pushed session on this thread.
     */
    public static Session getCurrentSession() {
        return CURRENT_SESSION.get().getFirst().value;
    }
    /**
     * Same lookup as getCurrentSession, answering with the user ID of the current session.
     */
    public static long getCurrentSysUserID() {
        return CURRENT_SESSION.get().getFirst().value.getSysUserProfile().getID();
    }
    /**
     * Top-level bind. It refuses a thread that already holds a session, so a missing endSession
     * shows up as IllegalStateException at the next start.
     */
    public static void startSession(Session session) {
        if (!CURRENT_SESSION.get().isEmpty()) {
            throw new IllegalStateException("Session already bound to current thread");
        }
        CURRENT_SESSION.get().push(new Holder<Session>(session));
    }
    /**
     * Pops only when exactly the top-level session remains. A nested session left behind makes it
     * throw, which exposes unbalanced nested pushes.
     */
    public static void endSession() {
        if (CURRENT_SESSION.get().size() == 1) {
            CURRENT_SESSION.get().pop();
        } else {
            throw new IllegalStateException("No unique session bound to current thread");
        }
    }
    /**
     * Pushes on top of whatever is bound, an empty stack included. Each call must be paired with
     * endNestedSession in a finally block, as the callers here do.
     */
    public static void startNestedSession(Session session) {
        CURRENT_SESSION.get().push(new Holder<Session>(session));
    }
    /**
     * LinkedList.pop throws NoSuchElementException when the stack is empty.
     */
    public static void endNestedSession() {
        CURRENT_SESSION.get().pop();
    }

    /**
     * Pushes a holder built without a transaction argument; pair it with endNestedTransaction.
     */
    public static void startNestedTransaction() {
        TRANS_MGR.get().push(new Holder<Transaction>());
    }
    public static void startNestedTransaction(Transaction trans) {
        TRANS_MGR.get().push(new Holder<Transaction>(trans));
    }
    public static void endNestedTransaction() {
        TRANS_MGR.get().pop();
    }
    /**
     * Head of this thread's transaction stack; throws NoSuchElementException when nothing is
     * pushed.
     */
    public static Transaction getCurrentTransaction() {
        return TRANS_MGR.get().getFirst().value;
    }

    /**
     * Depth of this thread's transaction stack, 0 when nothing is pushed.
     */
    public static long getTransactionsNumber() {
        return TRANS_MGR.get().size();
    }

    /**
     * Borrows the server session's user, workstation, address, port and language, and points at
     * the given plant through a new empty BusinessUnit. The session gets ID -1 and is not added to
     * allSessions. SessionLockedException is rethrown unchecked, so callers need no handler.
     */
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

    /**
     * Copies the user, workstation, address, port, business unit and language of the given session
     * into a new session with ID -1. Like the plant variant, it is not added to allSessions.
     */
    public Session createNewDummySessionFromSession(Session session) throws SessionLockedException {
        Session dummy = new Session(-1L, session.getSysUserProfile(), false, session.getWorkstation(),
                session.getIPAddress(), session.getPortClient());
        dummy.setBusinessUnit(session.getCurrentBusinessUnit());
        dummy.setCurrentLanguage(session.getCurrentLanguage());
        return dummy;
    }

    /**
     * @param session the caller's session
     * @param workstationCode the code of the workstation, as the database has it now; the
     *                        caller's own workstation when there is none with this code
     * @return a new session in which a web service of the caller runs, on the workstation and in
     *         the caller's business unit and language; its user is left for the caller to set
     */
    public Session createWebServiceSession(Session session, String workstationCode) throws ServerArchipelException {
        // The workstation lookup runs in the server session. A null result falls back to the
        // caller's workstation.
        Workstation ws = getWorkstationByNumber(workstationCode);
        Session wsSession = new Session(-1L, null, false, ws != null ? ws : session.getWorkstation(),
                session.getIPAddress(), session.getPortClient());
        wsSession.setBusinessUnit(session.getCurrentBusinessUnit());
        wsSession.setCurrentLanguage(session.getCurrentLanguage());
        // The TRANSPARENT type keeps this session out of both the single-task and the full-task
        // connection counts.
        wsSession.setType(SessionType.TRANSPARENT);
        return wsSession;
    }

    public static Session createTestSession() {
        return new Session();
    }

    /**
     * Upper-cased to match the name stored at registration. refreshServerProcess compares it with
     * each process's server name.
     */
    public String getHostName() {
        return hostName.toUpperCase();
    }

    public int getPortNumber() {
        return serverPort;
    }

    /**
     * Host name in the case it was given, unlike getHostName.
     */
    public String getApplicationServerName() {
        return hostName;
    }

    public int getApplicationServerPort() {
        return serverPort;
    }

    public ApplicationServer getRegisteredDBObject() {
        return registeredDBObject;
    }

    /**
     * Throws NullPointerException before the constructor has run and again after shutDown.
     */
    public static AppServer getInstance() {
        if (appServer == null) {
            throw new NullPointerException("AppServer not created");
        }
        return appServer;
    }

    /**
     * Entry point of remote calls through the bridge. A call carrying a session UUID runs in that
     * client session, which must be logged in, and may target any bean. A call without one runs in
     * the server session and can reach only the targets that getTarget(Class) allows. Exceptions
     * thrown by the invoked method come back inside the result.
     */
    @Override
    public RemoteInvocationResult invoke(RemoteInvocation remoteInvocation) throws Exception {
        Session session = null;

        if (remoteInvocation.getSessionUUID() != null) {
            // getSessionByUUID throws UserDisconnectedException for an unknown UUID, so a client
            // whose session was removed gets that exception instead of running with no session.
            session = getSessionByUUID(remoteInvocation.getSessionUUID());
        } else {
            session = serverSession;
        }
        // -123 is logged when no session was matched.
        if (log.isDebugEnabled())
            log.debug(String.format(Thread.currentThread().getName()
                    + " - invoking %s.%s [client sessionId: %s, matched sessionId: %s] with arguments: %s",
                    remoteInvocation.getLocalMethod().getDeclaringClass().getSimpleName(),
                    remoteInvocation.getLocalMethod().getName(),
                    remoteInvocation.getSessionUUID(),
                    session == null ? -123L : session.getObjectID(),
                    getArguementsAsString(remoteInvocation.getArguments())));

        // bind a fresh session stack holding the resolved session to this thread for the call; the
        // target is made in it, as the beans that take the session when they are made need
        CURRENT_SESSION.set(new LinkedList<Holder<Session>>());
        CURRENT_SESSION.get().push(new Holder<Session>(session));
        try {
            Object target;
            if (remoteInvocation.getSessionUUID() != null) {
                target = getTarget(remoteInvocation.getTargetInterface(), session);
            } else {
                target = getTarget(remoteInvocation.getTargetInterface());
            }
            return tryInvokeTargetMethod(target, remoteInvocation.getLocalMethod(), remoteInvocation.getArguments());
        } finally {
            // remove() drops this thread's whole stack, including any nested entries the call left
            // behind. The next call on the same thread starts from an empty stack made by
            // initialValue.
            CURRENT_SESSION.remove();
        }

    }
    /**
     * Formats arguments for the debug log, printing a null list and an empty list as distinct
     * markers. Otherwise List.toString gives the bracketed, comma-separated form.
     */
    public static String getArguementsAsString(List<Object> args) {
        if (args == null)
            return "!NULL!";
        if (args.isEmpty())
            return "!EMPTY LIST!";
        StringBuilder sb = new StringBuilder();
        sb.append(args);
        return sb.toString();
    }
    /**
     * Invokes the method by reflection. A checked or runtime exception from the target is placed
     * in the result. An Error from the target, a wrong argument list or an inaccessible method
     * becomes a RuntimeException thrown here.
     */
    public static RemoteInvocationResult tryInvokeTargetMethod(Object beanInstance, Method localMethod,
            List<Object> arguments) throws Exception {
        try {
            // arguments must be non-null and match the parameter order; a mismatch surfaces as
            // IllegalArgumentException.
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

    /**
     * Allow-list for calls without a session. It returns this object for IAppServerMgr and
     * IAppServer, the ServerMgr singleton for IServerMgr, and beans for the three web-service
     * managers. Any other interface throws UserDisconnectedException.
     */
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

        if (IUhfMgr.class.equals(targetClass) || IMyUniformAssistantMgr.class.equals(targetClass)
                || IDeliveryWebMgr.class.equals(targetClass)) {
            return Main.getBean(targetClass);
        }

        throw new UserDisconnectedException("Could not locate target instance! Your Mgr/class should not be available to external calls. " + targetClass);
    }
    /**
     * For calls made in a client session. checkLogin runs first, then a bean of the requested type
     * is returned with no allow-list. A missing bean definition is printed and rethrown.
     */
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

    /**
     * Handles both binding and unbinding. A non-null context rebinds this object as RemoteBridge
     * and lets doCheck pass. Null unbinds from the stored context and clears it, after which
     * guarded methods throw; a second null does nothing.
     */
    public void setContext(Context context) throws NamingException {
        if (context != null) {
            this.context = context;
            context.rebind("RemoteBridge", this);
        } else if (this.context != null) {
            this.context.unbind("RemoteBridge");
            this.context = null;
        }
    }

    /**
     * A null UUID gives null, and an unknown UUID throws UserDisconnectedException. The scan holds
     * the list's lock, as iterating a synchronized list requires.
     */
    private Session getSessionByUUID(String uuid) {
        if (uuid == null) {
            return null;
        }
        synchronized (allSessions) {
            for (Session session : allSessions) {
                if (uuid.equals(session.getSessionUUID())) {
                    return session;
                }
            }
        }
        throw new UserDisconnectedException("No Session found for UUID: " + uuid);
    }

    /**
     * Acts only under the new scheduling mechanism. It kills the balancer's running processes,
     * stops its service, detaches it from the failover updater and resets the remembered master
     * ID. The updater thread keeps running until stopUpdateFailoverProcesses ends it.
     */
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

    /**
     * Called on each cache refresh. It restarts as slave when the cluster ID changed, starts as
     * slave when a cluster exists but no balancer runs, and stops the balancer when the server is
     * in no cluster. Example: balancer on cluster 4 while the database now says 7 gives
     * stopLoadBalancer, then reStartLoadBalancerService(true).
     */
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

    /**
     * Returns at once when a shutdown time is set for this server. Otherwise it reloads this
     * server's row and stops any running balancer. With a cluster, it starts as master if asSlave
     * is false and tryToBecomeMaster wins, else as slave and records the current master. The
     * updater thread starts only when no balancer was running and a cluster exists.
     */
    public void reStartLoadBalancerService(boolean asSlave) {
        if (isNewSchedulingMechanism()) {
            // Called for its side effect: it refreshes serverShutDownTime from the database, and
            // the next line reads that field rather than the return value.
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
                // With asSlave true the master race is skipped by short-circuit; startUp and
                // refreshLoadBalancerService both pass true.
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
                    // -1 when the slave finds no master yet.
                    previousMasterApplicationServerId = applicationServer == null ? -1 : applicationServer.getID();
                }
            } else {
                stopLoadBalancer();
            }
            // Gives the updater the new balancer, or null after stopLoadBalancer, so it always
            // works with the current one.
            if (updateFailoverProcesses != null)
                updateFailoverProcesses.setLoadBalancer(loadBalancer);
        }
    }

    /**
     * Gets the updater bean and runs it on a named thread from AbsThreadFactory; each call starts
     * a new thread.
     */
    private void startUpdateFailoverProcesses() {
        updateFailoverProcesses = Main.getBean(UpdateFailoverProcesses.class);
        updateFailoverProcessesThread = AbsThreadFactory.getInstance()
                .newThread(updateFailoverProcesses, "LoadBalancer-UpdateFailoverProcesses");
        updateFailoverProcessesThread.start();
    }

    /**
     * Asks the updater to stop, then waits for its thread. An interrupt while waiting is restored
     * on the current thread, and the thread field is cleared either way.
     */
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

    /**
     * The updater exists only after reStartLoadBalancerService has started it; before that the
     * field is null.
     */
    public void addProcessForUpdateFailover(IPlantProcess pp) {
        updateFailoverProcesses.addService(pp);
    }

    public void removeProcessForUpdateFailover(IPlantProcess pp) {
        updateFailoverProcesses.removeService(pp);
    }

    /**
     * The order of steps matters. Processes left in progress are marked failed first, and the
     * caches are filled before the balancer starts. The timers start last, since startTimers asks
     * whether this server is master before scheduling processes; the plant time-zone offsets are
     * set after that.
     */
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

	/*
	 * Run task to check if serverShutDownTime was modified; if it is set the load balancer service is stopped
	 */
	private class TaskUpdateServerShutDownTime extends TimerTask {

		@Override
		public void run() {
			try {
				// Stores the time in the shared field, so a later reStartLoadBalancerService also
				// stays off.
				serverShutDownTime = callInServerSession(mgr -> mgr.getServerShutDownTime(registeredDBObject.getID()));

				// Only stops the balancer; the timers and the scheduled processes keep running.
				if (serverShutDownTime != null && loadBalancer != null) {
					loadBalancer.stopService();
					loadBalancer = null;
				}
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "");
			}
		}
	}

	/**************************************************************************
	 * FUNCTION shutDown
	 **************************************************************************
	 */
	@Override
	public synchronized void shutDown() throws NamingException, ServerArchipelException {
		// Unbinding first clears context, so doCheck makes guarded client calls fail while the
		// rest of the shutdown runs.
		setContext(null);

		if (ServerMgr.isLicenseCummulative()) {
			// With cumulative licensing, zero single and zero full users are recorded before the
			// sessions go.
			storeUsers(0, 0);
		}

		// The loop can end only as serverManager.disconnect takes sessions off allSessions. When
		// it meets the server session it keeps it and moves to the last index. Example: [server,
		// A, B] reads server at 0 and jumps to 2, disconnects B, reads server at 0 again, jumps to
		// 1, disconnects A, and stops at size 1.
		boolean shouldRemain = false;
		int sessionNoFromList = 0;

		while (allSessions.size() > (shouldRemain ? 1 : 0)) {
			Session session = allSessions.get(sessionNoFromList);

			if (session instanceof MobileUserSession) {
				log.info("Server shutdown. Mobile User Session disconnect. " + session.toString());
			} else if (session.getType() == SessionType.TRANSPARENT) {
				log.info("Server shutdown. User Session disconnect. " + session.toString());
			} else {
				log.info("Server shutdown. Session disconnect. " + session.toString());
			}

			if (!session.equals(serverSession)) {
				serverManager.disconnect(session.getObjectID());
				sessionNoFromList = 0;
			} else {
				shouldRemain = true;
				sessionNoFromList = allSessions.size() - 1;
			}
		}

		// Also drops the server session, so nothing is left for the cleanup or the connection
		// counts.
		allSessions.clear();

		// Timers stop before the balancer, so no cache refresh can restart the balancer while it
		// is being torn down.
		stopTimers();

		stopLoadBalancer();
		stopUpdateFailoverProcesses();

		resetAppServerLists();

		try {
			if (transactionForDBLogging != null) {
				Main.getBean(TransactionHelper.class).getTransMgrInstance().releaseTransaction(transactionForDBLogging);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}

		// Clearing the singleton makes getInstance throw until a new AppServer is built.
		appServer = null;
		ABSUtil.tryToRunGc();
	}

	/**
	 * Five-minute refresh run by TaskUpdateServerCache. Expired sessions go first, then the
	 * caches, then the cluster state, and finally the scheduled processes, which depend on the
	 * refreshed server row and balancer. Statuses, stays and modification groups are not reloaded
	 * here, only at startUp.
	 */
	public void updateServerCache() throws ServerArchipelException {
		cleanUpSessions();
		buildSystemSettingsList();
		buildLanguagesList();
		buildSysUsersInfoList();
		buildAutoFlagsList();
		// Must follow buildSystemSettingsList, since it overwrites the tables just loaded with the
		// debug settings.
		buildDebugSystemSettingsList();
		if (isNewSchedulingMechanism()) {
			refreshAppicationServerInfo();
			refreshLoadBalancerService();
		}
		updateServerScheduledProcessesList();
	}

	/*
	 * ensure the server has the timestamp updated so other servers can now this one is still online
	 */
	public void updateServerTimestamp() throws ServerArchipelException {
		// Skipped until this server is registered with a positive ID.
		if (registeredDBObject == null || registeredDBObject.getID() <= 0) {
			return;
		}
		// Throws once the server has been shut down, so the timer task stops touching the database
		// then.
		doCheck();

		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			applicationAccessMgr.updateServerTimestamp2(registeredDBObject.getID());
		} finally {
			endNestedSession();
		}
	}

	/**
	 * Under the new mechanism only a master schedules processes here; slaves and servers without a
	 * balancer do not. Under the old mechanism every server schedules its own processes. All tasks
	 * share one daemon timer thread, so a slow task delays the others.
	 */
	public void startTimers() throws ServerArchipelException {
		TaskUpdateServerShutDownTime timerUpdateServerShutDownTime = null;

		timerServer = new Timer(true); // make it as daemon timer

		boolean startProcesses = true;
		if (isNewSchedulingMechanism()) {
			startProcesses = loadBalancer instanceof IMasterAppServer;
		}

		// create background processes
		if (startProcesses) {
			startScheduledProcesses();
		}

		timerUpdateServerCache = new TaskUpdateServerCache();
		// First run five minutes after start, then every five minutes (300,000 ms).
		timerServer.scheduleAtFixedRate(timerUpdateServerCache, 5 * 60 * 1000, 5 * 60 * 1000);

		timerUpdateServerShutDownTime = new TaskUpdateServerShutDownTime();
		timerServer.scheduleAtFixedRate(timerUpdateServerShutDownTime, 5 * 60 * 1000, 5 * 60 * 1000);

		timerCleanUpReportParam = new TaskCleanUpReportParam();
		// Computes the next 01:00 local time: today's if still ahead, else tomorrow's. Example:
		// started at 14:20, today's 01:00 has passed, so the first run is tomorrow at 01:00.
		Calendar cal = Calendar.getInstance();
		Date now = cal.getTime();
		cal.clear(Calendar.HOUR_OF_DAY);
		cal.clear(Calendar.MINUTE);
		cal.clear(Calendar.SECOND);
		cal.clear(Calendar.MILLISECOND);
		cal.set(Calendar.HOUR_OF_DAY, 1);
		Date runDate = cal.getTime();
		if (runDate.before(now)) {
			cal.add(Calendar.DATE, 1);
			runDate = cal.getTime();
		}

		// The period is 86,400,000 ms, so runs stay 24 hours apart in elapsed time rather than
		// following the wall clock.
		timerServer.scheduleAtFixedRate(timerCleanUpReportParam, runDate, 86400000L);

		timerUpdateDatabaseLoggingInfo = new TaskUpdateDatabaseLoggingInfo();
		timerServer.scheduleAtFixedRate(timerUpdateDatabaseLoggingInfo, 5 * 60 * 1000, 5 * 60 * 1000);

	}

	/**
	 * Runs once at startUp, in the server session.
	 */
	private void setPlantsTimezoneHrsDiff() throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			applicationAccessMgr.setPlantsTimezoneHrsDiff();
		} finally {
			endNestedSession();
		}
	}

	/**
	 * Stops whatever is scheduled and clears the clock-drift flag. It then creates a fresh map and
	 * schedules every process the database lists for this server. With an empty list
	 * scheduledProcesses stays null, and failures go to ExceptionHandlerServer.handle.
	 */
	private void startScheduledProcesses() throws ServerArchipelException {
		stopScheduledProcesses();
		setSystemClockDrifting(false);
		synchronized (flagSynchronizedScheduledProcesses) {
			try {
				List<PlantProcess> processes = getAllServerProcesses();

				if (processes != null && !processes.isEmpty()) {
					// createAndScheduleProcess needs a non-null map, so the map is created before
					// the loop.
					scheduledProcesses = new HashMap<>();
					for (Iterator<PlantProcess> it = processes.iterator(); it.hasNext();) {
						PlantProcess plantprocess = it.next();
						createAndScheduleProcess(plantprocess);
					}
				}

			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, " ");
			}
		}
	}

	/**
	 * Stops this server's scheduled processes and schedules its active processes again, as the
	 * database holds them now. Under the new scheduling mechanism a server that is not the master
	 * asks the master to do so.
	 * @return the processes scheduled on this server now
	 */
	public List<PlantProcess> restartScheduledProcesses() throws ServerArchipelException {
		List<PlantProcess> restarted = new ArrayList<>();
		// A slave asks the master to refresh and returns an empty list.
		if (isNewSchedulingMechanism() && loadBalancer != null && !(loadBalancer instanceof IMasterAppServer)) {
			loadBalancer.informMasterForRefresh(true, false);
			return restarted;
		}
		startScheduledProcesses();
		synchronized (flagSynchronizedScheduledProcesses) {
			if (scheduledProcesses != null) {
				// Read after scheduling. The map is null when the database listed no processes,
				// which gives an empty list.
				scheduledProcesses.forEach((k, v) -> restarted.add(v.getTaskScheduledProcess().getPlantProcess()));
			}
		}
		return restarted;
	}

	/**************************************************************************
	 * FUNCTION stopTimers
	 **************************************************************************
	 */
	public void stopTimers() throws ServerArchipelException {

		// Cancels each task and then the timer; the shutdown-time task has no field and ends with
		// timerServer.cancel. It needs startTimers to have run first.
		timerUpdateServerCache.cancel();
		timerCleanUpReportParam.cancel();
		timerUpdateDatabaseLoggingInfo.cancel();
		timerServer.cancel();

		// kill background processes
		stopScheduledProcesses();
	}

	/**
	 * Only a master kills the running processes through the balancer. Then each executor is shut
	 * down with a 30,000 ms wait, one after another, and the map is cleared and set to null.
	 * Example: three processes mean three such waits in turn while the lock is held.
	 */
	public void stopScheduledProcesses() {
		synchronized (flagSynchronizedScheduledProcesses) {
			if (scheduledProcesses != null) {
				boolean kill = loadBalancer instanceof IMasterAppServer;
				if (kill) {
					loadBalancer.killAllRunningProcesses();
				}

				scheduledProcesses.forEach((k, v) -> {
					ScheduledExecutorService oldExecutor = v != null ? v.getScheduledExecutorService() : null;

					if (oldExecutor != null) {
						ABSUtil.shutdownAndAwaitTerminationExecutorService(oldExecutor, 30000L);
					}
				});
				scheduledProcesses.clear();
				scheduledProcesses = null;
			}
		}
	}

	/*****************************************************************************
	 * FUNCTION buildAppServerLists
	 *****************************************************************************/
	private void buildAppServerLists() throws ServerArchipelException {
		buildLanguagesList();
		buildSysUsersInfoList();
		buildSystemSettingsList();
		buildStatusesList();
		buildStaysList();
		buildAutoFlagsList();
		buildDebugSystemSettingsList();
		buildModificationGroupList();
	}

	/**
	 * Refreshes the language cache kept by ApplicationAccessMgr; nothing is stored in this class.
	 */
	private void buildLanguagesList() throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			applicationAccessMgr.refreshLanguagesCache();
		} finally {
			endNestedSession();
		}
	}

	@Override
	public void testAllPrices() throws ServerArchipelException {
		// Runs in the server session. The end message is logged only when the test returns
		// normally.
		log.info("Test All prices started");
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			applicationAccessMgr.testAllPrices();
			log.info("Test All prices ended");
		} finally {
			endNestedSession();
		}
	}

	@Override
	public boolean isUserAllowedToChangePassword(String userName, boolean forMenu) throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			return applicationAccessMgr.isUserAllowedToChangePassword(userName, forMenu);
		} finally {
			endNestedSession();
		}
	}

	@Override
	public String getSysUserFullName(String userName) {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			return applicationAccessMgr.getSysUserFullName(userName);
		} finally {
			endNestedSession();
		}
	}

	@Override
	public void changeSystemUserPassword(String userName, String oldPassword, String newPassword, String retypePassword) throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			applicationAccessMgr.changeSystemUserPassword(userName, oldPassword, newPassword, retypePassword);
		} finally {
			endNestedSession();
		}
	}

	@Override
	public String validatePassword(String password, String loginName, int userGroupPasswordComplexity, int userGroupMinPasswordLength) throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			return applicationAccessMgr.validatePassword(password, loginName, userGroupPasswordComplexity, userGroupMinPasswordLength);
		} finally {
			endNestedSession();
		}
	}

	/**
	 * Loads outside the lock and swaps the reference inside it. Readers never see a half-built
	 * table and are not blocked during the database read.
	 */
	private void buildSysUsersInfoList() throws ServerArchipelException {
		Hashtable<Long, String> list = getSysUsersInfoList();
		synchronized (flagSynchronizedSysUsersInfo) {
			sysUsersInfo = list;
		}
	}

	private Hashtable<Long, String> getSysUsersInfoList() throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			return applicationAccessMgr.getSysUsersInfoList();
		} finally {
			endNestedSession();
		}
	}

	/**
	 * A null profile removes the user; otherwise the profile's name is stored. The table must have
	 * been built, since sysUsersInfo is null before startUp.
	 */
	public void updateSysUsersInfo(long sysUserID, SysUserProfile sysUserProfile) throws ServerArchipelException {
		synchronized (flagSynchronizedSysUsersInfo) {
			if (sysUserProfile == null) {
				sysUsersInfo.remove(sysUserID);
			} else {
				if (sysUsersInfo.containsKey(sysUserID)) {
					sysUsersInfo.remove(sysUserID);
				}
				sysUsersInfo.put(sysUserID, sysUserProfile.getName());
			}
		}
	}

	/**************************************************************************
	 * FUNCTION buildSystemSettingsList
	 **************************************************************************
	 */
	public void buildSystemSettingsList() throws ServerArchipelException {
		// The database read happens while the lock is held, so readers wait for the whole load.
		synchronized (flagSynchronizedSystemSettingsHT) {
			systemSettingsHT = getSystemSettingsListFromDB();
		}
	}

	/**
	 * Returns the live table itself, which later updates change in place.
	 */
	public Hashtable<Plant, Hashtable<String, SystemSettingMin>> getSystemSettingsList() throws ServerArchipelException {
		doCheck();
		synchronized (flagSynchronizedSystemSettingsHT) {
			return systemSettingsHT;
		}
	}

	/**
	 * Callers hold flagSynchronizedSystemSettingsHT. Each miss is logged and returns null: no
	 * plant, plant ID 0 or below, no table, plant missing, no table for the plant, or setting
	 * missing. Unexpected exceptions are passed to the handler and also give null, so callers
	 * treat null as not found.
	 */
	private SystemSettingMin getSystemSetting(Plant plant, String settingName) throws ServerArchipelException {
		try {
			if (plant == null || plant.getID() <= 0) {
				ExceptionHandlerServer.addToLog(res.getString("msgErrorNoAvailablePlant"));
				return null;
			} else if (systemSettingsHT == null) {
				ExceptionHandlerServer.addToLog(res.getString("msgSystem_settings_list"));
				return null;
			} else if (!systemSettingsHT.containsKey(plant)) {
				ExceptionHandlerServer.addToLog(res.getString("msgSystemSeting1") + " " + plant.getCode());
				return null;
			}

			Hashtable<String, SystemSettingMin> systemSettingsPerPlantHT = systemSettingsHT.get(plant);

			if (systemSettingsPerPlantHT == null) {
				// MessageFormat fills the plant code into the pattern's first argument.
				String pattern = res.getString("msgErrorNoSystemSettingsAvailableForPlant");
				MessageFormat messageFormat = new MessageFormat("");
				messageFormat.applyPattern(pattern);
				ExceptionHandlerServer.addToLog(messageFormat.format((Object[]) new String[] { plant.getCode() }));
				return null;
			} else if (!systemSettingsPerPlantHT.containsKey(settingName)) {
				ExceptionHandlerServer.addToLog(res.getString("msgSystem_setting") + " " + settingName + " " + res.getString("msgfor_plant") + " " + plant.getCode() + " "
						+ res.getString("msgdoesnotexist"));
				return null;
			} else {
				return systemSettingsPerPlantHT.get(settingName);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e,
					res.getString("msgError_getting_system1") + " " + settingName + " " + res.getString("msgfor_plant") + " " + (plant != null ? plant.getCode() : ""));
			return null;
		}
	}

	/**
	 * Returns the stored value object, which the typed getters cast; null when the setting is
	 * missing.
	 */
	public Object getSettingValue(Plant plant, String settingName) throws ServerArchipelException {
		doCheck();
		synchronized (flagSynchronizedSystemSettingsHT) {
			SystemSettingMin ssMin = getSystemSetting(plant, settingName);

			if (ssMin != null) {
				return ssMin.getValue();
			} else {
				return null;
			}
		}
	}

	/**
	 * Unlike the other readers, it throws ServerArchipelException when the plant has no table.
	 */
	public Hashtable<String, SystemSettingMin> getSystemSettingsList(Plant plant) throws ServerArchipelException {
		synchronized (flagSynchronizedSystemSettingsHT) {
			if (systemSettingsHT.containsKey(plant)) {
				return systemSettingsHT.get(plant);
			} else {
				throw new ServerArchipelException("System setting list for plant " + plant.getCode() + " not loaded !", "");
			}
		}
	}

	/**
	 * Reads fresh from the database without touching the cache.
	 */
	public Hashtable<Plant, Hashtable<String, SystemSettingMin>> getSystemSettingsListFromDB() throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			return applicationAccessMgr.getSystemSettingsListFromDB();
		} finally {
			endNestedSession();
		}
	}

	/**
	 * Writes one changed setting into the cache. It takes the plant's table or a new one, replaces
	 * the entry for the setting name and puts the table back. Example: the first setting of a new
	 * plant creates its table with that single entry.
	 */
	public void updateSystemSettingsList(SystemSetting ss) throws ServerArchipelException {
		doCheck();
		synchronized (flagSynchronizedSystemSettingsHT) {
			Hashtable<String, SystemSettingMin> systemSettingsHTPerPlant = new Hashtable<String, SystemSettingMin>();
			if (systemSettingsHT.containsKey(ss.getPlant())) {
				systemSettingsHTPerPlant = systemSettingsHT.get(ss.getPlant());
				systemSettingsHT.remove(ss.getPlant());
			}

			if (systemSettingsHTPerPlant.containsKey(ss.getName())) {
				systemSettingsHTPerPlant.remove(ss.getName());
			}
			systemSettingsHTPerPlant.put(ss.getName(), new SystemSettingMin(ExceptionHandlerServer.getErrorLog(), ss));
			systemSettingsHT.put(ss.getPlant(), systemSettingsHTPerPlant);
		}
	}

	/**************************************************************************
	 * FUNCTION buildStatusesList()
	 **************************************************************************
	 */
	private void buildStatusesList() throws ServerArchipelException {
		// Replaced without a lock, so readers see either the old table or the new one.
		statusesHT = callInServerSession(mgr -> mgr.buildStatusesList());
	}

	/**************************************************************************
	 * FUNCTION getStatusID
	 **************************************************************************
	 */
	public long getStatusID(String statusType, String statusCode, Locale locale) throws ServerArchipelException {
		// Looks up by type, then by code. A missing type or code ends in a NullPointerException
		// that is caught and reported with a message in the caller's locale, and -1 is returned
		// after handling.
		doCheck();
		try {
			Hashtable<String, Long> innerHT = statusesHT.get(statusType);
			Long id = innerHT.get(statusCode);
			return id.longValue();
		} catch (Exception e) {
			ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res", locale);
			ExceptionHandlerServer.handle(e, res.getString("msgStatus_type") + " " + statusType + " " + res.getString("_code") + " " + statusCode + " " + res.getString("msgnot_defined_"));
			return -1L;
		}
	}

	/**************************************************************************
	 * FUNCTION buildStaysList()
	 **************************************************************************
	 */
	private void buildStaysList() throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			staysHT = applicationAccessMgr.buildStaysList();
		} catch (ServerArchipelException e) {
			// On a load error the table becomes empty, so getStayID answers -1 instead of failing
			// on null.
			staysHT = new Hashtable<Integer, Hashtable<Integer, Long>>(0);
			ExceptionHandlerServer.handle(e);
		} finally {
			endNestedSession();
		}
	}

	/**
	 * FUNCTION buildModificationGroupList()
	 */
	private void buildModificationGroupList() throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			modificationGroupsHT = applicationAccessMgr.buildModificationsGroupList();
		} catch (ServerArchipelException e) {
			// Same fallback: an empty map after a load error.
			modificationGroupsHT = new HashMap<>();
			ExceptionHandlerServer.handle(e);
		} finally {
			endNestedSession();
		}
	}

	/**************************************************************************
	 * FUNCTION getStayID
	 **************************************************************************
	 */
	public long getStayID(int stayType, int stayNr, Locale locale) throws ServerArchipelException {
		// Same two-step lookup as getStatusID. Example: stay type 2 with no number 5 in it gives
		// -1 after handling.
		doCheck();
		try {
			Hashtable<Integer, Long> innerHT = staysHT.get(stayType);
			Long id = innerHT.get(stayNr);
			return id.longValue();
		} catch (Exception e) {
			ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res", locale);
			ExceptionHandlerServer.handle(e, res.getString("msgStay_type") + " " + stayType + " " + res.getString("_code") + " " + stayNr + " " + res.getString("msgnot_defined_"));
			return -1L;
		}
	}

    public ArrayList<ModificationGroup> getAllModificationGroups() {
        // A snapshot of the cached groups in a new list.
        return new ArrayList<>(modificationGroupsHT.values());
    }

    public ModificationGroup getModificationGroup(long mgID) throws ServerArchipelException {
        doCheck();
        try {
            // HashMap.get returns null for an unknown ID rather than throwing, so the catch covers
            // only unexpected errors.
            return modificationGroupsHT.get(mgID);
        } catch (Exception e) {
            ABSResourceBundle resServerMessages = ABSResourceBundle.getBundle("ServerMessages_Res", getCustomerLocale());
            ExceptionHandlerServer.handle(e, resServerMessages.getString("msgModificationGroup") + " " + mgID + " " + resServerMessages.getString("msgnot_defined_"));
            return null;
        }
    }

    /**
     * Reads the list in the server session, then rebuilds the array under its lock. All slots
     * start null, and each flag goes to slot ID minus 1. Example: ID 5 lands in slot 4, while ID
     * 40 is skipped because 39 is not below 38. An empty or null list leaves every slot null.
     */
    private void buildAutoFlagsList() throws ServerArchipelException {
        ArrayList<AutomaticFlag> result = null;
        ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
        try {
            startNestedSession(serverSession);
            result = applicationAccessMgr.getAutomaticFlagsList();
        } finally {
            endNestedSession();
        }
        synchronized (flagSynchronizedAutomticFlags) {
            automticFlags = new Flag[38];
            for (int i = 0; i < 38; i++) {
                automticFlags[i] = null;
            }

            if (result == null || result.isEmpty()) return;
            Iterator<AutomaticFlag> it = result.iterator();
            while (it.hasNext()) {
                AutomaticFlag autoFlag = it.next();
                if (autoFlag.getID() - 1 < 38) {
                    automticFlags[(int)autoFlag.getID() - 1] = autoFlag.getFlag();
                }
            }
        }
    }

    /**
     * Login-time lookups. Each one runs in the server session through a small private helper
     * placed at the end of the class.
     */
    public Plant getPlantInfoForLogin(long plantID) throws ServerArchipelException {
        return callInServerSession((ApplicationAccessMgr applicationAccessMgr) ->
                _lambda$getPlantInfoForLogin$2(plantID, applicationAccessMgr));
    }

    public long addWorkstationForLogin(Workstation ws) throws ServerArchipelException {
        // The cast unboxes the long that the generic callInServerSession returns boxed.
        return (Long) callInServerSession((ApplicationAccessMgr applicationAccessMgr) ->
                _lambda$addWorkstationForLogin$3(ws, applicationAccessMgr));
    }

    public void updateWorkstationForLogin(Workstation obj) throws ServerArchipelException {
        runInServerSession((ApplicationAccessMgr applicationAccessMgr) ->
                _lambda$updateWorkstationForLogin$4(obj, applicationAccessMgr));
    }

    public Workstation getWsInfoForLogin(String code, boolean searchSettingsByComputerName) throws ServerArchipelException {
        return callInServerSession((ApplicationAccessMgr applicationAccessMgr) ->
                _lambda$getWsInfoForLogin$5(code, searchSettingsByComputerName, applicationAccessMgr));
    }

    public Workstation getWsInfoForLogin(String code) throws ServerArchipelException {
        return callInServerSession((ApplicationAccessMgr applicationAccessMgr) ->
                _lambda$getWsInfoForLogin$6(code, applicationAccessMgr));
    }

    /**
     * A plant-specific flag from the database wins. Plant ID -1, a failed lookup or a null result
     * fall back to the cached flag of that type. A type outside 1..38 throws
     * IllegalArgumentException, but only after the plant lookup and only when the array exists.
     */
    public Flag getAutoFlag(int autoFlagType, long plantID) throws ServerArchipelException {
        doCheck();

        String eventStr = AutomaticFlag.getEvent(autoFlagType);
        Flag flag = null;
        if (plantID != (-1)) {
            try {
                flag = (Flag)pdAutomaticFlag.getFlagForAutomaticFlag(eventStr, plantID);
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "");
            }
            if (flag != null) {
                return flag;
            }
        }

        synchronized (flagSynchronizedAutomticFlags) {
            if (automticFlags == null) return null;
            if (autoFlagType < 1 || autoFlagType > 38) {
                throw new IllegalArgumentException("Auto flag of type " + autoFlagType + " unknown !");
            }

            return automticFlags[autoFlagType - 1];
        }
    }

    /**
     * Before the first build or after a reset the array is null, and the update is dropped without
     * notice.
     */
    public void updateAutoFlag(int autoFlagType, Flag flag) {
        synchronized (flagSynchronizedAutomticFlags) {
            if (automticFlags == null) return;

            if (autoFlagType < 1 || autoFlagType > 38) {
                throw new IllegalArgumentException("Auto flag of type " + autoFlagType + " unknown !");
            }

            automticFlags[autoFlagType - 1] = flag;
        }
    }

    /**
     * Run by shutDown. sysUsersInfo becomes empty rather than null, so updateSysUsersInfo and
     * getSysUserName keep working; the other caches become null and need startUp to load again.
     */
    private void resetAppServerLists() {
        pdLanguage.reset();

        synchronized (flagSynchronizedSysUsersInfo) {
            sysUsersInfo = new Hashtable<>();
        }
        synchronized (flagSynchronizedSystemSettingsHT) {
            systemSettingsHT = null;
        }
        statusesHT = null;
        staysHT = null;
        modificationGroupsHT = null;
        synchronized (flagSynchronizedAutomticFlags) {
            automticFlags = null;
        }
    }

    /**
     * The overloads fill in defaults in turn: searchSettingsByComputerName false, isAutoLogin
     * false, checkChangePassword false, touchScreen false, then loginPlantId -1 and isReconnect
     * false.
     */
    public synchronized UserSession login(String userName, String password, boolean onlySysAdmin, String stationNumber,
                                          String ipAddress, int portClient, String clientVersion, boolean isConversion, boolean searchSettingsByComputerName) throws java.rmi.RemoteException, ServerArchipelException {
        return login(userName, password, onlySysAdmin, stationNumber, ipAddress, portClient, clientVersion, isConversion, searchSettingsByComputerName, false);
    }

    public synchronized UserSession login(String userName, String password, boolean onlySysAdmin, String stationNumber,
                                          String ipAddress, int portClient, String clientVersion, boolean isConversion, boolean searchSettingsByComputerName, boolean isAutoLogin) throws java.rmi.RemoteException, ServerArchipelException {
        return login(userName, password, onlySysAdmin, stationNumber, ipAddress, portClient, clientVersion, isConversion, searchSettingsByComputerName, isAutoLogin, false);
    }

    public synchronized UserSession login(String userName, String password, boolean onlySysAdmin, String stationNumber,
                                          String ipAddress, int portClient, String clientVersion, boolean isConversion, boolean searchSettingsByComputerName, boolean isAutoLogin, boolean checkChangePassword) throws java.rmi.RemoteException, ServerArchipelException {
        return login(userName, password, onlySysAdmin, stationNumber, ipAddress, portClient, clientVersion, isConversion, searchSettingsByComputerName, isAutoLogin, checkChangePassword, false);
    }

    public synchronized UserSession login(String userName, String password, boolean onlySysAdmin, String stationNumber,
                                          String ipAddress, int portClient, String clientVersion, boolean isConversion, boolean searchSettingsByComputerName, boolean isAutoLogin, boolean checkChangePassword, boolean touchScreen) throws java.rmi.RemoteException, ServerArchipelException {
        return login(userName, password, onlySysAdmin, stationNumber, ipAddress, portClient, clientVersion, isConversion, searchSettingsByComputerName, isAutoLogin, checkChangePassword, touchScreen, -1, false);
    }

    public synchronized UserSession login(String userName, String password, boolean onlySysAdmin, String stationNumber,
                                          String ipAddress, int portClient, String clientVersion, boolean isConversion, boolean searchSettingsByComputerName, boolean isAutoLogin, boolean checkChangePassword, boolean touchScreen, long loginPlantId, boolean isReconnect) throws java.rmi.RemoteException, ServerArchipelException {
        // Synchronized on the instance, so logins are handled one at a time; the overloads
        // re-enter the same monitor. Checks that the server runs, then hands the work to the
        // manager in the server session.
        doCheck();
        ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
        try {
            startNestedSession(serverSession);
            return applicationAccessMgr.login(userName, password, onlySysAdmin, stationNumber, ipAddress, portClient, clientVersion, isConversion, searchSettingsByComputerName, isAutoLogin, checkChangePassword, touchScreen, loginPlantId, isReconnect);
        } finally {
            endNestedSession();
        }
    }

    /**
     * Removes the user's count, so the next failure starts again at 1.
     */
    public void clearInvalidLoginCounter(long sysUserID) {
        Long key = sysUserID;
        try {
            invalidLoginCounterLock.writeLock().lock();

            if (invalidLoginCounter != null) {
                invalidLoginCounter.remove(key);
            }
        } finally {
            invalidLoginCounterLock.writeLock().unlock();
        }
    }

    /**
     * Holds both the instance monitor and the write lock. A missing entry starts at 1, and each
     * later call adds one: 1, 2, 3.
     */
    public synchronized void incrementInvalidLoginCounter(long sysUserID) {
        Long key = sysUserID;
        try {
            invalidLoginCounterLock.writeLock().lock();

            if (invalidLoginCounter == null) {
                invalidLoginCounter = new HashMap<>();
            }
            Integer actualCounter = invalidLoginCounter.get(key);
            if (actualCounter == null) {
                actualCounter = 1;
                invalidLoginCounter.put(key, actualCounter);
            } else {
                actualCounter = actualCounter + 1;
                invalidLoginCounter.put(key, actualCounter);
            }
        } finally {
            invalidLoginCounterLock.writeLock().unlock();
        }
    }

    /**
     * Returns zero for a user with no entry or before any failure.
     */
    public synchronized int getInvalidLoginCounter(long sysUserID) {
        Long key = sysUserID;
        Integer actualCounter = null;
        try {
            invalidLoginCounterLock.readLock().lock();

            if (invalidLoginCounter != null) {
                actualCounter = invalidLoginCounter.get(key);
            }
        } finally {
            invalidLoginCounterLock.readLock().unlock();
        }
        if (actualCounter == null) {
            actualCounter = 0;
        }

        return actualCounter;
    }

    /**
     * Looks the user up by name. An unknown name returns without recording anything.
     */
    private void invalidLogin(Plant plantForSystemSetting, String userName) throws ServerArchipelException {
        SysUserProfile sysUserProfile = callInServerSession((ApplicationAccessMgr applicationAccessMgr) ->
                _lambda$invalidLogin$7(userName, applicationAccessMgr));

        if (sysUserProfile == null) return;
        invalidLogin(plantForSystemSetting, sysUserProfile);
    }

    private void invalidLogin(Plant plantForSystemSetting, SysUserProfile sysUserProfile) throws ServerArchipelException {
        runInServerSession((ApplicationAccessMgr applicationAccessMgr) ->
                _lambda$invalidLogin$8(plantForSystemSetting, sysUserProfile, applicationAccessMgr));
    }

    /**
     * Same pattern as login: a running check, then the manager in the server session.
     */
    public synchronized UserSession loginMobileUser(DTOMobileDeviceInfo mobileDeviceInfo) throws Exception {
        doCheck();
        ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
        try {
            startNestedSession(serverSession);
            return applicationAccessMgr.loginMobileUser(mobileDeviceInfo);
        } finally {
            endNestedSession();
        }
    }

    public synchronized UserSession loginTransparentUser(String userName, String passwordDecrypted, String stationNo, String ipAddress, boolean reconnect) throws Exception {
        doCheck();
        ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
        try {
            startNestedSession(serverSession);
            return applicationAccessMgr.loginTransparentUser(userName, passwordDecrypted, stationNo, ipAddress);
        } finally {
            endNestedSession();
        }
    }

    /**
     * Calls the manager directly, without pushing the server session.
     */
    public synchronized UserSession loginWebMobileUser(String mobileUser, String password, String stationNo) throws Exception {
        doCheck();
        return Main.getBean(ApplicationAccessMgr.class).loginWebMobileUser(stationNo, mobileUser, password);
    }

    public synchronized UserSession login(String userName, String password, boolean onlySysAdmin, String stationNumber,
                                          String ipAddress, int portClient, String clientVersion, boolean isConversion) throws java.rmi.RemoteException, ServerArchipelException {
        return login(userName, password, onlySysAdmin, stationNumber, ipAddress, portClient, clientVersion, isConversion, false);
    }

    /**
     * Finds the session by numeric ID, takes it off the list and logs it out; an unknown ID does
     * nothing.
     */
    public synchronized void logout(long sessionID) {
        Iterator<Session> it = allSessions.iterator();
        while (it.hasNext()) {
            Session sessionNext = it.next();
            if (sessionNext.getObjectID() == sessionID) {
                removeSessionAndLogout(sessionNext);
                // Returning at once matters. Advancing the iterator after allSessions.remove
                // changed the list would throw ConcurrentModificationException.
                return;
            }
        }
    }

    public synchronized void logout(String sessionUUID) {
        Iterator<Session> it = allSessions.iterator();
        while (it.hasNext()) {
            Session sessionNext = it.next();
            if (sessionNext.getSessionUUID().equals(sessionUUID)) {
                removeSessionAndLogout(sessionNext);
                return;
            }
        }
    }

    /**
     * Removes the session first, so it no longer counts or matches lookups while the logout runs.
     */
    private void removeSessionAndLogout(Session sessionNext) {
        log.info("Session logout " + sessionNext.toString());
        allSessions.remove(sessionNext);
        logout(sessionNext, true);
    }

    private void updateSystemUserOnLogOut(long sysUserID) throws ServerArchipelException {
        ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
        try {
            startNestedSession(serverSession);
            applicationAccessMgr.updateSystemUserOnLogOut(sysUserID);
        } finally {
            endNestedSession();
        }
    }

    /**
     * Binds the leaving session as a nested session for the release steps. It records the logout,
     * removes the user from the server manager unless it is the server session (ID 10001, from
     * createServerSession), marks it as preparing, stores license counts, unlocks its objects,
     * releases and empties it, and marks it logged out. It does not take the session off
     * allSessions, and errors are only logged.
     */
    public void logout(Session session, boolean writeInLog) {
        try {
            startNestedSession(session);

            updateSystemUserOnLogOut(session.getSysUserProfile().getID());

            if (session.getObjectID() != 10001L) {
                serverManager.removeUser(session.getObjectID(), session.getSessionUUID(), writeInLog);
            }
            if (writeInLog && serverLogLevel == 1) {
                ExceptionHandlerServer.displayTimeAndMemory(false, "USER LOGGED OUT-> ");
            }

            // Set before storeUsers so the two connection counters already leave this session out.
            session.setPreparingForLogout(true);
            if (ServerMgr.isLicenseCummulative()) {
                storeUsers(getConnectionsSingleCount(), getConnectionsFullCount());
            }
            unblockOtherUsedObjects(session);
            session.releaseUsedObjects();
            session.emptyCache();
            session.setLogout(true);
            session = null;
            ABSUtil.runGarbageCollector();
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Logout session");
        } finally {
            endNestedSession();
        }
    }

    /**
     * Takes the session off the list and records the logout in the database. Unlike
     * logout(Session, boolean) it leaves the server manager's user list, the locks and the session
     * cache alone.
     */
    public void logoutTransparentUser(String sessionUUID) {
        try {
            Iterator<Session> it = allSessions.iterator();
            while (it.hasNext()) {
                Session session = it.next();
                if (session.getSessionUUID().equals(sessionUUID)) {
                    allSessions.remove(session);
                    updateSystemUserOnLogOut(session.getSysUserProfile().getID());
                    ExceptionHandlerServer.displayTimeAndMemory(false, "USER LOGGED OUT-> ");
                    session = null;
                    return;
                }
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Logout user session");
        }
    }

    /**
     * Releases the database locks held for the session's workstation in the server session. It
     * drops the session's packing note line registration even when there is no workstation.
     */
    public void unblockOtherUsedObjects(Session session) throws ServerArchipelException {
        if (session.getWorkstation() != null) {
            ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
            try {
                startNestedSession(serverSession);
                applicationAccessMgr.unblockOtherUsedObjects(session.getWorkstation().getID());
            } finally {
                endNestedSession();
            }
        }
        unregisterPackingNoteLinePerSession(session);
    }

    public void setStationName(long sessionID, String stationNumber) throws ServerArchipelException {
        // Moves a session to another workstation. An unknown workstation makes it return;
        // otherwise the matching session is updated, its last login workstation is stored, and the
        // server manager is told. An unknown session ID still updates the server manager.
        doCheck();
        try {
            // The outer push binds the server session for the whole method; each inner helper
            // pushes it again and pops its own entry.
            startNestedSession(serverSession);

            Workstation ws = callInServerSession((ApplicationAccessMgr applicationAccessMgr) ->
                    _lambda$setStationName$9(stationNumber, applicationAccessMgr));
            if (ws == null) return;

            Session session = null;
            Iterator<Session> it = allSessions.iterator();
            while (it.hasNext()) {
                Session next = it.next();
                if (next.getObjectID() == sessionID) {
                    session = next;
                    session.setWorkstation(ws);
                    log.info("Session workstation changed. " + session.toString());
                    break;
                }
            }

            if (session != null) {
                final Session sessionForLambda = session;
                runInServerSession((ApplicationAccessMgr applicationAccessMgr) ->
                        _lambda$setStationName$10(sessionForLambda, applicationAccessMgr));
            }
            serverManager.updateUser(sessionID, stationNumber);

        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, " ");
        } finally {
            endNestedSession();
        }
    }

    /**
     * Re-adds every client session to the server manager's user list, leaving out the server
     * session.
     */
    public void showSessionsToUI() {
        Iterator<Session> it = allSessions.iterator();
        while (it.hasNext()) {
            Session session = it.next();
            if (session.getObjectID() != serverSession.getObjectID()) {
                SysUserProfile sup = session.getSysUserProfile();
                serverManager.addUser(sup.getName(), session.getObjectID(), session.getSessionUUID(), sup.isSingleTaskSysUser(), session.getWorkstationCode());
            }
        }
    }

    /**
     * Off when appConnTimeoutMin is 0. It iterates a snapshot copy, so sessions can be removed
     * from allSessions inside the loop. Example: a 30-minute limit is 1,800,000 ms, so a session
     * idle for 31 minutes is logged out and removed.
     */
    public synchronized void cleanUpSessions() {
        if (appConnTimeoutMin == 0) {
            return;
        }
        try {
            long inactiveTimeMillis = -1;
            Iterator<Session> it = new ArrayList<>(allSessions).iterator();
            while (it.hasNext()) {
                Session session = it.next();
                if (session.getObjectID() != serverSession.getObjectID()) {
                    inactiveTimeMillis = System.currentTimeMillis() - session.getLastUseTimeMillis();
                    long appConnTimeoutMinMilles = appConnTimeoutMin * 60 * 1000;
                    if (inactiveTimeMillis > appConnTimeoutMinMilles) {
                        String userName = session.getSysUserProfile().getName();
                        log.info("Clean up sessions " + session.toString());
                        if (session.getType() == SessionType.TRANSPARENT) {
                            logoutTransparentUser(session.getSessionUUID());
                        } else {
                            logout(session, true);
                        }
                        // logout(Session, boolean) does not remove the session from allSessions,
                        // so this removal is what takes a timed-out full or single-task
                        // session off the list.
                        allSessions.remove(session);
                        ExceptionHandlerServer.addToLog("Disconnected by server: session " + session.getObjectID() + " user name " + userName);
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.addToLog("Exception in cleanup sessions: " + ex.toString());
        }
    }

    public long getActiveConnectionsCount() {
        // Refreshes the server manager in the server session, ignoring failures, then adds the
        // single-task and full-task counts; transparent sessions are not counted.
        doCheck();
        try {
            startNestedSession(serverSession);
            serverManager.refresh();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        } finally {
            endNestedSession();
        }

        long activeConnections = getConnectionsSingleCount() + getConnectionsFullCount();
        return activeConnections;
    }

    /**
     * Counts SINGLE_TASK sessions that are neither logged out nor preparing to log out, under the
     * list lock.
     */
    public long getConnectionsSingleCount() {
        long nSingleConnections = 0;
        synchronized (allSessions) {
            for (int i = 0; i < allSessions.size(); i++) {
                Session session = allSessions.get(i);
                if (session.getType() == SessionType.SINGLE_TASK && !session.isLogout() && !session.isPreparingForLogout()) {
                    nSingleConnections++;
                }
            }
        }

        return nSingleConnections;
    }

    public long getConnectionsFullCount() {
        // Starting at -1 subtracts the server session, which createServerSession makes FULL_TASK
        // and the constructor adds to allSessions; the floor of 0 covers a list without it.
        // Example: the server session plus two full-task users give -1 + 3 = 2.
        long fullTaskConnection = -1;
        synchronized (allSessions) {
            for (int i = 0; i < allSessions.size(); i++) {
                Session session = allSessions.get(i);
                if (session.getType() == SessionType.FULL_TASK && !session.isLogout() && !session.isPreparingForLogout()) {
                    fullTaskConnection++;
                }
            }
            if (fullTaskConnection < 0) {
                fullTaskConnection = 0;
            }
        }

        return fullTaskConnection;
    }

    public String getABSHomePage() {
        return databaseSettingsABSHomePage;
    }

    public Hashtable<Long, String> getAllSysUsersInfo() throws ServerArchipelException {
        // Returns the live table, not a copy.
        doCheck();

        synchronized (flagSynchronizedSysUsersInfo)	{
            return sysUsersInfo;
        }
    }

    public String getSysUserName(long sysUserID) {
        // Null before the first build; an unknown ID also gives null.
        if (sysUsersInfo == null) {
            return null;
        }
        return (String) sysUsersInfo.get(sysUserID);
    }

    public SysUserProfile getServerSysUserInfo() {
        return getServerSession().getSysUserProfile();
    }

    public Session getServerSession() { return serverSession; }

    /**
     * Generates a new unique Session ID.
     */
    public long generateSessionID() {
        // Linear search for the smallest positive ID that no session in a snapshot of allSessions
        // uses. Example: with IDs 1, 2 and 4 in use, 1 and 2 are taken and 3 is returned. IDs
        // freed by logouts are reused.
        List<Session> clientAndMobileSessions = new ArrayList<>(allSessions);
        long hash = 0;
        boolean found;
        do {
            hash++;
            Iterator<Session> it = clientAndMobileSessions.iterator();
            found = false;
            while (found == false && it.hasNext()) {
                Session sessionTmp = (Session) it.next();
                if (sessionTmp.getObjectID() == hash) {
                    found = true;
                    log.info("GenerateSessionID - Sesion found=true. " + sessionTmp.toString());
                }
            }
        } while (found);
        return hash;
    }

    /**
     * Provides an identifier for a candidate
     * workstation, which does not correspond
     * to any already existing one.
     */
    public String getCandidateWorkstationIdentifier() {
        doCheck();
        ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
        try {
            startNestedSession(serverSession);
            return applicationAccessMgr.getCandidateWorkstationIdentifier();
        } finally {
            endNestedSession();
        }
    }

    /**
     * Sets the 'ServerVersion' attribute.
     * Used when 'Version Manual Argument' is set, or with the version read from the manifest.
     */
    public void setServerVersion(VersionDto serverVers) {
        serverImplVersion = serverVers;
    }


    public void retrieveDBVersions() throws ServerArchipelException {
        this.dbVersion = fillDatabaseVersion();
        this.oracleVersion = fillOracleVersion();
    }

    /**
    * Retrieve Version Info from Server Manifest.
     */
    public void retrieveVersions() throws ServerArchipelException {
        // Without a manual version argument, impl, API and common each read their manifest
        // entries: element 0 is the base and element 1, when present, the patch. With a manual
        // argument only the impl version is set, and API, common and the patches stay null.
        if (Version.getInstance().getVersionManualArgument() == null) {
            ArrayList<VersionDto> verImpl = Version.getInstance().fillServerVersion(ExceptionHandlerServer.getErrorLog(), VersionEnum.SERVER_IMPL);

            // make sure the API and common jars are loaded
            new ManifestApiDummy();
            new ManifestCommonDummy();

            this.setServerVersion(verImpl.get(0));
            if (verImpl.size() > 1) {
                patchServerImplVersion = verImpl.get(1);
            }

            ArrayList<VersionDto> verAPI = Version.getInstance().fillServerVersion(ExceptionHandlerServer.getErrorLog(), VersionEnum.SERVER_API);
            serverApiVersion = verAPI.get(0);
            if (verAPI.size() > 1) {
                patchServerApiVersion = verAPI.get(1);
            }
            ArrayList<VersionDto> verCommon = Version.getInstance().fillServerVersion(ExceptionHandlerServer.getErrorLog(), VersionEnum.SERVER_COMMON);
            serverCommonVersion = verCommon.get(0);
            if (verCommon.size() > 1) {
                patchServerCommonVersion = verCommon.get(1);
            }
        } else {
            this.setServerVersion(Version.getInstance().getVersionManualArgument());
        }
        this.resourcesVersion = Version.getInstance().fillResourcesVersion(ExceptionHandlerServer.getErrorLog());

        this.snmpVersion = Version.getInstance().fillVersion(ExceptionHandlerServer.getErrorLog(), 13);
        this.toolsVersion = Version.getInstance().fillVersion(ExceptionHandlerServer.getErrorLog(), 16);
    }

    /**
     * Checks following Version Info : <BR>
     * - jbcl.jar version <BR>
     * - database version <BR>
     * - resources version <BR>
     * - server API, common and patch versions <BR>
     * - snmp agent version <BR>
     */
    public void checkVersion(boolean noRevison) throws InvalidVersionException, JarNotFoundException {
        log.info("Check Versions of Jars started");

        // forzar la carga de JBCL.JAR para que procese la informacion del manifest. sino es Lazy Expression
        try {
            Class.forName("com.borland.jbcl.layout.VerticalFlowLayout");
        } catch (Exception e) { }

        // check jbcl.jar version
        String jarJbclVersion = getJbclVersion();
        // A jar without version info gives null and fails the check just like a differing version.
        if ((jarJbclVersion == null) || !jarJbclVersion.equals(ABSVersions.getJbclVersion())) {
            throw new InvalidVersionException(res.getString("msgInvalid_Jbcl_version_") + "\n"+
                                              res.getString("msgExisting_") + " "+ ((jarJbclVersion!=null) ? jarJbclVersion : res.getString("msgJbcl_version_not")) +"\n"+
                                              res.getString("msgRequired_") + " "+ ABSVersions.getJbclVersion());
        }

        // check Database Version
        if (!serverImplVersion.isVersionCompatibleTo(dbVersion)) {
            throw new InvalidVersionException(res.getString("msgDatabase_version")+" "+ dbVersion.toString() + "\n "+ res.getString("msgServer_version") + " " + serverImplVersion.toString());
        }

        // check Resources Version
        if (!resourcesVersion.isVersionCompatibleTo(serverImplVersion) || (!noRevison && resourcesVersion.getHash() != null && !resourcesVersion.getHash().equals(serverImplVersion.getHash()))) {
            throw new InvalidVersionException(res.getString("msgInvalid_Resources_version_")+"\n"+res.getString("msgCheckVersion_3")+" "+resourcesVersion.toString()+"\n"+res.getString("msgCheckVersion_1")+" "+serverImplVersion.toString());
        }

        // check Server API Version
        if (!serverImplVersion.isVersionCompatibleTo(serverApiVersion)) {
            throw new InvalidVersionException(res.getString("msgInvalid_Resources_version_")+"\n"+res.getString("msgCheckVersion_3")+" "+serverImplVersion.toString()+"\n"+res.getString("msgCheckVersion_1")+" "+serverApiVersion.toString());
        }
        // check Server Common Version
        if (!serverImplVersion.isVersionCompatibleTo(serverCommonVersion)) {
            throw new InvalidVersionException(res.getString("msgInvalid_Resources_version_")+ "\n"+res.getString("msgCheckVersion_3") + " " + serverImplVersion.toString() + "\n"+res.getString("msgCheckVersion_1") + " " + serverCommonVersion.toString());
        }

        // check Patch Api Version
        if(patchServerApiVersion != null) {
            // A patch must be compatible with its base, and every other patch must then be present
            // and agree with it. Example: an API patch alone fails the check against the missing
            // common patch.
            if(patchServerApiVersion.isVersionCompatibleTo(serverApiVersion)) {
                checkBetweenPatchVersions(noRevison, patchServerApiVersion, patchServerCommonVersion);
                checkBetweenPatchVersions(noRevison, patchServerApiVersion, patchServerImplVersion);
            } else {
                throw new InvalidVersionException(res.getString("msgInvalid_Patch_version_")+ "\n"+res.getString("msgCheckVersion_1")+" "+serverImplVersion.toString()+ "\n"+res.getString("msgCheckVersion_2")+" "+patchServerApiVersion.toString());

            }
        }

        if(patchServerCommonVersion != null) {
            if(patchServerCommonVersion.isVersionCompatibleTo(serverCommonVersion)) {
                checkBetweenPatchVersions(noRevison,  patchServerCommonVersion, patchServerApiVersion);
                checkBetweenPatchVersions(noRevison,  patchServerCommonVersion, patchServerImplVersion);
            } else {
                throw new InvalidVersionException(res.getString("msgInvalid_Patch_version_")+ "\n"+res.getString("msgCheckVersion_1")+" "+serverImplVersion.toString()+"\n"+res.getString("msgCheckVersion_2")+" "+patchServerCommonVersion.toString());
            }
        }

        if(patchServerImplVersion != null) {
            if(patchServerImplVersion.isVersionCompatibleTo(serverImplVersion)) {
                checkBetweenPatchVersions(noRevison,  patchServerImplVersion, patchServerApiVersion);
                checkBetweenPatchVersions(noRevison,  patchServerImplVersion, patchServerCommonVersion);
            } else {
                throw new InvalidVersionException(res.getString("msgInvalid_Patch_version_")+ "\n"+res.getString("msgCheckVersion_1")+" "+serverImplVersion.toString()+"\n"+res.getString("msgCheckVersion_2")+" "+patchServerImplVersion.toString());
            }
        }

        // The base impl version plus its patch when present, compared against the SNMP list.
        ArrayList<VersionDto> verArray = new ArrayList(2);
        verArray.add(serverImplVersion);
        if (patchServerImplVersion != null) {
            verArray.add(patchServerImplVersion);
        }

        boolean displayPatchInfo=false;
        // check snmp version
        if (snmpVersion != null) {
            // The SNMP list must first agree between its own base and patch entries.
            if (!Version.compareBaseAndPatchVersions(snmpVersion)) {
                throw new InvalidVersionException(res.getString("msgInvalid_ABSSnmpAgent_version_") + "\n"+res.getString("msgCheckVersion_4")+" "+snmpVersion.get(0).toString() + "\n"+res.getString("msgCheckVersion_13")+" "+snmpVersion.get(1).toString());
            }
            if (!Version.compareVersions(verArray, snmpVersion, noRevison)) {
                // Patch lines appear in the message only when both sides have a patch.
                displayPatchInfo = (verArray.size() == 2 && snmpVersion.size() == 2);
                throw new InvalidVersionException(res.getString("msgInvalid_ABSSnmpAgent_version_") + "\n"+res.getString("msgCheckVersion_4")+" "+snmpVersion.get(0).toString()+
                                                 ((displayPatchInfo)?"\n"+res.getString("msgCheckVersion_13")+" "+snmpVersion.get(1).toString():"")+
                                                 "\n"+res.getString("msgCheckVersion_1")+" "+serverImplVersion.toString()+
                                                 ((displayPatchInfo)?"\n"+res.getString("msgCheckVersion_2")+" "+patchServerImplVersion.toString():""));
            }
        }



        log.info("Check Versions of Jars completed");
    }

    /**
     * Throws when version2 is missing, is incompatible with version1, or, with revision checking
     * on, carries a different hash.
     */
    private void checkBetweenPatchVersions(boolean noRevison, VersionDto version1, VersionDto version2) throws InvalidVersionException {

        if(version2 != null) {
            if(!version1.isVersionCompatibleTo(version2)|| (!noRevison && version2.getHash() != null && !version2.getHash().equals(version1.getHash()))) {
                 throw new InvalidVersionException(res.getString("msgInvalid_Patch_version_") + "\n"+res.getString("msgCheckVersion_1") + " " + version1.toString()+"\n"+res.getString("msgCheckVersion_2") + " " + version2.toString());
            }
        } else {
            throw new InvalidVersionException(res.getString("msgAllPatchesNeedsToBeAdded"));
        }
    }


    /**
	* Check FAX Api Version
	*/
    public void checkFaxApiVersion(boolean noRevison) throws ServerArchipelException {
        // Loads the fax list on first use, then applies the same two checks as for SNMP.
        if (faxApiVersion == null) {
            faxApiVersion = Version.getInstance().fillVersion(ExceptionHandlerServer.getErrorLog(), 14);
        }

        ArrayList<VersionDto> verArray = new ArrayList(2);
        verArray.add(serverImplVersion);
        if (patchServerImplVersion != null) {
            verArray.add(patchServerImplVersion);
        }

        boolean displayPatchInfo=false;
        if (!Version.compareBaseAndPatchVersions(faxApiVersion)) {
            throw new InvalidVersionException(res.getString("msgInvalid_ABSFaxAPI_version_")+ "\n"+res.getString("msgCheckVersion_7")+" "+faxApiVersion.get(0).toString()+ "\n"+res.getString("msgCheckVersion_8")+" "+faxApiVersion.get(1).toString());
        }
        if (!Version.compareVersions(verArray, faxApiVersion, noRevison)) {
            displayPatchInfo = (verArray.size() == 2 && faxApiVersion.size() == 2);
            throw new InvalidVersionException(res.getString("msgInvalid_ABSFaxAPI_version_")+ "\n"+res.getString("msgCheckVersion_7")+" "+faxApiVersion.get(0).toString()+
                                              ((displayPatchInfo)?"\n"+res.getString("msgCheckVersion_8")+" "+faxApiVersion.get(1).toString():"")+
                                              "\n"+res.getString("msgCheckVersion_1")+" "+serverImplVersion.toString()+
                                              ((displayPatchInfo)?"\n"+res.getString("msgCheckVersion_2")+" "+patchServerImplVersion.toString():""));
        }
    }

    /**
	* Get FAX API Version
	*/
    public String getFaxApiVersion() throws ServerArchipelException {
        if (faxApiVersion == null) {
            faxApiVersion = Version.getInstance().fillVersion(ExceptionHandlerServer.getErrorLog(), 14);
        }
        // Reports the base entry only.
        return faxApiVersion.get(0).toString();
    }

    /**
	* Check MAIL API Version
	*/
    public void checkMailApiVersion(boolean noRevison) throws ServerArchipelException {
        // Loads the mail list on first use, then applies the same two checks as for SNMP.
        if (mailApiVersion == null) {
            mailApiVersion = Version.getInstance().fillVersion(ExceptionHandlerServer.getErrorLog(), 15);
        }

        ArrayList<VersionDto> verArray = new ArrayList(2);
        verArray.add(serverImplVersion);
        if (patchServerImplVersion != null) {
            verArray.add(patchServerImplVersion);
        }

        boolean displayPatchInfo=false;
        if (!Version.compareBaseAndPatchVersions(mailApiVersion)) {
            throw new InvalidVersionException(res.getString("msgInvalid_ABSMailAPI_version_")+ "\n"+res.getString("msgCheckVersion_9")+" "+mailApiVersion.get(0).toString()+ "\n"+res.getString("msgCheckVersion_10")+" "+mailApiVersion.get(1).toString());
        }
        if (!Version.compareVersions(verArray, mailApiVersion, noRevison)) {
            displayPatchInfo = (verArray.size() == 2 && mailApiVersion.size() == 2);
            throw new InvalidVersionException(res.getString("msgInvalid_ABSMailAPI_version_")+ "\n"+res.getString("msgCheckVersion_9")+" "+mailApiVersion.get(0).toString()+
                                              ((displayPatchInfo)?"\n"+res.getString("msgCheckVersion_10")+" "+mailApiVersion.get(1).toString():"")+
                                              "\n"+res.getString("msgCheckVersion_1")+" "+serverImplVersion.toString()+
                                              ((displayPatchInfo)?"\n"+res.getString("msgCheckVersion_2")+" "+patchServerImplVersion.toString():""));
        }
    }

    /**
	* Get MAIL API Version
	*/
    public String getMailApiVersion() throws ServerArchipelException {
        if (mailApiVersion == null) {
            mailApiVersion = Version.getInstance().fillVersion(ExceptionHandlerServer.getErrorLog(), 15);
        }
        return mailApiVersion.get(0).toString();
    }

    /**
     * Get Database version
     */
    public String getDatabaseVersion() {
        // Needs retrieveDBVersions to have run.
        return this.dbVersion.toString();
    }

    public String getServerVersion(boolean checkPatch, boolean addHash) {
        return getServerVersion(checkPatch, addHash, false);
    }

    public String getServerVersion(boolean checkPatch, boolean addHash, boolean shortHash) {
        // The patch version wins when it exists and checkPatch is set.
        return (patchServerImplVersion != null && checkPatch) ? patchServerImplVersion.toString(true, addHash, shortHash) : serverImplVersion.toString(true, addHash, shortHash);
    }

    public String getServerVersion() {
        return getServerVersion(true, true);
    }

    public String getResourcesVersion() {
        return resourcesVersion.toString();
    }

    public VersionDto getDatabaseVer() {
        return this.dbVersion;
    }

    public VersionDto getServerVer() {
        return serverImplVersion;
    }

    public VersionDto getPatchServerVer() {
        return patchServerImplVersion;
    }

    public VersionDto getResourcesVer() {
        return resourcesVersion;
    }

    public VersionDto getOracleVer() {
        return oracleVersion;
    }

    public String getOracleVersion() {
        return oracleVersion.toString();
    }

    /**
     * Fetches and fills Database Version.
     */
    private VersionDto fillDatabaseVersion() throws ServerArchipelException {
        ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
        try {
            startNestedSession(serverSession);
            return applicationAccessMgr.fillDatabaseVersion();
        } finally {
            endNestedSession();
        }
    }

    private VersionDto fillOracleVersion() throws ServerArchipelException {
        ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
        try {
            startNestedSession(serverSession);
            return applicationAccessMgr.fillOracleVersion();
        } finally {
            endNestedSession();
        }
    }

    /**
     * Fetches jbcl.jar version info from its jar file.
     */
    private String getJbclVersion() throws JarNotFoundException {
        // Any failure reading the package version becomes JarNotFoundException.
        try {
            return ABSUtil.getVersionPackage("com.borland.jbcl.layout",false);
        }
        catch (Exception ex) {
            throw new JarNotFoundException("Jbcl.jar");
        }
    }


    /**
     * Get Next value for a System Setting whose value is used as a Sequence.
     * When the maximum value is reached, the value is not incremented and an error is reported.
     * Returns -1 when the value could not be obtained.
     */
    public synchronized long getSSNextVal(Plant plant, String settingName, Locale locale) throws ServerArchipelException {
        // Reads, increments, checks, stores and commits inside this synchronized method, so two
        // calls on this instance cannot return the same value. Example: stored 41 with maximum 99
        // stores and returns 42. Stored 99 gives 100, which throws before storing; the generic
        // catch passes it to the handler and -1 follows.
        try {
            long val;
            // Create SystemSetting
            SystemSetting ss = new SystemSetting();
            ss.setPlant(plant);
            ss.setName(settingName);
            // Get next Value
            pdSystemSetting.loadInfo(ss);
            // Long.parseLong throws NumberFormatException for a non-numeric value, which also ends
            // in the generic handler.
            val = Long.parseLong(ss.getValue());
            val++;
            if(val > ss.getMaxValue()) {
                ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res", locale);
                throw new ServerArchipelException(settingName+": "+res.getString("msgMaxValueReached"),
                                                  settingName+": "+res.getString("msgMaxValueReached"));
            }
            ss.setValue(""+val);
            pdSystemSetting.store(ss);
            Transaction.commit();
            return val;
        } catch(NoDataFoundException ndfe) {
            ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res", locale);
            throw new NoDataFoundException(settingName+" "+res.getString("msgNotFound"),
                                           settingName+" "+res.getString("msgNotFound"));
        }catch(Exception ex) {
            ExceptionHandlerServer.handle(ex, "SSNextVAL "+settingName);
            return -1L;
        }
    }

    /**
     * Method to check if a setting is used as default or not
     */
    public boolean isSettingUsedAsDefault(long plantID, String settingName) throws ServerArchipelException {
       doCheck();

       // Builds a Plant from the ID alone, so the cache lookup finds the entry only if Plant
       // equality matches on what this constructor sets.
       Plant plant = new Plant(plantID);
       SystemSettingMin ss = null;
       synchronized(flagSynchronizedSystemSettingsHT) {
           ss = getSystemSetting(plant, settingName);
       }
       if (ss != null) {
           return ss.isUsedAsDefault();
       }
       return false;
   }

    /**
     * Method to get a boolean value for a SystemSetting
     */
    public boolean getBooleanSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        // A missing setting gives false; a value of another type is reported and also gives false.
        Object obj = getSettingValue(plant, settingName);
        if (obj == null) { return false; }

        boolean b = false;
        try {
            b = ((Boolean)obj).booleanValue();
        } catch(Exception ex) {
            ExceptionHandlerServer.handle(ex, settingName+" is not boolean");
        }
        return b;
    }

    /**
     * Method to get a char value for a SystemSetting
     */
    public char getCharSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        // A missing or wrongly typed value gives a space character.
        Object obj = getSettingValue(plant, settingName);
        if (obj == null) { return ' '; }

        char c = ' ';
        try {
            c = ((Character)obj).charValue();
        } catch(Exception ex) {
            ExceptionHandlerServer.handle(ex, settingName+" is not char");
        }
        return c;
    }

    /**
     * Method to get a integer value for a SystemSetting
     */
    public int getIntSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        // A missing or wrongly typed value gives -1, which a caller cannot tell apart from a
        // stored -1.
        Object obj = getSettingValue(plant, settingName);
        if (obj == null) { return -1; }

        int num = -1;
        try {
            num = ((Integer)obj).intValue();
        } catch(Exception ex) {
            ExceptionHandlerServer.handle(ex, settingName+" is not integer");
        }
        return num;
    }

  
////////////////////////////////////////////////////////////////////////////
//// 04. SystemSettings
////////////////////////////////////////////////////////////////////////////

  /**
   * Returns this system setting as string
   *
   * @param  plant  to get the system setting
   * @param  settingName  Name of the system setting to retrieve
   * @return             the value of this system setting as string
   * @exception  ServerArchipelException  <CODE>obvatia.exceptions.ServerArchipelException</CODE>
   */
  public String getStringSettingValue(Plant plant, String settingName)
   throws ServerArchipelException
  {
    // Any non-null value becomes text, whatever its type.
    Object obj = getSettingValue(plant, settingName);

    if (obj == null) {return null;}

    String s = null;

    try
    {
      s = String.valueOf(obj);
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex, settingName + " is not string");
    }

    return s;
  }

  /**
   * Returns this system setting as float
   *
   * @param  plant  to get the system setting
   * @param  settingName  Name of the system setting to retrieve
   * @return             the value of this system setting as float
   * @exception  ServerArchipelException  <CODE>obvatia.exceptions.ServerArchipelException</CODE>
   */
  public Float getFloatSettingValue(Plant plant, String settingName)
   throws ServerArchipelException
  {
    // Null when the setting is missing or is not a Float.
    Object obj = getSettingValue(plant, settingName);

    if (obj == null) {return null;}

    Float f = null;

    try
    {
      f = ((Float)obj).floatValue();
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex, settingName + " is not float");
    }

    return f;
  }

  /**
   * Returns if settlement is active or not
   *
   * @param  session to get from the plant to get the system setting
   * @return             true if settlement is active, false otherwise
   */
  public boolean isSettlementActive(Session session) throws ServerArchipelException
  {    
    // Conversion sessions never settle, and any error reading the setting counts as inactive.
    if (session.isConversion())
      return false;
    try
    {
      Plant p = session.getCurrentBusinessUnit().getPlant();
      return getBooleanSettingValue(p, "SETTLEMENTACTIVE");
    } catch (Exception ex) {
	  ExceptionHandlerServer.handleWithLogOnly(ex, "System setting SETTLEMENTACTIVE not found! ");
      return false;
    }
  }
  
  public boolean isTaxDefinitionUS(Session session)
  {
    // True only when the plant's TAXDEFINITION text is exactly US; conversion sessions and
    // sessions without a plant give false.
    if(session.isConversion())
      return false;

    //in case of application start
    if(session.getCurrentBusinessUnit() == null || session.getCurrentBusinessUnit().getPlant() == null)	
      return false;  

    try
    {
      return "US".equals(getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), "TAXDEFINITION"));
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handleWithLogOnly(ex, "System setting TAXDEFINITION not found! ");
      return false;
    }
  }

  /**
   * Get default ID for given table
   *
   * @param  table  Table to get the default from
   *
   * @return        Default ID
   */  
  public long getDefaultForTable(String table,Locale locale) throws ServerArchipelException 
  {
    doCheck();
    return Main.getBean(HelperMgr.class).getDefaultForTable(table,locale);
  }

  /**
   * Returns whether this system setting is default
   *
   * @param  plant Plant to get the system setting
   * @param  settingName    Name of the system setting to retrieve
   * @return                true if it is, false if not
   * @exception  ServerArchipelException  <CODE>obvatia.exceptions.ServerArchipelException</CODE>
   */
  public boolean isSettingUsedAsDefault(Plant plant, String settingName) throws ServerArchipelException
  {
    // A missing setting gives null, so isUsedAsDefault throws, the handler reports it, and false
    // is returned after handling.
    synchronized (flagSynchronizedSystemSettingsHT)
    {
      try
      {
        SystemSettingMin ssMin = getSystemSetting(plant, settingName);
		return ssMin.isUsedAsDefault();
      }
      catch (Exception e)
      {
        ExceptionHandlerServer.handle(e, res.getString("msgError_getting_system") + " " + settingName + " " + res.getString("msgfor_plant") + plant.getCode());
	  }
      return false;
    }
  }

  /**
   *  retrieve Server's language code
   */

  public String getServerLanguageCode()
  {
     // Language of the server session, taken from the database settings when the server session
     // was built.
     return serverSession.getCurrentLanguage().getCode();
  }

  public Language getServerLanguage()
  {
     return serverSession.getCurrentLanguage();
  }

////////////////////////////////////////////////////////////////////////////
//// 08. Lookups
////////////////////////////////////////////////////////////////////////////
  
  public int getReferenceYear()
  {
    doCheck();
    // A positive override wins; otherwise the database value is used, which is 0 if it was never
    // loaded.
    if (referenceYear > 0) return referenceYear;
    else return databaseSettingsReferenceYear;
  }
  
  public int getReferenceWeek()
  {
    doCheck();
    if (referenceWeek > 0) return referenceWeek;
    else return databaseSettingsReferenceWeek;
  }    
  
  public long getSequenceNextVal(final String seqName) throws ServerArchipelException
  {
    doCheck();
    // Draws the next value in the server session.
    return callInServerSession(mgr -> { return mgr.getSequenceNextVal(seqName); });                                                                          
  }
  
////////////////////////////////////////////////////////////////////////////
//// 09. License
////////////////////////////////////////////////////////////////////////////
  
  public void storeLicenses(long stl, long ftl) throws Exception
  {
    ApplicationAccessMgr applicationAccessMgr =  Main.getBean(ApplicationAccessMgr.class);

    try
    {
      AppServer.startNestedSession(AppServer.serverSession);
      applicationAccessMgr.storeLicenses(stl, ftl);
    }
    finally
    {
      AppServer.endNestedSession();
    }
  }
  
  public void addPeakUsersTotalsRow() throws ServerArchipelException
  {
    log.info("Adding PeakUsers started");
    runInServerSession(mgr -> mgr.addPeakUsersTotalsRow());                                                                          
    log.info("Adding PeakUsers completed");
  }
  
  /**
   * Records the current single-user and full-user counts in the server session.
   */
  public void storeUsers(final long singleUsers, final long fullUsers) throws ServerArchipelException
  {
    runInServerSession(mgr -> mgr.storeUsers(singleUsers, fullUsers));                                                                          
  } 

////////////////////////////////////////////////////////////////////////////
//// 10. Timers
////////////////////////////////////////////////////////////////////////////

  public void registerApplicationServer(String hardwareKey) throws ServerArchipelException
  {
    // Registers under the upper-cased host name and port with ID 0. On failure the handler is
    // called and registeredDBObject keeps its previous value.
    ApplicationServer as = new ApplicationServer(0L);
    as.setServerName(hostName.toUpperCase());
    as.setServerPort(serverPort);
    
    try
    {
      registeredDBObject = callInServerSession(mgr -> mgr.registerApplicationServer(as, hardwareKey));                                                                                           
    }
    catch (Exception e)
    { 
      ExceptionHandlerServer.handle(e, res.getString("msgCannot_register_application_server"));
    }
  }
  
  /**
   * Reuses this server's existing row when the manager finds one, else a new object, and refreshes
   * its name and port before registering.
   */
  public void registerApplicationServerNew(String hardwareKey) throws ServerArchipelException
  {
    try
    {
      AppServer.startNestedSession(AppServer.serverSession);
      ApplicationServer as = callInServerSession(mgr -> mgr.getExistApplicationServer());                                                                          
      if (as == null) as = new ApplicationServer();

      as.setServerName(hostName.toUpperCase());
      as.setServerPort(serverPort);
      // The copy is needed because a lambda can capture only effectively final variables, and as
      // is reassigned above.
      ApplicationServer asForLambda = as;
      registeredDBObject = callInServerSession(mgr -> mgr.registerApplicationServerNew(asForLambda, hardwareKey)); 
    }
    catch (Exception e)
    { 
      ExceptionHandlerServer.handle(e, res.getString("msgCannot_register_application_server"));
    }
    finally
    {
      AppServer.endNestedSession();
    }
  }
  
  public ApplicationServer getRegisteredApplicationServer() throws ServerArchipelException
  {
    try
    {
      AppServer.startNestedSession(AppServer.serverSession);
      ApplicationServer as = callInServerSession(mgr -> mgr.getExistApplicationServer());                                                                          
      return as;
    }
    catch (Exception e)
    { 
      ExceptionHandlerServer.handle(e, res.getString("msgCannot_register_application_server"));
    }
    finally
    {
      AppServer.endNestedSession();
    }
    return null;
  }
  
  /**
   * -1 when the server is not registered, its row is not cluster-aware, or it is in no cluster.
   * Callers treat any value above 0 as a cluster.
   */
  public long getAppServerClusterID()
  {
    if (registeredDBObject != null &&
        registeredDBObject instanceof AppServerClusterContent)
    { 
        if (((AppServerClusterContent) registeredDBObject).getAppServerCluster() != null)
        { 
          return ((AppServerClusterContent) registeredDBObject).getAppServerCluster().getID();
        }
    }
    return -1L;
  }
  
  public boolean isAnyProcessInProgress() throws ServerArchipelException
  {
    boolean anyProcessInProgress = callInServerSession(mgr -> mgr.isAnyProcessInProgress());                                                                          
    return anyProcessInProgress; 
  }
  
  public void setToFailedProcessesInProgress() throws ServerArchipelException
  {
    // Run first at startUp, so processes left marked in progress by an earlier run do not stay
    // that way.
    runInServerSession(mgr -> mgr.setToFailedProcessesInProgress());                                                                          
  }
  
  public List<PlantProcess> getAllServerProcesses() throws ServerArchipelException
  {
    List<PlantProcess> plantProcesses = callInServerSession(mgr -> mgr.getAllServerProcesses());                                                                          
    return plantProcesses;
  }
  
  /**
   * 
   * Operations on plant process data depending on eventually existing previous data and timers data.
   * 
   * @param plantprocess the plant process
   * @param op operation 'I' = insert, 'U' = update, 'D' = delete
   * @exception  ServerArchipelException  <CODE>obvatia.exceptions.ServerArchipelException</CODE>
   * 
   */
  public void refreshServerProcess(PlantProcess plantprocess, char op) throws ServerArchipelException
  {
    // A slave never schedules processes itself; it asks the master to refresh and returns.
    if (isNewSchedulingMechanism() && 
        loadBalancer != null && 
        !(loadBalancer instanceof IMasterAppServer))
    {
      loadBalancer.informMasterForRefresh(true, false);
      return;
    }
    
    synchronized (flagSynchronizedScheduledProcesses)
    {
      if (scheduledProcesses == null) scheduledProcesses = new HashMap<Long, ScheduledProcess>();
      ScheduledExecutorService oldExecutor;

      if ((op == 'U' || op == 'D') && scheduledProcesses != null && !scheduledProcesses.isEmpty())
      {
        ScheduledProcess v = scheduledProcesses.get(plantprocess.getID());
        oldExecutor = v != null ? v.getScheduledExecutorService() : null;
        if (oldExecutor != null)
        {
          ABSUtil.shutdownAndAwaitTerminationExecutorService(oldExecutor, 30*1000/*30sec*/);
          scheduledProcesses.remove(plantprocess.getID());
        }
      }
      if (op == 'I' || op == 'U')
      {
        if (!isNewSchedulingMechanism())
        { 
          // getHostName is upper-cased, so the server name stored with the process must be
          // upper-case to match.
          if (plantprocess.isActive() &&
              plantprocess.getApplicationServer().getServerName().equals(getHostName()) && 
              plantprocess.getApplicationServer().getServerPort() == getPortNumber())
          {
            createAndScheduleProcess(plantprocess);
          }
        }
        else
        {
          if (plantprocess.isActive() &&
              plantprocess.getAppServerCluster().getID() == getAppServerClusterID())
          { 
            createAndScheduleProcess(plantprocess);  
          }
        }
      }
    }
  }

  /**
   * Callers hold flagSynchronizedScheduledProcesses and make sure the map exists; a previous
   * executor for the same ID is shut down first. The first run is the stored scheduled time when
   * it lies ahead, else a time the manager computes, and the task repeats at the process
   * frequency. Example: scheduled 10:00, now 09:58, 15-minute frequency gives a first run in
   * 120,000 ms, then one every 900,000 ms.
   */
  private void createAndScheduleProcess(PlantProcess plantprocess) throws ServerArchipelException
  {   
    TaskScheduledProcess process = new TaskScheduledProcess(plantprocess, loadBalancer);
    ScheduledExecutorService scheduledProcessExecutorService = Executors.newScheduledThreadPool(1);

    if (scheduledProcesses == null)
    {
      throw new RuntimeException("Internal error. createTimerScheduledProcess(scheduledProcesses==null,...).");
    }

    ScheduledProcess v = scheduledProcesses.get(plantprocess.getID());
    ScheduledExecutorService oldExecutor = v != null ? v.getScheduledExecutorService() : null;
    if (oldExecutor != null)
    {
      ABSUtil.shutdownAndAwaitTerminationExecutorService(oldExecutor, 30*1000/*30sec*/);
      scheduledProcesses.remove(plantprocess.getID());
    }
    Timestamp firstRun = null;
    if (plantprocess.getScheduledDateTime().after(new Timestamp(System.currentTimeMillis())))
    {
      firstRun = plantprocess.getScheduledDateTime();

      ExceptionHandlerServer.addToLogOnly("	" + new Timestamp(System.currentTimeMillis()) + "	Process " + plantprocess.getProcess().getDescription() + " " + plantprocess.toString() + "  is scheduled on " + firstRun + ".", 5/*debug_level*/);
    }
    else
    { 
      // firstRun is still null on this branch; the copy exists because the lambda needs an
      // effectively final variable.
      final Timestamp firstRunLambda = firstRun;
      firstRun = callInServerSession(mgr -> mgr.getInitialProcessFirstRunTimestamp(plantprocess, firstRunLambda));                                                                     
    }

    // A negative delay, for a first run time already past, makes the executor run the task at
    // once.
    scheduledProcessExecutorService.scheduleAtFixedRate(process, firstRun.getTime() - System.currentTimeMillis(), plantprocess.getMillisecondsScheduledProcessFrequency(), TimeUnit.MILLISECONDS);

    //Store all scheduled (timer) precesses   
    scheduledProcesses.put(plantprocess.getID(), new ScheduledProcess(process, scheduledProcessExecutorService));
  }
  
  public void storeAllFromLicFile(final LicInfo licInfo) throws ServerArchipelException
  {
    log.info("Store all from License started");
    // Logs the start and end around storing the license data in the server session.
    runInServerSession(mgr -> mgr.storeAllFromLicFile(licInfo));                                                                          
    log.info("Store all from License completed");
  }
  
  /**
   * get information name of the database
   *
   * @return        the name of the DB
  */
  public String getDatabaseCode()
  {
	return ServerMgr.getInstance().getDatabaseCode();	
  }   

  /**
   * @return what the process whose callback object has the name reported since the last call
   */
  public CallbackProgress getCallbackProgress(String callbackName)
  {
	// Reads the progress from the CallbackManager singleton.
	return CallbackManager.getInstance().getProgress(callbackName);
  }
  
  public List<Dialogs> getDialogsPerPlant(long plantID)
  {
	return ServerMgr.getInstance().getDialogsPerPlant(plantID);	
  }   
  
  public ArrayList<Dialogs> getDialogsForAllPlants()
  {
	return ServerMgr.getInstance().getDialogsForAllPlants();	
  } 
  
  
  /**
   * Updates Server processes.
   */
  public void updateServerScheduledProcessesList()
  {       
    try 
    {
      //Fill local copy of new list of processes!!!!
      List<PlantProcess> dbServerProcessesList = getAllServerProcesses();
      if (dbServerProcessesList == null) //Failed to get database server processes
      { 
        stopScheduledProcesses();//Stop running processes!
        return; 
      }
      
      // One flag per database entry, set when the entry is matched to a scheduled process. Entries
      // still unset at the end are handed to the insert step.
      boolean [] dbServerProcessesListProcessed = new boolean[dbServerProcessesList.size()];
      for (int i = 0; i < dbServerProcessesList.size(); i++) dbServerProcessesListProcessed[i] = false;
               
      try
      {
        // The first pass only records the current daylight saving state, so no transition is
        // reported then; later passes compare with it. Example: stored false, now true gives
        // offset 1 and flips the stored state, so the next pass resets the offset to 0.
        if (isDaylightSavingTimePeriod == null)
        {  
          isDaylightSavingTimePeriod = TimeZone.getDefault().inDaylightTime(new Date()); // true / false
        }
        daylightSavingTimeHourOffset = 0;//Default all ok reset!!!
          
        boolean currDaylightSavingTime = TimeZone.getDefault().inDaylightTime(new Date()); // true / false        
        if (currDaylightSavingTime != isDaylightSavingTimePeriod) 
        {  
          //DST transition (Daylight Saving Time) occured (transition from summer time to winter or opposite)!!!!
          if (!isDaylightSavingTimePeriod && currDaylightSavingTime) daylightSavingTimeHourOffset = 1; //Transition from Winter normal time => Summer
          if (isDaylightSavingTimePeriod && !currDaylightSavingTime) daylightSavingTimeHourOffset = -1; //Transition from Summer => Winter normal time
          isDaylightSavingTimePeriod = currDaylightSavingTime;
 
          ExceptionHandlerServer.addToLogOnly("	!!!Detected DST transition to " + ((daylightSavingTimeHourOffset>0)?"Summer":"Normal")+" hour.", 5/*debug_level*/);         
        }
      }
      catch (Exception ex)
      {
        ExceptionHandlerServer.handleWithLogOnly(ex, "FAILED for DST transition within updateServerScheduledProcessesList().");
      }       
      
      synchronized (flagSynchronizedScheduledProcesses)
      {
        if (scheduledProcesses != null && !scheduledProcesses.isEmpty()) //If processes exists
        {
          // Iterates a shallow clone because refreshServerProcess removes entries from the real
          // map during the loop. The lock is reentrant, so refreshServerProcess takes it again
          // from inside.
          HashMap<Long,ScheduledProcess> copyOfScheduledProcesses = (HashMap<Long,ScheduledProcess>)scheduledProcesses.clone();          
          //CHECK and update (run or stop timers) for processes.
          
			copyOfScheduledProcesses.forEach((k, v) -> {
				try
				{
					TaskScheduledProcess oldTimerScheduledProcess = v.getTaskScheduledProcess();
					PlantProcess oldPlantProcess = oldTimerScheduledProcess.getPlantProcess();
					
					boolean inProgress = (oldPlantProcess.getStatus() == 1); //1 = in progress
					PlantProcess newPlantProcess1 = null;
					//Check if match
					  
					boolean isDeletedProcess = true; //If is not found in latest retrieved list of processes 
					
					// Linear match by ID over the unmatched database entries; j1 keeps the matched
					// index after the break.
					int j1 = 0;
					for (j1 = 0; j1 < dbServerProcessesList.size(); j1++)
					{ 
						if (!dbServerProcessesListProcessed[j1])
						{ 
							newPlantProcess1 = (PlantProcess)dbServerProcessesList.get(j1);
							if (oldPlantProcess.getID() == newPlantProcess1.getID()) 
							{								  
								isDeletedProcess = false;								
								break;
							}
							newPlantProcess1 = null;
						}
					}
                      
					//Process in progress => no reschedule
					if (inProgress && newPlantProcess1 != null)
					{ 
						// A running process keeps its schedule, but its database entry is marked
						// so the insert step skips it.
						dbServerProcessesListProcessed[j1] = true; 
                        // return leaves the lambda for this entry only, acting like continue.
                        return;
                     }
					
					// Only logs; the actual reschedule happens below.
					if (newPlantProcess1 != null && hasToRescheduleForDaylightSavingTime(newPlantProcess1)) 
					{
						ExceptionHandlerServer.addToLogOnly("	Reschedule Process " + newPlantProcess1.getProcess().getDescription() + "  due to DST / [ " + newPlantProcess1.smallInfo() + " ].", 5/*debug_level*/);						
					}  

					if (newPlantProcess1 != null && isSystemClockDrifting()) 
					{
						ExceptionHandlerServer.addToLogOnly("	Reschedule Process " + newPlantProcess1.getProcess().getDescription() + "  due to system clock synchronisation / [ " + newPlantProcess1.smallInfo() + " ].", 5/*debug_level*/);						
					}					  
					//Delete removed old process!!!!!!
					if (isDeletedProcess)
					{ 
                        //Delete by stopping and delete from Collection => operation 'D'
						refreshServerProcess(oldPlantProcess, 'D');
						return; //IMPORTANT!!!!!! continue with next process for check!!!
                      }                       
                      dbServerProcessesListProcessed[j1] = true; //IMPORTANT!!!
                      
                      //Compare old/new values for process
                      if (oldPlantProcess.getFrequency() == newPlantProcess1.getFrequency() &&
                          (
                            (oldPlantProcess.getStartTime() == null && newPlantProcess1.getStartTime() == null &&
                              ABSUtil.compareTimestamps(oldPlantProcess.getScheduledDateTime(), newPlantProcess1.getScheduledDateTime(), false) == 0
                            ) ||
                            (oldPlantProcess.getStartTime() != null && newPlantProcess1.getStartTime() != null &&
                              ABSUtil.compareTimestamps(oldPlantProcess.getScheduledDateTime(), newPlantProcess1.getScheduledDateTime(), false) == 0 &&
                              ABSUtil.compareTimes(oldPlantProcess.getStartTime(), newPlantProcess1.getStartTime()) == 0
                            )
                          )
                      )
                      {                         
                        //Unchanged process => reschedule only for DST transition or clock drift
                        if (!hasToRescheduleForDaylightSavingTime(newPlantProcess1) && !isSystemClockDrifting())
                        {
                          return;
                        }
                        // The settings are unchanged, but a daylight saving transition for this
                        // frequency or a clock drift calls for stopping and scheduling again, so
                        // the first run is recomputed from the new clock.
                        refreshServerProcess(newPlantProcess1, 'U');
                        return;
                      }
                      
                      //Update = reschedule (STOP and START)
                      refreshServerProcess(newPlantProcess1, 'U');
				}
				catch (ServerArchipelException exc1)
				{
					ExceptionHandlerServer.handleWithLogOnly(exc1, "Failed to updateServerScheduledProcessesList.");
				}  
			});
          
			copyOfScheduledProcesses.clear();
			copyOfScheduledProcesses=null; 
			// The drift flag is cleared after one pass, so a drift causes a single round of
			// rescheduling.
			setSystemClockDrifting(false);
        }
        
        if (scheduledProcesses == null) scheduledProcesses = new HashMap<Long, ScheduledProcess>();
        for (int j = 0; j < dbServerProcessesList.size(); j++)
        { 
          // Unmatched entries are processes not yet scheduled here. Insert schedules only those
          // that are active and belong to this server.
          if (!dbServerProcessesListProcessed[j])
          {
            PlantProcess newPlantProcess = (PlantProcess)dbServerProcessesList.get(j);
            refreshServerProcess(newPlantProcess, 'I');//For processes not processed above ... put new ones to Collection!!!
          }
        }
      }       
    }
    catch (ServerArchipelException exc)
    {
       ExceptionHandlerServer.handleWithLogOnly(exc, "Failed to updateServerScheduledProcessesList.");     
    }  
  }   
  
  /**
   * True only in the refresh pass right after a transition, since
   * updateServerScheduledProcessesList resets the offset to 0 on each pass.
   */
  private boolean hasToRescheduleForDaylightSavingTime(PlantProcess rescheduledPlantProcess)
  { 
    //Only processes with frequency codes from 20 up are rescheduled on a DST transition
    return daylightSavingTimeHourOffset != 0 && rescheduledPlantProcess.getFrequency() >= 20;
  } 
  
////////////////////////////////////////////////////////////////////////////
//// 11. Modules listing management
////////////////////////////////////////////////////////////////////////////

  public Map<String,Map<String, String>> retrieveModuleLists() throws ServerArchipelException
  {
    // Has the server manager cache the module lists and returns them.
    return serverManager.cacheModuleLists();
  }  

  public boolean hasModule(String moduleCode)
  {
    try
    {
      // Uses the plant of the session bound to the current thread. No business unit, or any error,
      // counts as the module being absent.
      BusinessUnit businessUnit = getCurrentSession().getCurrentBusinessUnit();
      if (businessUnit == null)
      {
        return false;
      }
      Plant plant = businessUnit.getPlant();
      return hasModuleForPlant(plant.getCode(), moduleCode);
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handleWithLogOnly(ex, "");
      return false;
    }
  }

  public boolean hasModuleForPlant(String plantCode, String moduleCode)
  {
    try
    {
      // 0 gives true, 1 is logged as expired and gives false, and any other code gives false.
      switch (serverManager.checkForModuleAvailability(plantCode, moduleCode))
      {
        case 0:
        {
          return true;
        }
        case 1:
        {
          ExceptionHandlerServer.addToLogOnly("Module " + moduleCode + " for plant " + plantCode + " is expired!");
          return false;
        }
        default:
        {
          return false;
        }
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handleWithLogOnly(ex, "");
      return false;
    }
  }

    public boolean hasOneOfModules(String... modules) {
        try {
            String plantCode = getCurrentSession().getCurrentBusinessUnit().getPlant().getCode();
            switch (serverManager.checkOneOfTheModulesAvailability(plantCode, modules)) {
                // Logs the expiry, then breaks to the final return false.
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
        // Negative results collapse to -1; 0 and above pass through unchanged.
        if (result >= 0){
            return result;
        }
        return -1;
    }

    public String getModuleValue(String moduleCode) {
        try {
            // Empty string when there is no business unit or on any error.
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
            // Empty string on any error.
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
        // Locale first, then time zone; either may be null before the settings are loaded.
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
            // Copies every field from one read; on failure the handler is called and the earlier
            // values stay.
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
        // A failed read passes null on to DatabaseLogging.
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
            // DatabaseLogging receives the new values even when storing them failed. The
            // five-minute logging task later replaces them with what the database holds.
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
        // Plain concatenation: code AB with language EN gives ABEN, and a null part appears as the
        // text null.
        return databaseSettingsCode + databaseSettingsMenuLanCode;
    }
    
    /**
     * Builds the server's own session with fixed ID 10001, a local address and FULL_TASK type, and
     * binds it to the current thread when nothing is bound. The profile is named Server and then
     * takes the first system user's ID, so server-side work runs as that user. The language comes
     * from the server language code field.
     */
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
        // A null context means the server is not bound yet or was shut down.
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
        // Null under the old mechanism or without a balancer; otherwise the balancer starts the
        // process and returns its heartbeat.
        if (!isNewSchedulingMechanism()) {
            return null;
        }
        return loadBalancer != null ? loadBalancer.startProcess(startedTime,pp,startedFromClient) : null;
    }

    @Override
    public IHeartBeat killProcess(long plantProcessId) {
        // Asks the balancer to kill the process, then has the manager record the kill and
        // reschedules from the returned process with U. Without a balancer the heartbeat is null,
        // yet the database part still runs.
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
        // Null under the old mechanism or without a balancer.
        if (!isNewSchedulingMechanism()) {
            return null;
        }
        return loadBalancer != null ? loadBalancer.getSlaveHeartBeat(masterHeartBeat) : null;
    }

    private void refreshAppicationServerInfo() {
        // Reloads this server's row but keeps the local name, port and server key; needs
        // registeredDBObject to be set already.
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
        // A failure counts as losing the race, so the server goes on as a slave.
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
        // On failure the last known value is returned.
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

        // Throws when another session holds the same batch job at a workstation other than the one
        // the job is set to be used at; the same workstation is allowed.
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
        // Unlike the check above, any other session holding the job counts, whatever its
        // workstation.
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
        // The jobs of all other sessions, duplicates included.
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
        // Needs both the over-all unique garment ID setting and the INTERNALCALC module for the
        // plant.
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
        // Only other sessions in the same business unit, compared by ID, count.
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
        // With forBulkMaster null, the first other session's added batch is returned; otherwise
        // only one whose bulk master has the same ID.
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
        // Any other session holding the lock counts, whatever its business unit.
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
        // First session whose workstation code matches, or null.
        for (Session session : allSessions) {
            Workstation wks = session.getWorkstation();
            if (wks != null && wks.getCode().equals(code)) {
                return session;
            }
        }
        return null;
    }

    public boolean isUseWebServices() {
       // True only for the two database codes named here.
       if (databaseSettingsCode != null && ("BNL".equals(databaseSettingsCode) || "BDE".equals(databaseSettingsCode))) {
            return true;
        }
        else {
            return false;
        }
    }

    public void registerImportProcessForBusinessUnit(Session userSession, long businessUnitID) throws ServerArchipelException {
        // The caller's own session is checked too, so a repeat call by the same session also
        // throws.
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
        // Fixed list of fifteen business unit codes.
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
        // The gap between two back-to-back clock reads.
        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        return endTime-startTime;
    }
    
    
    public boolean isSnmpAgentEnabled() {
        boolean bool = false;
        // Any error is logged and the feature reported as disabled; the three checks that follow
        // do the same.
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

	public boolean isLDAPModule(){
		boolean enabled = false;
		try {			
			enabled = ServerMgr.getInstance().isLdapModule();
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,"Error");
			enabled = false;
		}
		return enabled;
	}

	public boolean isUserGroupDialogAccessModuleEnabled(){
		boolean enabled = false;
		try {
			enabled = ServerMgr.getInstance().isUserGroupDialogAccessModuleEnabled();
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,"Error");
			enabled = false;
		}
		return enabled;
	}
		
	public String getEnvironmentName(){
		return this.databaseSettingsEnvironmentName;
	}
	public String getEnvironmentStage(){
		return this.databaseSettingsEnvironmentStage;
	}
	
	public String getTablespaceName(){
		return this.databaseSettingsTablespaceName;
	}
	public void setTablespaceName(String indxTS){
		this.databaseSettingsTablespaceName = indxTS;
	}
	public String getDataTblspaceName(){
		return this.databaseSettingsDataTblspaceName;
	}
	public void setDataTblspaceName(String dataTS){
		this.databaseSettingsDataTblspaceName = dataTS;
	}
	
	public ArrayList<Integer> getCounterPendingContacts(final long systemUserID) throws ServerArchipelException {
		return callInServerSession(mgr -> mgr.getCounterPendingContacts(systemUserID));
	}	
	
	public void updateDatabaseEnvironmentSetting(final String environment) {
		try {
			runInServerSession(mgr -> mgr.updateDatabaseSettings(environment));
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e,"Error updating DatabaseSettings!");
		}
	}
    
    public void enableScansExtralogging(boolean enable) {
		this.scansLoggingEnabled = enable;
	}
    
    public boolean isScansExtraloggingEnabled() {
		return this.scansLoggingEnabled;
	}

	public void checkDatabaseSettingsNlsTerritory() throws ServerArchipelException {
		// Runs the check in the server session.
		runInServerSession(ApplicationAccessMgr::checkDatabaseSettingsNlsTerritory);
	}	

	public String getMessageAtLogin() throws ServerArchipelException {
		return callInServerSession(ApplicationAccessMgr::getMessageAtLogin);
	}	

	public Workstation getExistingWorkstation(final String description) throws ServerArchipelException {
		return callInServerSession(mgr -> mgr.getExistingWorkstation(description));
	}

	public ArrayList<DTOBusinessUnit> getAllBusinessUnitsForLogin() throws ServerArchipelException {
		return callInServerSession(ApplicationAccessMgr::getAllBusinessUnitsForLogin);
	}

	public ArrayList<DTOCode> getAllWorkstationsForLogin() throws ServerArchipelException {
		return callInServerSession(ApplicationAccessMgr::getAllWorkstationsForLogin);
	}

	public long verifyIfUserExists(final String username,final String password,final boolean touchScreen, final boolean weightOvveride) throws Exception{
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);		
		try {
			startNestedSession(AppServer.serverSession);
			return applicationAccessMgr.verifyIfUserExists(username, password, touchScreen, weightOvveride);
		} finally {
			AppServer.endNestedSession();
		}		
	}

	public Workstation getWorkstationByNumber(final String stationNumber) throws ServerArchipelException {
		return callInServerSession(mgr -> mgr.getWorkstationByNumber(stationNumber));
	}		

	public boolean isNoCommitParameterSet(){
		return ServerMgr.getInstance().isNoCommitParameterSet();
	}

	
	public boolean isImportedSSForDebug()
	{
		return ServerMgr.getInstance().isImportSystemSettingsForDebug();
		
	}

	//	this will check if version part is equal or greater with the parameter
	public boolean isOracleVersionGreaterOrEqualWith(final int major, final int minor){
		
		if( this.oracleVersion == null ){
			return false;
		}
		
		// Compares major, then minor. Example: 19.3 against (12, 2) is true since 19 > 12, while
		// 12.1 against (12, 2) is false since 1 < 2. Non-numeric parts throw
		// NumberFormatException.
		final int oracleMajor = Integer.parseInt( this.oracleVersion.getMajor() );
		final int oracleMinor = Integer.parseInt( this.oracleVersion.getMinor() );
		
		if(       ( oracleMajor > major ) ||
				( ( oracleMajor == major ) &&
				  ( oracleMinor >= minor )		 
				 )
		 ){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	/**
	 * Starts the server diagnostics
	 */
	public void startDiagnostics(String id, String user, long duration, ApplicationServerDiagnosticsConfiguration applicationServerDiagnosticsConfiguration){
		ServerDiagnostics.getInstance().start(id, user, duration, applicationServerDiagnosticsConfiguration);
	}

	public void stopDiagnostics(){
		ServerDiagnostics.getInstance().stop();
	}
	 /**
	  * return RemoteInputStream object for the file having path fileName
	  * @param fileName
	  * @return RemoteInputStream object
	  * @throws Exception
	  */
	 public RemoteInputStream getFile(String fileName) throws Exception {
		 
		 RemoteInputStreamServer istream = null;
	     RemoteInputStream result = null;
		 
		 try {
			 // The prefix test runs on the absolute, normalized path, so . and .. segments are
			 // resolved before it.
			 if (!isInLogFolder(fileName)) {
				 throw new FileNotFoundException(fileName + " is not in the server's log folder");
			 }
			 // Compresses while streaming; export makes the stream reachable from the remote side.
			 istream = new GZIPRemoteInputStream(new BufferedInputStream(new FileInputStream(fileName)));
	         result = (RemoteInputStream)istream.export();
	         //The assignment of istream to null ensures that if the above steps
	         //do not result in an exception, the finally block will not destroy
	         //the stream.
	         istream = null;
	         return result;
		 } catch (Exception e) {
			 throw e;
		 } finally{
			 if (istream != null) {
				 istream.close();
			 }
		 }
	 }

	 /**
	  * delete the file having path fileName
	  * @param fileName
	  * @return true if the file was deleted and false otherwise
	  */
	 public boolean removeFile(String fileName) {
		 // Deletes only an existing file inside the log folder; returns false otherwise or when
		 // the deletion fails.
		 File file = new File(fileName);
		 if(file.exists() && isInLogFolder(fileName)) {
			 return file.delete();
		 } else {
			 return false;
		 }
	 }

	 /**
	  * @return true when the file lies in the server's log folder, the one folder whose files a client fetches and removes
	  */
	 private boolean isInLogFolder(String fileName) {
		 // Path.startsWith compares whole name elements, so a sibling folder whose name merely
		 // begins with the log folder's name does not match.
		 return Paths.get(fileName).toAbsolutePath().normalize().startsWith(Paths.get(getLogFolder()).toAbsolutePath().normalize());
	 }

	 /**
	  * @return the server's log folder, ending with a separator, so that a file name can be put after it
	  */
	 public String getLogFolder() {
		 return ABSFolders.getInstance().getLogFolder() + File.separator;
	 }
	 
	 public DTOCode getBatchLockedInfo(Session excludeSession){
	  // Reports the user and workstation of the first other session that holds the add-batch lock.
	  Iterator<Session> it = allSessions.iterator();
	  
	  while (it.hasNext()){
	   Session crtSession = it.next(); 	    
	   if(crtSession.getObjectID() != excludeSession.getObjectID() && crtSession.isLockedAddBatch()){
	    //return info about the first other session that locked the batch
	    return new DTOCode(-1L, crtSession.getSysUserProfile().getName(), crtSession.getWorkstationCode());
	   }
	  }
	  
	  return new DTOCode("");
	 }
	 
	 public boolean isNewSchedulingMechanism(){
	  // Process-wide flag that every scheduling decision here reads.
	  return ABSUtil.newSchedulingMechanism;
	 } 	
	 
	 public synchronized void registerPackingNoteLinePerSession(Session session, long packingNoteLineId ){
		 // One entry per session ID; a new line replaces the old one.
		 packingNoteLineProcessedBySession.put(session.getObjectID(), packingNoteLineId);
	 }
	 
	 public synchronized void unregisterPackingNoteLinePerSession(Session session ){
		 try {
			 packingNoteLineProcessedBySession.remove(session.getObjectID());			 
		 }
		 catch(Exception e){
			 ExceptionHandlerServer.handleWithLogOnly(e,"");				 
		 }
	 }
	 
	 public synchronized boolean isPackingNoteLineProcessedByOtherSession(Session excludedSession, long packingNoteLined){
		// Only entries of sessions still in allSessions count, and a null excludedSession checks
		// every session.
		if( allSessions !=null ){
			Iterator<Session> it = allSessions.iterator();
			while (it.hasNext()){
				Session s = it.next();
				if(excludedSession == null || s.getObjectID() != excludedSession.getObjectID() ){
					Long value = packingNoteLineProcessedBySession.get(s.getObjectID());
					if(value !=null   && value.longValue() == packingNoteLined){
						return true;
					}
				}
			}
		 }
		 return false;
	 }
	 
	public static boolean getBooleanSettingValue(String settingName) throws ServerArchipelException {
		// These static getters use the plant of the current thread's session, so a bound session
		// with a business unit is needed.
		return getInstance().getBooleanSettingValue(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
	}
	 
	 public static int getIntSettingValue(String settingName) throws ServerArchipelException {
		 return getInstance().getIntSettingValue(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
	 }
	 
	 public static String getStringSettingValue(String settingName) throws ServerArchipelException {
		 return getInstance().getStringSettingValue(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
	 }
		 		
	 public static Float getFloatSettingValue(String settingName) throws ServerArchipelException {
		 return getInstance().getFloatSettingValue(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
	 }

	 public static char getCharSettingValue(String settingName) throws ServerArchipelException {
		 return getInstance().getCharSettingValue(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
	 }

	 public UserSession getUserSession() { return null; }

	 public Locale getCustomerLocale(){
		 // Falls back to the JVM default locale and stores it for later calls.
		 doCheck();
		 if( customerLocale != null ) {
			 return this.customerLocale;
		 }
		 customerLocale = Locale.getDefault();
		 return customerLocale;
	}

	//
	// LOGIN LOGIC
	//
	public SysUserProfile checkUserPassCombination(final String user, final String pass) throws ServerArchipelException {
		return callInServerSession(mgr -> mgr.checkUserPassCombination(user, pass));
	}

	public SysUserProfile checkUserPassSecured(final String user, final String pass, final int maxRetries, final boolean solvedCaptcha) throws ServerArchipelException {
		return callInServerSession(mgr -> mgr.checkUserPassSecured(user, pass, maxRetries, solvedCaptcha));
	}

	public MUAWearerProfile getMUAWearerProfile(final long wearerProfileId) throws ServerArchipelException {
		return callInServerSession(mgr -> mgr.getMUAWearerProfile(wearerProfileId));
	}

	public SysUserProfile checkSysUser(final String user) throws ServerArchipelException {
		return callInServerSession(mgr -> mgr.checkSysUser(user));
	}

	public Map<String, SystemUserPreference> getSystemUserPreferences(final long sysUserID)throws ServerArchipelException{
		return callInServerSession(mgr -> mgr.getSystemUserPreferences(sysUserID));
	}
	
	public boolean checkIfCanLoginToAppServer(String systemuser, String password, String workstation) throws ServerArchipelException, WebServicesException {
		final String userName = systemuser;
		final String passwordDecrypted = password;
		// Checks in order that the user exists, the password matches, the workstation exists and
		// the workstation passes. A wrong password also records an invalid login. Any failure is
		// handled and rethrown; an inactive user throws InactiveSysUserException once the checks
		// pass, and true is returned otherwise.
		boolean valid = true;
		doCheck();
		SysUserProfile sysUser;
		try{
			
			callInServerSession(mgr -> mgr.checkSysUser(userName));
			
			try{
				sysUser = callInServerSession(mgr -> mgr.checkUserPassCombination(userName, passwordDecrypted));
			}catch(InvalidSysUserException iue){
				// No plant is passed for the invalid-login handling.
				invalidLogin(null, userName);
				valid = false;
				throw iue;
			}
			Workstation ws ;
			try {
				ws = callInServerSession(mgr -> mgr.getWorkstation(workstation));
			} catch(ExhaustedResultSetException ers){
				valid = false;
				throw new InvalidWorkstationException();				
			} 
			
			runInServerSession(mgr -> mgr.checkWorkstation(ws));
			
		} catch (Exception ex) {
			valid = false;
			ExceptionHandlerServer.handle(ex,
					"Invalid login. Please check system user, password and workstation in configuration.");
			throw (ex);
		}
		if (!sysUser.isActive()) {
			throw new InactiveSysUserException();
		}
		return valid;
	}
	
	//------ LOGICA LDAP - INCEPUT ------------
	
	public ArrayList<LDAPSettings> getLDAPSettings(final SelectionCriteria sc) throws ServerArchipelException {
		return callInServerSession(mgr -> mgr.getLDAPSettings(sc));
	}
	
	public SysUserProfile getUserCredentialsForDomainLoginOrSSO(final String domainUserName) throws ServerArchipelException {
		return callInServerSession(mgr -> mgr.getUserCredentialsForDomainLoginOrSSO(domainUserName));
	}

	public synchronized boolean isLogoutWebMobileUser(UserSession userSession) throws ServerArchipelException{
		// True when no session is given, or when no mobile session with the same UUID is left in
		// allSessions.
		if (userSession == null) {
			return true;
		}

		for (Session session : allSessions) {
			if(session instanceof MobileUserSession) {
				if(userSession.getSessionUUID().equals(session.getSessionUUID())) {
					return false;
				}
			}
		}
		return true;
	}
	
	//------ LOGICA LDAP - FINAL --------------
				
	//
	// LOGIN LOGIC END
	//
	
	public InternalImage getImage(final long plantID) throws ServerArchipelException{
		return callInServerSession(mgr -> mgr.getImage(plantID));
	}	
	
	public InternalImage getMyUniformAssistantImage(final long id, final Class poClass) throws ServerArchipelException{
		return callInServerSession(mgr -> mgr.getMyUniformAssistantImage(id, poClass));
	}
	
	
	// DEBUG System Settings - the settings of every plant are replaced by the ones imported from a CSV file
	public void buildDebugSystemSettingsList() throws ServerArchipelException {
		if (isImportedSSForDebug()) {
			try {
				// Takes the first file, in listFiles order, whose name starts with
				// DebugSystemSettings and ends with .csv.
				File directoryForScans= new File(ServerMgr.getInstance().getPathForDebugSystemSettings());
				File[] listOfScanFiles = directoryForScans.listFiles();
				String fileToImportFrom = "";
				
				// listFiles gives null when the path is not a readable directory, which leaves
				// nothing to import.
				if(listOfScanFiles != null && listOfScanFiles.length != 0) {
					String scanFileName;
					for (File scanFile : listOfScanFiles) {
					    if (scanFile.isFile()) {
					    	scanFileName  = scanFile.getName();
					    	if(scanFileName.startsWith("DebugSystemSettings") && scanFileName.endsWith(".csv")) {
					    		fileToImportFrom = scanFileName;
					    		break;
					    	}
					    }
					}
				}
				
				if (!"".equals(fileToImportFrom)) {
					SystemSettingDebugProcessing systemSettingDebugProcessing = Main.getBean(SystemSettingDebugProcessing.class);
					Map<String, SystemSettingMin> debugSystemSettingHT = systemSettingDebugProcessing.importSystemSettingsPerPlantForDebug(fileToImportFrom);
					
					// Every plant gets a new table holding only the imported settings, which
					// replace its loaded ones rather than merge with them. Example: plants A and B
					// with 50 settings each and a file of 10 both end up with those 10.
					if (systemSettingsHT != null) {
						synchronized(flagSynchronizedSystemSettingsHT){
							Hashtable<Plant, Hashtable<String, SystemSettingMin>> tempSysSettingHT = new Hashtable<Plant, Hashtable<String, SystemSettingMin>>();
							for (Map.Entry<Plant, Hashtable<String, SystemSettingMin>> entryHT : systemSettingsHT.entrySet()) {
								Hashtable<String, SystemSettingMin> tempHT = new Hashtable<String, SystemSettingMin>();
								
								for (Map.Entry<String, SystemSettingMin> entry : debugSystemSettingHT.entrySet()) {
									tempHT.put(entry.getKey(), entry.getValue());
								}
								tempSysSettingHT.put(entryHT.getKey(), tempHT);
							}
							systemSettingsHT = tempSysSettingHT;
						}	
					}
				}
			} catch (IOException e) {
				ExceptionHandlerServer.handle(e);
			} 
			
		}
	}
	
	public List<String> exportSystemSettings(final String fileName) throws ServerArchipelException {
		return callInServerSession(mgr -> mgr.exportSystemSettings(fileName));
	}
	
	/**
	 * Core helper: pushes the server session, hands the manager bean to the action, and pops in
	 * finally even when the action throws, so the thread's stack stays balanced.
	 */
	private void runInServerSession(ArchipelConsumer<ApplicationAccessMgr> method) throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try{
			startNestedSession(AppServer.serverSession);
			method.accept(applicationAccessMgr);
        } finally {
			AppServer.endNestedSession();
		}
	}

	/**
	 * Same as runInServerSession, but returns the action's result.
	 */
	private <R> R callInServerSession(ArchipelFunction<ApplicationAccessMgr, R> method) throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try{
			startNestedSession(AppServer.serverSession);
			return method.accept(applicationAccessMgr);
        } finally {
			AppServer.endNestedSession();
        }
	}

	public String getFileName(String pathOnServer) {
		// Text after the last separator. A path without one comes back whole, since lastIndexOf
		// gives -1 and substring(0) follows.
		return pathOnServer.substring(pathOnServer.lastIndexOf(File.separator)+1);
	}
	
	public Session addSessionAndUserForWebMobile(String userName, SysUserProfile sysUserProfile, Workstation ws) throws SessionLockedException {

		// Creates a mobile session with a fresh ID and the workstation's business unit. It adds
		// the session to allSessions and the user to the server manager's list.
		long sessionID = getInstance().generateSessionID();

		Session session = new MobileUserSession(sessionID, sysUserProfile);

		session.setBusinessUnit(ws.getBusinessUnit());
		session.setWorkstation(ws);
		session.setCurrentLanguage(sysUserProfile.getLanguage());
		session.setType(SessionType.TRANSPARENT);
		
		getInstance().getAllSessions().add(session);

		log.info("Session loginWebMobileUser. " + session.toString());

		if (getInstance().getServerLogLevel() == 1) {
			ExceptionHandlerServer.displayTimeAndMemory(false,"USER LOGGED IN--> ");
		}
		
		ServerMgr.getInstance().addUser(userName, sessionID, session.getSessionUUID(), sysUserProfile.isSingleTaskSysUser(), ws.getDescription());

		// return the new session data
		return session;
	}

	public Session addSessionAndUserForRestApi(final SysUserProfile sysUserProfile, final Workstation workstation, final BusinessUnit bu,
											   final String ipAddress)
			throws SessionLockedException{

		// Like the web mobile variant, but builds a plain session with the given business unit and
		// does not add the user to the server manager's list.
		long sessionID = getInstance().generateSessionID();

		Session session = createSessionForLogin(sessionID, sysUserProfile, false, workstation, ipAddress, 0);
		session.setBusinessUnit(bu);
		session.setWorkstation(workstation);
		session.setCurrentLanguage(sysUserProfile.getLanguage());
		session.setType(SessionType.TRANSPARENT);

		allSessions.add(session);

		log.info("Session loginWebMobileUser. " + session.toString());

		if (getInstance().getServerLogLevel() == 1) {
			ExceptionHandlerServer.displayTimeAndMemory(false, "USER LOGGED IN--> ");
		}

		return session;
	}

	public void handleExceptionForWebMobileUser(Session session){
		// Logs the session out by UUID; null does nothing.
		if (session != null) {
			log.info("Session logoutWebMobileUser. " + session.toString());
			getInstance().logout(session.getSessionUUID());
		}
	}

	public Session getExistingTransparentSession(final long sysUserProfileId, final long workstationId, final String ipAddress){
		// First transparent session with the same user ID, workstation ID and IP address, or null.
		for (Session session : allSessions) {
			if(session.getType() == SessionType.TRANSPARENT &&
					session.getSysUserProfile() != null &&
					session.getSysUserProfile().getID() == sysUserProfileId &&
					session.getWorkstation() != null &&
					session.getWorkstation().getID() == workstationId &&
					ABSUtil.compareStrings(ipAddress, session.getIPAddress()) == 0){

				return session;
			}
		}

		return null;
	}

	public List<Session> getAllSessions() {
		// Returns the live synchronized list, which callers add to and iterate directly.
		return this.allSessions;
	}

	public IServerMgr getServerManager() {
		return serverManager;
	}

	@Override
	public boolean isFileLicenseMechanism() throws ServerArchipelException {
		return ServerMgr.getInstance().isFileLicenseMechanism();
	}

	@Override
	public List<Long> getAllPlantIDsInLicense() {
		// Picks the license for the current session's license event and lists its plant IDs.
		List<Long> plantIDsInLicense = new ArrayList<>();
		for(PlantInfo plantInLicense : ServerMgr.getInstance().getLicInfo().get(getCurrentSession().getDtoLicenseInfoEvent()).getPlants()) {
			plantIDsInLicense.add(plantInLicense.getID());
		}
		return plantIDsInLicense;
	}

	@Override
	public HashMap<String, String> getSettingsForCustomer(long custId) throws ServerArchipelException {
		return callInServerSession(mgr -> mgr.getSettingsForCustomer(custId));
	}

	@Override
	public Map<DialogUseLogKey, LinkedList<DialogUseLogValue>> getDialogUse() {
		return dialogUse;
	}

	@Override
	public void setDialogUse(Map<DialogUseLogKey, LinkedList<DialogUseLogValue>> dialogUse) {
		this.dialogUse = dialogUse;
	}

	public ArrayList<SecurityCertificate> getCertificatesFromDB() throws ServerArchipelException {
		try {
			// Reads every stored certificate in the server session.
			startNestedSession(serverSession);
			return Main.getBean(ApplicationAccessMgr.class).genericGetAll(null, SecurityCertificate.class);
		} finally {
			endNestedSession();
		}
	}

	public String displaySessionInformation(Session session) {
		// Leaves the user or workstation part empty when it is missing.
		if (session != null) {
			return "[ " + session.getSessionUUID() + "user: " + ((session.getSysUserProfile() != null) ? session.getSysUserProfile().getID() + "/" + session.getSysUserProfile().getFullName() : "") + ", workstation: " + ((session.getWorkstation() != null) ? session.getWorkstation().getID() + "/" + session.getWorkstation().getCode() : "") + " ]";
		}
		
		return "";
	}
	
	public void logMessage(final Logger logger, final String message) {
		// Builds the session text only when debug logging is on; it needs a bound session, since
		// getCurrentSession is called.
		if (logger.isDebugEnabled()) {
			logger.debug(displaySessionInformation(getCurrentSession()) + " " + message);
		}
	}
	
	public boolean isSystemClockDrifting() {
		return isSystemClockDrifting;
	}
	
	public void setSystemClockDrifting(boolean clockDrifted) {
		this.isSystemClockDrifting = clockDrifted;
	}
	
	@Override
	public boolean isApplicationServerStarted() {
		// state 0 means the server is started
		return ServerMgr.getInstance().getServerState() == 0;
	}
	
	// inner class for caching
	private class TaskUpdateServerCache extends TimerTask {
		
		/**
		 * Minimum gap of 300,000 ms between cache refreshes.
		 */
		private static final long TIMEOUT = 300L * 1000L;
		/**
		 * Starts at 0, so the first run always refreshes.
		 */
		private long lastUseTimeMillis = 0;
		
		/**
		 * Binds the server session for the whole run and refreshes the server timestamp on every
		 * run. UI, caches and license are refreshed only when at least TIMEOUT has passed since
		 * the last successful refresh. Errors of each step are handled and swallowed, so the
		 * shared timer keeps running.
		 */
		public void run() {
			try {
				startSession(serverSession);
				
				ABSUtil.tryToRunGc();
				
				try {
					updateServerTimestamp();
				} catch (Exception e2) {
					try {
						ExceptionHandlerServer.handle(e2, "", "Exception in Server Maintenance Task That Update Server Timestamp " + e2.toString(), false, true);
					} catch (Exception e3) {
						// nothing;
					}
				}

				long now = System.currentTimeMillis();
				long inactiveTime = now - lastUseTimeMillis;
				
				if(inactiveTime >= TIMEOUT) {
					try {	
						ServerMgr.getInstance().updateUI();
						updateServerCache();
						ServerMgr.getInstance().checkLicense();
						
						// lastUseTimeMillis + inactiveTime equals the moment this refresh began. A
						// failed refresh skips this line, so the next run tries again.
						lastUseTimeMillis = lastUseTimeMillis + inactiveTime; 
					} catch(Exception e) {
						try {
							ExceptionHandlerServer.handle(e, "", "Exception in Server Maintenance Task That Update Cached Lists thread " + e.toString(), false, true);
						} catch (Exception e2) {
							// nothing;
						}
					}
				}
			} finally {
				endSession();
			}
		}
	}

	/** The manager call of the lambda in getPlantInfoForLogin. */
	private Plant _lambda$getPlantInfoForLogin$2(long plantID, ApplicationAccessMgr mgr) throws ServerArchipelException {
		return mgr.getPlantInfoForLogin(plantID);
	}

	/** The manager call of the lambda in addWorkstationForLogin. */
	private long _lambda$addWorkstationForLogin$3(Workstation ws, ApplicationAccessMgr mgr) throws ServerArchipelException {
		return mgr.addWorkstationForLogin(ws);
	}

	/** The manager call of the lambda in updateWorkstationForLogin. */
	private void _lambda$updateWorkstationForLogin$4(Workstation obj, ApplicationAccessMgr mgr) throws ServerArchipelException {
		mgr.updateWorkstationForLogin(obj);
	}

	/** The manager call of the lambda in getWsInfoForLogin(String, boolean). */
	private Workstation _lambda$getWsInfoForLogin$5(String code, boolean searchSettingsByComputerName, ApplicationAccessMgr mgr) throws ServerArchipelException {
		return mgr.getWsInfoForLogin(code, searchSettingsByComputerName);
	}

	/** The manager call of the lambda in getWsInfoForLogin(String). */
	private Workstation _lambda$getWsInfoForLogin$6(String code, ApplicationAccessMgr mgr) throws ServerArchipelException {
		// Always passes false for searchSettingsByComputerName.
		return mgr.getWsInfoForLogin(code, false);
	}

	/** The manager call of the lambda in invalidLogin(Plant, String). */
	private SysUserProfile _lambda$invalidLogin$7(String userName, ApplicationAccessMgr mgr) throws ServerArchipelException {
		return mgr.getSysUserByName(userName);
	}

	/** The manager call of the lambda in invalidLogin(Plant, SysUserProfile). */
	private void _lambda$invalidLogin$8(Plant plantForSystemSetting, SysUserProfile sysUserProfile, ApplicationAccessMgr mgr) throws ServerArchipelException {
		mgr.invalidLogin(plantForSystemSetting, sysUserProfile);
	}

	/** The manager call of the first lambda in setStationName. */
	private Workstation _lambda$setStationName$9(String stationNumber, ApplicationAccessMgr mgr) throws ServerArchipelException {
		return mgr.getWorkstationByNumber(stationNumber);
	}

	/** The manager call of the second lambda in setStationName. */
	private void _lambda$setStationName$10(Session session, ApplicationAccessMgr mgr) throws ServerArchipelException {
		mgr.updateLastLoginWorkstation(session);
	}

	/** The manager call of the lambda in getSoundConfiguration. */
	private SoundConfiguration _lambda$getSoundConfiguration$23(long id, ApplicationAccessMgr mgr) throws ServerArchipelException {
		return mgr.getSoundConfiguration(id);
	}

	/** The manager call of the lambda in storeFixedInfoPredefinedReport. */
	private void _lambda$storeFixedInfoPredefinedReport$24(ApplicationAccessMgr mgr) throws ServerArchipelException {
		mgr.storeFixedInfoPredefinedReport();
	}

	/** The manager call of the lambda in getResultSqlCount. */
	private long _lambda$getResultSqlCount$25(String sqlCountStatement, ApplicationAccessMgr mgr) throws ServerArchipelException {
		return mgr.getResultSqlCount(sqlCountStatement);
	}

	/** The manager call of the lambda in fillTimezoneInPlantTable. */
	private void _lambda$fillTimezoneInPlantTable$26(String timezone, ApplicationAccessMgr mgr) throws ServerArchipelException {
		mgr.fillTimezoneInPlantTable(timezone);
	}

	/** The manager call of the lambda in loadDatabaseSettings. */
	private DatabaseSettings _lambda$loadDatabaseSettings$27(ApplicationAccessMgr mgr) throws ServerArchipelException {
		return mgr.loadDatabaseSettings();
	}

	/** The manager call of the lambda in retrieveDatabaseLoggingSettings. */
	private DatabaseSettingsLoggingInfo _lambda$retrieveDatabaseLoggingSettings$28(ApplicationAccessMgr mgr) throws ServerArchipelException {
		return mgr.retrieveDatabaseLoggingSettings();
	}

	/** The manager call of the lambda in updateDatabaseLoggingSettings. */
	private void _lambda$updateDatabaseLoggingSettings$29(DatabaseSettingsLoggingInfo dsli, ApplicationAccessMgr mgr) throws ServerArchipelException {
		mgr.updateDatabaseLoggingSettings(dsli);
	}

	/** The manager call of the lambda in killProcess. */
	private PlantProcess _lambda$killProcess$30(long plantProcessId, ApplicationAccessMgr mgr) throws ServerArchipelException {
		return mgr.killProcess(plantProcessId);
	}

	/** The manager call of the lambda in refreshAppicationServerInfo. */
	private ApplicationServer _lambda$refreshAppicationServerInfo$31(ApplicationAccessMgr mgr) throws ServerArchipelException {
		// Reads registeredDBObject when the lambda runs, so the server must be registered.
		return mgr.refreshAppicationServerInfo(registeredDBObject.getID());
	}

	/** The manager call of the lambda in tryToBecomeMaster. */
	private boolean _lambda$tryToBecomeMaster$32(long clusterId, ApplicationAccessMgr mgr) throws ServerArchipelException {
		return mgr.tryToBecomeMaster(clusterId);
	}

	/** The manager call of the lambda in getServerShutDownTime. */
	private Timestamp _lambda$getServerShutDownTime$33(ApplicationAccessMgr mgr) throws ServerArchipelException {
		// Reads registeredDBObject when the lambda runs, so the server must be registered.
		return mgr.getServerShutDownTime(registeredDBObject.getID());
	}

	/** The manager call of the lambda in buildListOfReportServers. */
	private HashMap<Long, ReportServerCluster> _lambda$buildListOfReportServers$34(ApplicationAccessMgr mgr) throws ServerArchipelException {
		return mgr.buildListOfReportServers();
	}
}
