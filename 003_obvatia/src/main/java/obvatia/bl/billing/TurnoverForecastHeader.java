package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * The turnover forecast of a business unit for a week of a year: the day it was made and its
 * total in the plant's currency. Its details hold the amounts per customer and turnover group.
 */
public class TurnoverForecastHeader extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** The business unit whose invoices are forecast. */
    private BusinessUnit invoiceBU;
    /** The day the forecast was made, which the simulated invoices carry as their date. */
    private Date date;
    private int year;
    private int week;
    private double totalAmount;

    public TurnoverForecastHeader() {
        super();
    }

    public TurnoverForecastHeader(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        invoiceBU = null;
        date = null;
        year = 0;
        week = 0;
        totalAmount = 0;
    }

    public BusinessUnit getInvoiceBU() {
        return invoiceBU;
    }

    public void setInvoiceBU(BusinessUnit invoiceBU) {
        this.invoiceBU = invoiceBU;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
