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
}
