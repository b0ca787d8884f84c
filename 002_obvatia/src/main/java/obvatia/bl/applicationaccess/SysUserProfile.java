package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

/**
 * A system user as the server knows it after login: name, full name, rights and language.
 */
public class SysUserProfile extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** The login name, in upper case. */
    private String name;
    private String fullName;
    private boolean active;
    private boolean sysadmin;
    /** A single-task user counts against the single-task connections of the licence. */
    private boolean singleTaskSysUser;
    /** True for the profile of the server's own session. */
    private boolean serverSession;
    private Language language;

    public void fillDefaultValues() {
        name = null;
        fullName = null;
        active = true;
        sysadmin = false;
        singleTaskSysUser = false;
        serverSession = false;
        language = null;
    }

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

    public void setServerSession(boolean serverSession) {
        this.serverSession = serverSession;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
}
