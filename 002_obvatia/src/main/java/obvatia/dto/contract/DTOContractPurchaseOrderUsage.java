package obvatia.dto.contract;

import java.io.Serializable;
import java.sql.Date;

/**
 * An invoice that uses a contract purchase order: the invoice (its ID, number, date, status and
 * customer) and the value of its lines that carry the PO.
 */
public class DTOContractPurchaseOrderUsage implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long id;
    private final long invoiceNumber;
    private final Date invoiceDate;
    private final long invoiceStatusId;
    private final long customerId;
    private final double value;

    public DTOContractPurchaseOrderUsage(long id, long invoiceNumber, Date invoiceDate, long invoiceStatusId, long customerId, double value) {
        this.id = id;
        this.invoiceNumber = invoiceNumber;
        this.invoiceDate = invoiceDate;
        this.invoiceStatusId = invoiceStatusId;
        this.customerId = customerId;
        this.value = value;
    }

    /**
     * @return the invoice header's ID
     */
    public long getID() {
        return id;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public long getInvoiceStatusId() {
        return invoiceStatusId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public double getValue() {
        return value;
    }
}
