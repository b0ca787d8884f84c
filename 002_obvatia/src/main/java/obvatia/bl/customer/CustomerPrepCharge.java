package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ReasonCode;

import java.sql.Date;

/**
 * The price a customer pays for preparing an emblem (CUSTOMERPREPCHARGE), from a start date on, for
 * a reason or (without reason code) for any; a child of its customer.
 */
public class CustomerPrepCharge extends PersistentObject implements IPOChild {

    public final static long serialVersionUID = 1L;

    private Date startDate;
    private double price;
    private ReasonCode reasonCode;

    /** The customer that pays the charge */
    private long customerID;

    public CustomerPrepCharge() {
        super();
    }

    public CustomerPrepCharge(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        startDate = null;
        price = 0;
        reasonCode = null;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
}
