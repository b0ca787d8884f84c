package obvatia.dto.delivery;

import java.io.Serializable;

/**
 * The truck of a route control as the lists of route controls show it: its code.
 */
public class DTOTruck implements Serializable {

    public final static long serialVersionUID = 1L;

    private final String code;

    public DTOTruck(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
