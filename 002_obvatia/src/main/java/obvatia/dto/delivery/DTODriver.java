package obvatia.dto.delivery;

import java.io.Serializable;

/**
 * The driver of a route control or of a route as the lists of route controls show it: the employee's
 * ID and name and the handheld the driver carries.
 */
public class DTODriver implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long id;
    private final String name;
    private final DTOMobile dtoMobile;

    /**
     * @param dtoMobile the driver's handheld; null when the driver has none
     */
    public DTODriver(long id, String name, DTOMobile dtoMobile) {
        this.id = id;
        this.name = name;
        this.dtoMobile = dtoMobile;
    }

    public long getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DTOMobile getDTOMobile() {
        return dtoMobile;
    }
}
