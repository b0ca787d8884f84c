/*
 * Answers the bulk-packing assistant's login with the user's name and password, a left-handed
 * flag, the settings as a map of names to values and the server's version. Beside the inherited
 * errorCode, every value is a String except the boolean flag and the map.
 */
package obvatia.dto.bpa.response;

import obvatia.dto.MobileResponseDTO;

import java.util.Map;

/**
 * Answer to the login of the bulk-packing assistant: the user and his defaults, the settings the app
 * needs, the server's version.
 */
public class BPASystemUserResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    private String systemUser;
    private String password;
    /**
     * False unless set.
     */
    private boolean leftHandedOperation;
    /**
     * Setting names map to string values; the setter keeps the map it is given, and it is null
     * until set.
     */
    private Map<String, String> systemSettings;
    /**
     * The server's version as text.
     */
    private String abssoluteVersion;

    public String getSystemUser() {
        return systemUser;
    }

    public void setSystemUser(String systemUser) {
        this.systemUser = systemUser;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLeftHandedOperation() {
        return leftHandedOperation;
    }

    public void setLeftHandedOperation(boolean leftHandedOperation) {
        this.leftHandedOperation = leftHandedOperation;
    }

    public Map<String, String> getSystemSettings() {
        return systemSettings;
    }

    public void setSystemSettings(Map<String, String> systemSettings) {
        this.systemSettings = systemSettings;
    }

    public String getAbssoluteVersion() {
        return abssoluteVersion;
    }

    public void setAbssoluteVersion(String abssoluteVersion) {
        this.abssoluteVersion = abssoluteVersion;
    }
}
