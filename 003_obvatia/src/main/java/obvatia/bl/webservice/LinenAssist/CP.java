/*
 * Holds one consumption point of the download: its id, number and name, plus its products as an
 * array that either setPrds overload fills.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * A consumption (distribution) point of the download with its products.
 */
public class CP implements Serializable {

    private long cpID;
    private long cpNr;
    private String cpName;
    private Prd[] prds;

    private static final long serialVersionUID = 1L;

    public CP() {
    }

    /**
     * Leaves prds null until one of the setPrds overloads is called.
     */
    public CP(long cpID, long cpNr, String cpName) {
        this.cpID = cpID;
        this.cpNr = cpNr;
        this.cpName = cpName;
    }

    public long getcpID() {
        return cpID;
    }

    public void setcpID(long cpID) {
        this.cpID = cpID;
    }

    public long getcpNr() {
        return cpNr;
    }

    public void setcpNr(long cpNr) {
        this.cpNr = cpNr;
    }

    public String getcpName() {
        return cpName;
    }

    public void setcpName(String cpName) {
        this.cpName = cpName;
    }

    public Prd[] getPrds() {
        return prds;
    }

    public void setPrds(Prd[] prds) {
        this.prds = prds;
    }

    /**
     * Copies the list into a new array of the list's size, so later changes to the list don't
     * reach prds; a null list throws NullPointerException.
     */
    public void setPrds(List<Prd> list) {
        this.prds = list.toArray(new Prd[list.size()]);
    }
}
