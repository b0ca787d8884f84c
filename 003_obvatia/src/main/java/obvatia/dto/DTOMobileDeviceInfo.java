package obvatia.dto;

import java.io.Serializable;

/**
 * What a mobile device sends to log in: system user, password and device (its workstation's code);
 * the handheld apps send it again with each request, with the app's version and the plant.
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

    public void setSystemUser(String systemUser) {
        this.systemUser = systemUser;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** The version of the app on the device, major.minor.micro. */
    private String appVersion;
    /** The code of the plant the device works for. */
    private String plantCode;
    /** The device's own identifier; its last 12 characters name it as a scan station. */
    private String uuid;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPlantCode() {
        return plantCode;
    }

    public void setPlantCode(String plantCode) {
        this.plantCode = plantCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
