package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * How a customer is billed: the profile number under which its payment gateway knows it.
 */
public class CustomerBillingInfo extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String profileNumber;

    public CustomerBillingInfo() {
        super();
    }

    public CustomerBillingInfo(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        profileNumber = null;
    }

    public String getProfileNumber() {
        return profileNumber;
    }

    public void setProfileNumber(String profileNumber) {
        this.profileNumber = profileNumber;
    }
}
