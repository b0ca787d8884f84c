/*
 * Holds one customer of the download in file version 2: its id, number and name, the strings
 * recordOccupancy and allowNegativeStockcount, and its count days as DayParam. Unlike Cust, it has
 * only a no-argument constructor.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * A customer of the download (file version 2) with its count days.
 */
public class CustomerParam implements Serializable {

    private long customerID;
    private long customerNumber;
    private String customerName;
    /**
     * recordOccupancy and allowNegativeStockcount are kept as strings exactly as set; this class
     * checks no values.
     */
    private String recordOccupancy;
    private String allowNegativeStockcount;
    private DayParam[] days;

    private static final long serialVersionUID = 1L;

    public CustomerParam() {
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getRecordOccupancy() {
        return recordOccupancy;
    }

    public void setRecordOccupancy(String recordOccupancy) {
        this.recordOccupancy = recordOccupancy;
    }

    public String getAllowNegativeStockcount() {
        return allowNegativeStockcount;
    }

    public void setAllowNegativeStockcount(String allowNegativeStockcount) {
        this.allowNegativeStockcount = allowNegativeStockcount;
    }

    public DayParam[] getDays() {
        return days;
    }

    public void setDays(DayParam[] days) {
        this.days = days;
    }

    /**
     * Copies the list into a new array of its size, leaving days unaffected by later changes to
     * the list; a null list throws NullPointerException.
     */
    public void setDaysArray(List<DayParam> list) {
        this.days = list.toArray(new DayParam[list.size()]);
    }
}
