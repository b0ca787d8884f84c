package obvatia.bl.session;
import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.SystemSettingMin;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.scan.IPDAutomaticFlag;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.IAppServerMgr;
import obvatia.proxy.IRemoteBridge;
import obvatia.rmi.ABSUnicastRemoteObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

/**
 * Remote server object holding the live session list, cached automatic flags and settings, and the
 * invalid-login counters. Calls into ApplicationAccessMgr run inside a nested session on the
 * shared server session.
 */
public class AppServer extends ABSUnicastRemoteObject implements IAppServer, IAppServerCommon, IRemoteBridge, IAppServerMgr {
    private static final Logger log = Logger.getLogger(AppServer.class);

    private int serverLogLevel;

    /**
     * Individual operations are synchronized on the list. Index loops hold the list lock
     * explicitly.
     */
    private transient List<Session> allSessions = Collections.synchronizedList(new ArrayList<>());
    /**
     * Static, so the server session is shared by every instance and used as the context for
     * server-side manager calls.
     */
    private static transient Session serverSession = null;
    private int appConnTimeoutMin;
    private transient IServerMgr serverManager;
    private transient Hashtable<Long, String> sysUsersInfo = null;

    private static Hashtable<Plant, Hashtable<String, SystemSettingMin>> systemSettingsHT = null;

    private transient Hashtable<String, Hashtable<String, Long>> statusesHT = null;
    private transient Hashtable<Integer, Hashtable<Integer, Long>> staysHT = null;
    private transient Map<Long, ModificationGroup> modificationGroupsHT = null;

    private Flag[] automticFlags = null;
    private final transient Object flagSynchronizedSysUsersInfo = new Object();
    private final transient Object flagSynchronizedSystemSettingsHT = new Object();
    private final transient Object flagSynchronizedAutomticFlags = new Object();

    private String databaseSettingsABSHomePage = "www.vendor-home.example";

    private transient IPDAutomaticFlag pdAutomaticFlag;

    private transient IPDLanguage pdLanguage;

    public ArrayList<ModificationGroup> getAllModificationGroups() {
        // Returns a new list, so callers can change it without touching the cache.
        return new ArrayList<>(modificationGroupsHT.values());
    }

    /**
     * Returns null for an ID that is not in the map. The exception path only reports lookup
     * failures.
     */
    public ModificationGroup getModificationGroup(long mgID) throws ServerArchipelException {
        doCheck();
        try {
            return modificationGroupsHT.get(mgID);
        } catch (Exception e) {
            ABSResourceBundle resServerMessages = ABSResourceBundle.getBundle("ServerMessages_Res", getCustomerLocale());
            ExceptionHandlerServer.handle(e, resServerMessages.getString("msgModificationGroup") + " " + mgID + " " + resServerMessages.getString("msgnot_defined_"));
            return null;
        }
    }

    private void buildAutoFlagsList() throws ServerArchipelException {
        ArrayList<AutomaticFlag> result = null;
        ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
        try {
            // The query runs outside the flag lock, so readers of the old table are not blocked
            // while it runs.
            startNestedSession(serverSession);
            result = applicationAccessMgr.getAutomaticFlagsList();
        } finally {
            endNestedSession();
        }
        synchronized (flagSynchronizedAutomticFlags) {
            // There is one slot per automatic flag type 1..38. The array is filled inside the
            // lock, so readers never see it half built.
            automticFlags = new Flag[38];
            for (int i = 0; i < 38; i++) {
                automticFlags[i] = null;
            }

            // A null or empty result leaves a table of 38 null slots. That is not the same as
            // automticFlags being null, so getAutoFlag then returns null for each type without
            // rejecting the type range.
            if (result == null || result.isEmpty()) return;
            Iterator<AutomaticFlag> it = result.iterator();
            while (it.hasNext()) {
                AutomaticFlag autoFlag = it.next();
                // Flag IDs are 1-based, so ID 1 fills slot 0. IDs above 38 are ignored.
                if (autoFlag.getID() - 1 < 38) {
                    automticFlags[(int)autoFlag.getID() - 1] = autoFlag.getFlag();
                }
            }
        }
    }

    public Plant getPlantInfoForLogin(long plantID) throws ServerArchipelException {
        return callInServerSession((ApplicationAccessMgr applicationAccessMgr) ->
                _lambda$getPlantInfoForLogin$2(plantID, applicationAccessMgr));
    }

    public long addWorkstationForLogin(Workstation ws) throws ServerArchipelException {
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

    public Flag getAutoFlag(int autoFlagType, long plantID) throws ServerArchipelException {
        doCheck();

        String eventStr = AutomaticFlag.getEvent(autoFlagType);
        Flag flag = null;
        // A plantID of -1 skips the plant lookup. A plant-specific flag takes precedence over the
        // global table. Lookup failures are only logged, and the code falls back to the table.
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
            // The table is null between resetAppServerLists and the next rebuild. In that state
            // null is returned before the type range is checked.
            if (automticFlags == null) return null;
            if (autoFlagType < 1 || autoFlagType > 38) {
                throw new IllegalArgumentException("Auto flag of type " + autoFlagType + " unknown !");
            }

            return automticFlags[autoFlagType - 1];
        }
    }

    public void updateAutoFlag(int autoFlagType, Flag flag) {
        synchronized (flagSynchronizedAutomticFlags) {
            // Updates made while the table is not built are dropped silently.
            if (automticFlags == null) return;

            if (autoFlagType < 1 || autoFlagType > 38) {
                throw new IllegalArgumentException("Auto flag of type " + autoFlagType + " unknown !");
            }

            automticFlags[autoFlagType - 1] = flag;
        }
    }

    /**
     * Reset drops the cached lists. sysUsersInfo becomes an empty table, while the other caches
     * become null. systemSettingsHT is static, so this reset is shared by every instance.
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

    /**
     * Defaults: loginPlantId -1 and isReconnect false.
     */
    public synchronized UserSession login(String userName, String password, boolean onlySysAdmin, String stationNumber,
                                          String ipAddress, int portClient, String clientVersion, boolean isConversion, boolean searchSettingsByComputerName, boolean isAutoLogin, boolean checkChangePassword, boolean touchScreen) throws java.rmi.RemoteException, ServerArchipelException {
        return login(userName, password, onlySysAdmin, stationNumber, ipAddress, portClient, clientVersion, isConversion, searchSettingsByComputerName, isAutoLogin, checkChangePassword, touchScreen, -1, false);
    }

    /**
     * Every login overload ends here. The manager is called inside a nested session on the shared
     * server session, which is ended in finally even when login throws.
     */
    public synchronized UserSession login(String userName, String password, boolean onlySysAdmin, String stationNumber,
                                          String ipAddress, int portClient, String clientVersion, boolean isConversion, boolean searchSettingsByComputerName, boolean isAutoLogin, boolean checkChangePassword, boolean touchScreen, long loginPlantId, boolean isReconnect) throws java.rmi.RemoteException, ServerArchipelException {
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
     * Null until the first increment, and guarded by invalidLoginCounterLock.
     */
    private HashMap<Long, Integer> invalidLoginCounter;

    private final ReentrantReadWriteLock invalidLoginCounterLock = new ReentrantReadWriteLock();

    /**
     * Clearing removes the user's entry, so later reads return 0.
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
     * The method is synchronized and also takes the write lock. The map is created on the first
     * increment, and a user's first failure stores 1.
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
     * A user with no recorded failures reads as 0, including before any counter exists.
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
     * An unknown user name records nothing.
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
     * Unlike the other logins, no nested session is started here. The manager takes stationNo
     * before mobileUser and password.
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
     * Only the first session with a matching object ID is logged out. When nothing matches, the
     * call does nothing.
     */
    public synchronized void logout(long sessionID) {
        Iterator<Session> it = allSessions.iterator();
        while (it.hasNext()) {
            Session sessionNext = it.next();
            if (sessionNext.getObjectID() == sessionID) {
                removeSessionAndLogout(sessionNext);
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
     * The session leaves allSessions before the logout work runs.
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
     * Exceptions are only logged, so a failed logout never reaches the caller. The nested session
     * opened on the session being logged out is always closed in finally.
     */
    public void logout(Session session, boolean writeInLog) {
        try {
            startNestedSession(session);

            updateSystemUserOnLogOut(session.getSysUserProfile().getID());

            // Sessions whose object ID is 10001 are not removed from the server manager.
            if (session.getObjectID() != 10001L) {
                serverManager.removeUser(session.getObjectID(), session.getSessionUUID(), writeInLog);
            }
            if (writeInLog && serverLogLevel == 1) {
                ExceptionHandlerServer.displayTimeAndMemory(false, "USER LOGGED OUT-> ");
            }

            // This flag is set before storeUsers, so the counts it stores already leave this
            // session out, since both counters skip sessions preparing for logout.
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
     * This path removes the session and updates the user record only. It does not notify the
     * server manager or release the session's objects. Exceptions are only logged.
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
     * Objects blocked by a workstation are unblocked only when the session has one. Packing note
     * lines are unregistered in every case.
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
        doCheck();
        try {
            startNestedSession(serverSession);

            Workstation ws = callInServerSession((ApplicationAccessMgr applicationAccessMgr) ->
                    _lambda$setStationName$9(stationNumber, applicationAccessMgr));
            // If no workstation matches the station number, nothing changes and the server manager
            // is not updated. The nested session is still ended in finally.
            if (ws == null) return;

            Session session = null;
            Iterator<Session> it = allSessions.iterator();
            while (it.hasNext()) {
                session = it.next();
                if (session.getObjectID() == sessionID) {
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
            // The server manager is updated with the station number even when no session matched
            // sessionID.
            serverManager.updateUser(sessionID, stationNumber);

        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, " ");
        } finally {
            endNestedSession();
        }
    }

    public void showSessionsToUI() {
        Iterator<Session> it = allSessions.iterator();
        while (it.hasNext()) {
            Session session = it.next();
            // The server's own session is never listed as a user.
            if (session.getObjectID() != serverSession.getObjectID()) {
                SysUserProfile sup = session.getSysUserProfile();
                serverManager.addUser(sup.getName(), session.getObjectID(), session.getSessionUUID(), sup.isSingleTaskSysUser(), session.getWorkstationCode());
            }
        }
    }

    public synchronized void cleanUpSessions() {
        // A timeout of 0 turns session cleanup off entirely.
        if (appConnTimeoutMin == 0) {
            return;
        }
        try {
            long inactiveTimeMillis = -1;
            Iterator<Session> it = allSessions.iterator();
            while (it.hasNext()) {
                Session session = it.next();
                // The server's own session never times out.
                if (session.getObjectID() != serverSession.getObjectID()) {
                    inactiveTimeMillis = System.currentTimeMillis() - session.getLastUseTimeMillis();
                    // The timeout is converted from minutes to milliseconds, e.g. 30 minutes gives
                    // 30 * 60 * 1000 = 1,800,000 ms.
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
                        // so this iterator removal is what takes a timed-out full or single-task
                        // session off the list.
                        it.remove();
                        ExceptionHandlerServer.addToLog("Disconnected by server: session " + session.getObjectID() + " user name " + userName);
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.addToLog("Exception in cleanup sessions: " + ex.toString());
        }
    }

    /**
     * A failed refresh is only logged, and the count is still returned from the current session
     * list.
     */
    public long getActiveConnectionsCount() {
        doCheck();
        try {
            startNestedSession(serverSession);
            serverManager.refresh();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        } finally {
            endNestedSession();
        }

        // The total is single-task plus full-task sessions, each counted without sessions that are
        // logged out or preparing for logout.
        long activeConnections = getConnectionsSingleCount() + getConnectionsFullCount();
        return activeConnections;
    }

    public long getConnectionsSingleCount() {
        long nSingleConnections = 0;
        // Locking the list keeps size() and get(i) consistent while other threads add or remove
        // sessions.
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
        // The count starts at -1, so the first matching full-task session is not counted: three
        // matching sessions give 2. With no matching session the result is clamped to 0 below.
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
}
