package obvatia.bl.applicationaccess.webX;

import java.io.Serializable;

/**
 * A preference that a web client keeps for a system user (e.g. CURRENT_WORKSTATION, CURRENT_BU).
 */
public class SystemUserPreference implements Serializable {

    public final static long serialVersionUID = 1L;

    private final String name;
    private final String value;

    public SystemUserPreference(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
