package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.pwb.Client;

import java.sql.Date;

/**
 * The client of the residential laundry that an invoice is made out for, when the invoice is a
 * client's rather than the customer's own.
 */
public class InvoiceHeaderClient extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Client client;

    /** The kind of client: 0 resident, 1 private person */
    private long clientType;
    private String roomNumber;
    /** To whom the client's invoice goes: 0 the client, 1 a relative */
    private long sendInvoiceTo;
    private Date paidDate;
    /** The portion of the consumption amount the client's invoice charges */
    private Integer clientInvoiceType;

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

    public long getClientType() {
        return clientType;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public long getSendInvoiceTo() {
        return sendInvoiceTo;
    }

    public Date getPaidDate() {
        return paidDate;
    }

    public Integer getClientInvoiceType() {
        return clientInvoiceType;
    }
}
