package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A fixed pay date of a plant for a customer payment type (2 credit card, 12 bank account): the
 * customers of charge schedule type 6 with that payment type are charged on it.
 */
public class CreditCardFixedPayDates extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Plant plant;
    private int paymentType;
    private Date payDate;

    public CreditCardFixedPayDates() {
        super();
    }

    public CreditCardFixedPayDates(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        paymentType = 2;
        payDate = new Date(System.currentTimeMillis());
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public Date getPayDate() {
        return payDate;
    }

    public void setPayDate(Date payDate) {
        this.payDate = payDate;
    }
}
