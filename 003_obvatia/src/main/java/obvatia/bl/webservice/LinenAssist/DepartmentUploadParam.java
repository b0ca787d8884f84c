/*
 * Carries one department of the upload in file version 2: its id, an int occupation, and the
 * counted consumption points as ConsPointUploadParam.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * A department of the upload (file version 2).
 */
public class DepartmentUploadParam implements Serializable {

    private long deptID;
    private int occupation;
    /**
     * Null until setConsumptionPoints runs; unlike DepartmentParam, there is no list setter here.
     */
    private ConsPointUploadParam[] consumptionPoints;

    private static final long serialVersionUID = 1L;

    public DepartmentUploadParam() {
    }

    public long getDeptID() {
        return deptID;
    }

    public void setDeptID(long deptID) {
        this.deptID = deptID;
    }

    public int getOccupation() {
        return occupation;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public ConsPointUploadParam[] getConsumptionPoints() {
        return consumptionPoints;
    }

    public void setConsumptionPoints(ConsPointUploadParam[] consumptionPoints) {
        this.consumptionPoints = consumptionPoints;
    }
}
