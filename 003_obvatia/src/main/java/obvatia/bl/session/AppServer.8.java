package obvatia.bl.session;
import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.PlantInfo;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.DialogUseLogKey;
import obvatia.bl.applicationaccess.DialogUseLogValue;
import obvatia.bl.applicationaccess.SystemSettingMin;
import obvatia.bl.plant.Plant;
import obvatia.bl.tls.SecurityCertificate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.ILoadBalancerSlave;
import obvatia.proxy.IAppServerMgr;
import obvatia.proxy.IRemoteBridge;
import obvatia.rmi.ABSUnicastRemoteObject;
import obvatia.util.ABSUtil;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.log4j.Logger;

public class AppServer extends ABSUnicastRemoteObject implements IAppServer, IAppServerCommon, IRemoteBridge, IAppServerMgr {

	/**
	 * Static, so one server session is shared by all AppServer instances and their tasks.
	 */
	private static transient Session serverSession = null;
	
	private transient IServerMgr serverManager;
	private transient ILoadBalancerSlave loadBalancer;

	private static Hashtable<Plant, Hashtable<String, SystemSettingMin>> systemSettingsHT = null;

	private boolean isSystemClockDrifting = false;

	/**
	 * Iterating this synchronized map still requires locking it manually.
	 */
	private transient Map<DialogUseLogKey, LinkedList<DialogUseLogValue>> dialogUse = Collections.synchronizedMap(new HashMap<>());

	public IServerMgr getServerManager() {
		return serverManager;
	}

	@Override
	public boolean isFileLicenseMechanism() throws ServerArchipelException {
		return ServerMgr.getInstance().isFileLicenseMechanism();
	}

	@Override
	public List<Long> getAllPlantIDsInLicense() {
		List<Long> plantIDsInLicense = new ArrayList<>();
		// Only plants of the license tied to the current session's license event are listed.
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
			// The finally block ends the nested session even when the read throws.
			startNestedSession(serverSession);
			return Main.getBean(ApplicationAccessMgr.class).genericGetAll(null, SecurityCertificate.class);
		} finally {
			endNestedSession();
		}
	}

	public String displaySessionInformation(Session session) {
		if (session != null) {
			// Parts for a missing user profile or workstation are left empty.
			return "[ " + session.getSessionUUID() + "user: " + ((session.getSysUserProfile() != null) ? session.getSysUserProfile().getID() + "/" + session.getSysUserProfile().getFullName() : "") + ", workstation: " + ((session.getWorkstation() != null) ? session.getWorkstation().getID() + "/" + session.getWorkstation().getCode() : "") + " ]";
		}
		
		return "";
	}
	
	public void logMessage(final Logger logger, final String message) {
		// Guarding on debug avoids building the session text when it would not be logged.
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
	
	private Timestamp serverShutDownTime = null;
	
	private String hostName;
	private int serverPort;
	
	private ApplicationServer registeredDBObject;
	
	private long previousMasterApplicationServerId;
	
	// inner class for caching
	private class TaskUpdateServerCache extends TimerTask {
		
		/**
		 * 300 s, so the cache, UI, and license are refreshed at most once every five minutes.
		 */
		private static final long TIMEOUT = 300L * 1000L;
		/**
		 * Starting at 0 makes the first run always pass the TIMEOUT check and refresh at once.
		 */
		private long lastUseTimeMillis = 0;
		
		public void run() {
			try {
				// The session is always ended in the finally block, even if a step throws.
				startSession(serverSession);
				
				ABSUtil.tryToRunGc();
				
				// A failed timestamp update is only reported, so it never prevents the cache
				// refresh below.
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
						
						// Equals now. The next refresh therefore comes only after another full
						// TIMEOUT. It is skipped on failure, so a failed refresh is retried on the
						// next run.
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

	// inner class for reportParams
	private class TaskCleanUpReportParam extends TimerTask {
		public void run() {			
			try {
				runInServerSession(appAccessMgr -> {
					appAccessMgr.cleanUpReportParam();
				});
			} catch(Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, null);
			}
		}		
	}
	
	// inner class polling the server shutdown time
	private class TaskUpdateServerShutDownTime extends TimerTask {
		public void run() {
			try {
				serverShutDownTime = callInServerSession(appAccessMgr -> {
					// registeredDBObject must be set before this task first runs.
					return appAccessMgr.getServerShutDownTime(registeredDBObject.getID());
				});			
				
				// Once a shutdown time is set, the load balancer is stopped. Clearing the field
				// makes later runs skip stopService.
				if(serverShutDownTime != null && loadBalancer != null) {
					loadBalancer.stopService();
					loadBalancer = null;
				}
			}
			catch(ServerArchipelException e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "");	
			}
					
		}
	};	

	// inner class for the database logging settings
	private class TaskUpdateDatabaseLoggingInfo extends TimerTask {
		public void run() {
			try {
				startSession(serverSession);
				
				updateDBLoggingSettings();
			} catch(Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, null);
			} finally {
				endSession();
			}
		}
	};
	
	/**
	 * Keeps a scheduled process together with the executor that runs it.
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
	
	
	
}
