package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A line of an invoice: its number on the invoice, its invoice line type (and subtype, e.g. 1 for
 * the loss lines among the replacement lines of type 7), its code and text, its amount without
 * tax and the tax it carries, and the turnover it books.
 */
public class InvoiceLine extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private int lineNumber;
    private InvoiceLineType invoiceLineType;
    private long invoiceLineSubType;
    private String code;
    private String description;
    private double amount;
    private TaxGroup taxGroup;
    private double taxAmount;
    /** Filled when the line's turnover is looked up; not stored with the line. */
    private transient AmountPerCustomerTurnoverGroupAndBU amountPerCustomerTurnoverGroupAndBU;

    public InvoiceLine() {
        super();
    }

    public InvoiceLine(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        lineNumber = 0;
        invoiceLineType = null;
        invoiceLineSubType = 0;
        code = null;
        description = null;
        amount = 0;
        taxGroup = null;
        taxAmount = 0;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public InvoiceLineType getInvoiceLineType() {
        return invoiceLineType;
    }

    public void setInvoiceLineType(InvoiceLineType invoiceLineType) {
        this.invoiceLineType = invoiceLineType;
    }

    public long getInvoiceLineSubType() {
        return invoiceLineSubType;
    }

    public void setInvoiceLineSubType(long invoiceLineSubType) {
        this.invoiceLineSubType = invoiceLineSubType;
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
     * @return the line's amount without tax, in the invoice's currency
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public TaxGroup getTaxGroup() {
        return taxGroup;
    }

    public void setTaxGroup(TaxGroup taxGroup) {
        this.taxGroup = taxGroup;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    /**
     * @return the turnover that the line books; null when it has no turnover group
     */
    public AmountPerCustomerTurnoverGroupAndBU getAmountPerCustomerTurnoverGroupAndBU() {
        return amountPerCustomerTurnoverGroupAndBU;
    }

    public void setAmountPerCustomerTurnoverGroupAndBU(AmountPerCustomerTurnoverGroupAndBU amountPerCustomerTurnoverGroupAndBU) {
        this.amountPerCustomerTurnoverGroupAndBU = amountPerCustomerTurnoverGroupAndBU;
    }
}
