package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;

import java.io.Serializable;

/**
 * What a client keeps of its session on the server: the session's id and UUID, the user, the
 * workstation, the business unit and the language.
 */
public class UserSession implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long objectID;
    private final String sessionUUID;
    private final SysUserProfile sysUserProfile;
    private final Workstation workstation;
    private BusinessUnit businessUnit;
    private Language currentLanguage;

    public UserSession(Session session) {
        this.objectID = session.getObjectID();
        this.sessionUUID = session.getSessionUUID();
        this.sysUserProfile = session.getSysUserProfile();
        this.workstation = session.getWorkstation();
        this.businessUnit = session.getCurrentBusinessUnit();
        this.currentLanguage = session.getCurrentLanguage();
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

    public Workstation getWorkstation() {
        return workstation;
    }

    public BusinessUnit getCurrentBusinessUnit() {
        return businessUnit;
    }

    public Language getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * Sets the business unit in which the client works from now on.
     */
    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }
}
