package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;

/**
 * The session of a user logged in from a mobile web client.
 */
public class MobileUserSession extends Session {

    public MobileUserSession(long objectID, SysUserProfile sysUserProfile) {
        super(objectID, sysUserProfile, false, null, null, 0);
    }
}
