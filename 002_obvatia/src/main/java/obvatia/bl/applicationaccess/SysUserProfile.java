/*
 * Carries a system user's profile as a set of fields with getters and setters: identity (login
 * name, full name, domain user, employee), group and language, password policy, login tracking,
 * and rights flags and codes. fillDefaultValues resets identity, password and rights to a state
 * with the user active and holding no rights. It leaves the login and failed-login time stamps,
 * the last app server and workstation, the logged-in flag, the failed-login count, the password
 * change time stamp and the updating user's id as they are. No setter checks or converts its
 * value.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Employee;

import java.sql.Timestamp;

/**
 * A system user as the server knows it after login: name, full name, rights and language.
 */
public class SysUserProfile extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** The login name, in upper case. */
    private String name;
    private String fullName;
    /**
     * fillDefaultValues sets this to true, the only boolean it does not set to false.
     */
    private boolean active;
    private boolean sysadmin;
    /** A single-task user counts against the single-task connections of the licence. */
    private boolean singleTaskSysUser;
    /** True for the profile of the server's own session. */
    private boolean serverSession;
    /**
     * Null after fillDefaultValues, so readers must allow a profile without a language.
     */
    private Language language;
    private UserGroup userGroup;
    /** A new password to store with the user; null keeps the stored one. It is never read back. */
    private String password;
    /** Sees and changes every contact in the contact monitor, not only those the user created. */
    private boolean contactManagerFullRights;
    private boolean showContactAtLogin;
    /**
     * Neither this nor the password change time stamp below is touched by fillDefaultValues.
     */
    private Timestamp lastLoginTimeStamp;
    private Timestamp passwordChangeTimeStamp;
    /** Days after a change that the password expires; 0 for never. */
    private long passwordExpires;
    private boolean changePasswordNexLogin;
    /**
     * Kept across fillDefaultValues, along with the last workstation below.
     */
    private ApplicationServer lastLoginAppServer;
    private Workstation lastLoginWorkStation;
    /**
     * Kept as a boolean but read through getLoggedIn as 0 or 1, while setLoggedIn takes a boolean.
     */
    private boolean loggedIn;
    private Timestamp lastIncorrectLoginTimeStamp;
    /**
     * fillDefaultValues does not reset this count, so clearing it takes an explicit
     * setIncorrectLoginsSincePwChange(0).
     */
    private long incorrectLoginsSincePwChange;
    /**
     * Reset to false by fillDefaultValues, unlike the failed-login count and time stamp beside it,
     * so after a reset the profile reads as not locked out while the count keeps its value.
     */
    private boolean lockedOut;
    private Employee employee;
    /**
     * This and the other boolean rights flags up to mayUndoStockReception all go to false in
     * fillDefaultValues, so a reset profile holds none of these rights.
     */
    private boolean creditCardAuthorised;
    private boolean mayChangeDeliveryWO;
    private boolean mayChangeDeliverySN;
    private boolean mayChangeStockroomForWO;
    private boolean mayChangeStockroomForMO;
    private boolean mayChangePriorityForWO;
    /** 1: may override weights. */
    private int weightOverride;
    private boolean mayUndoStockReception;
    /** 0 none, 1 enter prices, 2 ratify prices, 3 both. */
    private int ratificationAuthorization;
    /** The user's name in the domain, for the LDAP login. */
    private String domainUser;
    /** 1: may change the purchase requisitions of other users. */
    private int overridePreqOtherUsers;
    /**
     * The updating user is kept as a bare id, not as a profile, and fillDefaultValues does not
     * reset it.
     */
    private long updatedBySystemUserID;

    /**
     * Sets sysadmin and every rights flag to false and every int code to 0. It sets the name, full
     * name, password, domain user, language, group and employee to null.
     */
    public void fillDefaultValues() {
        name = null;
        fullName = null;
        active = true;
        sysadmin = false;
        singleTaskSysUser = false;
        serverSession = false;
        language = null;
        userGroup = null;
        password = null;
        contactManagerFullRights = false;
        showContactAtLogin = false;
        passwordExpires = 0;
        changePasswordNexLogin = false;
        lockedOut = false;
        employee = null;
        creditCardAuthorised = false;
        mayChangeDeliveryWO = false;
        mayChangeDeliverySN = false;
        mayChangeStockroomForWO = false;
        mayChangeStockroomForMO = false;
        mayChangePriorityForWO = false;
        // For the three int codes, 0 means none of the rights they grant: weight override, price
        // ratification and changing other users' purchase requisitions.
        weightOverride = 0;
        mayUndoStockReception = false;
        ratificationAuthorization = 0;
        domainUser = null;
        overridePreqOtherUsers = 0;
    }

    /**
     * Returns the name exactly as it was set, because setName stores it unchanged and leaves
     * upper-casing to the caller.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isSysadmin() {
        return sysadmin;
    }

    public void setSysadmin(boolean sysadmin) {
        this.sysadmin = sysadmin;
    }

    public boolean isSingleTaskSysUser() {
        return singleTaskSysUser;
    }

    public void setSingleTaskSysUser(boolean singleTaskSysUser) {
        this.singleTaskSysUser = singleTaskSysUser;
    }

    /**
     * fillDefaultValues resets this to false, so the server's own profile needs
     * setServerSession(true) again after any reset.
     */
    public void setServerSession(boolean serverSession) {
        this.serverSession = serverSession;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public UserGroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        this.userGroup = userGroup;
    }

    /**
     * Returns the new password to store; it is null after fillDefaultValues, which means the
     * stored one stays.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isContactManagerFullRights() {
        return contactManagerFullRights;
    }

    public void setContactManagerFullRights(boolean contactManagerFullRights) {
        this.contactManagerFullRights = contactManagerFullRights;
    }

    public boolean isShowContactAtLogin() {
        return showContactAtLogin;
    }

    public void setShowContactAtLogin(boolean showContactAtLogin) {
        this.showContactAtLogin = showContactAtLogin;
    }

    public Timestamp getLastLoginTimeStamp() {
        return lastLoginTimeStamp;
    }

    public void setLastLoginTimeStamp(Timestamp lastLoginTimeStamp) {
        this.lastLoginTimeStamp = lastLoginTimeStamp;
    }

    public Timestamp getPasswordChangeTimeStamp() {
        return passwordChangeTimeStamp;
    }

    public void setPasswordChangeTimeStamp(Timestamp passwordChangeTimeStamp) {
        this.passwordChangeTimeStamp = passwordChangeTimeStamp;
    }

    public long getPasswordExpires() {
        return passwordExpires;
    }

    public void setPasswordExpires(long passwordExpires) {
        this.passwordExpires = passwordExpires;
    }

    public boolean isChangePasswordNexLogin() {
        return changePasswordNexLogin;
    }

    public void setChangePasswordNexLogin(boolean changePasswordNexLogin) {
        this.changePasswordNexLogin = changePasswordNexLogin;
    }

    public ApplicationServer getLastLoginAppServer() {
        return lastLoginAppServer;
    }

    public void setLastLoginAppServer(ApplicationServer lastLoginAppServer) {
        this.lastLoginAppServer = lastLoginAppServer;
    }

    public Workstation getLastLoginWorkStation() {
        return lastLoginWorkStation;
    }

    public void setLastLoginWorkStation(Workstation lastLoginWorkStation) {
        this.lastLoginWorkStation = lastLoginWorkStation;
    }

    /**
     * @return 1 while the user is logged in, else 0
     */
    public int getLoggedIn() {
        // Turns the flag into a number: true gives 1 and false gives 0.
        return loggedIn ? 1 : 0;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public Timestamp getLastIncorrectLoginTimeStamp() {
        return lastIncorrectLoginTimeStamp;
    }

    public void setLastIncorrectLoginTimeStamp(Timestamp lastIncorrectLoginTimeStamp) {
        this.lastIncorrectLoginTimeStamp = lastIncorrectLoginTimeStamp;
    }

    public long getIncorrectLoginsSincePwChange() {
        return incorrectLoginsSincePwChange;
    }

    public void setIncorrectLoginsSincePwChange(long incorrectLoginsSincePwChange) {
        this.incorrectLoginsSincePwChange = incorrectLoginsSincePwChange;
    }

    public boolean isLockedOut() {
        return lockedOut;
    }

    public void setLockedOut(boolean lockedOut) {
        this.lockedOut = lockedOut;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public boolean isCreditCardAuthorised() {
        return creditCardAuthorised;
    }

    public void setCreditCardAuthorised(boolean creditCardAuthorised) {
        this.creditCardAuthorised = creditCardAuthorised;
    }

    public boolean isMayChangeDeliveryWO() {
        return mayChangeDeliveryWO;
    }

    public void setMayChangeDeliveryWO(boolean mayChangeDeliveryWO) {
        this.mayChangeDeliveryWO = mayChangeDeliveryWO;
    }

    public boolean isMayChangeDeliverySN() {
        return mayChangeDeliverySN;
    }

    public void setMayChangeDeliverySN(boolean mayChangeDeliverySN) {
        this.mayChangeDeliverySN = mayChangeDeliverySN;
    }

    public boolean isMayChangeStockroomForWO() {
        return mayChangeStockroomForWO;
    }

    public void setMayChangeStockroomForWO(boolean mayChangeStockroomForWO) {
        this.mayChangeStockroomForWO = mayChangeStockroomForWO;
    }

    public boolean isMayChangeStockroomForMO() {
        return mayChangeStockroomForMO;
    }

    public void setMayChangeStockroomForMO(boolean mayChangeStockroomForMO) {
        this.mayChangeStockroomForMO = mayChangeStockroomForMO;
    }

    public boolean isMayChangePriorityForWO() {
        return mayChangePriorityForWO;
    }

    public void setMayChangePriorityForWO(boolean mayChangePriorityForWO) {
        this.mayChangePriorityForWO = mayChangePriorityForWO;
    }

    /**
     * Returns the code as stored; only 1 has a stated meaning, and other values pass through
     * unchecked.
     */
    public int getWeightOverride() {
        return weightOverride;
    }

    public void setWeightOverride(int weightOverride) {
        this.weightOverride = weightOverride;
    }

    public boolean isMayUndoStockReception() {
        return mayUndoStockReception;
    }

    public void setMayUndoStockReception(boolean mayUndoStockReception) {
        this.mayUndoStockReception = mayUndoStockReception;
    }

    public int getRatificationAuthorization() {
        return ratificationAuthorization;
    }

    /**
     * Stores the code unchecked; e.g. 3 stands for both entering and ratifying prices, while a
     * value such as 4 is kept as it is.
     */
    public void setRatificationAuthorization(int ratificationAuthorization) {
        this.ratificationAuthorization = ratificationAuthorization;
    }

    public String getDomainUser() {
        return domainUser;
    }

    public void setDomainUser(String domainUser) {
        this.domainUser = domainUser;
    }

    public int getOverridePreqOtherUsers() {
        return overridePreqOtherUsers;
    }

    public void setOverridePreqOtherUsers(int overridePreqOtherUsers) {
        this.overridePreqOtherUsers = overridePreqOtherUsers;
    }

    /**
     * Holds the id as a plain number, which stays 0 unless it is set.
     */
    public long getUpdatedBySystemUserID() {
        return updatedBySystemUserID;
    }

    public void setUpdatedBySystemUserID(long updatedBySystemUserID) {
        this.updatedBySystemUserID = updatedBySystemUserID;
    }

    public SysUserProfile() {
        super();
    }

    /**
     * @param id the user's id, for a reference to the user
     */
    public SysUserProfile(long id) {
        super(id);
    }
}
