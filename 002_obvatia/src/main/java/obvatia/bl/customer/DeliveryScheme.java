package obvatia.bl.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;

/**
 * A delivery scheme (DELIVERYSCHEME): how often and on which days a customer is delivered, known
 * by its code.
 */
public class DeliveryScheme extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String code;
    private String description;

    public DeliveryScheme() {
        super();
    }

    public DeliveryScheme(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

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

    /**
     * @return the description as shown in the language: a scheme has one description, the same in
     *         every language; null when it has none
     */
    public DescriptionObject getDescription(Language language) {
        return description == null ? null : new DescriptionObject('U', language, description);
    }
}
