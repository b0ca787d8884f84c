/*
 * Holds one department of the download: its id, number and name, an int occ, and its consumption
 * points as CP.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * A department of the download with its consumption points.
 */
public class Dept implements Serializable {

    private long deptID;
    private long deptNr;
    private String deptName;
    private int occ;
    private CP[] cps;

    private static final long serialVersionUID = 1L;

    public Dept() {
    }

    /**
     * Sets every field but cps, which stays null until a setcps overload runs.
     */
    public Dept(long deptID, long deptNr, String deptName, int occ) {
        this.deptID = deptID;
        this.deptNr = deptNr;
        this.deptName = deptName;
        this.occ = occ;
    }

    public long getDeptID() {
        return deptID;
    }

    public void setDeptID(long deptID) {
        this.deptID = deptID;
    }

    public long getDeptNr() {
        return deptNr;
    }

    public void setDeptNr(long deptNr) {
        this.deptNr = deptNr;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getOcc() {
        return occ;
    }

    public void setOcc(int occ) {
        this.occ = occ;
    }

    public CP[] getcps() {
        return cps;
    }

    public void setcps(CP[] cps) {
        this.cps = cps;
    }

    /**
     * Copies the list into a new array of its size; a null list throws NullPointerException.
     */
    public void setcps(List<CP> list) {
        this.cps = list.toArray(new CP[list.size()]);
    }
}
