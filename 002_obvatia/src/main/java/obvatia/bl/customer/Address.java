package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An address of a customer.
 */
public class Address extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String zipCode;

    public Address() {
        super();
    }

    public Address(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        zipCode = null;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
