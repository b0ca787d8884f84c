package obvatia.dto.delivery;

import java.io.Serializable;

/**
 * A handheld (MOBILEDEVICE) that a driver carries, by its ID and code.
 */
public class DTOMobile implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long id;
    private final String code;

    public DTOMobile(long id, String code) {
        this.id = id;
        this.code = code;
    }

    public long getID() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
