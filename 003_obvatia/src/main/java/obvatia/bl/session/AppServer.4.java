package obvatia.bl.session;

import obvatia.api.ManifestApiDummy;
import obvatia.bl.Main;
import obvatia.bl.Version;
import obvatia.bl.VersionDto;
import obvatia.bl.VersionEnum;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.SystemSetting;
import obvatia.bl.applicationaccess.SystemSettingMin;
import obvatia.bl.plant.Plant;
import obvatia.common.ManifestCommonDummy;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDSystemSetting;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.JarNotFoundException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.IAppServerMgr;
import obvatia.proxy.IRemoteBridge;
import obvatia.rmi.ABSUnicastRemoteObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ABSVersions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Fulfils general Server Operations.
 */
public class AppServer extends ABSUnicastRemoteObject implements IAppServer, IAppServerCommon, IRemoteBridge, IAppServerMgr {

    private static final Logger log = Logger.getLogger(AppServer.class);

    // RESOURCES
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    private transient List<Session> allSessions = Collections.synchronizedList(new ArrayList<Session>());

    /** Server Session */
    private static transient Session serverSession = null;

    // versions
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

    private transient Hashtable<Long, String> sysUsersInfo = null;
    private final transient Object flagSynchronizedSysUsersInfo = new Object();
    private final transient Object flagSynchronizedSystemSettingsHT = new Object();

    private transient IPDSystemSetting pdSystemSetting;

    public Hashtable<Long, String> getAllSysUsersInfo() throws ServerArchipelException {
        doCheck();

        // Returns the shared table itself; the lock covers only reading the reference, not later
        // use by the caller.
        synchronized (flagSynchronizedSysUsersInfo)	{
            return sysUsersInfo;
        }
    }

    public String getSysUserName(long sysUserID) {
        // Null until the table is filled. An unknown ID also yields null. This read does not take
        // flagSynchronizedSysUsersInfo.
        if (sysUsersInfo == null) {
            return null;
        }
        return (String) sysUsersInfo.get(sysUserID);
    }

    public SysUserProfile getServerSysUserInfo() {
        return getServerSession().getSysUserProfile();
    }

    /**
     * The field is static, so every AppServer instance shares one server session.
     */
    public Session getServerSession() { return serverSession; }

    /**
     * Generates a new unique Session ID.
     */
    public long generateSessionID() {
        // Works on a copy of the session list, so the scan does not iterate the synchronized list
        // while other threads add or remove sessions.
        List<Session> clientAndMobileSessions = new ArrayList<>(allSessions);
        long hash = 0;
        boolean found;
        // Tries 1, 2, 3 and so on, and returns the first ID no session holds. With sessions 1, 2
        // and 4 it returns 3. IDs start at 1, so 0 is never returned.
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
            // The lookup runs in a nested session bound to the server session. The finally block
            // ends it even when the lookup throws, keeping start and end calls paired.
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
        // With a manual argument only the impl version is set here. The API, common and patch
        // versions keep whatever values they already had.
        if (Version.getInstance().getVersionManualArgument() == null) {
            ArrayList<VersionDto> verImpl = Version.getInstance().fillServerVersion(ExceptionHandlerServer.getErrorLog(), VersionEnum.SERVER_IMPL);

            // make sure the API and common jars are loaded
            new ManifestApiDummy();
            new ManifestCommonDummy();

            // Element 0 is the base version and element 1, if present, is the patch. Entries
            // beyond the second are ignored, and an empty list makes get(0) throw.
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
        // Resources, SNMP and tools versions are read whether or not a manual argument is set.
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
        // The checks run in a fixed order and the first failure throws, so later checks are not
        // reached. Everything must already be set by retrieveVersions and retrieveDBVersions.
        log.info("Check Versions of Jars started");

        // forzar la carga de JBCL.JAR para que procese la informacion del manifest. sino es Lazy Expression
        try {
            // A load failure is ignored here. The version lookup below reports a missing jar as
            // JarNotFoundException, and a null version as an invalid version.
            Class.forName("com.borland.jbcl.layout.VerticalFlowLayout");
        } catch (Exception e) { }

        // check jbcl.jar version
        String jarJbclVersion = getJbclVersion();
        // Needs an exact string match with the expected jbcl version, not a compatibility check.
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
            // Unless noRevison is set, a non-null resources hash must also equal the impl hash. A
            // null resources hash skips that comparison.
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
            // A present patch must be compatible with its own base and consistent with the other
            // two patches. checkBetweenPatchVersions throws when either other patch is null, so
            // once one patch exists, all three must exist.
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

        // Holds the base impl version, followed by the impl patch if there is one. A size of 2
        // decides whether patch lines appear in the error text.
        ArrayList<VersionDto> verArray = new ArrayList(2);
        verArray.add(serverImplVersion);
        if (patchServerImplVersion != null) {
            verArray.add(patchServerImplVersion);
        }

        boolean displayPatchInfo=false;
        // check snmp version
        if (snmpVersion != null) {
            // The SNMP base and patch are checked against each other before they are compared with
            // the server versions.
            if (!Version.compareBaseAndPatchVersions(snmpVersion)) {
                throw new InvalidVersionException(res.getString("msgInvalid_ABSSnmpAgent_version_") + "\n"+res.getString("msgCheckVersion_4")+" "+snmpVersion.get(0).toString() + "\n"+res.getString("msgCheckVersion_13")+" "+snmpVersion.get(1).toString());
            }
            if (!Version.compareVersions(verArray, snmpVersion, noRevison)) {
                // Patch lines are shown only when both the server and the SNMP agent have a patch,
                // so get(1) and patchServerImplVersion are non-null when they are printed.
                displayPatchInfo = (verArray.size() == 2 && snmpVersion.size() == 2);
                throw new InvalidVersionException(res.getString("msgInvalid_ABSSnmpAgent_version_") + "\n"+res.getString("msgCheckVersion_4")+" "+snmpVersion.get(0).toString()+
                                                 ((displayPatchInfo)?"\n"+res.getString("msgCheckVersion_13")+" "+snmpVersion.get(1).toString():"")+
                                                 "\n"+res.getString("msgCheckVersion_1")+" "+serverImplVersion.toString()+
                                                 ((displayPatchInfo)?"\n"+res.getString("msgCheckVersion_2")+" "+patchServerImplVersion.toString():""));
            }
        }



        log.info("Check Versions of Jars completed");
    }

    private void checkBetweenPatchVersions(boolean noRevison, VersionDto version1, VersionDto version2) throws InvalidVersionException {

        if(version2 != null) {
            // The hashes are compared only when noRevison is false and version2 has a hash. A null
            // hash on version1 then fails the check.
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
        // Read on the first call and cached. getFaxApiVersion shares the same cache.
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
        return faxApiVersion.get(0).toString();
    }

    /**
	* Check MAIL API Version
	*/
    public void checkMailApiVersion(boolean noRevison) throws ServerArchipelException {
        // Read on the first call and cached. getMailApiVersion shares the same cache.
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
        // Valid only after retrieveDBVersions has filled dbVersion.
        return this.dbVersion.toString();
    }

    public String getServerVersion(boolean checkPatch, boolean addHash) {
        return getServerVersion(checkPatch, addHash, false);
    }

    public String getServerVersion(boolean checkPatch, boolean addHash, boolean shortHash) {
        // The patch version wins only when it exists and checkPatch is true. Otherwise the base
        // impl version is formatted.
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
            // Same pairing as above: the nested session is always ended, whether the database read
            // returns or throws.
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
        // The method is synchronized, so calls on this instance do load, increment, store and
        // commit one at a time. With value "41" and max 99 it stores "42" and returns 42. With
        // value "99", 100 exceeds the max, so nothing is stored.
        try {
            long val;
            // Create SystemSetting
            SystemSetting ss = new SystemSetting();
            ss.setPlant(plant);
            ss.setName(settingName);
            // Get next Value
            pdSystemSetting.loadInfo(ss);
            val = Long.parseLong(ss.getValue());
            val++;
            // The maximum is inclusive: a value equal to getMaxValue() is still stored and
            // returned.
            if(val > ss.getMaxValue()) {
                ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res", locale);
                // This exception is not a NoDataFoundException, so the generic catch below takes
                // it. It goes to ExceptionHandlerServer.handle, and -1 is returned if handle
                // returns normally.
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
            // This also covers a stored value that Long.parseLong cannot parse.
            ExceptionHandlerServer.handle(ex, "SSNextVAL "+settingName);
            return -1L;
        }
    }

    /**
     * Method to check if a setting is used as default or not
     */
    public boolean isSettingUsedAsDefault(long plantID, String settingName) throws ServerArchipelException {
       doCheck();

       Plant plant = new Plant(plantID);
       SystemSettingMin ss = null;
       // The settings lookup runs under flagSynchronizedSystemSettingsHT. A setting that is not
       // found gives false.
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
        Object obj = getSettingValue(plant, settingName);
        // A missing setting gives false. A value of another type is passed to the handler and
        // false is returned, so a stored false looks the same as an error.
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
        Object obj = getSettingValue(plant, settingName);
        // A missing or non-char setting gives a single space, the same as a stored space.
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
        Object obj = getSettingValue(plant, settingName);
        // A missing or non-integer setting gives -1, the same as a stored -1.
        if (obj == null) { return -1; }

        int num = -1;
        try {
            num = ((Integer)obj).intValue();
        } catch(Exception ex) {
            ExceptionHandlerServer.handle(ex, settingName+" is not integer");
        }
        return num;
    }

}
