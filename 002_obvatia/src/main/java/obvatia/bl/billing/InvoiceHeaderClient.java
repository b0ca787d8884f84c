package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.pwb.Client;

/**
 * The client of the residential laundry that an invoice is made out for, when the invoice is a
 * client's rather than the customer's own.
 */
public class InvoiceHeaderClient extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Client client;

    public InvoiceHeaderClient() {
        super();
    }

    public InvoiceHeaderClient(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        client = null;
    }

    public Client getClient() {
        return client;
    }
}
