package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * When a customer's card (or bank account) is charged for its invoices. Type 1: on a day of the
 * month; 2: on the last day of the month; 3: on a weekday of a week of the month (the first Monday
 * ...); 4: every week on a weekday; 5: on the day after a billing day; 6: on the fixed pay dates of
 * the plant for the customer's payment type. Weekdays are counted as ABSUtil counts them (Monday
 * 1).
 */
public class CreditCardChargeSchedule extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private int type;
    private int dayOfMonth;
    private int dayOfWeekInMonth;
    private int dayOfWeek;

    public CreditCardChargeSchedule() {
        super();
    }

    public CreditCardChargeSchedule(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        type = 0;
        dayOfMonth = 0;
        dayOfWeekInMonth = 0;
        dayOfWeek = 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public int getDayOfWeekInMonth() {
        return dayOfWeekInMonth;
    }

    public void setDayOfWeekInMonth(int dayOfWeekInMonth) {
        this.dayOfWeekInMonth = dayOfWeekInMonth;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
}
