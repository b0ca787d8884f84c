/*
 * Holds one department of the upload with its consumption points as CPU, and renders itself as
 * nested XML through toString.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * A department of the upload: its occupancy and counted consumption points.
 */
public class DeptU implements Serializable {

    private long deptID;
    private int occ;
    private CPU[] cps;

    private static final long serialVersionUID = 1L;

    public DeptU() {
    }

    public long getDeptID() {
        return deptID;
    }

    public void setDeptID(long deptID) {
        this.deptID = deptID;
    }

    public int getOcc() {
        return occ;
    }

    public void setOcc(int occ) {
        this.occ = occ;
    }

    public CPU[] getcps() {
        return cps;
    }

    public void setcps(CPU[] cps) {
        this.cps = cps;
    }

    /**
     * @return the department as XML, its consumption points nested in it
     */
    public String toString() {
        // For deptID 7, occ 3 and cps left null, this builds
        // <DeptU><deptID>7</deptID><occ>3</occ><cps></cps></DeptU>; values are appended as they
        // are, without escaping.
        StringBuilder xml = new StringBuilder("<DeptU>");
        xml.append("<deptID>").append(deptID).append("</deptID>");
        xml.append("<occ>").append(occ).append("</occ>");
        xml.append("<cps>");
        for (int c = 0; cps != null && c < cps.length; c++) {
            // Each CPU adds its own XML through its toString; a null element is appended as the
            // text null.
            xml.append(cps[c]);
        }
        return xml.append("</cps></DeptU>").toString();
    }
}
