package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

/**
 * A count schedule of a customer: the weekday on which the stock of its distribution points is
 * counted, and how they are replenished (0: from counts entered as internet orders).
 */
public class StockCountSchedule extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private Customer customer;
    /** Monday 1 to Sunday 7. */
    private int dayOfWeek;
    private int replenishmentType;

    public StockCountSchedule() {
        super();
    }

    public StockCountSchedule(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        dayOfWeek = 1;
        replenishmentType = 0;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getReplenishmentType() {
        return replenishmentType;
    }

    public void setReplenishmentType(int replenishmentType) {
        this.replenishmentType = replenishmentType;
    }

    /** The code by which a Linen Assistant handheld shows the schedule (its route). */
    private String code;

    /** How the count date of an allocation is determined: 1 as the handheld sends it. */
    private int deliveryDayDetermination;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDeliveryDayDetermination() {
        return deliveryDayDetermination;
    }

    public void setDeliveryDayDetermination(int deliveryDayDetermination) {
        this.deliveryDayDetermination = deliveryDayDetermination;
    }

    public String toString() {
        return getDescription() == null ? "" : getDescription();
    }
}
