package obvatia.bl;

import java.io.Serializable;

/**
 * An amount that holds for one weekday (Monday 1 to Sunday 7), such as the standard delivery of a
 * product on that day.
 */
public class AmountPerDay implements Serializable {

    public final static long serialVersionUID = 1L;

    private int dayNumber;
    private int amount;

    public AmountPerDay(int dayNumber, int amount) {
        this.dayNumber = dayNumber;
        this.amount = amount;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public int getAmount() {
        return amount;
    }
}
