package obvatia.bl.session;
import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.SystemSetting;
import obvatia.bl.applicationaccess.SystemSettingMin;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.ModificationGroup;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.ILoadBalancerSlave;
import obvatia.loadbalancer.IMasterAppServer;
import obvatia.proxy.IAppServerMgr;
import obvatia.proxy.IRemoteBridge;
import obvatia.rmi.ABSUnicastRemoteObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class AppServer extends ABSUnicastRemoteObject implements IAppServer, IAppServerCommon, IRemoteBridge, IAppServerMgr {
	private static final Logger log = Logger.getLogger(AppServer.class);

	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
	private static AppServer appServer = null;

	private transient List<Session> allSessions = Collections.synchronizedList(new ArrayList<Session>());
	private static transient Session serverSession = null;
	private ApplicationServer registeredDBObject;

	// TIMERS AND SCHEDULED PROCESSES AND THREADS
	private transient Timer timerServer = null;

	private transient TaskUpdateServerCache timerUpdateServerCache = null;
	private transient TaskCleanUpReportParam timerCleanUpReportParam = null;
	private transient TaskUpdateDatabaseLoggingInfo timerUpdateDatabaseLoggingInfo = null;

	private transient HashMap<Long, ScheduledProcess> scheduledProcesses = null;

	private transient IServerMgr serverManager;
	private transient Transaction transactionForDBLogging;
	private transient ILoadBalancerSlave loadBalancer;

	private transient Hashtable<Long, String> sysUsersInfo = null;

	private static Hashtable<Plant, Hashtable<String, SystemSettingMin>> systemSettingsHT = null;

	private transient Hashtable<String, Hashtable<String, Long>> statusesHT = null;

	private transient Hashtable<Integer, Hashtable<Integer, Long>> staysHT = null;

	private transient Map<Long, ModificationGroup> modificationGroupsHT = null;

	private final transient Object flagSynchronizedSysUsersInfo = new Object();
	private final transient Object flagSynchronizedSystemSettingsHT = new Object();
	private final transient Object flagSynchronizedScheduledProcesses = new Object();

	/*
	 * Clean up the information from reports parameter as specific users - once a day
	 */
	private class TaskCleanUpReportParam extends TimerTask {

		@Override
		public void run() {
			try {
				runInServerSession(mgr -> mgr.cleanUpReportParam());
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, null);
			}
		}
	}

	/*
	 * Run task to check if serverShutDownTime was modified; if it is set the load balancer service is stopped
	 */
	private class TaskUpdateServerShutDownTime extends TimerTask {

		/**
		 * An uncaught exception in a TimerTask ends the shared java.util.Timer thread and cancels
		 * every task on it, so each task catches its own failures.
		 */
		@Override
		public void run() {
			try {
				serverShutDownTime = callInServerSession(mgr -> mgr.getServerShutDownTime(registeredDBObject.getID()));

				// Once a shutdown time is set, the load balancer is stopped once and nulled, so
				// later runs skip this branch.
				if (serverShutDownTime != null && loadBalancer != null) {
					loadBalancer.stopService();
					loadBalancer = null;
				}
			} catch (ServerArchipelException e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "");
			}
		}
	}

	private class TaskUpdateDatabaseLoggingInfo extends TimerTask {
		@Override
		public void run() {
			// endSession runs in finally, so the session is closed even when refreshing the
			// logging settings throws.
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

	/**************************************************************************
	 * FUNCTION shutDown
	 **************************************************************************
	 */
	@Override
	public synchronized void shutDown() throws NamingException, ServerArchipelException {
		// The license users are stored before any session is disconnected below.
		setContext(null);

		if (ServerMgr.isLicenseCummulative()) {
			storeUsers(0, 0);
		}

		boolean shouldRemain = false;
		int sessionNoFromList = 0;

		// Sessions are disconnected one at a time until only the server session is left (or none,
		// if it was never seen). After a disconnect the loop rereads index 0, so it only moves
		// forward if the disconnected session leaves allSessions.
		while (allSessions.size() > (shouldRemain ? 1 : 0)) {
			Session session = allSessions.get(sessionNoFromList);

			if (session instanceof MobileUserSession) {
				log.info("Server shutdown. Mobile User Session disconnect. " + session.toString());
			} else if (session.getType() == SessionType.TRANSPARENT) {
				log.info("Server shutdown. User Session disconnect. " + session.toString());
			} else {
				log.info("Server shutdown. Session disconnect. " + session.toString());
			}

			// The server session is never disconnected here. Once it is found, the loop reads from
			// the end of the list so it does not keep landing on it.
			if (!session.equals(serverSession)) {
				serverManager.disconnect(session.getObjectID());
				sessionNoFromList = 0;
			} else {
				shouldRemain = true;
				sessionNoFromList = allSessions.size() - 1;
			}
		}

		// This also drops the server session entry that the loop kept.
		allSessions.clear();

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

		// This clears the static instance only after timers, load balancer and the logging
		// transaction have been released.
		appServer = null;
		ABSUtil.tryToRunGc();
	}

	public void updateServerCache() throws ServerArchipelException {
		cleanUpSessions();
		buildSystemSettingsList();
		buildLanguagesList();
		buildSysUsersInfoList();
		buildAutoFlagsList();
		buildDebugSystemSettingsList();
		// Server info is refreshed before the load balancer service, and only under the new
		// scheduling mechanism.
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
		// A server that is not registered (null or ID <= 0) has no row to touch, so nothing is
		// done.
		if (registeredDBObject == null || registeredDBObject.getID() <= 0) {
			return;
		}
		doCheck();

		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			applicationAccessMgr.updateServerTimestamp2(registeredDBObject.getID());
		} finally {
			endNestedSession();
		}
	}

	public void startTimers() throws ServerArchipelException {
		TaskUpdateServerShutDownTime timerUpdateServerShutDownTime = null;

		// This is a daemon thread, so a running timer does not keep the JVM alive after shutdown.
		timerServer = new Timer(true); // make it as daemon timer

		boolean startProcesses = true;
		// Under the new scheduling mechanism only the server whose load balancer is the master
		// runs scheduled processes. Otherwise every server starts them.
		if (isNewSchedulingMechanism()) {
			startProcesses = loadBalancer instanceof IMasterAppServer;
		}

		// create background processes
		if (startProcesses) {
			startScheduledProcesses();
		}

		timerUpdateServerCache = new TaskUpdateServerCache();
		// The first run comes after 5 * 60 * 1000 = 300000 ms (5 minutes), and it repeats at the
		// same interval.
		timerServer.scheduleAtFixedRate(timerUpdateServerCache, 5 * 60 * 1000, 5 * 60 * 1000);

		// This task is held only in a local variable, so nothing cancels it by itself. It stops
		// only when timerServer.cancel() drops every task.
		timerUpdateServerShutDownTime = new TaskUpdateServerShutDownTime();
		timerServer.scheduleAtFixedRate(timerUpdateServerShutDownTime, 5 * 60 * 1000, 5 * 60 * 1000);

		timerCleanUpReportParam = new TaskCleanUpReportParam();
		// This works out the next 01:00 local time. At 14:30 the 01:00 of today is already past,
		// so the first run is tomorrow at 01:00. Before 01:00 it runs today.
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

		// 86400000 ms is 24 hours. At a fixed rate the run time stays 24 h apart, so after a
		// daylight-saving change it moves one hour against the wall clock.
		timerServer.scheduleAtFixedRate(timerCleanUpReportParam, runDate, 86400000L);

		timerUpdateDatabaseLoggingInfo = new TaskUpdateDatabaseLoggingInfo();
		timerServer.scheduleAtFixedRate(timerUpdateDatabaseLoggingInfo, 5 * 60 * 1000, 5 * 60 * 1000);

	}

	private void setPlantsTimezoneHrsDiff() throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			applicationAccessMgr.setPlantsTimezoneHrsDiff();
		} finally {
			endNestedSession();
		}
	}

	private void startScheduledProcesses() throws ServerArchipelException {
		// Executors from an earlier start are shut down first, so restarting never leaves two sets
		// of processes running.
		stopScheduledProcesses();
		setSystemClockDrifting(false);
		synchronized (flagSynchronizedScheduledProcesses) {
			try {
				List<PlantProcess> processes = getAllServerProcesses();

				// With no processes, scheduledProcesses stays null, and stopScheduledProcesses
				// then does nothing.
				if (processes != null && !processes.isEmpty()) {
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

	/**************************************************************************
	 * FUNCTION stopTimers
	 **************************************************************************
	 */
	public void stopTimers() throws ServerArchipelException {

		// This needs startTimers to have run first, because every timer field is used without a
		// null check.
		timerUpdateServerCache.cancel();
		timerCleanUpReportParam.cancel();
		timerUpdateDatabaseLoggingInfo.cancel();
		timerServer.cancel();

		// kill background processes
		stopScheduledProcesses();
	}

	public void stopScheduledProcesses() {
		synchronized (flagSynchronizedScheduledProcesses) {
			if (scheduledProcesses != null) {
				// Only the master kills processes that are running now. Other servers only shut
				// down their local executors.
				boolean kill = loadBalancer instanceof IMasterAppServer;
				if (kill) {
					loadBalancer.killAllRunningProcesses();
				}

				scheduledProcesses.forEach((k, v) -> {
					ScheduledExecutorService oldExecutor = v != null ? v.getScheduledExecutorService() : null;

					if (oldExecutor != null) {
						// Executors are shut down one after another with up to 30000 ms each. With
						// 4 processes a stop can take up to 2 minutes.
						ABSUtil.shutdownAndAwaitTerminationExecutorService(oldExecutor, 30000L);
					}
				});
				scheduledProcesses.clear();
				// Nulling the map makes a second call a no-op.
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

	private void buildSysUsersInfoList() throws ServerArchipelException {
		Hashtable<Long, String> list = getSysUsersInfoList();
		// The table is fetched from the database before taking the lock, so readers are blocked
		// only for the reference swap.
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

	public void updateSysUsersInfo(long sysUserID, SysUserProfile sysUserProfile) throws ServerArchipelException {
		synchronized (flagSynchronizedSysUsersInfo) {
			// A null profile means the user is removed. Hashtable takes no null values, so
			// getName() must not be null.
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
		synchronized (flagSynchronizedSystemSettingsHT) {
			// Unlike the sys users list, the database load runs while holding the lock, so setting
			// readers wait for the whole reload.
			systemSettingsHT = getSystemSettingsListFromDB();
		}
	}

	public Hashtable<Plant, Hashtable<String, SystemSettingMin>> getSystemSettingsList() throws ServerArchipelException {
		doCheck();
		synchronized (flagSynchronizedSystemSettingsHT) {
			// This returns the shared table itself. Later in-place changes from
			// updateSystemSettingsList are visible to the caller.
			return systemSettingsHT;
		}
	}

	/**
	 * This method takes no lock of its own. getSettingValue calls it while holding
	 * flagSynchronizedSystemSettingsHT. Every missing level (no plant, plant ID <= 0, no table, no
	 * plant entry, no setting) is logged and gives null instead of an exception.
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
	 * There is no doCheck here. A plant that is not loaded gives an exception instead of null.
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

	public Hashtable<Plant, Hashtable<String, SystemSettingMin>> getSystemSettingsListFromDB() throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			startNestedSession(serverSession);
			return applicationAccessMgr.getSystemSettingsListFromDB();
		} finally {
			endNestedSession();
		}
	}

	public void updateSystemSettingsList(SystemSetting ss) throws ServerArchipelException {
		doCheck();
		synchronized (flagSynchronizedSystemSettingsHT) {
			Hashtable<String, SystemSettingMin> systemSettingsHTPerPlant = new Hashtable<String, SystemSettingMin>();
			// The plant's inner table is reused and changed in place, or a new one is created if
			// the plant is absent. After that it is stored again under the plant.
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
		statusesHT = callInServerSession(mgr -> mgr.buildStatusesList());
	}

	/**************************************************************************
	 * FUNCTION getStatusID
	 **************************************************************************
	 */
	public long getStatusID(String statusType, String statusCode, Locale locale) throws ServerArchipelException {
		doCheck();
		try {
			// A missing table, status type or code all end in the catch and give -1L. Callers must
			// treat -1 as "not found".
			Hashtable<String, Long> innerHT = statusesHT.get(statusType);
			Long id = innerHT.get(statusCode);
			return id.longValue();
		} catch (Exception e) {
			// The message uses the caller's locale, not the server bundle held in the field.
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

}
