package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A cost centre of a customer (COSTCENTER): a part of the customer that its invoice lines can be
 * charged to, known by its code.
 */
public class CostCenter extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String code;
    private String description;

    public CostCenter() {
        super();
    }

    public CostCenter(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        code = null;
        description = null;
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
}
