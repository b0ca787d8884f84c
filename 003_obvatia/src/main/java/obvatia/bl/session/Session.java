package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.Batch;
import obvatia.bl.scan.BatchJob;

import java.util.Locale;
import java.util.UUID;

/**
 * A user's session on the application server: who is logged in, from which workstation, in which
 * business unit and language, and the objects the session holds locked.
 */
public class Session {

    private final long objectID;
    private final String sessionUUID = UUID.randomUUID().toString();
    private SysUserProfile sysUserProfile;
    private boolean conversion;
    private Workstation workstation;
    private String ipAddress;
    private int portClient;
    private SessionType type = SessionType.FULL_TASK;
    private BusinessUnit businessUnit;
    private Language currentLanguage;
    private long lastUseTimeMillis = System.currentTimeMillis();
    private boolean logout = false;
    private boolean preparingForLogout = false;
    private BatchJob currentBatchJob;
    private boolean lockedAddBatch = false;
    private Batch lockedMasterBatch;
    private Batch addedBatch;
    private Batch addedMasterBatch;
    private boolean lockedRptSoil = false;
    private long lockedImportBusinessUnitID = -1L;
    private String dtoLicenseInfoEvent;

    /**
     * A session of nobody, for tests.
     */
    public Session() {
        this.objectID = -1L;
    }

    public Session(long objectID, SysUserProfile sysUserProfile, boolean conversion, Workstation workstation,
            String ipAddress, int portClient) {
        this.objectID = objectID;
        this.sysUserProfile = sysUserProfile;
        this.conversion = conversion;
        this.workstation = workstation;
        this.ipAddress = ipAddress;
        this.portClient = portClient;
    }

    public long getObjectID() {
        return objectID;
    }

    public String getSessionUUID() {
        return sessionUUID;
    }

    public SysUserProfile getSysUserProfile() {
        return sysUserProfile;
    }

    public void setSysUserProfile(SysUserProfile sysUserProfile) {
        this.sysUserProfile = sysUserProfile;
    }

    public boolean isConversion() {
        return conversion;
    }

    public Workstation getWorkstation() {
        return workstation;
    }

    public void setWorkstation(Workstation workstation) {
        this.workstation = workstation;
    }

    /**
     * @return the code of the session's workstation, or an empty string when it has none
     */
    public String getWorkstationCode() {
        return workstation == null || workstation.getCode() == null ? "" : workstation.getCode();
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public int getPortClient() {
        return portClient;
    }

    public SessionType getType() {
        return type;
    }

    public void setType(SessionType type) {
        this.type = type;
    }

    public BusinessUnit getCurrentBusinessUnit() {
        return businessUnit;
    }

    /**
     * Moves the session to another business unit; refused while the session holds objects of its
     * business unit locked.
     */
    public void setBusinessUnit(BusinessUnit businessUnit) throws SessionLockedException {
        boolean locked = lockedAddBatch || lockedRptSoil || lockedImportBusinessUnitID != -1L;
        if (locked && this.businessUnit != null && (businessUnit == null || businessUnit.getID() != this.businessUnit.getID()))
            throw new SessionLockedException();
        this.businessUnit = businessUnit;
    }

    public Language getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(Language currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    /**
     * @return the locale of the session's language (its code, e.g. "EN"); the default locale
     *         without a language
     */
    public Locale getLocale() {
        if (currentLanguage == null || currentLanguage.getCode() == null)
            return Locale.getDefault();
        return new Locale(currentLanguage.getCode().toLowerCase());
    }

    public long getLastUseTimeMillis() {
        return lastUseTimeMillis;
    }

    /**
     * Marks the session as used now; a session that has logged out can make no more calls.
     */
    public void checkLogin() {
        if (logout)
            throw new UserDisconnectedException("Session " + sessionUUID + " has logged out");
        lastUseTimeMillis = System.currentTimeMillis();
    }

    public boolean isLogout() {
        return logout;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    public boolean isPreparingForLogout() {
        return preparingForLogout;
    }

    public void setPreparingForLogout(boolean preparingForLogout) {
        this.preparingForLogout = preparingForLogout;
    }

    public BatchJob getCurrentBatchJob() {
        return currentBatchJob;
    }

    public boolean isLockedAddBatch() {
        return lockedAddBatch;
    }

    public void setLockedAddBatch(Batch masterBatch, boolean lock) {
        this.lockedMasterBatch = lock ? masterBatch : null;
        this.lockedAddBatch = lock;
    }

    public Batch getAddedBatch() {
        return addedBatch;
    }

    public void setAddedBatch(Batch batch, Batch masterBatch) {
        this.addedBatch = batch;
        this.addedMasterBatch = masterBatch;
    }

    public boolean isLockedRptSoil() {
        return lockedRptSoil;
    }

    public void setLockedRptSoil(boolean lockedRptSoil) {
        this.lockedRptSoil = lockedRptSoil;
    }

    public long getLockedImportBusinessUnitID() {
        return lockedImportBusinessUnitID;
    }

    public void setLockedImportBusinessUnitID(long lockedImportBusinessUnitID) {
        this.lockedImportBusinessUnitID = lockedImportBusinessUnitID;
    }

    /**
     * @return the licence (by its key in ServerMgr's licence map) under which the session works
     */
    public String getDtoLicenseInfoEvent() {
        return dtoLicenseInfoEvent;
    }

    /**
     * Releases the objects the session holds locked.
     */
    public void releaseUsedObjects() {
        setLockedAddBatch(null, false);
        setAddedBatch(null, null);
        lockedRptSoil = false;
        lockedImportBusinessUnitID = -1L;
        currentBatchJob = null;
    }

    /**
     * Drops what the session keeps about its user's work.
     */
    public void emptyCache() {
        currentBatchJob = null;
    }

    @Override
    public String toString() {
        return "Session[" + objectID + ", " + sessionUUID + ", "
                + (sysUserProfile == null ? "-" : sysUserProfile.getName()) + ", " + getWorkstationCode() + ", "
                + ipAddress + ", " + type + "]";
    }

    /**
     * @return the session as its user's client knows it
     */
    public UserSession toUserSession() {
        return new UserSession(this);
    }
}
