/*
 * A persistent record of one remittance batch: the business unit and day it belongs to, a running
 * total, its status and its payment type, all held in plain fields with getters and setters that
 * do no checks between them.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * A batch of received payments of a business unit and day, by payment type, with their total. A
 * batch is open (status RB 1) while payments are added to it.
 */
public class RemitBatch extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private BusinessUnit businessUnit;
    private Date batchDate;
    private double totalAmount;
    private Status status;
    private int paymentType;

    public RemitBatch() {
        super();
    }

    public RemitBatch(long id) {
        super(id);
    }

    /**
     * Starts a new batch on today's date with a zero total and payment type 0; the business unit
     * and status are left as they are, so a new batch has neither until they are set.
     */
    public void fillDefaultValues() {
        batchDate = new Date(System.currentTimeMillis());
        totalAmount = 0;
        paymentType = 0;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public Date getBatchDate() {
        return batchDate;
    }

    public void setBatchDate(Date batchDate) {
        this.batchDate = batchDate;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
