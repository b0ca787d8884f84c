/*
 * Holds one customer of the download: its id, number and name, the strings occ, negStck and
 * allocYN, and its count days as an array of DayW.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * A customer of the download with its count days.
 */
public class Cust implements Serializable {

    private long custID;
    private long custNr;
    private String custName;
    /**
     * occ, negStck and allocYN are stored as plain strings, exactly as set, with no check on their
     * values.
     */
    private String occ;
    private String negStck;
    private String allocYN;
    private DayW[] days;

    private static final long serialVersionUID = 1L;

    public Cust() {
    }

    /**
     * Sets five fields; allocYN and days stay null until their setters run.
     */
    public Cust(long custID, long custNr, String custName, String occ, String negStck) {
        this.custID = custID;
        this.custNr = custNr;
        this.custName = custName;
        this.occ = occ;
        this.negStck = negStck;
    }

    public long getcustID() {
        return custID;
    }

    public void setcustID(long custID) {
        this.custID = custID;
    }

    public long getcustNr() {
        return custNr;
    }

    public void setcustNr(long custNr) {
        this.custNr = custNr;
    }

    public String getcustName() {
        return custName;
    }

    public void setcustName(String custName) {
        this.custName = custName;
    }

    public String getOcc() {
        return occ;
    }

    public void setOcc(String occ) {
        this.occ = occ;
    }

    public String getNegStck() {
        return negStck;
    }

    public void setNegStck(String negStck) {
        this.negStck = negStck;
    }

    public String getAllocYN() {
        return allocYN;
    }

    public void setAllocYN(String allocYN) {
        this.allocYN = allocYN;
    }

    public DayW[] getDays() {
        return days;
    }

    public void setDays(DayW[] days) {
        this.days = days;
    }

    /**
     * Copies the list into a new array of the list's size; it is named setDaysArray, so it does
     * not overload setDays.
     */
    public void setDaysArray(List<DayW> list) {
        this.days = list.toArray(new DayW[list.size()]);
    }
}
