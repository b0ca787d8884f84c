package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The delivery point (address) at which distribution points are served.
 */
public class DeliveryPoint extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public DeliveryPoint() {
        super();
    }

    public DeliveryPoint(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
