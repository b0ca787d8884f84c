/*
 * The login answer's payload on top of MobileResponseDTO: who is logged in, the settings as a map
 * of string names to string values, and the server's version as text.
 */
package obvatia.dto.tla.response;

import obvatia.dto.MobileResponseDTO;

import java.util.Map;

/**
 * Answer to the login of the truck-load assistant: the user, the settings the app needs, the server's
 * version.
 */
public class TLALoginResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    private String systemUser;
    private String fullUserName;
    /**
     * The field keeps the very map the setter received, so later changes to that map show here
     * too, and it is null until set.
     */
    private Map<String, String> systemSettings;
    private String abssoluteVersion;

    public String getSystemUser() {
        return systemUser;
    }

    public void setSystemUser(String systemUser) {
        this.systemUser = systemUser;
    }

    public String getFullUserName() {
        return fullUserName;
    }

    public void setFullUserName(String fullUserName) {
        this.fullUserName = fullUserName;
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
