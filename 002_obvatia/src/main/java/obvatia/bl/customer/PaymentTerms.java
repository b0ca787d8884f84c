package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * Payment terms of a customer's invoices (PAYMENTTERMS), known by their code: the days within
 * which a payment earns the discount.
 */
public class PaymentTerms extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String code;
    private int discountDays;

    public PaymentTerms() {
        super();
    }

    public PaymentTerms(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        code = null;
        discountDays = 0;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDiscountDays() {
        return discountDays;
    }

    public void setDiscountDays(int discountDays) {
        this.discountDays = discountDays;
    }
}
