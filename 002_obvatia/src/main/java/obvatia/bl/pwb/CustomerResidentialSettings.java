package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/**
 * How a customer's residential laundry service is invoiced (CUSTOMERRESIDENTIALSETTINGS), whose ID is
 * the customer's: whether its clients pay rent (RENTFORCLIENTS 1) or not (0).
 */
public class CustomerResidentialSettings extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private int rentForClients;

    public CustomerResidentialSettings() {
        super();
    }

    public CustomerResidentialSettings(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        rentForClients = 0;
    }

    public int getRentForClients() {
        return rentForClients;
    }

    public void setRentForClients(int rentForClients) {
        this.rentForClients = rentForClients;
    }
}
