package obvatia.dto.billing;

import java.io.Serializable;

/**
 * An invoice as a list refers to it: its ID and number.
 */
public class DTOInvoiceHeader implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long id;
    private final long invoiceNumber;

    public DTOInvoiceHeader(long id, long invoiceNumber) {
        this.id = id;
        this.invoiceNumber = invoiceNumber;
    }

    public long getID() {
        return id;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }
}
