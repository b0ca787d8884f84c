/*
 * Holds one department of the download in file version 2: its id, number and name, an int
 * occupation, and its consumption points as ConsumptionPointParam.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * A department of the download (file version 2) with its consumption points.
 */
public class DepartmentParam implements Serializable {

    private long deptID;
    private long deptNumber;
    private String deptName;
    /**
     * Zero until setOccupation runs; DepartmentUploadParam carries an int field of the same name.
     */
    private int occupation;
    private ConsumptionPointParam[] consumptionPoints;

    private static final long serialVersionUID = 1L;

    public DepartmentParam() {
    }

    public long getDeptID() {
        return deptID;
    }

    public void setDeptID(long deptID) {
        this.deptID = deptID;
    }

    public long getDeptNumber() {
        return deptNumber;
    }

    public void setDeptNumber(long deptNumber) {
        this.deptNumber = deptNumber;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getOccupation() {
        return occupation;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public ConsumptionPointParam[] getConsumptionPoints() {
        return consumptionPoints;
    }

    public void setConsumptionPoints(ConsumptionPointParam[] consumptionPoints) {
        this.consumptionPoints = consumptionPoints;
    }

    /**
     * Overloads setConsumptionPoints with a list form that copies into a new array of the list's
     * size; a null list throws NullPointerException.
     */
    public void setConsumptionPoints(List<ConsumptionPointParam> list) {
        this.consumptionPoints = list.toArray(new ConsumptionPointParam[list.size()]);
    }
}
