package obvatia.bl.scan;

import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Wearer;

import java.sql.Date;

/**
 * A garment taken out of circulation at a customer and charged at its residual value: a line of
 * the residual-value invoicing, with the workstation where it was taken out.
 */
public class OutOfCirculationHistory extends InvoiceLineProduct {

    public final static long serialVersionUID = 1L;

    /** The residual value of one piece. */
    private double residualValue;
    /** The number of pieces. */
    private long quantity;
    /** The currency of the residual value. */
    private Currency currency;
    /** The workstation where the garment was taken out of circulation; "" when none is known. */
    private String workstationCode = "";

    public OutOfCirculationHistory() {
        super();
    }

    public OutOfCirculationHistory(long id) {
        super(id);
    }

    public double getResidualValue() {
        return residualValue;
    }

    public void setResidualValue(double residualValue) {
        this.residualValue = residualValue;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getWorkstationCode() {
        return workstationCode;
    }

    public void setWorkstationCode(String workstationCode) {
        this.workstationCode = workstationCode;
    }

    /** The customer whose garment it was. */
    private Customer customer;
    /** The wearer of the garment; null for none. */
    private Wearer wearer;
    /** The day the garment went out of circulation. */
    private Date outOfCirculationDate;
    /** 0 to be charged, 1 free of charge, 2 cancelled, higher another status. */
    private int status;
    /** What is charged: 1 the residual value, 2 a restocking fee. */
    private int chargeType;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public Date getOutOfCirculationDate() {
        return outOfCirculationDate;
    }

    public void setOutOfCirculationDate(Date outOfCirculationDate) {
        this.outOfCirculationDate = outOfCirculationDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }
}
