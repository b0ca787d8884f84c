package obvatia.bl.session;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.VersionDto;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.SystemSettingDebugProcessing;
import obvatia.bl.applicationaccess.SystemSettingMin;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.webX.SystemUserPreference;
import obvatia.bl.garment.MUAWearerProfile;
import obvatia.bl.ldap.LDAPSettings;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.diagnostics.ApplicationServerDiagnosticsConfiguration;
import obvatia.diagnostics.ServerDiagnostics;
import obvatia.dto.DTOCode;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.InactiveSysUserException;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.InvalidWorkstationException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;
import obvatia.proxy.IAppServerMgr;
import obvatia.proxy.IRemoteBridge;
import obvatia.rmi.ABSUnicastRemoteObject;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;
import obvatia.util.InternalImage;
import obvatia.util.SelectionCriteria;

import com.healthmarketscience.rmiio.GZIPRemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStreamServer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class AppServer extends ABSUnicastRemoteObject implements IAppServer, IAppServerCommon, IRemoteBridge, IAppServerMgr {

	private static final Logger log = Logger.getLogger(AppServer.class);		

    private transient List<Session> allSessions = Collections.synchronizedList(new ArrayList<>());

	private static transient Session serverSession = null;
	
	private VersionDto oracleVersion = null;
	
	private static Hashtable<Plant, Hashtable<String, SystemSettingMin>> systemSettingsHT = null;
    private final transient Object flagSynchronizedSystemSettingsHT = new Object();
	private String databaseSettingsEnvironmentName = null;
	private String databaseSettingsTablespaceName = null;
	private String databaseSettingsDataTblspaceName = null;
	private String databaseSettingsEnvironmentStage = null;
	
	private Locale customerLocale = null;
	
	private transient HashMap<Long,Long> packingNoteLineProcessedBySession = new HashMap<>(); //packingNoteLineId processed by sessionId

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

    private boolean scansLoggingEnabled = false;
    
    public void enableScansExtralogging(boolean enable) {
		this.scansLoggingEnabled = enable;
	}
    
    public boolean isScansExtraloggingEnabled() {
		return this.scansLoggingEnabled;
	}

	public void checkDatabaseSettingsNlsTerritory() throws ServerArchipelException {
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
		 File file = new File(fileName);
		 if(file.exists()) {
			 return file.delete();
		 } else {
			 return false;
		 }
	 }

	 public String getLogFolder() {
		 return ABSFolders.getInstance().getLogFolder();
	 }
	 
	 public DTOCode getBatchLockedInfo(Session excludeSession){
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
	  return ABSUtil.newSchedulingMechanism;
	 } 	
	 
	 public synchronized void registerPackingNoteLinePerSession(Session session, long packingNoteLineId ){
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
		boolean valid = true;
		doCheck();
		SysUserProfile sysUser;
		try{
			
			callInServerSession(mgr -> mgr.checkSysUser(userName));
			
			try{
				sysUser = callInServerSession(mgr -> mgr.checkUserPassCombination(userName, passwordDecrypted));
			}catch(InvalidSysUserException iue){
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
				File directoryForScans= new File(ServerMgr.getInstance().getPathForDebugSystemSettings());
				File[] listOfScanFiles = directoryForScans.listFiles();
				String fileToImportFrom = "";
				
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
	
	private void runInServerSession(ArchipelConsumer<ApplicationAccessMgr> method) throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try{
			startNestedSession(AppServer.serverSession);
			method.accept(applicationAccessMgr);
        } finally {
			AppServer.endNestedSession();
		}
	}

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
		return pathOnServer.substring(pathOnServer.lastIndexOf(File.separator)+1);
	}
	
	public Session addSessionAndUserForWebMobile(String userName, SysUserProfile sysUserProfile, Workstation ws) throws SessionLockedException {

		long sessionID = getInstance().generateSessionID();

		Session session = new MobileUserSession(sessionID, sysUserProfile);

		session.setBusinessUnit(ws.getBusinessUnit());
		session.setWorkstation(ws);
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
		if (session != null) {
			log.info("Session logoutWebMobileUser. " + session.toString());
			getInstance().logout(session.getSessionUUID());
		}
	}

	public Session getExistingTransparentSession(final long sysUserProfileId, final long workstationId, final String ipAddress){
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
		return this.allSessions;
	}
}
