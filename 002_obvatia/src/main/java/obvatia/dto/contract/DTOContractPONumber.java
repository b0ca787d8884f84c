package obvatia.dto.contract;

import obvatia.bl.billing.InvoiceLineType;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * A contract purchase order as it stands on an invoice: its ID and number, the invoice (header,
 * number, date, status) and the value of the invoice's lines that carry it. As a candidate to
 * replace another PO it also carries its invoice line types and its linked customers; as a PO on
 * an invoice, the POs that may replace it.
 */
public class DTOContractPONumber implements Serializable {

    public final static long serialVersionUID = 1L;

    private long id;
    private String poNumber;
    private long invoiceHeaderID;
    private String invoiceNumber;
    private Date invoiceDate;
    private long invoiceStatusID;
    private double invoicedValue;
    private ArrayList<DTOContractPONumber> availablePONumbersList = new ArrayList<DTOContractPONumber>();
    private List<InvoiceLineType> invoiceLineTypes = new ArrayList<InvoiceLineType>();
    private List<DTOContractPurchaseOrderCustomer> contractPOCustomers;

    public DTOContractPONumber() {
    }

    public DTOContractPONumber(long id, String poNumber) {
        this.id = id;
        this.poNumber = poNumber;
    }

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public String getPoNumber() {
        return poNumber;
    }

    public long getInvoiceHeaderID() {
        return invoiceHeaderID;
    }

    public void setInvoiceHeaderID(long invoiceHeaderID) {
        this.invoiceHeaderID = invoiceHeaderID;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public long getInvoiceStatusID() {
        return invoiceStatusID;
    }

    public void setInvoiceStatusID(long invoiceStatusID) {
        this.invoiceStatusID = invoiceStatusID;
    }

    public double getInvoicedValue() {
        return invoicedValue;
    }

    public void setInvoicedValue(double invoicedValue) {
        this.invoicedValue = invoicedValue;
    }

    public ArrayList<DTOContractPONumber> getAvailablePONumbersList() {
        return availablePONumbersList;
    }

    public void setAvailablePONumbersList(ArrayList<DTOContractPONumber> availablePONumbersList) {
        this.availablePONumbersList = availablePONumbersList;
    }

    public List<InvoiceLineType> getInvoiceLineTypes() {
        return invoiceLineTypes;
    }

    public void setInvoiceLineTypes(List<InvoiceLineType> invoiceLineTypes) {
        this.invoiceLineTypes = invoiceLineTypes;
    }

    public List<DTOContractPurchaseOrderCustomer> getContractPOCustomers() {
        return contractPOCustomers;
    }

    public void setContractPOCustomers(List<DTOContractPurchaseOrderCustomer> contractPOCustomers) {
        this.contractPOCustomers = contractPOCustomers;
    }

    /**
     * As combo boxes show it: the PO number.
     */
    public String toString() {
        return poNumber;
    }
}
