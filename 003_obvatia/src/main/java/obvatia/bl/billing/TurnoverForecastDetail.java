/*
 * Holds one persistent line of a turnover forecast: the header it belongs to, the customer and the
 * debtor that pays for it, the turnover group, and the forecast amount in two currencies. Both
 * constructors defer to PersistentObject, one with an id and one without. fillDefaultValues puts
 * every field into an unset state, with -1 as the marker for no header and null for each linked
 * object.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * The turnover forecast of a customer on a turnover group in the week of its header: the amount in
 * the invoice's currency and in the plant's currency.
 */
public class TurnoverForecastDetail extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /**
     * Kept as a raw id instead of a header reference; -1 after fillDefaultValues means the line is
     * not yet attached to a header.
     */
    private long turnoverForecastHeaderID;
    private Customer customer;
    /** The customer that pays the customer's invoices. */
    private Customer debtor;
    private TurnoverGroup turnoverGroup;
    /**
     * Neither amount is derived from the other here: setAmount leaves amountInPlantCurrency
     * untouched, so whoever sets one must also set the other.
     */
    private double amount;
    private double amountInPlantCurrency;

    public TurnoverForecastDetail() {
        super();
    }

    public TurnoverForecastDetail(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        turnoverForecastHeaderID = -1;
        customer = null;
        debtor = null;
        turnoverGroup = null;
        amount = 0;
        amountInPlantCurrency = 0;
    }

    public long getTurnoverForecastHeaderID() {
        return turnoverForecastHeaderID;
    }

    public void setTurnoverForecastHeaderID(long turnoverForecastHeaderID) {
        this.turnoverForecastHeaderID = turnoverForecastHeaderID;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Customer getDebtor() {
        return debtor;
    }

    public void setDebtor(Customer debtor) {
        this.debtor = debtor;
    }

    public TurnoverGroup getTurnoverGroup() {
        return turnoverGroup;
    }

    public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
        this.turnoverGroup = turnoverGroup;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmountInPlantCurrency() {
        return amountInPlantCurrency;
    }

    public void setAmountInPlantCurrency(double amountInPlantCurrency) {
        this.amountInPlantCurrency = amountInPlantCurrency;
    }
}
