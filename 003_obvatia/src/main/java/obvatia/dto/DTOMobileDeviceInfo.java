package obvatia.dto;

import java.io.Serializable;

/**
 * What a mobile device sends to log in: system user, password and device (its workstation's code).
 */
public class DTOMobileDeviceInfo implements Serializable {

    public final static long serialVersionUID = 1L;

    private String systemUser;
    private String password;
    private String deviceId;

    public String getSystemUser() {
        return systemUser;
    }

    public String getPassword() {
        return password;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
